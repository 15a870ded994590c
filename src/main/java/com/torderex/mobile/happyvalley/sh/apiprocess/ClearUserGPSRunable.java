/*
 * Sends a GET that clears the user's stored GPS position on the server, passing the id and token
 * in the query string and ignoring the response.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

public class ClearUserGPSRunable extends BaseRunable {
	private String userId;
	private String tokenKey;

	public ClearUserGPSRunable(String userId, String tokenKey) {
		// Built with no activity, so nothing here can report back to a handler.
		super(null);
		this.userId = userId;
		this.tokenKey = tokenKey;
	}

	@Override
	protected void perform() throws Exception {
		String baseUrl = "/api/visit/clearUserGPSAction.action?userId="
				+ userId + "&tokenKey="+tokenKey;
		String url = "http://api.backend.example/app" + baseUrl;
		HttpClientHelper.getResponse(url);
	}
}
