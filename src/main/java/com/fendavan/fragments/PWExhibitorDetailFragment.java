/*
 * Shows one exhibitor's details: name, booths, logo and a paged set of further sections.
 * onCreateView reads the event and exhibitor from the host activity's intent and fills the view
 * through updateContent, which the exhibitor list also calls directly to change what this pane
 * shows. With no exhibitor, updateContent shows an empty-state view and hides the detail section.
 * The logo is fetched with Picasso and shrunk by cropLogoTransformation, while PWEventHelper
 * supplies every event-specific colour.
 */
package com.fendavan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavan.activities.PWExhibitorsActivity;
import com.fendavan.activities.PWExhibitorsDetailActivity;
import com.fendavan.adapters.PWExhibitorDetailPagerAdapter;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWExhibitorUtilities;
import com.fendavan.utils.PWUiUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class PWExhibitorDetailFragment extends PWFragment {

	// Debug
	private static final String TAG="PWExhibitorDetailFrag";
	
	private PWEvent event;
	private Intent exhibitorIntent;
	private PWExhibitor exhibitor;
	/**
	 * Prefix taken from the event; the exhibitor's logo path is appended to it to form the URL
	 * Picasso loads.
	 */
	private String logoBasePath;
	private PWEventHelper eventHelper;
	private PWExhibitorUtilities exUtils;
	
	private View root;
	private TextView exhibitorBooth;
	private LinearLayout exhibitorBoothBox;
	private TextView exhibitorBoothText;
	private TextView exhibitorCompanyName;
	private ImageView exhibitorLogo;
	
	private List<String> boothList;
	
	/**
	 * Scales the logo so its longer side becomes 150 px and keeps the aspect ratio. A 300x600
	 * source has ratio 2.0 and becomes 75x150, while a 600x300 source has ratio 0.5 and becomes
	 * 150x75.
	 */
	private Transformation cropLogoTransformation = new Transformation() {

        @Override public Bitmap transform(Bitmap source) {
        	
            int targetSize = 150;
            
            int targetWidth = 0;
            int targetHeight = 0;
            
            double aspectRatio =  (double) source.getHeight() / source.getWidth();

            if (source.getHeight() >= source.getWidth()) {  // portrait
                targetHeight = targetSize;
                targetWidth = (int) (targetHeight / aspectRatio);
                }
                else {
                    // landscape
                targetWidth = targetSize;
            
                targetHeight = (int) (targetWidth * aspectRatio);
            }

            final Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);

            // Picasso expects a transformation that returns a new bitmap to recycle the source,
            // but must not recycle it when createScaledBitmap hands back the same object.
            if (result != source) {
            source.recycle();
            }
            
            return result;


        }

        // Picasso uses this string to build the cache key for the transformed image.
        @Override public String key() {
        return "cropPosterTransformation50";
        }

        };
	
	public PWExhibitorDetailFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.event_exhibitor_detail_fragment, container, false);
		
		
		// root must be inflated first, because updateContent finds all of its views through root.
		exhibitorIntent = getActivity().getIntent();
		event = exhibitorIntent.getParcelableExtra("event");
		eventHelper = PWEventHelper.getPwEventHelper(getActivity().getApplicationContext(),event.getEventString());
		exhibitor = exhibitorIntent.getParcelableExtra("exhibitor");
		exUtils = new PWExhibitorUtilities(event, getActivity().getApplicationContext());
		updateContent(exhibitor, event);
		
		return root;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Be sure the exhibitor is set right.
		if (PWUiUtils.isLandscapeHoneyCombTablet(getActivity().getApplicationContext()) == true) {
			// On a landscape tablet the pane takes the current exhibitor from the host. Any host
			// other than PWExhibitorsActivity is cast to PWExhibitorsDetailActivity.
			Activity exhibitorsActivity = getActivity();
			if (exhibitorsActivity instanceof PWExhibitorsActivity) {
				this.exhibitor = ((PWExhibitorsActivity)exhibitorsActivity).getCurrentExhibitor();
			}
			else {
				this.exhibitor = ((PWExhibitorsDetailActivity)exhibitorsActivity).getCurrentExhibitor();
			}
		}

	}
	
	/**
	 * Can be called again on a live fragment, so every view it touches is reset, not just set
	 * once. A null exhibitor only toggles the empty view, and event is then not read.
	 */
	public void updateContent(PWExhibitor exhibitor, PWEvent event) {
		Log.d(TAG, "---- updateContent: exhibitor? " + (exhibitor != null) + " event? " + (event != null));
		this.exhibitor = exhibitor;
		this.event = event;
		TextView emptyview = (TextView) root.findViewById(R.id.ex_detail_emptyview);
		View detailsection = root.findViewById(R.id.ex_detail_section);
		if (exhibitor != null) {
			// Fetched again here because this method can run with an event other than the one read
			// in onCreateView.
			eventHelper = PWEventHelper.getPwEventHelper(getActivity().getApplicationContext(),event.getEventString());
			int standardColor = getResources().getColor(eventHelper.getStandardTextColor(event.getEventString()));
			int boothColor = getResources().getColor(eventHelper.getBoothTextColor(event.getEventString()));
			

			ViewPager pager = (ViewPager) root.findViewById(R.id.ex_detail_pager);
			// Keeps up to three pages on each side of the current one alive, so moving between
			// sections does not rebuild them.
			pager.setOffscreenPageLimit(3);

			String eventString = event.getEventString();
			PagerTabStrip pagerTitle = (PagerTabStrip) root.findViewById(R.id.ex_detail_tab_strip);
			pagerTitle.setTextColor(getResources().getColor(eventHelper.
					getSessionPagerTitleTextColor(eventString)));
			pagerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().
					getResources().getDimension(R.dimen.group_text_size));
			pagerTitle.setBackgroundColor(getResources().getColor(eventHelper.
					getSessionPagerTitleBG(eventString)));
			ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams)pagerTitle.getLayoutParams();
			// Marking the tab strip as decor makes the pager lay it out as a fixed bar rather than
			// treat it as a page.
			layoutParams.isDecor = true;
			pagerTitle.setTabIndicatorColor(getResources().getColor(eventHelper.
					getDefaultCatBG(eventString)));
			pagerTitle.setVisibility(View.INVISIBLE);

			PWExhibitorDetailPagerAdapter adapter = 
					new PWExhibitorDetailPagerAdapter(getActivity(),
							event, exhibitor, eventHelper, pagerTitle);
			pager.setAdapter(adapter);

			logoBasePath = event.getImageBasePath();


			exhibitorBooth = (TextView) root.findViewById(R.id.ex_detail_booth);
			exhibitorBoothBox = (LinearLayout) root.findViewById(R.id.ex_detail_booth_info);
			exhibitorBoothText = (TextView) root.findViewById(R.id.ex_detail_booth_text);
			exhibitorCompanyName = (TextView) root.findViewById(R.id.ex_detail_name);
			exhibitorLogo = (ImageView) root.findViewById(R.id.ex_detail_logo);


			
			exhibitorBooth.setTextColor(boothColor);
			exhibitorBoothBox.setBackgroundResource(eventHelper.getBoothBGColor(event.getEventString()));
			exhibitorBoothText.setTextColor(standardColor);
			exhibitorCompanyName.setTextColor(standardColor);
			
			// Booths are joined with ", ", so ["A1", "B2"] shows as "A1, B2" and an empty list
			// shows an empty string.
			boothList = exUtils.getExhibitorBoothList(exhibitor);
			StringBuilder buff = new StringBuilder();
			for (String booth : boothList) {
				if (buff.length() > 0) {
					buff.append(", ");
				}
				buff.append(booth);
			}
			
			Log.d(TAG, "--- booth text: " + buff.toString());
			exhibitorBooth.setText(buff.toString());
			// With two or more booths the label is pluralised and upper-cased; with one or none,
			// it is the singular text again, as the pane may have shown another exhibitor.
			if (boothList.size() > 1) {
				//set title to booths, singular booth
				String label = getResources().getString(R.string.booth_text) + "S";
				label = label.toUpperCase();
				exhibitorBoothText.setText(label);
			} else {
				exhibitorBoothText.setText(R.string.booth_text);
			}

			exhibitorCompanyName.setText(exhibitor.getName());

			//composite of logoBasePath and the exhibitor's logo path
			exhibitorLogo.setImageDrawable(null);
			// Nothing is inserted between the two parts, so the base path must already end where
			// the logo path begins.
			String companyLogoPath = logoBasePath + this.exhibitor.getLogoPath();
			Picasso.with(getActivity().getApplicationContext()).load(companyLogoPath).
				transform(cropLogoTransformation).into(exhibitorLogo);
			emptyview.setVisibility(View.GONE);
			detailsection.setVisibility(View.VISIBLE);
		}
		else {
			// No exhibitor selected: show the empty view in place of the details.
			emptyview.setVisibility(View.VISIBLE);
			detailsection.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUpDesign(Context context) {
		
	}
}
