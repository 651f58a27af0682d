/*
 * Shows an AdvWebView advertisement for a host Activity at most once per "ADV" flag in the "prefs"
 * preferences. load checks the flag, creates the ad, starts processing and sets the flag to false,
 * so later calls do nothing until it is true again. startProcessADV posts a UI-thread step that
 * fetches the ad's XML, reads its opening delay, schedules the launch after that delay and starts
 * a countdown that closes the ad.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import it.lanvitec.sportal.adv.AdvWebView;

public class Load_Adv extends Activity{
	private static final String TAG = "Adv_XML";
	Activity act;
	AdvWebView myadv;
	final Context context = this;
	int delaymillisecond=0;
	/**
	 * Base close window in milliseconds; startProcessADV adds the opening delay before the
	 * countdown starts, so a 2000 ms delay gives a 20000 ms window.
	 */
	long gapTime = 18000;

	final long intervalTime = 500;
	boolean ONDEBUG = false;

	public Load_Adv(Activity myact){
		act=myact;
	}
	
	public void load(){
		SharedPreferences settings= act.getSharedPreferences("prefs", MODE_PRIVATE);
		boolean value = settings.getBoolean("ADV", true);
		if(value){
			if(ONDEBUG)Log.i(TAG,":::LA_load");
			myadv= new AdvWebView(act);
			startProcessADV();
			SharedPreferences.Editor editore2 = settings.edit();
			editore2.putBoolean("ADV", false);
			editore2.commit();
			if(ONDEBUG)Log.i(TAG,":::LA_onclose");


		}
	}

	public void controlFinishadv(){
		// Checks every 500 ms; if the ad reports it has finished, onFinish is called early.
		// flagclose makes closeLayout run once, whether reached from a tick or from the
		// countdown's end.
		CountDownTimer mCountDown = new CountDownTimer(gapTime, intervalTime) { 
			private boolean flagtimer;
			private boolean flagclose=false;
			@Override 
			public void onTick(long l) {
				if(myadv.isFinish()&&(!flagtimer)){
					flagtimer=true;
					onFinish();
				}
			} 

			@Override 
			public void onFinish() {
				if(!flagclose){
					myadv.closeLayout();
					flagclose=true;
					if(ONDEBUG)Log.i(TAG,":::LA_fincontrol");
				}
			} 

		};
		mCountDown.start();
	}

	/**
	 * Loads the adv xml on the UI thread, then schedules the adv
	 * and the control of its closing.
	 */ 
	public void startProcessADV(){
		if(ONDEBUG)Log.i(TAG,":::LA_startprocess");
		new Thread(){
			public void run(){
				runOnUiThread(new Runnable(){
					public void run(){
						Handler h = new Handler();
						h.postDelayed(new Runnable(){

							@Override
							public void run() {
								if(ONDEBUG)Log.i(TAG,":::LA_run1");
								myadv.getXml();  //xml

								if(ONDEBUG)Log.i(TAG,":::LA_run2");

								delaymillisecond=myadv.getMillisecondtoopen();
								// Adding the delay before controlFinishadv creates its countdown
								// lets the close window cover the wait before launch.
								gapTime += delaymillisecond; //ritardo 
								delayAdv();
								controlFinishadv();
							}},1);
					}});

			}
		}.start();
	}

	/**
	 * Launches the adv on the UI thread after delaymillisecond.
	 */ 
	public void delayAdv(){
		if(ONDEBUG)Log.i(TAG,":::LA_startdelayadv");
		new Thread(){
			public void run(){
				runOnUiThread(new Runnable(){
					public void run(){
						Handler h = new Handler();
						h.postDelayed(new Runnable(){

							@Override
							public void run() {
								if(ONDEBUG)Log.i(TAG,":::LA_rundelayadv1");
								myadv.LaunchAdv(false);
								if(ONDEBUG)Log.i(TAG,":::LA_rundelayadv2");
							}},delaymillisecond);
					}});

			}
		}.start();

	}
	
}
