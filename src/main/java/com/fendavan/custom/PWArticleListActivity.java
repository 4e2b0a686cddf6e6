/*
 * Abstract sliding-menu base for article list screens, following the same lifecycle pattern as
 * PWActivity. Its onCreate overload sets the front and behind layouts and caches the application,
 * config, preferences, a file utility and an ad bookkeeper for "NEWS"/"newsfeed". It then runs the
 * setup hooks, ending with setUpArticleList, so list setup can use all of these. onResume reports
 * to SiteCatalyst and starts a Flurry session when Flurry is initialised; onStop ends it under the
 * same check.
 */
package com.fendavan.custom;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.fendavan.PWApplication;
import com.fendavan.custom.interfaces.PWCustomisableWithArticles;
import com.fendavan.data.PWAdViewBookKeeper;
import com.fendavan.utils.PWFileUtility;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Class providing framework for Article List activity
 */
public abstract class PWArticleListActivity extends SlidingFragmentActivity
        implements PWCustomisableWithArticles {
    private static final String TAG = "PWArticleListActivity";
    protected SharedPreferences prefs;
    protected PWAdViewBookKeeper adviewAdBookKeeper;
    protected HashMap<String, String> config;
    protected PWFileUtility fileUtility;
    protected PWApplication pwApp;

    public void onCreate(Bundle savedInstanceState, int contentView,
                            int behindContentView) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        // In the SlidingMenu library this is the view revealed when the menu slides open.
        setBehindContentView(behindContentView);

        pwApp = ((PWApplication) getApplication());
        config = pwApp.getConfig();
        prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);
        fileUtility = PWFileUtility.getPwFileUtility(getApplicationContext());
        // Must come before the hooks below, since setUpArticleList runs last and may read any
        // field set above.
        adviewAdBookKeeper = pwApp.getAdViewBookKeeper("NEWS", "newsfeed");

        setUpActionBar();
        setUpNavList();
        setUpSlidingMenu();
        setUpDesign(getApplicationContext());
        setUpArticleList();
    }

    /**
     * This overrides the onResume method of SlidingFragmentActivity.
     */
    @Override
    protected void onResume() {
        // pwApp is not fetched again here, so this relies on the onCreate overload having set it
        // first.
        super.onResume();
        setUpSiteCatalyst();

        // start flurry
        if (pwApp.isFlurryInitialized()) {
            try {
                FlurryAgent.onStartSession(this);

                setUpFlurry(config);
            } catch (Exception e) {
                Log.e(TAG, "Flurry Exception: ", e);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // end flurry session
        if (pwApp.isFlurryInitialized()) {
            try {
                FlurryAgent.onEndSession(this);
            } catch (Exception e) {
                Log.e(TAG, "Flurry Exception: ", e);
            }
        }
    }

    /**
     * Unlike the PWActivity version, this takes no extra params: the event carries only the
     * "Brand" key. Exceptions are logged and swallowed.
     */
    public void initFlurry(String appName, String flurryEvent) {
        try {
            FlurryAgent.setLogEvents(true);
            Map<String, String> articleParams = new HashMap<String, String>();

            articleParams.put("Brand", appName);

            FlurryAgent.onPageView();
            FlurryAgent.logEvent(flurryEvent, articleParams);
        } catch (Exception e) {
            Log.e(TAG, "Flurry Exception: ", e);
        }
    }
}
