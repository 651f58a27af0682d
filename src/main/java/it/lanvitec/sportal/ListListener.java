package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.lanvitec.sportal.homeFeed.RssItem;

import java.util.List;

/**
 * Opens Article for the tapped news row. The position indexes listItems, which holds the items in
 * the same order as the rows.
 */
public class ListListener implements AdapterView.OnItemClickListener {

	List<RssItem> listItems;
	Activity activity;

	public ListListener(List<RssItem> aListItems, Activity anActivity) {
		listItems = aListItems;
		activity = anActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos is used unchecked, so listItems must still line up with the adapter's rows when the
		// tap arrives. A shorter list throws IndexOutOfBoundsException here.
		RssItem item = listItems.get(pos);
		Intent intent = new Intent(null, null, activity, Article.class);

		Bundle extras = new Bundle();
		extras.putString("copyright_image", item.getCopyR());
		extras.putString("title", item.getTitle());
		extras.putString("image", item.getImage());
		extras.putString("testo", item.getText());
		// The item's link is stored under the key "share", not under a key named after the link.
		extras.putString("share", item.getLink());
		intent.putExtras(extras);
		activity.startActivity(intent);
	}
}
