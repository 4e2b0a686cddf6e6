// Stand-in for the SlidingMenu library's com.slidingmenu.lib.app.SlidingActivityBase: what an
// activity with a sliding menu offers.
package com.slidingmenu.lib.app;

import com.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

	SlidingMenu getSlidingMenu();

	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
