/*
 * Robolectric tests for live match following. Live shows the live page and shows the follow bell
 * only on a match page. Following and unfollowing go through the shared typeLive preferences and
 * start or stop ServiceLive. ServiceLive polls the live comments feed, notifies only the newest
 * unseen comment, stores the newest number it has seen, and resets and stops once the finish value
 * has passed. The follow state is written into typeLive before ServiceLive is started, because the
 * service reads it from there.
 */
package it.lanvitec.sportal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import it.lanvitec.sportal.liveFeed.RssItem;
import it.lanvitec.sportal.liveFeed.RssReader;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import newsfeed.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends TestSupport {


	/**
	 * The private file through which Live and ServiceLive share follow state. servicelive is false
	 * while a match is followed. param_partita, param_finish and param_num hold the match key, the
	 * finish value and the last comment number seen.
	 */
	private static SharedPreferences typeLive() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("typeLive", Context.MODE_PRIVATE);
	}

	@Test
	public void followAndUnfollowMatchFromLivePage() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.live).performClick();
		Intent toLive = shadowOf(main).getNextStartedActivity();
		assertEquals(Live.class.getName(), toLive.getComponent().getClassName());
		Live live = Robolectric.buildActivity(Live.class, toLive).setup().get();
		WebView web = (WebView) live.findViewById(R.id.webArticle);
		assertEquals(CommonUtilities.LIVE_URL, shadowOf(web).getLastLoadedUrl());

		// The host's part: the WebView reports the pages it finished loading.
		WebViewClient client = shadowOf(web).getWebViewClient();
		View bell = live.findViewById(R.id.zoom_dezoom);
		// The plain live page hides the bell. A partita.php page with a chiavematch parameter
		// shows it.
		client.onPageFinished(web, CommonUtilities.LIVE_URL);
		assertEquals(View.GONE, bell.getVisibility());
		String match = CommonUtilities.PATH_SERVER + "/live/partita.php?chiavematch=JUVMIL&finish=4102444800000";
		client.onPageFinished(web, match);
		assertEquals(View.VISIBLE, bell.getVisibility());

		bell.performClick();
		// The first tap follows at once. The toast shows the key JUVMIL as "JUV - MIL".
		assertEquals("Notifiche Live JUV - MIL attivate", ShadowToast.getTextOfLatestToast());
		assertEquals(ServiceLive.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The match key and finish value are copied from the URL into typeLive. param_num starts
		// at "0", meaning no comment has been seen yet.
		assertFalse(typeLive().getBoolean("servicelive", true));
		assertEquals("JUVMIL", typeLive().getString("param_partita", null));
		assertEquals("4102444800000", typeLive().getString("param_finish", null));
		assertEquals("0", typeLive().getString("param_num", null));

		// A second tap does not unfollow at once; it first asks for confirmation in a dialog.
		bell.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Smetti di seguire JUV - MIL ?", ((TextView) ask.findViewById(R.id.txtOrari)).getText().toString());
		ask.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(ServiceLive.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Confirming stops the service, sets servicelive back to true and empties the match key.
		assertTrue(typeLive().getBoolean("servicelive", false));
		assertEquals("", typeLive().getString("param_partita", null));

		// Links stay in the WebView; a load error shows the bundled error page.
		assertFalse(client.shouldOverrideUrlLoading(web, match));
		assertEquals(match, shadowOf(web).getLastLoadedUrl());
		client.onReceivedError(web, -2, "host lookup", match);
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		// Refresh on the error page retries the page that failed.
		client.onPageFinished(web, "file:///android_asset/error.html");
		// The bell also stays hidden on the error page. The push_notify button then reloads the
		// URL that failed.
		assertEquals(View.GONE, bell.getVisibility());
		live.findViewById(R.id.push_notify).performClick();
		assertEquals(match, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backFromLiveStartedOffline() {
		// With no active network, Live starts offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Live live = Robolectric.buildActivity(Live.class).setup().get();
		// Offline, the connection bar is shown, and back still finishes the activity.
		assertEquals(View.VISIBLE, live.findViewById(R.id.connection).getVisibility());
		live.findViewById(R.id.linear_back).performClick();
		assertTrue(live.isFinishing());
	}

	@Test
	public void serviceLiveNotifiesNewCommentsUntilFinish() throws Exception {
		// liveFeed reads text, time and num of each comment.
		List<RssItem> feed = new RssReader(CommonUtilities.LIVE_NOTIFY_URL + "?partita=JUVMIL&codice=0").getItems();
		assertEquals(2, feed.size());
		assertEquals("Calcio d'inizio 1 1 | Gol della Juve 23 2",
				feed.get(0).getText() + " " + feed.get(0).getTime() + " " + feed.get(0).getNum() + " | "
				+ feed.get(1).getText() + " " + feed.get(1).getTime() + " " + feed.get(1).getNum());

		typeLive().edit().putBoolean("servicelive", false).putString("param_partita", "JUVMIL")
				.putString("param_num", "0").putString("param_finish", "4102444800000").commit();
		ServiceLive service = Robolectric.buildService(ServiceLive.class).create().startCommand(0, 1).get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(nm);

		// The first poll happens within 500 ms of looper time. Only the newest comment (minute 23,
		// number 2) is notified, not one notification per comment, and param_num moves to "2".
		looper.idleFor(Duration.ofMillis(500));
		assertEquals(1, notes.size());
		Notification n = notes.getAllNotifications().get(0);
		// The notification text is an apostrophe, the minute, " - " and the comment text.
		assertEquals("'23 - Gol della Juve", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// With the default preferences, both sound and vibration are set on the notification.
		assertNotNull(n.sound);
		assertNotNull(n.vibrate);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Live.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("fromNotify", false));
		assertEquals("2", typeLive().getString("param_num", null));

		// Later in the match the server holds one more comment; sound and vibration are off.
		server.stop();
		// The later directory holds a third comment, which the next poll finds.
		server = new AppServer(new File("target/test-classes/server/android/live/later"), 80);
		// Both preferences are switched off between polls. The next notification has neither sound
		// nor vibration, so the service reads these preferences on each poll.
		PreferenceManager.getDefaultSharedPreferences(service).edit()
				.putBoolean("notifications_new_message", false)
				.putBoolean("notifications_new_message_vibrate", false).commit();
		// Clearing the notifications first means the count below includes only the ones the next
		// poll posts.
		nm.cancelAll();
		// Thirty-five seconds covers one polling interval.
		looper.idleFor(Duration.ofSeconds(35));
		assertEquals(1, notes.size());
		n = notes.getAllNotifications().get(0);
		assertEquals("'40 - Ammonito Pirlo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(n.sound);
		assertNull(n.vibrate);
		assertEquals("3", typeLive().getString("param_num", null));

		// Nothing newer than the stored code: nothing is sent.
		nm.cancelAll();
		looper.idleFor(Duration.ofSeconds(35));
		assertEquals(0, notes.size());
		assertEquals("3", typeLive().getString("param_num", null));

		// Once the finish time has passed the service resets and stops.
		typeLive().edit().putString("param_finish", "1").commit();
		looper.idleFor(Duration.ofSeconds(35));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(typeLive().getBoolean("servicelive", false));
		assertEquals("", typeLive().getString("param_partita", null));
		assertEquals("0", typeLive().getString("param_num", null));
	}

	/**
	 * Writes the state of a followed match with no comments seen, then starts ServiceLive once.
	 */
	private ServiceController<ServiceLive> followLive(String partita) {
		typeLive().edit().putBoolean("servicelive", false).putString("param_partita", partita)
				.putString("param_num", "0").putString("param_finish", "4102444800000").commit();
		return Robolectric.buildService(ServiceLive.class).create().startCommand(0, 1);
	}

	@Test
	public void serviceLiveStartedTwicePollsOnceAndEachNotificationOpensLive() throws Exception {
		ServiceController<ServiceLive> controller = followLive("JUVMIL");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ShadowNotificationManager notes = shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE));
		looper.idleFor(Duration.ofSeconds(10));
		assertEquals(1, notes.size());
		// Started again 10 s later: polling goes on from then, once every 35 s.
		controller.startCommand(0, 2);
		looper.idleFor(Duration.ofSeconds(1));
		server.stop();
		server = new AppServer(new File("target/test-classes/server/android/live/later"), 80);
		looper.idleFor(Duration.ofSeconds(30));
		assertEquals(1, notes.size());
		looper.idleFor(Duration.ofSeconds(5));
		assertEquals(2, notes.size());
		// Sending each notification's contentIntent must not throw.
		for (Notification n : notes.getAllNotifications()) n.contentIntent.send();
	}

	@Test
	public void serviceLiveNotifiesStoppageTime() {
		// The INTLAZ feed's comment minute "45+2" is carried into the text unchanged.
		ServiceLive service = followLive("INTLAZ").get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List<Notification> notes = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notes.size());
		// The minute is shown as it is in the feed, so stoppage time keeps its plus sign.
		assertEquals("'45+2 - Gol dell'Inter", notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
