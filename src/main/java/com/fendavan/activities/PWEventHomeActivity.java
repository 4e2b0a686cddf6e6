/*
 * Event home screen. It picks a tiled or plain layout, loads a home ad in the background and asks
 * the user to update event content. onCreate chooses the layout from the helper's tile list and
 * the platform version. It then sets up events and starts LoadAdAsync when the event has no DFP
 * ads. onStart shows updatePrompt again while the event is not updated, and the Yes button opens
 * PWDownloadEventContentActivity. Nav list clicks close the sliding menu and then launch through
 * startActivityAfterInterstitial.
 */
package com.fendavan.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWEventLeftNavAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.utils.PWAdUtil;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main event home activity, showing image tiled view with the different main sections of the event.
 * It also check's for available event updates, if it finds one it prompts the user to download the update.
 */
public class PWEventHomeActivity extends PWSlidingFragmentActivity {

    /**
     * Created in onCreate before super.onCreate, so it is ready for any callback the base class
     * makes while it is created.
     */
    protected PWEventHelper eventHelper;
    private final String TAG = "PWEventHomeActivity";
    /**
     * True only when the helper returns at least one tile for this event.
     */
    private boolean isTiled = false;
    /**
     * Kept so onStart can tell whether the dialog is still on screen before it builds another one.
     */
    private AlertDialog updatePrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        event = getIntent().getParcelableExtra("event");
        String eventName = event.getEventString();
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventName);
        // An empty tile list chooses the plain event_main layout.
        isTiled = !eventHelper.getEventTileList(event).isEmpty();

        // Both conditions must hold. For example, an event with tiles on a pre-ICS device still
        // gets event_main.
        if (isTiled && PWUiUtils.atLeastICS()) {
            super.onCreate(savedInstanceState,
                    R.layout.event_main_tiled,
                    R.layout.event_left_nav,
                    eventHelper.getEventStyle(eventName),
                    eventName);

        } else {
            super.onCreate(savedInstanceState,
                    R.layout.event_main,
                    R.layout.event_left_nav,
                    eventHelper.getEventStyle(eventName),
                    eventName);

        }
        // prefs comes from the base class. An "event_path" that was never stored gives an empty
        // string here.
        pwApp.setUpEvents(pwApp,pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
        // The home ad is loaded only for events without DFP ads.
        if (!pwApp.hasDFPAds(eventName)) {
            new LoadAdAsync().execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible. Until the event reports updated, the
        // prompt reappears after returning from any other screen, unless it is still showing.
        if (!event.isUpdated() && (updatePrompt == null || !updatePrompt.isShowing())) {
            updateDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Just delegates, so the menu is whatever the base class builds.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the home button only opens the sliding menu and nothing reaches
        // the base handler.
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
        eventHelper.initLeftNavigationView(event.getEventString(),
                findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));

        View mainContainer = findViewById(R.id.event_main_container);
        // The background resource comes from the helper's exhibitor body background for this
        // event.
        mainContainer.setBackgroundResource(eventHelper.getExhibitorsBodyBG(event.getEventString()));
    }

    @Override
    public void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        eventHelper.initEventActionBar(event, actionBar);
    }

    @Override
    public void setUpSiteCatalyst() {
        // siteCat is shared through pwApp, so account and pageName are overwritten before each
        // track call.
        AppMeasurement siteCat = pwApp.getSiteCat();
        siteCat.account = config.get("sitecat-account");
        // For example, with app_name set to "X" the page name becomes "X-Event Home".
        siteCat.pageName = getString(R.string.app_name) + "-Event Home";
        siteCat.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        initFlurry(event, "Event Home");
    }

    /**
     * Ad loading async
     */
    private class LoadAdAsync extends AsyncTask<String, Integer, Boolean> {

        /**
         * Stays null when the device is offline, which onPostExecute checks.
         */
        private PWAdUtil adUtil;
        private final String TAG = "PWEventHomeActivity#LoadAdAsync";

        @Override
        protected Boolean doInBackground(String... strings) {
            // Starts false, so an offline device returns false and shows no ad.
            Boolean status = false;
            if (pwApp.isOnline()) {
                Log.i(TAG, "doInBackground");
                adUtil = new PWAdUtil(getApplicationContext(),
                        getString(R.string.eventhome_ad_string));

                // Runs on the background thread and asks for the event's ad under the "home" key.
                status = adUtil.loadAdvertisement(eventHelper.getEventAdvertisement(event.getEventString(), "home"));
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // status is never null because it starts as false, so unboxing it here is fine.
            if (aBoolean && adUtil != null) {
                Log.i(TAG, "onPostExecute");
                // Runs on the UI thread, so the ad can be loaded into the activity's WebView here.
                WebView eventAdView = (WebView) findViewById(R.id.eventadwebview);
                adUtil.loadWebView(eventAdView);
            }
        }
    }

    @Override
    public void setUpSlidingMenu() {
        eventHelper.setUpCommonSlidingMenu(this);
    }

    @Override
    public void setUpNavList() {
        final ArrayList<PWLeftNavigationItem> navList = eventHelper.getEventNavList(event);
        PWEventLeftNavAdapter adapter = new PWEventLeftNavAdapter(
                getApplicationContext(), 0, navList, event);
        ListView navListView = (ListView) findViewById(R.id.nav_list);
        navListView.setAdapter(adapter);

        navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Intent intent = navList.get(i).getIntent();
                toggle();
                getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        // The listener removes itself first, so only the close caused by this
                        // click launches the intent.
                        getSlidingMenu().setOnClosedListener(null);
                        if (intent != null) {
                            startActivityAfterInterstitial(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                });
            }
        });
    }

    /**
     * The dialog is built fresh on each call, and the new dialog replaces the one held in
     * updatePrompt.
     */
    public void updateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to Update event content?")
                .setTitle("Update Available!");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The event goes to the download screen with the "event" key. This activity stays
                // open under it.
                Intent intent = new Intent(PWEventHomeActivity.this, PWDownloadEventContentActivity.class);
                intent.putExtra("event", event);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // No only dismisses the dialog, so onStart asks again the next time the screen
                // becomes visible.
                dialog.dismiss();
            }
        });
        // Create the AlertDialog
        updatePrompt = builder.create();
        updatePrompt.show();
    }

    @Override
    public void setUpFirebaseAds() {
        // Sets up interstitials with the "event-nav" key for this screen.
        initInterstitialAds("event-nav");
    }
}
