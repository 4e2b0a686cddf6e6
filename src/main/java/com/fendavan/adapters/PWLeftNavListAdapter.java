/*
 * Draws each PWLeftNavigationItem into the reader's side-menu cell, reusing convertView when the
 * list offers one.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;

import java.util.ArrayList;

/**
 * The news screens' side menu: icon and text of each item. Topic centers bring their icon as a
 * drawable, the other items as a resource.
 */
public class PWLeftNavListAdapter extends ArrayAdapter<PWLeftNavigationItem> {
	private static final String TAG = "PWLeftNavListAdapter";

	public PWLeftNavListAdapter(Context context, int textViewResourceId, ArrayList<PWLeftNavigationItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cellView = (convertView != null) ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.reader_leftnav_cell, parent, false);
		PWLeftNavigationItem item = getItem(position);

		ImageView iv = (ImageView) cellView.findViewById(R.id.nav_item_image);
		// A drawable takes priority over the resource id. setImageResource runs only when
		// getIconDrawable returns null.
		if (item.getIconDrawable() != null) {
			iv.setImageDrawable(item.getIconDrawable());
		} else {
			iv.setImageResource(item.getIconId());
		}
		((TextView) cellView.findViewById(R.id.nav_list_item_text)).setText(item.getNavText());
		return cellView;
	}
}
