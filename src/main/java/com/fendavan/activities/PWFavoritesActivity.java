/*
 * Shows an event's favorites screen by reading the event from the launching intent, adding an
 * Exhibitors tab plus optional Products and Sessions tabs, and swapping the matching list fragment
 * into one container as tabs change. The helper is built before the superclass onCreate call,
 * which takes the event style from it. The remaining overrides fill in design, action bar, sliding
 * menu, navigation list, tracking and ad setup, mostly by handing the event to that helper.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWEventLeftNavAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.fragments.PWFavoriteExhibitorListFragment;
import com.fendavan.fragments.PWFavoriteProductListFragment;
import com.fendavan.fragments.PWFavoriteSessionListFragment;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class PWFavoritesActivity extends PWSlidingFragmentActivity { 

	private final String TAG = "PWFavoritesActivity";

	private PWFavoriteSessionListFragment sessionsFragment;
	private PWFavoriteExhibitorListFragment exhibitorsFragment;
	private PWFavoriteProductListFragment productsFragment;
	
	protected PWEventHelper eventHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The event arrives as the "event" parcelable extra; if it is absent this is null and the
		// next line throws.
		event = getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);
		eventHelper.loadDateFormats(eventString);
		// Runs only after the helper exists, because the style argument comes from it.
		super.onCreate(savedInstanceState, R.layout.event_favorites_activity, R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);
		this.pwApp.setUpEvents(this.pwApp, this.pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
		ActionBar.Tab myExhibitorsTab = null;
		ActionBar.Tab myProductsTab = null;
		ActionBar.Tab mySessionsTab = null;
		
		//Control fragments
		sessionsFragment = new PWFavoriteSessionListFragment();
		// All three fragments are built even when a tab is hidden; a fragment without a tab is
		// never attached.
		exhibitorsFragment = new PWFavoriteExhibitorListFragment();
		productsFragment = new PWFavoriteProductListFragment();
		
		// Tabs are added in the order Exhibitors, Products, Sessions, and the first tab added
		// becomes selected, so the exhibitors list shows first.
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		myExhibitorsTab = bar.newTab();
		if (eventHelper.isShowingFavoriteProducts(eventString)) {
			myProductsTab = bar.newTab();
		}
		if (eventHelper.isShowingFavoriteSessions(eventString)) {
			mySessionsTab = bar.newTab();
		}
		myExhibitorsTab.setText(" Exhibitors ");
		if (myProductsTab != null) {
			myProductsTab.setText(" Products ");
		}
		if (mySessionsTab != null) {
			mySessionsTab.setText(" Sessions ");
		}
		myExhibitorsTab.setTabListener(new PWTabListener(exhibitorsFragment));
		bar.addTab(myExhibitorsTab);
		if (myProductsTab != null) {
			myProductsTab.setTabListener(new PWTabListener(productsFragment));
			bar.addTab(myProductsTab);
		}
		if (mySessionsTab != null) {
			mySessionsTab.setTabListener(new PWTabListener(sessionsFragment));	
			bar.addTab(mySessionsTab);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	/**
	 * Each listener keeps one fragment instance for the activity's life, so reselecting a tab
	 * reattaches the same object rather than a new one.
	 */
	public class PWTabListener implements ActionBar.TabListener {
		
		Fragment fragment;
		
		public PWTabListener(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// The action bar commits the transaction after this callback, so no commit is made
			// here.
			ft.replace(R.id.favorites_fragment_container, fragment);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.remove(fragment);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens the sliding menu; true is returned for every item, so none reaches
		// the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			showMenu();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void setUpDesign(Context context) {
		eventHelper.initLeftNavigationView(event.getEventString(), findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));	
	}

	@Override
	public void setUpActionBar() {
		ActionBar bar = getSupportActionBar();
		eventHelper.initEventActionBar(event, bar);
	}

	@Override
	public void setUpSlidingMenu() {
		eventHelper.setUpCommonSlidingMenu(this);
	}
	
	@Override
	public void setUpNavList() {
		// Kept final so the click listener can index it by the clicked row position.
		final ArrayList<PWLeftNavigationItem> navList = eventHelper.getEventNavList(event);
		PWEventLeftNavAdapter adapter = new PWEventLeftNavAdapter(getApplicationContext(), 0, navList, event);
		ListView list = (ListView) findViewById(R.id.nav_list);
		list.setAdapter(adapter);			
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {				
				final Intent intent = navList.get(position).getIntent();
				// Toggling closes the open menu; the target starts only once the close animation
				// has finished.
				toggle();
				getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
					@Override
					public void onClosed() {
						// Clears itself first so the listener fires once and later closes start
						// nothing.
						getSlidingMenu().setOnClosedListener(null);
	    	    		// Rows without an intent just close the menu.
	    	    		if (intent != null) {
	    	    			startActivityAfterInterstitial(intent);
	    	    			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	    	    		}
					}
				});
				
			}
		});		
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCat = pwApp.getSiteCat();
		/* Set Account */
		siteCat.account = config.get("sitecat-account");
		// The page name is the app name with "-Favorites" appended, e.g. "Expo-Favorites".
		siteCat.pageName = getString(R.string.app_name) + "-Favorites";
		siteCat.track();		
	}

	@Override
	public void setUpFlurry(HashMap<String,String> config) {
		// Reports this screen under the "Favorites" label; the config argument is not read.
		initFlurry(event, "Favorites");
	}

	@Override
	public void setUpFirebaseAds() {
		// Content ads use the "event-search-list" key and interstitials use "event-nav".
		initContentAds("event-search-list");
		initInterstitialAds("event-nav");
	}

}
