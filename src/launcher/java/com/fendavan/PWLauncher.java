package com.fendavan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendavan.contentserver.PWContentServer;
import com.fendavan.data.PWEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric and no more. It starts the manifest's launcher
 * activity through its life cycle, lets it run until it starts the next screen, starts each activity
 * and service the app starts (as Android would), prints each screen's class and visible texts and
 * writes a PNG of each to target/screens/<n>-<Activity>.png.
 *
 * Settings (system properties): launch.activity (a class of the manifest to open once the app has
 * started), launch.extras (key=value,... ; event=DTECH hands the app's PWEvent, downloading its
 * content first as Conferences would), launch.qualifiers (e.g. w1280dp-h800dp-land),
 * launch.screens (most screens to follow), launch.settle (seconds a screen may run before it counts
 * as settled).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PWLauncher {

	private static final String TAG = "PWLauncher";
	private static final int TICK_MS = 100;

	private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final HashSet<Dialog> printed = new HashSet<>();
	private ActivityController<? extends Activity> running;

	@Test
	public void launch() throws Exception {
		PWContentServer.start();
		String qualifiers = System.getProperty("launch.qualifiers", "");
		if (!qualifiers.isEmpty()) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		Application app = RuntimeEnvironment.getApplication();
		String wanted = System.getProperty("launch.activity", "");
		int most = Integer.getInteger("launch.screens", 8);
		long settle = Long.getLong("launch.settle", 12) * 1000;

		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null && screens.size() < most) {
			ActivityController<? extends Activity> controller = open(next);
			next = run(app, settle);
			report(controller.get(), screens.size());
			if (next == null && !wanted.isEmpty()) {
				next = wantedIntent(app, wanted);
				wanted = "";
			}
		}
	}

	private ActivityController<? extends Activity> open(Intent intent) throws Exception {
		if (running != null) {
			running.pause().stop();
			running = null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
		// as on Android, an activity that finishes in onCreate is not started
		if (!controller.get().isFinishing()) {
			running = controller.start().postCreate(null).resume().visible();
		}
		screens.add(controller);
		return controller;
	}

	/** Runs the main looper in step with the clock, and the services the app starts, until a screen is started or the time is up. */
	private Intent run(Application app, long settle) throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		for (long waited = 0; waited < settle; waited += TICK_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
			Intent service;
			while ((service = shadowApp.getNextStartedService()) != null) {
				startService(service);
			}
			Intent started = shadowApp.getNextStartedActivity();
			if (started != null) {
				shadowOf(Looper.getMainLooper()).idle();
				return started;
			}
			Thread.sleep(TICK_MS);
		}
		return null;
	}

	private void startService(Intent intent) throws Exception {
		Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		System.out.println("-- service " + cls.getSimpleName());
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
	}

	/** The intent of launch.activity with launch.extras; event=X hands the app's event, its content downloaded first. */
	private Intent wantedIntent(Application app, String className) throws Exception {
		Intent intent = new Intent().setClassName(app, className);
		for (String pair : System.getProperty("launch.extras", "").split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length < 2) {
				continue;
			}
			if (kv[0].equals("event")) {
				for (PWEvent event : ((PWApplication) app).getAvailableEvents()) {
					if (event.getEventString().equalsIgnoreCase(kv[1])) {
						if (!event.isDownloaded()) {
							startService(new Intent().setClassName(app, "com.fendavan.services.EventDownloaderService").putExtra("event", event));
							run(app, 1000);
						}
						intent.putExtra("event", event);
					}
				}
			} else {
				intent.putExtra(kv[0], kv[1]);
			}
		}
		return intent;
	}

	private void report(Activity activity, int n) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== screen " + n + ": " + activity.getClass().getName());
		texts(decor);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && printed.add(dialog)) {
				System.out.println("   [dialog]");
				texts(dialog.getWindow().getDecorView());
			}
		}
		if (decor.getWidth() == 0) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("launch.out", "target/screens"));
		dir.mkdirs();
		File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   png: " + png.getPath());
	}

	private void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			System.out.println("   " + ((TextView) view).getText().toString().trim().replace('\n', ' '));
		} else if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			String shown = web.getLastLoadedUrl();
			if (shown == null && web.getLastLoadDataWithBaseURL() != null) {
				shown = web.getLastLoadDataWithBaseURL().data;
			} else if (shown == null && web.getLastLoadData() != null) {
				shown = web.getLastLoadData().data;
			}
			if (shown != null) {
				shown = shown.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
				System.out.println("   [web] " + shown.substring(0, Math.min(200, shown.length())));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}
}
