/*
 * Binds each row of a company cursor to the exhibitor list row layout. Each bind builds a
 * PWExhibitor from the cursor's current position and colours the text through the event's
 * PWEventHelper. The favorite star is wired by PWFavoriteUtilities under the EXHIBITOR kind and
 * the exhibitor id, scoped to the event string.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFavoriteUtilities;

/**
 * Exhibitor rows over the company queries: name, booth and favorite star.
 */
public class PWExhibitorCursorAdapter extends CursorAdapter {
	private static final String TAG = "PWExhibitorCursorAdapter";

	private PWEvent event;
	private PWEventHelper eventHelper;
	private PWFavoriteUtilities favorites;

	public PWExhibitorCursorAdapter(Context context, Cursor c, PWEvent event, int flags) {
		super(context, c, flags);
		this.event = event;
		eventHelper = PWEventHelper.getPwEventHelper(context, event.getEventString());
		favorites = new PWFavoriteUtilities(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Only inflates the row; bindView fills it, so recycled rows are refilled on every bind.
		return LayoutInflater.from(context).inflate(R.layout.event_exhibitor_list_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String eventString = event.getEventString();
		// CursorAdapter has already moved the cursor to this row, so the exhibitor reads that
		// row's columns.
		PWExhibitor exhibitor = new PWExhibitor(cursor);

		TextView name = (TextView) view.findViewById(R.id.exhibitor_name);
		name.setText(exhibitor.getName());
		name.setTextColor(context.getResources().getColor(eventHelper.getStandardTextColor(eventString)));
		TextView booth = (TextView) view.findViewById(R.id.exhibitor_booth);
		// An empty booth leaves the line blank rather than showing the label alone. Example: booth
		// "412" shows the booth_text label, a space, then 412.
		booth.setText(TextUtils.isEmpty(exhibitor.getBooth()) ? "" : context.getString(R.string.booth_text) + " " + exhibitor.getBooth());
		booth.setTextColor(context.getResources().getColor(eventHelper.getHighlightTextColor(eventString)));
		favorites.bindStar((ImageButton) view.findViewById(R.id.exhibitor_favorite_star), eventString, PWFavoriteUtilities.EXHIBITOR, exhibitor.getId());
	}
}
