/*
 * Records with one GET that the device joined a Wi-Fi network at a scenic spot, ignoring the
 * response. Four positional params values are sent: userId, scenicId, ssid, and the push user id
 * from the ApplicationContext singleton.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

public class SaveWifiSsidRunable extends BaseRunable {
	private String userId;
	private String scenicId;
	private String ssid;
	
	public SaveWifiSsidRunable(BaseActivity activity, String scenicId, String userId, String ssid) {
		super(activity);
		
		this.userId = userId;
		this.scenicId = scenicId;
		this.ssid = ssid;
	}
	
	@Override
	protected void perform() throws Exception {

		String baseUrl = "http://mobile.example/wisdom/api";
		
		baseUrl += "/connect/saveConnectRecordAction.action";
		// A null userId still sends an empty first value, so scenicId stays second. For example,
		// null, "7" and "abc" give "?params=&params=7&params=abc&params=" followed by the push id.
		if (userId != null) {
			baseUrl += "?params=" + userId;
		} else {
			baseUrl += "?params=";
		}
		
		baseUrl += "&params=" + scenicId + "&params=" + ssid;
		baseUrl += "&params=" + ApplicationContext.getInstance().getPushBaiduUserId();
		HttpClientHelper.getResponse(baseUrl);
	}
}
