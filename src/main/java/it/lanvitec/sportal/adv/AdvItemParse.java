/*
 * Mutable holder for one ad entry. AdvParse fills it from an item's control, sectoopen, url and
 * tocheck elements, and AdvWebView reads the values as raw strings, parsing only getSecondsToOpen
 * as an integer.
 */
package it.lanvitec.sportal.adv;

public class AdvItemParse {
	
	private String control;
	private String secondtoopen;
	private String urladv;
	private String urladvtocheck;	
	
	public String getControl() {
		return this.control;
	}
 
	public void setControl(String val) {
		this.control = val;
	}
	 
	 public String getSecondsToOpen() {
			return this.secondtoopen;
		}
	 
	public void setSecondsToOpen(String val) {
		this.secondtoopen = val;
	}
	
	public String getUrlAdv() {
		return this.urladv;
	}

	public void setUrlAdv(String val) {
		this.urladv = val;
	}
	
	public String getUrlAdvtocheck() {
		return this.urladvtocheck;
	}

	public void setUrlAdvtocheck(String val) {
		this.urladvtocheck = val;
	}	
}
