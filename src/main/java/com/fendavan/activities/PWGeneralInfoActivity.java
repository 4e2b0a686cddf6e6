/*
 * Shows an event's general-information screen. onCreate reads the event from the launching intent
 * and fetches the event helper for its event string. It then hands this layout, the event nav
 * layout and the helper's event style to the sliding base activity, and after that calls
 * setUpEvents. The overridden setUp hooks lean on the same helper. setUpDesign pulls the event's
 * PWGeneralInfo and fills the header, logo and contact fields. The action bar, sliding menu and
 * nav list are delegated to the helper, and analytics and ads are reported under the "General
 * Info" name.
 */
package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWGeneralInfo;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.util.HashMap;

public class PWGeneralInfoActivity extends PWSlidingFragmentActivity {

	private static final String TAG = "PWGeneralInfoActivity";


	protected PWEventHelper eventHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The event and helper must exist before super.onCreate, because the style argument comes
		// from the helper; a launch without an "event" extra makes getEventString throw a
		// NullPointerException.
		event = getIntent().getParcelableExtra("event");
		String eventName = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventName);
		super.onCreate(savedInstanceState, R.layout.event_general_info_activity, R.layout.event_left_nav,
				eventHelper.getEventStyle(eventName), eventName);
		// When no "event_path" preference is stored, the path passed on is an empty string.
		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, since true is returned; nothing reaches the
		// superclass, unlike PWNotificationsActivity.
		switch(item.getItemId()) {
			case android.R.id.home:
				showMenu();
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The right-push animation pair marks a backward move, the reverse of the left-push pair
		// used when screens open.
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		finish();
	}

	@Override
	public void setUpDesign(Context context) {
		// The navigation list and its header are styled for this event by the helper.
		eventHelper.initLeftNavigationView(event.getEventString(), findViewById(R.id.nav_list), (TextView)findViewById(R.id.navigation_header));

		findViewById(R.id.gen_info_header).setBackgroundResource(eventHelper.getGenInfoHeaderBG(event.getEventString()));
		findViewById(R.id.sess_detail_scrollview).setBackgroundResource(eventHelper.getGenInfoBodyBG(event.getEventString()));
		TextView headerText = (TextView) findViewById(R.id.gen_info_header_text);
		ImageView headerIcon = (ImageView) findViewById(R.id.gen_info_header_icon);
		ImageView logo = (ImageView) findViewById(R.id.gen_info_logo);
		TextView dates = (TextView) findViewById(R.id.event_dates);
		TextView description1 = (TextView) findViewById(R.id.gen_info_para1);
		TextView venue = (TextView) findViewById(R.id.gen_info_venue);
		TextView address = (TextView) findViewById(R.id.gen_info_address);
		TextView phone = (TextView) findViewById(R.id.gen_info_phone);
		TextView url = (TextView) findViewById(R.id.gen_info_url);
		TextView supportEmail = (TextView) findViewById(R.id.gen_info_support_email);

		PWGeneralInfo eventInfo = eventHelper.getEventGeneralInfo(event.getEventString());

		// The header text takes the helper's header color, while the seven body fields below all
		// take the general-info text color.
		headerText.setTextColor(getResources().getColor(eventHelper.getHeaderTextColor(event.getEventString())));
		headerIcon.setImageResource(eventHelper.getGenInfoHeaderIcon(event.getEventString()));
		logo.setImageResource(eventHelper.getEventGenInfoLogo(event.getEventString()));

		dates.setText(eventInfo.getGenInfoDates());
		dates.setTextColor(getResources().getColor(eventHelper.getGenInfoTextColor(event.getEventString())));

		// Only the description is parsed as HTML, so its markup renders styled; the other fields
		// are set as plain text.
		description1.setText(Html.fromHtml(eventInfo.getGenInfoDescription()));
		description1.setTextColor(getResources().getColor(eventHelper.getGenInfoTextColor(event.getEventString())));

		venue.setText(eventInfo.getGenInfoVenue());
		venue.setTextColor(getResources().getColor(eventHelper.getGenInfoTextColor(event.getEventString())));

		address.setText(eventInfo.getGenInfoAddress());
		address.setTextColor(getResources().getColor(eventHelper.getGenInfoTextColor(event.getEventString())));

		phone.setText(eventInfo.getGenInfoPhone());
		phone.setTextColor(getResources().getColor(eventHelper.getGenInfoTextColor(event.getEventString())));

		url.setText(eventInfo.getGenInfoUrl());
		url.setTextColor(getResources().getColor(eventHelper.getGenInfoTextColor(event.getEventString())));

		supportEmail.setText(eventInfo.getGenInfoSupportEmail());
		supportEmail.setTextColor(getResources().getColor(eventHelper.getGenInfoTextColor(event.getEventString())));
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
		// The page name is the app name plus "-General Info", so an app named "Expo" reports
		// "Expo-General Info".
		siteCat.pageName = getString(R.string.app_name)+"-General Info";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		// The passed config map is not used; only the event and the fixed "General Info" label are
		// sent.
		initFlurry(event, "General Info");
	}

	@Override
	public void setUpFirebaseAds() {
		// "event-nav" is the same key PWInterstitialActivity uses to look up its ad book keeper.
		initInterstitialAds("event-nav");
	}
}
