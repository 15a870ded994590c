/*
 * Publishes a friend-circle post for the current user in the background. perform() posts the text,
 * file path, coordinates, address and a user-id list to the server. When the reply carries a share
 * id, it also stores a FriendCircleInfo copy locally through the DAO. It then reports to the
 * activity's handler with message code 4 when a share id came back and 3 otherwise, so the calling
 * screen has to handle both codes.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 发表消息
 */
public class ToCircleReleaseRunnable extends BaseRunable {
	private String otherId;
	private BaseActivity activity;
	/**
	 * Built from the same activity in the constructor and used only to save the published post
	 * locally.
	 */
	private BaseDao dao;
	private String content;
	private String filePath;
	private String longitude;
	private String latitude;
	private String addressStr;
	/**
	 * Sent as the last positional params value; the locally saved copy does not keep it, since its
	 * call-user list is set to null.
	 */
	private String userIdLs;

	public ToCircleReleaseRunnable(BaseActivity activity, String content,
			String filePath, String longitude, String latitude,
			String addressStr, String userIdLs) {
		super(activity);
		this.activity = activity;
		this.dao = new BaseDaoImpl(this.activity);
		this.content = content;
		this.filePath = filePath;
		this.longitude = longitude;
		this.latitude = latitude;
		this.addressStr = addressStr;
		this.userIdLs = userIdLs;
	}

	@Override
	protected void perform() throws Exception {
		// The current user supplies both the credentials sent to the server and the author fields
		// of the local copy.
		UserInfo currentUser = activity.getBaseActivityApplicationContext()
				.getCurrentUser();

		String baseUrl = "/api/shares/saveShareInfoAction.action";
		final String url = "http://mobile.example/OctWisdom" + baseUrl;
		
		// Every field value goes under the same key params, so only list order tells them apart:
		// content, file path, longitude, latitude, address, user ids.
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", currentUser.getUserId()));
		parame.add(new BasicNameValuePair("tokenKey", currentUser.getTokenKey()));
		parame.add(new BasicNameValuePair("params", content));
		parame.add(new BasicNameValuePair("params", filePath));
		parame.add(new BasicNameValuePair("params", longitude));
		parame.add(new BasicNameValuePair("params", latitude));
		parame.add(new BasicNameValuePair("params", addressStr));
		parame.add(new BasicNameValuePair("params", userIdLs));

		String result = HttpClientHelper.postResponse(url, parame);
		Message message = new Message();
		JSONObject obj = new JSONObject(result);
		String shareId = obj.getString("result");
		// A non-null result is taken as the new share id; a null result sends code 3 and saves
		// nothing locally.
		if (!obj.isNull("result")) {
			message.what = 4;
			// 保存到本地
			FriendCircleInfo friendCircle = new FriendCircleInfo();
			friendCircle.setShareId(shareId);
			friendCircle.setUserId(currentUser.getUserId());
			friendCircle.setNickName(currentUser.getNickName());
			friendCircle.setContent(content);
			// The creation time is the device clock in milliseconds, not a time returned by the
			// server.
			friendCircle.setCreateTime(String.valueOf(System.currentTimeMillis()));
			// A freshly published post starts with zero visits and zero likes.
			friendCircle.setVisitCount("0");
			friendCircle.setGreatCount("0");
			friendCircle.setFilePath(filePath);
			friendCircle.setCurrentUserPath(currentUser.getUserImagePath());
			friendCircle.setCallUserLs(null);
			dao.saveOrUpdate(friendCircle);

		} else {
			message.what = 3;

		}
		activity.handler.sendMessage(message);

	}

}
