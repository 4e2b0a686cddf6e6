// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: an ad slot's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "300x250_mb");

	private final int width;
	private final int height;
	private final String name;

	private AdSize(int width, int height, String name) {
		this.width = width;
		this.height = height;
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return name;
	}
}
