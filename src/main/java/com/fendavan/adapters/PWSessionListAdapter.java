/*
 * Draws PWSession rows into the session list cell: a time range, the title, room and tracks, and a
 * favorite star bound through PWFavoriteUtilities under the SESSION kind. Dates and times use
 * static formats shared on PWEventHelper. Colours and the room background come from the helper
 * chosen by the event string.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWSession;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFavoriteUtilities;

import java.util.List;

/**
 * Session rows: day and time, title, room and track, and the favorite star. Needs the helper's
 * date formats loaded (loadDateFormats).
 */
public class PWSessionListAdapter extends ArrayAdapter<PWSession> {
	private static final String TAG = "PWSessionListAdapter";

	private PWEvent event;
	private PWEventHelper eventHelper;
	private PWFavoriteUtilities favorites;

	public PWSessionListAdapter(Context context, List<PWSession> sessions, PWEvent event) {
		// Passes 0 as the resource id because getView inflates its own layout instead of
		// ArrayAdapter's default view.
		super(context, 0, sessions);
		this.event = event;
		this.eventHelper = PWEventHelper.getPwEventHelper(context, event.getEventString());
		this.favorites = new PWFavoriteUtilities(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_session_list_cell, parent, false);
		}
		String eventString = event.getEventString();
		PWSession session = getItem(position);
		TextView time = (TextView) convertView.findViewById(R.id.session_list_time);
		TextView title = (TextView) convertView.findViewById(R.id.session_list_title);
		TextView room = (TextView) convertView.findViewById(R.id.session_list_room);
		// The start gets the long date-and-time format and the end only the time, so the row names
		// the day once.
		time.setText(PWEventHelper.sessionListDateTimeLong.format(session.getStartDate()) + " - "
				+ PWEventHelper.sessionListTime.format(session.getEndDate()));
		time.setTextColor(getContext().getResources().getColor(eventHelper.getSessionsStartTimeColor(eventString)));
		title.setText(session.getTitle());
		title.setTextColor(getContext().getResources().getColor(eventHelper.getStandardTextColor(eventString)));
		// Room and tracks are joined with " | " as given; string concatenation prints a null value
		// as "null".
		room.setText(session.getRoom() + " | " + session.getTracks());
		room.setTextColor(getContext().getResources().getColor(eventHelper.getRoomTextColor(eventString)));
		room.setBackgroundResource(eventHelper.getSessionsRoomBG(eventString));
		// Bound on every call, because a reused cell still carries the previous session's star.
		favorites.bindStar((ImageButton) convertView.findViewById(R.id.session_list_star), eventString, PWFavoriteUtilities.SESSION, session.getId());
		return convertView;
	}
}
