package com.fendavan;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fendavan.contentserver.PWContentServer;
import com.fendavan.data.PWEvent;
import com.fendavan.elp.R;
import com.fendavan.services.EventDownloaderService;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What several test classes share: the app as the splash leaves it, DTECH installed, services and waits. */
final class PWTestSupport {

	static final String SERVER = "http://127.0.0.1:" + System.getProperty("content.port", "8089");

	private PWTestSupport() {
	}

	/** This test's application with the content server up; like a new process, no event helper or screens' receivers kept from an earlier test. */
	static PWApplication app() throws Exception {
		PWContentServer.start();
		ReflectionHelpers.setStaticField(PWEventHelper.class, "pwEventHelper", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		return (PWApplication) RuntimeEnvironment.getApplication();
	}

	/** What the splash does on a first start: the bundled config into the files dir, its path and the events' path into the prefs. */
	static PWApplication bundledConfig() throws Exception {
		PWApplication app = app();
		File config = PWFileUtility.getPwFileUtility(app).readRawResourceIntoFile(app.getString(R.string.local_config_file_name), R.raw.config);
		app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit()
				.putString("configDatabasePath", config.getPath())
				.putString(PWApplication.EVENT_PATH, app.getFilesDir().getPath()).commit();
		return app;
	}

	/** The events as the splash sets them up (the config is read from here on); returns DTECH. */
	static PWEvent setUpDtech(PWApplication app) {
		app.setUpEvents(app, app.getConfig(), PWFileUtility.getPwFileUtility(app), app.getFilesDir().getPath());
		PWEvent dtech = null;
		for (PWEvent e : app.getAvailableEvents()) {
			if (e.getEventString().equals("DTECH"))
				dtech = e;
		}
		assertNotNull(dtech);
		return dtech;
	}

	/** DTECH set up and downloaded from the content server, as Conferences starts it. */
	static PWEvent installDtech(PWApplication app) throws Exception {
		PWEvent dtech = setUpDtech(app);
		runService(new Intent(app, EventDownloaderService.class).putExtra(PWApplication.EVENT, dtech));
		assertTrue(new File(dtech.getDbPath()).exists());
		assertTrue(dtech.isDownloaded());
		return dtech;
	}

	/** An IntentService runs its intent on its worker thread; this waits until it is done. */
	static void runService(Intent intent) throws Exception {
		Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		Handler worker = ReflectionHelpers.getField(service, "mServiceHandler");
		shadowOf(worker.getLooper()).idle();
		idle();
	}

	/** Moves the version the content server serves of a pack or folder. */
	static void serve(String name, String version) throws Exception {
		try (InputStream in = new URL(SERVER + "/admin/latest?name=" + name + "&version=" + version).openStream()) {
			in.readAllBytes();
		}
	}

	/** Runs the main looper while background tasks work, until the condition holds. */
	static void waitFor(BooleanSupplier done, long ms) throws Exception {
		for (long waited = 0; waited < ms && !done.getAsBoolean(); waited += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen the intent names, through its life cycle. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the view with the id: the view itself or one inside it. */
	static String text(View view, int id) {
		return ((TextView) (view.getId() == id ? view : view.findViewById(id))).getText().toString();
	}
}
