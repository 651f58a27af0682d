/*
 * Shows one news article passed in through Intent extras as locally built HTML in a WebView, with
 * a text-size toggle, share buttons and a back control that returns to Main when the screen was
 * opened from a widget. onCreate first wires the ad SDK: an interstitial that a Timer dismisses
 * after a configured delay, and a bottom banner that appears once an ad loads. The article is
 * built only when the Connection check passes. The lifecycle methods stop and reload the banner,
 * cancel the timer and report start and stop to analytics. An options menu item clears the app
 * cache.
 */
package it.lanvitec.sportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevo.mobilesdk.publisher.configuration.GarvevoAdConfiguration;
import com.garvevo.mobilesdk.publisher.view.GarvevoBannerView;
import com.garvevo.mobilesdk.publisher.view.GarvevoBannerViewCallback;
import com.garvevo.mobilesdk.publisher.view.GarvevoInterstitialView;
import com.garvevo.mobilesdk.publisher.view.GarvevoInterstitialViewCallback;
import com.garvevo.mobilesdk.publisher.view.BannerResizeBehavior;
import com.garvevo.mobilesdk.publisher.view.BannerResizeProperties;
import com.garvevo.mobilesdk.publisher.view.OpenLandingPageListener;
import com.google.analytics.tracking.android.EasyTracker;

import it.lanvitec.connection.Connection;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class Article extends Activity {
	
	private WebView webView;
	private ImageButton Twitter,fb,gplus,linkedin;
	private boolean onzoom = false;
	private int width;
	private ImageView imgZoom;
	private Context ctx;
	private boolean checkwidget = false;
	private GarvevoBannerView banner;
	private TextView TitleBar;
	private Connection cn;
	/**
	 * Static reference to the most recently created Article; callOpLock and trimCache use it to
	 * get the application context for their toasts.
	 */
	private static Context mycx;
	private GarvevoInterstitialView garvevoView;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		
		// The back listener reads checkwidget when it is clicked, not when it is attached, so it
		// sees the value set later from the extras.
		TapBack();
		
		TitleBar = (TextView) findViewById(R.id.titleSBar);
		TitleBar.setText(getString(R.string.title_activity_article));
		
		imgZoom  = (ImageView) findViewById(R.id.zoom_dezoom); 
		imgZoom.setVisibility(View.VISIBLE);
		
		imgZoom.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
            public boolean onLongClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), "Zoom del testo", Toast.LENGTH_SHORT);                            
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,0);
				toast.show();
                // Returning false leaves the long press unconsumed, so the normal click toggle may
                // also run after the hint toast.
                return false;
            }
        });
		
		ctx = this;
		mycx = this;
		
		try{
			// Any failure while setting up the ad, such as a missing view or a non-numeric id
			// string, is swallowed by the empty catch, and the screen carries on without it.
			garvevoView = (GarvevoInterstitialView) findViewById(R.id.ad_interstitial);
			GarvevoAdConfiguration garvevoConfiguration = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
			garvevoConfiguration.setAlias(getResources().getString(R.string.alias_interstitial));
			garvevoConfiguration.setDomain(getResources().getString(R.string.domain));
			garvevoConfiguration.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
			garvevoConfiguration.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));
			garvevoView.setAdConfiguration(garvevoConfiguration);
			garvevoView.setViewCallback(garvevoInterstitialCallback);
			garvevoView.load();
			
			timer = new Timer();
	        // Timer.schedule takes the delay in milliseconds, read from a string resource. The
	        // task runs on the timer's own thread, so the dismiss is posted to the UI thread.
	        timer.schedule(new TimerTask() {
	            public void run() {
	            	runOnUiThread(new Runnable() {
	            		public void run() {
	            			garvevoView.dismiss();
	            		}
	            	});
	            }
	        }, Integer.valueOf(getResources().getString(R.string.time_delay_close)));
		}catch(Exception e){}
		
		try{
		banner = (GarvevoBannerView) findViewById(R.id.ad_container);
		GarvevoAdConfiguration config = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));  
		config.setDomain(getResources().getString(R.string.domain));
		config.setAlias(getResources().getString(R.string.alias_banner_bottom));
		config.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
		config.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));
		
		banner.setAdConfiguration(config);
		banner.setViewCallback(new GarvevoBannerViewCallback()
		{
    		@Override
    		public boolean shouldInterceptLandingPageOpening(final String url, final OpenLandingPageListener.NonModalLandingPageHandlerCallback callback)
    		{
    			return false;
    		}
        
    		@Override
    		public BannerResizeBehavior onAdWillResize(final BannerResizeProperties resizeProperties)
    		{
    			// Returning null hands the resize decision back to the SDK.
    			return null;
    		}
        
    		@Override
    		public void onAdDidResize(final BannerResizeProperties resizeProperties)
    		{
    			return ;
    		}
        
    		@Override
    		public void onAdSuccess()
    		{
    			runOnUiThread(new Runnable() 
    			{
    				@Override
    				public void run() 
    				{
    					// The banner becomes visible only after an ad has loaded successfully.
    					banner.setVisibility(View.VISIBLE);
    				}
    			});
    		}
        
    		@Override
    		public void onAdSuspend()
    		{
    			return;
    		}
        
    		@Override
    		public void onAdResume()
    		{
    			return;
    		}
        
    		@Override
    		public void onAdLeave()
    		{
    			return;
    		}
        
    		@Override
    		public void onAdFailure()
    		{   
    			return;
    		}

    		@Override
    		public void onCustomMediation()
    		{
    			return;
    		}
		});
		}catch(Exception e){}
		
		cn = new Connection(this);
		
		// Everything below, including the zoom and share listeners, is set up only when this check
		// succeeds and extras exist; otherwise those controls have no click handlers.
		if(cn.controlConn()){	
			cn.ConnYes();
			Display display = getWindowManager().getDefaultDisplay(); 
			width = display.getWidth(); 
			
			Resources resource = this.getResources();
			DisplayMetrics metrics = resource.getDisplayMetrics();
			int dpi = metrics.densityDpi;
			// Converts the pixel width to density-independent units so it matches CSS pixels in
			// the WebView. For example, 1080 px at 480 dpi gives 1080 / (480 / 160) = 360, and the
			// image is later sized 360 - 15 = 345.
			width = (int) (width / (dpi / (float) DisplayMetrics.DENSITY_DEFAULT));
			
			Bundle extras = getIntent().getExtras();
			Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein_article);
			if(extras != null){
				
				checkwidget = extras.getBoolean("fromwidget",false);
				
				String CopyR_image  = extras.getString("copyright_image");
				if (CopyR_image != null && !CopyR_image.equals("null"))
					CopyR_image = "\u00A9 " + CopyR_image;
				else 
					CopyR_image ="";			
				String title        = extras.getString("title");
				String TitleTwitter = Uri.encode(title);
				try{
				// Analytics failures are ignored so they cannot stop the article from showing.
				EasyTracker.getTracker().sendEvent("Article", "view", title, 200L);
				}
				catch(Exception e){}
				String text 		= extras.getString("testo");
				String image 		= extras.getString("image");
				
				// A null or unreachable image URL makes exists return false, so the remote
				// placeholder is tried next, then the bundled drawable.
				if(!exists(image)){				
					if (exists(CommonUtilities.PATH_PLACEHOLDER_IMG))
						image = CommonUtilities.PATH_PLACEHOLDER_IMG;
					else
						image = "file:///android_res/drawable/sportal_placeholder_local.jpg";					
				}
				
				// The share URL and the Twitter title are percent-encoded because they are
				// appended as query parameters in CallShare.
				String  UrlShare    = Uri.encode(extras.getString("share"));
				
				String txtFontface1 = "@font-face{font-family: OswaldB; src: url(file:///android_asset/Oswald_B.ttf);" +						     
								   	  " font-weight:bold;} ";
				String txtFontface2 = "@font-face{font-family: OswaldL; src: url(file:///android_asset/Oswald_L.ttf);" +
								 	  " }";
							
				String style = "<style>"+txtFontface1+txtFontface2+"</style>"; 
								
				String html = "<html>"+			 
			     " <head>" + style + "</head> "
			     +"<h2 style=\"font-family:'OswaldB',sans-serif;\">" 
			     + title + "</h2> "
			     + "<body>  <img width=\"" 
			     + (width - 15 ) + "\" src=\"" 
			     + image +"\">" 
			     + "<span style=' margin-bottom:5px; font-size:10px; font-style:italic;'>" 
			     + CopyR_image + "</span> "
			     + "<p style=\"font-family:'OswaldL',sans-serif;\">"
			     + text + "</p></body> "
			     + "</html> ";
		
				webView = (WebView) findViewById(R.id.webArticle);
				// Using the asset folder as the base URL lets relative references in the page
				// resolve against the app's assets.
				webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);	
				webView.getSettings().setJavaScriptEnabled(true);
				
				LinearLayout barshare = (LinearLayout) findViewById(R.id.sharebar);
				barshare.startAnimation(animFadeIn);
				
				Twitter  = (ImageButton) findViewById(R.id.btnTwitter);
				fb       = (ImageButton) findViewById(R.id.btnFb);
				gplus    = (ImageButton) findViewById(R.id.btnGoogleplus);
				linkedin = (ImageButton) findViewById(R.id.btnLinkedin);
				
				imgZoom.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// onzoom holds the current state. Each click flips between 16pt and 12pt
						// body text by running JavaScript in the page, and swaps the icon to show
						// the next action.
						if(!onzoom){
							webView.loadUrl("javascript:(document.body.style.fontSize ='16pt');");
							imgZoom.setImageDrawable(getResources().getDrawable(R.drawable.fontdown_48));							
							onzoom = true;
						}else{
							webView.loadUrl("javascript:(document.body.style.fontSize ='12pt');");
							imgZoom.setImageDrawable(getResources().getDrawable(R.drawable.fontup_48));							
							onzoom = false;
						}
					}
				}); 
				
				Twitter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {						
						// This produces a query like "Sportal.it&text=<title>&url=<link>", which
						// CallShare appends after the hashtags parameter, so Twitter gets a
						// hashtag, the text and the link.
						CallShare("Sportal.it"
										.concat("&text=")
										.concat(TitleTwitter)
										.concat("&url=")
										.concat(UrlShare), 
										2);
					}
				});
				
				fb.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CallShare(UrlShare, 1);
					}
				});
				
				gplus.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CallShare(UrlShare, 3);
					}
				});
				
				linkedin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CallShare(UrlShare, 4);
					}
				});
				
			}
		}else{
			cn.ConnNo();		
		}
	}

	private void TapBack() {
		LinearLayout back = (LinearLayout) findViewById(R.id.linear_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When opened from a widget there may be no Main underneath, so Main is started
				// with CLEAR_TOP and this screen is finished instead of relying on back
				// navigation.
				if (!checkwidget) {
					onBackPressed();
				} else {
					Intent inten = new Intent(ctx,Main.class);
					inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(inten);
					finish();
				}
			}
		});
		
	}

	/**
	 * Sends a HEAD request and returns true only for a 200 response. Redirects are not followed,
	 * so a 301 or 302 counts as missing. Any exception returns false, including a null or
	 * malformed URL, or a non-HTTP URL whose connection cannot be cast.
	 */
	public static  boolean exists(String URLName){
	    boolean result = false;
	    try {
	      // setFollowRedirects is static, so it changes the default for every HttpURLConnection in
	      // the process, not just this one.
	      HttpURLConnection.setFollowRedirects(false);
	      HttpURLConnection con =  (HttpURLConnection) new URL(URLName).openConnection();
	      con.setRequestMethod("HEAD");
	      if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
	    	  result = true;
	      con.disconnect();

	    }catch (Exception e) {
	    	e.printStackTrace();	
	    }
	  return result;
	}
	
	/**
	 * Type selects the sharer: 1 Facebook, 2 Twitter, 3 Google+, 4 LinkedIn. Any other value
	 * leaves Url unchanged and opens it as is. The result is opened with ACTION_VIEW, usually in a
	 * browser.
	 */
	private void CallShare(String Url,int Type){
		switch(Type){
			case 1: // Facebook
				Url= "https://m.facebook.com/sharer.php?u="+Url;
					
				break;
			case 2:	// Twitter
				Url= "https://twitter.com/intent/tweet?source=webclient&hashtags="+ Url;
				
				break;
			case 3: // Gplus
				Url= "https://plus.google.com/share?url="+Url;
				
				break;
			case 4: // Linkedin
				Url= "http://www.linkedin.com/shareArticle?mini=true&url="+Url;			
				break;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(Url));
		startActivity(i);
	}
	
	@Override
	protected void onPause() {
		// banner may be null if ad setup failed, so the call is wrapped in a try.
		try{banner.stop();
		}catch(Exception e){}
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner is reloaded on every resume and stopped in onPause, so ads only run while the
		// screen is in the foreground.
		try{banner.load();
		}catch(Exception e){}
		
	}
	
	@Override
	protected void onDestroy() {
		try{banner.stop();
		}catch(Exception e){}
		// Cancelling the timer keeps the pending dismiss from running after the activity is gone.
		try{timer.cancel();
		}catch(Exception e){}
		super.onDestroy();
		
	}
	
	private void callOpLock(){
		 Toast.makeText(mycx.getApplicationContext(), "Operazione non riuscita", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Recursively deletes the cache directory. The success toast appears only when the whole tree,
	 * including the directory itself, was removed.
	 */
	public void trimCache(Context myContext) {     
		 boolean check = false;
		 try {     
		        File dir = myContext.getCacheDir();                                                      
		        if (dir!= null && dir.isDirectory()){     
		            check = deleteDir(dir);     
		        }
		        if(check)
	        	  Toast.makeText(mycx.getApplicationContext(), "Pulizia cache effettuata", Toast.LENGTH_SHORT).show();
		       }  catch (Exception e) { 
		    	   callOpLock();
		    }     
	}
		 
	/**
	 * Depth-first delete: children go first, because File.delete cannot remove a non-empty
	 * directory. It stops at the first child that fails, shows a failure toast and returns false.
	 * Otherwise it returns the result of deleting dir itself.
	 */
	public boolean deleteDir(File dir) {            
	        if (dir != null && dir.isDirectory()) {     
	            String[] children = dir.list();     
	            for (int i = 0; i < children.length; i++) {     
	                boolean success = deleteDir(new File(dir, children[i]));     
	                if (!success) {
	                    callOpLock();	 
	                    return false; 
	                }
	            }     
	        }     
	        return dir.delete();  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.article, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId())
		{	
		
		// Consumes the cache-clearing item by returning true. Any other item goes to the default
		// handling.
		case R.id.action_del_cache:
			try {     
	               trimCache(this);     
	            } catch (Exception e) {     
	            	callOpLock();    
	               e.printStackTrace();     
	           }     
			break;
			
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		try{
			// Only a NullPointerException is caught here, which covers an interstitial that was
			// never found or set up.
			garvevoView.stop();
		}catch(NullPointerException e){}
		
	    super.onStop();
	    
	    EasyTracker.getInstance().activityStop(this);
	    
	}
	
	
	/**
	 * Interstitial callbacks. The dismiss and failure handlers post empty runnables, so those
	 * events change nothing on screen.
	 */
	private GarvevoInterstitialViewCallback garvevoInterstitialCallback = new GarvevoInterstitialViewCallback()
	{
		
		@Override
	    public boolean shouldInterceptLandingPageOpening(final String url, final OpenLandingPageListener.NonModalLandingPageHandlerCallback callback)
	    {
		    return false;
	    }

	    @Override
	    public void onAdSuccess()
	    {
	    		runOnUiThread(new Runnable()
	  	      {
	  	        public void run()
	  	        {
	  	        	// Brings the loaded interstitial in front of the sibling views so it covers
	  	        	// the article until it is dismissed.
	  	        	garvevoView.bringToFront();
	  	        }
	  	      });
	    }
		
		@Override
	    public void onCustomMediation()
	    {
	    	return;
	    }

	    @Override
	    public void onAdLeave()
	    {
	      return;
	    }

	    @Override
	    public void onAdDismiss()
	    {
	      runOnUiThread(new Runnable()
	      {
	        public void run()
	        {
	       
	        }
	      });
	    }

	    @Override
	    public void onAdFailure()
	    {
	      runOnUiThread(new Runnable()
	      {
	        public void run()
	        {
	        }
	      });
	    }
	};
}
