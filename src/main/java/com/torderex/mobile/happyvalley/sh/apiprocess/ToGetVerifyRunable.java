/*
 * Asks the server to send a verification code by mail or phone for an account. The three values
 * are posted positionally with no credentials. The handler receives code 2 when the reply's result
 * is exactly "1" and code 3 for any other value.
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

public class ToGetVerifyRunable extends BaseRunable {
	private String userAccount;
	private String type;
	private String mailOrPhone;
	public ToGetVerifyRunable(BaseActivity activity,String userAccount,String type,String mailOrPhone){
		super(activity);
		this.userAccount = userAccount;
		this.type = type;
		this.mailOrPhone = mailOrPhone;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		
		// All three values share the key params, so the order account, type, mail-or-phone target
		// must be kept.
		parame.add(new BasicNameValuePair("params", userAccount));
		parame.add(new BasicNameValuePair("params", type));
		parame.add(new BasicNameValuePair("params", mailOrPhone));
		
		String feedbackString = HttpClientHelper.postResponse("http://mobile.example/OctWisdom"
		+ "/api/user/sendMailOrPhoneVerifyAction.action"
				,parame);
		
		JSONObject jsonObject = new JSONObject(feedbackString);
		String result = jsonObject.getString("result");    //获取后台的返回值 1表示成功
		
		Message msg = new Message();
		// Only the exact string "1" means success; for example "0" or "2" both lead to code 3.
		if(result.equals("1")){
			msg.what = 2;
		}else{
			msg.what = 3;
		}
		activity.handler.sendMessage(msg); 
	}
}
