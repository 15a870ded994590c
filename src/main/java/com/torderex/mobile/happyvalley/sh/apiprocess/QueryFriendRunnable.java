/*
 * Searches the server for users by a key and reports to the activity's handler. It sends message 1
 * with a list of QueryFriendInfo when there are matches, 2 when the result array is empty, and -14
 * when resultCode is -1. Exceptions from the request or JSON parsing pass out of perform to the
 * BaseRunable framework.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.QueryFriendInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 按昵称或账号查找用户
 */
public class QueryFriendRunnable extends BaseRunable {

	private String userId;
	private String tokenKey;
	private String searchKey;

	public QueryFriendRunnable(BaseActivity activity, String userId,
			String tokenKey, String searchKey) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.searchKey = searchKey;
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://mobile.parkguide.example/ParkService/api/user/queryUserByKeyAction.action"
				+ "?userId=" + userId + "&tokenKey=" + tokenKey
				+ "&params=" + URLEncoder.encode(searchKey, "UTF-8");
		String resultStr = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(resultStr);
		// Any other code falls through to read "result", which must then be a JSON array.
		if (jsonResult.getInt("resultCode") == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			JSONArray jsonArray = jsonResult.getJSONArray("result");
			if (jsonArray.length() >= 1) {
				List<QueryFriendInfo> resultLs = new ArrayList<QueryFriendInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					QueryFriendInfo info = new QueryFriendInfo();
					info.setUserId(obj.getString("userId"));
					info.setNickName(obj.getString("nickName"));
					info.setFilePath(obj.getString("filePath"));
					// userMood may be JSON null and then becomes an empty string. The other fields
					// are required: a missing one throws JSONException, and no message is sent for
					// the search.
					info.setUserMood(obj.isNull("userMood") ? "" : obj.getString("userMood"));
					info.setIsFriend(obj.getString("isFriend"));
					resultLs.add(info);
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = resultLs;
				activity.handler.sendMessage(msg);
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		}
	}
}
