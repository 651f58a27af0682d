/*
 * Shows a live-scores web page in a WebView with a refresh button, a back control, an interstitial
 * ad and a bottom banner ad, and lets the user turn match notifications handled by ServiceLive on
 * or off. onCreate configures both ads, then, only when the connection check passes, loads
 * LIVE_URL and installs a WebViewClient whose onPageFinished records the page address in theUrl,
 * which both the refresh button and the notification toggle read. Notification state lives in the
 * "typeLive" SharedPreferences ("servicelive", "param_partita", "param_finish"), and resetService
 * restores it to defaults. Lifecycle callbacks stop and reload the banner, and the options menu
 * opens Activate or empties the cache directory.
 */
package it.lanvitec.sportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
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
import java.util.Timer;
import java.util.TimerTask;

public class Live extends Activity {
	private TextView TitleBar;
	private ImageView aggiorna,push;
	private WebView webView;
	private String theUrl;
	private Connection cn;
	private Context mycx;
	/**
	 * Mirrors the "servicelive" preference: true means no match is being followed, so a tap on the
	 * toggle starts ServiceLive, and false means a tap asks to stop it.
	 */
	private boolean pushvalue=true;
	/**
	 * Set from the "fromNotify" extra; when true, the on-screen back control returns to Main
	 * instead of walking the WebView history.
	 */
	private boolean checknotify=false;
	/**
	 * Filled by splitting a match key: the first three characters become squadra1 and the rest
	 * squadra2, so a key "ABCDEF" gives "ABC" and "DEF".
	 */
	private String squadra2 = "",squadra1 = "";
	private GarvevoInterstitialView garvevoView;
	private GarvevoBannerView banner;


	public boolean controlConn(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
		// With no active network getActiveNetworkInfo returns null, which gives false here.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) 
		{
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key first steps back through pages viewed in the WebView and only
		// leaves the activity when there is no history.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
		}

	}

	@SuppressLint("WorldWriteableFiles") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);

		//codice per la pubblicità interstiziale
		try {

			garvevoView = (GarvevoInterstitialView) findViewById(R.id.ad_interstitial);
			GarvevoAdConfiguration garvevoAdConfiguration = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
			garvevoAdConfiguration.setAlias(getResources().getString(R.string.alias_interstitial));
			garvevoAdConfiguration.setDomain(getResources().getString(R.string.domain));
			// Integer.valueOf throws NumberFormatException on a non-numeric resource string; the
			// surrounding catch then skips the rest of the interstitial setup and onCreate
			// continues.
			garvevoAdConfiguration.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
			garvevoAdConfiguration.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));

			garvevoView.setAdConfiguration(garvevoAdConfiguration);
			garvevoView.setViewCallback(garvevoInterstitialCallback);
			garvevoView.load();
			//chiude l'interstiziale dopo il ritardo configurato
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				public void run() {
					// The Timer fires on its own background thread, so the dismiss is posted to
					// the UI thread before touching the view.
					runOnUiThread(new Runnable() {
						public void run() {
							garvevoView.dismiss();
						}
					});
					// The single task is done: end the timer's thread.
					t.cancel();
				}
			}, Integer.valueOf(getResources().getString(R.string.time_delay_close)));

		}catch (Exception e) {
		}

		// The banner is only configured here; it is loaded in onResume, which runs after onCreate,
		// and it stays invisible until onAdSuccess reports an ad.
		try {
			//codice per la pubblicità in basso
			banner = (GarvevoBannerView) findViewById(R.id.ad_container);
			GarvevoAdConfiguration config = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
			config.setDomain(getResources().getString(R.string.domain));
			config.setAlias(getResources().getString(R.string.alias_banner_bottom));
			config.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
			config.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));
			banner.setAdConfiguration(config);
			banner.setViewCallback(new GarvevoBannerViewCallback() {

				@Override
				public void onCustomMediation() {

				}

				@Override
				public void onAdSuccess() {
					// The SDK callback may arrive off the UI thread, so the visibility change is
					// posted with runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							banner.setVisibility(View.VISIBLE);
						}
					});
				}

				@Override
				public void onAdFailure() {

				}

				@Override
				public void onAdSuspend() {
					// This method is not used

				}

				@Override
				public void onAdResume() {
					// This method is not used

				}

				@Override
				public void onAdLeave() {
					// This method is not used

				}

				@Override
				public BannerResizeBehavior onAdWillResize(BannerResizeProperties resizeProperties) {
					// This method is not used
					return null;
				}

				@Override
				public void onAdDidResize(BannerResizeProperties resizeProperties) {
					// This method is not used

				}

				@Override
				public boolean shouldInterceptLandingPageOpening(
						String arg0, OpenLandingPageListener.NonModalLandingPageHandlerCallback arg1) {
					return false;
				}
			});

		} catch (Exception e) {
		}

		cn = new Connection(this);
		// Kept so that the anonymous listeners below have the activity as a Context, because
		// inside them this refers to the listener.
		mycx=this;
		// The back listener reads webView only when clicked, so it can be attached before webView
		// is assigned a few lines below.
		TapBack();

		//loader nascosto a pagina caricata
		final FrameLayout frm = (FrameLayout) findViewById(R.id.layerload);

		//aggiorna barra titolo;
		TitleBar = (TextView)findViewById(R.id.titleSBar);
		TitleBar.setText("Live");
		aggiorna = (ImageView)findViewById(R.id.push_notify);
		aggiorna.setOnLongClickListener(new View.OnLongClickListener(){ //alert on long button refresh

			@Override
			public boolean onLongClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(), "Aggiorna la pagina",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
				toast.show();
				// Returning false leaves the long press unconsumed, so on release the click
				// listener also runs and the page is refreshed after the hint.
				return false;
			}

		});

		push = (ImageView)findViewById(R.id.zoom_dezoom);
		webView = (WebView)findViewById(R.id.webArticle);

		// The WebView's page and client are set up only when a connection is available. Otherwise
		// only the no-connection state is shown and the loader is hidden.
		if ( cn.controlConn() ) 
		{
			cn.ConnYes();

			//get intent from notify
			Bundle extras = getIntent().getExtras();
			// Without extras checknotify keeps its default of false.
			if (extras != null) 
			{
				checknotify=extras.getBoolean("fromNotify",false);
			}

			webView.loadUrl(CommonUtilities.LIVE_URL);
			aggiorna.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					frm.setVisibility(View.VISIBLE);
					// Reloads the last page recorded in onPageFinished, or the page that failed.
					webView.loadUrl(theUrl);
				}
			});
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					frm.setVisibility(View.GONE);
					// The finished URL, except the bundled error page, is kept both for the refresh
					// button and for reading the match parameters when notifications are turned on.
					if(!url.equals("file:///android_asset/error.html"))
						theUrl = url;
					// The refresh icon is set and made visible after every finished page,
					// including the error page.
					aggiorna.setImageDrawable(getResources().getDrawable(R.drawable.refresh_btn));
					aggiorna.setVisibility(View.VISIBLE);
					// Only match pages, whose address contains "partita", show the notification
					// toggle; every other page hides it.
					if(url.contains("partita")){
						SharedPreferences prefs = getSharedPreferences("typeLive",MODE_PRIVATE);
						// The preference is read again on each finished page, defaulting to true,
						// so the icon matches the stored state even if it changed elsewhere.
						pushvalue = prefs.getBoolean("servicelive",true);
						if(pushvalue){
							push.setImageDrawable(mycx.getResources().getDrawable(R.drawable.push_notify));
						}else{
							push.setImageDrawable(mycx.getResources().getDrawable(R.drawable.push_notify_deny));
						}
						push.setVisibility(View.VISIBLE);

						//da dp a pixel
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) push.getLayoutParams();
						// The 40 dp right margin is converted to pixels for the current screen,
						// for example 80 px at density 2.0.
						params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), 0);
						push.setLayoutParams(params);


						// These listeners are set again each time a match page finishes, replacing
						// the previous ones.
						push.setOnLongClickListener(new View.OnLongClickListener(){ //alert on long button push

							@Override
							public boolean onLongClick(View v) {
								Toast.makeText(mycx, "Attiva le notifiche per questa partita", Toast.LENGTH_LONG).show();
								return false;
							}

						});
						push.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Live.this.pushvalue){
									// resetService commits its defaults first; the editor below
									// then overwrites servicelive and the match parameters, and
									// its commit comes last so those values win.
									resetService();
									push.setImageDrawable(mycx.getResources().getDrawable(R.drawable.push_notify_deny));
									Live.this.pushvalue=false;
									SharedPreferences prefs = getSharedPreferences("typeLive",MODE_PRIVATE);
									SharedPreferences.Editor editor = prefs.edit();
									editor.putString("livepartitaservice","ok");
									editor.putBoolean("servicelive",false);

									Uri uri = Uri.parse(theUrl);
									// For example chiavematch=ABCDEF&finish=X yields the key
									// "ABCDEF" and the finish value "X", both stored for the
									// service.
									String parampartita = uri.getQueryParameter("chiavematch");
									String finishpartita = uri.getQueryParameter("finish");
									squadra2 = parampartita.substring(3);
									squadra1 = parampartita.substring(0, 3);
									Toast.makeText(mycx, "Notifiche Live "+squadra1 + " - "+squadra2+" attivate", Toast.LENGTH_LONG).show();

									editor.putString("param_partita", parampartita);
									editor.putString("param_finish", finishpartita);
									// commit writes synchronously, so the new values are on disk
									// before startService is called.
									editor.commit();
									startService(new Intent(mycx, ServiceLive.class));	
								}else{
									//chiede conferma prima di fermare il servizio
									confirmExitNotify();
								}

							}
						});
					}else{
						push.setVisibility(View.GONE);
					}

				}
				//Dialog di conferma per smettere di seguire la partita
				public void confirmExitNotify(){
					try{
						SharedPreferences prefs = getSharedPreferences("typeLive",MODE_PRIVATE);
						String param = prefs.getString("param_partita","");
						squadra2= param.substring(3);
						squadra1 = param.substring(0,3);
					}catch(Exception e){

					}
					final Dialog dialog = new Dialog(mycx);
					dialog.setContentView(R.layout.custon_dialog);
					dialog.setTitle("Notifiche Live");
					TextView text = (TextView) dialog.findViewById(R.id.txtOrari);
					text.setText("Smetti di seguire "+squadra1 + " - "+squadra2+" ?");
					ImageView image = (ImageView) dialog.findViewById(R.id.image);
					image.setMaxWidth(5);
					Button dialogButtonCanc = (Button) dialog.findViewById(R.id.dialogButtonCancel);
					Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
					dialogButton.setText("Si");
					dialogButtonCanc.setText("No");
					// if button cancel is clicked, close the custom dialog & nothing happens
					dialogButtonCanc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}); 

					// if button is clicked, stop the live service & close the custom dialog.
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming stops ServiceLive, restores the icon and flag, and
							// resetService sets servicelive back to true and clears the stored
							// match.
							stopService(new Intent(mycx, ServiceLive.class));
							push.setImageDrawable(mycx.getResources().getDrawable(R.drawable.push_notify));
							Live.this.pushvalue=true;
							Toast.makeText(mycx, "Notifiche Live "+ squadra1 + " - "+squadra2 +" disattivate", Toast.LENGTH_LONG).show();
							resetService();
							dialog.dismiss();

						}
					});
					dialog.show();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Any load error replaces the page with the bundled error page; the failing
					// address is kept so that refresh retries it.
					theUrl = failingUrl;
					webView.loadUrl("file:///android_asset/error.html");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Each link followed in the page is loaded in this same WebView.
					webView.loadUrl(url);
					return false;
				}
			});
		}else{
			// Without a connection the loader is hidden, and no page, WebViewClient or refresh
			// click listener is installed.
			cn.ConnNo();
			frm.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the notification preferences back to their defaults: servicelive true, param_num "0"
	 * and empty match parameters. Used before starting a new match and after stopping one.
	 */
	@SuppressLint("WorldWriteableFiles") private void resetService() {
		SharedPreferences prefs = getSharedPreferences("typeLive",MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("servicelive",true);
		editor.putString("param_num", "0");
		editor.putString("param_partita", "");
		editor.putString("param_finish", "");
		editor.commit();
	}
	private void TapBack(){
		LinearLayout back = (LinearLayout) findViewById(R.id.linear_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!checknotify){
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						onBackPressed();
					}
				}else{
					// Coming from a notification, the back control brings Main forward, clearing
					// activities above it if it is already in the task, and closes this one.
					Intent inten = new Intent(mycx, Main.class);
					inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(inten);
					finish();
				}
			}
		});
	}




	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees the activity's visible period.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		try{
			// The catch keeps onStop going when the interstitial view was never found.
			garvevoView.stop();
		}catch(NullPointerException e){
		}
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onPause() {
		try{
			// The banner is stopped on pause and loaded again in onResume, so it only runs while
			// the activity is in the foreground.
			banner.stop();
		}catch(Exception e){

		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		super.onDestroy();

	}

	//avviso di operazione non riuscita
	private void callOpLock(){
		Toast toast = Toast.makeText(mycx.getApplicationContext(), "Operazione non riuscita", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Deletes the app's cache directory recursively and shows the success toast only when
	 * deleteDir reports that everything, including the directory itself, was removed.
	 */
	public void trimCache(Context context) {
		boolean check= false;
		try {
			File dir = context.getCacheDir();
			if (dir!= null && dir.isDirectory()) {
				check = deleteDir(dir);
			}
			if(check){
				Toast toast = Toast.makeText(mycx.getApplicationContext(), "Pulizia cache effettuata", Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			callOpLock();
		}
	}

	/**
	 * Deletes depth first because File.delete removes only empty directories: for cache/a/b.txt it
	 * deletes b.txt, then a, then cache. A plain file skips the loop and is deleted directly. The
	 * first failure stops the walk and returns false, and each directory level above the failing
	 * entry shows the failure toast.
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
		getMenuInflater().inflate(R.menu.live, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_push:
			Intent inten = new Intent(this, Activate.class);
			startActivity(inten);
			return true;
		// Any exception from clearing the cache is reported with the failure toast and a stack
		// trace instead of ending the activity.
		case R.id.action_del_cache:
			try{
				trimCache(this);
			}catch(Exception e) {
				callOpLock();
				e.printStackTrace();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	//Classe interstiziale

	/**
	 * GarvevoInterstitialViewCallback
	 *
	 * Callbacks for the interstitial load success and failure,
	 * dismiss and leave application.
	 */
	private GarvevoInterstitialViewCallback garvevoInterstitialCallback = new GarvevoInterstitialViewCallback() {
		/**
		 * Success.
		 *
		 * Callback triggered on load success.
		 */
		@Override
		public void onAdSuccess() {
			runOnUiThread(new Runnable() {
				public void run() {
					// On load success the interstitial is moved to the top of its parent's drawing
					// order, so it covers the page until the timer dismisses it.
					garvevoView.bringToFront();
				}
			});
		}

		/**
		 * Failure.
		 *
		 * Callback triggered on load failure.
		 */
		@Override
		public void onAdFailure() {
			// nothing
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}

		/**
		 * The interstitial will leave your application and open the landing page.
		 */
		@Override
		public void onAdLeave() {
			// nothing
		}

		@Override
		public boolean shouldInterceptLandingPageOpening(
				String arg0, OpenLandingPageListener.NonModalLandingPageHandlerCallback arg1) {
			return false;
		}

		@Override
		public void onAdDismiss() {
			runOnUiThread(new Runnable() {
				public void run() {

				}
			});
		}

		@Override
		public void onCustomMediation() {

		}

	};

}
