package it.lanvitec.sportal;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import newsfeed.AppServer;

/**
 * Starts the app server stand-in on the tests' own data (src/test/resources/server) and waits for
 * the app's background work.
 */
final class TestSupport {

	static AppServer startServer() throws Exception {
		return new AppServer(new File("target/test-classes/server"), 80);
	}

	/** Runs the main looper until done answers true, for at most ten seconds. */
	static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		if (!done.call()) throw new AssertionError("condition not met in time");
	}
}
