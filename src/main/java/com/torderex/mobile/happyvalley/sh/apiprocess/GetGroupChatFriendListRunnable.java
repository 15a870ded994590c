/*
 * Fetches the members of one chat room and hands them to the activity without writing to the local
 * store. The request carries userId and tokenKey, with roomId as params, and a resultCode of -1
 * sends -14 to the handler. Otherwise each entry becomes a GoodFriendInfo that holds only userId,
 * avatar path, nickname and note name. The whole list then goes to the handler as message 4.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupChatFriendListRunnable extends BaseRunable {

	private String userId;
	private String tokenKey;
	private String roomId;
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetGroupChatFriendListRunnable(BaseActivity activity, String userId,
			String tokenKey, String roomId) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.roomId = roomId;
	}

	@Override
	protected void perform() throws Exception {

		String baseUrl = "/chatroom/queryRoomUserAction.action";
		String url = "http://mobile.parkguide.example/ParkService/api" + baseUrl
				+ "?method=queryRoomUserAction&userId=" + userId + "&tokenKey="
				+ tokenKey + "&params=" + roomId;
		String resultStr = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(resultStr);
		int resultCode = jsonResult.getInt("resultCode");
		if (resultCode == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			Message msg = new Message();
			JSONArray jsonArrayLs = jsonResult.getJSONArray("result");

			// An empty result array sends nothing at all, so the activity gets no reply for a room
			// with no members.
			if (jsonArrayLs.length() >= 1) {
				List<GoodFriendInfo> afterLs = new ArrayList<GoodFriendInfo>();
				for (int i = 0; i < jsonArrayLs.length(); i++) {
					JSONObject temp = (JSONObject) jsonArrayLs.get(i);
					GoodFriendInfo goodFriendinfo = new GoodFriendInfo();
					goodFriendinfo.setUserId(temp.getString("userId"));
					goodFriendinfo.setAdsPath(temp.getString("absPath"));
					goodFriendinfo.setNickName(temp.getString("nickName"));
					goodFriendinfo.setNoteName(temp.getString("noteName"));
					afterLs.add(goodFriendinfo);
				}
				if(jsonArrayLs.length() > 0){
					msg.what = 4;
					// The list travels by reference in msg.obj and is sent only after the loop has
					// filled it.
					msg.obj = afterLs;
					activity.handler.sendMessage(msg);
				}
			}
		}
	}
}
