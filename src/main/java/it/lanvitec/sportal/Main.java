/*
 * Runs the home screen of the app, which shows the top-news list. onCreate sets up an interstitial
 * ad and a bottom banner ad, the slide-out menu on the logo, and the buttons for other sports and
 * live. It then checks connectivity. When connected, a worker thread reads the feed into maps
 * keyed by the tag fields and hands a myAdapter to the ListView on the UI thread. The close flag
 * decides whether finish() also saves a preference and kills the process. Refresh, the settings
 * menu item and onRestart all restart the activity by finishing it and relaunching its own intent.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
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

@SuppressWarnings("deprecation")
public class Main extends Activity{					

	/**
	 * Feed address read by the worker thread in setadapter.
	 */
	public final String XmlFile=CommonUtilities.TOPNEWS_URL;
	/**
	 * Id of the ListView that setadapter looks up once the adapter is built.
	 */
	public final int Layer=R.id.list;
	/**
	 * These three keys both fill the row maps in setadapter and read them back in
	 * myAdapter.getView, so a key changed on one side must match the other.
	 */
	public final String tagimage="image";
	public final String tagtitle="title";
	public final String tagdate="pubdate";
	/**
	 * Same instance as myact and mycx, assigned in onCreate; the worker thread uses it for
	 * getBaseContext and to reach the UI thread.
	 */
	private Main parent;
	
	private GarvevoBannerView banner;
	/**
	 * On success, brings the interstitial view above its siblings so it covers the screen; dismiss
	 * and failure post empty runnables, leaving the screen as it is.
	 */
	private GarvevoInterstitialViewCallback garvevoInterstitialCallback = new GarvevoInterstitialViewCallback() {
		@Override
		public void onAdSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					garvevoView.bringToFront();
				}
			});
		}

		@Override
		public void onAdDismiss() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {}
			});
		}

		@Override
		public void onAdFailure() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {}
			});
		}

		@Override
		public void onAdLeave() {}

		@Override
		public void onCustomMediation() {}

		@Override
		public boolean shouldInterceptLandingPageOpening(String url, OpenLandingPageListener.NonModalLandingPageHandlerCallback callback) {
			return false;
		}
	};
	private GarvevoInterstitialView garvevoView;
	public ImageView image;
	public TextView title;
	
	/**
	 * True only when the activity was started with EXIT=true; it tells finish() to save data and
	 * kill the process, and Refresh and the settings item reset it to false before relaunching.
	 */
	private boolean close=false;
	private ListView itcItems;
	private FrameLayout Loading;
	private Activity myact;
	private Connection cn;
	/**
	 * Static and set to this activity in onCreate; the image loader and every toast go through it,
	 * so those paths need onCreate to have run.
	 */
	private static Context mycx;
	private ImageView logoFocus;
	private ImageView PushSettings;
	private TextView othersport,live;
	private ImageView Refresh;
	/**
	 * True while the menu is hidden; each tap on the logo area or the back area flips it, so the
	 * two handlers share one open/closed state.
	 */
	private boolean posTrasl=true;
	private int widthscreen;
	/**
	 * Signed pixel offset for the next logo slide: negative 5sp when opening, positive 5sp when
	 * closing.
	 */
	float pos=0;
	/**
	 * Start point of the logo slide; x is taken from the view on each open and advanced by pos
	 * when each slide ends.
	 */
	private float xCurrentPos, yCurrentPos;
	/**
	 * Count of back presses, starting at 1, passed to ExitControl before being incremented, so the
	 * first press passes 1 and the second passes 2.
	 */
	private int numtap=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {			//Parte iniziale dell'Activity del menu principale
		
		super.onCreate(savedInstanceState);
														
		setContentView(R.layout.activity_main);	
		
		// With EXIT set, finish() kills the process here, so the setup below does not take effect
		// in that case.
		this.manageClosing();
		
		// Needs the views inflated by setContentView, hence placed after it.
		this.TapBackGone();										//Classe per l'operazione del Tap sul logo 		
				
		Loading= (FrameLayout) findViewById(R.id.layerload);
		
		Refresh=(ImageView) findViewById(R.id.zoom_dezoom);		//Tasto Refresh pagina
		
		PushSettings=(ImageView) findViewById(R.id.push_notify);	//Tasto gestione Notifiche push	
		PushSettings.setVisibility(View.VISIBLE);
		
		//Garvevo Intesrstitial
		Display display = getWindowManager().getDefaultDisplay();
		// Screen width in pixels, passed to the image loader for each row's thumbnail.
		widthscreen = display.getWidth();
		
		// Any failure here is swallowed and the screen goes on without the interstitial, for
		// example a missing view or a non-numeric id string that makes Integer.valueOf throw.
		try {
			garvevoView = (GarvevoInterstitialView)findViewById(R.id.ad_interstitial);		
			GarvevoAdConfiguration garvevoAdConfig = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
			garvevoAdConfig.setAlias(getResources().getString(R.string.alias_interstitial));
			garvevoAdConfig.setDomain(getResources().getString(R.string.domain));
			garvevoAdConfig.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
			garvevoAdConfig.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));
			garvevoView.setAdConfiguration(garvevoAdConfig);
			garvevoView.setViewCallback(garvevoInterstitialCallback);			
			// Starts the request; the callback above brings the view to the front only if an ad
			// arrives.
			garvevoView.load();
			// Timer delays are in milliseconds, so time_delay_close is read as a millisecond
			// count. The Timer's thread posts the dismiss to the UI thread.
			Timer tTime = new Timer();
	        // Runs whether or not an ad loaded; dismiss is posted to the UI thread because views
	        // may only be touched there.
	        tTime.schedule(new TimerTask() {
	            @Override
	            public void run() {  	
	            	runOnUiThread(new Runnable() {
	            		public void run() {
	            			garvevoView.dismiss();
	            		}
	            	});
	            }
	        }, Integer.valueOf(getResources().getString(R.string.time_delay_close)));						
			} catch (Exception e){}
		
		
		//Garvevo Banner
		try {
		// Same configuration as the interstitial but with the bottom-banner alias; the banner
		// becomes visible only in onAdSuccess.
		banner=(GarvevoBannerView) findViewById(R.id.ad_container);
		GarvevoAdConfiguration garvevoAdConfig= new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));				
		garvevoAdConfig.setDomain(getResources().getString(R.string.domain));
		garvevoAdConfig.setAlias(getResources().getString(R.string.alias_banner_bottom));
		garvevoAdConfig.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));		
		garvevoAdConfig.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));		
		banner.setAdConfiguration(garvevoAdConfig);
		banner.setViewCallback(new GarvevoBannerViewCallback() {
			@Override
			public void onAdSuccess() {
				runOnUiThread(	new Runnable() { 
					@Override
					public void run() {    
						banner.setVisibility(View.VISIBLE);						
						}
					});	
			}
			
			@Override
			public void onAdFailure() {}

			@Override
			public void onAdSuspend() {}

			@Override
			public void onAdResume() {}

			@Override
			public void onAdLeave() {}

			@Override
			public boolean shouldInterceptLandingPageOpening(String url,OpenLandingPageListener.NonModalLandingPageHandlerCallback garvevoBannerViewNonModalLandingPageHandlerCallback) {
			return false;
			}

			@Override
			public void onCustomMediation() {}

			@Override
			public BannerResizeBehavior onAdWillResize(BannerResizeProperties resizeProperties) {
				return null;
			}

			@Override
			public void onAdDidResize(BannerResizeProperties resizeProperties) {
				
			}});
		} catch (Exception e){}
				
		//Definizione di mycx e myact rispettivamente come context della classe e come activity
		mycx=this;	
		// All three of mycx, myact and parent refer to this activity; they are assigned after the
		// ad setup, and the ad callbacks do not use them.
		myact=this;										
		parent=this;
		
		//Controllo della memoria della cache
		if((getFolderSize(getCacheDir())/1048576)>=20){	
			try {
				trimCache(this);
			} catch (Exception e) {this.callOpLock(); e.printStackTrace();}
		}
				
		
		// The Connection object's controlConn result picks between the online and offline branches
		// below.
		cn=new Connection(this);	//Definizione di cn come classe di connessione
		
		//Definizione del pulsante per navigare verso altri sport, poi avviare l'activity
		othersport=(TextView) findViewById(R.id.other);
		othersport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {launchact();}
		});
		live=(TextView) findViewById(R.id.live);
		live.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {launchactLive();}
		});
		
		// Only the online branch loads the extra ads, starts the feed read and wires click
		// handlers on Refresh and PushSettings; offline, those buttons get no handlers.
		if (cn.controlConn()==true){			//Controllo connessione dati (3G o Wi-Fi)
			cn.ConnYes();
				
			Load_Adv newadv= new Load_Adv(myact);
			newadv.load();		
			setadapter();						//Funzione per l'impostazione del parser XML 
																			
			Refresh.setImageDrawable(mycx.getResources().getDrawable(R.drawable.refresh_btn));
			Refresh.setVisibility(View.VISIBLE);				
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Refresh.getLayoutParams();
			// Converts 40dp to pixels for this display; at density 2.0 this gives an 80px right
			// margin.
			int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
			params.setMargins(0, 0, marginInDp , 0);				
			Refresh.setLayoutParams(params);			
			
			Refresh.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {	
					Toast toast=Toast.makeText(getApplicationContext(), "Aggiorna", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP|Gravity.CENTER,0,0);
					toast.show();
					return false;					
				}					
			});
			Refresh.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					
					// With close false, finish() only closes this instance, and the same intent
					// then starts a fresh one that reloads the feed.
					close=false;					
					finish();
					startActivity(getIntent());
				}
			});
			PushSettings.setOnLongClickListener(new View.OnLongClickListener() {				
				public boolean onLongClick(View v) {					
					Toast toast=Toast.makeText(getApplicationContext(), "Gestione Notifiche Push", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP|Gravity.CENTER,0,0);
					toast.show();
					return false;					
				}					
			});
			PushSettings.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {					
					Intent inten= new Intent(myact,Activate.class);
					startActivity(inten);				
				}
			});			
		}else{
			cn.ConnNo();
			// No feed read is started offline, so the loading overlay is hidden here instead of by
			// setadapter.
			Loading.setVisibility(View.GONE);		
		}
	}
	/**
	 * Returns true when an active network exists and is connected or connecting; a null
	 * NetworkInfo, such as when no network is up, gives false.
	 */
	public boolean controlConn(){			//Controllo dello stato della connessione
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	/**
	 * SimpleAdapter subclass whose getView fills each list_row itself from the row map, rather
	 * than through the from/to binding.
	 */
	private class myAdapter extends SimpleAdapter{		

		public myAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context,data,resource,from,to);
		}
		
		//Metodo per l'impostazione del ListView
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; a new row is inflated only when the list has none to give.
			if (convertView == null) {							
				convertView = getLayoutInflater().inflate(R.layout.list_row, null);				
			}
			
			// The rows are built as HashMap<String,String> in setadapter; because of erasure, the
			// cast to HashMap<String,Object> succeeds and values are cast back to String.
			@SuppressWarnings("unchecked")
			HashMap<String,Object> data = (HashMap<String,Object>) getItem(position);

			TextView title=(TextView) convertView.findViewById(R.id.title);
			TextView pubdate=(TextView) convertView.findViewById(R.id.pubdate);				
			ImageView image=(ImageView) convertView.findViewById(R.id.list_image);
			ProgressBar imagedef = (ProgressBar) convertView.findViewById(R.id.load);
					
			final String valuethumb= (String) data.get(tagimage);
			
			title.setText((String) data.get(tagtitle));
			pubdate.setText((String) data.get(tagdate));
			
			// The font is created from the asset on every getView call.
			Typeface font= Typeface.createFromAsset(getAssets(), "Oswald_B.ttf");		//Definizione del carattere utilizzato nel titolo delle news
			title.setTypeface(font);
			
			// When the connection is not reported as slow, the thumbnail loads with its progress
			// bar shown; otherwise the spinner is hidden and a bundled placeholder image is shown.
			if(cn.lowConn()==false){			//Controllo velocità della connessione internet		
				TCImageLoader imgLoad = new TCImageLoader(mycx);			
				imgLoad.display(valuethumb, image,imagedef,widthscreen);				
			}else{
				imagedef.setVisibility(View.GONE);	
				image.setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.sportal_placeholder_local));
			}
			return convertView;
		}					
	}
		
	//Metodo per l'impostazione dell'adapter		
	public void setadapter(){

		// The feed read runs off the UI thread, since Android rejects network access on the main
		// thread; all view updates are posted back through runOnUiThread.
		new Thread(new Runnable() {

			private myAdapter adapter;
			private List<Map<String, String>> data;
			private RssReader rssReader;
			
			@Override
			public void run() {
				
				try {
					
					rssReader= new RssReader(XmlFile);//Connessione all'xml e parsing degli item

					// Each feed item becomes one map holding date, title and thumbnail under the
					// tag keys, in feed order.
					data = new ArrayList<Map<String,String>>();
					Map<String,String> datum = null;

					//Inserimento dei dati all'interno di un oggeto Map
					for(RssItem item : rssReader.getItems()){
												
						datum=new HashMap<String, String>();
						datum.put(tagdate, item.getData());
						datum.put(tagtitle, item.getTitle());
						datum.put(tagimage,item.getThumb());
						data.add(datum);
						
					}					
					//Creazione finale dell'adapter
					adapter= new myAdapter(parent.getBaseContext(),
							data,
							R.layout.list_row,
							new String[] {tagtitle,tagimage,tagdate},
							new int[]{R.id.title,R.id.list_image,R.id.pubdate}
					);					
				} catch (Exception e) {					
					
				}
				
				//Popolazione della lista in sicurezza tramite runOnUiThread
				runOnUiThread(new Runnable() {					
					// If the reader was never created, rssReader.getItems throws here; the catch
					// then hides the overlay and reports the failure through cn.ConnError.
					public void run() {
						try{
							Loading.setVisibility(View.GONE);				
							itcItems=(ListView) findViewById(Layer);
							itcItems.setAdapter(adapter);
							itcItems.setOnItemClickListener(new ListListener(rssReader.getItems(),myact));
						}catch (Exception e){
							Loading.setVisibility(View.GONE);				
							// This code already runs on the UI thread, so runOnUiThread runs the
							// runnable at once.
							parent.runOnUiThread(new Runnable() {				
								public void run() {
									cn.ConnError();
								}
							});
							
						}
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * CLEAR_TOP removes the activities above AltriSport if it is already in the task; the fade
	 * replaces the default transition.
	 */
	private void launchact(){								//Avvio dell'activity "Altri Sport"
			
		Intent i = new Intent(null,null,this, AltriSport.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void launchactLive(){								//Avvio dell'activity "Live"
		
		Intent i = new Intent(null,null,this, Live.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {			//Metodo utilizzato per creare il menu in alto per Android
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onBackPressed() {
		// ExitControl is given the count before the increment, so repeated presses pass 1, 2, 3
		// and so on.
		ExitControl esci= new ExitControl(this);
		esci.Confirm_tap(numtap);
		numtap++;
	}
	/**
	 * Adds up file lengths in bytes, recursing into subdirectories, so nested files count toward
	 * the total.
	 */
	public static long getFolderSize(File dir) {			//Funzione per il calcolo della memoria della cache
	      long size = 0;
	      for (File file : dir.listFiles()) {
	          if (file.isFile()) {
	              size += file.length();
	          } else
	              size += getFolderSize(file);
	      }
	      return size;
	  }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		//Metodo per eseguire azioni di menu secondo la scelta fatta dall'utente
			
		switch (item.getItemId()) {
		// Same restart as the Refresh button: close is reset, then the activity relaunches itself.
		case R.id.action_settings:
			close=false;
			finish();
			startActivity(getIntent());		
			return true;

		case R.id.action_push:
			Intent inten= new Intent(this,Activate.class);
			startActivity(inten);			
			return true;
			
		case R.id.action_del_cache:
			// trimCache catches its own errors; the outer catch shows the same failure toast as a
			// backstop.
			try {
				trimCache(this);
			} catch (Exception e) {this.callOpLock(); e.printStackTrace();}
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		
	}
	
	@Override
	protected void onPause() {
		// Banner stop and load are paired with pause and resume; the try absorbs a null banner
		// when its setup failed in onCreate.
		try{banner.stop();}catch(Exception e){}		
		super.onPause();					
	}	
	@Override
	protected void onResume() {
		super.onResume();
		try{banner.load();}catch(Exception e){}		
	}	
	@Override
	protected void onDestroy() {
		try{banner.stop();}catch(Exception e){}
		super.onDestroy();
	}
	private void launchCredits(){
		Intent i = new Intent(null,null,this, Credits.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}	
	
	
	/**
	 * Wires the menu toggle on both the logo area and the back area, plus the credits and settings
	 * entries inside the menu.
	 */
	private void TapBackGone(){									//Metodo per aprire e chiudere il menu con l'animazione del logo
		LinearLayout txtcredits=(LinearLayout) findViewById(R.id.btn_cred_menu);
		LinearLayout txtimpostazioni=(LinearLayout) findViewById(R.id.btn_imp_menu);
		FrameLayout placeholder= (FrameLayout) findViewById(R.id.inner_menuMain);
		final FrameLayout menumain = (FrameLayout) findViewById(R.id.menuMain);
		
		logoFocus= (ImageView) findViewById(R.id.titlebar_back);			
		logoFocus.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.menu_anim));
		final LinearLayout backer=(LinearLayout) findViewById(R.id.linear_back);
		
		placeholder.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {			
				final Animation in = AnimationUtils.loadAnimation(mycx,R.anim.newfadein_return);
				final Animation out = AnimationUtils.loadAnimation(mycx,R.anim.out);
				in.setDuration(300);
				out.setDuration(150);
				// Opening shows the menu with a fade-in and disables the list and both buttons
				// beneath it; closing hides the menu and enables them again.
				if(posTrasl){
					// At a scaled density of 2.0, 5sp becomes 10px, so pos is -10.
					pos= -(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5f, getResources().getDisplayMetrics()));
					posTrasl=false;
					xCurrentPos= logoFocus.getLeft();
					yCurrentPos= logoFocus.getTop();				
					menumain.setVisibility(View.VISIBLE);
					menumain.setAnimation(in);
					// itcItems stays null until the feed adapter is set, so the try lets the menu
					// open before the list exists.
					try{itcItems.setEnabled(false);}catch (Exception e){}					
					live.setEnabled(false);
					othersport.setEnabled(false);
				}
				else{
					pos= (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5f, getResources().getDisplayMetrics()));
					posTrasl=true;
					menumain.setVisibility(View.GONE);
					menumain.setAnimation(out);
					try{itcItems.setEnabled(true);}catch (Exception e){}
					live.setEnabled(true);
					othersport.setEnabled(true);
				}
				// Worked example at density 2.0 with the logo at left 0: opening slides from 0 to
				// -10 and the end listener sets xCurrentPos to -10; closing then slides from -10
				// back to 0.
				TranslateAnimation anim= new TranslateAnimation(xCurrentPos,xCurrentPos+pos,yCurrentPos,yCurrentPos	);
				anim.setDuration(200);
				// Fill-after keeps the logo at its end offset instead of snapping back.
				anim.setFillAfter(true);
				anim.setFillEnabled(true);				
				anim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {							
					}
					@Override
					public void onAnimationRepeat(Animation animation) {							
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Advancing the start point here makes the next, closing, slide begin
						// where the opening one stopped.
						xCurrentPos=xCurrentPos+pos;
					}
				});
				logoFocus.startAnimation(anim);

			}
		});

		txtcredits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){				
				launchCredits();
			}
		});
		
		txtimpostazioni.setOnClickListener(new View.OnClickListener() {			
			
			public void onClick(View v) {
				settings();
			}
		});
		
		
		// Same toggle as the placeholder handler, sharing posTrasl and pos, so taps on either view
		// alternate open and close; a change to one must be copied to the other.
		backer.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v){	
				final Animation in = AnimationUtils.loadAnimation(mycx,R.anim.newfadein_return);
				final Animation out = AnimationUtils.loadAnimation(mycx,R.anim.out);
				in.setDuration(300);
				out.setDuration(150);
				if(posTrasl){
					pos= -(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5f, getResources().getDisplayMetrics()));
					posTrasl=false;
					xCurrentPos= logoFocus.getLeft();
					yCurrentPos= logoFocus.getTop();				
					menumain.setVisibility(View.VISIBLE);
					menumain.setAnimation(in);
					try{itcItems.setEnabled(false);}catch (Exception e){}					
					live.setEnabled(false);
					othersport.setEnabled(false);
				}
				else{
					pos= (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5f, getResources().getDisplayMetrics()));
					posTrasl=true;
					menumain.setVisibility(View.GONE);
					menumain.setAnimation(out);
					try{itcItems.setEnabled(true);}catch (Exception e){}
					live.setEnabled(true);
					othersport.setEnabled(true);
				}
				TranslateAnimation anim= new TranslateAnimation(xCurrentPos,xCurrentPos+pos,yCurrentPos,yCurrentPos	);
				anim.setDuration(200);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);				
				anim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {							
					}
					@Override
					public void onAnimationRepeat(Animation animation) {							
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						xCurrentPos=xCurrentPos+pos;
					}
				});
				logoFocus.startAnimation(anim);	
			}			
		});	
	}
	
	/**
	 * Started with request code 1; onActivityResult does nothing beyond calling super.
	 */
	private void settings() {							 //Metodo per avviare l'activity "Impostazioni"
		Intent i = new Intent(this, Settings.class);
		startActivityForResult(i, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);					
	}
	
	public void manageClosing(){
		try{
			// A missing extra defaults to false, so a normal launch keeps close false.
			if (getIntent().getBooleanExtra("EXIT", false)) {			
				close=true;
				finish();				
			}
		}catch(Exception e){}
	}
	@Override
	public void finish() {
		// Only in the EXIT case: ADV=true is stored first, then the activity finishes and the
		// whole process is killed.
		if (close){
			SaveData();
			super.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else{
			super.finish();
		}
	}
	
	private void SaveData(){
		
		// commit() writes synchronously, so the flag is stored before the process is killed.
		SharedPreferences settings=getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editore=settings.edit();
		editore.putBoolean("ADV", true);
		editore.commit();				
	}
	
	/**
	 * Shows the failure toast through mycx, so it relies on onCreate having set mycx.
	 */
	private void callOpLock(){
		Toast.makeText(mycx.getApplicationContext(), "Operazione non riuscita", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Deletes the cache directory recursively; the success toast appears only when the whole tree,
	 * including the directory itself, was removed.
	 */
	public void trimCache(Context context) {		     //Pulizia cache applicazione
		
		try {
			File dir = context.getCacheDir();
			boolean check=false;
			if (dir != null && dir.isDirectory()) {check = deleteDir(dir);}
			if(check){Toast.makeText(mycx.getApplicationContext(), "Pulizia cache effettuata", Toast.LENGTH_SHORT).show();}
		} catch (Exception e) {
			
			this.callOpLock();
		}
	}
	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory; it stops at the
	 * first child that fails to delete and shows the failure toast.
	 */
	public boolean deleteDir(File dir) {
		if (dir!= null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));		
				if (!success) {
					this.callOpLock();
					return false;}
			}
		}
		return dir.delete();
	}
  @Override
    public void onRestart() {
            // Every return from the stopped state, for example coming back from another screen,
            // restarts the activity so the feed is read again.
            super.onRestart();
            finish();	
    		startActivity(getIntent());
    }	
  
	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired across onStart and onStop.
		EasyTracker.getInstance().activityStart(this); 
	}	
	@Override
	public void onStop() {
		// garvevoView is null if the interstitial setup failed before it was found.
		try{
		garvevoView.stop();
		}catch(NullPointerException e){}
		super.onStop();	
		EasyTracker.getInstance().activityStop(this);  
	}
	
	}
