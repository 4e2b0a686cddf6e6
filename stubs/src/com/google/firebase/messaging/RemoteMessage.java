// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: a message
// read from the extras of the intent the platform delivers (google.message_id, gcm.notification.*,
// and the data pairs).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

	private final Bundle extras;
	private Map<String, String> data;
	private Notification notification;

	RemoteMessage(Bundle extras) {
		this.extras = extras == null ? new Bundle() : extras;
	}

	public String getMessageId() {
		String id = extras.getString("google.message_id");
		return id != null ? id : extras.getString("message_id");
	}

	// The data payload is every extra that is not a delivery or notification field.
	public Map<String, String> getData() {
		if (data == null) {
			data = new HashMap<String, String>();
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
						&& !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
					data.put(key, (String) value);
				}
			}
		}
		return data;
	}

	// Null when the message carries no notification fields.
	public Notification getNotification() {
		if (notification == null) {
			for (String key : extras.keySet()) {
				if (key.startsWith("gcm.notification.")) {
					notification = new Notification(extras);
					break;
				}
			}
		}
		return notification;
	}

	public static class Notification {

		private final String body;

		Notification(Bundle extras) {
			body = extras.getString("gcm.notification.body");
		}

		public String getBody() {
			return body;
		}
	}
}
