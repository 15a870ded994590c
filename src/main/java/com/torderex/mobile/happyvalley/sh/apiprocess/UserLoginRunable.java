/*
 * Logs a user in, stores the returned profile as the only local UserInfo, binds the device for
 * push and loads the friend list before telling the activity. Everything after the login POST runs
 * inside one try block. The handler therefore gets exactly one message: what 0 with the UserInfo,
 * what 1 with the server's errorMessage, or what 2 with an exception text. An exception from the
 * POST itself leaves perform without sending a message.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserLoginRunable extends BaseRunable {

	private BaseDao dao;
	private UserInfoVO userInfoVO;

	public UserLoginRunable(BaseActivity activity, UserInfoVO userInfoVO) {
		super(activity);
		this.userInfoVO = userInfoVO;
		this.dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {

		String requestURL = "http://app.service.example/OctWisdom/api/apiService.action";
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		// The params are positional: user name, password, then the application key, in that order.
		parame.add(new BasicNameValuePair("method", "UserLogin"));
		parame.add(new BasicNameValuePair("params", userInfoVO.getUserName()));
		parame.add(new BasicNameValuePair("params", userInfoVO.getPassword()));
		parame.add(new BasicNameValuePair("params", "YOUR_APP_KEY"));
		String result = HttpClientHelper.postResponse(requestURL, parame);
		JSONObject jsonObject = null;
		Message msg = new Message();
		JSONObject userJson = null;
		try {
			jsonObject = new JSONObject(result);
			if (!jsonObject.isNull("result")) {
				userJson = jsonObject.getJSONObject("result");
				// Existing users are removed before the fields are read, so if any getString below
				// throws, no user is stored and what 2 is sent.
				dao.deleteAll(UserInfo.class);
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userJson.getString("userId"));
				userInfo.setUserName(userJson.getString("userName"));
				userInfo.setTokenKey(userJson.getString("tokenKey"));
				userInfo.setNickName(userJson.getString("nickName"));
				userInfo.setMobilePhone(userJson.getString("mobilePhone"));
				userInfo.setGender(userJson.getString("gender"));
				userInfo.setBelongCity(userJson.getString("belongCity"));
				userInfo.setUserImagePath(userJson.getString("userImagePath"));
				userInfo.setLastTime(null);
				// birthday arrives as epoch milliseconds in a string; "0" formats as 1970-01-01
				// when the device time zone is UTC, because SimpleDateFormat uses the default
				// zone.
				Date da = new Date(Long.valueOf(userJson.getString("birthday")));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				userInfo.setBirthday(df.format(da));
				userInfo.setBelongCityName(userJson.getString("belongCityName"));
				dao.saveOrUpdate(userInfo);
				//绑定设备
				String channelId = ApplicationContext.getInstance().getPushBaiduUserId();
				String url = "http://app.service.example/OctWisdom/api/device/updateDeviceAction.action?userId="+userInfo.getUserId()+"&params="+channelId+"&params=1";
				// The binding reply is not read; only an exception here changes the outcome, to
				// what 2, after the user has already been saved.
				HttpClientHelper.getResponse(url);
				GetGoodFriendListRunnable goodFriend = new GetGoodFriendListRunnable(activity,userInfo.getUserId(),userInfo.getTokenKey());
				// perform is called directly, so the friend list loads on this thread and finishes
				// before the login message is sent.
				goodFriend.perform();
				msg.what = 0;
				msg.obj = userInfo;
			} else {
				msg.what = 1;
				msg.obj = jsonObject.getString("errorMessage");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			msg.what = 2;
			msg.obj = ex.getMessage();
		}
		activity.handler.sendMessage(msg);
	}

}
