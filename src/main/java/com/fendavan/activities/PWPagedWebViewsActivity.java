/*
 * Base for event screens that stack a list of web pages. Subclasses supply getPageList, and
 * onCreate creates one WebView per page, starts loading its URL and appends it to the
 * paged_webviews_pages container in list order. Setup otherwise matches the general info screen:
 * the style, nav, action bar and sliding menu come from the event helper. The header uses the
 * general-info background and icon, and the banner text comes from a helper resource id. Analytics
 * and Flurry report under the "General Info" name.
 */
package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWWebPage;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PWPagedWebViewsActivity extends PWSlidingFragmentActivity {

	private static final String TAG = "PWPagedWebViewsActivity";


	protected PWEventHelper eventHelper;

	/**
	 * Called once, in onCreate after super.onCreate; list order becomes display order, and an
	 * empty list adds no pages.
	 */
	public abstract ArrayList<PWWebPage> getPageList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		event = getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);
		super.onCreate(savedInstanceState, R.layout.event_paged_webviews_activity,
				R.layout.event_left_nav, 
				eventHelper.getEventStyle(eventString), 
					eventString);
		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
		// Each page gets its own new WebView, so a list of three pages adds three views, each
		// after the one before.
		for (PWWebPage page : getPageList()) {
			WebView pageView = new WebView(this);
			pageView.loadUrl(page.getUrl());
			((ViewGroup) findViewById(R.id.paged_webviews_pages)).addView(pageView);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				showMenu();
				break;
		}
		// Every item is consumed, since true is returned, and nothing reaches the superclass.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		finish();
	}

	@Override
	public void setUpDesign(Context context) {
		eventHelper.initLeftNavigationView(event.getEventString(), findViewById(R.id.nav_list), (TextView)findViewById(R.id.navigation_header));
		findViewById(R.id.paged_webviews_header).setBackgroundResource(eventHelper.getGenInfoHeaderBG(event.getEventString()));
		TextView headerText = (TextView) findViewById(R.id.paged_webviews_header_text);
		ImageView headerIcon = (ImageView) findViewById(R.id.paged_webviews_header_icon);
		TextView banner = (TextView) findViewById(R.id.paged_webviews_banner);
		// The helper returns a string resource id, which is resolved here into the banner text.
		banner.setText(getResources().getString(eventHelper.getPagedWebviewsBannerText(event.getEventString())));
		headerText.setTextColor(getResources().getColor(eventHelper.getHeaderTextColor(event.getEventString())));
		headerIcon.setImageResource(eventHelper.getGenInfoHeaderIcon(event.getEventString()));
	}

	@Override
	public void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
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
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		// The same "-General Info" page name and Flurry label as PWGeneralInfoActivity are used,
		// so analytics cannot tell these screens apart from that one.
		siteCat.pageName = getString(R.string.app_name)+"-General Info";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event, "General Info");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
	}
}
