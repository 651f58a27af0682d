/*
 * Parses the advertising feed file from the build output through AdvReader, given as a file URI,
 * and checks every field of its single item as plain strings, with the seconds value 3000 left
 * unparsed.
 */
package it.lanvitec.sportal.adv;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class AdvReaderTest {

	@Test
	public void readsAdItem() throws Exception {
		List<AdvItemParse> items = new AdvReader(new File("target/test-classes/feeds/advfeed.xml").toURI().toString()).getItems();
		assertEquals(1, items.size());
		AdvItemParse item = items.get(0);
		assertEquals("1", item.getControl());
		// url and tocheck are kept whole although the entity splits their text
		assertEquals("http://ads.newsfeed.example/page?a=1&b=2", item.getUrlAdv());
		assertEquals("http://ads.newsfeed.example/check?v=1&app=sportal", item.getUrlAdvtocheck());
		assertEquals("3000", item.getSecondsToOpen());
	}
}
