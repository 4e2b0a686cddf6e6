/*
 * Lists the videos of one event and plays the tapped one in PWEventVideoPlayer with its URL, title
 * and event. The list is cached per event in the application; when the cache is empty it is read
 * from videos.json in the event's content folder and stored back. The event is read from the
 * Intent before super.onCreate because the base class needs the event's style and name. The
 * remaining methods are the event hooks, all passed to the event's PWEventHelper.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWVideo;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * The event's videos, listed from videos.json of the downloaded event content; a tap plays one in
 * PWEventVideoPlayer.
 */
public class PWEventVideosActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWEventVideosActivity";
	/**
	 * Built for this event in onCreate and used by every setup hook.
	 */
	private PWEventHelper eventHelper;
	/**
	 * Backs the list and the click handler; positions in the list view index into it directly.
	 */
	private ArrayList<PWVideo> videos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Intent must carry an event; nothing here handles its absence.
		event = getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);
		super.onCreate(savedInstanceState, R.layout.event_videos_activity, R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);

		// A null or empty cache is loaded from the file and cached, so an event with no videos
		// reads the file again each time the screen opens.
		videos = pwApp.getVideosList(eventString);
		if (videos == null || videos.isEmpty()) {
			videos = loadVideos();
			pwApp.setVideosList(videos, eventString);
		}
		ListView listView = (ListView) findViewById(R.id.videos_listview);
		// Each row's title view gets the PWVideo's toString text.
		listView.setAdapter(new ArrayAdapter<PWVideo>(this, R.layout.event_video_list_cell, R.id.video_list_title, videos));
		listView.setEmptyView(findViewById(R.id.emptyview));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PWEventVideosActivity.this, PWEventVideoPlayer.class);
				// The player gets the video's URL and title and the event, so it can keep the
				// event's styling.
				intent.putExtra("videourl", videos.get(position).getVideoUrl());
				intent.putExtra("videotitle", videos.get(position).getTitle());
				intent.putExtra("event", event);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
	}

	/**
	 * An event without downloaded content, or with no videos file, has no videos.
	 */
	private ArrayList<PWVideo> loadVideos() {
		ArrayList<PWVideo> list = new ArrayList<PWVideo>();
		// The content path and file name are joined with nothing between them, so the path must
		// end with a separator.
		File file = new File(event.getContentPath() + "videos.json");
		if (!file.exists()) {
			return list;
		}
		try (InputStream in = new FileInputStream(file)) {
			// The \A delimiter makes the whole file one token; an empty file throws
			// NoSuchElementException, which the catch below takes.
			JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < array.length(); i++) {
				list.add(new PWVideo(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// On any failure the entries added before it are kept, so a bad item leaves a shorter
			// list rather than none.
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Home opens the sliding menu, as on the other event lists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			showMenu();
		}
		return true;
	}

	@Override
	public void setUpDesign(Context context) {
		String eventString = event.getEventString();
		// Fills the event's left navigation and header, then gives the videos header the event's
		// icon and text color.
		eventHelper.initLeftNavigationView(eventString, findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));
		((ImageView) findViewById(R.id.videos_icon)).setImageResource(eventHelper.getVideoListingIcon(eventString));
		((TextView) findViewById(R.id.videos_text)).setTextColor(getResources().getColor(eventHelper.getHeaderTextColor(eventString)));
	}

	@Override
	public void setUpActionBar() {
		// Title, colors and buttons of the action bar come from the event helper.
		eventHelper.initEventActionBar(event, getSupportActionBar());
	}

	@Override
	public void setUpSlidingMenu() {
		// Sliding menu and nav list are the ones shared by the event screens.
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
		siteCat.pageName = getString(R.string.app_name) + "-Event Videos";
		// For example, an app name "X" gives the page name "X-Event Videos".
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event, "Event Videos");
	}

	@Override
	public void setUpFirebaseAds() {
		// "event-nav" picks the event screens' interstitial setting.
		initInterstitialAds("event-nav");
	}
}
