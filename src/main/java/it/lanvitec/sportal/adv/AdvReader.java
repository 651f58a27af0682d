/*
 * Downloads and parses the ad XML at a URL into AdvItemParse entries, using AdvParse.
 */
package it.lanvitec.sportal.adv;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AdvReader {

	private String rssUrl;
	
	public AdvReader(String rssUrl) {
		this.rssUrl = rssUrl;		
	}
	
	public List<AdvItemParse> getItems() throws Exception  {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Turns off external entity resolution where the parser supports it; otherwise the parser
		// keeps its defaults.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features; keep its defaults
		}
		SAXParser saxParser = factory.newSAXParser();
		AdvParse handler = new AdvParse();
		// The URL string goes straight to the parser, which opens it itself. Network and parse
		// errors propagate to the caller.
		saxParser.parse(this.rssUrl, handler);
		return handler.getItems();
	}
}
