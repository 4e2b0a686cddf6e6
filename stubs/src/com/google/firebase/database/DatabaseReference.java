// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference: a path
// in the database, whose node is read as JSON over HTTP at <database url>/<path>.json (the REST
// form of the realtime database).
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseReference {

	private final String databaseUrl;
	private final String path;

	DatabaseReference(String databaseUrl, String path) {
		this.databaseUrl = databaseUrl;
		this.path = path;
	}

	public DatabaseReference child(String pathString) {
		String child = pathString.replaceAll("^/+|/+$", "");
		return new DatabaseReference(databaseUrl, path.isEmpty() ? child : path + "/" + child);
	}

	// Reads the node: a JSONObject, JSONArray, plain value, or null when the node does not exist.
	public Object readValue() throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(databaseUrl + "/" + path + ".json").openConnection();
		try {
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			String text = out.toString("UTF-8").trim();
			return text.isEmpty() || text.equals("null") ? null : new JSONTokener(text).nextValue();
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public String toString() {
		return databaseUrl + "/" + path;
	}
}
