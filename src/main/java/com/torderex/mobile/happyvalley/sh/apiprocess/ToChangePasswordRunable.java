/*
 * Posts a password change and reports the server's answer to the handler. Four positional params
 * values are sent in a fixed order: the needtestps flag, the account, the old password and the new
 * one. The result string "-1" maps to what 3, "-2" maps to 4, and every other string maps to 2.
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

public class ToChangePasswordRunable extends BaseRunable {
	private String needtestps;
	private String userAccount;
	private String newPassword;
	private String OldPassword;

	public ToChangePasswordRunable(BaseActivity activity, String needTestPs,
			String userAccount, String OldPassword,String newPassword) {
		super(activity);
		this.needtestps= needTestPs;
		this.userAccount= userAccount;
		this.OldPassword=OldPassword;
		this.newPassword = newPassword;
	}
	

	@Override
	protected void perform() throws Exception {

		List<NameValuePair> parame = new ArrayList<NameValuePair>();

		// The server tells these apart only by position, so reordering the adds changes what each
		// value means.
		parame.add(new BasicNameValuePair("params", needtestps));
		parame.add(new BasicNameValuePair("params", userAccount));
		parame.add(new BasicNameValuePair("params", OldPassword));
		parame.add(new BasicNameValuePair("params", newPassword));
		
		
		String Url = "http://mobile.example/wisdom/api/user/updateUserPasswordAction.action";
		String feedbackString = HttpClientHelper.postResponse(Url, parame);
		JSONObject jsonObject = new JSONObject(feedbackString);
		// getString throws when "result" is missing, so no message is sent in that case.
		String result = jsonObject.getString("result");
		Message msg= new Message();
		if(result.equals("-1")){
			msg.what=3;
		}else if(result.equals("-2")){
			msg.what=4;
		}else if(!result.equals(null)){
			msg.what=2;
		}

		activity.handler.sendMessage(msg);
		
	}

}
