/*
 * Shows the news reader's notifications screen on the sliding base activity, using the
 * notifications layout and reader nav under "NEWS". The action bar gets the brand logo, background
 * and notifications title. The left nav list is filled from the app's nav list. Picking an item
 * closes the menu, and once it has closed the item's intent is launched through
 * startActivityAfterInterstitial. Design and ad setup are left empty, and analytics use a fixed
 * page name.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWLeftNavListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class PWNotificationsActivity extends PWSlidingFragmentActivity {

	private static final String TAG = "PWNotificationsActivity";
	private ArrayList<PWLeftNavigationItem> navList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.pw_notifications_activity, R.layout.reader_left_nav, "NEWS");
	}

	@Override
	public void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.brand_logo);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
		actionBar.setTitle(R.string.notifications);
	}

	@Override
	public void setUpDesign(Context context) {
	}

	@Override
	public void setUpSlidingMenu() {
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}

	@Override
	public void setUpNavList() {
		// The adapter gets a copy, but clicks read pwApp.getNavList() by position, so both lists
		// must keep the same order and length.
		navList = new ArrayList<PWLeftNavigationItem>(pwApp.getNavList());
		PWLeftNavListAdapter adapter = new PWLeftNavListAdapter(this, 0, navList);
		ListView navListView = (ListView)findViewById(R.id.nav_list);
		navListView.setAdapter(adapter);
		navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Intent intent = pwApp.getNavList().get(position).getIntent();
				// The launch waits for the onClosed callback so it follows the menu closing; an
				// item with a null intent only closes the menu.
				toggle();
				if(intent!=null) {
					getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

						@Override
						public void onClosed() {
							getSlidingMenu().setOnClosedListener(null); // one launch per pick
							startActivityAfterInterstitial(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});
				}

			}
		});
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCatalyst = pwApp.getSiteCat();
		siteCatalyst.account = config.get("sitecat-account");
		// Unlike the event screens, the page name is fixed rather than built from the app name.
		siteCatalyst.pageName = "Android - Notifications";
		siteCatalyst.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(getResources().getString(R.string.news_reader_app_name), "Notifications");
	}

	@Override
	public void setUpFirebaseAds() { }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back here uses the left-push pair, while the event screens use the right-push pair.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				showMenu();
				break;
		}
		// After showing the menu, the item is still passed on to the superclass, whose return
		// value is returned.
		return super.onOptionsItemSelected(item);
	}

}
