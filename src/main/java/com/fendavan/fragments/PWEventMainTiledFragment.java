package com.fendavan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWTileNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWUiUtils;

import java.util.ArrayList;

/*
 * This is a tiled menu that is displayed when an event is selected.
 * Each of the tiles have the view used in  event_main_tile_item.xml
 *
 */
public class PWEventMainTiledFragment extends Fragment {
	private static final String TAG="PWEventMainTiledFragmt";

	private PWEvent event;
	private PWEventHelper eventHelper;
	private View root; // Holds the fragment's view
	private TilesAdapter adapter;
	private ArrayList<PWTileNavigationItem> tiles;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Relies on onAttach having already run, since that is where event and eventHelper are
		// set.
		super.onCreate(savedInstanceState);
		// Load tile List. This does NOT actually load the tiles but rather
		// figures out which tiles are appropriate to display give the current
		// state of the event.
		this.tiles = eventHelper.getEventTileList(this.event);

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Create gridview
		root = inflater.inflate(R.layout.event_main_tiled_fragment, container, false);
		GridView grid = (GridView)root.findViewById(R.id.nav_tiles_view);
		// The adapter holds the same list built in onCreate, so the grid shows exactly the tiles
		// chosen for the event's current state.
		adapter = new TilesAdapter(getActivity(), this.tiles);
		grid.setAdapter(adapter);

		// See if we need more than one column
		grid.setNumColumns(estimateNumberColumns());

		return root;
    }

	/**
	 * Returns the grid's column count. Example: 400dp wide with a smallest width under 600 gives
	 * 150dp tiles; portrait with 6 tiles gives min(400/150, 6/2) = min(2, 3) = 2, and landscape at
	 * 800dp gives floor(800/150) = 5.
	 */
	private int estimateNumberColumns() {

		// Decide if we can have more than one column.
		// We need to know:
		// The available width
		// The orientation
        final int availableDP = PWUiUtils.getAvailableContentWidthDp(getActivity());
        final int smallestWidthDP = PWUiUtils.getSmallestWidthDp(getActivity());
        final boolean isLandscape = PWUiUtils.isLandscape(getActivity());
        int columns = 1; // starting place
        int tilesizeDP = 180; // standard tile size.
        // Smallest width is orientation-independent, so a phone keeps 150dp tiles whether it is
        // rotated or not.
        if (smallestWidthDP < 600) {
        	// Smaller screens get 150dp tiles
        	tilesizeDP = 150;
        }


        if (isLandscape == false) {
        	// On portrait, limit columns to half the number of tiles
        	columns = Math.min(availableDP / tilesizeDP, tiles.size()/2);
        }
        else {
        	// On landscape, fit as many tiles as the width allows
        	columns = (int)Math.floor((float)availableDP / (float)tilesizeDP);
        }
        // Whatever tile size was picked, a lone column becomes two once more than 180dp is
        // available. Example: portrait, 400dp, 2 tiles gives min(2, 1) = 1, which is raised to 2.
        if (columns == 1 && (availableDP > 180)) {
        	columns = 2;
        }
        return columns;
	}

	///////////////////
	// Fragment overrides
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity whose intent carries the "event" parcelable.
		this.event = ((Activity)context).getIntent().getParcelableExtra("event");
		this.eventHelper = PWEventHelper.getPwEventHelper(context.getApplicationContext(), event.getEventString());

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	///////////////////
	// ViewHolder Implementation
	private class ViewHolder {
		final TextView name;
		final ImageView image;
		int position = 0;  // position of the tile, used by the click listener

		/**
		 * Constructor to use when first creating the ViewHolder, Initializes the
		 * name and image fields
		 *
		 * @param v The tile view that represents a tile
		 */
		public ViewHolder(CardView v) {
			name = (TextView)v.findViewById(R.id.tileName);
			image = (ImageView)v.findViewById(R.id.tileImage);
		}

		/**
		 * Sets the position of the tile
		 * @param pos - the position. This can be used to manage 'click' events.
		 */
		public void setPosition(int pos) {
			this.position = pos;
		}
	}

	///////////////////
	// Adapter Implementation

	public class TilesAdapter extends BaseAdapter {
		private Activity activity;
		ArrayList<PWTileNavigationItem>  tiles;

		/**
		 * TilesAdapter - implements a BaseAdapter to populate the gridview of tiles.
		 * The constructor stores this set of tile menu items as an ArrayList<>.
		 *
		 * @param activity - the activity for this fragment
		 * @param tiles - an ArrayList object of PWTileNavigationItems
		 */
		public TilesAdapter(Activity activity, ArrayList<PWTileNavigationItem> tiles) {
			this.activity = activity;
			this.tiles = tiles;

		}
		@Override
		public int getCount() {
			return this.tiles.size();
		}

		@Override
		public Object getItem(int position) {
			return this.tiles.get(position);
		}

		/**
		 * The position doubles as the id; hasStableIds below relies on the tile list keeping its
		 * order.
		 */
		@Override
		public long getItemId(int position) {
			// Just use the position as the id?
			return position;
		}

		/**
		 * Method getView
		 * Called by the gridview to populate the individual tiles
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			CardView tile = null;
			int resourceId = R.layout.event_main_tile_item; // tiles share the same layout.
			// A recycled view is reused only if it is a CardView; its holder comes from the tag
			// set below.
			if (convertView == null || !(convertView instanceof CardView)) {
			    tile = (CardView)LayoutInflater.from(parent.getContext()).
			            inflate(resourceId, parent, false);
				holder = new ViewHolder(tile);
			}
			else {
				// update holder for a new tile
				tile = (CardView)convertView;
				holder = (ViewHolder)convertView.getTag();
			}

			// Be sure to update the position
			holder.setPosition(position);
			// The tag is set on every call so a freshly inflated tile carries its holder for later
			// reuse and for the click listener.
			tile.setTag(holder);
			final PWTileNavigationItem currentTile = tiles.get(position);

			// Configure the tile for this position
			holder.name.setText(currentTile.getNavText());
			holder.image.setImageResource(currentTile.getTileResourceId());

			// set the listener.
			tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag at click time, so a recycled tile opens
                    // the item it currently shows rather than the one it was first built for.
                    ViewHolder holder = (ViewHolder)v.getTag();
                    assert holder != null : "ViewHolder should not be null";
                    PWTileNavigationItem tile = tiles.get(holder.position);
                    if (tile != null) {
                        Intent intent = tile.getIntent();
                        // A tile without an intent is shown but does nothing when tapped.
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                }
			});
			return tile;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

}
