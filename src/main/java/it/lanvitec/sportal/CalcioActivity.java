/*
 * Shows a list of sports news read from an RSS feed, with an interstitial ad that is dismissed
 * after a set delay, a bottom banner ad, and header buttons for refresh, push settings, other
 * sports and live results. onCreate wires the views and ads, then, only when a connection exists,
 * calls setadapter, which reads the feed on a worker thread and hands the rows to the ListView on
 * the UI thread. The feed URL in XmlFile and the tag keys shared by setadapter and myAdapter tie
 * each row's map to the list_row views. Refresh, the settings menu item and onRestart all reload
 * the screen by finishing it and starting the same intent again. A menu action deletes the app
 * cache directory recursively through trimCache and deleteDir.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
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
import it.lanvitec.sportal.homeFeed.RssItem;
import it.lanvitec.sportal.homeFeed.RssReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity acts as its own context, parent and activity reference (mycx, parent, myact), and
 * these are set only after the ad setup in onCreate.
 */
public class CalcioActivity extends Activity {

	private TextView TitleBar,live;
	private FrameLayout Loading;
	private ImageView Refresh,PushSettings;
	private Connection cn;
	private Context mycx;
	private ListView itcItems;
	public ImageView image; 
	public TextView title;
	/**
	 * The default top-news feed; onCreate replaces it with the "xml" intent extra when any extras
	 * are present, so a missing "xml" key inside existing extras leaves it null.
	 */
	public String XmlFile = CommonUtilities.TOPNEWS_URL;
	public final int Layer = R.id.list;
	/**
	 * Map keys shared by setadapter, which fills each row map, and myAdapter, which reads the row
	 * maps back.
	 */
	public final String tagimage = "image";
	public final String tagtitle = "title", tagdate="pubdate";
	private Activity myact;
	private CalcioActivity parent;
	private TextView othersport;
	/**
	 * Screen width in pixels, passed to the image loader for each thumbnail.
	 */
	private int widthscreen;
	float pos=0;
	private GarvevoBannerView banner;
	private GarvevoInterstitialView garvevoView;
	/**
	 * Holds the pending interstitial dismissal so onDestroy can cancel it.
	 */
	private Timer timer;

	/**
	 * Sets the header title from the intent's "titolo" extra when present, builds both ads from
	 * string resources, then loads content only if a connection is available.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TapBack();
        TitleBar = (TextView) findViewById(R.id.titleSBar);
        TitleBar.setText(getString(R.string.title_activity_altri_sport));
        Refresh = (ImageView) findViewById(R.id.zoom_dezoom);
        PushSettings = (ImageView) findViewById(R.id.push_notify);
        PushSettings.setVisibility(View.VISIBLE);
        
        Bundle extras = getIntent().getExtras();
		if(extras != null){
			XmlFile = extras.getString("xml");
			TitleBar.setText(extras.getString("titolo"));
		}
		Loading = (FrameLayout) findViewById(R.id.layerload);
		Display display = getWindowManager().getDefaultDisplay();
		widthscreen = display.getWidth();
		// Any exception, such as a non-numeric network id resource, skips the rest of the
		// interstitial setup, including the dismissal timer.
		try{
			garvevoView = (GarvevoInterstitialView) findViewById(R.id.ad_interstitial);
			GarvevoAdConfiguration conf = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
			conf.setAlias(getResources().getString(R.string.alias_interstitial));
			conf.setDomain(getResources().getString(R.string.domain));
			conf.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
			conf.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));
			garvevoView.setAdConfiguration(conf);
			garvevoView.setViewCallback(garvevoInterstitialCallback);
			garvevoView.load();
			// The delay comes from a string resource and Timer.schedule reads it as milliseconds,
			// so "5000" dismisses the ad five seconds after onCreate.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// stop the ad, on the UI thread: the Timer runs on its own thread
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							garvevoView.dismiss();
						}});
				}
			}, Integer.valueOf(getResources().getString(R.string.time_delay_close)));
		}catch(Exception e){
		}
		// The banner is made visible only when the SDK reports a successful load; a failure leaves
		// it as the layout defines it.
		try {
			banner = (GarvevoBannerView) findViewById(R.id.ad_container);
			GarvevoAdConfiguration config = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
			config.setDomain(getResources().getString(R.string.domain));
			config.setAlias(getResources().getString(R.string.alias_banner_bottom));
			config.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
			config.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));

			banner.setAdConfiguration(config);
			banner.setViewCallback(new GarvevoBannerViewCallback() {
				@Override
				public void onAdSuccess() {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							//action to be done on UI thread
							banner.setVisibility(View.VISIBLE);
						}
					});
				}
				@Override
				public void onAdSuspend() {
				}
				@Override
				public void onAdResume() {
				}
				@Override
				public void onAdLeave() {
				}
				@Override
				public void onAdFailure() {
				}
				@Override
				public void onCustomMediation() {
				}
				@Override
				public BannerResizeBehavior onAdWillResize(
						BannerResizeProperties resizeProperties) {
					return null;
				}
				@Override
				public void onAdDidResize(
						BannerResizeProperties resizeProperties) {
				}
				@Override
				public boolean shouldInterceptLandingPageOpening(String url,
						OpenLandingPageListener.NonModalLandingPageHandlerCallback callback) {	
					return false;
				}
			});
		} catch (Exception e) {
		}
        // These references are assigned after the ad blocks, so code that needs them must run
        // after this point.
        mycx = this;
  		myact = this;
  		parent = this;
  		cn = new Connection(this);
  		//Altri Sport
  		othersport = (TextView) findViewById(R.id.other);
	    othersport.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				launchact();
			}	
		});
	    //Live
  		live = (TextView) findViewById(R.id.live);
	    live.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				launchactLive();
			}	
		});
	    
	    // Only the connected path loads the advert helper, the feed and the refresh and push
	    // buttons; otherwise the loading overlay is hidden and cn reports no connection.
	    if(cn.controlConn()){
	    	cn.ConnYes();
	    	Load_Adv newadv = new Load_Adv(myact);
	    	newadv.load();
	    	setadapter();
	    	Refresh.setImageDrawable(mycx.getResources().getDrawable(R.drawable.refresh_btn));
	    	Refresh.setVisibility(View.VISIBLE);
			android.widget.FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)Refresh.getLayoutParams();
			// Converts 40 dp into pixels for the right margin; on a screen with density 2.0 this
			// gives 80 px.
			params.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), 0);
			Refresh.setLayoutParams(params);
			//Long click
			Refresh.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	             public boolean onLongClick(View v) {
	                Toast toast = Toast.makeText(getApplicationContext(), "Aggiorna", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
	                toast.show();
					// Returning false leaves the long press unconsumed, so the click listener can
					// still fire when the finger lifts.
					return false;
	             }
			 });
			Refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloads by finishing and restarting the same intent, which runs onCreate
					// again and refetches the feed.
					finish();
					startActivity(getIntent());
				}
			});
			//Long click
			PushSettings.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
	             public boolean onLongClick(View v) {
	                Toast toast = Toast.makeText(getApplicationContext(), "Gestione Notifiche Push", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
	                toast.show();
					return false;
	             }
			 });
			PushSettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent(myact,Activate.class);
					startActivity(inten);
				}
			});
	    }else{
	    	cn.ConnNo();
			Loading.setVisibility(View.GONE);
	    }
    }
	
	/**
	 * Returns true when an active network exists and is connected or connecting, and false when
	 * there is no active network.
	 */
	public boolean controlConn(){
		boolean connected = false;      
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        connected = true;    
	    }
	    return connected;
	}
	
	/**
	 * Parsing runs off the UI thread because RssReader reads the feed over the network; only the
	 * view updates are posted back.
	 */
	public void setadapter(){
		
		new Thread(new Runnable() {
			RssReader rssReader;
			myAdapter adapter;
			List<Map<String,String>> data;
			@Override
			public void run() {
		    try{
		    	//carico i dati
		  		rssReader = new RssReader(XmlFile );
		  		data = new ArrayList<Map<String, String>>();
				for(RssItem item : rssReader.getItems())
				{
		        Map<String,String> datum = new HashMap<String, String>();
		        datum.put(tagdate,item.getData());
		        datum.put(tagtitle, item.getTitle());
		        datum.put(tagimage,item.getThumb());
		        data.add(datum);
				}
				// Each from key maps to the view at the same index, so title goes to R.id.title,
				// image to R.id.list_image and pubdate to R.id.pubdate.
				adapter = new myAdapter(parent.getBaseContext(), data,R.layout.list_row,new String[] {tagtitle,tagimage,tagdate}, new int[] {R.id.title,R.id.list_image,R.id.pubdate});	
		  		}catch (Exception e) {
				}
			// The loading overlay is hidden whether the feed loaded or not.
			parent.runOnUiThread(new Runnable(){
			    @Override
			    public void run() {
			        //action to be done on UI thread
			    try{
			    	Loading.setVisibility(View.GONE);
					itcItems = (ListView) findViewById(Layer);
			        itcItems.setAdapter(adapter);
			        // Clicks are resolved against rssReader's items, so the row order must match
			        // the order used to build data.
			        itcItems.setOnItemClickListener(new ListListener(rssReader.getItems(),myact));
				}catch (Exception e) {
					Loading.setVisibility(View.GONE);
					parent.runOnUiThread(new Runnable(){
				    @Override
				    public void run() {
				        //action to be done on UI thread
			    		cn.ConnError();
				    }});
				}
			    }});
				} }).start();
	}
	
	private void launchact(){
		// CLEAR_TOP removes any activities above an existing AltriSport in the task instead of
		// stacking a second copy; the fade animations replace the default transition.
		Intent i = new Intent(null, null, this, AltriSport.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	private void launchactLive(){
		Intent i = new Intent(null, null, this, Live.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Sums file lengths recursively: a folder with a 100-byte file and a subfolder holding a
	 * 50-byte file returns 150.
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
		      size += file.length();
		    }
		    else
		      size += getFolderSize(file);
		    }
		return size;
		}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		 switch (item.getItemId()) 
		 { 
		  case R.id.action_del_cache:
			try {
				// A failure shows the generic failure toast, but the item still counts as handled.
				trimCache(this); 
			} catch (Exception e) { 
				callOpLock();
				e.printStackTrace();
			}
			flag = true;
			break;
		  case R.id.action_push:
			Intent inten = new Intent(this,Activate.class);
			startActivity(inten);
			flag = true;
			break;
		  case R.id.action_settings:
			// The settings item reloads the screen rather than opening a settings page.
			finish();
			startActivity(getIntent());
			flag = true;
			break;
		  default:
			flag = super.onOptionsItemSelected(item);
			break;
		 }	
		 return flag;
	}

	/**
	 * Overrides getView to add the custom font and to choose between loading the thumbnail and
	 * showing a local placeholder depending on connection quality.
	 */
	private class myAdapter extends SimpleAdapter {

        public myAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// Recycled rows are reused, so every view in the row must be set on each call to avoid
        	// showing stale content.
        	if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_row, null);
            }
            
            //fill out the view with the data
            HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView pubdate = (TextView) convertView.findViewById(R.id.pubdate);
            ImageView image = (ImageView) convertView.findViewById(R.id.list_image);
            ProgressBar imagedef = (ProgressBar) convertView.findViewById(R.id.load);
            String valuethumb = (String) data.get(tagimage);
            title.setText((String) data.get(tagtitle));
            pubdate.setText((String) data.get(tagdate));
            // The font is loaded from assets again on every getView call.
            Typeface font = Typeface.createFromAsset(getAssets(), "Oswald_B.ttf");
            title.setTypeface(font);
            // On a slow connection the spinner is hidden and a bundled placeholder is shown
            // instead of downloading the thumbnail.
            if(cn.lowConn()==false){
            TCImageLoader imgLoad = new TCImageLoader(mycx);
            imgLoad.display(valuethumb,image,imagedef,widthscreen);
            }else{
            imagedef.setVisibility(View.GONE);
            image.setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.sportal_placeholder_local));
            }
            return convertView;
        }
        
    }

	private void callOpLock() {
		Toast.makeText(mycx.getApplicationContext(), "Operazione non riuscita", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Deletes the whole cache directory, including the directory itself, and confirms with a toast
	 * only when deleteDir reports success.
	 */
	public void trimCache(Context context) {
		boolean check = false;
	   try {
	      File dir = context.getCacheDir();
	      if (dir!= null && dir.isDirectory()) {
	         check = deleteDir(dir);
	      }
	      if(check) Toast.makeText(mycx.getApplicationContext(), "Pulizia cache effettuata", Toast.LENGTH_SHORT).show();
	   } catch (Exception e) {
		   callOpLock();
	   }
	}

	/**
	 * Deletes depth-first, since a directory can only be removed once it is empty, and stops at
	 * the first child that cannot be deleted, showing the failure toast and returning false.
	 */
	public boolean deleteDir(File dir) {
		boolean success = false;
	   if (dir != null && dir.isDirectory()) {
	      String[] children = dir.list();
	      for (int i = 0; i < children.length; i++) {
	         success = deleteDir(new File(dir, children[i]));
	         if (!success) {
	        	 callOpLock();
	            return false;
	         }
	      }
	   }
	   // Reached for plain files and for directories whose children were all removed; the result
	   // is whether this entry itself was deleted.
	   return dir.delete();
	}
	
	/**
	 * Returning to the activity always rebuilds it, so the feed is refetched whenever the user
	 * comes back.
	 */
	@Override
	public void onRestart() {  
	  super.onRestart();  
	  finish();
	  startActivity(getIntent());
	}

	@Override
	protected void onPause() {
		// The try blocks cover a banner left unset when its setup failed.
		try{
			banner.stop();
		}catch(Exception e){
			
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads a banner ad each time the activity resumes, pairing with the stop in onPause.
		try{
			banner.load();
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onDestroy() {
		try{
			banner.stop();
		}catch(Exception e){
		}
		try{
			// Cancelling drops the pending dismissal so it cannot run after the activity is gone.
			timer.cancel();
		}catch(Exception e){
		}
		super.onDestroy();	
	}
	
	/**
	 * Makes the custom back area in the header act like the system back button.
	 */
	private void TapBack(){
  		//Richiama il metodo per back
  		LinearLayout back = (LinearLayout)findViewById(R.id.linear_back);
  		back.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				onBackPressed();
  			}
  		});
  	}
	
	/**
	 * Only a successful load does visible work, by raising the interstitial above the other views
	 * on the UI thread.
	 */
	private GarvevoInterstitialViewCallback garvevoInterstitialCallback = new GarvevoInterstitialViewCallback() {
		@Override
		public void onCustomMediation() {
		}
		@Override
		public void onAdSuccess() {
			runOnUiThread(new Runnable(){
			@Override
			public void run() {
				//action to be done on UI thread
				garvevoView.bringToFront();
			}});
		}
		@Override
		public void onAdLeave() {			
		}
		@Override
		public void onAdFailure() {
			runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}});			
		}
		@Override
		public void onAdDismiss() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
				}});	
		}
		@Override
		public boolean shouldInterceptLandingPageOpening(String url,
				OpenLandingPageListener.NonModalLandingPageHandlerCallback callback) {
			return false;
		}
	};
	
	@Override
	public void onStart() {
	    // Analytics start and stop are paired with onStart and onStop so that each visible period
	    // is tracked.
	    super.onStart();
	    	EasyTracker.getInstance().activityStart(this);
		  
	}	
	@Override
    public void onStop() {
		// Only a NullPointerException is caught, which covers an interstitial that was never
		// assigned.
		try {
			garvevoView.stop();
        } catch (NullPointerException e) {
        }
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
    }
}
