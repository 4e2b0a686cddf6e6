/*
 * Gives a ViewPager one or two pages for an exhibitor: an info page built from the exhibitor
 * object, and a product list queried from the event's SQLite file. The constructor counts the
 * exhibitor's products once, through a read-only handle it opens and closes. That count fixes
 * getCount and the tab strip's visibility for the adapter's life. The products page opens its own
 * handle and cursor, hands them to a PWProductCursorAdapter, and closes them when the list leaves
 * the window. A product tap opens the product detail screen with the product, exhibitor and event
 * as extras.
 */
package com.fendavan.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.activities.PWProductsDetailActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.data.PWProduct;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.io.File;

/**
 * The exhibitor detail pages: its contact details and description, then its products when it
 * has any. The tab strip shows only when there is more than one page.
 */
public class PWExhibitorDetailPagerAdapter extends PagerAdapter {
	private static final String TAG = "PWExDetailPagerAdapter";
	/**
	 * productid is renamed _id because CursorAdapter needs an _id column. The same query both
	 * counts the products and fills the list.
	 */
	private static final String productsQuery = "SELECT productid as _id, name, description, description_online, image_path, companyid FROM product WHERE companyid = ? ORDER BY name;";

	private Activity activity;
	private PWEvent event;
	private PWExhibitor exhibitor;
	private PWEventHelper eventHelper;
	/**
	 * Stays 0 when the database file is missing, leaving only the info page.
	 */
	private int productCount;

	public PWExhibitorDetailPagerAdapter(Activity activity, PWEvent event, PWExhibitor exhibitor, PWEventHelper eventHelper, PagerTabStrip tabStrip) {
		this.activity = activity;
		this.event = event;
		this.exhibitor = exhibitor;
		this.eventHelper = eventHelper;
		// Checks that the file exists first, because a read-only open cannot create a missing
		// database.
		if (new File(event.getDbPath()).exists()) {
			SQLiteDatabase database = openDatabase();
			Cursor cursor = database.rawQuery(productsQuery, new String[] { String.valueOf(exhibitor.getId()) });
			productCount = cursor.getCount();
			cursor.close();
			database.close();
		}
		// INVISIBLE, unlike GONE, keeps the strip's space in the layout.
		tabStrip.setVisibility(getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
	}

	private SQLiteDatabase openDatabase() {
		return SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public int getCount() {
		// Example: 0 products gives 1 page; 5 products gives 2.
		return productCount > 0 ? 2 : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getString(position == 0 ? R.string.exhibitor_details_title : R.string.exhibitor_products_title);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 0 is the info page; any other position is the products page.
		View page = position == 0 ? getInfoPage(container) : getProductsPage(container);
		container.addView(page);
		return page;
	}

	private View getInfoPage(ViewGroup container) {
		View page = LayoutInflater.from(activity).inflate(R.layout.event_exhibitor_detail_info_page, container, false);
		int textColor = activity.getResources().getColor(eventHelper.getStandardTextColor(event.getEventString()));
		// One line per detail the company row has.
		StringBuilder contact = new StringBuilder();
		// Example: city "Austin", state "TX" and zip "78701" give "Austin, TX 78701". With no
		// state, the inner join returns "Austin" and the line is "Austin 78701".
		String cityLine = join(join(exhibitor.getCity(), exhibitor.getState(), ", "), exhibitor.getZipcode(), " ");
		for (String line : new String[] { exhibitor.getAddress(), cityLine, exhibitor.getCountry(), exhibitor.getWebsite(),
				exhibitor.getEmailAddress(), exhibitor.getPhoneNumber(), exhibitor.getFaxNumber() }) {
			if (line != null && !line.isEmpty()) {
				// A newline goes before each line except the first, so skipped details leave no
				// blank lines.
				contact.append(contact.length() > 0 ? "\n" : "").append(line);
			}
		}
		TextView contactView = (TextView) page.findViewById(R.id.ex_info_contact);
		contactView.setText(contact.toString());
		contactView.setTextColor(textColor);
		TextView descriptionView = (TextView) page.findViewById(R.id.ex_info_description);
		// The description is parsed as HTML into styled text; a null description shows nothing.
		descriptionView.setText(exhibitor.getDescription() == null ? "" : Html.fromHtml(exhibitor.getDescription()));
		descriptionView.setTextColor(textColor);
		return page;
	}

	/** a and b joined by separator, or whichever of them is not empty. */
	private static String join(String a, String b, String separator) {
		boolean hasA = a != null && !a.isEmpty();
		boolean hasB = b != null && !b.isEmpty();
		// Example: join(null, "B", "-") gives "B", and join("", "", "-") gives "".
		return hasA && hasB ? a + separator + b : hasA ? a : hasB ? b : "";
	}

	private View getProductsPage(ViewGroup container) {
		final ListView list = (ListView) LayoutInflater.from(activity).inflate(R.layout.event_exhibitor_detail_products_page, container, false);
		// Not closed here, because the cursor reads from it for as long as the list shows.
		final SQLiteDatabase database = openDatabase();
		Cursor cursor = database.rawQuery(productsQuery, new String[] { String.valueOf(exhibitor.getId()) });
		final PWProductCursorAdapter adapter = new PWProductCursorAdapter(activity, cursor, event, 0);
		list.setAdapter(adapter);
		// The page's cursor and database handles go when the page leaves the screen for good:
		// removed by destroyItem, or its activity ends.
		list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Closes the cursor first, then the adapter's company-lookup handle, then this
				// page's own handle that the cursor came from.
				adapter.getCursor().close();
				adapter.closeDatabase();
				database.close();
				Log.d(TAG, "---- onViewDetachedFromWindow closed the products page");
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = ((PWProductCursorAdapter) list.getAdapter()).getCursor();
				// Moves the adapter's cursor to the tapped row so that PWProduct reads that
				// product.
				c.moveToPosition(position);
				// fromExhibitor lets the product's "view exhibitor" go back here.
				Intent intent = new Intent(activity, PWProductsDetailActivity.class);
				intent.putExtra("product", new PWProduct(c));
				intent.putExtra("exhibitor", exhibitor);
				intent.putExtra("event", event);
				intent.putExtra("fromExhibitor", true);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		return list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing an attached list detaches it, which runs the close listener set on the products
		// page.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}
}
