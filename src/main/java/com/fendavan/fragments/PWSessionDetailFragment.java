/*
 * Shows one session from the intent with its speakers. onCreate reads the event and session extras
 * and queries the event database once for the session's speakers through the session_speaker link
 * table. onCreateView then fills the texts, binds the favorite star and adds one tappable row per
 * speaker, each opening Speaker Detail with the speaker and event. setUpDesign later colours those
 * same views from the event's design settings.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavan.activities.PWSpeakerDetailActivity;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWSession;
import com.fendavan.data.PWSpeaker;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFavoriteUtilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the session of the intent ("session"): title, day and time, room, description (as the
 * design says) and its speakers; a speaker opens Speaker Detail.
 */
public class PWSessionDetailFragment extends PWFragment {
	private static final String TAG = "PWSessionDetailFrag";

	private View root;
	private PWEvent event;
	private PWSession session;
	private PWEventHelper eventHelper;
	/**
	 * Filled only by loadSpeakers from onCreate, so it stays set across view re-creation and
	 * onCreateView builds the rows from it.
	 */
	private ArrayList<PWSpeaker> speakers = new ArrayList<PWSpeaker>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent sessionIntent = getActivity().getIntent();
		event = sessionIntent.getParcelableExtra("event");
		session = sessionIntent.getParcelableExtra("session");
		eventHelper = PWEventHelper.getPwEventHelper(getActivity().getApplicationContext(), event.getEventString());
		// Runs before any view exists; onCreateView depends on speakers already being loaded.
		loadSpeakers();
	}

	private void loadSpeakers() {
		// Without the database file speakers stays empty, which hides the speakers header.
		if (!new File(event.getDbPath()).exists()) {
			return;
		}
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			// Opened read-only without localized collators and closed again in finally, so the
			// file is held only for this one query.
			database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The sessionid is a bound argument; rows sort by last then first name, e.g. Zed Ali,
			// Al Ng, Bo Ng.
			cursor = database.rawQuery("SELECT " + PWSpeaker.COLUMNS + " FROM speaker JOIN session_speaker ON session_speaker.speakerid = speaker.speakerid"
					+ " WHERE session_speaker.sessionid = ? ORDER BY lastname, firstname", new String[] { String.valueOf(session.getId()) });
			// On an empty cursor moveToFirst fails and isAfterLast is true, so nothing is added.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				speakers.add(new PWSpeaker(cursor));
			}
		} catch (Exception e) {
			// Any failure is only logged; speakers read before it stay and are shown.
			Log.e(TAG, "Exception: " + e.getMessage());
		} finally {
			// Closes both whether the query worked, failed or was never reached.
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
		root = inflater.inflate(R.layout.event_session_detail_fragment, container, false);
		String eventString = event.getEventString();
		((TextView) root.findViewById(R.id.session_detail_title)).setText(session.getTitle());
		((TextView) root.findViewById(R.id.session_detail_date)).setText(PWEventHelper.sessionDetailDate.format(session.getStartDate()));
		((TextView) root.findViewById(R.id.session_detail_time)).setText(PWEventHelper.sessionDetailTime.format(session.getStartDate())
				+ " - " + PWEventHelper.sessionDetailTime.format(session.getEndDate()));
		((TextView) root.findViewById(R.id.session_detail_room)).setText(session.getRoom() + " | " + session.getTracks());
		// The description is always set but shown only when the event's design enables it.
		TextView description = (TextView) root.findViewById(R.id.session_detail_description);
		description.setText(session.getDescription());
		description.setVisibility(eventHelper.isShowingSessionDescription(eventString) ? View.VISIBLE : View.GONE);
		// The star is bound to this session's id under the event, in the session type of the
		// favorites store.
		new PWFavoriteUtilities(getActivity()).bindStar((ImageButton) root.findViewById(R.id.session_detail_star), eventString, PWFavoriteUtilities.SESSION, session.getId());

		LinearLayout speakerList = (LinearLayout) root.findViewById(R.id.session_detail_speakers);
		// The header is hidden when no speaker was found.
		root.findViewById(R.id.session_detail_speakers_header).setVisibility(speakers.isEmpty() ? View.GONE : View.VISIBLE);
		for (final PWSpeaker speaker : speakers) {
			// Rows are inflated with attachToRoot false and added by hand, in query order.
			View row = inflater.inflate(R.layout.event_speaker_list_cell, speakerList, false);
			((TextView) row.findViewById(R.id.speaker_list_name)).setText(speaker.getName());
			((TextView) row.findViewById(R.id.speaker_list_title)).setText(speaker.getTitle() + ", " + speaker.getCompany());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "---- onClick speaker " + speaker.getId());
					Intent intent = new Intent(getActivity(), PWSpeakerDetailActivity.class);
					intent.putExtra("event", event);
					// The speaker travels as a Parcelable extra and is read back as "speaker" in
					// Speaker Detail.
					intent.putExtra("speaker", speaker);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				}
			});
			speakerList.addView(row);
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
		// Date and time share one colour, set apart from the body text.
		int dateTimeColor = getResources().getColor(eventHelper.getSessionsDetailDateTimeTextColor(eventString));
		root.setBackgroundResource(eventHelper.getSessionsBodyBG(eventString));
		((TextView) root.findViewById(R.id.session_detail_title)).setTextColor(textColor);
		root.findViewById(R.id.session_detail_datetime).setBackgroundResource(eventHelper.getSessionDetailDateTimeBG(eventString));
		((TextView) root.findViewById(R.id.session_detail_date)).setTextColor(dateTimeColor);
		((TextView) root.findViewById(R.id.session_detail_time)).setTextColor(dateTimeColor);
		((TextView) root.findViewById(R.id.session_detail_room)).setTextColor(getResources().getColor(eventHelper.getRoomTextColor(eventString)));
		((TextView) root.findViewById(R.id.session_detail_description)).setTextColor(textColor);
		TextView speakersHeader = (TextView) root.findViewById(R.id.session_detail_speakers_header);
		speakersHeader.setBackgroundResource(eventHelper.getSessionsCatBG(eventString));
		speakersHeader.setTextColor(getResources().getColor(eventHelper.getSessionCatHeaderTextColor(eventString)));
		LinearLayout speakerList = (LinearLayout) root.findViewById(R.id.session_detail_speakers);
		// Recolours every speaker row added in onCreateView: names in the standard colour, title
		// lines in the highlight colour.
		for (int i = 0; i < speakerList.getChildCount(); i++) {
			((TextView) speakerList.getChildAt(i).findViewById(R.id.speaker_list_name)).setTextColor(textColor);
			((TextView) speakerList.getChildAt(i).findViewById(R.id.speaker_list_title)).setTextColor(getResources().getColor(eventHelper.getHighlightTextColor(eventString)));
		}
	}
}
