/*
 * Sliding-menu activity styled per event. It reads a parcelable "event" from its launching intent
 * and gets a PWEventHelper for the event's string. It passes that helper's style, the event
 * layouts and the event string to the PWSlidingFragmentActivity onCreate. The overridden hooks
 * then use the helper to set the action bar icon and background, fill the left navigation list and
 * fix the menu offset. They also report a page name to SiteCatalyst. setUpFlurry starts a Flurry
 * session with the configured key and logs a fixed event.
 */
package com.fendavan.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWEventLeftNavAdapter;
import com.fendavan.data.PWAdViewBookKeeper;
import com.fendavan.data.PWInterstitialAdBookKeeper;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Skeleton activity class of sliding menu organizing structure
 */
public class PWSkeletonActivity extends PWSlidingFragmentActivity {
    private static final String TAG = "PWSkeletonActivity";
    private PWEventHelper eventHelper;
    private PWAdViewBookKeeper adviewBookKeeper;
    private PWInterstitialAdBookKeeper interstitialAdBookKeeper;
    private HashMap<String, String> config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry an "event" extra; if it does not, event is null and the
        // next line throws.
        event = getIntent().getParcelableExtra("event");
        // Assigned before super.onCreate because the style argument on the next line, and the
        // hooks below, read eventHelper.
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), event.getEventString());
        super.onCreate(savedInstanceState, R.layout.event_main, R.layout.event_left_nav, eventHelper.getEventStyle(event.getEventString()), event.getEventString());

        // Stored in this class's own private field, which setUpSiteCatalyst reads for the account
        // name.
        config = pwApp.getConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This overrides the onResume method of PWSlidingFragmentActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left empty; the event look is applied in setUpActionBar from the helper's resources.
     */
    @Override
    public void setUpDesign(Context context) {
    }

    @Override
    public void setUpActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setIcon(eventHelper.getEventActionBarLogo(event.getEventString()));
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // The helper returns a drawable resource id for this event, which getDrawable turns into
        // the background.
        ab.setBackgroundDrawable(getResources().getDrawable(
                eventHelper.getActionbarBackground(event.getEventString())));
    }

    @Override
    public void setUpSlidingMenu() {
        setSlidingActionBarEnabled(true);
        // SlidingMenu takes this offset in pixels, so 60 px of the front content stays visible
        // while the menu is open.
        getSlidingMenu().setBehindOffset(60);
    }

    @Override
    public void setUpNavList() {
        final ArrayList<PWLeftNavigationItem> navList = eventHelper
                .getEventNavList(event);

            final PWEventLeftNavAdapter adapter = new PWEventLeftNavAdapter(this,
                    0, navList, this.event);

            ListView navListView = (ListView) findViewById(R.id.nav_list);

            navListView.setAdapter(adapter);
            navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the same navList handed to the adapter, so rows and items
                    // match. The menu always closes, and only items with an intent launch an
                    // activity.
                    Intent intent = navList.get(i).getIntent();
                    toggle();
                    if(intent!=null)
                        startActivity(intent);
                }
            });
        }

    @Override
    public void setUpSiteCatalyst() {
        AppMeasurement sitecat = pwApp.getSiteCat();
        sitecat.account = config.get("sitecat-account");
        // Page names are the app name plus a fixed suffix; an app named News reports
        // "News-Skeleton Activity".
        sitecat.pageName = getString(R.string.app_name) + "-Skeleton Activity";
        sitecat.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        // Uses the config argument, not the field. Only the page view and the "LatestNews" event
        // are inside the try, so an exception from onStartSession reaches the caller.
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);

        // setup flurry
        String flurryAppKey = config.get("flurryAppKey");
        FlurryAgent.onStartSession(this,
                flurryAppKey);
        try {
            FlurryAgent.onPageView();
            final String FLURRY_CATEGORY_NAME = "LatestNews";
            FlurryAgent.logEvent(FLURRY_CATEGORY_NAME);
        } catch (Exception e) {
            Log.e(TAG, "Flurry Exception: ", e);
        }
    }
}
