/*
 * Opens the article whose title is saved in the "info" preferences. It loads the feed named by the
 * saved type, looks for that exact title and passes the item's fields to Article. If the values
 * are empty, nothing matches or the feed fails, it opens Main instead, and it finishes either way.
 */
package it.lanvitec.sportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import it.lanvitec.sportal.homeFeed.RssItem;
import it.lanvitec.sportal.homeFeed.RssReader;

import java.util.Locale;

public class SearchArticle extends Activity{
	
	private String copyright="";
	private String title="";
	private String image="";
	private String testo="";
	private String share="";
	private Context cont;
	private SharedPreferences pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		
		cont = this; 
		pref = cont.getSharedPreferences("info", Context.MODE_PRIVATE);
		
		if(Search()){
			Intent i = new Intent(null, null, SearchArticle.this, Article.class);
			Bundle extras = new Bundle();

			extras.putString("copyright_image", copyright);
		    extras.putString("title", title);
		    extras.putString("image", image);
		    extras.putString("testo", testo);
		    extras.putString("share", share);
		    extras.putBoolean("fromwidget", true);
			i.putExtras(extras);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// finish only marks this activity to close, so the startActivity call after it still
			// runs.
			finish();
			startActivity(i);
		}else{
			Intent i = new Intent(null, null, SearchArticle.this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
		}
	}
	
	@SuppressLint("DefaultLocale")
	private boolean Search(){
		
		boolean result = false;

		if(pref != null){
			String valuecheck = pref.getString("mytitlemessage", "");
            String typecheck = pref.getString("mytypemessage", "");           
            String XmlFile = CommonUtilities.TOPNEWS_URL_WIDGET; 
			// Both saved values must be non-empty; otherwise result stays false and the caller
			// opens Main.
			if(!valuecheck.equals("") && !typecheck.equals("")){
				// The fixed locale keeps the lowercase file name independent of the device
				// language. For example, type "Milan" gives FEED_URL_WIDGET + "squadre/milan.xml",
				// and "TopNews" in any case picks the top-news feed.
				String valuetype = typecheck.toLowerCase(Locale.ITALY);
				if(valuetype.equals("topnews")){
					XmlFile = CommonUtilities.TOPNEWS_URL_WIDGET;
				}else{
					XmlFile = CommonUtilities.FEED_URL_WIDGET.concat("squadre/" + valuetype + ".xml");
				}
				RssReader rssReader = new RssReader(XmlFile);
				try {
					boolean found = false;
					// With no break, the last item with a matching title wins. A failing read is
					// caught and leaves result false.
					for (RssItem item : rssReader.getItems()) {
						if(item.getTitle().equals(valuecheck)){
				    		copyright 	= item.getCopyR();
				    		title		= item.getTitle();
				    		image		= item.getImage();
				    		testo		= item.getText();
				    		share		= item.getLink();
				    		found = true;
						}
					}
					if(found){
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
