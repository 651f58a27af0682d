/*
 * Turns a news RSS document into a list of RssItem, one per item element. startElement raises the
 * flag pair of the element that opened and creates a new RssItem when an item starts. characters
 * appends text chunks to that element's accumulator and writes the text so far into the current
 * item. endElement lowers the flag, empties the accumulator and, when an item closes, adds the
 * item to the list. Text outside any item is skipped, and pubDate text is reshaped into a short
 * display date through formatMonth instead of being stored as read.
 */
package it.lanvitec.sportal.homeFeed;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssParseHandler extends DefaultHandler {
	private List<RssItem> rssItems;
	private RssItem currentItem;
	/**
	 * True from a pubDate start tag until its end tag, or until the first chunk that yields a
	 * date.
	 */
	private boolean parsingData;
	/**
	 * Each element has a trio like this one: init is set at the first start tag and kept, finish
	 * is set at the end tag, and the text accumulator is emptied at the end tag.
	 */
	private boolean initText= false;
	private boolean finishText = false;
	private String valoreT ="";
	private boolean initLink = false;
	private boolean finishLink = false;
	private String valoreLink = "";
	private boolean initTitle = false;
	private boolean finishTitle = false;
	private String valTitle = "";
	private boolean initThumb= false;
	private boolean finishThumb = false;
	private String valoreThumb = "";
	private boolean initImg= false;
	private boolean finishImg = false;
	private String valoreImg = "";
	
	private boolean initTeaser= false;
	private boolean finishTeaser = false;
	private String valoreTeaser = "";
	
	private boolean initKey= false;
	private boolean finishKey = false;
	private String valoreKey = "";
	
	private boolean initCat= false;
	private boolean finishCat = false;
	private String valoreCat = "";
	
	private boolean initTag= false;
	private boolean finishTag = false;
	private String valoreTag = "";
	
	private boolean initCopyR= false;
	private boolean finishCopyR = false;
	private String valoreCopyR = "";
	
	public RssParseHandler() {
		rssItems = new ArrayList<RssItem>();
	}

	/**
	 * Returns the handler's own list, which is complete only after parsing has returned.
	 */
	public List<RssItem> getItems() {
		return rssItems;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException {
		if (qName.equals("copyright_foto")){
			initCopyR=true;
			finishCopyR=false;
			
		}
		if (qName.equals("tags")){
			initTag=true;
			finishTag=false;
			
		}
		if (qName.equals("category")){
			initCat=true;
			finishCat=false;
			
		}
		if (qName.equals("keywords")){
			initKey=true;
			finishKey=false;
			
		}
		if (qName.equals("teaser")){
			initTeaser=true;
			finishTeaser=false;
			
		}
		if (qName.equals("testo")){
			initText=true;
			finishText=false;
		}
		if (qName.equals("link")){
			initLink=true;
			finishLink=false;
		}
		if (qName.equals("title")){
			initTitle=true;
			finishTitle=false;
		}
		if (qName.equals("image")){
			initThumb= true;
			finishThumb=false;
		}
		if (qName.equals("image_big")){
			initImg= true;
			finishImg=false;
		}
		if ("item".equals(qName)) {
			currentItem = new RssItem();
		}else if ("pubDate".equals(qName)){
				parsingData = true;
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("copyright_foto")){
			finishCopyR=true;
			valoreCopyR="";
			
		}
		if (qName.equals("tags")){
			finishTag=true;
			valoreTag="";
			
		}
		if (qName.equals("category")){
			finishCat=true;
			valoreCat="";
			
		}
		if (qName.equals("keywords")){
			finishKey=true;
			valoreKey="";
			
		}
		if (qName.equals("teaser")){
			finishTeaser=true;
			valoreTeaser="";
			
		}
		if (qName.equals("testo")){
			finishText=true;
			valoreT="";
			
		}if (qName.equals("link")){
			finishLink=true;
			valoreLink="";
		}if (qName.equals("title")){
			finishTitle=true;
			valTitle="";
		}if (qName.equals("image")){
			finishThumb=true;
			valoreThumb="";
		}if (qName.equals("image_big")){
			finishImg=true;
			valoreImg="";
		}
		// Once currentItem is null, characters ignores all text until the next item opens.
		if ("item".equals(qName)) {
			rssItems.add(currentItem);
			currentItem = null;
		} else if ("pubDate".equals(qName)) {
			parsingData = false;
		}
	}
	
	/**
	 * Turns a two-digit month into the short month name of the default locale, for example '03'
	 * into 'Mar' in English. The parse is lenient, so '13' rolls into January of the next year and
	 * gives 'Jan'. Text that cannot be parsed prints the stack trace and returns the empty string.
	 */
	@SuppressLint("SimpleDateFormat")
public String formatMonth(String month){
		
		SimpleDateFormat monthParse = new SimpleDateFormat("MM");
	    SimpleDateFormat monthDisplay = new SimpleDateFormat("MMM");
	    
	    String monthName="";
	    try {
	      Date date = monthParse.parse(month);
	      monthName=monthDisplay.format(date);
	    } catch (ParseException e) {
	      e.printStackTrace();
	    }
	    return monthName;

	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException{ 
		// Channel elements before the first item (title, link, image) have no item to fill.
		if (currentItem == null)
			return;
			
		
		 if (initThumb == true && finishThumb == false ){ 
		
			// Spaces become %20 so the address works as a URL, here and in the two branches below.
			// Replacing per chunk before joining gives the same text as replacing on the whole.
			String val=new String(ch, start, length).replace(" ", "%20");
			valoreThumb=valoreThumb + val;
			 currentItem.setThumb(valoreThumb);
		
		}if (initImg == true && finishImg == false ){ 
			
			String val=new String(ch, start, length).replace(" ", "%20");
			valoreImg=valoreImg + val;
			 currentItem.setImage(valoreImg);
		
		}if (initLink == true && finishLink == false ){ 
			
			String val=new String(ch, start, length).replace(" ", "%20");
			valoreLink=valoreLink + val;
			 currentItem.setLink(valoreLink);
		
		}if (initCopyR == true && finishCopyR == false ){ 
			String val=new String(ch, start, length);
			valoreCopyR=valoreCopyR + val;
			currentItem.setCopyR(valoreCopyR);

			
		}if (initText == true && finishText == false ){ 
			
			String val=new String(ch, start, length);
			valoreT=valoreT + val;
			currentItem.setText(valoreT);

			
		}if (initCat == true && finishCat == false ){ 
			
			String val=new String(ch, start, length);
			valoreCat=valoreCat + val;
			currentItem.setCat(valoreCat);

			
		}if (initTag == true && finishTag == false ){ 
			
			String val=new String(ch, start, length);
			valoreTag=valoreTag + val;
			currentItem.setTag(valoreTag);
			
			
		}if (initKey == true && finishKey == false ){ 
			
			String val=new String(ch, start, length);
			valoreKey=valoreKey + val;
			currentItem.setKey(valoreKey);

			
		}if (initTeaser == true && finishTeaser == false ){ 
			
			String val=new String(ch, start, length);
			valoreTeaser=valoreTeaser + val;
			currentItem.setTeaser(valoreTeaser);

			
		}if (initTitle == true && finishTitle == false ){ 
			
			String val=new String(ch, start, length);
			valTitle=valTitle + val;
			currentItem.setTitle(valTitle);
						
			
			}else if (parsingData && currentItem!=null) {
			// pubDate text is read as yyyyMMdd?HHmm...: month at 4-6, day at 6-8, hour at 9-11, minutes at 11-13
				String val=new String(ch, start, length);
				// This branch is reached only when no title text is being gathered, and the chunk
				// is not accumulated. A date of 13 or more characters is parsed from this chunk
				// alone, while a shorter or split date leaves data unset until a later chunk
				// qualifies.
				if (val.length() >= 13) {
				String mese = val.substring(4, 6);
				
				mese = formatMonth(mese);
				String giorno=val.substring(6, 8);
				
				String ora = val.substring(9, 11);
				String min = val.substring(11, 13);
					

					// For text with '07' at 4-6, '15' at 6-8, '08' at 9-11 and '45' at 11-13, data
					// becomes '15 Jul 08:45' in an English locale.
					currentItem.setData(giorno+ " "+mese+" "+ora+":"+min);
					// Lowering the flag after one parse stops later chunks of the same pubDate
					// from overwriting data.
					parsingData = false;
				}
				
			}
			
		}

	}
