/*
 * Lists every exhibitor of the event and lets the user search them by name. A row click builds a
 * PWExhibitor from the adapter's cursor and stores it on the host PWExhibitorsActivity. On a
 * landscape tablet it then updates the detail fragment beside the list; otherwise it opens
 * PWExhibitorsDetailActivity. The search menu item opens the event database read-only and shows a
 * search box; each search or cancel puts a new cursor into the list's adapter, closes the old
 * cursor and closes the database again. The database field is shared by these handlers and
 * onDestroy, so each handler reopens it when it finds it closed.
 */
package com.fendavan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.PWApplication;
import com.fendavan.activities.PWExhibitorsActivity;
import com.fendavan.activities.PWExhibitorsDetailActivity;
import com.fendavan.adapters.PWExhibitorCursorAdapter;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWUiUtils;

import java.io.File;
import java.util.ArrayList;

public class PWExhibitorListFragment extends PWFragment {
	private final String TAG = "PWExhibitorListFragment";

	/**
	 * dbid is aliased to _id because CursorAdapter needs an _id column; the search query below
	 * returns the same columns so either cursor fits the adapter.
	 */
	protected final String allExhibitorsQuery = "SELECT dbid as _id, name, booth, address, city, state, "
			+ "zipcode, website, emailaddress, phonenumber, faxnumber, country, description, logo_path FROM company ORDER BY name;";

	private PWEvent event;
	protected ListView exhibitorListView;
	private ArrayList<PWExhibitor> exhibitors;
	private PWEventHelper eventHelper;
	private SQLiteDatabase database;

	private String eventDBPath;
	private PWApplication pwApp;
	private View root;




	public PWExhibitorListFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The event must be read here, before onCreateView, which needs its event string for the
		// helper and the colours.
		event = activity.getIntent().getParcelableExtra("event");

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		pwApp = (PWApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.event_exhibitor_list_fragment, container, false);
		Context context = getActivity().getApplicationContext();
		eventHelper = PWEventHelper.getPwEventHelper(context, event.getEventString());
		ColorDrawable divider = new ColorDrawable(context.getResources().
				getColor(eventHelper.getItemListDivider(this.event.getEventString())));


		exhibitorListView = (ListView) root.findViewById(R.id.exhibitor_listview);
		exhibitorListView.setDivider(divider);
		// A 1 px divider in the event's list-divider colour.
		exhibitorListView.setDividerHeight(1);
		exhibitorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The list's adapter must already be a PWExhibitorCursorAdapter; the clicked row's
				// position is used to move its cursor so that PWExhibitor reads that row.
				PWExhibitorCursorAdapter cursorAdapter = (PWExhibitorCursorAdapter) exhibitorListView.getAdapter();
				Cursor c = cursorAdapter.getCursor();
				c.moveToPosition(position);
				PWExhibitor exhibitor = new PWExhibitor(c);

				// The host is cast to PWExhibitorsActivity in both layouts, so the current
				// exhibitor is set before choosing between pane and activity.
				PWExhibitorsActivity exhibitorsActivity =
						(PWExhibitorsActivity) getActivity();
				exhibitorsActivity.setCurrentExhibitor(exhibitor);
				// Dual-pane layout: the detail fragment sits beside the list and is updated in
				// place, so no new activity is started.
				if (PWUiUtils.isLandscapeHoneyCombTablet(getActivity().getApplicationContext()) == true) {
					final PWExhibitorDetailFragment exhibitorDetailFragment = (PWExhibitorDetailFragment)
							getActivity().getSupportFragmentManager().
							findFragmentById(R.id.exhibitordetail_fragment);

					exhibitorsActivity.setUpNavList();
					exhibitorDetailFragment.updateContent(exhibitor, event);
				}
				else {

					// Single-pane layout: the exhibitor and event travel as intent extras, which
					// PWExhibitorDetailFragment reads in onCreateView.
					Intent intent = new Intent(getActivity(), PWExhibitorsDetailActivity.class);
					intent.putExtra("exhibitor", exhibitor);
					intent.putExtra("event", event);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_out,
							R.anim.push_right_in);
				}
			}
		});

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// a star changed on another screen shows on return
		exhibitorListView.invalidateViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the search item opens the database and only a search or cancel closes it
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search_tab:
			// If the event's database file is missing, the item does nothing and no search box
			// appears.
			File dbFile = new File(event.getDbPath());
			boolean exists = dbFile.exists();
			if (exists) {
				if ((database == null) || (!database.isOpen())) {
					// Opened read-only and without localized collators; it is reopened only when
					// closed, since a cancel or search closes it.
					database = SQLiteDatabase.openDatabase(event
							.getDbPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS |
				                SQLiteDatabase.OPEN_READONLY);
				}
				final EditText searchBox = (EditText) root.findViewById(R.id.EditText01);
				final ImageButton cancelSearchButton = (ImageButton) root.findViewById(R.id.cancelButton);
				final TextView emptyView = (TextView) root.findViewById(R.id.emptyview);
				

				// Set the visibility of the other widgets.
				searchBox.setVisibility(EditText.VISIBLE);
				cancelSearchButton.setVisibility(EditText.VISIBLE);

				// Cancel hides the keyboard, empties and hides the box and button, then reloads
				// the full exhibitor list.
				cancelSearchButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Cursor cursor;
						CursorAdapter adapter;

						InputMethodManager mgr = (InputMethodManager) getActivity().
								getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						searchBox.clearComposingText();
						searchBox.setText("");
						searchBox.setVisibility(EditText.GONE);
						cancelSearchButton.setVisibility(EditText.GONE);
						if ((database == null) || (!database.isOpen())) {
							database = SQLiteDatabase.openDatabase(event
									.getDbPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS |
						                SQLiteDatabase.OPEN_READONLY);
						}
						cursor = database.rawQuery(allExhibitorsQuery, null);
						adapter = (CursorAdapter)(exhibitorListView.getAdapter());

						// swapCursor returns the cursor it replaced, which is closed here; the
						// database is closed after the swap.
						Cursor oldCursor = adapter.swapCursor(cursor);
						oldCursor.close();
						database.close();
					}
					
				});
				
				searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent keyEvent) {
						Cursor cursor;
						CursorAdapter adapter;
						if ((database == null) || (!database.isOpen())) {
							database = SQLiteDatabase.openDatabase(event
									.getDbPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS |
						                SQLiteDatabase.OPEN_READONLY);
						}
						// The search text is bound as an argument, not spliced into the SQL
						String exhibitorQuery = "SELECT dbid as _id, name, booth, address, city, state, "
					             + "zipcode, website, emailaddress, phonenumber, faxnumber, country, description, logo_path FROM company "
					             + "WHERE name LIKE ?;";

						// The typed text is wrapped in % signs, so typing "tech" matches any name
						// containing "tech", for example "Biotech Labs".
						cursor = database.rawQuery(exhibitorQuery,
								new String[] { "%" + searchBox.getText() + "%" });
						// With no matches the list shows the empty view with the no-exhibitors
						// text, while the empty cursor still replaces the old one.
						if (cursor.getCount() == 0) {
							// Show empty view with appropriate text
							emptyView.setText(R.string.empty_exhibitor_list_text);
		
						}
						adapter = (CursorAdapter)(exhibitorListView.getAdapter());

						Cursor oldCursor = adapter.swapCursor(cursor);

						oldCursor.close();
						database.close();
						// Returning false leaves the editor action unconsumed, so the default
						// handling for the keyboard action still runs.
						return false;
					}
				});
				

			}
			break;
		}
		// Every item, the search item included, is then passed to the superclass.
		return super.onOptionsItemSelected(item);

	}
	
	

	public PWEvent getEvent() {
		return event;
	}

	/**
	 * Replaces the event whose database path later searches open and which clicks pass on to the
	 * detail view.
	 */
	public void setEvent(PWEvent event) {
		this.event = event;
	}
	
	
	@Override
	public void setUpDesign(Context context) {
		

	}
}
