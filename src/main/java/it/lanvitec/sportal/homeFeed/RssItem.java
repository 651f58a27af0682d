package it.lanvitec.sportal.homeFeed;

public class RssItem {
	private String title;
	private String link;
	private String data;
	private String immagine;
	private String thumb;
	private String teaser;
	private String keywords;
	private String tags;
	private String category;
	private String copy;
	private String text;
	
	public void setCat(String title){
		this.category = title;
	}
	
	public String getCat(){
		return this.category;
	}
	
	public void setTag(String title){
		this.tags = title;
	}
	
	public String getTag(){
		return this.tags;
	}
	
	public void setKey(String title){
		this.keywords = title;
	}
	
	public String getKey(){
		return this.keywords;
	}
	
	public void setTeaser(String title){
		this.teaser = title;
	}
	
	public String getTeaser(){
		return this.teaser;
	}
	
	public String getCopyR(){
		return this.copy;
	}
	
	public void setCopyR(String title){
		this.copy = title;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getImage(){
		return this.immagine;	
	}
	public void setImage(String nameImage){
		this.immagine=nameImage;
	}
	public String getThumb() {
		
		return thumb;
	}

	public void setThumb(String nameImage) {
		this.thumb = nameImage;
		
	}
	public String getData() {
		return this.data;
	}
	public void setData(String selData) {
		this.data = selData;
		
	}
	public String getText() {
		return this.text;
	}
	public void setText(String value) {
		this.text = value;
		
	}
	/**
	 * Gives the title alone, or null when none was parsed, so anything listing items through
	 * toString shows just titles.
	 */
	@Override
	public String toString() {
		return title;
	}
}
