/*
 * Shows the detail screen for a speaker of an event inside the sliding-menu layout. onCreate reads
 * the event from the launching intent and creates the per-event helper before calling the base
 * activity with the helper's detail style. The setUp overrides then use that helper for the left
 * navigation, layout background, action bar, sliding menu, analytics and ads.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.util.HashMap;

public class PWSpeakerDetailActivity extends PWSlidingFragmentActivity {
	private final static String TAG = "PWSpeakerDetailActivity";	
	private PWEventHelper eventHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: super.onCreate's style argument comes from eventHelper, which needs
		// the event string, and the setUp overrides read both fields.
		event = this.getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);
		eventHelper.loadDateFormats(eventString);
		super.onCreate(savedInstanceState, R.layout.event_speaker_detail_activity ,
				R.layout.event_left_nav, eventHelper.getDetailStyle(eventString),eventString);
		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility
				.getPwFileUtility(getApplicationContext()), prefs.getString(
				"event_path", ""));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {		
		// Back adds the slide transition after the base handling and does not call finish()
		// itself, unlike the list screens.
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
	}

	/**
	 * Home returns to the sessions list (an open one is brought back, the screens above it close) and
	 * leaves through onBackPressed so it gets the same slide transition as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, PWSessionsActivity.class);
		intent.putExtra("event", event);
		
		switch (item.getItemId()) {
		case android.R.id.home: {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			onBackPressed();
			break;
		}
		}
		// Only home is handled specially; the result is whatever the base class returns for the
		// item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setUpDesign(Context context) {		
		eventHelper.initLeftNavigationView(event.getEventString(),findViewById(R.id.nav_list),( TextView ) findViewById(R.id.navigation_header));					
		View layout = findViewById(R.id.speakerdetail_layout);
		// The speaker layout reuses the sessions body background for this event.
		layout.setBackgroundResource(eventHelper.getSessionsBodyBG(event.getEventString()));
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
		AppMeasurement siteCatalyst = pwApp.getSiteCat();
		siteCatalyst.account = config.get("sitecat-account");
		// Account and page name are set before track(), giving the page "<app name>-Speaker
		// Detail".
		siteCatalyst.pageName = getString(R.string.app_name)+"-Speaker Detail";
		siteCatalyst.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event, "Speaker Detail");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
		// A content ad for the speaker-detail placement is set up in addition to the event
		// interstitial.
		initContentAds("speaker-detail");
	}




}
