/*
 * Turns the category feed XML into a list of RssItem tiles. startElement opens a new item or
 * records which child field is being read. characters accumulates that field's text and stores it
 * on the current item. endElement adds a finished item to the list and resets the field state.
 */
package it.lanvitec.sportal.categoryFeed;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one RssItem per item element, with one element per field: image, size,
 * text, anim, resource and typeLayout. Text may come in several chunks, so it is buffered and the
 * buffer is cleared at each end tag.
 */
public class RssParseHandler extends DefaultHandler {
	private List<RssItem> rssItems;
	private RssItem currentItem;
	/**
	 * The name of the child element being read, or null between elements. While it is null,
	 * characters ignores text.
	 */
	private String campo = null;
	/**
	 * The text gathered so far for the current field; it is reset at every start and end tag.
	 */
	private String valore = "";

	public RssParseHandler() {
		rssItems = new ArrayList<RssItem>();
	}

	public List<RssItem> getItems() {
		return rssItems;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException {
		if ("item".equals(qName)) {
			currentItem = new RssItem();
		} else if (currentItem != null) {
			campo = qName;
			valore = "";
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("item".equals(qName)) {
			rssItems.add(currentItem);
			currentItem = null;
		}
		// Every end tag clears the field, so whitespace between sibling elements is never appended
		// to a value.
		campo = null;
		valore = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentItem == null || campo == null)
			return;
		// The parser may deliver one value in several chunks, so each chunk is appended and the
		// setter is called again with the full text so far. For example, "Calcio" followed by "
		// d'inizio" ends as "Calcio d'inizio".
		valore = valore + new String(ch, start, length);
		if (campo.equals("image")) {
			// Spaces are replaced after trimming, so " a b.png " becomes "a%20b.png".
			currentItem.setImage(valore.trim().replace(" ", "%20"));
		} else if (campo.equals("size")) {
			currentItem.setSize(valore.trim());
		} else if (campo.equals("text")) {
			currentItem.setText(valore.trim());
		} else if (campo.equals("anim")) {
			currentItem.setAnim(valore.trim());
		} else if (campo.equals("resource")) {
			currentItem.setResource(valore.trim());
		} else if (campo.equals("typeLayout")) {
			currentItem.setTypeLayout(valore.trim());
		}
	}
}
