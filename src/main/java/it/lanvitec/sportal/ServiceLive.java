/*
 * Polls a live-match feed and posts a notification for each new event. onStartCommand schedules
 * one Runnable on a Handler, and that Runnable posts itself again every 35 seconds. It calls
 * readLive only while the connection check passes. readLive reads the match name, last event code
 * and end time from the "typeLive" preferences, fetches the feed and notifies. It then writes the
 * new event code back, so the next request carries it. Past the end time the preferences are reset
 * and the service asks to stop; onDestroy also removes the callback and resets them.
 */
package it.lanvitec.sportal;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import it.lanvitec.connection.Connection;
import it.lanvitec.sportal.liveFeed.RssItem;
import it.lanvitec.sportal.liveFeed.RssReader;

@SuppressLint("WorldWriteableFiles")
public class ServiceLive extends Service {
	
	private static final String TAG = "LiveService_Sportal";
	private Connection con;
	  
	private Handler handler = new Handler();
	/**
	 * The repost happens even when the connection check fails, so polling resumes by itself once
	 * the check passes again.
	 */
	private Runnable runnable = new Runnable() {
	   public void run() {
		   if(con.controlConn())
		   {
			   	readLive();
		   }
	   handler.postDelayed(this, 35000);
	   }
	};
	
	@SuppressLint("WorldWriteableFiles")
	private void readLive(){
		
		SharedPreferences prefert = getSharedPreferences("typeLive", Context.MODE_PRIVATE);
		String partitalive = prefert.getString("param_partita", "");
		// param_num defaults to "0", so the first request for a match sends codice=0; after each
		// notification it holds the last event's num.
		String numpartitalive = prefert.getString("param_num", "0");
		// The match name is percent-encoded for the query string.
		partitalive = Uri.encode(partitalive);
		// For example, partita "A vs B" with param_num "7" gives a URL ending in
		// ?partita=A%20vs%20B&codice=7.
		String XmlFile = CommonUtilities.LIVE_NOTIFY_URL.concat("?partita=" + partitalive + "&codice=" + numpartitalive);
		String testo="";
        String time="0";
		String num="";
		boolean send = false;
		try {
			String finish = prefert.getString("param_finish", "");
		    // An empty or non-numeric param_finish makes parseLong throw, and the catch sets send
		    // to false, so that poll posts nothing.
		    long checkfinish = Long.parseLong(finish);
		    long nowmillis = System.currentTimeMillis();
		    // stopSelf does not return from this method, so this poll still fetches the feed after
		    // the reset.
		    if(nowmillis >= checkfinish)
			{
				SharedPreferences preferences = getSharedPreferences("typeLive", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("servicelive", true);
				editor.putString("param_num", "0");
				editor.putString("param_partita", "");
				editor.putString("param_finish", "");
				editor.commit();
				stopSelf();
			}
			RssReader rssReader = new RssReader(XmlFile);
			// Each item overwrites the three values, so only the feed's last item counts. An empty
			// feed leaves them empty, and then nothing is sent.
			for (RssItem item : rssReader.getItems()) {
				testo 		= item.getText();
		        num			= item.getNum();
		        time		= item.getTime();
			}
			if( !"".equals(num) && !"".equals(time) && !"".equals(testo))
				send = true;
			else
				send = false;
		} catch (Exception e) {
			Log.e(TAG, "Error get feed :::: " + e);
			send = false;
		}

		if(send)
		{
		    try {
		    		// The event code is stored before the notification is built, so it stays saved
		    		// even if posting fails below.
		    		SharedPreferences.Editor editore = prefert.edit();
		    		editore.putString("param_num", num);
					editore.commit();
		    	   String message_notification 	= 	"Live Sportal";
		    	   // For example, time "45" and text "Goal" give '45 - Goal.
		    	   String message_text 			= 	"'" + time + " - " + testo;         
		    	   int icon						= 	R.drawable.small_notifyicon;
			       Bitmap largeicon				=	BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			       long when 					= 	System.currentTimeMillis(); 
			       long[] vibrate 				= 	{0, 100, 200, 300};  
			       NotificationManager nm 		= 	(NotificationManager)getSystemService(NOTIFICATION_SERVICE);  
				   NotificationCompat.Builder notification	=	new NotificationCompat.Builder(this)
																.setContentTitle(message_notification)
																.setContentText(message_text)
																.setAutoCancel(true)
																.setLargeIcon(largeicon)
																.setWhen(when)
																.setSmallIcon(icon);
					
					SharedPreferences userpref 	= 	PreferenceManager.getDefaultSharedPreferences(this);
					// Both sound and vibration are on when the user has never changed these
					// settings.
					boolean mysound				=	userpref.getBoolean("notifications_new_message", true);
					boolean myvibrate			=	userpref.getBoolean("notifications_new_message_vibrate", true);
					if(myvibrate)
						notification.setVibrate(vibrate);
					if(mysound)
						notification.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.push_custom));
					notification.setTicker(message_text);
					//intent
					Intent notificationIntent = new Intent(this, Live.class);
					notificationIntent.putExtra("fromNotify", true);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// FLAG_ONE_SHOT lets this PendingIntent fire only once; the request code gives
					// each event time its own, so tapping one notification leaves the others working.
					PendingIntent intent = PendingIntent.getActivity(this, time.hashCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);		    	
					notification.setContentIntent(intent);  
					// The id comes from the event time text, so a time such as "45+2" is notified
					// too, and events with the same time replace each other's notification.
					nm.notify(time.hashCode(), notification.build());
				}catch(Exception error){
					Log.e(TAG, "Error!" + error);
				}
			}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		con = new Connection(ServiceLive.this);
		ComponentName receiver = new ComponentName(this, ServiceLive.class);
	    PackageManager pm = getPackageManager();
	    // Sets this service component back to its manifest-declared enabled state without killing
	    // the app.
	    pm.setComponentEnabledSetting(receiver, 
	        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 
	        PackageManager.DONT_KILL_APP);
	}

	@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
	    try {
	       // A later start restarts the one polling loop instead of queuing another copy.
	       handler.removeCallbacks(runnable);
	       handler.postDelayed(runnable, 500);
	    }catch(Exception e){
	       Log.e(TAG, "Error!" + e);
	    }
		// START_STICKY lets the system recreate the service after killing it; the intent is not
		// read here, so a null one is harmless.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
	    try 
	    {
	        handler.removeCallbacks(runnable);
			SharedPreferences preferences = getSharedPreferences("typeLive", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Same reset as in readLive, except param_finish keeps its value.
			editor.putBoolean("servicelive", true);
			editor.putString("param_num", "0");
			editor.putString("param_partita", "");
			editor.commit();
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "Error!" + e);
		}
	}
	
	@Override
	public void onLowMemory() 
	{
		ComponentName receiver = new ComponentName(this, ServiceLive.class);
	    PackageManager pm = getPackageManager();
	    pm.setComponentEnabledSetting(receiver, 
	        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 
	          PackageManager.DONT_KILL_APP);
	}
}
