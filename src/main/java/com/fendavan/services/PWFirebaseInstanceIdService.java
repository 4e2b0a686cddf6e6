/*
 * Keeps the app subscribed to a Firebase Cloud Messaging topic: whenever the instance ID token is
 * refreshed, the topic named by the "firebase-notification-topic" config entry is subscribed to
 * again.
 */
package com.fendavan.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fendavan.PWApplication;

public class PWFirebaseInstanceIdService extends FirebaseInstanceIdService {
    
    private static final String TAG = "PWFirebaseInstIdService";
    
    /**
     * Set in onCreate; initializeFirebaseMessaging reads the config through it, so it must not be
     * called before onCreate.
     */
    private PWApplication pwApp;

    @Override
    public void onCreate() {
        Log.d(TAG, "---- onCreate ");
        pwApp = (PWApplication) getApplication();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "---- onDestroy ");
        super.onDestroy();
    }

    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "---- onTokenRefresh ");

        // Initialize Firebase Notifications
        initializeFirebaseMessaging();
    }

    public void initializeFirebaseMessaging() {
        // auto-subscribe to the configured topic
        String topic = pwApp.getConfig().get("firebase-notification-topic");
        
        Log.d(TAG, "---- initializeFirebaseMessaging subscribing to topic: " + topic);
        
        // A missing or empty topic skips subscribing; a failure is only logged.
        if (topic != null && !topic.isEmpty()) {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            } catch (Exception ex) {
                Log.e(TAG, "----- initializeFirebaseMessaging ", ex);
            }
        }
    }

}
