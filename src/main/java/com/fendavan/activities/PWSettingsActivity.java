/*
 * Builds a settings screen on the sliding-menu base activity, with a plain branded action bar and
 * a navigation list taken from the application's shared nav list. Unlike the event screens, it
 * uses no event helper. Selecting a nav entry that carries an intent starts that screen and
 * finishes this one.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWLeftNavListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class PWSettingsActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWSettingsActivity";	
	private PWEvent event;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses the reader layout for the left navigation rather than the event one.
		super.onCreate( savedInstanceState, R.layout.pw_settings_activity , R.layout.reader_left_nav, null);
		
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home opens the sliding menu, and every item is reported as handled by returning true.
		case android.R.id.home: {
			showMenu();
			break;
		}
		}
		return true;
	}

	@Override
	public void onBackPressed() {		
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	@Override
	public void setUpDesign(Context context) {
		
	}

	@Override
	public void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.brand_logo));
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
	}


	@Override
	public void setUpSlidingMenu() {
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);		
	}

	@Override
	public void setUpNavList() {
		// The adapter gets a copy of the shared nav list, while the click handler below indexes
		// the shared list itself. Positions therefore match only while the shared list holds the
		// same items.
		final ArrayList<PWLeftNavigationItem> navList = new ArrayList<PWLeftNavigationItem>(pwApp.getNavList());
	
		ArrayAdapter<PWLeftNavigationItem> adapter = new PWLeftNavListAdapter(this.getApplicationContext(), 0, navList);
		ListView navListView = (ListView) findViewById(R.id.nav_list);
		 navListView.setAdapter(adapter);
		 navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
				 Intent intent = pwApp.getNavList().get(position).getIntent();
				 // The menu is toggled on every click. Entries without an intent do only that and
				 // leave this screen open.
				 toggle();
				if(intent != null) {
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			 }
		 });
		
	}


	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		// The page name is built from TAG, giving "Settings Activity - PWSettingsActivity".
		siteCat.pageName = "Settings Activity - " + TAG;
		siteCat.track();
	}


	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		// Tracked under the news reader app name instead of an event.
		initFlurry(getResources().getString(R.string.news_reader_app_name), "Settings Activity - " + TAG);
	}


	
}
