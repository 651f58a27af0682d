/*
 * Builds every home-screen widget instance on update. For each widget id, the list is bound to
 * WidgetService through an intent made unique per widget. An empty view is shown while the list
 * has no rows. Row taps are routed through one PendingIntent template that opens Article.
 */
package it.lanvitec.sportal;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Home-screen widget: the list is filled by WidgetService (ListProvider); a row tap opens Article
 * with the extras of the row's fill-in intent.
 */
@SuppressLint("NewApi")
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each widget id gets its own RemoteViews and its own service intent, which carries the id
		// as an extra.
		for (int appWidgetId : appWidgetIds) {
			Intent svcIntent = new Intent(context, WidgetService.class);
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// the data makes each widget's intent distinct, so each gets its own factory
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setRemoteAdapter(R.id.listViewWidget, svcIntent);
			views.setEmptyView(R.id.listViewWidget, R.id.empty_view);

			// The template carries no extras of its own. At tap time, the platform merges in the
			// extras of the tapped row's fill-in intent.
			Intent articleIntent = new Intent(context, Article.class);
			// Request code 0 together with FLAG_UPDATE_CURRENT means all widget instances share,
			// and refresh, the same PendingIntent.
			PendingIntent template = PendingIntent.getActivity(context, 0, articleIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setPendingIntentTemplate(R.id.listViewWidget, template);

			// Nothing appears on the home screen until updateAppWidget pushes the views for that
			// id.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
