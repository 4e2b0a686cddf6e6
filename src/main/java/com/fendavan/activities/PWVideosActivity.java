package com.fendavan.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.data.PWVideo;
import com.fendavan.elp.R;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Videos: the brand's videos from the content server (config "videos-url", a JSON array of
 * {title, url}, kept as videos.json); a tap plays the video in the device's player.
 */
public class PWVideosActivity extends PWMostViewedActivity {
	private static final String TAG = "PWVideosActivity";

	@Override
	public void setUpArticleList() {
		// Returns at once, so the list stays unbound until onPostExecute runs.
		new LoadVideos().execute();
	}

	private class LoadVideos extends AsyncTask<Void, Integer, ArrayList<PWVideo>> {
		@Override
		protected ArrayList<PWVideo> doInBackground(Void... voids) {
			JSONArray json = loadJsonArray("videos-url", "videos.json");
			// A null array is shown as the no-connection message, and no adapter is set.
			if (json == null) {
				return null;
			}
			ArrayList<PWVideo> videos = new ArrayList<PWVideo>();
			for (int i = 0; i < json.length(); i++) {
				videos.add(new PWVideo(json.optJSONObject(i)));
			}
			return videos;
		}

		@Override
		protected void onPostExecute(final ArrayList<PWVideo> videos) {
			ListView list = (ListView) findViewById(R.id.article_list);
			TextView empty = (TextView) findViewById(R.id.emptyview);
			list.setEmptyView(empty);
			if (videos == null) {
				empty.setText(R.string.empty_list_no_connection);
				return;
			}
			// simple_list_item_1 shows each item's toString(), so that method decides the row
			// text.
			list.setAdapter(new ArrayAdapter<PWVideo>(PWVideosActivity.this, android.R.layout.simple_list_item_1, videos));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Intent play = new Intent(Intent.ACTION_VIEW);
					// position indexes the same list the adapter holds, so the tapped row's URL is
					// the one that plays.
					play.setDataAndType(Uri.parse(videos.get(position).getVideoUrl()), "video/*");
					startActivity(play);
				}
			});
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.videos;
	}
}
