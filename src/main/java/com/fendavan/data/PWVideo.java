package com.fendavan.data;

import org.json.JSONObject;

/**
 * A video of the brand's video list: one object of the videos JSON the content server serves.
 */
public class PWVideo {
	private static final String TAG = "PWVideo";

	private final String title;
	private final String videoUrl;

	public PWVideo(JSONObject json) {
		this.title = json.optString("title");
		this.videoUrl = json.optString("url");
	}

	public String getTitle() {
		return title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/** The list cell shows the title. */
	@Override
	public String toString() {
		return title;
	}
}
