/*
 * Event floor-plan screen. onCreate takes the event's floor-plan ids from PWEventHelper and shows
 * one with showMap. showMap decodes <floor-plan path><id>.png from disk into the image view, or
 * shows the empty view when the file is absent or cannot be decoded. currentMapId, set by showMap,
 * is the point the next-map menu item steps from as it cycles through mapIds. The setUp overrides
 * style the screen and wire navigation, tracking and ads through the helper.
 */
package com.fendavan.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.PWApplication;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one of the event's floor-plan maps, unpacked from its floor-plan pack as
 * <mapId>.png in the event's floor-plan folder: the Intent's "mapId", or else the first. With
 * several maps the menu steps to the next one.
 */
public class PWFloorPlanActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWFloorPlanActivity";
	protected PWEventHelper eventHelper;
	private ArrayList<Integer> mapIds;
	private int currentMapId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		event = getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);

		super.onCreate(savedInstanceState, R.layout.event_floorplan_activity, R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);

		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));

		mapIds = eventHelper.getFloorPlanIds(eventString);
		// The helper's id list must hold at least one id, because mapIds.get(0) is evaluated as
		// the default even when the Intent carries MAP_ID.
		showMap(getIntent().getIntExtra(PWApplication.MAP_ID, mapIds.get(0)));
	}

	private void showMap(int mapId) {
		// Recorded first, so a later next-map step starts from the map now requested, even if its
		// file fails to load.
		currentMapId = mapId;
		String path = event.getFloorPlanPath() + mapId + ".png";
		Log.d(TAG, "---- showMap " + path);
		// The app keeps this path as the current floor plan whether or not the file exists.
		pwApp.setCurrentEventFloorPlanPath(path);
		ImageView map = (ImageView) findViewById(R.id.floorplan_image);
		View emptyView = findViewById(R.id.floorplan_emptyview);
		Bitmap bitmap = null;
		if (new File(path).exists()) {
			try (FileInputStream in = new FileInputStream(path)) {
				// decodeStream yields null for data it cannot decode, which leaves bitmap null
				// just as a missing file or an IOException does.
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Log.e(TAG, "---- showMap " + e.getMessage());
			}
		}
		map.setImageBitmap(bitmap);
		// A null bitmap hides the image and shows floorplan_emptyview instead.
		map.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(eventHelper.getFloorplanMenu(event.getEventString()), menu);
		// With a single map the next-map item is hidden, since stepping would show the same map
		// again.
		menu.findItem(R.id.floorplan_next_map).setVisible(mapIds.size() > 1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			showMenu();
			break;
		case R.id.floorplan_next_map:
			// Steps to the id after the current one, wrapping round: with ids [4, 7, 9] and map 9
			// shown, index (2 + 1) % 3 = 0 gives map 4. An id that is not in the list has index
			// -1, so the step lands on the first map.
			showMap(mapIds.get((mapIds.indexOf(currentMapId) + 1) % mapIds.size()));
			break;
		}
		// Every item is reported handled, so none reaches the base class's handler.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	public void setUpDesign(Context context) {
		String eventString = event.getEventString();
		eventHelper.initLeftNavigationView(eventString, findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));
		// The floor plan's background comes from the helper's exhibitors body background for this
		// event.
		findViewById(R.id.floorplan_layout).setBackgroundResource(eventHelper.getExhibitorsBodyBG(eventString));
		((TextView) findViewById(R.id.floorplan_emptyview)).setTextColor(getResources().getColor(eventHelper.getStandardTextColor(eventString)));
	}

	@Override
	public void setUpActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		eventHelper.initEventActionBar(event, actionBar);
	}

	@Override
	public void setUpSlidingMenu() {
		eventHelper.setUpCommonSlidingMenu(this);
	}

	@Override
	public void setUpNavList() {
		eventHelper.setUpCommonNavList(event, getApplicationContext(), this);
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCatalyst = pwApp.getSiteCat();
		siteCatalyst.account = (this.config.get("sitecat-account"));
		siteCatalyst.pageName = getString(R.string.app_name) + "-Floor Plan";
		siteCatalyst.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		super.initFlurry(event, "Floor Plan");
	}

	@Override
	public void setUpFirebaseAds() {
		initContentAds("floorplan-detail");
		initInterstitialAds("event-nav");
	}
}
