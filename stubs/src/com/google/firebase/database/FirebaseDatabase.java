// Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase: the
// database is the content server stand-in, at the URL of the app's string resource
// firebase_database_url (as the google-services values would give it).
package com.google.firebase.database;

import android.app.Application;
import android.content.Context;

public class FirebaseDatabase {

	private static FirebaseDatabase instance;

	private final String databaseUrl;

	private FirebaseDatabase(String databaseUrl) {
		this.databaseUrl = databaseUrl;
	}

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			Context app = currentApplication();
			int id = app.getResources().getIdentifier("firebase_database_url", "string", app.getPackageName());
			if (id == 0) {
				throw new IllegalStateException("Missing string resource firebase_database_url");
			}
			instance = new FirebaseDatabase(app.getString(id));
		}
		return instance;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(databaseUrl, "");
	}

	// The real library finds the app through its init provider; here it is the process's application.
	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("No application to read firebase_database_url from", e);
		}
	}
}
