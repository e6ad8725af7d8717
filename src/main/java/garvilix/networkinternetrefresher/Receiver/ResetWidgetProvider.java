/*
 * Whenever widgets are updated, builds one RemoteViews from widget_reset whose button starts the
 * reset service through a PendingIntent, and pushes it to every widget id passed in.
 */
package garvilix.networkinternetrefresher.Receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import garvilix.networkinternetrefresher.R;

/**
 * The home-screen widget: one button that starts NetworkServiceReset.
 */
public class ResetWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, NetworkServiceReset.class);
        // With request code 0 and flags 0, later updates get back the same PendingIntent for this
        // Intent instead of a new one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_reset);
        views.setOnClickPendingIntent(R.id.widget_btn_reset, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
