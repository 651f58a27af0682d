/*
 * Turns a standings XML document into a list of RssItemClassifica, one per SQUADRA element.
 * startElement creates the item when SQUADRA opens and raises the flag pair of whichever column
 * element opened. characters appends each text chunk to that column's accumulator and rewrites the
 * item field with the whole text so far. endElement lowers the flag and empties the accumulator,
 * and when SQUADRA closes it adds the item to the list. All this state lives in the handler, so
 * one instance serves one parse, and column elements must sit inside a SQUADRA because characters
 * writes through currentItem.
 */
package it.lanvitec.sportal.classificaFeedCL;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssParseHandlerClassifica extends DefaultHandler {
	
	private List<RssItemClassifica> rssItems;
	private RssItemClassifica currentItem;
	
	/**
	 * Each column has a trio like this one. init turns true at the first start tag and stays true,
	 * finish marks the end tag, and valore gathers the text. Text is taken only while init is true
	 * and finish is false, so whitespace between elements is dropped.
	 */
	private boolean initNome=false;
	private boolean finishNome=false;
	private String valoreNome="";
	
	private boolean initGiocate=false;
	private boolean finishGiocate=false;
	private String valoreGiocate="";
	
	private boolean initVinte= false;
	private boolean finishVinte = false;
	private String valoreVinte= "";
	
	private boolean initPareggiate=false;
	private boolean finishPareggiate=false;
	private String valorePareggiate="";
	
	private boolean initPerse=false;
	private boolean finishPerse=false;
	private String valorePerse="";
	
	private boolean initGF=false;
	private boolean finishGF=false;
	private String valoreGF="";
	
	private boolean initGS=false;
	private boolean finishGS=false;
	private String valoreGS="";
	
	private boolean initPunti=false;
	private boolean finishPunti=false;
	private String valorePunti="";
	
	private boolean initPos=false;
	private boolean finishPos=false;
	private String valorePos="";
	
	private boolean initGirone=false;
	private boolean finishGirone=false;
	private String valoreGirone="";
	
	private boolean initDiff=false;
	private boolean finishDiff=false;
	private String valoreDiff="";
	
	
	
	
	
	public RssParseHandlerClassifica() {
		rssItems = new ArrayList<RssItemClassifica>();
	}

	/**
	 * Returns the handler's own list, which is complete only once the parse has returned.
	 */
	public List<RssItemClassifica> getItems() {
		return rssItems;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException {
		
			// These are separate ifs rather than else-if, but each tag name matches at most one
			// branch, so the outcome is the same.
			if (qName.equals("NOME")){
				initNome=true;
				finishNome=false;
			
			}if (qName.equals("GIOCATE")){
				initGiocate=true;
				finishGiocate=false;
			
			}if (qName.equals("VINTE")){
				initVinte=true;
				finishVinte=false;
			
			} if (qName.equals("PAREGGIATE")){
				initPareggiate=true;
				finishPareggiate=false;
			
			} if (qName.equals("PERSE")){
				initPerse=true;
				finishPerse=false;
			
			} if (qName.equals("GOL_FATTI")){
				initGF=true;
				finishGF=false;
			
			} if (qName.equals("GOL_SUBITI")){
				initGS=true;
				finishGS=false;
				
			}if (qName.equals("DIFFERENZA_RETI")){
				initDiff=true;
				finishDiff=false;
					
			}if (qName.equals("PUNTI")){
					initPunti=true;
					finishPunti=false;
			
			}if (qName.equals("GIRONE")){
						initGirone=true;
						finishGirone=false;
				
			} if (qName.equals("POS")){
					initPos=true;
					finishPos=false;
				
			}
			// Replaces currentItem; the previous team was already added when its SQUADRA closed.
			if (qName.equals("SQUADRA")) { 
			currentItem = new RssItemClassifica();
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Adding before clearing keeps the finished team, and the null left behind marks that no
		// team is open.
		if (qName.equals("SQUADRA")) { 
			rssItems.add(currentItem);
			currentItem = null;
			
		}if (qName.equals("NOME")){
			finishNome=true;
			// The item already holds the full name, so emptying the accumulator here lets the next
			// team's NOME start from nothing.
			valoreNome="";
			
		}if (qName.equals("GIOCATE")){
			finishGiocate=true;
			valoreGiocate="";
			
		}if (qName.equals("VINTE")){
			finishVinte=true;
			valoreVinte="";
			
		} if (qName.equals("PAREGGIATE")){
			finishPareggiate=true;
			valorePareggiate="";
			
		} if (qName.equals("PERSE")){
			finishPerse=true;
			valorePerse="";
			
		} if (qName.equals("GOL_FATTI")){
			finishGF=true;
			valoreGF="";
			
		} if (qName.equals("GOL_SUBITI")){
			finishGS=true;
			valoreGS="";
			
		}if (qName.equals("DIFFERENZA_RETI")){
			finishDiff=true;
			valoreDiff="";
			
		}if (qName.equals("PUNTI")){
			finishPunti=true;
			valorePunti="";
			
		}if (qName.equals("GIRONE")){
			finishGirone=true;
			valoreGirone="";
			
		} if (qName.equals("POS")){
			finishPos=true;
			valorePos="";
			
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException{
		if (initNome == true && finishNome == false ){ 
			
			// One text node can arrive in several calls. A NOME split as 'Ab' and 'cd' makes
			// valoreNome go from '' to 'Ab' to 'Abcd', and the setter runs each time, so the item
			// ends with the whole name. Every column below follows the same pattern.
			String val=new String(ch, start, length);
			valoreNome=valoreNome + val;
			currentItem.setName(valoreNome);

		
		}if (initGiocate == true && finishGiocate == false ){ 
			
			String val=new String(ch, start, length);
			valoreGiocate=valoreGiocate + val;
			currentItem.setGiocate(valoreGiocate);
		
		}if (initVinte == true && finishVinte == false ){ 
			
			String val=new String(ch, start, length);
			valoreVinte = valoreVinte+ val;
			currentItem.setVinte(valoreVinte);	
		
		}if (initPareggiate == true && finishPareggiate == false ){ 
			
			String val=new String(ch, start, length);
			valorePareggiate= valorePareggiate + val;
			currentItem.setPareggiate(valorePareggiate);	
			
		}if (initPerse == true && finishPerse == false ){ 
			
			String val=new String(ch, start, length);
			valorePerse= valorePerse + val;
			currentItem.setPerse(valorePerse);	
		
		}if (initGF == true && finishGF == false ){ 
			
			String val=new String(ch, start, length);
			valoreGF= valoreGF + val;
			currentItem.setGF(valoreGF);	
			
		}if (initGS == true && finishGS == false ){ 
			
			String val=new String(ch, start, length);
			valoreGS= valoreGS + val;
			currentItem.setGS(valoreGS);	
			
			
		}if (initDiff == true && finishDiff == false ){ 
			
			String val=new String(ch, start, length);
			valoreDiff= valoreDiff + val;
			currentItem.setDiff(valoreDiff);
		
		}if (initPunti == true && finishPunti == false ){ 
			
			String val=new String(ch, start, length);
			valorePunti=valorePunti + val;
			currentItem.setPunti(valorePunti);

			
		}if (initPos== true && finishPos== false ){ 
			
			String val=new String(ch, start, length);
			valorePos= valorePos + val;
			currentItem.setPos(valorePos);
			
		}if (initGirone== true && finishGirone== false ){ 
			
			String val=new String(ch, start, length);
			valoreGirone = valoreGirone + val;
			currentItem.setGirone(valoreGirone);
			
		}
			
	}

}
