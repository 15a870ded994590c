/*
 * Posts a decision on an application to join an activity and reports the outcome to the handler.
 * userId and tokenKey go first, then activityId, applyId and applyResult as positional params
 * values. Once the response parses, exactly one message is sent: 3 or 4.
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

public class ToCheckPartnerRunnable extends BaseRunable {
	private String userid;
	private String activityId;
	private String applyId;
	private String applyResult;
	private String tokenKey;

	public ToCheckPartnerRunnable(BaseActivity activity, String UserId, String tokenKey,
			String activityId, String applyId, String applyResult) {
		super(activity);
		this.userid = UserId;
		this.tokenKey = tokenKey;
		this.activityId = activityId;
		this.applyId = applyId;
		this.applyResult = applyResult;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", userid));
		parame.add(new BasicNameValuePair("tokenKey", tokenKey));
		// Order matters, because all three values share the name "params".
		parame.add(new BasicNameValuePair("params", activityId));
		parame.add(new BasicNameValuePair("params", applyId));
		parame.add(new BasicNameValuePair("params", applyResult));
		String Url = "http://mobile.example/wisdom/api/activity/responseJoinActivityAction.action";
		String feedbackString = HttpClientHelper.postResponse(Url, parame);
		JSONObject jsonObject = new JSONObject(feedbackString);
		// A missing "result" key throws here, and no message is sent.
		String result = jsonObject.getString("result");
		Message msg= new Message();
		// Only the exact, case-sensitive string "true" gives 3. Anything else, such as "True" or
		// "false", gives 4.
		if (result.equals("true")) {			
			msg.what=3;		
		}else{
			msg.what=4;
		}
		activity.handler.sendMessage(msg);
	}
}
