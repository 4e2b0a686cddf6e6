/*
 * Supplies one sponsors web page to the paged web-view screen and restyles its header. getPageList
 * returns a one-element list. setUpDesign runs the base setup first, then overwrites the header
 * text, the header icon and the banner text.
 */
package com.fendavan.activities;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavan.data.PWWebPage;
import com.fendavan.elp.R;

import java.util.ArrayList;

/**
 * Simple activity extending {@link PWPagedWebViewsActivity} that shows sponsors sites.
 */
public class PWDtechGiveaway extends PWPagedWebViewsActivity {

    @Override
    public ArrayList<PWWebPage> getPageList() {
        ArrayList<PWWebPage> tabList = new ArrayList<>();
        // The third constructor argument is passed as null, as it is for the survey page.
        PWWebPage camaro = new PWWebPage("Sponsors", "http://www.conference.example/sponsor/car-sponsors-mobile-app.html", null);

        tabList.add(camaro);
        return tabList;
    }

    @Override
    public void setUpDesign(Context context) {
        // The base styling runs first, so the text and icon set below are not replaced by it
        // afterwards.
        super.setUpDesign(context);
        TextView headerText = (TextView) findViewById(R.id.paged_webviews_header_text);

        headerText.setText("Win a Camaro!");
        ImageView headerIcon = (ImageView) findViewById(R.id.paged_webviews_header_icon);
        headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_directions_car_white));
        TextView banner = (TextView) findViewById(R.id.paged_webviews_banner);
        banner.setText("Acme Media Booth #1682 Thursday at 1:30 PM");
    }
}
