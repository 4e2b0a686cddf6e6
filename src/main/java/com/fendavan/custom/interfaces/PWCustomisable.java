package com.fendavan.custom.interfaces;

import android.content.Context;

import java.util.HashMap;

/**
 * The setup hooks every app screen runs while it is created and resumed.
 */
public interface PWCustomisable {
	void setUpDesign(Context context);
	void setUpActionBar();
	void setUpSlidingMenu();
	void setUpNavList();
	void setUpSiteCatalyst();
	void setUpFlurry(HashMap<String, String> config);
}
