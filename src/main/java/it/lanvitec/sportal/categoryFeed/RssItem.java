/*
 * Holds one tile of a sport grid, filled field by field as RssParseHandler reads the feed. Every
 * value is kept as the trimmed string from the XML. A field stays null when its element is
 * missing.
 */
package it.lanvitec.sportal.categoryFeed;

/**
 * Tile of a sport grid filled by RssParseHandler: image URL, size ("50" for a half-width tile),
 * text, animation side, resource (the feed the tile opens) and layout slot (v1, h1, ...).
 */
public class RssItem {
	/**
	 * The image URL has its spaces already replaced with %20 by the parser, so it can be fetched
	 * as it is.
	 */
	private String image;
	/**
	 * The size is a string, so callers compare it as text (for example "50") rather than as a
	 * number.
	 */
	private String size;
	private String text;
	private String anim;
	private String resource;
	/**
	 * The layout slot name, such as v1 or h1, as read from the typeLayout element.
	 */
	private String typeLayout;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAnim() {
		return anim;
	}
	public void setAnim(String anim) {
		this.anim = anim;
	}
	public String getResource() {
		return resource;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public String getTypeLayout() {
		return typeLayout;
	}
	public void setTypeLayout(String typeLayout) {
		this.typeLayout = typeLayout;
	}
}
