// Stand-in for the SlidingMenu library's com.slidingmenu.lib.app.SlidingFragmentActivity, on
// android.support.v7.app.AppCompatActivity (the app takes a v7 ActionBar from it): holds the behind
// view in a SlidingMenu that, after onCreate, wraps the window's content (with the action bar when
// sliding the action bar is enabled).
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;
	private boolean slidingActionBarEnabled = true;
	private boolean attached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attachSlidingMenu();
	}

	// Moves the sliding part of the window (the decor's child, or only the content) into the menu.
	private void attachSlidingMenu() {
		if (attached) {
			return;
		}
		attached = true;
		ViewGroup parent = slidingActionBarEnabled
				? (ViewGroup) getWindow().getDecorView()
				: (ViewGroup) findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
			slidingMenu.setContent(content);
		}
		parent.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && slidingMenu != null && slidingMenu.getMenu() != null) {
			view = slidingMenu.getMenu().findViewById(id);
		}
		return view;
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
