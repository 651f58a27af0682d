/*
 * Fetches and parses the live comments feed at rssUrl, returning the liveFeed RssItem comments
 * found by a new RssParseHandler.
 */
package it.lanvitec.sportal.liveFeed;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the live comments feed at rssUrl through RssParseHandler. Each call parses again into a new list.
 */
public class RssReader {

	private String rssUrl;

	public RssReader(String rssUrl) {
		this.rssUrl = rssUrl;
	}

	public List<RssItem> getItems() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = factory.newSAXParser();
		// The feed is fetched and parsed on the calling thread. Network and parse errors propagate
		// to the caller as exceptions.
		RssParseHandler handler = new RssParseHandler();
		saxParser.parse(rssUrl, handler);
		return handler.getItems();
	}
}
