/*
 * Shows the web page named by the webviewUrl extra inside the event's sliding screen, with
 * JavaScript on and links kept in the same WebView. Back steps through the page history first and
 * leaves the screen only from the first page. The event is read from the Intent before
 * super.onCreate because the base class needs its style and name; every other hook passes to the
 * event's PWEventHelper.
 */
package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.PWApplication;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.util.HashMap;

/**
 * An event's web page (registration, surveys, giveaway): the page named by the "webviewUrl"
 * extra, shown inside the event's sliding screen.
 */
public class PWEventWebViewActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWEventWebViewActivity";

	/**
	 * Built in onCreate for the Intent's event and used by the setup hooks.
	 */
	protected PWEventHelper eventHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Intent must carry an event, since its name is read on the next line.
		event = getIntent().getParcelableExtra(PWApplication.EVENT);
		String eventName = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventName);
		super.onCreate(savedInstanceState, R.layout.event_webview_activity, R.layout.event_left_nav,
				eventHelper.getEventStyle(eventName), eventName);

		WebView webView = (WebView) findViewById(R.id.event_webview);
		// links open in this screen, not in a browser
		webView.setWebViewClient(new WebViewClient());
		// Scripts run in the page, which pages such as forms and surveys may need.
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is whatever URL the caller passes; this screen adds nothing to it.
		webView.loadUrl(getIntent().getStringExtra(PWApplication.WEBVIEWURL));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			showMenu();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		WebView webView = (WebView) findViewById(R.id.event_webview);
		// While the WebView has history, Back goes to the previous page and the screen stays open.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
		// Leaving uses the push-right animation, the same as the other event screens.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void setUpDesign(Context context) {
		// Only the left navigation and its header are styled; the page keeps its own look.
		eventHelper.initLeftNavigationView(event.getEventString(), findViewById(R.id.nav_list),
				(TextView) findViewById(R.id.navigation_header));
	}

	@Override
	public void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Title, colors and buttons of the action bar come from the event helper.
		eventHelper.initEventActionBar(event, actionBar);
	}

	@Override
	public void setUpSlidingMenu() {
		// Sliding menu and nav list are the ones shared by the event screens.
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
		siteCat.pageName = getString(R.string.app_name) + "-Web Page";
		// For example, an app name "X" gives the page name "X-Web Page".
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event, "Web Page");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
	}
}
