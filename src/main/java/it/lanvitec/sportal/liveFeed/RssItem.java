/*
 * Holds one live comment: its text, the minute it refers to, and its progressive number. All three
 * are kept as strings, for example "Gol della Juve", "23" and "2".
 */
package it.lanvitec.sportal.liveFeed;

/**
 * Live comment filled by RssParseHandler: text, minute and progressive number of the comment.
 */
public class RssItem {
	private String text;
	private String time;
	private String num;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
}
