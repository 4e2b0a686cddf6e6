package com.fendavan.utils;

import android.util.Log;

import java.io.IOException;

/**
 * Unpacks a content pack zip into a folder, keeping the folders of its entries.
 */
public class PWCompressionManager {
	private static final String TAG = "PWCompressionManager";

	private final String zipPath;
	private final String destDir;

	public PWCompressionManager(String zipPath, String destDir) {
		this.zipPath = zipPath;
		this.destDir = destDir;
	}

	public void unzip() throws IOException {
		Log.d(TAG, "---- unzip " + zipPath + " -> " + destDir);
		PWFileUtility.unzip(zipPath, destDir);
	}
}
