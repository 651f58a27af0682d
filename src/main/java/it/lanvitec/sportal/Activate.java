/*
 * Lets the user pick push-notification settings and applies them through GCM: a team from a
 * 21-entry list whose first entry turns it off, one of three frequencies, a top-news flag, and a
 * switch that disables everything. Each control records its change in a field and reveals the
 * apply button. Applying saves the touched settings to the "push_notify" preferences and
 * unregisters the device. It then reads those preferences back and either re-registers with a
 * combined subscription string or stays unregistered. Timed handlers and a progress dialog cover
 * the waits, and checkonback decides whether Back leaves at once or asks for confirmation first.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import it.lanvitec.connection.Connection;

import java.util.ArrayList;

public class Activate extends Activity {

	private Spinner spinnerLocation;
	private Spinner spinnerFreq;
	private CheckBox cbdisableall;
	private CheckBox cbtopnews;
	private Context cont;
	private Button mod;
	private Connection cn;
	/**
	 * "NULL" marks a setting the user has not changed in this session; the apply handler skips
	 * saving any field still holding it, so earlier saved values survive.
	 */
	private String valSquadra="NULL";
	private String itemSquadra="NULL";
	private String valfreq="NULL";
	private String itemfreq="NULL";
	private String topnews="NULL";
	private String disableall="NULL";
	private TextView TitleBar;
	ProgressDialog progressBar;
	/**
	 * Each flag swallows the first selection callback of its spinner, so only later selections
	 * count as user changes.
	 */
	private boolean check1=true;
	private boolean check2=true;
	/**
	 * Starts true, so Back leaves normally; only the failed re-registration path in ri_iscrivi
	 * sets it false, and confirmExitNotify or a later success sets it back.
	 */
	private boolean checkonback=true;
	AsyncTask<Void, Void, Void> mRegisterTask;
	AsyncTask<Void, Void, Void> mUnRegisterTask;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prefpush_notify);
		// Kept so the anonymous listeners and runnables below can pass the activity as a Context.
		cont=this;
		
		TapBack();
		
		TitleBar = (TextView) findViewById(R.id.titleSBar);
		TitleBar.setText("Notifiche push");
		
		cn=new Connection(Activate.this);
		// Without a connection, none of the controls or listeners are wired up; the screen only
		// shows the toast in the else branch.
		if(cn.controlConn()){
			mod=(Button) findViewById(R.id.confirm_mod);
			
			///personalizza le notifiche
			final String regId = GCMRegistrar.getRegistrationId(this);
			// A non-empty registration id means GCM already holds a registration for this device,
			// so the user is told notifications are active.
			if (!regId.equals("")) {
				Toast.makeText(getBaseContext(), "Iscrizione alle notifiche attiva.",
				              Toast.LENGTH_SHORT).show();
			}
			
			spinnerLocation = (Spinner) findViewById(R.id.squadre_notify);
			// Spinner Drop down elements
			ArrayList<String> locationArray = new ArrayList<String>();
			// "Disattivo" sits at index 0, so a saved position of "0" (also the restore default)
			// selects the off entry.
			locationArray.add("Disattivo");
			locationArray.add(getResources().getString(R.string.csa1));
			locationArray.add(getResources().getString(R.string.csa2));
			locationArray.add(getResources().getString(R.string.csa3));
			locationArray.add(getResources().getString(R.string.csa4));
			locationArray.add(getResources().getString(R.string.csa5));
			locationArray.add(getResources().getString(R.string.csa6));
			locationArray.add(getResources().getString(R.string.csa7));
			locationArray.add(getResources().getString(R.string.csa8));
			locationArray.add(getResources().getString(R.string.csa9));
			locationArray.add(getResources().getString(R.string.csa10));
			locationArray.add(getResources().getString(R.string.csa11));
			locationArray.add(getResources().getString(R.string.csa12));
			locationArray.add(getResources().getString(R.string.csa13));
			locationArray.add(getResources().getString(R.string.csa14));
			locationArray.add(getResources().getString(R.string.csa15));
			locationArray.add(getResources().getString(R.string.csa16));
			locationArray.add(getResources().getString(R.string.csa17));
			locationArray.add(getResources().getString(R.string.csa18));
			locationArray.add(getResources().getString(R.string.csa19));
			locationArray.add(getResources().getString(R.string.csa20));
			// Spinner adapter
			ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locationArray);
			locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLocation.setAdapter(locationAdapter);
			spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			    @Override
			    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    	// the first call comes from the initial selection, not from the user
			    	if(check1){
			    		check1=false;
			    	}else{
			    		mod.setVisibility(View.VISIBLE);
			    		// The visible text goes to valSquadra, and the position is kept separately
			    		// as a string so it can be restored with setSelection; for example, the
			    		// third entry gives "2".
			    		valSquadra = (String) spinnerLocation.getSelectedItem();
			    		itemSquadra = String.valueOf(arg0.getSelectedItemPosition());
			    	}
			    }
			
			    @Override
			    public void onNothingSelected(AdapterView<?> arg0) {
			    	Toast.makeText(getBaseContext(), getResources().getString(R.string.element_not_sel), Toast.LENGTH_SHORT).show();
			    }
			});
			
			spinnerFreq = (Spinner) findViewById(R.id.frequency_notify);
			// Spinner Drop down elements
			ArrayList<String> freqArray = new ArrayList<String>();
			freqArray.add(getResources().getString(R.string.fr_onehour));
			freqArray.add(getResources().getString(R.string.fr_threehour));
			freqArray.add(getResources().getString(R.string.fr_oneday));
			// Spinner adapter
			ArrayAdapter<String> freqAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, freqArray);
			freqAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerFreq.setAdapter(freqAdapter);
			spinnerFreq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			    @Override
			    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    	if(check2){
			    		check2=false;
			    	}else{
			    		mod.setVisibility(View.VISIBLE);
			    		valfreq = (String) spinnerFreq.getSelectedItem();
			    		// Same scheme as the team spinner: the label is later sent as the
			    		// frequency, and the index string restores the spinner on the next visit.
			    		itemfreq = String.valueOf(arg0.getSelectedItemPosition());
			    	}
			    
			    }
			
			    @Override
			    public void onNothingSelected(AdapterView<?> arg0) {
			    	Toast.makeText(getBaseContext(), getResources().getString(R.string.element_not_sel), Toast.LENGTH_SHORT).show();
			    }
			});
			
			cbdisableall=(CheckBox) findViewById(R.id.disable_notify);
			cbtopnews=(CheckBox) findViewById(R.id.top_notify);
			cbtopnews.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// Both branches reveal the apply button, because unticking is a change too; the
				// choice is only stored when the button is pressed.
				if (cbtopnews.isChecked()) {
					mod.setVisibility(View.VISIBLE);
					topnews="yes";
				}else{
					mod.setVisibility(View.VISIBLE);
					topnews="no";
				}}
				});
			cbdisableall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// Ticking disables the other three controls, since their values are ignored while
				// everything is off; unticking enables them again.
				if (cbdisableall.isChecked()) {
					mod.setVisibility(View.VISIBLE);
					disableall="yes";
					cbtopnews.setEnabled(false);
					spinnerFreq.setEnabled(false);
					spinnerLocation.setEnabled(false);
					// Any failure to stop ServiceLive is ignored, so the checkbox still updates.
					try {
						stopService(new Intent(cont,
                                ServiceLive.class));
                    } catch (Exception ex) {
                    }
				}else{
					mod.setVisibility(View.VISIBLE);
					disableall="no";
					cbtopnews.setEnabled(true);
					spinnerFreq.setEnabled(true);
					spinnerLocation.setEnabled(true);
				}
				}
			});
			
			mod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hidden until the next change, so the same request is not sent twice by
					// repeated taps.
					mod.setVisibility(View.GONE);
					// The current id is captured before unregistering so the server-side
					// unregister in the background task uses the id that was active.
					final String regId = GCMRegistrar.getRegistrationId(cont);
					// Unregister from GCM
					mUnRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
				        protected Void doInBackground(Void... params) {
				            ServerUtilities.unregister(cont, regId); 
				            return null;
				        }

				        @Override
				        protected void onPostExecute(Void result) {
				            mUnRegisterTask = null;
				            
				        }

				    };
				    
				    mUnRegisterTask.execute(null, null, null);
					
					// Besides the server call, the device asks the Google services package to drop
					// the GCM registration, passing a PendingIntent to identify this app.
					Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
					unregIntent.putExtra("app", PendingIntent.getBroadcast(cont, 0, new Intent(), 0));
					startService(unregIntent);
					
					
					// Only touched settings are written, so the reads below see the new values
					// merged with those saved earlier.
					if(!disableall.equals("NULL")){
						SaveDataString("default",disableall);
					}
					if(!topnews.equals("NULL")){
						SaveDataString("topnews",topnews);
					}
					if(!valSquadra.equals("NULL")){
						SaveDataString("squadre",valSquadra);
					}
					if(!itemSquadra.equals("NULL")){
						SaveDataString("squadreItem",itemSquadra);
					}
					if(!valfreq.equals("NULL")){
						SaveDataString("freq",valfreq);
					}
					if(!itemfreq.equals("NULL")){
						SaveDataString("freqItem",itemfreq);
					}
					
					// The subscription string is built as "default|", then "topnews|" if top news
					// is wanted, then the team label; for example, top news on and team label T
					// gives "default|topnews|T".
					String param_default="default|";
					String param_top="";
					// "1 ora" is used when no frequency was ever saved.
					String frequency=GetDataString("freq","1 ora");
					String valuesquadra=GetDataString("squadre","NULL");
					final String mexuser = "Notifiche attive";
					Connection newcn=new Connection(cont);
					if(newcn.controlConn()){
						// A missing "default" key counts as "yes", so on a fresh install with the
						// switch untouched, applying leads to disiscrivi rather than a
						// subscription.
						if(!GetDataString("default","yes").equals("yes")){
							if(GetDataString("topnews","yes").equals("yes")){
								param_top="topnews|";
							}
							final String newregId = GCMRegistrar.getRegistrationId(cont);
							// If no team was ever saved, the string ends in the literal "NULL",
							// e.g. "default|NULL".
							ri_iscrivi(param_default+param_top+valuesquadra,frequency,newregId,mexuser);
						}else{
							final String newregId = GCMRegistrar.getRegistrationId(cont);
							disiscrivi(newregId);
						}
					}else{
						Toast.makeText(cont, "Problemi di connessione, riprovare più tardi",
			                    Toast.LENGTH_LONG).show();
					}
					
					}
				});
			
			
			// Restores the saved state. With nothing saved, disable-all is ticked and the other
			// controls are disabled.
			if(GetDataString("default","yes").equals("yes")){
				cbdisableall.setChecked(true);
				cbtopnews.setEnabled(false);
				spinnerFreq.setEnabled(false);
				spinnerLocation.setEnabled(false);
			}else{
				cbdisableall.setChecked(false);
			}
			
			if(GetDataString("topnews","yes").equals("yes"))
				cbtopnews.setChecked(true);
			else
				cbtopnews.setChecked(false);
			
			// The saved positions are strings from getSelectedItemPosition; Integer.valueOf turns
			// them back into indexes, and "0" is used when none was saved.
			spinnerLocation.setSelection(Integer.valueOf(GetDataString("squadreItem","0")));
			spinnerFreq.setSelection(Integer.valueOf(GetDataString("freqItem","0")));
		}else{
			Toast.makeText(cont, "Verifica la connessione internet per continuare!",
                    Toast.LENGTH_LONG).show();
			// The connection failure is reported to the user before handing over to the Connection
			// helper.
			cn.ConnNo();
		}
		
}
	
	/**
	 * commit writes synchronously, so a GetDataString call right after sees the value.
	 */
	private void SaveDataString(String type, String value){
		SharedPreferences settings = getSharedPreferences("push_notify", MODE_PRIVATE);
		SharedPreferences.Editor editore=settings.edit();
		editore.putString(type,value);
		editore.commit();	
	}
	
	/**
	 * All settings on this screen share the "push_notify" file; the default is returned when the
	 * key was never written.
	 */
	private String GetDataString(String type, String valuedefault){
		SharedPreferences settings = getSharedPreferences("push_notify", MODE_PRIVATE);
		return settings.getString(type,valuedefault);
	}
	
	/**
	 * Runs the same unregister pair as the apply button, then registers again after a delay. The
	 * subscription string and frequency are handed over through the "typeNotify" preferences
	 * rather than passed to GCMRegistrar directly.
	 */
	private void ri_iscrivi(final String Typeof_isc, final String freq, final String regId,final String mexuser){
		//occorre prima disabilitare il device e poi riabilitarlo
		launchRingDialog();
		mUnRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
	        protected Void doInBackground(Void... params) {
	            ServerUtilities.unregister(cont, regId); 
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	            mUnRegisterTask = null;
	            
	        }

	    };
	    
	    mUnRegisterTask.execute(null, null, null);
		
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(cont, 0, new Intent(), 0));
		startService(unregIntent);
		
		
		// Both checks run before the receiver is registered and before GCMRegistrar.register is
		// called.
		GCMRegistrar.checkDevice(cont);
		GCMRegistrar.checkManifest(cont);
		// This receiver is registered only here, which is why onDestroy wraps its unregistration
		// in a try.
		registerReceiver(mHandleMessageReceiver,new IntentFilter("it.lanvitec.sportal.DISPLAY_MESSAGE"));
		Handler handler =new Handler();
		// Timeline: the first dialog closes at about 2500 ms, this check runs at 3500 ms, and on
		// success a second dialog runs until about 6000 ms with the toast at 5500 ms.
		handler.postDelayed(new Runnable() {
		      	public void run() {
		      		// The id is read after the delay, once GCM has had time to confirm the
		      		// unregistration. An empty id leads to a new registration. Otherwise the error
		      		// path keeps the user on this screen.
		      		if(GCMRegistrar.getRegistrationId(cont).equals("")){
		      			// Stored before register is called, so whatever consumes the registration
		      			// result can read the chosen subscription and frequency.
		      			SharedPreferences settings = getSharedPreferences("typeNotify", MODE_PRIVATE);
						SharedPreferences.Editor editor=settings.edit();
						editor.putString("param1",Typeof_isc);
						editor.putString("param2",freq);
						editor.commit();	
		      			GCMRegistrar.register(cont, "YOUR_GCM_SENDER_ID");
		      			launchRingDialog();
		      			Handler mexhandler =new Handler();
		      			mexhandler.postDelayed(new Runnable() {
		      				public void run() {
		      					checkonback=true;
		      					Toast.makeText(cont, mexuser,
		      							Toast.LENGTH_LONG).show();
		      				}
	      					}, 2000);
		      		}else{
		      			// Blocking Back here makes onBackPressed show the warning dialog until the
		      			// user retries or chooses to leave anyway.
		      			checkonback=false;
		      			Toast.makeText(cont, "Si è verificato un errore, \npremere applica modifiche per ritentare.",
                                Toast.LENGTH_LONG).show();
		      			mod.setVisibility(View.VISIBLE);
		      		}
		      				
		    		}
			}, 3500);
	}
	
	/**
	 * Only unregisters, with the same server call and Google services intent as above; the toast
	 * after 2500 ms assumes success and does not check the registration id.
	 */
	private void disiscrivi(final String regId){
		mUnRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
	        protected Void doInBackground(Void... params) {
	            ServerUtilities.unregister(cont, regId); 
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	            mUnRegisterTask = null;
	            
	        }

	    };
	    
	    mUnRegisterTask.execute(null,null,null);
		
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(cont, 0, new Intent(), 0));
		startService(unregIntent);
		
		launchRingDialog();
		Handler handler =new Handler();
		// Fires together with the end of the progress dialog started just above, since both use
		// 2500 ms.
		handler.postDelayed(new Runnable() {
		      	public void run() {
		      		checkonback=true;
		      		Toast.makeText(cont, "Sei stato correttamente disiscritto!",
                               Toast.LENGTH_LONG).show();
		      	}
			}, 2500);
	}
	
	/**
	 * On a "DISPLAY_MESSAGE" broadcast it only acquires and then releases the wake lock; the
	 * intent's contents are not read.
	 */
	private final BroadcastReceiver mHandleMessageReceiver =
		    new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {
		            // Waking up mobile if it is sleeping
		            WakeLocker.acquire(getApplicationContext());
		            
		            // Releasing wake lock
		            WakeLocker.release();
		        }
		    };
	
	
	/**
	 * mRegisterTask is cancelled only when set. The receiver and GCMRegistrar cleanup share one
	 * try, so an exception from either is swallowed and super.onDestroy still runs.
	 */
	protected void onDestroy() {
		 if (mRegisterTask != null) {
		        mRegisterTask.cancel(true);
		    }
	    try {
	        // unregisterReceiver throws if ri_iscrivi never registered the receiver during this
	        // activity's life.
	        unregisterReceiver(mHandleMessageReceiver);
	        GCMRegistrar.onDestroy(this);
	    } catch (Exception e) {
	    }
	    super.onDestroy();
	}
	
	/**
	 * The custom back area goes through onBackPressed, so it obeys the same checkonback rule as
	 * the hardware Back key.
	 */
	private void TapBack(){
		LinearLayout back=(LinearLayout) findViewById(R.id.linear_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			});
	}
	
	@Override
	public void onBackPressed() {
			// When false, leaving is deferred to the dialog, whose "Chiudi comunque" button sets
			// the flag and calls this method again.
			if(checkonback){
	  	      super.onBackPressed();
			}else{
				 confirmExitNotify();
			}
	}
	
	/**
	 * Shows a modal, non-cancelable, indeterminate dialog and closes it from a separate thread
	 * after 2500 ms whatever the request's outcome; it only covers the wait and does not track the
	 * GCM calls.
	 */
	public void launchRingDialog() {
	    final ProgressDialog ringProgressDialog= ProgressDialog.show(this, "Attendere...", "Conferma della richiesta in corso...", true);
	    ringProgressDialog.setCancelable(false);
	    new Thread(new Runnable() {
	        public void run() {
	            try {
	                Thread.sleep(2500);
	            } catch (Exception e) {
				}
	          // dismiss the progressdialog
	           ringProgressDialog.dismiss();
	        }
	    }).start();
	    
	}
	
	/**
	 * Warns that changes are not applied unless the apply button is pressed. "Torna" only closes
	 * the dialog, while "Chiudi comunque" leaves the screen.
	 */
	public void confirmExitNotify(){
		final Dialog dialog = new Dialog(cont);
		dialog.setContentView(R.layout.custon_dialog_notify);
		dialog.setTitle("Notifiche Push - Attenzione!");

		
		TextView ca = (TextView) dialog.findViewById(R.id.testoDialogNotify);
		ca.setText("Occorre premere \"applica modifiche\" altrimenti non sarai correttamente iscritto alle notifiche");
		

		// set the custom dialog components - text, image and button
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		image.setMaxWidth(5);
		Button dialogButtonCanc = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setText("Torna");
		dialogButtonCanc.setText("Chiudi comunque");
		// if button is clicked, close the custom dialog
		dialogButtonCanc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before onBackPressed is called, otherwise the call would
				// open this dialog again instead of finishing.
				checkonback=true;
				dialog.dismiss();
			    onBackPressed();
			}
		});
		
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without touching checkonback leaves Back blocked, so the user stays on
				// the screen and can press apply.
				dialog.dismiss();
			}
		});

		dialog.show();
		
	}

}
