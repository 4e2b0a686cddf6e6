/*
 * Backs an expandable list with a list of days, each holding PWScheduledEvent rows. The
 * constructor reads optional day titles from the schedule resources. It also makes private copies
 * of the helper's list date and time formats, set to the event's time zone. The group and child
 * views pass start and end values through PWScheduledEvent.toMillis and format them with those
 * copies. Every cell's colors and backgrounds come from the PWEventHelper chosen by the event
 * string. Ids are plain positions and no child can be selected, so the cells only display data.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWEventScheduleResources;
import com.fendavan.data.PWScheduledEvent;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * One group per day of a schedule database, one child per scheduled event. Day titles come from
 * the resource's days array; a day past its end is titled with its date.
 */
public class PWEventScheduleExpandableListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "PWEventScheduleExpandableListAdapter";

	/**
	 * The outer index is the group (day) and the inner index the child. The caller's list is kept
	 * as passed, not copied.
	 */
	private ArrayList<ArrayList<PWScheduledEvent>> days;
	private Context context;
	private PWEvent event;
	private PWEventHelper eventHelper;
	/**
	 * Starts empty so that, without a days resource, every group falls back to a date title.
	 */
	private String[] dayTitles = new String[0];
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;

	/**
	 * The first list is not used. Needs the helper's date formats loaded (loadDateFormats).
	 */
	public PWEventScheduleExpandableListAdapter(ArrayList<ArrayList<PWEvent>> events, ArrayList<ArrayList<PWScheduledEvent>> days, Context context, PWEvent event, PWEventScheduleResources resources) {
		this.days = days;
		this.context = context;
		this.event = event;
		this.eventHelper = PWEventHelper.getPwEventHelper(context, event.getEventString());
		// A resource id of 0 counts as no titles and leaves dayTitles empty.
		if (resources != null && resources.getDays_resource() != 0) {
			dayTitles = context.getResources().getStringArray(resources.getDays_resource());
		}
		// Copies, so that the event's zone does not leak into the shared formats.
		TimeZone zone = TimeZone.getTimeZone(eventHelper.getEventTimeOffset(event.getEventString()));
		dateFormat = (SimpleDateFormat) PWEventHelper.eventListDate.clone();
		dateFormat.setTimeZone(zone);
		timeFormat = (SimpleDateFormat) PWEventHelper.eventListTime.clone();
		timeFormat.setTimeZone(zone);
	}

	@Override
	public int getGroupCount() {
		return days.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return days.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return days.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return days.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within a group, so the same id appears in every group;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.event_schedule_group_cell, parent, false);
		}
		String eventString = event.getEventString();
		TextView title = (TextView) convertView.findViewById(R.id.schedule_group_title);
		// Example: with three titles, groups 0 to 2 take them, and group 3 shows its first event's
		// start date in the event zone.
		if (groupPosition < dayTitles.length) {
			title.setText(dayTitles[groupPosition]);
		} else {
			// A day past the titles must hold at least one event, since its date comes from the
			// first one.
			title.setText(dateFormat.format(new Date(PWScheduledEvent.toMillis(days.get(groupPosition).get(0).getStart()))));
		}
		// Background and header colour are chosen per event string, so every event styles its day
		// bars its own way.
		title.setBackgroundResource(eventHelper.getSpecialEventCatBG(eventString));
		title.setTextColor(context.getResources().getColor(eventHelper.getHeaderTextColor(eventString)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.event_schedule_item_cell, parent, false);
		}
		String eventString = event.getEventString();
		Resources res = context.getResources();
		PWScheduledEvent item = days.get(groupPosition).get(childPosition);
		TextView time = (TextView) convertView.findViewById(R.id.schedule_item_time);
		TextView name = (TextView) convertView.findViewById(R.id.schedule_item_name);
		TextView location = (TextView) convertView.findViewById(R.id.schedule_item_location);
		TextView sponsor = (TextView) convertView.findViewById(R.id.schedule_item_sponsor);
		TextView description = (TextView) convertView.findViewById(R.id.schedule_item_description);
		// Start and end both use the event-zone time format and are joined as "start - end".
		time.setText(timeFormat.format(new Date(PWScheduledEvent.toMillis(item.getStart()))) + " - "
				+ timeFormat.format(new Date(PWScheduledEvent.toMillis(item.getEnd()))));
		time.setTextColor(res.getColor(eventHelper.getHighlightTextColor(eventString)));
		name.setText(item.getName());
		name.setTextColor(res.getColor(eventHelper.getStandardTextColor(eventString)));
		location.setText(item.getLocation());
		location.setTextColor(res.getColor(eventHelper.getStandardTextColor(eventString)));
		// Most rows have no sponsor: the line is hidden then.
		sponsor.setVisibility(TextUtils.isEmpty(item.getSponsor()) ? View.GONE : View.VISIBLE);
		// The text is set even while the line is hidden, so an empty sponsor still fills the
		// format string.
		sponsor.setText(res.getString(R.string.schedule_sponsored_by, item.getSponsor()));
		sponsor.setTextColor(res.getColor(eventHelper.getStandardTextColor(eventString)));
		description.setText(item.getDescription());
		description.setBackgroundResource(eventHelper.getSpecialEventItemDescriptionSelector(eventString));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false keeps schedule rows from responding to clicks.
		return false;
	}
}
