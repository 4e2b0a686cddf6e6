/*
 * Fills the shared favorites tab with exhibitors. It gives the base class the exhibitor store type
 * and a company query whose %s takes the favorite ids, and shows each reload through one cursor
 * adapter. A tap rebuilds a PWExhibitor from the tapped row and opens its detail with the event.
 */
package com.fendavan.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;

import com.fendavan.activities.PWExhibitorsDetailActivity;
import com.fendavan.adapters.PWExhibitorCursorAdapter;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;
import com.fendavan.utils.PWFavoriteUtilities;

/**
 * The Favorites tab of the marked exhibitors.
 */
public class PWFavoriteExhibitorListFragment extends PWFavoriteListFragment {
	private static final String TAG = "PWFavoriteExhibitorListFragment";

	@Override
	protected String getType() {
		return PWFavoriteUtilities.EXHIBITOR;
	}

	@Override
	protected String getQuery() {
		// dbid is aliased to _id because CursorAdapter requires a column of that name.
		return "SELECT dbid as _id, name, booth, address, city, state, zipcode, website, emailaddress, phonenumber, faxnumber, country, description, logo_path "
				+ "FROM company WHERE dbid IN (%s) ORDER BY name;";
	}

	@Override
	protected void showFavorites(Cursor cursor) {
		CursorAdapter adapter = (CursorAdapter) listView.getAdapter();
		// Only the first load builds the adapter; later reloads swap the new cursor into it.
		if (adapter == null) {
			listView.setAdapter(new PWExhibitorCursorAdapter(getActivity(), cursor, event, 0));
		} else {
			// changeCursor closes the earlier cursor.
			adapter.changeCursor(cursor);
		}
	}

	@Override
	protected void openDetail(int position, View row) {
		Cursor cursor = ((CursorAdapter) listView.getAdapter()).getCursor();
		// The adapter's cursor is moved to the tapped row so that PWExhibitor reads that row.
		cursor.moveToPosition(position);
		Intent intent = new Intent(getActivity(), PWExhibitorsDetailActivity.class);
		intent.putExtra("exhibitor", new PWExhibitor(cursor));
		intent.putExtra("event", event);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	protected int getBodyBG() {
		return eventHelper.getExhibitorsBodyBG(event.getEventString());
	}
}
