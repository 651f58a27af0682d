/*
 * Parses standings feeds with RssParseHandlerClassifica from a source chosen at construction: a
 * URL string for getItems or an open stream for getItemsLocal. Each constructor sets only one
 * source, so each constructor pairs with one of the two methods.
 */
package it.lanvitec.sportal.classificaFeedCL;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class RssReaderClassifica {

	private String rssUrl;
	private InputStream rssIs;

	public RssReaderClassifica(String rssUrl) {
		this.rssUrl = rssUrl;
	}
	public RssReaderClassifica(InputStream rssFile) {
		this.rssIs = rssFile;
	}



	public List<RssItemClassifica> getItemsLocal() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		RssParseHandlerClassifica handler = new RssParseHandlerClassifica();
		InputSource inStream = new InputSource(rssIs);
		
		parser.parse(inStream,handler);
		return handler.getItems();
	}

	public List<RssItemClassifica> getItems() throws Exception{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = factory.newSAXParser();
		RssParseHandlerClassifica handler = new RssParseHandlerClassifica();
		// SAXParser.parse(String, ...) treats the string as a URI and opens the connection itself.
		saxParser.parse(rssUrl, handler);
		return handler.getItems();
	}


}
