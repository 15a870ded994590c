/*
 * Asks the server to add the chosen friends to an existing chat room, then reports the outcome to
 * the activity's handler. perform() reads the current user's id and token, joins the friend ids
 * from the map keys into one string, and posts them with the room id. It parses the JSON reply and
 * sends exactly one message: -14 when resultCode is -1, otherwise a message whose what code
 * depends on the result field. No local data is written here.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddFriendToChatRoomRunable extends BaseRunable{
	private BaseDao dao;
	private Map<String,GoodFriendInfo> goodFriendsMap;
	private String roomID;

	public AddFriendToChatRoomRunable(BaseActivity activity,Map<String,GoodFriendInfo> goodFriendsMap,String roomID) {
		super(activity);
		this.dao=new BaseDaoImpl(activity);
		this.goodFriendsMap=goodFriendsMap;
		this.roomID=roomID;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser=activity.getBaseActivityApplicationContext().getCurrentUser();
		String baseUrl="/api/chatroom/updateRoomPeppleAction.action";
		String url="http://api.backend.example/app"+baseUrl;
		// Each map key is followed by a pipe, so keys a and b give "a|b|" (in the map's iteration
		// order, which the caller does not control).
		StringBuffer userId=new StringBuffer();
		List<String> photoSrcP=null;
		photoSrcP=new ArrayList<String>();
		for(String key:goodFriendsMap.keySet()){
			userId.append(key).append("|");
			photoSrcP.add(goodFriendsMap.get(key).getAdsPath());			
		}
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",currentUser.getUserId()));
		params.add(new BasicNameValuePair("tokenKey",currentUser.getTokenKey()));
		// Two values go out under the same name params, and their order matters: the room id
		// first, then the pipe-joined id list.
		params.add(new BasicNameValuePair("params",roomID));
		params.add(new BasicNameValuePair("params",userId.toString()));		
		String result=HttpClientHelper.postResponse(url, params);		
		JSONObject json=new JSONObject(result);
		// A resultCode of -1 sends an empty message with what -14; the result field is read only
		// in the other branch.
		if(json.getInt("resultCode")==-1)
		    activity.handler.sendEmptyMessage(-14);
		else{		
		String resultNo=json.getString("result");
		Message msg=new Message();
		// An empty, literal "null" or "[]" result sets what to 3; any other result leaves what at
		// its default 0.
		if("".equals(resultNo)||resultNo==null||"null".equals(resultNo)||"[]".equals(resultNo)){
			msg.what=3;
		}
		activity.handler.sendMessage(msg);		
		}
		
	}

	
	
	
}
