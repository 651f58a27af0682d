/*
 * Robolectric tests for the app's advertising. The first test checks that the full-screen ad page
 * opens after a delay and closes by timer or by skip, and that the ADV preference controls whether
 * it reappears on the next launch. The second checks that the ad XML refuses unsuitable entries.
 * The third covers the banner container and the timed interstitial. The fourth checks that a
 * VdopiaBannerAd retries and then fails, or loads and reports its display. Static delivery
 * switches set in the tests are reset after each one.
 */
package it.lanvitec.sportal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garvevo.mobilesdk.commons.monitors.NetworkMonitor;
import com.garvevo.mobilesdk.publisher.configuration.BaseAdConfiguration;
import com.garvevo.mobilesdk.publisher.configuration.VdopiaConfiguration;
import com.garvevo.mobilesdk.publisher.mediation.MediationReporter;
import com.garvevo.mobilesdk.publisher.mediation.vdopia.internal.VdopiaBannerAd;
import com.garvevo.mobilesdk.publisher.mediation.vdopia.internal.VdopiaKernel;
import com.garvevo.mobilesdk.publisher.model.AdAnimation;
import com.garvevo.mobilesdk.publisher.model.internal.Ad;
import com.garvevo.mobilesdk.publisher.view.GarvevoBannerView;
import com.garvevo.mobilesdk.publisher.view.GarvevoInterstitialView;
import com.garvevo.mobilesdk.publisher.view.internal.AdView;
import com.garvevo.mobilesdk.publisher.view.internal.AdViewCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import it.lanvitec.sportal.adv.AdvWebView;
import newsfeed.AppServer;

/**
 * server, the AppServer that these tests stop and replace, is a field inherited from TestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends TestSupport {

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The delivery switches and the REPORTS list are static, so without this reset they would
	 * carry over into later tests in the same JVM.
	 */
	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealCountDownTimer");
		GarvevoBannerView.deliverAds = false;
		GarvevoInterstitialView.deliverAds = false;
		VdopiaKernel.deliverBanners = false;
		MediationReporter.REPORTS.clear();
	}

	@Test
	public void adPageOpensOncePerFlagAndClosesByTimerOrSkip() throws Exception {
		// Load_Adv's close timer is a CountDownTimer: let it run on the looper clock.
		System.setProperty("robolectric.useRealCountDownTimer", "true");
		// Time is measured on the looper clock, because waitForAd advances that clock. The check
		// for at least 3000 ms shows the dialog appears no earlier than 3 s after Main starts.
		long start = SystemClock.uptimeMillis();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Dialog ad = waitForAd(null);
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		WebView web = (WebView) ad.findViewById(R.id.webAdv);
		assertEquals("http://app.newsfeed.example/android/adv/adv_page.html?version=2.0",
				shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An image loaded from the app's own host must not start anything. A resource from another
		// host counts as a click and is opened with ACTION_VIEW on that URL.
		client.onLoadResource(web, "http://app.newsfeed.example/android/image/uno.png");
		assertNull(shadowOf(main).getNextStartedActivity());
		client.onLoadResource(web, "http://ads.newsfeed.example/click?id=7");
		Intent out = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://ads.newsfeed.example/click?id=7", out.getDataString());

		// Nineteen seconds of looper time let the close timer run out. Afterwards the dialog is
		// gone and ADV is false, so the ad is not shown again in this run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertFalse(ad.isShowing());
		assertFalse(main.getSharedPreferences("prefs", 0).getBoolean("ADV", true));

		// Exit through ExitControl: Main ends in manageClosing, where the real process is killed.
		new ExitControl(main).Confirm_tap(2);
		// Building the Main that the exit intent started and calling manageClosing performs the
		// save step. That save sets ADV back to true.
		Robolectric.buildActivity(Main.class, shadowOf(main).getNextStartedActivity()).get().manageClosing();
		assertTrue(main.getSharedPreferences("prefs", 0).getBoolean("ADV", false));

		// A third start of Main, now with ADV set to true, must show a new dialog. waitForAd(ad)
		// skips the dialog from the first start.
		Robolectric.buildActivity(Main.class).setup();
		Dialog again = waitForAd(ad);
		again.findViewById(R.id.btnSkip).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void adXmlVersionOfThisAppOrEmptyFieldShowsNoAd() throws Exception {
		// The running server is stopped first, so that the new AppServer rooted at the temporary
		// folder can take port 80.
		server.stop();
		File xml = new File(folder.getRoot(), "android/adv/advertise_v2.xml");
		xml.getParentFile().mkdirs();
		server = new AppServer(folder.getRoot(), 80);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both entries must be refused. The first is refused by its version=1.0 page, and the
		// second by its empty tocheck field.
		String[] items = {
				"<url>app.newsfeed.example/a.html?version=1.0</url><tocheck>click</tocheck>",
				"<url>app.newsfeed.example/a.html?version=2.0</url><tocheck></tocheck>" };
		for (String item : items) {
			// control and sectoopen are the same in both entries, so only the url and tocheck
			// fields differ between the two cases.
			Files.write(xml.toPath(), ("<adv><item><control>1</control><sectoopen>0</sectoopen>" + item
					+ "</item></adv>").getBytes(StandardCharsets.UTF_8));
			AdvWebView adv = new AdvWebView(activity);
			// getXml and LaunchAdv run directly on the test thread. That is why isFinish and the
			// absence of a dialog can be asserted right away.
			adv.getXml();
			adv.LaunchAdv(false);
			assertTrue(item, adv.isFinish());
			assertNull(item, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void bannerShowsOnAdAndInterstitialIsDismissedAfterDelay() throws Exception {
		Main noAd = Robolectric.buildActivity(Main.class).setup().get();
		// Without ad delivery, the banner container stays GONE.
		assertEquals(View.GONE, noAd.findViewById(R.id.ad_container).getVisibility());

		GarvevoBannerView.deliverAds = true;
		GarvevoInterstitialView.deliverAds = true;
		// Wall-clock time is used here, so the check for at least 5000 ms means the interstitial
		// stays up for at least 5 s of real time.
		long start = System.currentTimeMillis();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());
		final View interstitial = main.findViewById(R.id.ad_interstitial);
		// shown is read by reflection. The test first sees it as true, then polls until it turns
		// false.
		assertTrue((Boolean) ReflectionHelpers.getField(interstitial, "shown"));
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !(Boolean) ReflectionHelpers.getField(interstitial, "shown");
			}
		});
		assertTrue(System.currentTimeMillis() - start >= 5000);
	}

	@Test
	public void vdopiaBannerRetriesThreeTimesThenFailsOrReportsDisplay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A concurrent list lets the ad callbacks add events while the test's poll reads the list,
		// with no locking.
		final List<String> events = new CopyOnWriteArrayList<String>();
		// A one-element array lets the anonymous hierarchy listener increment the counter.
		final int[] loads = { 0 };
		VdopiaBannerAd failing = loadVdopia(activity, events, "d1", loads);
		waitForEvent(events);
		assertEquals("[fail:VdopiaBannerAd:No Vdopia Banner available.]", events.toString());
		// Four child additions means one first attempt plus three retries before the failure is
		// reported.
		assertEquals(4, loads[0]);
		// The failed delivery is reported once, as an error for delivery id d1.
		assertEquals("[error:Vdopia:d1]", MediationReporter.REPORTS.toString());

		// A second load (a refresh) leaves only its own banner in the view.
		events.clear();
		VdopiaKernel.deliverBanners = true;
		// The same banner is loaded again, now with delivery switched on, the way a refresh would
		// load it.
		failing.loadContent(0);
		waitForEvent(events);
		assertEquals("[load]", events.toString());
		assertEquals(1, failing.getChildCount());
		// Reports accumulate: the earlier error stays, followed by an impression report and a view
		// report for d1.
		assertEquals("[error:Vdopia:d1, impression:Vdopia:d1, view:Vdopia:d1]", MediationReporter.REPORTS.toString());
		failing.onRemovedFromAdContainer();
	}

	private static void waitForEvent(final List<String> events) throws Exception {
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !events.isEmpty();
			}
		});
	}

	/** Creates and loads the banner the way the ad SDK does (the README example); loads counts banner loads. */
	private static VdopiaBannerAd loadVdopia(Activity activity, final List<String> events, String deliveryId,
			final int[] loads) {
		// The dummy layout receives the views that the banner asks to add through
		// addViewToDummyLayout.
		final FrameLayout dummy = new FrameLayout(activity);
		activity.addContentView(dummy, new ViewGroup.LayoutParams(320, 50));
		BaseAdConfiguration config = new BaseAdConfiguration(new VdopiaConfiguration(false));
		Ad ad = new Ad(deliveryId, new AdAnimation(), 30);
		VdopiaBannerAd banner = new VdopiaBannerAd(activity, config, ad, new NetworkMonitor());
		banner.setAdViewCallback(new AdViewCallback() {
			public void addViewToDummyLayout(View v) { dummy.addView(v); }
			public void removeViewFromDummyLayout(View v) { dummy.removeView(v); }
			public void adViewDidLoad(AdView v) { events.add("load"); }
			public void adViewDidFailLoading(View v, Exception e) {
				events.add("fail:" + v.getClass().getSimpleName() + ":" + e.getMessage());
			}
			public void adViewDidExpand(AdView v) {}
			public void adViewDidClose(AdView v) {}
		});
		// The counter is reset before the listener is attached, so it counts only this banner's
		// loads.
		loads[0] = 0;
		banner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			// Each load attempt adds one child to the banner, which makes the child count a count
			// of attempts.
			public void onChildViewAdded(View parent, View child) { loads[0]++; }
			public void onChildViewRemoved(View parent, View child) {}
		});
		banner.loadContent(dummy.hashCode());
		return banner;
	}

	/** Lets the app's threads run and moves the looper clock on until a new ad dialog shows. */
	private static Dialog waitForAd(Dialog previous) throws Exception {
		// Each round sleeps 50 ms of real time for the app's background threads and advances the
		// looper by 200 ms. After 100 rounds, about 20 s of looper time, the wait fails.
		for (int i = 0; i < 100; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			// Comparing against previous stops a still-showing earlier ad from being returned as
			// the new one.
			if (d != null && d != previous && d.isShowing()) return d;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		throw new AssertionError("no ad dialog");
	}
}
