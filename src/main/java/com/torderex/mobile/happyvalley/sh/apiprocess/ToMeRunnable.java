/*
 * Saves edits to the current user's profile. If a new head-image path is given, perform() first
 * uploads that file and takes the server path from the upload reply. It then posts the profile
 * fields, that path and the phone in a fixed positional order. The reply is mapped to handler
 * codes: 6 for the sensitive-character error, 2, 3 or 4 when a result comes back, and 5 or 8 when
 * none does.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 个人信息更改
 */
public class ToMeRunnable extends BaseRunable {

	private String nickName;

	private String gender;

	private String area;

	private String age;

	private String sign;

	private String headPath;

	private String phone;
	/**
	 * Kept here so perform() can reach the application context for the current user and the
	 * handler for the reply.
	 */
	private BaseActivity activity;

	public ToMeRunnable(BaseActivity activity, String nickName, String gender,
			String area, String age, String sign, String headPath, String phone) {
		super(activity);
		this.nickName = nickName;
		this.gender = gender;
		this.area = area;
		this.age = age;
		this.sign = sign;
		this.headPath = headPath;
		this.phone = phone;
		this.activity = activity;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo userInfo = activity.applicationContext.getCurrentUser();
		String url = "http://mobile.example/OctWisdom"
				+ "/api/user/updateUserInfoAction.action";

		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("method", "updateUserInfoAction"));
		parame.add(new BasicNameValuePair("userId", userInfo.getUserId()));
		parame.add(new BasicNameValuePair("tokenKey", userInfo.getTokenKey()));
		parame.add(new BasicNameValuePair("params", nickName));
		parame.add(new BasicNameValuePair("params", gender));
		parame.add(new BasicNameValuePair("params", area));
		parame.add(new BasicNameValuePair("params", age));
		parame.add(new BasicNameValuePair("params", sign));

		String resString = null;
		// The upload runs before the profile post so its returned server path can go into the
		// request; with no headPath, resString stays null.
		if (headPath != null) {

			String upurl = "http://mobile.example/OctWisdom"
					+ "/api/ApiUploadFileAction.action";
			File file = new File(headPath);
			String result = HttpClientHelper.uploadFile(file, upurl);

			// A null upload reply is treated like a missing result, so resString stays null.
			if (result == null) {
			} else {
				JSONObject temp1 = new JSONObject(result);
				resString = temp1.isNull("result") ? null : temp1.getString("result");
			}

		}
		// Always added, even as null, so that phone keeps the last position.
		parame.add(new BasicNameValuePair("params", resString));

		parame.add(new BasicNameValuePair("params", phone));
		String result = HttpClientHelper.postResponse(url, parame);
		Message message = new Message();
		JSONObject temp = new JSONObject(result);
		String err = temp.getString("errorMessage");
		// This exact server error text marks rejected input; it is reported as code 6, and none of
		// the codes below are sent.
		if("含有敏感字符请重新填写！".equals(err)){
			message.what = 6;
			activity.handler.sendMessage(message);
		}else{

		String backUserId = temp.isNull("result") ? null : temp.getString("result");

		// Later checks overwrite earlier ones. With age set, the code ends as 2 with obj = age,
		// even if an image was uploaded. With only an uploaded image, it is 3 with obj = the
		// server path; otherwise it stays 4. For example: headPath set, upload returns a path, age
		// null → code 3.
		if (backUserId != null) {
			message.what = 4;
			if (resString != null) {
				message.what = 3;
				message.obj = resString;
			}
			if (age != null) {
				message.what = 2;
				message.obj = age;
			}
		} else {
			message.what = 5;
			// Code 8 marks a failed save in which an image was requested but the upload gave back
			// no server path.
			if ((headPath != null) && resString == null) {
				message.what = 8;
			}
		}

		activity.handler.sendMessage(message);

		}
	}

}
