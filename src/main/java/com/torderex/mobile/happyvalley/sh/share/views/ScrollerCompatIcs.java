package com.torderex.mobile.happyvalley.sh.share.views;

import android.annotation.TargetApi;
import android.widget.Scroller;

/** Ics needed. */
class ScrollerCompatIcs {
	@TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}

}
