/*
 * Fills the shared favorites tab with sessions, ordered by start time then title. Each reload's
 * rows are copied into a list of PWSession objects behind a PWSessionListAdapter. A tap opens the
 * session detail for the item at that position.
 */
package com.fendavan.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.fendavan.activities.PWSessionDetailActivity;
import com.fendavan.adapters.PWSessionListAdapter;
import com.fendavan.data.PWSession;
import com.fendavan.elp.R;
import com.fendavan.utils.PWFavoriteUtilities;

import java.util.ArrayList;

/**
 * The Favorites tab of the marked sessions, in the order they take place.
 */
public class PWFavoriteSessionListFragment extends PWFavoriteListFragment {
	private static final String TAG = "PWFavoriteSessionListFragment";

	/**
	 * Refilled in place, so the adapter built on the first load keeps this same list and
	 * notifyDataSetChanged is enough.
	 */
	private ArrayList<PWSession> sessions = new ArrayList<PWSession>();

	@Override
	protected String getType() {
		return PWFavoriteUtilities.SESSION;
	}

	@Override
	protected String getQuery() {
		return "SELECT " + PWSession.COLUMNS + " FROM session WHERE sessionid IN (%s) ORDER BY start_time, title;";
	}

	@Override
	protected void showFavorites(Cursor cursor) {
		sessions.clear();
		// Null, as on teardown or a missing database file, just leaves the list empty. Otherwise
		// the cursor is closed here, since no CursorAdapter owns it.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				sessions.add(new PWSession(cursor));
			}
			cursor.close();
		}
		PWSessionListAdapter adapter = (PWSessionListAdapter) listView.getAdapter();
		if (adapter == null) {
			listView.setAdapter(new PWSessionListAdapter(getActivity(), sessions, event));
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void openDetail(int position, View row) {
		Intent intent = new Intent(getActivity(), PWSessionDetailActivity.class);
		intent.putExtra("event", event);
		intent.putExtra("session", sessions.get(position));
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	protected int getBodyBG() {
		return eventHelper.getSessionsListBG(event.getEventString());
	}
}
