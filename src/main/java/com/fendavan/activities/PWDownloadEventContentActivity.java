/*
 * Lists the events the app knows of, one row each, with a status, a Download/Update button and a
 * Delete button. Download and Update both start EventDownloaderService with the event; Delete
 * removes the event's files and tells the application. The adapter wraps the app's available-event
 * list, and each redraw reads the state of each event again, so the rows follow what the service
 * and deletions change. A receiver registered from onResume to onPause redraws the list when
 * EventUpdateService broadcasts its NOTIFICATION action. An "event" extra that is not up to date
 * starts its download as soon as the screen is created.
 */
package com.fendavan.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.omniture.AppMeasurement;
import com.fendavan.PWApplication;
import com.fendavan.adapters.PWLeftNavListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.services.EventDownloaderService;
import com.fendavan.services.EventUpdateService;
import com.fendavan.utils.PWEventHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Conferences: the available events, each with its state. Download has EventDownloaderService
 * fetch its content and enable the event, so it shows in the news menu; Update has it check for a
 * newer version, which EventUpdateService applies; Delete removes its files. Started with an
 * "event" that is not up to date (the event home's update prompt), it fetches that event at once.
 */
public class PWDownloadEventContentActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWDownloadEventContent";

	/**
	 * Set in onCreate from setUpEvents; it turns event strings into the names shown in rows and
	 * toasts.
	 */
	private PWEventHelper eventHelper;
	/**
	 * Shared by the receiver, onResume, deleteEvent and the rows, so it must exist before the
	 * receiver is registered in onResume.
	 */
	private EventsAdapter adapter;
	// an update's end shows in the rows
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only runs while registered between onResume and onPause, so the adapter is always
			// built by then.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Null takes the place of the event style the event screens pass, so this screen uses the
		// base class's plain style.
		super.onCreate(savedInstanceState, R.layout.pw_download_event_content, R.layout.reader_left_nav, null);
		// also after a restart straight into this screen (the download notification)
		eventHelper = pwApp.setUpEvents(pwApp, config, fileUtility, prefs.getString(PWApplication.EVENT_PATH, ""));
		// The adapter holds the list returned by getAvailableEvents, not a copy, so redraws show
		// that list as it currently stands.
		adapter = new EventsAdapter(this, pwApp.getAvailableEvents());
		ListView list = (ListView) findViewById(R.id.download_event_list);
		// With no events the empty view takes the list's place.
		list.setEmptyView(findViewById(R.id.download_event_empty));
		list.setAdapter(adapter);

		PWEvent requested = getIntent().getParcelableExtra(PWApplication.EVENT);
		// An event that is already up to date does not start a download; the list is shown as is.
		if (requested != null && !requested.isUpdated()) {
			downloadEvent(requested);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the download runs in the background; coming back shows its result
		adapter.notifyDataSetChanged();
		IntentFilter filter = new IntentFilter(EventUpdateService.NOTIFICATION);
		// From API 33 the flag form is used, with RECEIVER_NOT_EXPORTED so apps outside this one
		// cannot deliver the broadcast to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(updateReceiver);
	}

	/**
	 * Hands the event to EventDownloaderService and returns at once; the row changes only when a
	 * later redraw sees the event's new state.
	 */
	private void downloadEvent(PWEvent event) {
		Log.d(TAG, "---- downloadEvent " + event.getEventString());
		Intent intent = new Intent(this, EventDownloaderService.class);
		intent.putExtra(PWApplication.EVENT, event);
		startService(intent);
		Toast.makeText(this, getString(R.string.download_event_started, eventHelper.getNavEventName(event.getEventString())),
				Toast.LENGTH_SHORT).show();
	}

	private void deleteEvent(PWEvent event) {
		Log.d(TAG, "---- deleteEvent " + event.getEventString());
		// The files go first, then the application is told, then the rows are redrawn so the row
		// shows the deleted state.
		fileUtility.deleteRecursive(event.getBasePath());
		pwApp.eventDeleted(event);
		adapter.notifyDataSetChanged();
		Toast.makeText(this, getString(R.string.download_event_deleted, eventHelper.getNavEventName(event.getEventString())),
				Toast.LENGTH_SHORT).show();
	}

	private class EventsAdapter extends ArrayAdapter<PWEvent> {

		EventsAdapter(Context context, ArrayList<PWEvent> events) {
			// Resource id 0 is passed because getView inflates its own cell and never uses the
			// ArrayAdapter default.
			super(context, 0, events);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, so every view in it is set again below and no state from
			// its previous event stays.
			View cell = (convertView != null) ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.pw_download_event_cell, parent, false);
			final PWEvent event = getItem(position);
			// One flag drives the status text, the button label and whether Delete is enabled.
			boolean downloaded = event.isDownloaded();

			((TextView) cell.findViewById(R.id.download_event_name)).setText(eventHelper.getNavEventName(event.getEventString()));
			((TextView) cell.findViewById(R.id.download_event_status)).setText(!downloaded ? R.string.download_event_not_downloaded
					: event.isUpdated() ? R.string.download_event_downloaded : R.string.download_event_update_available);

			// Not downloaded gives "not downloaded"; downloaded and up to date gives "downloaded";
			// downloaded but not up to date gives "update available".
			Button download = (Button) cell.findViewById(R.id.download_event_button);
			// The same button serves Download and Update; both start downloadEvent with the row's
			// event.
			download.setText(downloaded ? R.string.download_event_update : R.string.download_event_download);
			// The listeners are set on each bind so that a recycled cell acts on the event it now
			// shows, not the one it first showed.
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadEvent(event);
				}
			});

			Button delete = (Button) cell.findViewById(R.id.download_event_delete);
			// Delete is disabled until the event has downloaded content.
			delete.setEnabled(downloaded);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteEvent(event);
				}
			});
			return cell;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home opens the sliding menu; every item is reported as handled.
			showMenu();
		}
		return true;
	}

	@Override
	public void setUpActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setIcon(R.drawable.brand_logo);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
		ab.setTitle(R.string.download_event_title);
	}

	@Override
	public void setUpSlidingMenu() {
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}

	@Override
	public void setUpNavList() {
		final ArrayList<PWLeftNavigationItem> navList = new ArrayList<PWLeftNavigationItem>(pwApp.getNavList());
		ListView navListView = (ListView) findViewById(R.id.nav_list);
		navListView.setAdapter(new PWLeftNavListAdapter(getApplicationContext(), 0, navList));
		navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Unlike the About screen, the chosen screen starts at once without an
				// interstitial, and this screen finishes after it.
				Intent intent = navList.get(position).getIntent();
				toggle();
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		// For example, an app name "X" gives the page name "X-Conferences".
		siteCat.pageName = getString(R.string.app_name) + "-Conferences";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(getString(R.string.news_reader_app_name), "Conferences");
	}
}
