package it.lanvitec.sportal;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import newsfeed.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeListShowsFeedRows() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.list);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Prima notizia", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}
}
