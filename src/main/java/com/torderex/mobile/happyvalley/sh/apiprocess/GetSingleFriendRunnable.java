/*
 * Fetches one user's profile by id and posts it to the activity's handler in two messages. The
 * caller's userId and tokenKey go in the query string, and the requested id goes in params. The
 * profile fields go out first as a GoodFriendInfo under what 9. The photoList entries follow as a
 * list of strings under what 10, so the handler receives them in that order.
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

public class GetSingleFriendRunnable extends BaseRunable{
	private String userId;
	private String tokenKey;
	private String buserId;
	private BaseDao dao = new BaseDaoImpl(activity);
	public GetSingleFriendRunnable(BaseActivity activity,String userId,String tokenKey,String buserId) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.buserId = buserId;
	}
	
	@Override
	protected void perform() throws Exception {
		String baseUrl = "/api/user/querySingleUserAction.action";
		String url = "http://mobile.service.example/OctWisdom" + baseUrl + "?userId="+userId+"&tokenKey="+tokenKey+"&params="+buserId;
		 
		String result = HttpClientHelper.getResponse(url);
		
		JSONObject o = new JSONObject(result);
		
		JSONObject temp = o.getJSONObject("result");
				
		GoodFriendInfo goodFriendinfo = new GoodFriendInfo();
		
		goodFriendinfo.setAdsPath(temp.getString("absPath"));
		goodFriendinfo.setBelongCity(temp.getString("cityName"));
		goodFriendinfo.setGender(temp.getString("gender"));
		goodFriendinfo.setBirthday(temp.getString("userName"));
		goodFriendinfo.setNickName(temp.getString("nickName"));
		goodFriendinfo.setNoteName(temp.getString("noteName"));
		goodFriendinfo.setUserMood(temp.getString("userMood"));
		
		Message friendMsg = new Message();
		friendMsg.obj = goodFriendinfo;
		friendMsg.what = 9;
		// The profile is posted before photoList is read, so a response without photoList still
		// delivers what 9; getJSONArray then throws before what 10 is sent.
		activity.handler.sendMessage(friendMsg);
		JSONArray photolist = temp.getJSONArray("photoList");
		if (photolist != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < photolist.length(); i++) {
				// Each photo entry is cast to String, so every element must be a JSON string; any
				// other type throws ClassCastException.
				list.add((String) photolist.get(i));
			}
			
			Message msg = new Message();
			msg.obj = list;
			msg.what = 10;
			
			activity.handler.sendMessage(msg);
		}
	}

}
