package it.lanvitec.sportal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void homeListShowsFeedRows() throws Exception {
		newsfeed.AppServer server = new newsfeed.AppServer(new java.io.File("target/test-classes/server"), 80);
		try {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			ListView list = (ListView) main.findViewById(R.id.list);
			for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			assertNotNull(list.getAdapter());
			assertEquals(2, list.getAdapter().getCount());
			android.view.View row = list.getAdapter().getView(0, null, list);
			assertEquals("Prima notizia", ((TextView) row.findViewById(R.id.title)).getText().toString());
		} finally {
			server.stop();
		}
	}
}
