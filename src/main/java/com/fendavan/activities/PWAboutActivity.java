/*
 * Shows the app's about page, held as HTML text in PWEventAboutActivity.ABOUT_TXT, in a WebView
 * inside the news side's sliding screen. The remaining methods are hooks overridden from
 * PWSlidingFragmentActivity: they set up the action bar, the sliding menu, the left navigation
 * list, analytics and interstitial ads. A tap in the navigation list closes the menu, starts the
 * chosen screen after an interstitial and finishes this one.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendavan.adapters.PWLeftNavListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news side's About screen: the app's about page, the one the event About screen shows.
 */
public class PWAboutActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWAboutActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class gets this screen's layout, the news left-nav layout and "NEWS" where the
		// event screens pass an event style.
		super.onCreate(savedInstanceState, R.layout.pw_about_activity, R.layout.reader_left_nav, "NEWS");
		WebView aboutWebView = (WebView) findViewById(R.id.about_webview);
		// The HTML is loaded as data with no base URL, so the page depends on no downloaded
		// content and reads the same as the event About screen.
		aboutWebView.loadData(PWEventAboutActivity.ABOUT_TXT, "text/html", "utf-8");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Every item is reported as handled, so no menu item reaches the superclass.
			showMenu();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set after super.onBackPressed so the push-left animation applies to
		// leaving this screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void setUpActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setIcon(R.drawable.brand_logo);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
		ab.setTitle(R.string.about);
	}

	@Override
	public void setUpSlidingMenu() {
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}

	@Override
	public void setUpNavList() {
		// A copy of the app's list is taken so the adapter and the click handler index the same
		// items; position n in the list view is navList.get(n).
		final ArrayList<PWLeftNavigationItem> navList = new ArrayList<PWLeftNavigationItem>(pwApp.getNavList());
		ListView navListView = (ListView) findViewById(R.id.nav_list);
		navListView.setAdapter(new PWLeftNavListAdapter(getApplicationContext(), 0, navList));
		navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = navList.get(position).getIntent();
				// The menu closes first, then the target opens behind an interstitial, and
				// finish() keeps this screen off the back stack.
				toggle();
				startActivityAfterInterstitial(intent);
				finish();
			}
		});
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		// For example, an app name "X" gives the page name "X-About".
		siteCat.pageName = getString(R.string.app_name) + "-About";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(getString(R.string.news_reader_app_name), "About App");
	}

	@Override
	public void setUpFirebaseAds() {
		// "news-nav" picks the news side's interstitial setting, where the event screens use
		// "event-nav".
		initInterstitialAds("news-nav");
	}
}
