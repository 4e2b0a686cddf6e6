package com.fendavan.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base for the app's fragments: the design hook runs once the fragment's views exist.
 */
public abstract class PWFragment extends Fragment {
	private static final String TAG = "PWFragment";

	public abstract void setUpDesign(Context context);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpDesign(getActivity());
	}
}
