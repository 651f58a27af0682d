/*
 * Shows one team's statistics, passed as string extras, as labelled lines of text, with the same
 * interstitial, banner and options menu as the standings screen. onCreate binds the text views,
 * sets up both ads, checks the connection only to report its state, and then fills the views from
 * the extras. Unlike the list screen, it keeps the dismissal Timer in a field so onDestroy can
 * cancel it.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class ClassificaDettaglio extends Activity {
	/**
	 * Text views bound in onCreate and filled once from the intent extras.
	 */
	TextView nome;
	TextView girone;
	TextView punti;
	TextView giocate;
	TextView vinte;
	TextView pareggiate;
	TextView perse;
	TextView gf;
	TextView gs;
	TextView diff;
	private Connection cn;
	/**
	 * This activity, used for the toasts in callOpLock.
	 */
	private Context context;

	// new garvevo library.
	private GarvevoInterstitialView garvevoView;
	private GarvevoBannerView banner;
	/**
	 * Kept so onDestroy can cancel the pending dismissal of the interstitial.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifica_dettaglio);
		
		// apply click on title Bar.
		this.TapBack();
		
		nome = (TextView) findViewById(R.id.name_squadra);
		girone = (TextView) findViewById(R.id.girone_squadra);
		punti = (TextView) findViewById(R.id.punti_squadra);
		giocate = (TextView) findViewById(R.id.giocate_squadra);
		vinte = (TextView) findViewById(R.id.vinte_squadra);
		pareggiate = (TextView) findViewById(R.id.pareggiate_squadra);
		perse = (TextView) findViewById(R.id.perse_squadra);
		gf = (TextView) findViewById(R.id.gf_squadra);
		gs = (TextView) findViewById(R.id.gs_squadra);
		diff = (TextView) findViewById(R.id.diff_squadra);

		context = this;

		// garvevo interstitial
		try {
			// As on the list screen, any exception during ad setup silently skips the rest of this
			// block.
			garvevoView = (GarvevoInterstitialView) findViewById(R.id.ad_interstitial);
			GarvevoAdConfiguration garvevoAdConfiguration = new GarvevoAdConfiguration(
					getResources().getString(R.string.ad_configuration));
			garvevoAdConfiguration.setAlias(getResources().getString(
					R.string.alias_interstitial));
			garvevoAdConfiguration.setDomain(getResources().getString(
					R.string.domain));
			garvevoAdConfiguration.setNetworkId(Integer.valueOf(getResources()
					.getString(R.string.networkid)));
			garvevoAdConfiguration.setSubnetworkId(Integer.valueOf(getResources()
					.getString(R.string.subnetworkdid)));
			garvevoView.setAdConfiguration(garvevoAdConfiguration);
			garvevoView.setViewCallback(garvevoInterstitialCallback);
			garvevoView.load();
			// After time_delay_close milliseconds the interstitial is dismissed, whether or not an
			// ad was shown.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The Timer runs on its own thread: the view is dismissed on the UI thread.
					ClassificaDettaglio.this.runOnUiThread(new Runnable() {
						public void run() {
							garvevoView.dismiss();
						}
					});
				}
			}, Integer.valueOf(getResources().getString(
					R.string.time_delay_close)));
		} catch (Exception e) {
		}
		// end of garvevo implementation.
		
	
		try {
			// Only onAdSuccess acts among the banner callbacks: it shows the banner once an ad has
			// loaded.
			banner = (GarvevoBannerView) findViewById(R.id.ad_container);
			GarvevoAdConfiguration config = new GarvevoAdConfiguration(getResources().getString(
						R.string.ad_configuration));
				config.setDomain(getResources().getString(R.string.domain));
				config.setAlias(getResources().getString(R.string.alias_banner_bottom));
				config.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
				config.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));
				banner.setAdConfiguration(config);
				banner.setViewCallback(new GarvevoBannerViewCallback() {
					
					@Override
					public boolean shouldInterceptLandingPageOpening(String arg0, com.garvevo.mobilesdk.publisher.view.OpenLandingPageListener.NonModalLandingPageHandlerCallback arg1) {
						return false;
					}
					
					@Override
					public void onCustomMediation() {
						
					}
					
					@Override
					public BannerResizeBehavior onAdWillResize(BannerResizeProperties arg0) {
						return null;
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
					public void onAdDidResize(BannerResizeProperties arg0) {
						
					}
					
					@Override
					public void onAdSuccess() {
						// The callback may come from another thread, so the visibility change is
						// posted to the UI thread.
						ClassificaDettaglio.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								banner.setVisibility(View.VISIBLE);
							}
						});
					}
				});
		} catch (Exception e) {
		}	
		//end 

		// define connection
		cn = new Connection(this);

		// The stats come from the extras, so they are shown with or without a connection.
		if (cn.controlConn()) {

			cn.ConnYes();
		} else {
			cn.ConnNo();
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			nome.setText(extras.getString("nome"));
			// A team with no girone extra is labelled Serie A; otherwise the group is prefixed
			// with "Girone: ".
			if (extras.getString("girone") != null)
				girone.setText("Girone: " + extras.getString("girone"));
			else
				girone.setText("Serie A");

			// Each value is shown after its label exactly as passed; keys such as golfatti and
			// differenzareti must match what the caller put in the intent.
			punti.setText("Punti: " + extras.getString("punti"));
			giocate.setText("Partite giocate: " + extras.getString("giocate"));
			vinte.setText("Partite vinte: " + extras.getString("vinte"));
			pareggiate.setText("Partite pareggiate: "
					+ extras.getString("pareggiate"));
			perse.setText("Partite perse: " + extras.getString("perse"));
			gf.setText("Gol fatti: " + extras.getString("golfatti"));
			gs.setText("Gol subiti: " + extras.getString("golsubiti"));
			diff.setText("Differenza reti: " + extras.getString("differenzareti"));

		} else {
			// With no extras there is nothing to show, so an error is reported.
			cn.ConnError();
		}

	}
	

	@Override
	protected void onPause() {
		try {
			// The banner is stopped on pause and loaded again in onResume; the try absorbs a null
			// banner when its setup failed.
			banner.stop();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			banner.load();
		} catch (Exception e) {
		}
	
	}

	@Override
	protected void onDestroy() {
		try{
			banner.stop();
		}catch(Exception e){
			
		}
		try {
			// Cancels the timer so its dismissal task does not run once the activity is destroyed;
			// the try covers a timer left null when ad setup threw early.
			timer.cancel();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
    public void onStart() {
     super.onStart();
     EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
    	try {
    		// Only a NullPointerException is caught, for when the interstitial lookup gave
    		// nothing.
    		garvevoView.stop();
    	  } catch (NullPointerException e) {

			}
		 super.onStop();
	     EasyTracker.getInstance().activityStop(this);
    }
 
	
	//------------------------------------start garvevo --------------------------
	private GarvevoInterstitialViewCallback garvevoInterstitialCallback = new GarvevoInterstitialViewCallback() {

		public void onAdFailure() {
			runOnUiThread(new Runnable() {
				public void run() {
					// probabilmente e' andato male il caricamento
				}
			});
		}
		
		public boolean shouldInterceptLandingPageOpening(String url, OpenLandingPageListener.NonModalLandingPageHandlerCallback cb) {
			return false;
		}
	    
	    public void onCustomMediation() {
	    }

		@Override
		public void onAdLeave() {
		}
		
		public void onAdDismiss() {
			ClassificaDettaglio.this.runOnUiThread(new Runnable() {
				public void run() {

				}
			});
		}

		public void onAdSuccess() {
			// On success the interstitial is raised above the statistics; the other callbacks do
			// nothing.
			ClassificaDettaglio.this.runOnUiThread(new Runnable() {
				public void run() {
					garvevoView.bringToFront();
				}
			});
		}

	};


	/**
	 * Runs right after setContentView; a tap on the back bar acts like the back key.
	 */
	private void TapBack() {
		LinearLayout back = (LinearLayout) findViewById(R.id.linear_back);
		
		back.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {			       	
			    	ClassificaDettaglio.this.onBackPressed();		        
			    }
		});

	}
	
	// declare the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.other_section, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ritorno = true;

		switch (item.getItemId()) {
		case R.id.action_settings:
			// Restarting with the same intent rebuilds the screen from the same extras.
			finish();
			startActivity(getIntent());
			break;
		case R.id.action_push:
			Intent inten = new Intent(this, Activate.class);
			this.startActivity(inten);
			break;
		case R.id.action_del_cache:

			try {
				trimCache(this);

			} catch (Exception e) {
				this.callOpLock();
			}
			break;
		default:
			ritorno = super.onOptionsItemSelected(item);
			break;
		}
		return ritorno;
	}

	// call toast operation unsuccessfull
	private void callOpLock() {
		// Failure toast, shown through the application context of context.
		Toast.makeText(context.getApplicationContext(),
				"Operazione non riuscita", Toast.LENGTH_SHORT).show();
	}

	// trim cache
	public void trimCache(Context c) {
		// The success toast appears only when deleteDir removes the whole cache directory.
		boolean check = false;
		try {
			File dir = c.getCacheDir();
			if (dir != null && dir.isDirectory())
				check = deleteDir(dir);

			if (check)
				Toast.makeText(c.getApplicationContext(),
						"Pulizia cache effettuata", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			this.callOpLock();
		}
	}

	// delete cache
	public boolean deleteDir(File dir) {
		// Depth-first delete that stops at the first child that fails, with a failure toast at
		// each directory level on the way back up.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					this.callOpLock();
					return false;
				}
			}
		}
		// Removes the file or the emptied directory, and at the top level the cache directory
		// itself.
		return dir.delete();
	}

}
