// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService
// (10.0.x, whose obfuscated members zzF, zzH and zzm the app overrides): the platform delivers a
// message as the service intent (action com.google.firebase.MESSAGING_EVENT, extras such as
// gcm.notification.body and google.message_id); onStartCommand passes it through zzF, zzH and zzm
// to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class FirebaseMessagingService extends Service {

	private static final String TAG = "FirebaseMessagingServ";

	public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent work = intent == null ? null : zzF(intent);
		if (work != null && !zzH(work)) {
			zzm(work);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	// Picks the intent to work on: the delivered one.
	protected Intent zzF(Intent intent) {
		return intent;
	}

	// True when the intent was dealt with here and is no message (anything but a message delivery).
	public boolean zzH(Intent intent) {
		String action = intent.getAction();
		boolean handled = !(ACTION_MESSAGING_EVENT.equals(action) || ACTION_RECEIVE.equals(action));
		if (handled) {
			Log.d(TAG, "---- zzH not a message, dropped: " + action);
		}
		return handled;
	}

	// Handles a message delivery: a message (message_type absent or "gcm") goes to onMessageReceived.
	public void zzm(Intent intent) {
		String type = intent.getStringExtra("message_type");
		if (type == null || type.equals("gcm")) {
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		} else {
			Log.d(TAG, "---- zzm message_type not handled: " + type);
		}
	}

	public void onMessageReceived(RemoteMessage message) {
		Log.d(TAG, "---- onMessageReceived " + message.getMessageId());
	}
}
