/*
 * SAX handler that turns each item element of the ad XML into an AdvItemParse. startElement raises
 * a flag for each recognised element, characters copies text into the current item while a flag is
 * set, and endElement clears the flags and appends the finished item to the list returned by
 * getItems. Elements are matched by qName only.
 */
package it.lanvitec.sportal.adv;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdvParse extends DefaultHandler {

	private boolean initSito = false;
	private boolean finSito = false;
	/**
	 * Collects url text across several characters callbacks and is reset when url ends.
	 */
	private String valoreSito = "";
	private boolean initcheckurl = false;
	private boolean fincheckurl = false;
	private String valoreCheckurl = "";

	private List<AdvItemParse> rssItems = new ArrayList<AdvItemParse>();
	private AdvItemParse currentItem;
	private boolean parsingControl;
	private boolean parsingSecondOpen;	

	public List<AdvItemParse> getItems() {
		return rssItems;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (qName.equals("url")) {
			initSito = true;
			finSito = false;
		}
		
		if (qName.equals("tocheck")) {

			initcheckurl = true;
			fincheckurl = false;
		}		

		if ("item".equals(qName)) {
			currentItem = new AdvItemParse();
		} else if ("control".equals(qName)) {
			parsingControl = true;
		} else if ("sectoopen".equals(qName)) {
			parsingSecondOpen = true;
		} 

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		if (qName.equals("tocheck")) {
			fincheckurl = true;
			valoreCheckurl = "";
		}		
		
		if (qName.equals("url")) {
			finSito = true;
			valoreSito = "";
		}

		if ("item".equals(qName)) {
			rssItems.add(currentItem);
			currentItem = null;
		} else if ("control".equals(qName)) {
			parsingControl = false;
		} else if ("sectoopen".equals(qName)) {
			parsingSecondOpen = false;
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String val;
		
		// tocheck and url text can arrive in chunks, so each chunk is appended and the item is
		// updated with the total. For "ab" then "c", the item ends with "abc". These writes use
		// currentItem directly, so the elements must sit inside an item.
		if (initcheckurl == true && fincheckurl == false) {
			val = new String(ch, start, length);
			this.valoreCheckurl += val;
			currentItem.setUrlAdvtocheck(valoreCheckurl);
		}		

		if (initSito == true && finSito == false) {
			val = new String(ch, start, length);
			this.valoreSito += val;
			currentItem.setUrlAdv(valoreSito);
		}
		
		// control and sectoopen keep only the first chunk, because the flag is cleared after one
		// call.
		if (parsingControl && currentItem != null) {
			currentItem.setControl(new String(ch, start, length));
			parsingControl = false;
		}

		if (parsingSecondOpen && currentItem != null) {
			currentItem.setSecondsToOpen(new String(ch, start, length));
			parsingSecondOpen = false;
		}
	}
}
