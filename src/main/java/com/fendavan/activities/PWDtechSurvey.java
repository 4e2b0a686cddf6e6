/*
 * Supplies one bundled HTML survey page to the paged web-view screen. It sets a "Surveys" header
 * and an edit icon after the base design setup has run.
 */
package com.fendavan.activities;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavan.data.PWWebPage;
import com.fendavan.elp.R;

import java.util.ArrayList;

/**
 * Unlike the giveaway screen, this one leaves the banner view as the base class sets it.
 */
public class PWDtechSurvey extends PWPagedWebViewsActivity {
    @Override
    public ArrayList<PWWebPage> getPageList() {
        ArrayList<PWWebPage> tabList = new ArrayList<PWWebPage>();
        PWWebPage survey = new PWWebPage("Session Survey", "file:///android_asset/dtech/other/surveys2016.html", null);

        tabList.add(survey);
        return tabList;
    }

    @Override
    public void setUpDesign(Context context) {
        super.setUpDesign(context);
        TextView headerText = (TextView) findViewById(R.id.paged_webviews_header_text);

        headerText.setText("Surveys");
        ImageView headerIcon = (ImageView) findViewById(R.id.paged_webviews_header_icon);
        headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_edit));
    }
}
