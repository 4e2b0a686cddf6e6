package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.fendavan.PWApplication;
import com.fendavan.custom.PWActivity;
import com.fendavan.data.PWArticle;
import com.fendavan.elp.R;
import com.omniture.AppMeasurement;

import java.util.HashMap;

/**
 * Shows one article's page from the unpacked content (extras "article" and "baseurl"). Opened
 * from the home-screen widget it gets the article's content id ("articleCloudId") instead.
 */
public class PWArticleActivity extends PWActivity {
	private static final String TAG = "PWArticleActivity";

	private PWArticle article;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.pw_article_activity);

		// The base path is taken as is and joined to the article path below.
		String baseUrl = getIntent().getStringExtra(PWApplication.BASE_URL);
		article = getIntent().getParcelableExtra(PWApplication.ARTICLE);
		if (article == null) {
			// the widget names its article by content id in the news database
			article = PWArticle.findByCloudId(config.get("latestnews-local-db-path"),
					getIntent().getStringExtra("articleCloudId"), getString(R.string.latestnews));
		}
		// Logs the article path, or "no article" when both lookups failed.
		Log.d(TAG, "---- onCreate " + (article == null ? "no article" : article.getArticlePath()) + " in " + baseUrl);
		// Without an article the title stays as setUpActionBar set it and the WebView loads
		// nothing.
		if (article != null) {
			getSupportActionBar().setTitle(article.getTitle());
			WebView webView = (WebView) findViewById(R.id.article_webview);
			webView.loadUrl("file://" + baseUrl + article.getArticlePath());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home runs onBackPressed, so both leave with the same push-left animation.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * This screen has no event styling to apply.
	 */
	@Override
	public void setUpDesign(Context context) {
	}

	@Override
	public void setUpActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setIcon(R.drawable.brand_logo);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
		ab.setTitle(R.string.latest_news);
	}

	/**
	 * This screen has no sliding menu, so the hook does nothing.
	 */
	@Override
	public void setUpSlidingMenu() {
	}

	/**
	 * There is no left navigation list on this screen.
	 */
	@Override
	public void setUpNavList() {
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		siteCat.pageName = getString(R.string.app_name) + "-Article";
		// For example, an app name "X" gives the page name "X-Article".
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(getString(R.string.news_reader_app_name), "Article");
	}
}
