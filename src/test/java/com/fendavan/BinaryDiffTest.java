/*
 * Tests, against a local content server, how PWBinaryDiffUtil checks pack versions and records
 * each answer in the app's preferences. It also tests how OpenVCDiffWrapper rebuilds a newer pack
 * from an older one and a patch, and how PWConfigUtil compares and downloads the config database.
 * Tests raise the server's versions with serve and read back preference keys. tearDown puts the
 * news, DTECH data and config packs back to version 1, so each test starts from the server's first
 * versions.
 */
package com.fendavan;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendavan.data.PWEvent;
import com.fendavan.elp.R;
import com.fendavan.utils.OpenVCDiffWrapper;
import com.fendavan.utils.PWBinaryDiffUtil;
import com.fendavan.utils.PWConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.fendavan.PWTestSupport.SERVER;
import static com.fendavan.PWTestSupport.serve;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The content server's version answers as the app stores them, its VCDIFF patches as the app
 * applies them, and the config version check.
 */
@RunWith(RobolectricTestRunner.class)
public class BinaryDiffTest {

	private PWApplication app;
	private SharedPreferences prefs;
	private PWBinaryDiffUtil diff;
	private String versionUrl;

	@Before
	public void setUp() throws Exception {
		app = PWTestSupport.bundledConfig();
		prefs = app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		// The version-check endpoint read from the bundled config; every checkVersion call in
		// these tests goes to it.
		versionUrl = app.getConfig().get("binary-diff-version-url");
		diff = PWBinaryDiffUtil.getPwBinaryDiffUtil(app);
	}

	@After
	public void tearDown() throws Exception {
		// Resets the server versions the tests raise, so no test sees another test's version 2.
		serve("latestnews", "1");
		serve("DTECH-data", "1");
		serve("config", "1");
	}

	@Test
	public void newsVersionAnswersStoreTheUrlsAndSayWhetherToUpdate() throws Exception {
		// first refresh: nothing held, so the full pack and no patch
		assertTrue(diff.processResponse(newsCheck(""), R.string.latestnews));
		assertEquals("1", prefs.getString("tempNewsVersion", null));
		assertEquals(SERVER + "/packs/latestnews/v1.zip", prefs.getString("fullNewsContentPackUrl", null));
		assertEquals("", prefs.getString("newsPatchFileUrl", null));

		// up to date: a patch URL left from before must not be applied again
		prefs.edit().putString("newsPatchFileUrl", SERVER + "/packs/latestnews/v1-v2.patch").commit();
		assertFalse(diff.processResponse(newsCheck("1"), R.string.latestnews));
		assertEquals("", prefs.getString("newsPatchFileUrl", null));

		// With the server at 2 and version 1 held, the answer names the v1-v2 patch and the v2
		// full pack, and the stored temp version becomes 2.
		serve("latestnews", "2");
		assertTrue(diff.processResponse(newsCheck("1"), R.string.latestnews));
		assertEquals("2", prefs.getString("tempNewsVersion", null));
		assertEquals(SERVER + "/packs/latestnews/v1-v2.patch", prefs.getString("newsPatchFileUrl", null));
		assertEquals(SERVER + "/packs/latestnews/v2.zip", prefs.getString("fullNewsContentPackUrl", null));

		// no answer, or not a version answer: nothing to update, nothing stored
		assertNull(diff.checkVersion(versionUrl, "k", "news", "nosuchpack", "1"));
		assertFalse(diff.processResponse(null, R.string.latestnews));
		assertFalse(diff.processResponse("<html>busy</html>", R.string.latestnews));
		// Still 2: the two failed answers left the last stored version in place.
		assertEquals("2", prefs.getString("tempNewsVersion", null));
	}

	@Test
	public void eventAnswersGoUnderTheEventKeysAndFloorPlansUnderTheirMapId() throws Exception {
		String base = app.getFilesDir() + "/events/DTECH/";
		PWEvent event = new PWEvent(app, "DTECH", base, app.getConfig().get("DTECH-content-pack-url"),
				base + "dtech_event_schedule.db", base + "dtech_special_events.db", "");
		serve("DTECH-data", "2");

		String data = diff.checkVersion(versionUrl, app.getString(R.string.appkey), "eventdata", "DTECH-data", "1");
		assertTrue(diff.processResponse(data, R.string.event_data, event));
		// Event records are kept under the event string plus a suffix, here DTECH followed by the
		// data-version key.
		assertEquals("2", prefs.getString("DTECH" + PWApplication._EVENT_DATA_RESPONSE_VERSION, null));
		assertEquals(SERVER + "/packs/DTECH-data/v1-v2.patch", prefs.getString("DTECH" + PWApplication._EVENT_DATA_PATCH_URL, null));

		String plan = diff.checkVersion(versionUrl, app.getString(R.string.appkey), "floorplan", "DTECH-floorplan-449", "1");
		assertFalse(diff.processResponse(plan, R.string.event_floorplan, event));
		// The floor-plan version key ends with the map id, 449, the last number of the pack name.
		// Holding 1 against a served 1 means no update, and its patch URL is set to empty.
		assertEquals("1", prefs.getString("DTECH" + PWApplication._EVENT_FLOORPLAN_RESPONSE_VERSION + "449", null));
		assertEquals("", prefs.getString("DTECH" + PWApplication._EVENT_FLOORPLAN_PATCH_URL, null));
		// the data record's patch stays for the data
		assertEquals(SERVER + "/packs/DTECH-data/v1-v2.patch", prefs.getString("DTECH" + PWApplication._EVENT_DATA_PATCH_URL, null));
	}

	@Test
	public void aServerPatchTurnsTheOldPackIntoTheNewOneAndNoOtherFile() throws Exception {
		File v1 = download("/packs/latestnews/v1.zip");
		File v2 = download("/packs/latestnews/v2.zip");
		File patch = download("/packs/latestnews/v1-v2.patch");
		// A patch smaller than the full v2 pack shows the server sends a delta rather than the
		// whole file.
		assertTrue(patch.length() > 0 && patch.length() < v2.length());

		File patched = new File(app.getFilesDir(), "patched.zip");
		// The arguments are the old pack, the patch and the output path; the output must match v2
		// byte for byte.
		assertTrue(new OpenVCDiffWrapper().applyPatch(v1.getPath(), patch.getPath(), patched.getPath()));
		assertArrayEquals(Files.readAllBytes(v2.toPath()), Files.readAllBytes(patched.toPath()));

		// applied to another version the checksum fails and nothing is left behind
		File wrong = new File(app.getFilesDir(), "wrong.zip");
		assertFalse(new OpenVCDiffWrapper().applyPatch(v2.getPath(), patch.getPath(), wrong.getPath()));
		assertFalse(wrong.exists());
	}

	@Test
	public void configIsCurrentOnAFirstStartAndAFailedDownloadKeepsTheLocalCopy() throws Exception {
		PWConfigUtil configUtil = new PWConfigUtil(app, app);
		String configVersionUrl = app.getString(R.string.brand_config_ver_url);
		// the bundled config is the server's first version
		assertTrue(configUtil.isAtLatestVersion(configVersionUrl));
		// Records the fetched version as current, so the next check compares the server's version
		// against it.
		prefs.edit().putString("currentConfigVersion", prefs.getString("tempConfigVersion", null)).commit();

		serve("config", "2");
		assertFalse(configUtil.isAtLatestVersion(configVersionUrl));
		assertEquals("2", prefs.getString("tempConfigVersion", null));

		File local = new File(prefs.getString("configDatabasePath", null));
		byte[] before = Files.readAllBytes(local.toPath());
		// The missing URL makes the download fail; the call hands back the existing local database
		// with its bytes untouched.
		File kept = configUtil.downloadConfig(new URL(SERVER + "/config/missing.db"));
		assertEquals(local, kept);
		assertArrayEquals(before, Files.readAllBytes(kept.toPath()));
		// so the next start asks again
		assertEquals("1", prefs.getString("tempConfigVersion", null));
	}

	/**
	 * Checks the news pack named in the config, with held as the version the app reports having.
	 */
	private String newsCheck(String held) {
		return diff.checkVersion(versionUrl, app.getString(R.string.appkey), app.getString(R.string.content_type_news),
				app.getConfig().get("latestnews-file-name"), held);
	}

	private File download(String path) throws Exception {
		// Named after the last path segment, e.g. /packs/latestnews/v1.zip becomes v1.zip in the
		// files directory.
		File file = new File(app.getFilesDir(), path.substring(path.lastIndexOf('/') + 1));
		try (InputStream in = new URL(SERVER + path).openStream()) {
			// REPLACE_EXISTING lets a later download overwrite a file of the same name.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}
}
