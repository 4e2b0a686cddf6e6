/*
 * Shows a static HTML about page in a WebView inside the event's sliding-menu frame. onCreate
 * reads the "event" extra, applies the event theme and calls the base onCreate with the about and
 * left-nav layouts. It then sets up events from the stored path and loads ABOUT_TXT. The setUp*
 * callbacks pass the action bar, sliding menu and navigation header to PWEventHelper. setUpNavList
 * starts an item's intent only after the menu has finished closing.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.adapters.PWEventLeftNavAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Event about screen, it shows a webview with the privacy policy and licenses from opensource modules.
 * It is using sliding menu as navigation.
 */
public class PWEventAboutActivity extends PWSlidingFragmentActivity {

    /**
     * Assigned in onCreate before super.onCreate, so it is ready for the setUp* callbacks if the
     * base class calls them during its onCreate.
     */
    private PWEventHelper eventHelper;
    /**
     * Opened only to read the stored "event_path" value.
     */
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A parcelable "event" extra is required, since event.getEventString() is called on the
        // next lines.
        event = getIntent().getParcelableExtra("event");

        // Unlike the other event screens, this one gets the helper from the single-argument
        // getPwEventHelper.
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext());
        // setTheme has to run before the base onCreate inflates the layout, or the event style
        // would not apply to it.
        setTheme(eventHelper.getEventStyle(event.getEventString()));
        // A null style argument is passed because the theme was already set one line above.
        super.onCreate(savedInstanceState, R.layout.pw_about_activity, R.layout.event_left_nav, null);
        // If "event_path" was never stored, setUpEvents gets an empty string.
        prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);

        // Runs after the base onCreate, once pwApp and its config can be used.
        pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
        WebView aboutWebView = (WebView) findViewById(R.id.about_webview);
        // The page is built from the constant below and needs no network. Its privacy and license
        // links still point to web addresses.
        aboutWebView.loadData(ABOUT_TXT, "text/html", "utf-8");
    }

    /** The app's about page; the news side's PWAboutActivity shows it too. */
    static final String ABOUT_TXT = "<html>\n" +
                "<head></head>\n" +
                "<body style=\"background-color: black; color: white;\">\n" +
                "<p>Privacy Policy:<br>" +
                "     <a href=\"http://www.publisher.example/index/privacy-policy.html\">www.publisher.example/index/privacy-policy.html</a></p>\n" +
                "<p>This Application uses open source software:</p>\n" +
                "<p>SlidingMenu<br/>" +
                "Copyright 2012 Alex Sample<br/>" +
                "<br/>" +
                "ViewPagerIndicator<br/>" +
                "Copyright 2012 Sam Example<br/>" +
                "<br/>" +
                "OkHttp<br/>" +
                "Copyright 2013 Square, Inc.<br/>" +
                "<br/>" +
                "Picasso<br/>" +
                "Copyright 2013 Square, Inc.<br/>" +
                "</p>\n" +
                "<p>\n" +
                "\n" +
                "<p>Licensed under the <a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\">Apache License</a>, Version 2.0 (the \"License\");\n" +
                "you may not use this file except in compliance with the License.\n" +
                "You may obtain a copy of the License at<br><br>\n" +
                "\n" +
                "<a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\">http://www.apache.org/licenses/LICENSE-2.0</a><br><br>\n" +
                "\n" +
                "Unless required by applicable law or agreed to in writing, software\n" +
                "distributed under the License is distributed on an \"AS IS\" BASIS,\n" +
                "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n" +
                "See the License for the specific language governing permissions and\n" +
                "limitations under the License.<br>\n" +
                "</p>\n" +
                "</body>\n" +
                "</html>";

    /**
     * The slide animation replaces the default transition for the closing activity. finish() also
     * runs after super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Always returns true, so every item counts as handled. Only the home button does anything,
     * and it opens the sliding menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showMenu();
                break;
        }
        return true;
    }

    /**
     * Left empty, so this screen sends no SiteCatalyst tracking call.
     */
    @Override
    public void setUpSiteCatalyst() {
    }

    /**
     * The context parameter is not used. All the work goes through eventHelper.
     */
    @Override
    public void setUpDesign(Context context) {
        eventHelper.initLeftNavigationView(event.getEventString(),
                findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        // This screen tracks under the news reader app name, not under the event as the other
        // event screens do.
        initFlurry(getResources().getString(R.string.news_reader_app_name), "About App");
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

    /**
     * The list items and the adapter both come from the event's nav list, so a click position i
     * maps straight into navList.
     */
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
                // The intent is read when the item is clicked. A null intent just closes the menu.
                final Intent intent = navList.get(i).getIntent();
                // toggle() closes the menu, and the listener set next launches the intent only
                // after the close animation ends.
                toggle();
                getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        // The listener removes itself first, so later menu closes do not launch
                        // the same intent again.
                        getSlidingMenu().setOnClosedListener(null);
                        if (intent != null) {
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                });
            }
        });

    }
}
