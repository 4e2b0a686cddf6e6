/*
 * Builds the left navigation rows of an event screen from a list this adapter keeps by reference.
 * getItem, getCount and isEmpty answer from that list. add appends to it, and addAll replaces its
 * contents instead of appending. getView inflates a fresh row for every position and loads the
 * item's icon with Picasso. It sets the text colour that PWEventHelper picks for the event's
 * string and applies the Roboto font from assets.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PWEventLeftNavAdapter extends ArrayAdapter<PWLeftNavigationItem> {

    private static final String TAG = "PWEventLeftNavAdapter";
    private ArrayList<PWLeftNavigationItem> list = null;
    private final Object mLock = new Object();
    private Context mContext;
    private PWEvent event;

    /**
     * The same list object is stored in the superclass and in this.list.
     */
    public PWEventLeftNavAdapter(Context context, int textViewResourceId, ArrayList<PWLeftNavigationItem> objects, PWEvent event) {
        super(context, textViewResourceId, objects);
        this.list = objects;
        mContext = context;
        this.event = event;
    }

    public PWLeftNavigationItem getItem(int position) {
        return this.list.get(position);
    }

    public void add(PWLeftNavigationItem object) {
        this.list.add(object);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so the result is exactly the given items.
     */
    public void addAll(ArrayList<PWLeftNavigationItem> items) {
        this.list.clear();
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    public void remove(PWLeftNavigationItem object) {
        notifyDataSetChanged();
        super.remove(object);
    }

    public void clear() {
        this.list.clear();
    }

    public void insert(PWLeftNavigationItem object, int index) {
        super.insert(object, index);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused.
        cellView = inflater.inflate(R.layout.event_leftnav_cell, null);

        PWEventHelper pwEventHelper = PWEventHelper.getPwEventHelper(mContext);

        ImageView iv = (ImageView)cellView.findViewById(R.id.nav_item_image);

        Picasso.with(this.getContext())
                .load(list.get(position).getIconId())
                .into(iv);

        TextView tv = (TextView)cellView.findViewById(R.id.nav_list_item_text);
        tv.setText(list.get(position).getNavText());
        // The colour resource is chosen by the event string, so every row of one adapter gets the
        // same text colour.
        tv.setTextColor(mContext.getResources().getColor(pwEventHelper.getLeftNavTextColor(event.getEventString())));

        // The font is loaded from assets again on each getView call.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        tv.setTypeface(tf);

        return cellView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
