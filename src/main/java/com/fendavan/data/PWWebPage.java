package com.fendavan.data;

/**
 * One page of a paged web view screen: its title and the URL it loads.
 */
public class PWWebPage {
	private String title;
	private String url;
	private String description;

	public PWWebPage(String title, String url, String description) {
		this.title = title;
		this.url = url;
		this.description = description;
	}

	public String getUrl() {
		return url;
	}
}
