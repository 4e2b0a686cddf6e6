package com.fendavan.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.PWApplication;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWEvent;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFavoriteUtilities;

import java.io.File;

/**
 * A Favorites tab: the current event's marked items of one type, read from the event database.
 * The list reloads whenever a mark of the event changes, also by a star in the list itself.
 */
public abstract class PWFavoriteListFragment extends PWFragment {
	private static final String TAG = "PWFavoriteListFragment";

	protected PWEvent event;
	protected PWEventHelper eventHelper;
	protected ListView listView;
	private SQLiteDatabase database;
	private SharedPreferences prefs;

	private SharedPreferences.OnSharedPreferenceChangeListener favoritesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key != null && key.startsWith(event.getEventString() + "_favorite_")) {
				loadFavorites();
			}
		}
	};

	/** The favorites store type of the listed items. */
	protected abstract String getType();

	/** The list query, with %s where the favorite ids go. */
	protected abstract String getQuery();

	/** Shows the rows of the cursor, or none for null; the subclass closes the cursor. */
	protected abstract void showFavorites(Cursor cursor);

	/** Opens the detail of the tapped row. */
	protected abstract void openDetail(int position, View row);

	protected abstract int getBodyBG();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		event = getActivity().getIntent().getParcelableExtra("event");
		eventHelper = PWEventHelper.getPwEventHelper(getActivity().getApplicationContext(), event.getEventString());
		prefs = getActivity().getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		View root = inflater.inflate(R.layout.event_favorite_list_fragment, container, false);
		listView = (ListView) root.findViewById(R.id.favorite_listview);
		listView.setEmptyView(root.findViewById(R.id.emptyview));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(position, view);
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFavorites();
		prefs.registerOnSharedPreferenceChangeListener(favoritesListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(favoritesListener);
	}

	private void loadFavorites() {
		Cursor cursor = null;
		if (new File(event.getDbPath()).exists()) {
			if (database == null || !database.isOpen()) {
				database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			cursor = new PWFavoriteUtilities(getActivity()).queryFavorites(database, event.getEventString(), getType(), getQuery());
		}
		showFavorites(cursor);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (listView.getAdapter() != null) {
			showFavorites(null);
		}
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	@Override
	public void setUpDesign(Context context) {
		getView().setBackgroundResource(getBodyBG());
		((TextView) getView().findViewById(R.id.emptyview)).setTextColor(getResources().getColor(eventHelper.getStandardTextColor(event.getEventString())));
	}
}
