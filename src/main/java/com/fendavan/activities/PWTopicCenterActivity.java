package com.fendavan.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendavan.PWApplication;
import com.fendavan.data.PWTopicCenter;
import com.fendavan.elp.R;

/**
 * A topic center from the news menu: its name as the title and its page, opened from the
 * topic center's url, in a web view.
 */
public class PWTopicCenterActivity extends AppCompatActivity {
	private static final String TAG = "PWTopicCenterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_topic_center);

		PWTopicCenter topicCenter = getIntent().getParcelableExtra(PWApplication.TOPIC_CENTER);
		Log.d(TAG, "---- onCreate " + topicCenter.getTcName() + " " + topicCenter.getUrl());
		setTitle(topicCenter.getTcName());
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		WebView page = (WebView) findViewById(R.id.topic_center_page);
		// links of the page stay in this screen
		page.setWebViewClient(new WebViewClient());
		page.getSettings().setJavaScriptEnabled(true);
		page.loadUrl(topicCenter.getUrl());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
