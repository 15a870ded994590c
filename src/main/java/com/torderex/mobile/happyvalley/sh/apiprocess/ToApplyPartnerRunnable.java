/*
 * Posts a request to join an activity and reports the server's answer to the handler. The form
 * carries userId and tokenKey, then three repeated params values. A "true" result sends what 2 and
 * "false" sends 1.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ToApplyPartnerRunnable extends BaseRunable {
	private String phoneNub;
	private String userid;
	private String activityId;
	private String apply;
	private String tokenKey;

	public ToApplyPartnerRunnable(BaseActivity activity, String UserId, String tokenKey,
			String activityId, String apply, String phoneNub) {
		super(activity);
		this.userid = UserId;
		this.tokenKey = tokenKey;
		this.activityId = activityId;
		this.apply = apply;
		this.phoneNub = phoneNub;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", userid));
		parame.add(new BasicNameValuePair("tokenKey", tokenKey));
		// The three values share the name "params", so only their order tells them apart:
		// activityId, then apply, then phoneNub.
		parame.add(new BasicNameValuePair("params", activityId));
		parame.add(new BasicNameValuePair("params", apply));
		parame.add(new BasicNameValuePair("params", phoneNub));
		String Url = "http://mobile.example/wisdom/api/activity/requestJoinActivityAction.action";
		String feedbackString = HttpClientHelper.postResponse(Url, parame);
		JSONObject jsonObject = new JSONObject(feedbackString);
		// getString throws when "result" is missing, which ends perform with no message sent.
		String result = jsonObject.getString("result");
		Message msg= new Message();
		// The comparison is exact and case sensitive. A string other than "true" or "false" sends
		// a message whose what keeps its default of 0.
		if (result.equals("true")) {			
			msg.what=2;		
		}else{
			if (result.equals("false")) {
				msg.what=1;			
			}
		}
		activity.handler.sendMessage(msg);
	}
}
