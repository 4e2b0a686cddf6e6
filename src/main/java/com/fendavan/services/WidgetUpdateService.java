/*
 * Each call hands the widget's stack a new StackRemoteViewsFactory, built from the application
 * context and the adapter intent that carries the widget id.
 */
package com.fendavan.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Feeds the home-screen widget's stack (PWAppWidgetProvider) from StackRemoteViewsFactory.
 */
public class WidgetUpdateService extends RemoteViewsService {
	private static final String TAG = "WidgetUpdateService";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new StackRemoteViewsFactory(getApplicationContext(), intent);
	}
}
