/*
 * Holds one team's row of a standings table as filled by RssParseHandlerClassifica, one field per
 * column element. Every column, counts and points included, is kept as the raw feed text, so
 * callers convert numbers themselves, and a field whose element was missing or empty stays null.
 */
package it.lanvitec.sportal.classificaFeedCL;

public class RssItemClassifica {
	private String name;
	private String giocate;
	private String vinte;
	private String pareggiate;
	private String perse;
	/**
	 * Filled from GOL_FATTI text by the parser, while gs comes from GOL_SUBITI and diff from
	 * DIFFERENZA_RETI.
	 */
	private String gf;
	private String gs;
	private String diff;
	private String punti;
	private String pos;
	private String girone;


	public String getName() {
		return name;
	}
	public void setName(String nome) {
		this.name = nome;
	}	

	public String getGiocate() {
		return giocate;
	}
	public void setGiocate(String nome) {
		this.giocate = nome;
	}

	public String getVinte() {
		return vinte;
	}
	public void setVinte(String nome) {
		this.vinte = nome;
	}


	public String getPareggiate() {
		return pareggiate;
	}
	public void setPareggiate(String nome) {
		this.pareggiate = nome;
	}	

	
	public String getPerse() {
		return perse;
	}
	public void setPerse(String nome) {
		this.perse = nome;
	}

	public String getGF() {
		return gf;
	}
	public void setGF(String nome) {
		this.gf = nome;
	}	


	public String getGS() {
		return gs;
	}
	public void setGS(String nome) {
		this.gs = nome;
	}	


	public String getDiff() {
		return diff;
	}
	public void setDiff(String nome) {
		this.diff = nome;
	}
	
	
	public String getPunti() {
		return punti;
	}
	public void setPunti(String nome) {
		this.punti= nome;
	}
	
	public String getPos() {
		return pos;
	}
	public void setPos(String nome) {
		this.pos= nome;
	}
	
	public String getGirone() {
		return girone;
	}
	public void setGirone(String val) {
		this.girone= val;
	}
	

}
