package com.fendavan.utils;

import android.content.Context;

import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibitor helpers. A company's booth column lists its booths separated by commas;
 * EventDownloaderService.updateExhibitorBoothCounts counts them into the event helper, keyed by
 * the event string, when the content is installed or updated.
 */
public class PWExhibitorUtilities {
	private static final String TAG = "PWExhibitorUtilities";

	private PWEvent event;
	private PWEventHelper eventHelper;

	public PWExhibitorUtilities(PWEvent event, Context context) {
		this.event = event;
		eventHelper = PWEventHelper.getPwEventHelper(context, event.getEventString());
	}

	/**
	 * The exhibitor's booths, e.g. "1234, 1240" with a count of 2 gives [1234, 1240]. With a
	 * count of one the column is the one booth.
	 */
	public List<String> getExhibitorBoothList(PWExhibitor exhibitor) {
		List<String> booths = new ArrayList<String>();
		String booth = exhibitor.getBooth();
		int count = eventHelper.getExhibitorBoothCount(event.getEventString(), exhibitor.getId());
		if (booth == null || booth.trim().isEmpty() || count < 1) {
			return booths;
		}
		if (count == 1) {
			booths.add(booth.trim());
			return booths;
		}
		for (String b : booth.split(",")) {
			if (!b.trim().isEmpty()) {
				booths.add(b.trim());
			}
		}
		return booths;
	}
}
