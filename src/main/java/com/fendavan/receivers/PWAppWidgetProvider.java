package com.fendavan.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.fendavan.activities.PWArticleActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.elp.R;
import com.fendavan.services.WidgetUpdateService;
import com.fendavan.utils.PWUiUtils;

/**
 * The home-screen widget: a stack of the newest articles (WidgetUpdateService); a tap opens the
 * article, on a tablet in the Latest News screen's article pane.
 */
public class PWAppWidgetProvider extends AppWidgetProvider {
	private static final String TAG = "PWAppWidgetProvider";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			Log.d(TAG, "---- onUpdate " + appWidgetId);
			Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
			serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// the data keeps each widget's adapter intent apart
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.pw_widget);
			views.setRemoteAdapter(R.id.widget_stack, serviceIntent);
			views.setEmptyView(R.id.widget_stack, R.id.widget_empty);

			// each item fills in its article (StackRemoteViewsFactory.getViewAt)
			Intent clickIntent = new Intent(context,
					PWUiUtils.isHoneycombTablet(context) ? PWNewsActivity.class : PWArticleActivity.class);
			PendingIntent clickTemplate = PendingIntent.getActivity(context, 0, clickIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			views.setPendingIntentTemplate(R.id.widget_stack, clickTemplate);

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
