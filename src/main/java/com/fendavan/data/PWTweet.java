package com.fendavan.data;

import org.json.JSONObject;

/**
 * A tweet of the application's tweet list (PWApplication.getTweets/setTweets), read from one
 * status of a search answer: {"created_at", "text", "user": {"name", "screen_name"}}.
 */
public class PWTweet {
	private final String name;
	private final String screenName;
	private final String text;
	private final String createdAt;

	public PWTweet(JSONObject status) {
		JSONObject user = status.optJSONObject("user");
		this.name = user != null ? user.optString("name") : "";
		this.screenName = user != null ? user.optString("screen_name") : "";
		this.text = status.optString("text");
		this.createdAt = status.optString("created_at");
	}

	public String getName() {
		return name;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getText() {
		return text;
	}

	public String getCreatedAt() {
		return createdAt;
	}
}
