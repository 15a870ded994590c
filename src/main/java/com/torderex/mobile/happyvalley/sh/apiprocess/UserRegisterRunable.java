/*
 * Sends a user sign-up to the remote API and reports the outcome to the screen that started it.
 * The constructor only stores the six form values. perform, which overrides BaseRunable's hook,
 * posts them as form pairs through HttpClientHelper, parses the reply as JSON and hands a Message
 * to the activity's handler.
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

/**
 * 用户注册：成功返回13，失败返回14（obj为服务器的错误信息）
 */
public class UserRegisterRunable extends BaseRunable {
	private String userName;
	private String password;
	private String nickName;
	private String mobilePhone;
	private String gender;
	private String birthday;

	public UserRegisterRunable(BaseActivity activity, String userName, String password,
			String nickName, String mobilePhone, String gender, String birthday) {
		super(activity);
		this.userName = userName;
		this.password = password;
		this.nickName = nickName;
		this.mobilePhone = mobilePhone;
		this.gender = gender;
		this.birthday = birthday;
	}

	@Override
	protected void perform() throws Exception {
		String requestURL = "http://app.service.example/OctWisdom/api/apiService.action";
		// Every value after method shares the name params, so the server can tell them apart only
		// by position; keep this order, including the null entries in the sixth and eighth places.
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("method", "UserRegister"));
		parame.add(new BasicNameValuePair("params", userName));
		parame.add(new BasicNameValuePair("params", password));
		parame.add(new BasicNameValuePair("params", nickName));
		parame.add(new BasicNameValuePair("params", mobilePhone));
		parame.add(new BasicNameValuePair("params", gender));
		parame.add(new BasicNameValuePair("params", null));
		parame.add(new BasicNameValuePair("params", birthday));
		parame.add(new BasicNameValuePair("params", null));
		String result = HttpClientHelper.postResponse(requestURL, parame);
		JSONObject jsonObject = new JSONObject(result);
		Message msg = new Message();
		// isNull is true both when result is missing and when it is JSON null, so either case
		// takes the failure branch.
		if (!jsonObject.isNull("result")) {
			msg.what = 13;
		} else {
			msg.what = 14;
			// getString throws if errorMessage is absent, and that exception leaves perform before
			// any message is sent.
			msg.obj = jsonObject.getString("errorMessage");
		}
		activity.handler.sendMessage(msg);
	}
}
