// Stand-in for Adobe SiteCatalyst's com.omniture.AppMeasurement: takes the page variables and logs
// each track() call, nothing more.
package com.omniture;

import android.content.Context;
import android.util.Log;

public class AppMeasurement {

	private static final String TAG = "AppMeasurement";

	public String account;
	public String trackingServer;
	public String pageName;
	public String prop10;

	public AppMeasurement(Context context) {
	}

	public void track() {
		Log.d(TAG, "---- track server: " + trackingServer + " account: " + account
				+ " pageName: " + pageName + " prop10: " + prop10);
	}
}
