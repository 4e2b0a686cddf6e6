/*
 * Plays the video URL from the intent in a full VideoView without a sliding menu. onCreate reads
 * the URL, the title and the "event" extra. The action bar shows the title over the event's
 * background, and the analytics callbacks tag the video title. Playback is set up in onStart. Any
 * options item closes the player and returns to the event's videos list.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Event video player, plays the video URL passed in the intent in a {@link VideoView}.
 */
public class PWEventVideoPlayer extends PWActivity {

    private PWEvent event;
    private String videoUrl;
    private String videoTitle;
    private static final String TAG = "PWEventVideoPlayer";
    private PWEventHelper eventHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The URL, the title and the "event" extra are read before super.onCreate so that
        // callbacks made during base creation can use them.
        videoUrl = getIntent().getStringExtra("videourl");
        videoTitle = getIntent().getStringExtra("videotitle");
        event = getIntent().getParcelableExtra("event");
        // event must be present, because getEventString() is called on it here.
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), event.getEventString());
        super.onCreate(savedInstanceState, R.layout.pw_video_player);
    }

    @Override
    public void setUpDesign(Context context) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Every menu item, the home button included, finishes this player and opens
     * PWEventVideosActivity for the same event. It always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, PWEventVideosActivity.class);
        intent.putExtra("event", event);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        return true;
    }

    @Override
    public void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        // A transparent drawable hides the icon and leaves the up arrow and the title.
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(videoTitle);
        actionBar.setBackgroundDrawable(getResources().getDrawable(eventHelper.getActionbarBackground(event.getEventString())));
    }

    @Override
    public void setUpSlidingMenu() {
    }

    @Override
    public void setUpNavList() {

    }

    @Override
    public void setUpSiteCatalyst() {
        AppMeasurement siteCatalyst = pwApp.getSiteCat();
        siteCatalyst.account = config.get("sitecat-account");
        // For example, a video titled "Keynote" is tracked as app_name + " Android Video -
        // Keynote".
        siteCatalyst.pageName = getString(R.string.app_name) + " Android Video - "+videoTitle;
        siteCatalyst.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        Map<String, String> params = new HashMap<>();
        // The title is passed as a Flurry event parameter under the "video title" key.
        params.put("video title", videoTitle);
        initFlurry(event.getEventString(), "Event Video", params);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posting defers the setup until the view's message queue runs it, after the layout is
        // attached. This runs on every onStart, so the URI is set and playback started again each
        // time the screen becomes visible.
        findViewById(R.id.video_view).post(new Runnable() {
            @Override
            public void run() {
                VideoView videoView = (VideoView) findViewById(R.id.video_view);
                videoView.setVideoURI(Uri.parse(videoUrl));
                // A new MediaController is attached each time, bound to this activity.
                videoView.setMediaController(new MediaController(PWEventVideoPlayer.this));
                videoView.start();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
