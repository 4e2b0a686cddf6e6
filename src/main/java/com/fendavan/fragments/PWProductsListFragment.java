/*
 * Lists an event's products and runs a product search on the event's SQLite file. A tap on a row
 * builds a PWProduct from the cursor row, takes the exhibitor from a tag on the row's company view
 * and stores both on the host PWProductsActivity. It then opens the detail activity, or on a
 * landscape tablet updates the detail fragment beside the list. The search menu item shows a
 * search box: each search or cancel opens the database read-only if needed, swaps a new cursor
 * into the list's adapter, closes the old cursor and closes the database again. onDestroy closes
 * the database if a search was opened but never run.
 */
package com.fendavan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.PWApplication;
import com.fendavan.activities.PWProductsActivity;
import com.fendavan.activities.PWProductsDetailActivity;
import com.fendavan.adapters.PWProductCursorAdapter;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.data.PWProduct;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWUiUtils;

import java.io.File;

public class PWProductsListFragment extends PWFragment{
	
	private static final String TAG = "PWProductsListFragment";
	/**
	 * productid is aliased to _id because CursorAdapter requires a column with that name; results
	 * are sorted by name.
	 */
	protected final String productsQuery = "SELECT productid as _id, name, description, description_online, image_path, companyid"
			+ " FROM product ORDER BY name;";
	/**
	 * Opened only on demand by the search handlers, so it is often null or closed; every use
	 * checks isOpen first.
	 */
	protected SQLiteDatabase database;
	protected View root;
	private PWEvent event;
	protected ListView productsListView;
	private PWApplication pwApp;
    private TextView productCompany;
	private PWEventHelper eventHelper;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Intent intent = activity.getIntent();
		// Read in onAttach, so it is set before any click or search handler needs the event's
		// database path.
		event = intent.getParcelableExtra("event");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pwApp = (PWApplication) getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.event_products_list_fragment, container, false);
		productsListView = (ListView) root.findViewById(R.id.products_listview);

		productsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Assumes the list's adapter is a PWProductCursorAdapter; moving its cursor to the
				// clicked position makes the new PWProduct read that row.
				PWProductCursorAdapter curAdapter= (PWProductCursorAdapter) productsListView.getAdapter();
				Cursor cursor=curAdapter.getCursor();
				cursor.moveToPosition(position);
				PWProduct product = new PWProduct(cursor);
				// The exhibitor comes from the tag on the row's company name view, not from the
				// cursor. When it is null, the activity still stores the product, but nothing
				// opens.
				PWExhibitor exhibitor = (PWExhibitor) view.findViewById(R.id.product_company_name).getTag();
				PWProductsActivity productsActivity = (PWProductsActivity) getActivity();
				productsActivity.setCurrentProduct(product);
				productsActivity.setCurrentExhibitor(exhibitor);

				if(exhibitor!=null){
					// Phones and portrait layouts open a separate detail activity; a landscape
					// tablet shows the detail fragment in the same screen.
					if(!PWUiUtils.isLandscapeHoneyCombTablet(getActivity().getApplicationContext())){
						Intent intent = new Intent(getActivity(), PWProductsDetailActivity.class);
						intent.putExtra("product", product);
						intent.putExtra("exhibitor", exhibitor);
						intent.putExtra("event", event);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					} else {
						// If the layout has no detail fragment, the click only updates the
						// activity's current product and exhibitor.
						PWProductDetailFragment productDetailFragment = (PWProductDetailFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.productdetail_fragment);
						if (productDetailFragment != null) {
							productDetailFragment.updateContent(product, exhibitor);
						}
					}

				}
			}
		});
		
		return root;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Restyles on each start; this fragment's setUpDesign does nothing.
		setUpDesign(getActivity());
		// a star changed on another screen shows on return
		productsListView.invalidateViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the search item opens the database and only a search or cancel closes it
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
	
	@Override
	public void setUpDesign(Context context) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.search_tab:
				// If the event's database file is missing, the search item does nothing and the
				// search box stays hidden.
				File eventFile = new File(event.getDbPath());
				if (eventFile.exists()) {
					// Reuses a connection left open by an earlier press of the search item.
					if (database == null || !database.isOpen()) {
						database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					}

					final EditText searchBox = (EditText) root.findViewById(R.id.product_search_edit_text);
					final ImageButton cancelSearchButton = (ImageButton) root.findViewById(R.id.product_search_cancel_button);
					final TextView emptyView = (TextView) root.findViewById(R.id.emptyview);
					searchBox.setVisibility(View.VISIBLE);
					cancelSearchButton.setVisibility(View.VISIBLE);


					// Cancel hides the keyboard and the search box, then puts the full sorted
					// product list back.
					cancelSearchButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
							searchBox.clearComposingText();
							searchBox.setText("");
							searchBox.setVisibility(View.GONE);
							cancelSearchButton.setVisibility(View.GONE);
							if (database == null || !database.isOpen()) {
								database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
							}
							// The database may have been closed by the last search, so it is
							// reopened above before this query.
							Cursor pCursor = database.rawQuery(productsQuery, null);
							CursorAdapter cursorAdapter = (CursorAdapter) productsListView.getAdapter(); 
							// swapCursor hands back the previous cursor without closing it, so it
							// is closed here.
							Cursor oldCursor = cursorAdapter.swapCursor(pCursor);
							oldCursor.close();
							database.close();
						}
					});
					searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
							if (database == null || !database.isOpen()) {
								database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
							}
							// Matches any name containing the typed text: "tea" becomes "%tea%".
							// The text is bound as a parameter, so quotes in it do not change the
							// SQL.
							String productSearchQuery = "SELECT productid as _id, name, description, description_online, image_path, companyid"
							+ " FROM product  WHERE name LIKE ?;";
					Cursor pCursor = database.rawQuery(productSearchQuery, new String[] { "%" + searchBox.getText() + "%" });
					// The empty-list text is set only when a search finds no products.
					if (pCursor.getCount() == 0)
						emptyView.setText(R.string.empty_list_text);
					CursorAdapter cursorAdapter = (CursorAdapter) productsListView.getAdapter(); 
					Cursor oldCursor = cursorAdapter.swapCursor(pCursor);
					oldCursor.close();
					database.close();
					// Returning false lets the editor's default handling of the action go on after
					// the search.
					return false;
				}
			});
				}
				break;
			default:
				break;
			
		}
		// Every item, search included, is passed on to the superclass afterward.
		return super.onOptionsItemSelected(item);
	}
}
