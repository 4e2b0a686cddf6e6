/*
 * Event Twitter screen. onCreate builds an empty TweetsAdapter and starts LoadTweetsAsync on the
 * URL formatted from the twitter_search_url string and the helper's search term. In the background
 * the whole response is read and each status becomes a PWTweet. Back on the UI thread, a
 * successful list is stored in the application and replaces the adapter's contents, while a
 * failure leaves the list empty with twitter_empty showing. TweetsAdapter draws each tweet in the
 * event's colors, and the setUp overrides style the screen and wire navigation and tracking
 * through PWEventHelper.
 */
package com.fendavan.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.PWApplication;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWTweet;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Twitter Feed of an event: the tweets the search service returns for the design's twitter term.
 */
public class PWTwitterActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWTwitterActivity";

	protected PWEventHelper eventHelper;
	private TweetsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		event = getIntent().getParcelableExtra(PWApplication.EVENT);
		String eventName = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventName);
		super.onCreate(savedInstanceState, R.layout.event_twitter_activity, R.layout.event_left_nav,
				eventHelper.getEventStyle(eventName), eventName);

		adapter = new TweetsAdapter(this);
		ListView list = (ListView) findViewById(R.id.twitter_list);
		// The empty view shows until tweets arrive and stays if the load fails.
		list.setEmptyView(findViewById(R.id.twitter_empty));
		list.setAdapter(adapter);
		new LoadTweetsAsync().execute(getString(R.string.twitter_search_url, eventHelper.getTwitterSearchTerm(eventName)));
	}

	/** Reads the search answer, {"statuses": [...]}, into tweets; null when it cannot be read. */
	private class LoadTweetsAsync extends AsyncTask<String, Void, ArrayList<PWTweet>> {
		@Override
		protected ArrayList<PWTweet> doInBackground(String... urls) {
			try (InputStream in = new URL(urls[0]).openStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The body is collected as bytes and decoded as UTF-8 only once it is complete, so
				// a multi-byte character split across 4096-byte reads is not broken.
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				// A missing "statuses" array, or an entry that is not an object, throws into the
				// catch below and drops the whole batch.
				JSONArray statuses = new JSONObject(body.toString("UTF-8")).getJSONArray("statuses");
				ArrayList<PWTweet> tweets = new ArrayList<PWTweet>();
				for (int i = 0; i < statuses.length(); i++) {
					tweets.add(new PWTweet(statuses.getJSONObject(i)));
				}
				return tweets;
			} catch (Exception e) {
				// Network, read and parse failures all end here and give null.
				Log.e(TAG, "---- LoadTweetsAsync " + urls[0] + ": " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<PWTweet> tweets) {
			// On failure the adapter keeps what it had, which is empty on the first load, so the
			// empty view stays.
			if (tweets != null) {
				pwApp.setTweets(tweets);
				// clear and then addAll replace the rows; ArrayAdapter notifies the list of each
				// change by default.
				adapter.clear();
				adapter.addAll(tweets);
			}
		}
	}

	private class TweetsAdapter extends ArrayAdapter<PWTweet> {

		TweetsAdapter(Context context) {
			super(context, 0, new ArrayList<PWTweet>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as is; otherwise one is inflated without attaching it,
			// since the ListView adds it itself.
			View cell = (convertView != null) ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.event_twitter_cell, parent, false);
			PWTweet tweet = getItem(position);
			int textColor = getResources().getColor(eventHelper.getStandardTextColor(event.getEventString()));
			TextView author = (TextView) cell.findViewById(R.id.tweet_author);
			// The name and handle are joined with two spaces and an @, for example "News  @news".
			author.setText(tweet.getName() + "  @" + tweet.getScreenName());
			// The author line uses the design's highlight color, while the text and date use the
			// standard color.
			author.setTextColor(getResources().getColor(eventHelper.getHighlightTextColor(event.getEventString())));
			TextView text = (TextView) cell.findViewById(R.id.tweet_text);
			text.setText(tweet.getText());
			text.setTextColor(textColor);
			TextView date = (TextView) cell.findViewById(R.id.tweet_date);
			date.setText(tweet.getCreatedAt());
			date.setTextColor(textColor);
			return cell;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			showMenu();
		}
		// Every item is reported handled, so none reaches the base class.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void setUpDesign(Context context) {
		String eventName = event.getEventString();
		eventHelper.initLeftNavigationView(eventName, findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));
		findViewById(R.id.twitter_header).setBackgroundResource(eventHelper.getTwitterHeaderBG(eventName));
		findViewById(R.id.twitter_list).setBackgroundResource(eventHelper.getTwitterBG(eventName));
		((ImageView) findViewById(R.id.twitter_header_icon)).setImageResource(eventHelper.getTwitterListingIcon(eventName));
		TextView headerText = (TextView) findViewById(R.id.twitter_header_text);
		// The header shows the unencoded term, while the request was built from
		// getTwitterSearchTerm.
		headerText.setText(eventHelper.getTwitterTermUnencoded(eventName));
		headerText.setTextColor(getResources().getColor(eventHelper.getHeaderTextColor(eventName)));
		TextView empty = (TextView) findViewById(R.id.twitter_empty);
		// The empty view takes the list's background and the standard text color, so it matches
		// the list it stands in for.
		empty.setBackgroundResource(eventHelper.getTwitterBG(eventName));
		empty.setTextColor(getResources().getColor(eventHelper.getStandardTextColor(eventName)));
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

	@Override
	public void setUpNavList() {
		eventHelper.setUpCommonNavList(event, getApplicationContext(), this);
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		siteCat.pageName = getString(R.string.app_name) + "-Twitter Feed";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event, "Twitter Feed");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
	}
}
