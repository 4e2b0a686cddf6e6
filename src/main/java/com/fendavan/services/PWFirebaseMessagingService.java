/*
 * Captures the body of incoming push notifications and passes it to the rest of the app when the
 * service is destroyed. onMessageReceived and the zzm override store the body and message id in
 * fields, and the zzF override clears them. onDestroy then sends a local NotificationReceived
 * broadcast carrying the body under NotificationMessage. Because the fields are overwritten per
 * message, only the last body stored before onDestroy is broadcast.
 */
package com.fendavan.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fendavan.PWApplication;

import java.util.Collection;

public class PWFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PWFirebaseMsgService";
    private PWApplication pwApp;
    private String msgBody;
    private String msgId;

    @Override
    public void onCreate() {
        Log.d(TAG, "---- onCreate ");
        pwApp = (PWApplication) getApplication();
        msgBody = null;
        msgId = null;
        super.onCreate();
    }

    @Override
    protected Intent zzF(Intent intent) {
        Log.d(TAG, "---- zzF " +
                "\n\tIntent: " + intent.getAction() +
                "\n\tBundle: " + (intent.getExtras() != null ? intent.getExtras().toString() : " none "));
        // Clearing both fields before delegating keeps a body from an earlier message from being
        // broadcast for this intent.
        msgBody = null;
        msgId = null;
        return super.zzF(intent);
    }

    @Override
    public void zzm(Intent intent) {

        Log.d(TAG, "----- zzm " +
                "\n\tIntent: " + intent.getAction() +
                "\n\tBundle: " + (intent.getExtras() != null ? intent.getExtras().toString() : " none "));

        Bundle jsonBundle = intent.getExtras();
        // The body is read from the raw extras key gcm.notification.body, so it is stored even if
        // onMessageReceived sets none.
        msgBody = jsonBundle.getString("gcm.notification.body");
        msgId = jsonBundle.getString("google.message_id");


        Log.d(TAG, "---- zzm msgId: " + msgId + " msgBody: " + msgBody);

        super.zzm(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "---- onMessageReceived " +
                "\n\tmsgId = " + remoteMessage.getMessageId());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // A notification body replaces whatever zzm stored; a message with no notification
            // part keeps the earlier value.
            msgBody = remoteMessage.getNotification().getBody();
        }

        msgId = remoteMessage.getMessageId();

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "---- onDestroy msgBody? " + (msgBody != null));
        // A null or empty body sends nothing; the broadcast goes through LocalBroadcastManager, so
        // only receivers registered with it in this process for action NotificationReceived get
        // it.
        if (msgBody != null && !msgBody.isEmpty()) {
            Intent intent = new Intent("NotificationReceived");
            intent.putExtra("NotificationMessage", msgBody);
            Log.d(TAG, "---- onDestroy broadcasting notification");
            LocalBroadcastManager.getInstance(pwApp).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public boolean zzH(Intent intent) {
        Log.d(TAG, "----- zzH " +
                "\n\tIntent: " + intent.getAction() +
                "\n\tBundle: " + (intent.getExtras() != null ? intent.getExtras().toString() : " none "));
        return super.zzH(intent);
    }

    /**
     * Puts each element on its own line after two tabs, so a list of a and b gives
     * "\n\t\ta\n\t\tb\n"; null or empty gives " empty!".
     */
    private String dumpList(Collection c) {
        if (c == null || c.isEmpty()) {
            return " empty!";
        }
        StringBuffer sb = new StringBuffer();
        for(Object s : c) {
            sb.append("\n\t\t").append(s);
        }
        sb.append("\n");
        return sb.toString();
    }
}
