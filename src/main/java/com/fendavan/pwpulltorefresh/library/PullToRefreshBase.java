package com.fendavan.pwpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavan.elp.R;

/**
 * A header (pull_to_refresh_header) above a scrolling view: pulling the view down from its top
 * past a threshold and letting go reports a refresh; the owner ends it with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final String TAG = "PullToRefreshBase";

	/** How far (dp) the view must be pulled before letting go refreshes. */
	private static final int PULL_THRESHOLD_DP = 60;

	public static interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final TextView headerText;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing = false;
	private boolean pulling = false;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		addView(header);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its top, so a downward drag is a pull. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	private void setRefreshing() {
		refreshing = true;
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		Log.d(TAG, "---- onRefreshComplete");
		refreshing = false;
		headerText.setText(R.string.pull_to_refresh_pull_label);
	}

	/** The long press is the refreshable view's (its context menu reaches this view's listener). */
	@Override
	public void setLongClickable(boolean longClickable) {
		refreshableView.setLongClickable(longClickable);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward drag from the view's top becomes ours.
			if (event.getY() - downY > 0 && isReadyForPull()) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// no child took the press (an empty list): the gesture is ours when it can be a pull
			downY = event.getY();
			pulling = !refreshing && isReadyForPull();
			return pulling;
		}
		if (refreshing || !pulling) {
			return false;
		}
		boolean pastThreshold = (event.getY() - downY) > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			headerText.setText(pastThreshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
			pulling = false;
			if (pastThreshold) {
				setRefreshing();
			} else {
				headerText.setText(R.string.pull_to_refresh_pull_label);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			headerText.setText(R.string.pull_to_refresh_pull_label);
			return true;
		}
		return true;
	}
}
