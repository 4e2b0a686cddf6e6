/*
 * Shows event notifications inside the event's sliding-menu frame. onCreate reads the "event"
 * extra, builds the helper for that event and passes the layout, style and event name to the base
 * onCreate. The action bar, navigation view, sliding menu and nav list all come from
 * PWEventHelper's shared setup.
 */
package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.util.HashMap;

/**
 * Simple {@link com.fendavan.custom.PWSlidingFragmentActivity} showing the event notifications.
 * It uses sliding menu as navigation.
 */
public class PWEventNotificationsActivity extends PWSlidingFragmentActivity {

    private final static String TAG = "PWEventNotifActivity";
    private PWEventHelper eventHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        event = getIntent().getParcelableExtra("event");
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), event.getEventString());
        // eventHelper is set before this call, so the style can be looked up and callbacks made
        // during base creation find it ready.
        super.onCreate(savedInstanceState,
                R.layout.pw_notifications_activity,
                R.layout.event_left_nav,
                eventHelper.getEventStyle(event.getEventString()),
                event.getEventString());
    }

    @Override
    public void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        eventHelper.initEventActionBar(event, actionBar);
    }

    @Override
    public void setUpDesign(Context context) {
        eventHelper.initLeftNavigationView(event.getEventString(),
                findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));
    }

    @Override
    public void setUpSlidingMenu() {
        eventHelper.setUpCommonSlidingMenu(this);
    }

    @Override
    public void setUpNavList() {
        // Uses the helper's common nav list instead of building its own click handling as the home
        // and about screens do.
        eventHelper.setUpCommonNavList(event, getApplicationContext(), this);
    }

    @Override
    public void setUpSiteCatalyst() {
        AppMeasurement siteCatalyst = pwApp.getSiteCat();
        siteCatalyst.account = config.get("sitecat-account");
        // The page name is fixed and does not include the app name.
        siteCatalyst.pageName = "Android - Notifications";
        siteCatalyst.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        initFlurry(event, "Notifications");
    }

    @Override
    public void setUpFirebaseAds() {
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the base back handling, with the slide animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showMenu();
                break;

            default:
                break;
        }
        // Unlike the home screen, items are still passed to the base handler after the home button
        // opens the menu.
        return super.onOptionsItemSelected(item);

    }
}
