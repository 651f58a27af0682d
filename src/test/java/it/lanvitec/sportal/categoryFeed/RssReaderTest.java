/*
 * Reads the category feed file by its file URI with RssReader and checks all six fields of its
 * single tile as strings, with the size 50 left unparsed and the image URL percent-encoded.
 */
package it.lanvitec.sportal.categoryFeed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class RssReaderTest {

	@Test
	public void readsAllTileFields() throws Exception {
		List<RssItem> items = new RssReader(new File("target/test-classes/feeds/categoryfeed.xml").toURI().toString()).getItems();
		assertEquals(1, items.size());
		RssItem tile = items.get(0);
		assertEquals("http://app.newsfeed.example/img/tile%20basket.png", tile.getImage());
		assertEquals("50", tile.getSize());
		assertEquals("Basket & volley", tile.getText());
		assertEquals("left", tile.getAnim());
		assertEquals("basket.xml", tile.getResource());
		assertEquals("v2", tile.getTypeLayout());
	}
}
