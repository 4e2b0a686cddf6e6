package com.fendavan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the exception, starts the given activity again in
 * a new task and ends the process, so the app comes back through that activity.
 */
public class PWExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "PWExceptionHandler";

	private final Context context;
	private final Class<? extends Activity> restartActivity;

	public PWExceptionHandler(Context context, Class<? extends Activity> restartActivity) {
		this.context = context;
		this.restartActivity = restartActivity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "---- uncaughtException in thread " + thread.getName(), ex);

		Intent intent = new Intent(context, restartActivity);
		// started from the application context: a new task, on its own, without the broken stack
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
