/*
 * Base class of the Robolectric tests: before each test a fresh AppServer on port 80 serves the
 * files under target/test-classes/server, and after it the server stops. idleUntil polls a
 * condition while running the main looper, and both the service waits and loadedList build on it.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import newsfeed.AppServer;

/**
 * Runs the app server stand-in on the tests' own data (src/test/resources/server) around each
 * test, and waits for the app's background work.
 */
public abstract class TestSupport {

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		// A new server per test, so state kept by one test's server never reaches the next.
		server = new AppServer(new File("target/test-classes/server"), 80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done answers true, for at most ten seconds. */
	static void idleUntil(Callable<Boolean> done) throws Exception {
		// Up to 100 rounds of a 100 ms sleep followed by idling the main looper, so results posted
		// by background threads get run; the final check after the loop decides.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		if (!done.call()) throw new AssertionError("condition not met in time");
	}

	/** The screen's news list, once its background load has set the adapter. */
	static ListView loadedList(Activity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.list);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}
}
