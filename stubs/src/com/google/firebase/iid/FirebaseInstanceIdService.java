// Stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceIdService: the
// platform starts it with action com.google.firebase.INSTANCE_ID_EVENT when the token is refreshed,
// and it calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseInstanceIdService extends Service {

	private static final String TAG = "FirebaseInstanceIdServ";

	public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
			onTokenRefresh();
		} else {
			Log.d(TAG, "---- onStartCommand not a token event: " + (intent == null ? null : intent.getAction()));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onTokenRefresh() {
		Log.d(TAG, "---- onTokenRefresh");
	}
}
