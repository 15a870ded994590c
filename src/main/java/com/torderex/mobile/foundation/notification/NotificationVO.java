/*
 * Carries the title, ticker line, body text and launch Intent of one status-bar notification, and
 * exposes them only through getters.
 */
package com.torderex.mobile.foundation.notification;

import android.content.Intent;

/**
 * Title, ticker, text and the Intent to open for one status-bar notification.
 */
public class NotificationVO {

	private String title;
	private String ticker;
	private String content;
	private Intent intent;

	public String getTitle() {
		return title;
	}

	public String getTicker() {
		return ticker;
	}

	public String getContent() {
		return content;
	}

	public Intent getIntent() {
		return intent;
	}
}
