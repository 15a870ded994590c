/*
 * Accepts a pending friend request and then reloads the local friend list. perform loads the
 * FriendApplyRecord for requestId and sends the requester's id and origin id with the current
 * user's credentials. On success, it marks the record "3" and saves it. It then fetches the whole
 * friend list, saves or updates each entry, and sends 11 to the handler.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveUserToFrendRunable extends BaseRunable {
	private String requestId;
	private BaseDao dao;
	
	public SaveUserToFrendRunable(BaseActivity activity, String requestId) {
		super(activity);
		this.requestId = requestId;
		dao = new BaseDaoImpl(activity);
	}
	
	@Override
	protected void perform() throws Exception {
		// The record must already exist locally, because its fields are read straight into the
		// URL.
		FriendApplyRecord far = (FriendApplyRecord) dao.load(FriendApplyRecord.class, requestId);
		UserInfo user = activity.getBaseActivityApplicationContext().getCurrentUser();
		String url = "http://mobile.example/wisdom/api/friends/saveUserToFrendAction.action?userId="
				+ user.getUserId()
				+ "&tokenKey="
				+ user.getTokenKey()
				+ "&params="
				+ far.getRequestUserId() + "&params=" + far.getOriginId();
		String resultStr = HttpClientHelper.getResponse(url.toString());
			
		JSONObject result = new JSONObject(resultStr);
		int resultCode = result.getInt("resultCode");
		// A resultCode of -1 sends -14, leaves the record unchanged, and skips the list refresh.
		if (resultCode == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			// The record is marked only after the server accepts, so a rejected request leaves it
			// as it was.
			far.setRequestIsRead("3");
			dao.saveOrUpdate(far);				
			String baseUrl = "/friends/queryUserListAction.action";
			resultStr = HttpClientHelper.getResponse("http://mobile.example/wisdom/api"
				+ baseUrl + "?method=queryUserListAction&userId="
				+ user.getUserId() + "&tokenKey="
				+ user.getTokenKey());
			JSONObject temObj = new JSONObject(resultStr);
			// getJSONArray throws when "result" is missing or not an array, ending perform before
			// any friend is stored.
			JSONArray jsonArrayLs = temObj.getJSONArray("result");

			// An empty list stores nothing and sends no 11. Every object needs all eleven keys,
			// because getString throws on a missing one and stops the loop partway, leaving
			// earlier entries saved.
			if (jsonArrayLs.length() >= 1) {
				for (int i = 0; i < jsonArrayLs.length(); i++) {				
					JSONObject temp = (JSONObject) jsonArrayLs.get(i);	
					GoodFriendInfo goodFriendinfo = new GoodFriendInfo();
					// The JSON key "absPath" is stored through setAdsPath.
					goodFriendinfo.setAdsPath(temp.getString("absPath"));
					goodFriendinfo.setBelongCity(temp.getString("cityName"));
					goodFriendinfo.setBirthday(temp.getString("birthday"));
					goodFriendinfo.setGender(temp.getString("gender"));
					goodFriendinfo.setNickName(temp.getString("nickName"));
					goodFriendinfo.setNoteName(temp.getString("noteName"));
					goodFriendinfo.setPinYin(temp.getString("pinYin"));
					goodFriendinfo.setOrigin(temp.getString("origin"));
					goodFriendinfo.setSign(temp.getString("sign"));	
					goodFriendinfo.setUserId(temp.getString("userId"));
					goodFriendinfo.setUserMood(temp.getString("userMood"));
					dao.saveOrUpdate(goodFriendinfo);
				}						
				activity.handler.sendEmptyMessage(11);
			}
		}		
	}
}
