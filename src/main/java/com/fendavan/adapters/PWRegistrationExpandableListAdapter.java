/*
 * Builds an expandable list of registration days and their hours from the event design's resource,
 * then serves groups and children by position. The constructor appends to the caller's lists. For
 * each entry of a typed array of string-array ids, item 0 becomes the day title and the rest
 * become that day's hours. Days reuse the schedule group cell and hours use a registration cell,
 * coloured by the PWEventHelper. No child can be selected.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWRegistrationDaysResource;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Registration days (groups) and their hours (children). The lists handed in are filled here from
 * the design's PWRegistrationDaysResource.
 */
public class PWRegistrationExpandableListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "PWRegistrationExpandableListAdapter";

	/**
	 * The caller's list is appended to, not replaced, so any entries already in it come before the
	 * resource's days.
	 */
	private ArrayList<String> days;
	private ArrayList<ArrayList<String>> hours;
	private Context context;
	private PWEvent event;
	private PWEventHelper eventHelper;

	public PWRegistrationExpandableListAdapter(ArrayList<String> days, ArrayList<ArrayList<String>> hours, Context context, PWEvent event) {
		this.days = days;
		this.hours = hours;
		this.context = context;
		this.event = event;
		this.eventHelper = PWEventHelper.getPwEventHelper(context, event.getEventString());
		PWRegistrationDaysResource resource = eventHelper.getRegistrationDaysResource(event.getEventString());
		// An event without registration days shows an empty list.
		if (resource != null && resource.getDays_resource() != 0) {
			Resources res = context.getResources();
			// A typed array must be recycled after use, which happens once the loop ends.
			TypedArray dayArrays = res.obtainTypedArray(resource.getDays_resource());
			for (int i = 0; i < dayArrays.length(); i++) {
				// Each entry must name a string array whose first item is the day title.
				String[] day = res.getStringArray(dayArrays.getResourceId(i, 0));
				days.add(day[0]);
				// Example: {"Monday", "8:00 - 12:00", "14:00 - 18:00"} gives the day "Monday" with
				// two hours, and a one-item array gives a day with no hours. The subList is copied
				// into a new ArrayList, so the hours are their own list rather than a view of the
				// array.
				hours.add(new ArrayList<String>(Arrays.asList(day).subList(1, day.length)));
			}
			// Returns the typed array to the system; it must not be read after this.
			dayArrays.recycle();
		}
	}

	@Override
	public int getGroupCount() {
		return days.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return hours.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return days.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return hours.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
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
		TextView title = (TextView) convertView.findViewById(R.id.schedule_group_title);
		title.setText(days.get(groupPosition));
		// Days use the registration background rather than the schedule one, though they share the
		// group cell layout.
		title.setBackgroundResource(eventHelper.getRegistrationCatBG(event.getEventString()));
		title.setTextColor(context.getResources().getColor(eventHelper.getHeaderTextColor(event.getEventString())));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.event_registration_item_cell, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.registration_item_text);
		text.setText(hours.get(groupPosition).get(childPosition));
		text.setTextColor(context.getResources().getColor(eventHelper.getStandardTextColor(event.getEventString())));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
