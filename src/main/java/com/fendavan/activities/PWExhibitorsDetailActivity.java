/*
 * Event screen for one exhibitor. onCreate reads the Intent's event and exhibitor, builds the
 * event's PWEventHelper and passes the detail style and layouts to the base activity. The setUp
 * overrides then style the screen, action bar, side menu, navigation list, SiteCatalyst, Flurry
 * and interstitial ads through that helper.
 */
package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.util.HashMap;

/**
 * Hosts the exhibitor detail fragment for the Intent's "event" and "exhibitor".
 */
public class PWExhibitorsDetailActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWExhibitorsDetailActivity";
	protected PWEventHelper eventHelper;
	private PWExhibitor exhibitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// event and eventHelper are set before super.onCreate because the helper supplies the
		// detail style passed to it.
		event = getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);

		super.onCreate(savedInstanceState, R.layout.event_exhibitor_detail_activity, R.layout.event_left_nav, eventHelper.getDetailStyle(eventString), eventString);

		// The exhibitor is read only after super.onCreate, so getCurrentExhibitor returns null to
		// any caller reached during the base onCreate.
		exhibitor = getIntent().getParcelableExtra("exhibitor");

		// Sets up the app's events with the stored "event_path" preference and the file utility.
		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home behaves as Back, with its push-left animation, and the item is still passed on to
		// the base class.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public PWExhibitor getCurrentExhibitor() {
		return exhibitor;
	}

	@Override
	public void setUpDesign(Context context) {
		String eventString = event.getEventString();
		eventHelper.initLeftNavigationView(eventString, findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));
		findViewById(R.id.exhibitordetail_fragment).setBackgroundResource(eventHelper.getExhibitorDetailBodyBG(eventString));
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
		// Each screen reports its own page name, here the app name followed by "-Exhibitor
		// Detail".
		siteCatalyst.account = (this.config.get("sitecat-account"));
		siteCatalyst.pageName = getString(R.string.app_name) + "-Exhibitor Detail";
		siteCatalyst.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		super.initFlurry(event, "Exhibitor Detail");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
	}
}
