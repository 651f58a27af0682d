/*
 * Reads the home feed file through RssReader under an Italian default locale and checks every
 * field of its single item. The previous default is restored in finally, so later tests in the
 * same JVM keep their locale.
 */
package it.lanvitec.sportal.homeFeed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class RssReaderTest {

	@Test
	public void readsHomeFeedItem() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.ITALY);
		try {
			List<RssItem> items = new RssReader(new File("target/test-classes/feeds/homefeed.xml").toURI().toString()).getItems();
			// the channel's own title and link come before the item and make no item
			assertEquals(1, items.size());
			RssItem item = items.get(0);
			assertEquals("Derby & coppa", item.getTitle());
			// The reader formats the date with the default locale, so the lowercase Italian month
			// depends on the ITALY setting above.
			assertEquals("12 mar 21:07", item.getData());
			// spaces become %20, text split by an entity is kept whole
			assertEquals("http://app.newsfeed.example/news/derby%20coppa.html?a=1&b=2", item.getLink());
			// image is the thumbnail, image_big the full image
			assertEquals("http://app.newsfeed.example/img/piccola%201.png", item.getThumb());
			assertEquals("http://app.newsfeed.example/img/grande%201.png", item.getImage());
			assertEquals("Testo", item.getText());
			assertEquals("Foto", item.getCopyR());
		} finally {
			Locale.setDefault(before);
		}
	}
}
