/*
 * Removes a friend on the server and, if that succeeds, clears the friend's local traces.
 * perform() posts the current user's credentials with the friend's id and checks the errorMessage
 * field of the JSON reply. When it is the literal "null", it deletes the GoodFriendInfo row, the
 * one-to-one chat list entry and every private message exchanged with that friend, then sends what
 * 2. Any other errorMessage sends what 5 and leaves local data untouched.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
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

public class DeleteFriendRunable extends BaseRunable{
	/**
	 * Holds the same activity that is passed to the base constructor; perform() reads the handler
	 * and the current user through this field.
	 */
	private BaseActivity activity;
	private BaseDao dao;
	private String userId;
	public DeleteFriendRunable(BaseActivity activity,String userId) {
		super(activity);
		this.activity=activity;
		this.userId=userId;
		this.dao=new BaseDaoImpl(activity);
	    
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser=activity.getBaseActivityApplicationContext().getCurrentUser();
		Message msg=new Message();
		String baseUrl="/api/friends/deleteFriendAction.action";
		String url="http://api.backend.example/app"+baseUrl;
		List<NameValuePair> parame=new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", currentUser.getUserId()));
		parame.add(new BasicNameValuePair("tokenKey", currentUser.getTokenKey()));
		parame.add(new BasicNameValuePair("params", userId));
		String result=HttpClientHelper.postResponse(url, parame);
		JSONObject json=new JSONObject(result);
		String results=json.getString("errorMessage");
		// Success is signalled by the text "null" in errorMessage, not by a missing field;
		// getString throws if the field is absent.
		if(results.equals("null")){
			dao.delete(GoodFriendInfo.class, userId);
			// One-to-one chat list entries use the id "1_" plus the friend id, so friend 42 maps
			// to "1_42".
			dao.delete(ChatListInfo.class, "1_"+userId);
			// Matches messages the friend sent or received whose roomId is SQL null, the text
			// "null", or empty, so chat-room messages involving this friend are kept.
			List<ChatInfo> list=dao.queryEnittyByWhere(ChatInfo.class, "(senderId=? or receiverId=?) and (roomId is null or roomId=? or roomId=?)", new String[]{userId,userId,"null",""});
			if(list!=null)
				for(ChatInfo chatInfo:list)
					dao.delete(ChatInfo.class, chatInfo.getChatId());
			msg.what=2;
			
		}else{
			msg.what=5;
		}
		activity.handler.sendMessage(msg);
	}
}
