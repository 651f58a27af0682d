/*
 * Shows a league standings list read from the feed named by the "classifica" extra, with an
 * interstitial and a bottom banner ad around it. onCreate sets the title, configures both ads,
 * checks the connection, and, when the title names Champions or Mondiali, switches to the group
 * row layout and fills the striping map before calling setadapter. setadapter parses the feed on a
 * worker thread into one map per row, keyed by the tag constants, and then on the UI thread binds
 * myAdapter and the item click listener. The champions flag, row layout and map are set before
 * setadapter starts and are then read by both threads and by getView. The options menu reloads the
 * screen, opens Activate, or empties the app cache.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import it.lanvitec.sportal.classificaFeedCL.RssReaderClassifica;
import it.lanvitec.sportal.classificaFeedCL.RssItemClassifica;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Classifica extends Activity {

	/**
	 * Built in onCreate; its controlConn result decides whether the feed is loaded at all, and it
	 * is also used to report errors from the UI thread.
	 */
	private Connection cn;
	/**
	 * Loading overlay; hidden on every exit path of onCreate and after the adapter step, whether
	 * it succeeded or not.
	 */
	private FrameLayout Loading;
	private TextView TitleBar;
	private ListView itcItems;
	/**
	 * Feed location handed to the reader; set from the "classifica" extra before setadapter reads
	 * it on the worker thread.
	 */
	public String XmlFile = "";
	public final int Layer = R.id.list;
	/**
	 * Row layout used both by the SimpleAdapter constructor and by the inflate in getView, so
	 * switching it in onCreate changes both.
	 */
	private int list = R.layout.list_row_classifica;
	private Context mycx;
	private Activity myact;
	/**
	 * mycx, myact and parent all hold this activity, so that anonymous classes and the worker
	 * thread can reach it.
	 */
	private Classifica parent;
	
	/**
	 * Keys shared by the row maps built in setadapter and the lookups in getView; both sides must
	 * use the same names.
	 */
	public final String tagpos = "pos";
	public final String taggiocate = "giocate";
	public final String tagpunti = "punti";
	public final String tagname = "nome";
	public final String taggirone= "girone";
	
	/**
	 * Set only for tournament titles; it picks the column set, which header is hidden, the
	 * listener variant and the background rule in getView.
	 */
	private boolean champions = false;
	
	/**
	 * Row position to background choice (true means the main drawable); filled only in champions
	 * mode, so that each group of four rows shares one shade.
	 */
	private SparseBooleanArray map = new SparseBooleanArray();
	
	
    // new garvevo library.
	private GarvevoInterstitialView garvevoView;
	private GarvevoBannerView banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifica);

        // apply click on title Bar.
        this.TapBack();
        
		Loading = (FrameLayout) findViewById(R.id.layerload);
		mycx = this;
		myact = this;
		parent = this;
		

		TitleBar = (TextView) findViewById(R.id.titleSBar);

		TitleBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		//garvevo interstitial
		try {
			// Ad setup sits in a try: any exception, such as a NumberFormatException from parsing
			// the id strings, silently skips the rest of this block so the standings still load.
			garvevoView = (GarvevoInterstitialView) findViewById(R.id.ad_interstitial);
			GarvevoAdConfiguration garvevoAdConfiguration = new GarvevoAdConfiguration(getResources().getString(R.string.ad_configuration));
			garvevoAdConfiguration.setAlias(getResources().getString(R.string.alias_interstitial));
			garvevoAdConfiguration.setDomain(getResources().getString(R.string.domain));
			garvevoAdConfiguration.setNetworkId(Integer.valueOf(getResources().getString(R.string.networkid)));
			garvevoAdConfiguration.setSubnetworkId(Integer.valueOf(getResources().getString(R.string.subnetworkdid)));
			garvevoView.setAdConfiguration(garvevoAdConfiguration);
			garvevoView.setViewCallback(garvevoInterstitialCallback);
	    	garvevoView.load();
	    	// After time_delay_close milliseconds the interstitial is dismissed, whether or not an
	    	// ad was shown.
	    	Timer timer = new Timer();
	        timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	            	// The Timer runs on its own thread: the view is dismissed on the UI thread.
	            	runOnUiThread(new Runnable() {
	            		public void run() {
	            			garvevoView.dismiss();
	            		}
	            	});
	            }
	        }, Integer.valueOf(getResources().getString(R.string.time_delay_close)));
		} catch (Exception e) {
		}
		// end of garvevo implementation.
		
		try {
			// Of this banner's callbacks, only onAdSuccess does anything; it shows the banner once
			// an ad has loaded.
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
						// The SDK callback may arrive off the UI thread, so the visibility change
						// is posted.
						Classifica.this.runOnUiThread(new Runnable() {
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

		//define connessione
		cn = new Connection(this);
		// Extras are read and the feed loaded only with a connection; otherwise the overlay is
		// hidden and nothing is fetched.
		if (cn.controlConn()) {

			cn.ConnYes();
			// Recupero il parametro per la definizione del FEED
			Bundle extras = getIntent().getExtras();
			if (extras != null) {

				// A missing "classifica" extra leaves XmlFile unchanged.
				String valxml = extras.getString("classifica");
				if (valxml != null) {
					XmlFile = valxml;
				}

				String val = extras.getString("nameview");
				// A missing title becomes empty, so the contains checks below never run on null.
				if (val == null)
					val = "";

				TitleBar.setText(val);
			
				// se sono i mondiali creo un array di cui 
				// seleziono i campi di ogni riga per definire l'alternanza
				if (val.contains("Champions") || val.contains("Mondiali")) {
					boolean check = true;
					// The outer test runs only between groups of four, so i takes 0, 4, … 32 and
					// the last group fills 32–35: 36 entries in all, with 0–3 true, 4–7 false,
					// 8–11 true and so on. check flips only after the fourth row of a group has
					// been stored. Positions from 36 on are absent and read as false.
					for (int i = 0; i <= 32;) {
						for (int f = 0; f <= 3; f++) {
							map.put(i, check);
							if (f == 3) {
								if (!check)
									check = true;
								else
									check = false;
							}
							i++;
						}
					}

					// Set before setadapter so that the adapter and getView both inflate the group
					// layout.
					list = R.layout.list_row_classifica_cl;
					champions = true;
				}

				// imposto il reader
				this.setadapter();

			} else {
				// The intent carried no extras: an error is reported and the overlay is cleared.
				cn.ConnError();
				Loading.setVisibility(View.GONE);
			}
		} else {
			cn.ConnNo();
			Loading.setVisibility(View.GONE);
		}

	}

	/**
	 * Fetches and parses the feed off the UI thread, because the reader is built from XmlFile
	 * inside run, then posts the binding of adapter and listener back to the UI thread.
	 */
	public void setadapter() {
		new Thread(new Runnable() {

			// Fields of the runnable, so the UI-thread block below can reach the adapter and
			// reader built here.
			myAdapter adapter;
			RssReaderClassifica rssReader;
			it.lanvitec.sportal.classificaFeedCL.RssReaderClassifica rssReader_cl;
			List<Map<String, String>> data;
			@Override
			public void run() {
				// eseguo l'adapter nel tread
				try {
					data = new ArrayList<Map<String, String>>();
					// Both branches build the same reader class; the champions branch adds the
					// girone column and maps five columns instead of four.
					if (champions) {
						rssReader_cl = new it.lanvitec.sportal.classificaFeedCL.RssReaderClassifica(
								XmlFile);

						for (RssItemClassifica item : rssReader_cl.getItems()) {

							Map<String, String> datum = new HashMap<String, String>();

							datum.put(tagpos, item.getPos());
							datum.put(tagname, item.getName());
							datum.put(tagpunti, item.getPunti());
							datum.put(taggiocate, item.getGiocate());
							datum.put(taggirone, item.getGirone());

							data.add(datum);

						}

						// The from and to arrays pair up by index: tagpos with txtpos_clas,
						// tagname with txtname_clas, and so on.
						adapter = new myAdapter(parent.getBaseContext(), data,
								list, new String[] {
										tagpos,
										tagname,
										taggiocate,
										tagpunti,
										taggirone },
								new int[] { R.id.txtpos_clas,
										R.id.txtname_clas,
										R.id.txtpartite_clas,
										R.id.txtpunti_clas,
										R.id.txt_girone_clas });
					} else {
							rssReader = new RssReaderClassifica(
									XmlFile);
						

						for (it.lanvitec.sportal.classificaFeedCL.RssItemClassifica item : rssReader
								.getItems()) {

							Map<String, String> datum = new HashMap<String, String>();

							datum.put(tagpos, item.getPos());
							datum.put(tagname, item.getName());
							datum.put(tagpunti, item.getPunti());
							datum.put(taggiocate, item.getGiocate());

							data.add(datum);

						}

						// Four columns: no girone in the standard table.
						adapter = new myAdapter(parent.getBaseContext(), data,
								list, new String[] {
										tagpos,
										tagname,
										taggiocate,
										tagpunti },
								new int[] { R.id.txtpos_clas,
										R.id.txtname_clas,
										R.id.txtpartite_clas,
										R.id.txtpunti_clas });
					}
				} catch (Exception e) {
				}

				// Runs after the try above even if parsing threw, so the overlay is always
				// cleared.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							Loading.setVisibility(View.GONE);
							// Views are touched only here, on the UI thread: the other mode's header is hidden.
							findViewById(champions ? R.id.detail_top : R.id.detail_top_cl).setVisibility(View.GONE);

							itcItems = (ListView) findViewById(Layer);
							itcItems.setAdapter(adapter);
							// The listener gets the reader's own item list; the champions variant
							// also passes true.
							if (champions)
								itcItems.setOnItemClickListener(new ListListener_Classifica(
										rssReader_cl.getItems(), true, myact));
							else
								itcItems.setOnItemClickListener(new ListListener_Classifica(
										rssReader.getItems(), myact));
						} catch (Exception e) {
							// Any failure here, for example a reader left null after a parse
							// error, clears the overlay and reports a connection error; since this
							// already runs on the UI thread, the nested post only queues that
							// report.
							Loading.setVisibility(View.GONE);
							parent.runOnUiThread(new Runnable() {
								
								@Override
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
	
	@Override
	protected void onPause() {
		// The banner is stopped on pause and loaded again in onResume; the try absorbs failures
		// such as the banner being null after its setup failed.
		try {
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
		try {
	    	  banner.stop();
	    	} catch (Exception e) {
	    	
			}		
	        super.onDestroy();
	}
	
	@Override
    public void onStart() {
     super.onStart();
     // Analytics start and stop are paired with onStart and onStop.
     EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
    	try {
    	  // Only a NullPointerException is caught, for when the interstitial lookup gave nothing.
    	  garvevoView.stop();
    	} catch (NullPointerException e) {

		}
    	
		 super.onStop();
	     EasyTracker.getInstance().activityStop(this);
    }
 	
    
    /**
     * Fills every row view itself instead of relying on SimpleAdapter's binding, and picks each
     * row's background from its position.
     */
    private class myAdapter extends SimpleAdapter {

		public myAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated from the current row layout without
			// a parent.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(list, null);

			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);

			FrameLayout row = (FrameLayout) convertView
					.findViewById(R.id.thumbnail);

			// setto il girone
			if (champions) {
				TextView girone = (TextView) convertView
						.findViewById(R.id.txtgirone_clas);
				girone.setText((String) data.get(taggirone));
				if(map.get(position))
					row.setBackgroundResource(R.drawable.sel_classifica);
				else
					row.setBackgroundResource(R.drawable.sel_classifica_alt);
			} else {
				if(position % 2 == 0)
					row.setBackgroundResource(R.drawable.sel_classifica);
				else
					row.setBackgroundResource(R.drawable.sel_classifica_alt);
			}

			TextView punti = (TextView) convertView.findViewById(R.id.txtpunti_clas);
			TextView nome = (TextView) convertView.findViewById(R.id.txtname_clas);
			TextView pos = (TextView) convertView.findViewById(R.id.txtpos_clas);
			TextView giocate = (TextView) convertView.findViewById(R.id.txtpartite_clas);

			punti.setText((String) data.get(tagpunti));
			// Position gets a degree sign, e.g. "3" becomes "3°".
			pos.setText((String) data.get(tagpos) + "°");
			nome.setText((String) data.get(tagname));
			giocate.setText((String) data.get(taggiocate));

			return convertView;
		}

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
			Classifica.this.runOnUiThread(new Runnable() {
				public void run() {

				}
			});
		}

		// On success the interstitial is brought to the front so it sits above the list; the other
		// callbacks do nothing.
		public void onAdSuccess() {
			Classifica.this.runOnUiThread(new Runnable() {
				public void run() {
					garvevoView.bringToFront();
				}
			});
		}

	};

	

	/**
	 * Needs the content view, so it runs first in onCreate after setContentView; a tap on the back
	 * bar acts like the back key.
	 */
	private void TapBack() {
		LinearLayout back = (LinearLayout) findViewById(R.id.linear_back);
		
		back.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {			       	
			    	Classifica.this.onBackPressed();		        
			    }
		});

	}
	
	// declare the menu
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			this.getMenuInflater().inflate(R.menu.other_section, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Stays true for the three items handled here; anything else gets super's answer.
			boolean ritorno = true;

			switch (item.getItemId()) {
			case R.id.action_settings:
				// Finishing and restarting with the same intent re-creates the screen with the
				// same extras, so the feed is fetched again.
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
			// Failure toast, shown through the application context of mycx.
			Toast.makeText(mycx.getApplicationContext(),
					"Operazione non riuscita", Toast.LENGTH_SHORT).show();
		}

		// trim cache
		public void trimCache(Context c) {
			// The success toast appears only if the whole cache directory was removed; a failure
			// inside deleteDir leaves check false.
			boolean check = false;
			try {
				File dir = c.getCacheDir();
				if (dir != null && dir.isDirectory())
					check = deleteDir(dir);

				if (check)
					Toast.makeText(
							mycx.getApplicationContext(),
							"Pulizia cache effettuata", Toast.LENGTH_SHORT)
							.show();

			} catch (Exception e) {
				this.callOpLock();
			}
		}

		// delete cache
		public boolean deleteDir(File dir) {
			// Deletes depth-first and stops at the first child that cannot be removed. Each
			// directory level on the way up also shows the failure toast: a stuck file in
			// cache/a/b gives three toasts, from b, a and the cache root.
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
			// Removes the file or the now-empty directory, at the top level the cache directory
			// itself.
			return dir.delete();
		}

}
