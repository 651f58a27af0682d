/*
 * Robolectric tests for the home screen. They cover the news list rows and thumbnail caching, and
 * opening an article with its share link and text zoom. They also check the slide-out menu's
 * credits and settings, refresh, clearing the cache, the two-step exit that saves ADV and kills
 * the process, and the connection bar when the server is down or the feed is broken.
 */
package it.lanvitec.sportal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import newsfeed.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends TestSupport {

	/**
	 * loadedList, from TestSupport, is called before any test touches the list.
	 */
	private Main startMain() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		loadedList(main);
		return main;
	}

	@Test
	public void homeListShowsFeedRowsAndCachesThumbnails() throws Exception {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		// An active, connected Wi-Fi network is set before Main starts.
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final Main main = startMain();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// The row is built straight from the adapter, with no layout pass.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Seconda notizia", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The month is matched with \S+ because its name depends on the locale; the day and the
		// time are fixed.
		assertTrue(((TextView) row.findViewById(R.id.pubdate)).getText().toString().matches("24 \\S+ 09:05"));
		// A cached thumbnail is named after the decimal String.hashCode() of its image URL.
		final File thumb = new File(main.getCacheDir(), String.valueOf("http://app.newsfeed.example/android/image/uno.png".hashCode()));
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return thumb.length() > 0;
			}
		});
	}

	@Test
	public void rowTapOpensArticleWithShareAndZoom() throws Exception {
		Main main = startMain();
		ListView list = (ListView) main.findViewById(R.id.list);
		// Clicking position 0 goes through ListListener, which starts Article with the first
		// item's extras.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Article.class.getName(), open.getComponent().getClassName());

		Article article = Robolectric.buildActivity(Article.class, open).setup().get();
		WebView web = (WebView) article.findViewById(R.id.webArticle);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Prima notizia") && html.contains("Testo della prima") && html.contains("Foto Uno"));

		article.findViewById(R.id.btnFb).performClick();
		// The share link is the item's link URL-encoded once more, so the %20 inside it becomes
		// %2520.
		assertEquals("https://m.facebook.com/sharer.php?u=http%3A%2F%2Fapp.newsfeed.example%2Fnews%2Fprima%2520notizia.html",
				shadowOf(article).getNextStartedActivity().getDataString());
		// zoom_dezoom toggles the body font, 16pt on the first tap and 12pt on the next.
		article.findViewById(R.id.zoom_dezoom).performClick();
		assertEquals("javascript:(document.body.style.fontSize ='16pt');", shadowOf(web).getLastLoadedUrl());
		article.findViewById(R.id.zoom_dezoom).performClick();
		assertEquals("javascript:(document.body.style.fontSize ='12pt');", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void slideOutMenuOpensCreditsAndSettings() throws Exception {
		Main main = startMain();
		View menu = main.findViewById(R.id.menuMain);
		// linear_back opens the menu and a tap on inner_menuMain closes it.
		main.findViewById(R.id.linear_back).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.inner_menuMain).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		main.findViewById(R.id.btn_cred_menu).performClick();
		Intent credits = shadowOf(main).getNextStartedActivity();
		Credits page = Robolectric.buildActivity(Credits.class, credits).setup().get();
		assertEquals(CommonUtilities.URLCREDITS, shadowOf((WebView) page.findViewById(R.id.webView_credits)).getLastLoadedUrl());

		main.findViewById(R.id.btn_imp_menu).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		PreferenceActivity prefs = (PreferenceActivity) Robolectric.buildActivity(Settings.class, settings).setup().get();
		// Both notification keys must exist on the settings screen; LiveTest switches the same two
		// keys off.
		assertNotNull(prefs.findPreference("notifications_new_message"));
		assertNotNull(prefs.findPreference("notifications_new_message_vibrate"));
	}

	@Test
	public void refreshDeleteCacheAndExit() throws Exception {
		Main main = startMain();
		// On Main, zoom_dezoom refreshes by finishing Main and starting it again.
		main.findViewById(R.id.zoom_dezoom).performClick();
		assertTrue(main.isFinishing());
		assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A 10-byte file in the cache directory must be gone after Delete cache.
		Files.write(new File(main.getCacheDir(), "old").toPath(), new byte[10]);
		shadowOf(main).clickMenuItem(R.id.action_del_cache);
		assertFalse(new File(main.getCacheDir(), "old").exists());

		// The first back press only shows a toast. The second starts Main with the EXIT extra.
		main.onBackPressed();
		assertEquals("Premi di nuovo per uscire", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.onBackPressed();
		Intent exit = shadowOf(main).getNextStartedActivity();
		assertTrue(exit.getBooleanExtra("EXIT", false));
		// The process dies right after the save on a device; here the save is seen as it happens.
		final SharedPreferences prefs = main.getSharedPreferences("prefs", 0);
		// ADV is set to false beforehand, so the value the listener records proves that the
		// closing Main wrote true.
		prefs.edit().putBoolean("ADV", false).commit();
		final List<Boolean> saved = new ArrayList<Boolean>();
		prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(SharedPreferences p, String key) {
				saved.add(p.getBoolean("ADV", false));
			}
		});
		// Only create runs, with the exit intent; that is enough for Main to finish, save and kill
		// the process.
		Main closing = Robolectric.buildActivity(Main.class, exit).create().get();
		assertTrue(closing.isFinishing());
		assertEquals(Boolean.TRUE, saved.get(0));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void connectionBarWhenServerDownOrFeedBroken() throws Exception {
		// With the server stopped, Main shows the connection bar.
		server.stop();
		Main offline = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.connection).getVisibility());

		File data = Files.createTempDirectory("broken").toFile();
		new File(data, "android/service").mkdirs();
		// top.xml is cut off after an opening title tag, so parsing the home feed fails.
		Files.write(new File(data, "android/service/top.xml").toPath(), "<rss><item><title>".getBytes());
		server = new AppServer(data, 80);
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The feed loads off the main thread, so the test polls until the bar appears. It then
		// checks the error text.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.connection).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Errore caricamento", ((TextView) main.findViewById(R.id.textShare)).getText().toString());
	}
}
