/*
 * Wraps Scroller.getCurrVelocity, an API level 14 call, so it stays in one annotated place.
 */
package com.torderex.mobile.happyvalley.sh.share.views;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.Scroller;

/** Ics needed. */
class ScrollerCompatIcs {
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}

}
