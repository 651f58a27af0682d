/*
 * Collects the app's fixed configuration: server endpoints derived from one base address,
 * share-link prefixes, preference file names and intent keys, plus one helper that broadcasts a
 * text message for the UI to show.
 */
package it.lanvitec.sportal;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	// give your server registration url here
	public static final String IP_SERVER = "http://app.newsfeed.example";
	/**
	 * Every endpoint below that is built with concat hangs off this prefix, so changing IP_SERVER
	 * moves all of them at once.
	 */
	public static final String PATH_SERVER = IP_SERVER + "/android";
	
	public static final String SERVER_URL = PATH_SERVER.concat("/notify");
	public static final String URLADV = PATH_SERVER.concat("/adv/advertise_v2.xml");
	public static final String URLFEEDCREDITS = PATH_SERVER.concat("/xml/credits.xml");
	public static final String URLCREDITS = PATH_SERVER.concat("/credits/index.html");
	public static final String CHAMPIONS_CLASSIFICA = PATH_SERVER.concat("/service/classifica_champions.php");
	public static final String PATH_CALCIO = PATH_SERVER.concat("/xml/calciocategory.xml"); 
	public static final String LIVE_URL = PATH_SERVER.concat("/live/live.php"); 
	public static final String LIVE_NOTIFY_URL = PATH_SERVER.concat("/live/read_commenti.php"); 
	public static final String TUTTIGLISPORT_URL = PATH_SERVER.concat("/xml/maincategory.xml"); 
	
	public static final String WIDGET_URL = PATH_SERVER.concat("/service/notiziewidget.php");
	public static final String TOPNEWS_URL = PATH_SERVER.concat("/service/getnotizie.php?name=top.xml");
	public static final String TOPNEWS_URL_WIDGET = PATH_SERVER.concat("/service/getnotizie.php?name=top.xml&element=30");
	/**
	 * These two end in an empty name parameter and callers append the feed name, e.g. FEED_URL +
	 * "top.xml" requests that feed with element=15, while the widget variant requests element=30.
	 */
	public static final String FEED_URL_WIDGET = PATH_SERVER.concat("/service/getnotizie.php?element=30&name=");
	public static final String FEED_URL = PATH_SERVER.concat("/service/getnotizie.php?element=15&name=");
	/**
	 * Absolute address not built from PATH_SERVER, so it does not follow IP_SERVER; the trailing
	 * slash expects a file name to be appended.
	 */
	public static final String PATH_CLASSIFICA = "http://feed.newsfeed.example/classifiche/calcio/";
	public static final String PATH_PLACEHOLDER_IMG = PATH_SERVER.concat("/image/app/sportal.png");
	

	/**
	 * Each share prefix ends with a parameter awaiting its value, so the link to share is appended
	 * directly.
	 */
	public static final String SHARE_FB_URL = "https://m.facebook.com/sharer.php?u=";
	public static final String SHARE_TWITTER_URL = "https://twitter.com/intent/tweet?source=webclient&hashtags=";
	public static final String SHARE_GPLUS_URL = "https://plus.google.com/share?url=";
	public static final String SHARE_LINKEDIN_URL = "http://www.linkedin.com/shareArticle?mini=true&url=";
	
	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * SharedPreferences file names: PREFS_NAME holds param1 and param2, read at GCM registration,
	 * and PREFS_GENERAL holds the fields of the last pushed message.
	 */
	public static final String PREFS_NAME = "typeNotify";
	public static final String PREFS_LIVE = "typeLive";
	public static final String PREFS_GENERAL = "info";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "Sportal";

	public static final double RAP_WH = 1.78;
	public static final String PATH_PLACEHOLDER_IMG_LOCAL = "file:///android_res/drawable/sportal_placeholder_local.jpg";


	/**
	 * Receivers must register for this action and read the text under EXTRA_MESSAGE to get what
	 * displayMessage sends.
	 */
	public static final String DISPLAY_MESSAGE_ACTION =
			"it.lanvitec.sportal.DISPLAY_MESSAGE";


	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}


}
