/*
 * Fills the shared favorites tab with products: the product store type, a product query whose %s
 * takes the favorite ids, and one cursor adapter reused across reloads. A tap builds a PWProduct
 * from the tapped cursor row and opens the product detail together with the row's exhibitor and
 * the event.
 */
package com.fendavan.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;

import com.fendavan.activities.PWProductsDetailActivity;
import com.fendavan.adapters.PWProductCursorAdapter;
import com.fendavan.data.PWExhibitor;
import com.fendavan.data.PWProduct;
import com.fendavan.elp.R;
import com.fendavan.utils.PWFavoriteUtilities;

/**
 * The Favorites tab of the marked products.
 */
public class PWFavoriteProductListFragment extends PWFavoriteListFragment {
	private static final String TAG = "PWFavoriteProductListFragment";

	@Override
	protected String getType() {
		return PWFavoriteUtilities.PRODUCT;
	}

	@Override
	protected String getQuery() {
		// productid is aliased to _id, which CursorAdapter requires.
		return "SELECT productid as _id, name, description, description_online, image_path, companyid FROM product WHERE productid IN (%s) ORDER BY name;";
	}

	@Override
	protected void showFavorites(Cursor cursor) {
		CursorAdapter adapter = (CursorAdapter) listView.getAdapter();
		// The first load builds the adapter; later reloads swap the new cursor into it.
		if (adapter == null) {
			listView.setAdapter(new PWProductCursorAdapter(getActivity(), cursor, event, 0));
		} else {
			// changeCursor closes the earlier cursor.
			adapter.changeCursor(cursor);
		}
	}

	/** The row's company name carries its exhibitor, as in the product list. */
	@Override
	protected void openDetail(int position, View row) {
		Cursor cursor = ((CursorAdapter) listView.getAdapter()).getCursor();
		cursor.moveToPosition(position);
		PWExhibitor exhibitor = (PWExhibitor) row.findViewById(R.id.product_company_name).getTag();
		// Without an exhibitor on the row the tap does nothing.
		if (exhibitor != null) {
			Intent intent = new Intent(getActivity(), PWProductsDetailActivity.class);
			intent.putExtra("product", new PWProduct(cursor));
			intent.putExtra("exhibitor", exhibitor);
			intent.putExtra("event", event);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
	}

	@Override
	protected int getBodyBG() {
		return eventHelper.getProductsBodyBG(event.getEventString());
	}

	@Override
	public void onDestroyView() {
		// Reads the adapter while listView still holds it and closes its database first.
		// super.onDestroyView then hands null to showFavorites, which closes the cursor, and
		// closes the fragment's own database.
		PWProductCursorAdapter adapter = (PWProductCursorAdapter) listView.getAdapter();
		if (adapter != null) {
			adapter.closeDatabase();
		}
		super.onDestroyView();
	}
}
