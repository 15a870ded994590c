/*
 * Posts an account and an SMS verification code for checking, without any user token, and reports
 * the result to the handler. The result string "1" maps to what 5, "-1" to 6, and "-2" to 7.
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

public class ToCheckVerifyRunable extends BaseRunable {
	private String account;
	private String verify;

	public ToCheckVerifyRunable(BaseActivity activity, String account,
			String Verify) {
		super(activity);
		this.account = account;
		this.verify = Verify;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The account is the first params value and the code the second; the server reads them by
		// position.
		params.add(new BasicNameValuePair("params", account));
		params.add(new BasicNameValuePair("params", verify));
		String Url = "http://mobile.example/wisdom/api/user/smsVerifyAction.action";
		String feedbackString = HttpClientHelper.postResponse(Url, params);
		JSONObject jsonObject = new JSONObject(feedbackString);
		String result = jsonObject.getString("result");
		Message msg = new Message();
		// A result outside the three listed strings sends a message whose what keeps its default
		// of 0.
		if (result.equals("1")) {
			msg.what = 5;
		} else if (result.equals("-1")) {
			msg.what = 6;
		} else if (result.equals("-2")) {
			msg.what = 7;
		}
		activity.handler.sendMessage(msg);
	}
}
