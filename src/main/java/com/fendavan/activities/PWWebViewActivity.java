/*
 * Shows a stock watchlist in a pull-to-refresh web view inside the sliding-menu screen frame that
 * the superclass provides. onCreate fixes the feed address and starts a LoadFinancialContent task,
 * and each pull-to-refresh starts another one. The task downloads the feed's script lines on a
 * background thread and wraps them in a script-only HTML page. It then strips anchor tags and
 * stores the page in shared preferences under "webViewHtmlString". onPostExecute reads that string
 * back and loads it into the web view, while an offline run instead shows a message in emptyView.
 * The setUp* overrides fill in the action bar, sliding menu, left navigation list, analytics and
 * ad slots.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWLeftNavListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.pwpulltorefresh.library.PullToRefreshBase;
import com.fendavan.pwpulltorefresh.library.PullToRefreshWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PWWebViewActivity extends PWSlidingFragmentActivity {

    private static final String TAG = "PWWebViewActivity";

    private ArrayList<PWLeftNavigationItem> navList;
    private ArrayAdapter<PWLeftNavigationItem> adapter;
    protected PullToRefreshWebView mainWebView;
    protected WebView webView;
    protected TextView emptyView;
    /**
     * Used both as the address the task downloads and as the base URL the web view loads the built
     * page against.
     */
    protected String stockUrl;

    public PWWebViewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Hands the content layout, the left-menu layout and a section key to the superclass; the
        // lookups of tab_webview and emptyview below come after this call.
        super.onCreate(savedInstanceState, R.layout.pw_webview_tab, R.layout.reader_left_nav, "NEWS");

        stockUrl = "https://studio-5.financialcontent.com/fendavan?Account=ogj&Module=watchlist3&Output=JS";

        mainWebView = (PullToRefreshWebView)this.findViewById(R.id.tab_webview);
        // A new task is built on every pull, because an AsyncTask instance can be executed only
        // once.
        mainWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadFinancialContent loadFinContentTask = new LoadFinancialContent();
                loadFinContentTask.execute(stockUrl);
            }
        });

        emptyView = (TextView)this.findViewById(R.id.emptyview);

        // First load, so the quotes appear without the user pulling.
        LoadFinancialContent loadFinContentTask = new LoadFinancialContent();
        loadFinContentTask.execute(stockUrl);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button acts, by opening the sliding menu; returning true for every item
        // means no item falls through to default menu handling.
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setUpDesign(Context context) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out transition is set after super.onBackPressed and before finish, so it
        // applies to this activity's exit.
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    @Override
    public void setUpActionBar() {
        ActionBar ab = getSupportActionBar();

        ab.setIcon(R.drawable.brand_logo);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
        ab.setTitle(R.string.webview_tab_title);
        ab.setHomeButtonEnabled(true);
    }

    @Override
    public void setUpSlidingMenu() {
        this.setSlidingActionBarEnabled(true);

        this.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
    }

    @Override
    public void setUpNavList() {

        // A new ArrayList copies the app's navigation items, so the adapter owns its own list.
        navList = new ArrayList<PWLeftNavigationItem>(pwApp.getNavList());
        adapter = new PWLeftNavListAdapter(getApplicationContext(), 0, navList);
        ListView navListView = (ListView) findViewById(R.id.nav_list);
        navListView.setAdapter(adapter);

        navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the app's list, not the copy; the two hold the same
                // items in the same order as at setup.
                Intent nextIntent = pwApp.getNavList().get(position).getIntent();
                toggle();
                // An item with no intent only toggles the menu and keeps this activity open;
                // otherwise the next screen starts through the interstitial path and this one
                // finishes.
                if (nextIntent != null) {
                    startActivityAfterInterstitial(nextIntent);
                    finish();
                }
            }
        });

    }

    @Override
    public void setUpSiteCatalyst() {
        AppMeasurement siteCat = pwApp.getSiteCat();
        // The account comes from the "sitecat-account" config entry; the page name is fixed for
        // this screen.
        siteCat.account = config.get("sitecat-account");
        siteCat.pageName = "WebViewTab";
        siteCat.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        initFlurry(getResources().getString(R.string.news_reader_app_name), "PWWebViewActivity");
    }

    @Override
    public void setUpFirebaseAds() {
        // Content ads use the "stocks" key and interstitials the "news-nav" key.
        initContentAds("stocks");
        initInterstitialAds("news-nav");
    }

    /**
     * Takes the feed URL as its single parameter and reports success as a Boolean; the built page
     * itself travels to onPostExecute through shared preferences, not through the result.
     */
    private class LoadFinancialContent extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            // Stays false when prefs or the web view is missing, when the device is offline, or
            // when the URL or the read fails.
            Boolean success = false;
            String htmltemplate = "<!DOCTYPE html><html><head><script>";

            // Without prefs or the web view, the task does nothing and onPostExecute shows
            // nothing.
            if (prefs != null && mainWebView != null) {

                if (pwApp.isOnline()) {

                    SharedPreferences.Editor editor;
                    StringBuilder content;
                    InputStream in = null;

                    try {

                        // Reopens the same preferences file that onPostExecute reads from.
                        prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);

                        URL url = new URL(params[0]);
                        in = url.openStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        content = new StringBuilder(htmltemplate);
                        String line;

                        // Reading stops at the first line equal to the getquote document.write
                        // marker, so that line and everything after it are dropped. readLine
                        // strips line endings, so the kept lines are joined with no separator. For
                        // example, lines "a();" then "b();" then the marker give
                        // "<script>a();b();".
                        while((line = br.readLine()) != null)
                        {
                            if (line.equals("document.write('<div class=\"getquote\">\\n');"))
                                break;
                            content.append(line);
                        }

                        // Closes the script and leaves the body empty, so the page consists only
                        // of what the script writes.
                        content.append("</script></head><body></body></html>");

                        String htmlStockQuote = content.toString();
                        // The lazy match ends at the first '>', so '<a href="q?s=X">X</a>' becomes
                        // 'X' after this line and the next.
                        htmlStockQuote = htmlStockQuote.replaceAll("<a.*?>","");
                        htmlStockQuote = htmlStockQuote.replaceAll("</a>","");

                        // commit writes synchronously, so the string is stored before
                        // doInBackground returns and onPostExecute reads it.
                        editor = prefs.edit();
                        editor.putString("webViewHtmlString", htmlStockQuote);
                        editor.commit();

                        success = true;

                    } catch (MalformedURLException e) {
                        Log.e(TAG, "Exception: ", e);
                    } catch (IOException e) {
                        Log.e(TAG, "Exception: ", e);
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "Exception: ", e);
                        }
                    }
                }
                else {
                    // doInBackground runs off the main thread, so the view change is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.setText(R.string.empty_stocks_no_connection);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }

            return success;
        }

        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (prefs != null && mainWebView != null) {
                // Read even after a failed run, but it is only loaded when the run succeeded; the
                // default is "".
                String financialHtml = prefs.getString("webViewHtmlString", "");

                if (aBoolean) {

                    // onPostExecute already runs on the main thread, so this runnable runs at
                    // once; it hides any message left by an earlier offline run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.setVisibility(View.GONE);
                         }
                    });

                    // JavaScript must be on, since the page's visible content comes only from its
                    // script.
                    mainWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
                    // With stockUrl as base, relative references in the feed resolve against the
                    // feed's host; the empty string is the history URL.
                    mainWebView.getRefreshableView().loadDataWithBaseURL(stockUrl, financialHtml, "text/html", "utf-8", "");

                }
            }
        }
    }

    /**
     * Downloads an ad fragment, wraps it in a centred HTML page, stores it under "newsAdString"
     * and then shows it in the ad web view.
     */
    private class LoadAdAsync extends AsyncTask<URL, Integer, Boolean> {
        protected Boolean doInBackground(URL... urls) {
            Boolean success = false;
            InputStream in = null;
            if (pwApp.isOnline()) {

                SharedPreferences.Editor editor;

                try {

                    prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);

                    // The address comes from the "latestnews-advertisement" config entry; the URLs
                    // passed to execute are not read.
                    URL url = new URL(config.get("latestnews-advertisement"));
                    in = url.openStream();

                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    // The whole response replaces the "<content>" token, so the fragment sits
                    // inside a zero-margin, centred body.
                    String htmltemplate = "<html><head></head><body style=\"margin:0; text-align: center;\"><content></body></html>";
                    StringBuilder content = new StringBuilder();
                    String line;
                    while((line = br.readLine()) != null)
                    {
                        content.append(line);
                    }

                    editor = prefs.edit();
                    editor.putString("newsAdString", htmltemplate.replace("<content>", content.toString()));
                    editor.commit();

                    success = true;

                } catch (MalformedURLException e) {
                    Log.e(TAG, "Exception: ", e);
                } catch (IOException e) {
                    Log.e(TAG, "Exception: ", e);
                } finally {
                    try {
                        if (in != null)
                        {
                            in.close();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
            return success;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // The ad is loaded and made visible only after a successful fetch, and only when the
            // HTML does not contain "empty.gif".
            if (aBoolean) {
                if (prefs != null) {
                    webView = (WebView) findViewById(R.id.webviewtabadwebview);
                    // The cache and the old view are cleared before the new ad HTML is loaded.
                    webView.clearCache(false);
                    webView.clearView();

                    String html = prefs.getString("newsAdString", "");
                    if (!html.contains("empty.gif")) {
                        webView.loadData(html, "text/html", "utf-8");
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

}
