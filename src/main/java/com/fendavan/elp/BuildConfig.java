package com.fendavan.elp;

// What the Android build would generate for this application.
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.fendavan.elp";
	public static final String BUILD_TYPE = "release";
	public static final int VERSION_CODE = 276;
	public static final String VERSION_NAME = "2.7.6";
}
