package com.fendavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendavan.PWApplication;
import com.fendavan.data.PWArticle;
import com.fendavan.elp.R;

/**
 * The article pane of the tablet Latest News screen (articleViewer): the article's page beside
 * the list, above the house ad.
 */
public class PWArticleDetailFragment extends Fragment {
	private static final String TAG = "PWArticleDetailFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pw_article_detail_fragment, container, false);
	}

	/**
	 * Shows the article's page from baseUrl. When the screen was opened from the widget, the
	 * widget's article (its content id in the screen's intent) is shown instead, once.
	 */
	public void updateContent(View root, PWArticle article, String baseUrl, boolean fromWidget) {
		Intent intent = getActivity().getIntent();
		if (fromWidget && intent.hasExtra("articleCloudId")) {
			PWArticle widgetArticle = PWArticle.findByCloudId(
					((PWApplication) getActivity().getApplication()).getConfig().get("latestnews-local-db-path"),
					intent.getStringExtra("articleCloudId"), getString(R.string.latestnews));
			intent.removeExtra("articleCloudId");
			if (widgetArticle != null) {
				article = widgetArticle;
			}
		}
		Log.d(TAG, "---- updateContent " + article.getArticlePath());
		WebView webView = (WebView) root.findViewById(R.id.webview);
		webView.loadUrl("file://" + baseUrl + article.getArticlePath());
	}
}
