/*
 * Drives the push-notification flow under Robolectric: the user's choices in Activate lead to GCM
 * REGISTRATION intents, and GCMIntentService runs on those intents and on RECEIVE ones. The tests
 * then check the calls the app server records, the stored preferences, the posted notifications
 * and the activities their intents open. The private helpers play the host's part: runService
 * starts the service and waits until it stops itself, receive builds a message intent, and tap
 * rebuilds whatever activity a notification's PendingIntent names.
 */
package it.lanvitec.sportal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestSupport {

	/**
	 * Action of the intents the app starts toward GCM and of GCM's answers; nextRegistration
	 * filters started services by it, and the tests send it to the service to deliver GCM's
	 * replies.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/** The host's part: runs GCMIntentService on the intent until it stops itself. */
	private void runService(Intent intent) throws Exception {
		// startCommand passes flags 0 and start id 1; the wait below lets a test read server calls
		// or notifications as soon as this returns.
		final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// Fails with an AssertionError after about ten seconds if the service never stops itself.
		TestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	/**
	 * The title travels in the "price" extra; a null link or type is put as a null extra.
	 */
	private void receive(String title, String text, String link, String type) throws Exception {
		runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", title)
				.putExtra("text", text).putExtra("link", link).putExtra("type", type));
	}

	/**
	 * Every notification posted through the shadowed NotificationManager; the info test counts
	 * these to check that a repeated message posts only once.
	 */
	private List<Notification> notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The notification posted for the message with this title. */
	private Notification notification(String title) {
		// Matches on tickerText, so the service must set a ticker equal to the message title; the
		// first match wins if two share it.
		for (Notification n : notifications()) if (title.equals(n.tickerText.toString())) return n;
		throw new AssertionError("no notification " + title);
	}

	/** Taps the notification: the activity its intent names, built and shown. */
	private Activity tap(String title) throws Exception {
		// getSavedIntent recovers the Intent wrapped in the PendingIntent; its component's class
		// is loaded by name so any activity type can be built.
		Intent open = shadowOf(notification(title).contentIntent).getSavedIntent();
		return Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
	}

	/**
	 * Advances the main looper's clock and runs every task posted with a delay up to then;
	 * idleFor(0) runs only what is already due.
	 */
	private void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Skips the UNREGISTER intents to GCM and returns the next REGISTRATION one, or null. */
	private Intent nextRegistration() {
		Intent i;
		// Each call consumes the application's queue of started services, so the skipped intents
		// are gone and a second call returns a later intent.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (i != null && !REGISTRATION.equals(i.getAction()));
		return i;
	}

	/**
	 * Enabling notifications from Main's push button, picking spinner position 16 and confirming
	 * must start a REGISTRATION within four seconds. The service then registers at the server with
	 * the id, topics and frequency, and a fresh Activate shows the same choices.
	 */
	@Test
	public void applyWithTeamRegistersAtServer() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.push_notify).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		Activate act = Robolectric.buildActivity(Activate.class, open).setup().get();
		idleFor(0);
		// The click leaves disable_notify unchecked, as the new Activate built below reads back.
		act.findViewById(R.id.disable_notify).performClick();
		((Spinner) act.findViewById(R.id.squadre_notify)).setSelection(16);
		idleFor(0);
		act.findViewById(R.id.confirm_mod).performClick();
		// Four seconds cover Activate's delay before it starts the REGISTRATION intent.
		idleFor(4);
		runService(nextRegistration());
		TestSupport.idleUntil(() -> server.calls.stream().anyMatch(c -> c.startsWith("register ")));
		// The last recorded call is taken as the register call, so nothing else may be recorded
		// after it.
		String call = server.calls.get(server.calls.size() - 1);
		assertTrue(call, call.startsWith("register ") && call.contains("regId=APA91b-") && call.contains("param=default|topnews|Roma") && call.contains("freq=1 ora"));

		// Built with no intent, so only the saved choices fill the form.
		Activate again = Robolectric.buildActivity(Activate.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.disable_notify)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.top_notify)).isChecked());
		assertEquals("Roma", ((Spinner) again.findViewById(R.id.squadre_notify)).getSelectedItem());
	}

	/**
	 * A stored id with no UNREGISTER answer: confirming starts no REGISTRATION, unregisters the
	 * old id at the server and shows an error toast, and leaving asks first. Disabling all and
	 * confirming again unregisters with the success toast, and leaving then finishes at once.
	 */
	@Test
	public void failedReRegistrationKeepsUserAndDisableAllUnregisters() throws Exception {
		// registered before; GCM has not answered the UNREGISTER yet, so the id is still there
		runService(new Intent(REGISTRATION).putExtra("registration_id", "old-id"));
		Activate act = Robolectric.buildActivity(Activate.class).setup().get();
		idleFor(0);
		act.findViewById(R.id.disable_notify).performClick();
		act.findViewById(R.id.confirm_mod).performClick();
		idleFor(4);
		// No REGISTRATION, because GCM never confirms the UNREGISTER in this test.
		assertNull(nextRegistration());
		TestSupport.idleUntil(() -> server.calls.contains("unregister regId=old-id"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Si è verificato un errore"));
		act.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		// OK in the dialog keeps the user on the form instead of closing it.
		assertFalse(act.isFinishing());

		act.findViewById(R.id.disable_notify).performClick();
		act.findViewById(R.id.confirm_mod).performClick();
		idleFor(3);
		assertNull(nextRegistration());
		assertEquals("Sei stato correttamente disiscritto!", ShadowToast.getTextOfLatestToast());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	/**
	 * Same start as above, but the unregistered answer arrives before the delay ends, so the
	 * REGISTRATION goes out, the new id reaches the server and the old id is unregistered there.
	 */
	@Test
	public void reRegistersOnceGcmConfirmsUnregister() throws Exception {
		runService(new Intent(REGISTRATION).putExtra("registration_id", "old-id"));
		Activate act = Robolectric.buildActivity(Activate.class).setup().get();
		idleFor(0);
		act.findViewById(R.id.disable_notify).performClick();
		act.findViewById(R.id.confirm_mod).performClick();
		// GCM answers the UNREGISTER within the delay.
		runService(new Intent(REGISTRATION).putExtra("unregistered", "it.lanvitec.sportal"));
		idleFor(4);
		runService(nextRegistration());
		TestSupport.idleUntil(() -> server.calls.stream().anyMatch(c -> c.startsWith("register ") && c.contains("regId=APA91b-")));
		assertTrue(server.calls.toString(), server.calls.contains("unregister regId=old-id"));
	}

	/**
	 * Two identical info messages post one notification with a reduced image. Notify shows the
	 * text without HTML tags, and its link button opens the link. A message without a link gets
	 * the launcher icon and a disabled link button.
	 */
	@Test
	public void infoMessageNotifiesOnceAndOpensNotify() throws Exception {
		String img = "http://app.newsfeed.example/android/image/push_wide.png";
		receive("Gol all'ultimo minuto", "<b>Rete</b> al 90'", img, "info");
		receive("Gol all'ultimo minuto", "<b>Rete</b> al 90'", img, "info");
		assertEquals(1, notifications().size());
		// decoded at a third of 150 px, then 31 px cropped
		assertEquals(19, notification("Gol all'ultimo minuto").getLargeIcon().getBitmap().getWidth());
		Activity notify = tap("Gol all'ultimo minuto");
		assertTrue(notify instanceof Notify);
		assertEquals("Rete al 90'", ((TextView) notify.findViewById(R.id.listmex)).getText().toString());
		notify.findViewById(R.id.linkmex).performClick();
		// The started view intent carries the link unchanged as its data.
		assertEquals(img, shadowOf(notify).getNextStartedActivity().getDataString());

		receive("Avviso", "Solo testo", null, "info");
		assertEquals(2, notifications().size());
		// no link: the launcher icon, 48 px
		assertEquals(48, notification("Avviso").getLargeIcon().getBitmap().getWidth());
		notify = tap("Avviso");
		assertEquals("Solo testo", ((TextView) notify.findViewById(R.id.listmex)).getText().toString());
		assertFalse(notify.findViewById(R.id.linkmex).isEnabled());
	}

	/**
	 * A message typed with a team or topnews opens an activity that looks the article up in the
	 * server's feed: a found title starts Article with its text and share link, and a missing one
	 * falls back to Main.
	 */
	@Test
	public void searchArticleOpensArticleOrMain() throws Exception {
		receive("Roma, vittoria", "x", null, "Roma");
		Activity search = tap("Roma, vittoria");
		Intent article = shadowOf(search).getNextStartedActivity();
		assertEquals(Article.class.getName(), article.getComponent().getClassName());
		assertEquals("Roma, vittoria", article.getStringExtra("title"));
		assertEquals("Testo della Roma", article.getStringExtra("testo"));
		assertEquals("http://app.newsfeed.example/news/roma.html", article.getStringExtra("share"));

		receive("Notizia sparita", "x", null, "topnews");
		search = tap("Notizia sparita");
		assertEquals(Main.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		// Each notification keeps its own one-shot intent.
		notification("Roma, vittoria").contentIntent.send();
		notification("Notizia sparita").contentIntent.send();
	}
}
