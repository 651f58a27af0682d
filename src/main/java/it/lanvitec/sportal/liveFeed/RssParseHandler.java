/*
 * SAX handler that turns item elements into a list of RssItem objects. startElement creates a new
 * item at each "item" element and arms a capture flag for elements whose names contain "testo",
 * "time" or "num"; characters appends text to the matching buffer and copies it into the current
 * item; endElement stops capture, clears the buffer and, at "item", stores the item for getItems.
 */
package it.lanvitec.sportal.liveFeed;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssParseHandler extends DefaultHandler {
  // Lista degli item
	public List<RssItem> getItems() {
		return rssItems;
	}

  // Lista dove verranno mantenuti gli item mano mano che si fa il parsing del file sorgente.
	private List<RssItem> rssItems;

	// never create a new RssItem until a new item node is reached!
	private RssItem currentItem;

	private boolean initText = false;
	private boolean finishText = false;
  private String valoreT = "";

	private boolean initTime = false;
	private boolean finishTime = false;
  private String valoreTime = "";

	private boolean initNum = false;
	private boolean finishNum = false;
  private String valoreNum = "";
  

	public RssParseHandler() {
		rssItems = new ArrayList<RssItem>();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Matching uses contains, so any qualified name including "testo", such as "sottotesto",
		// also starts text capture.
		if (qName.contains("testo")) {
			initText = true;
			finishText = false;
		}

		if (qName.contains("time")) {
			initTime = true;
			finishTime = false;
		}

		if (qName.contains("num")) {
			initNum = true;
			finishNum = false;
		}

		if ("item".equals(qName)) {
			currentItem = new RssItem();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.contains("testo")) {
			finishText = true;
			// Clearing here makes the next text element start from an empty buffer.
			valoreT = "";
		}

		if (qName.contains("time")) {
			finishTime = true;
			valoreTime = "";
		}

		if (qName.contains("num")) {
			finishNum = true;
			valoreNum = "";
		}

		if ("item".equals(qName)) {
			// An item enters the list only at its closing tag.
			rssItems.add(currentItem);
			currentItem = null;
		}
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (initText && !finishText) {
			String val = new String(ch, start, length);
      // SAX may split one element's text across calls, so chunks are concatenated: "Go" then "al"
      // sets "Go", then "Goal".
      valoreT = valoreT + val;
			currentItem.setText(valoreT);
		}       

		if (initTime && !finishTime) {
			String val = new String(ch, start, length);
      valoreTime = valoreTime + val;
			currentItem.setTime(valoreTime);
		}    

		if (initNum && !finishNum) {
			String val = new String(ch, start, length);
      valoreNum = valoreNum + val;
			currentItem.setNum(valoreNum);
		}        
	}

}
