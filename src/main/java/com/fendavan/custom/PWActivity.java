/*
 * Abstract AppCompatActivity base that ties setup hooks and analytics into the lifecycle. The
 * onCreate overload sets the layout, caches the application, its config map and the private
 * "PWNewsReaderPrefs" preferences, then runs setUpActionBar, setUpNavList, setUpSlidingMenu and
 * setUpDesign in that order. onResume reports to SiteCatalyst and, when the application says
 * Flurry is initialised, starts a Flurry session and calls setUpFlurry; onStop ends the session
 * under the same check.
 */
package com.fendavan.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.fendavan.PWApplication;
import com.fendavan.custom.interfaces.PWCustomisable;
import com.fendavan.data.PWEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class PWActivity extends AppCompatActivity implements PWCustomisable {
    private static final String TAG = "PWActivity";
    protected SharedPreferences prefs;
    protected HashMap<String, String> config;
    protected PWApplication pwApp;

    /**
     * Subclasses must call this overload rather than the plain onCreate, because it is the only
     * place config and prefs are assigned and the hooks run.
     */
    protected void onCreate(Bundle savedInstanceState, int contentView) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        pwApp = (PWApplication) getApplication();
        config = pwApp.getConfig();
        prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);

        setUpActionBar();
        setUpNavList();
        setUpSlidingMenu();
        setUpDesign(getApplicationContext());
    }

    public void setUpActivityOnStart(Context context, HashMap<String, String> config) {
        setUpFlurry(config);
        setUpSiteCatalyst();
    }

    /**
     * This overrides the onResume method of AppCompatActivity.
     */
    @Override
    protected void onResume() {
        // Fetched again here so the isFlurryInitialized check below has an application even if the
        // onCreate overload never ran.
        pwApp = (PWApplication) getApplication();
        super.onResume();

        setUpSiteCatalyst();

        // start flurry
        if (pwApp.isFlurryInitialized()) {
            try {
                FlurryAgent.onStartSession(this);

                // Passes the config cached in onCreate, which stays null if that overload was
                // skipped.
                setUpFlurry(this.config);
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

    public void initFlurry(String appName, String flurryEvent) {
        initFlurry(appName, flurryEvent, null);
    }

    /**
     * Copies params into a new map, so the caller's map is left unchanged, then sets "Brand",
     * overwriting any Brand in params. For example, params {section=Sport} with appName X logs
     * {section=Sport, Brand=X}. Any Flurry exception is logged and not thrown.
     */
    public void initFlurry(String appName, String flurryEvent, Map<String, String> params) {
        Log.d(TAG, "----- setUpFlurry ");
        try {
            FlurryAgent.setLogEvents(true);

            Map<String, String> articleParams = new HashMap<String, String>();
            if(params != null) {
                articleParams.putAll(params);
            }
            articleParams.put("Brand", appName);

            FlurryAgent.onPageView();
            FlurryAgent.logEvent(flurryEvent, articleParams);
        } catch (Exception e) {
            Log.e(TAG, "Flurry Exception: ", e);
        }
    }

    public void  initFlurry(PWEvent event, String flurryPageName) {

    }
}
