// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging: keeps
// the topics subscribed to in this process, so that they can be seen.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

	private static final String TAG = "FirebaseMessaging";

	private static FirebaseMessaging instance;

	private final Set<String> topics = new LinkedHashSet<String>();

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public synchronized void subscribeToTopic(String topic) {
		if (topic != null && topic.startsWith("/topics/")) {
			topic = topic.substring("/topics/".length());
		}
		if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
			throw new IllegalArgumentException("Invalid topic name: " + topic);
		}
		Log.d(TAG, "---- subscribeToTopic " + topic);
		// The topic is only added to this in-memory set; unlike the Firebase library, nothing
		// registers the subscription with the messaging servers.
		topics.add(topic);
	}

	public synchronized Set<String> getSubscribedTopics() {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(topics));
	}
}
