/*
 * Shows one product: its name, an HTML description in a WebView, its exhibitor's name and an image
 * loaded with Picasso. onCreate reads the product, event, exhibitor and a "fromExhibitor" flag
 * from the host activity's intent, and the event must be present because it is dereferenced right
 * away. The product list also calls updateContent to swap the shown product in place, so that
 * method rebinds every view and listener. The exhibitor button either goes back or opens the
 * exhibitor detail screen, depending on the flag.
 */
package com.fendavan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavan.activities.PWExhibitorsDetailActivity;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.data.PWProduct;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;
import com.squareup.picasso.Picasso;

public class PWProductDetailFragment extends PWFragment{

	protected View root;
	private String logoBasePath;
	private ImageView productImage;
	private TextView productName;
	private WebView productDescription;
	private TextView productExhibitorName;
	private TextView productDescriptionHeader;
	private PWEvent event;
	private PWExhibitor exhibitor;
	private PWProduct product;
    private TextView productExhibitorViewButton;
	/**
	 * True when the intent says this screen was opened from the exhibitor detail screen; the
	 * exhibitor button uses it to choose between going back and opening that screen.
	 */
	private boolean fromExhibitorActivity;
	private PWEventHelper eventHelper;
    private static String TAG="PWProductDetailFrag";
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent productIntent = getActivity().getIntent();
		product = productIntent.getParcelableExtra("product");
		event = productIntent.getParcelableExtra("event");
		exhibitor = productIntent.getParcelableExtra("exhibitor");
		fromExhibitorActivity = productIntent.getBooleanExtra("fromExhibitor", false);
		// event.getEventString() throws if the "event" extra is missing, so every intent that
		// hosts this fragment must carry it.
		eventHelper = PWEventHelper.getPwEventHelper(getActivity().getApplicationContext(), event.getEventString());
        Log.d(TAG,"---- onCreate fromExhibitor? " + fromExhibitorActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.event_product_detail_fragment, container, false);
		// Set here rather than in updateContent, so updateContent may run only after onCreateView.
		logoBasePath = event.getImageBasePath();
		productName = (TextView) root.findViewById(R.id.prod_detail_name);
		productDescription = (WebView) root.findViewById(R.id.prod_detail_description);
		productExhibitorName = (TextView) root.findViewById(R.id.prod_exhibitor_company_name);
        productExhibitorViewButton = (TextView) root.findViewById(R.id.prod_exhibitor_view_button);
		productDescriptionHeader = (TextView) root.findViewById(R.id.prod_detail_description_text);
		productImage = (ImageView) root.findViewById(R.id.prod_detail_image);
		// If either extra is missing, the views stay empty until another screen calls
		// updateContent with a product and an exhibitor.
		if (product != null && exhibitor != null) {
			updateContent(product, exhibitor);
		}
		return root;
	}
	/**
	 * Needs root to be inflated. It replaces the stored product and exhibitor, so the button
	 * listener set below acts on the latest pair.
	 */
	public void updateContent(PWProduct currentProduct, PWExhibitor currentExhibitor) {
		this.product = currentProduct;
		this.exhibitor = currentExhibitor;
		// Finds the views again from the current root, so the fields match this layout even when
		// the call comes from another screen.
		loadViews();
		productName.setText(product.getName());
        // An empty description blanks the WebView, so an earlier product's text does not stay.
        // loadDataWithBaseURL takes the text as it is, so "#", "%" and non-ASCII letters survive.
        if (!PWFileUtility.isEffectivelyEmpty(product.getDescription())) {
            productDescription.loadDataWithBaseURL(null, PWFileUtility.cleanHtml(product.getDescription()), "text/html", "UTF-8", null);
        } else {
            productDescription.loadUrl("about:blank");
        }
		productExhibitorName.setText(exhibitor.getName());
        // The listener reads event, exhibitor and the flag when clicked, and each updateContent
        // call replaces it.
        productExhibitorViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromExhibitorActivity) {
                    Log.d(TAG, "---- onClick going back to exhibitor activity");
                    // The flag marks the screen underneath as the exhibitor detail, so going back
                    // returns there rather than opening a second copy.
                    getActivity().onBackPressed();
                } else {
                    Log.d(TAG, "---- onClick starting exhibitor activity");
                    Intent moreProductsIntent = new Intent(getActivity(), PWExhibitorsDetailActivity.class);
                    moreProductsIntent.putExtra("event", event);
                    moreProductsIntent.putExtra("exhibitor", exhibitor);
                    startActivity(moreProductsIntent);
                    getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                }
            }
        });
        // Plain concatenation with no separator added, so the base must end with one; a base
        // ending in "/img/" and a path "p1.png" give ".../img/p1.png".
        String imagePath = logoBasePath + product.getImagePath();
		Picasso.with(getActivity()).load(imagePath).into(productImage);
	}
	
	private void loadViews() {
		productName = (TextView) root.findViewById(R.id.prod_detail_name);
		productDescription = (WebView) root.findViewById(R.id.prod_detail_description);
		productExhibitorName = (TextView) root.findViewById(R.id.prod_exhibitor_company_name);
		productExhibitorViewButton = (TextView) root.findViewById(R.id.prod_exhibitor_view_button);
		productDescriptionHeader = (TextView) root.findViewById(R.id.prod_detail_description_text);
		productImage = (ImageView) root.findViewById(R.id.prod_detail_image);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void setUpDesign(Context context) {
		// Uses root and the view fields, so this can run only after onCreateView. Each resource id
		// comes from the event helper, keyed by the event string.
		root.setBackgroundResource(eventHelper.getProductDetailBodyBG(event.getEventString()));
		int textColor = getResources().getColor(eventHelper.getStandardTextColor(event.getEventString()));
        int headerSubTextColor = getResources().getColor(eventHelper.getHighlightTextColor(event.getEventString()));
        
		productName.setTextColor(textColor);
		productExhibitorName.setTextColor(textColor);
        // Only the description heading takes the highlight color; the name and exhibitor name
        // share the standard text color.
        productDescriptionHeader.setTextColor(headerSubTextColor);
        
	}
}
