// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu: holds the behind (menu)
// view under the above (content) view; showing the menu slides the content aside, leaving the
// behind offset of it in view. Closing tells the OnClosedListener once the close is done (posted,
// as after the slide).
package com.slidingmenu.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stacks the behind view under the above view and, while the menu shows, shifts the above view
 * right by the width less the behind offset; width 1080 and offset 200 shift it 880 pixels. The
 * library animates this slide and follows swipes, but this stub jumps at once and handles no
 * touch.
 */
public class SlidingMenu extends ViewGroup {

	private static final String TAG = "SlidingMenu";

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int behindOffset = 0;
	private boolean menuShowing = false;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return behind.getChildAt(0);
	}

	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		Log.d(TAG, "---- showMenu");
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(behindWidth());
	}

	public void showContent() {
		if (!menuShowing) {
			return;
		}
		Log.d(TAG, "---- showContent");
		menuShowing = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (menuShowing) {
					return;
				}
				above.setTranslationX(0);
				behind.setVisibility(View.INVISIBLE);
				if (onClosedListener != null) {
					onClosedListener.onClosed();
				}
			}
		});
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int behindWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		above.layout(0, 0, r - l, b - t);
		behind.layout(0, 0, Math.max(0, r - l - behindOffset), b - t);
		if (menuShowing) {
			above.setTranslationX(behindWidth());
		}
	}
}
