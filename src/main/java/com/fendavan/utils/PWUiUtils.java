package com.fendavan.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

/**
 * Static display helpers. The four public size fields cache results from getAvailableContentHeight
 * and getAvailableContentWidthDp. Every caller in the process shares them.
 */
public class PWUiUtils {

	private static final String TAG = "PWUIUtils";
	/**
	 * This threshold is in dp, not pixels, and isWide and isTablet compare against it. It is a
	 * mutable static, so changing it changes every later result.
	 */
	public static int WIDESCREEN_THRESHOLD = 720;
	public static int screenHeight = 0;
	public static int contentHeight = 0;
	public static int screenWidthPixels = 0;
	public static int contentWidth = 0;
	
	/**
	 * Returns true if running on ICS or later.
	 * 
	 */
	public static boolean atLeastICS()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}
	
	/**
	 * Returns true if running on Honeycomb or later.
	 */
	public static boolean atLeastHoneycomb()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}
	
	/**
	 * Returns true if running on GingerBread or later.
	 * 
	 */
	public static boolean atLeastGingerBread()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1);
	}
	
	/**
	 * Returns true if running on Tablet.
	 * @param context
	 */
	public static boolean isTablet(Context context)
	{
		// A tablet is decided only by the current width in dp. On API 13 and later the same device
		// can report true in landscape and false in portrait.
		return isWide(context);
	}

	/**
	 * returns true is device is Honeycomb or later and is a tablet.
	 * @param context
	 */
	public static boolean isHoneycombTablet(Context context)
	{
		return (atLeastHoneycomb() && isTablet(context));
	}

	/**
	 * returns true if device is in landscape orientation, false if portrait.
	 * @param context
	 */
	public static boolean isLandscape(Context context)
	{
		int orientation = context.getResources().getConfiguration().orientation;
		return (orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Returns true if device is Honeycomb, Tablet and in Landscape mode.
	 * @param context
	 */
	public static boolean isLandscapeHoneyCombTablet(Context context)
	{
		return (isLandscape(context) && isHoneycombTablet(context));
	}
	
	/**
	 * API Level safe method to set a view to activated state
	 * if available (API Level 11+). Safe to call on all versions of Android.
	 *  
	 * @param view
	 * @param activated
	 */
	public static void setActivatedCompat(View view, boolean activated)
	{
	    if (atLeastHoneycomb()) 
	    {
	    	// setActivated exists only from API 11. On older releases the call is skipped and the
	    	// view's state is left as it was.
	    	view.setActivated(activated);
	    }
	}
	
	/**
	 * Returns true if screen is WIDESCREEN_THRESHOLD dp or wider
	 */
	public static boolean isWide(Context context)
	{
		boolean result = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Configuration config = context.getResources().getConfiguration();
			result = config.screenWidthDp >= WIDESCREEN_THRESHOLD;
		}
		else
		{
			DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
			// density is a float, so this is float division. For example, 1080 px at density 1.5
			// gives 720.0 dp, which meets the default threshold.
			float screenWidthDp = displaymetrics.widthPixels / displaymetrics.density;
			result = (screenWidthDp >= WIDESCREEN_THRESHOLD);
		}
		
		return result;
	}
	
	/**
	 * Returns value of screenWidthDp from configuration. In API 13 and later,
	 * uses value from configuration. For API levels lower than 13, 
	 * calculated from display metrics.
	 * @param context
	 * @return
	 */
	public static int getScreenWidthDp(Context context)
	{
		int result = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Configuration config = context.getResources().getConfiguration();
			result = config.screenWidthDp;
		}
		else
		{
			DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
			float screenWidthDp = displaymetrics.widthPixels / displaymetrics.density;
			// Rounds down to a whole dp. For example, 800 px at density 1.5 gives 533.33, returned
			// as 533.
			result = (int) Math.floor(screenWidthDp);
		}
		
		return result;
	}
	
	/**
	 * Returns value of smallestScreenWidthDp for the configuration.
	 * If API level is lower than 13, calculated from display metrics
	 * @param context
	 * @return
	 */
	public static int getSmallestWidthDp(Context context)
	{
		int result = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Configuration config = context.getResources().getConfiguration();
			result = config.smallestScreenWidthDp;
		}
		else
		{
			DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
			float screenWidthDp = displaymetrics.widthPixels / displaymetrics.density;
			float screenHeightDp = displaymetrics.heightPixels / displaymetrics.density;
			// Uses the shorter side, so the result does not change with orientation. For example,
			// 800 x 1280 px at density 2.0 gives 400.
			float limitingDimension = Math.min(screenHeightDp, screenWidthDp);
			result = (int) Math.floor(limitingDimension);
		}
		
		return result;
	}
	
	/**
	 * Returns height that a subview can consume.
	 * Caches the value on first run and only recalculates if the 
	 * screen height has changed.
	 * Subtracts heights of the navigation bar, status bar and action bar
	 * where the system defines them.
	 * @param context
	 * @return
	 */
	public static int getAvailableContentHeight(Context context)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Recomputes when the pixel height changes or nothing is cached yet. A computed result of
		// 0 is never kept, so it is recomputed on every call.
		if(displayMetrics.heightPixels != screenHeight || contentHeight == 0)
		{
			screenHeight = displayMetrics.heightPixels;
			Resources resources = context.getResources();
			int navbarHeight = 0;
			int statbarHeight = 0;
			int actbarHeight = 0;
			
			// getIdentifier returns 0 when the platform defines no such dimen, and that bar then
			// counts as 0.
			int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if(identifier > 0)
				navbarHeight = resources.getDimensionPixelSize(identifier);
			identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
			if(identifier > 0)
				statbarHeight = resources.getDimensionPixelSize(identifier);
			identifier = resources.getIdentifier("action_bar_container", "dimen", "android");
			if(identifier > 0)
				actbarHeight = resources.getDimensionPixelSize(identifier);
			
			// The result is in pixels, not dp. For example, 1920 - 144 nav - 72 status - 0 action
			// bar gives 1704.
			contentHeight = screenHeight - navbarHeight - statbarHeight - actbarHeight;
		}
		return contentHeight;
	}
	
	/**
	 * Returns width in DP that a subview can consume.
	 * Recalculates if the screen width differs from the cached one
	 * or no width has been calculated yet.
	 * Subtracts width of navigation bar if device has one, and widths of
	 * the status bar and action bar where the system defines them.
	 * @param context
	 * @return
	 */
	public static int getAvailableContentWidthDp(Context context)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		if(displayMetrics.widthPixels != screenWidthPixels || contentWidth == 0)
		{
			Resources resources = context.getResources();
			int navbarWidth = 0;
			int statbarWidth = 0;
			int actbarWidth = 0;
			
			int screenWidthDp = getScreenWidthDp(context);
			
			int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			// This is the same test as hasNavBar: the resource must exist and be true. Otherwise
			// no nav bar width is subtracted.
			boolean hasNavBar = identifier > 0  && resources.getBoolean(identifier);
			
			identifier = resources.getIdentifier("navigation_bar_width", "dimen", "android");
			if(identifier > 0 && hasNavBar)
				navbarWidth = resources.getDimensionPixelSize(identifier);
			identifier = resources.getIdentifier("status_bar_width", "dimen", "android");
			if(identifier > 0)
				statbarWidth = resources.getDimensionPixelSize(identifier);
			identifier = resources.getIdentifier("action_bar_container", "dimen", "android");
			if(identifier > 0)
				actbarWidth = resources.getDimensionPixelSize(identifier);
			
			// the bars' sizes are in pixels, the screen width in dp
			contentWidth = screenWidthDp - Math.round((navbarWidth + statbarWidth + actbarWidth) / displayMetrics.density);
		}
		return contentWidth;
	}

	/**
	 * Calculates and sets padding needed on given view in order to be placed above and
	 * not under on screen buttons/navigation bar.
	 * @param view
	 * @param context
	 */
	public static void fitViewToWindow( View view, Context context ) {
		Rect padding = new Rect();
		// Below Lollipop the view's padding is left untouched. From Lollipop on, all four paddings
		// are always replaced, and all are 0 when there is no nav bar.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Resources res = context.getResources();

			if ( hasNavBar( res ) ) {
				WindowManager wm = ( WindowManager ) context.getSystemService( Context.WINDOW_SERVICE );
				// Only one edge is padded. Rotation 90 pads right, 270 pads left, and 0, 180 or
				// any other value pads bottom, where the nav bar stays in either portrait.
				switch ( wm.getDefaultDisplay().getRotation() ) {
					case Surface.ROTATION_90:
						padding.right += getNavBarWidth( res );						
						break;
					case Surface.ROTATION_180:
						padding.bottom += getNavBarHeight( res );
						break;
					case Surface.ROTATION_270:
						padding.left += getNavBarWidth( res );						
						break;
					default:
						padding.bottom += getNavBarHeight( res );
						break;
				}
			}
			Log.d(TAG,"---- fitViewToWindow padding: " + padding);
			view.setPadding(padding.left,padding.top, padding.right, padding.bottom );
		}
	}

	/**
	 * Returns the width of the UIs nav bar in pixels.
	 */
	public static int getNavBarWidth( Resources res ) {
		int navbarWidthIdentifier = res.getIdentifier("navigation_bar_width", "dimen", "android");
		// The identifier is not checked for 0, so a platform without this dimen makes
		// getDimensionPixelSize throw Resources.NotFoundException. fitViewToWindow calls this only
		// after hasNavBar returns true.
		return res.getDimensionPixelSize(navbarWidthIdentifier);
	}

	/**
	 * Returns the height of the UIs nav bar in pixels.
	 */
	public static int getNavBarHeight( Resources res ) {
		int navbarHeightIdentifier = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return res.getDimensionPixelSize(navbarHeightIdentifier);
	}

	/**
	 * Returns true if device has a nav bar. Otherwise returns false
	 */
	public static boolean hasNavBar( Resources res ) {
		int id = res.getIdentifier( "config_showNavigationBar", "bool", "android" );
		// The id is checked first so getBoolean is never called for a missing resource.
		return id > 0 && res.getBoolean( id );
	}
}
