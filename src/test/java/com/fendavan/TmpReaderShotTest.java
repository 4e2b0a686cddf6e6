package com.fendavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fendavan.activities.*;
import com.fendavan.contentserver.PWContentServer;
import com.fendavan.elp.R;
import com.fendavan.utils.PWFileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpReaderShotTest {
	@Test
	public void shots() throws Exception {
		PWNewsActivity news = start();
		shot(news, "news");
		shadowOf(news).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(news, "menu");
		Activity mv = Robolectric.buildActivity(PWMostViewedActivity.class).setup().get();
		for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100); }
		shot(mv, "mostviewed");
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-land")
	public void tablet() throws Exception {
		shot(start(), "tablet");
	}

	private PWNewsActivity start() throws Exception {
		PWContentServer.start();
		PWApplication app = (PWApplication) RuntimeEnvironment.getApplication();
		File config = PWFileUtility.getPwFileUtility(app).readRawResourceIntoFile("config.db", R.raw.config);
		app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit()
				.putString("configDatabasePath", config.getPath()).commit();
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class, new Intent(app, PWNewsActivity.class)).setup().get();
		for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100); }
		return news;
	}

	private void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/shots/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
