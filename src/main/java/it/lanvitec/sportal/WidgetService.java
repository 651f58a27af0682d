/*
 * Supplies the collection-widget list: for each request it builds a ListProvider that fills the
 * widget's rows.
 */
package it.lanvitec.sportal;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import it.lanvitec.sportal.WidgetInternal.ListProvider;

@SuppressLint("NewApi")
public class WidgetService extends RemoteViewsService
{
	
	@Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) 
    {
        intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // The application context and the whole request intent, widget id extra included, go to
        // the provider.
        return (new ListProvider(this.getApplicationContext(), intent)); 
    }
}
