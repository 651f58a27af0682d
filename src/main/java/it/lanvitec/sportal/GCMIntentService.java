/*
 * Handles GCM callbacks: registration sends two stored parameters with the id to ServerUtilities,
 * and unregistration forwards the id. An incoming message whose title differs from the last stored
 * one is broadcast to the UI and shown as a notification with a large icon downloaded from the
 * message link. Its fields are saved to preferences, and tapping it opens Notify or SearchArticle
 * depending on the message type.
 */
package it.lanvitec.sportal;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIntentService extends GCMBaseIntentService {

	private String param = "";
	private String freq = "";

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	public void paramType(String type) {
		this.param = type;
	}

	public void paramFreq(String freq) {
		this.freq = freq;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		SharedPreferences settings = getSharedPreferences(CommonUtilities.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing preference yields the literal string "NULL", not null, and that text is what
		// gets sent.
		paramType(settings.getString("param1","NULL"));
		paramFreq(settings.getString("param2","NULL"));

		ServerUtilities.register(context, registrationId, param, freq);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The extra named price carries the notification title, text the body, link the image
		// address and type the target selector.
		String message = intent.getExtras().getString("price");
		String desc = intent.getExtras().getString("text");
		String link = intent.getExtras().getString("link");
		String type = intent.getExtras().getString("type");	

		SharedPreferences pref = context.getSharedPreferences(CommonUtilities.PREFS_GENERAL, Context.MODE_PRIVATE);
		if (pref!=null){
			String checkoldmsg = pref.getString("mytitlemessage", "");	
			// Deduplicates on title alone: generateNotification saves each shown title, so a
			// repeat with the same title is dropped even if its text differs.
			if (!message.equals(checkoldmsg)){
				CommonUtilities.displayMessage(context, message);
				// notifies user
				generateNotification(context, message, desc, link, type);
			}
		}else{
			CommonUtilities.displayMessage(context, message);
			// notifies user
			generateNotification(context, message, desc, link, type);

		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {
	}


	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}


	private static void generateNotification(Context context, String message, String testo, String link, String type) {
		// The image is downloaded here, so the notification appears only after the fetch finishes
		// or falls back to the launcher icon.
		Bitmap icon = getImageBitmap(context, link);
		int smallicon = R.drawable.small_notifyicon;

		long when = System.currentTimeMillis();

		// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
		long[] vibrate = {0,100,200,300};

		String title = context.getString(R.string.app_name);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder notification =  new NotificationCompat.Builder(context)
		.setContentTitle(title)
		.setContentText(message)
		.setAutoCancel(true)
		.setLargeIcon(icon)
		.setWhen(when)	
		.setSmallIcon(smallicon);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		// Both default to true when the user has never changed these settings.
		boolean mysound = sharedPrefs.getBoolean("notifications_new_message", true);
		boolean myvibrate = sharedPrefs.getBoolean("notifications_new_message_vibrate", true);
		if (myvibrate) notification.setVibrate(vibrate);

		if (mysound) notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_custom)); 


		notification.setTicker(message);


		// mytitlemessage saved here is what onMessage checks for duplicates; commit writes
		// synchronously before the intent is built.
		SharedPreferences pref = context.getSharedPreferences(CommonUtilities.PREFS_GENERAL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("mytypemessage", type);
		editor.putString("mytitlemessage", message);
		editor.putString("mytext", testo);
		editor.putString("mylink", link);

		editor.commit();

		Intent notificationIntent;
		// Substring test: any type containing "info", such as "info_x", opens Notify; all others
		// open SearchArticle.
		if (type.contains("info")){
			notificationIntent = new Intent(context, Notify.class);
		}else{
			notificationIntent = new Intent(context, SearchArticle.class);
		}	

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Each notification gets its own one-shot intent (request code from its time), so tapping
		// one leaves the others working.
		PendingIntent intent =
				PendingIntent.getActivity(context, (int) when, notificationIntent,PendingIntent.FLAG_ONE_SHOT);


		notification.setContentIntent(intent);

		// Millisecond time cast to int gives each notification its own id, so earlier ones are not
		// replaced; two in the same millisecond would share one.
		int not_nu = (int) System.currentTimeMillis();
		notificationManager.notify(not_nu, notification.build());
	}


	/**
	 * Decodes the downloaded image subsampled (inSampleSize 3), then crops 30 pixels off the left
	 * and one off the right: a 200-wide bitmap keeps x 30 to 198, 169 wide. Any failure, including
	 * a null decode or a width of 31 or less, returns the launcher icon instead.
	 */
	public static Bitmap getImageBitmap(Context context, String src){

		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			BitmapFactory.Options imageOpts = new BitmapFactory.Options();

			imageOpts.inTempStorage = new byte[800];

			imageOpts.inPurgeable = true;
			imageOpts.inSampleSize=3;

			Bitmap orig = BitmapFactory.decodeStream(input, null, imageOpts);
			input.close();
			connection.disconnect();
			return Bitmap.createBitmap(orig, 30, 0, orig.getWidth()-31, orig.getHeight());

		} catch (Exception e) {
			e.printStackTrace();


			return BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
		}
	}


}
