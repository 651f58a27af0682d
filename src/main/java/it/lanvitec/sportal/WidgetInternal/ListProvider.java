/*
 * Supplies the rows of a home-screen widget list from an RSS feed. The constructor reads the
 * widget id and screen width, then downloads and parses the feed at once through getRSS, which
 * fills six parallel string lists. populateListItem combines them into ListItem objects, but only
 * when the whole feed was read. getViewAt builds one row per position, downloads and scales that
 * row's image on every call, and attaches a fill-in intent that carries the article's fields.
 * onDataSetChanged is empty, so the list stays as loaded at construction.
 */
package it.lanvitec.sportal.WidgetInternal;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import it.lanvitec.sportal.CommonUtilities;
import it.lanvitec.sportal.R;
import it.lanvitec.sportal.homeFeed.RssItem;
import it.lanvitec.sportal.homeFeed.RssReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

	/**
	 * Rows in feed order; empty when the feed failed, so getCount returns 0.
	 */
	private ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
	private Context context = null;
	private int appWidgetId;
	private boolean checkRss;
	private int widthscreen;

	private final int MAX_DIM = 480;
	public final String XmlFile = CommonUtilities.WIDGET_URL;

	/**
	 * Parallel lists: index i in each one holds a field of the i-th feed item, and getRSS appends
	 * to all of them together.
	 */
	List<String> pubdate = new ArrayList<String>();
	List<String> news = new ArrayList<String>();
	List<String> desc = new ArrayList<String>();
	List<String> link = new ArrayList<String>();
	List<String> img = new ArrayList<String>();
	List<String> copyrightfoto = new ArrayList<String>();

	public ListProvider(Context context, Intent intent) {
		this.context = context;
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		widthscreen = displayMetrics.widthPixels;
		populateListItem();
	}

	/**
	 * Returns true only if the whole item loop finished. Any exception while fetching, parsing or
	 * reading an item is printed and gives false, which can leave the lists partly filled.
	 */
	public boolean getRSS() {
		// wide screens get the full image, others the thumbnail
		boolean isBig = (widthscreen > MAX_DIM) ? true : false;
		// load XML Feed
		RssReader rssReader = new RssReader(XmlFile);
		try {
			// create a list of article returned from the feed
			for (RssItem feedItem : rssReader.getItems()) {
				news.add(feedItem.getTitle());
				pubdate.add(feedItem.getData());
				// A 720-pixel-wide screen passes the 480 check and gets getImage; a screen exactly
				// 480 wide gets the thumbnail.
				if (isBig)
					img.add(feedItem.getImage());
				else
					img.add(feedItem.getThumb());
				link.add(feedItem.getLink());
				desc.add(feedItem.getText());
				copyrightfoto.add(feedItem.getCopyR());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void populateListItem() {
		
		checkRss=getRSS();
		
		// Lists are copied only after a complete read, so a partial read is discarded and the
		// widget shows all items or none.
		if (checkRss==true) {
			for (int i = 0; i < news.size(); i++) {
				ListItem listItem = new ListItem();
				listItem.pubdate = pubdate.get(i);
				listItem.heading = news.get(i);
				listItem.content = link.get(i);// link condivisione
				listItem.description = desc.get(i);
				listItem.image = img.get(i);
				listItem.copyrightfoto = copyrightfoto.get(i);

				listItemList.add(listItem);
			}
		}
	}

	@Override
	public int getCount() {
		return listItemList.size();
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, which hasStableIds can report as stable because the list never
		// changes after construction.
		return position;
	}

	@Override
	public void onCreate() {

	}

	/**
	 * Fetches src over HTTP on the calling thread and returns the decoded image scaled to the size
	 * chosen below, or null if any exception occurs.
	 */
	private Bitmap getImageBitmap(String src) {
		Bitmap thumb = null;
		try {

			URL url = new URL(src);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream imgInput = conn.getInputStream();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = false;

			int param_width = 235;
			int param_height = 132;

			// Screens wider than 240 pixels scale to the full screen width, with the height equal
			// to that width divided by CommonUtilities.RAP_WH and truncated to int; narrower
			// screens use a fixed 235 by 132.
			if (widthscreen > 240) {
				param_width = widthscreen;
				param_height = (int) (param_width / CommonUtilities.RAP_WH);
			}

			Bitmap decoded = BitmapFactory.decodeStream(imgInput, null, options);
			imgInput.close();
			conn.disconnect();
			thumb = Bitmap.createScaledBitmap(decoded, param_width, param_height, false);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumb;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.list_row);

		/* controllo se XML è ok! */
		if (checkRss==true) {
			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();
			// Width is read again for each row so the bitmap is scaled to the current display
			// width.
			widthscreen = displayMetrics.widthPixels;

			ListItem listItem = listItemList.get(position);

			remoteView.setTextViewText(R.id.pubdate, listItem.pubdate);
			remoteView.setTextViewText(R.id.title, listItem.heading);
			remoteView.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_DIP,15.0f);
			// The image is downloaded again each time a row is built, because nothing caches it.
			remoteView.setImageViewBitmap(R.id.list_image,
					getImageBitmap(listItem.image));
			remoteView.setViewVisibility(R.id.box_load, View.GONE);

			Intent fillInIntent = new Intent();
			fillInIntent.putExtra("title", listItem.heading);
			fillInIntent.putExtra("testo", listItem.description);
			fillInIntent.putExtra("image", listItem.image);
			fillInIntent.putExtra("share", listItem.content);
			fillInIntent.putExtra("copyright_image", listItem.copyrightfoto);
			fillInIntent.putExtra("fromwidget", true);
			// setOnClickFillInIntent merges these extras into the list's pending-intent template
			// when listframe is tapped; fromwidget marks the widget as the source.
			remoteView.setOnClickFillInIntent(R.id.listframe, fillInIntent);

		}
		return remoteView;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onDataSetChanged() {
	}

	@Override
	public void onDestroy() {
	}

}
