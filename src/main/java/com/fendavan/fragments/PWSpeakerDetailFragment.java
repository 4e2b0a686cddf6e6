/*
 * Shows one speaker from the intent with their sessions. onCreate reads the event and speaker
 * extras and queries the event database once for the speaker's sessions through session_speaker,
 * ordered by start time. onCreateView fills the texts and adds one row per session, built by
 * PWSessionListAdapter, each opening Session Detail with the session and event. setUpDesign later
 * colours the texts and the sessions header.
 */
package com.fendavan.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavan.activities.PWSessionDetailActivity;
import com.fendavan.adapters.PWSessionListAdapter;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWSession;
import com.fendavan.data.PWSpeaker;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the speaker of the intent ("speaker"): name, title and company, bio and address as the
 * design says, and the speaker's sessions; a session opens Session Detail.
 */
public class PWSpeakerDetailFragment extends PWFragment {
	private static final String TAG = "PWSpeakerDetailFrag";

	private View root;
	private PWEvent event;
	private PWSpeaker speaker;
	private PWEventHelper eventHelper;
	/**
	 * Filled only once from onCreate, so a re-created view rebuilds its rows from the same list.
	 */
	private ArrayList<PWSession> sessions = new ArrayList<PWSession>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent speakerIntent = getActivity().getIntent();
		event = speakerIntent.getParcelableExtra("event");
		speaker = speakerIntent.getParcelableExtra("speaker");
		eventHelper = PWEventHelper.getPwEventHelper(getActivity().getApplicationContext(), event.getEventString());
		// Runs before any view exists; onCreateView depends on sessions already being loaded.
		loadSessions();
	}

	private void loadSessions() {
		// With no database file the sessions list stays empty and no rows are added.
		if (!new File(event.getDbPath()).exists()) {
			return;
		}
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The speakerid is a bound argument; rows come back by start_time, so the earliest
			// session is at the top.
			cursor = database.rawQuery("SELECT " + PWSession.COLUMNS + " FROM session JOIN session_speaker ON session_speaker.sessionid = session.sessionid"
					+ " WHERE session_speaker.speakerid = ? ORDER BY start_time", new String[] { String.valueOf(speaker.getId()) });
			// An empty cursor adds nothing, since moveToFirst fails and isAfterLast is true.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				sessions.add(new PWSession(cursor));
			}
		} catch (Exception e) {
			// Failures are only logged; sessions read before the error are kept.
			Log.e(TAG, "Exception: " + e.getMessage());
		} finally {
			// Closes the cursor and the database on every path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.event_speaker_detail_fragment, container, false);
		String eventString = event.getEventString();
		((TextView) root.findViewById(R.id.speaker_detail_name)).setText(speaker.getName());
		((TextView) root.findViewById(R.id.speaker_detail_title)).setText(speaker.getTitle() + ", " + speaker.getCompany());
		TextView bio = (TextView) root.findViewById(R.id.speaker_detail_bio);
		bio.setText(speaker.getBio());
		// Bio and address are always set, but each is shown only when the event's design enables
		// it.
		bio.setVisibility(eventHelper.isShowingSpeakerBio(eventString) ? View.VISIBLE : View.GONE);
		TextView address = (TextView) root.findViewById(R.id.speaker_detail_address);
		address.setText(speaker.getAddress());
		address.setVisibility(eventHelper.isShowingSpeakerAddress(eventString) ? View.VISIBLE : View.GONE);

		// The rows sit in the scrolling detail, so they are added as views rather than as a list.
		LinearLayout sessionList = (LinearLayout) root.findViewById(R.id.speaker_detail_sessions);
		// The adapter only builds the row views here; it is never attached to a list.
		PWSessionListAdapter adapter = new PWSessionListAdapter(getActivity(), sessions, event);
		for (int i = 0; i < adapter.getCount(); i++) {
			final PWSession session = adapter.getItem(i);
			// A null convertView makes the adapter build a new row for each session.
			View row = adapter.getView(i, null, sessionList);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "---- onClick session " + session.getId());
					Intent intent = new Intent(getActivity(), PWSessionDetailActivity.class);
					intent.putExtra("event", event);
					// The session goes as a Parcelable extra, which Session Detail reads back as
					// "session".
					intent.putExtra("session", session);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				}
			});
			sessionList.addView(row);
		}
		return root;
	}

	/**
	 * Reads views found in onCreateView, so it must run after that.
	 */
	@Override
	public void setUpDesign(Context context) {
		String eventString = event.getEventString();
		int textColor = getResources().getColor(eventHelper.getStandardTextColor(eventString));
		((TextView) root.findViewById(R.id.speaker_detail_name)).setTextColor(textColor);
		((TextView) root.findViewById(R.id.speaker_detail_title)).setTextColor(getResources().getColor(eventHelper.getHighlightTextColor(eventString)));
		((TextView) root.findViewById(R.id.speaker_detail_bio)).setTextColor(textColor);
		((TextView) root.findViewById(R.id.speaker_detail_address)).setTextColor(textColor);
		TextView sessionsHeader = (TextView) root.findViewById(R.id.speaker_detail_sessions_header);
		// The header uses the same category background and text colour as the session detail's
		// speakers header.
		sessionsHeader.setBackgroundResource(eventHelper.getSessionsCatBG(eventString));
		sessionsHeader.setTextColor(getResources().getColor(eventHelper.getSessionCatHeaderTextColor(eventString)));
	}
}
