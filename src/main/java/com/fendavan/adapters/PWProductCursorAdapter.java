/*
 * Binds product cursor rows to the product list row. Each product's company is found with a
 * per-row query on a read-only database handle, held in a field and opened on first use. The
 * handle stays open across rows and is released only by closeDatabase, which the owner calls when
 * the list is finished with. The favorite star is bound under the PRODUCT kind and the product id.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.data.PWProduct;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFavoriteUtilities;

/**
 * Product rows: name, company and favorite star. Each row's company is looked up in the event
 * database and kept as the tag of its company name, where the list's click reads it.
 */
public class PWProductCursorAdapter extends CursorAdapter {
	private static final String TAG = "PWProductCursorAdapter";
	/**
	 * Selects one company by dbid, with the columns PWExhibitor is built from.
	 */
	private static final String companyQuery = "SELECT dbid, name, booth, address, city, state, zipcode, website, emailaddress, phonenumber, faxnumber, country, description, logo_path FROM company WHERE dbid = ?;";

	private PWEvent event;
	private PWEventHelper eventHelper;
	private PWFavoriteUtilities favorites;
	/**
	 * Null until the first row is bound; getExhibitor opens it, and opens it again if it has been
	 * closed.
	 */
	private SQLiteDatabase database;

	public PWProductCursorAdapter(Context context, Cursor c, PWEvent event, int flags) {
		super(context, c, flags);
		this.event = event;
		eventHelper = PWEventHelper.getPwEventHelper(context, event.getEventString());
		favorites = new PWFavoriteUtilities(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.event_product_list_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String eventString = event.getEventString();
		PWProduct product = new PWProduct(cursor);
		// Runs one query on every bind, so rebinding a recycled row queries again.
		PWExhibitor exhibitor = getExhibitor(product.getCompanyId());

		TextView name = (TextView) view.findViewById(R.id.product_name);
		name.setText(product.getName());
		name.setTextColor(context.getResources().getColor(eventHelper.getStandardTextColor(eventString)));
		TextView company = (TextView) view.findViewById(R.id.product_company_name);
		// A company id with no company row gives null, which leaves the company line empty and
		// sets a null tag.
		company.setText(exhibitor != null ? exhibitor.getName() : "");
		company.setTextColor(context.getResources().getColor(eventHelper.getHighlightTextColor(eventString)));
		company.setTag(exhibitor);
		favorites.bindStar((ImageButton) view.findViewById(R.id.product_favorite_star), eventString, PWFavoriteUtilities.PRODUCT, product.getId());
	}

	private PWExhibitor getExhibitor(int companyId) {
		// Reopening after closeDatabase lets binding continue without building a new adapter.
		if (database == null || !database.isOpen()) {
			database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		Cursor cursor = database.rawQuery(companyQuery, new String[] { String.valueOf(companyId) });
		try {
			// The finally block closes the cursor after the exhibitor is built, whether or not a
			// row was found.
			return cursor.moveToFirst() ? new PWExhibitor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** Closes the handle the company lookups opened. */
	public void closeDatabase() {
		// Does nothing if no handle was opened or it is already closed.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
