/*
 * Creates a multi-user chat room on the server for the chosen friends and mirrors it in the local
 * store. perform() posts the current user's credentials and the pipe-joined friend ids, then reads
 * the room id from the JSON reply. On success it saves a ChatRoomInfo and a matching ChatListInfo
 * entry, using up to four friend avatars for the list entry's photos, and sends what 1 with the
 * room id. A room id of "-1" sends what 2 with the parsed JSON, and a resultCode of -1 sends an
 * empty message with what -14.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatRoomInfo;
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

public class CreateChatRoomRunable extends BaseRunable{
	private BaseDao dao;
	private Map<String,GoodFriendInfo> goodFriendsMap;

	public CreateChatRoomRunable(BaseActivity activity,Map<String,GoodFriendInfo> goodFriendsMap) {
		super(activity);
		this.dao=new BaseDaoImpl(activity);
		this.goodFriendsMap=goodFriendsMap;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser=activity.getBaseActivityApplicationContext().getCurrentUser();
		String baseUrl="/api/chatroom/createChatRoomAction.action";
		String url="http://api.backend.example/app"+baseUrl;
		// Keys a and b give "a|b|"; the avatar list is filled in the same iteration order, so
		// photo slots follow the id order.
		StringBuffer userId=new StringBuffer();
		List<String> photoSrcP=null;//好友的头像路径
		photoSrcP=new ArrayList<String>();
		for(String key:goodFriendsMap.keySet()){
			userId.append(key).append("|");
			photoSrcP.add(goodFriendsMap.get(key).getAdsPath());			
		}
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",currentUser.getUserId()));
		params.add(new BasicNameValuePair("tokenKey",currentUser.getTokenKey()));
		params.add(new BasicNameValuePair("params",userId.toString()));
		// The second params value is sent as an empty string; the server receives the id list
		// first, then this blank.
		params.add(new BasicNameValuePair("params","")); 
		String result=HttpClientHelper.postResponse(url, params);
		JSONObject json=new JSONObject(result);
		if(json.getInt("resultCode")==-1)
		    activity.handler.sendEmptyMessage(-14);
		else{
		String roomId=json.getString("result");	
		
		// Only a room id of exactly "-1" is treated as failure; any other string, including an
		// empty one, is saved as a new room.
		if(!"-1".equals(roomId)){
			//创建聊天室对象
		    ChatRoomInfo chatRoomInfo=new ChatRoomInfo();
		    chatRoomInfo.setRoomId(roomId);
		    chatRoomInfo.setRoomName("多人聊天");
		    dao.save(chatRoomInfo);
		    //创建chatListInfo对象
		    ChatListInfo chatListInfo=new ChatListInfo();
	        // The list id is the object type "2" joined to the room id, so room 57 becomes "2_57";
	        // one-to-one chats use the prefix "1_" instead (see DeleteFriendRunable).
	        chatListInfo.setChatListId("2_"+chatRoomInfo.getRoomId());
	        chatListInfo.setObjectId(chatRoomInfo.getRoomId());
	        chatListInfo.setObjectType("2");
		    chatListInfo.setObjectName(chatRoomInfo.getRoomName());
	        // The first four avatars fill the photo slots in order: three friends fill slots 1 to
	        // 3, and with a single friend no slot is set.
	        if(photoSrcP.size()>=4){
				chatListInfo.setPhotoPath1(photoSrcP.get(0));
				chatListInfo.setPhotoPath2(photoSrcP.get(1));
				chatListInfo.setPhotoPath3(photoSrcP.get(2));
				chatListInfo.setPhotoPath4(photoSrcP.get(3));
			}else if(photoSrcP.size()>=3){
				chatListInfo.setPhotoPath1(photoSrcP.get(0));
				chatListInfo.setPhotoPath2(photoSrcP.get(1));
				chatListInfo.setPhotoPath3(photoSrcP.get(2));			
			}else if(photoSrcP.size()>=2){
				chatListInfo.setPhotoPath1(photoSrcP.get(0));
				chatListInfo.setPhotoPath2(photoSrcP.get(1));
			}
	        dao.save(chatListInfo);
		//发送消息给handler
	        Message msg=new Message();
		msg.what=1;
		msg.obj=roomId;		
		activity.handler.sendMessage(msg);
	}else{
		Message msg=new Message();
		// On failure the whole parsed JSON object is handed to the handler, not just the result
		// string.
		msg.what=2;
		msg.obj=json;
		activity.handler.sendMessage(msg);
	}
	}
	}

	
	
	
}
