/*
 * Fetches the current friend list for one user and makes the local store match it. perform sends
 * userId and tokenKey with the request, and a resultCode of -1 sends -14 to the activity's handler
 * and stops there. Otherwise every returned friend is saved or updated. Each friend stored before
 * the call whose userId is absent from the reply is then deleted, along with its chat-list entry
 * and its room-less chats. The handler gets 0 afterwards only when the activity is a
 * ShowFriendsListActivity.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.activity.ShowFriendsListActivity;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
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

public class GetGoodFriendListRunnable extends BaseRunable {

	private String userId;
	private String tokenKey;
	/**
	 * Field initializers run after super(activity) returns, so the dao is built with whatever
	 * activity the base constructor stored.
	 */
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetGoodFriendListRunnable(BaseActivity activity, String userId,
			String tokenKey) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
	}

	@Override
	protected void perform() throws Exception {

		String baseUrl = "/friends/queryUserListAction.action";
		String url = "http://mobile.parkguide.example/ParkService/api" + baseUrl
				+ "?method=queryUserListAction&userId=" + userId + "&tokenKey="
				+ tokenKey;
		String resultStr = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(resultStr);
		// Any code other than -1 is taken as success; a reply without resultCode makes getInt
		// throw, and perform ends before any change to the store.
		int resultCode = jsonResult.getInt("resultCode");
		if (resultCode == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			JSONArray jsonArrayLs = jsonResult.getJSONArray("result");

			// An empty list is taken too, so that every stored friend is dropped below.
			{
				// Read before the loop saves anything, so this snapshot holds only the old rows
				// and the comparison below sees exactly what the reply left out.
				List<GoodFriendInfo> beforeLs = dao
						.queryEntityLs(GoodFriendInfo.class);
				List<GoodFriendInfo> afterLs = new ArrayList<GoodFriendInfo>();
				for (int i = 0; i < jsonArrayLs.length(); i++) {
					JSONObject temp = (JSONObject) jsonArrayLs.get(i);
					GoodFriendInfo goodFriendinfo = new GoodFriendInfo();
					// Every key is required: a missing one throws JSONException, which keeps the
					// friends saved so far and skips the deletion pass.
					goodFriendinfo.setUserId(temp.getString("userId"));
					goodFriendinfo.setAdsPath(temp.getString("absPath"));
					goodFriendinfo.setBelongCity(temp.getString("cityName"));
					goodFriendinfo.setBirthday(temp.getString("birthday"));
					goodFriendinfo.setGender(temp.getString("gender"));
					goodFriendinfo.setNickName(temp.getString("nickName"));
					goodFriendinfo.setNoteName(temp.getString("noteName"));
					goodFriendinfo.setPinYin(temp.getString("pinYin"));
					goodFriendinfo.setOrigin(temp.getString("origin"));
					goodFriendinfo.setSign(temp.getString("sign"));
					goodFriendinfo.setUserMood(temp.getString("userMood"));
					dao.saveOrUpdate(goodFriendinfo);
					afterLs.add(goodFriendinfo);
				}
				// Drop locally stored friends (and their chats) the server no longer returns
				if (beforeLs != null && beforeLs.size() > 0) {
					for (int i = 0; i < beforeLs.size(); i++) {
						GoodFriendInfo beforeInfo = beforeLs.get(i);
						boolean hasExists = false;
						// Linear search by userId. Example: with A, B and C stored and B, D in the
						// reply, D is saved, B is updated, and A and C are deleted.
						for (int x = 0; x < afterLs.size(); x++) {
							GoodFriendInfo afterInfo = afterLs.get(x);
							if (beforeInfo.getUserId().equals(
									afterInfo.getUserId())) {
								hasExists = true;
								break;
							}
						}
						if (!hasExists) {
							dao.delete(GoodFriendInfo.class, beforeInfo.getUserId());
							// The chat-list row is keyed by "1_" followed by the friend's userId.
							dao.delete(ChatListInfo.class, "1_"+beforeInfo.getUserId());
							// Matches messages the friend sent or received whose roomId is SQL
							// null, the text "null" or empty, so chats tied to a room are kept.
							List<ChatInfo> chatInfoLs = dao.queryEnittyByWhere(ChatInfo.class, "(senderId=? or receiverId=?) and (roomId is null or roomId=? or roomId=?)", new String[]{beforeInfo.getUserId(), beforeInfo.getUserId(), "null", ""});
							if(chatInfoLs != null){
								for (ChatInfo chatInfo : chatInfoLs) {
									dao.delete(ChatInfo.class, chatInfo.getChatId());
								}
							}
						}
					}
				}
				if (activity instanceof ShowFriendsListActivity) {
					activity.handler.sendEmptyMessage(0);
				}
			}
		}
	}
}
