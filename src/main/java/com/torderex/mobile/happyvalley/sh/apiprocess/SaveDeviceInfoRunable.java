/*
 * Reports the push user id to the device API with one GET and ignores the response. With a userId,
 * it calls the update action with that user; without one, it calls the init action. Both pass
 * baiduUserId and then a literal "1" as two positional params values.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

public class SaveDeviceInfoRunable extends BaseRunable {
	
	private String baiduUserId;
	private String userId;
	
	public SaveDeviceInfoRunable(String baiduUserId, String userId) {
		// No activity is passed in, so a fresh BaseActivity is given to the base class; perform
		// never touches it.
		super(new BaseActivity());
		this.baiduUserId = baiduUserId;
		this.userId = userId;
	}
	
	@Override
	protected void perform() throws Exception {

		String baseUrl = "http://mobile.example/wisdom/api";
		if (userId != null) {
			baseUrl += "/device/updateDeviceAction.action?userId=" + userId + "&params=" +
					baiduUserId + "&params=1";
		} else {
			baseUrl += "/device/saveInitDeviceAction.action?params=" +
					baiduUserId + "&params=1";			
		}
		HttpClientHelper.getResponse(baseUrl);
	}
}
