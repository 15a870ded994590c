/*
 * Asks the server whether the given email, posted as the single params value, is already known,
 * and tells the activity's handler the answer. The reply's result string is mapped to a what code
 * before the message is sent.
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

public class CheckUserEmailRunnable extends BaseRunable {
	private String userEmail;

	public CheckUserEmailRunnable(BaseActivity activity, String userEmail) {
		super(activity);
		this.userEmail = userEmail;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("params", userEmail));
		String feedbackString = HttpClientHelper
				.postResponse(
						"http://api.backend.example/app/api/user/checkUserInfoNameAction.action",
						parame);
		JSONObject feedbackObj = new JSONObject(feedbackString);
		String result = feedbackObj.getString("result");
		Message msg = new Message();
		// "true" gives what 11 and "false" gives 12; any other string still sends a message, with
		// what left at 0.
		if (result.equals("true")) {
			msg.what = 11;
		} else if (result.equals("false")) {
			msg.what = 12;
		}
		activity.handler.sendMessage(msg);
	}

}
