/*
 * Checks the home-screen widget from manifest to click. It reads the manifest's provider entry and
 * applies the RemoteViews that WidgetProvider handed to the shadowed AppWidgetManager in an
 * AppWidgetHostView. It then takes the service intent from the list's adapter and asks
 * WidgetService for a factory with it. showRows puts that factory's rows into the list through a
 * plain BaseAdapter, so the test can click a row and check the Article intent. With the server
 * stopped, a new factory yields no rows and the empty view shows.
 */
package it.lanvitec.sportal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends TestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Does the launcher's part: the widget's list shows the factory's rows. */
	private void showRows(ListView list, final RemoteViewsFactory factory) {
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return factory.getCount(); }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return factory.getItemId(position); }
			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews row = factory.getViewAt(position);
				row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as RemoteViewsAdapter does
				return row.apply(app, parent);
			}
		});
		// Measured and laid out at 320 by 480 so the list creates its row children and getChildAt
		// can return them.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
	}

	@Test
	public void widgetRowsOpenArticle() throws Exception {
		// the manifest offers the provider to launchers
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).activityInfo;
		// The first receiver in the package that handles the widget update must be WidgetProvider,
		// with widgetinfo as its provider metadata.
		assertEquals(WidgetProvider.class.getName(), receiver.name);
		assertEquals(R.xml.widgetinfo, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

		// the provider's update; its views applied in a widget host as a launcher does
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs the provider's update for the new id.
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
		// the views the provider handed to the manager (kept by Robolectric's shadow)
		Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
		RemoteViews views = ReflectionHelpers.getField(infos.get(id), "lastRemoteViews");
		View root = views.apply(app, new AppWidgetHostView(app));
		ListView list = (ListView) root.findViewById(R.id.listViewWidget);
		// The provider must have set empty_view as the list's empty view.
		assertSame(root.findViewById(R.id.empty_view), list.getEmptyView());
		// the service intent that the list's RemoteViewsAdapter would bind
		Intent svc = ReflectionHelpers.getField(list.getAdapter(), "mIntent");

		// The factory is requested directly with the adapter's intent, the intent the host would
		// use when binding.
		RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(svc);
		showRows(list, factory);
		assertEquals(2, factory.getCount());
		View row = list.getChildAt(0);
		assertEquals("Notizia widget", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("12 Mar 21:07", ((TextView) row.findViewById(R.id.pubdate)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());

		list.performItemClick(row, 0, 0);
		// Read from the application, because the widget's list lives in no activity.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Article.class.getName(), open.getComponent().getClassName());
		assertEquals("Notizia widget", open.getStringExtra("title"));
		assertEquals("Testo widget", open.getStringExtra("testo"));
		assertEquals("http://app.newsfeed.example/android/image/widget1.png", open.getStringExtra("image"));
		assertEquals("http://app.newsfeed.example/news/widget%20uno.html", open.getStringExtra("share"));
		assertTrue(open.getBooleanExtra("fromwidget", false));

		// feed unreadable: no rows, the empty view shows
		server.stop();
		// A new factory is needed so that the feed is read again, and this time the read fails.
		factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(svc);
		showRows(list, factory);
		assertEquals(0, factory.getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}
}
