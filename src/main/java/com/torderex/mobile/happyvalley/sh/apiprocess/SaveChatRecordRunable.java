/*
 * Sends one chat message to the server on a worker task, then stores it locally and reports the
 * outcome to the activity's handler. perform builds the form from the current user and the
 * ChatInfo given to the constructor. When the attachment type is not "1", it uploads the file
 * first; otherwise it sends the text and coordinates. When the server returns a chat id, the same
 * ChatInfo is filled in and saved, and the conversation's list entry keyed objectType + "_" +
 * objectId is created or refreshed. The handler gets -14, 2, or 1 with the saved ChatInfo as obj.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SaveChatRecordRunable extends BaseRunable {
	private ChatInfo chatInfo;
	private BaseDao dao;
	private String objectId;
	private String objectType;
	/**
	 * Stored on the saved record as its decimal string, so the local record keeps the caller's
	 * time rather than any time from the server.
	 */
	private Long createTime;
	public SaveChatRecordRunable(BaseActivity activity,ChatInfo chatInfo,String objectType,String objectId,Long createTime) {
		super(activity);
		this.chatInfo  = chatInfo;
		this.objectId = objectId;
		this.objectType = objectType;
		this.createTime = createTime;
		// Used only after the server accepts the message, to save the chat record and the list
		// entry.
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		// The current user supplies both the credentials for the request and the sender fields
		// written onto the record on success.
		UserInfo user = activity.getBaseActivityApplicationContext().getCurrentUser(); 
		String url = "http://mobile.example/wisdom/api/chat/saveChatRecordAction.action";
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", user.getUserId()));
		parame.add(new BasicNameValuePair("tokenKey", user.getTokenKey()));

		// Exactly one of roomId or receiverId is sent: a room id of "0" switches to the receiver.
		// getRoomId must not return null, since equals is called on it.
		if (!chatInfo.getRoomId().equals("0")) {
			parame.add(new BasicNameValuePair("roomId", chatInfo.getRoomId()));
		} else {
			parame.add(new BasicNameValuePair("receiverId", chatInfo
					.getReceiverId()));
		}
		parame.add(new BasicNameValuePair("attachmentType", chatInfo
				.getAttachmentType()));
		// Read before the upload so the same device path can be written back onto the record at
		// the save step.
		String localFile = chatInfo.getAttachmentPath();
		// Any type other than "1" is treated as a file. It is uploaded to the upload action, and
		// the "result" string from that response is posted as attachmentPath. When uploadFile
		// returns null, no attachmentPath field is added and the post still goes ahead.
		if (!"1".equals(chatInfo.getAttachmentType())) {
			String baseUrl = "http://mobile.example/wisdom/api/ApiUploadFileAction.action";
			File file = new File(localFile);
			String result = HttpClientHelper.uploadFile(file, baseUrl);
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				String resString = jsonObject.getString("result");
				parame.add(new BasicNameValuePair("attachmentPath", resString));				
			}
		} else {
			// Type "1" sends the text and the two coordinates and uploads nothing.
			parame.add(new BasicNameValuePair("chatContent", chatInfo.getContent()));
			parame.add(new BasicNameValuePair("geographyX", chatInfo.getLocationX()));
			parame.add(new BasicNameValuePair("geographyY", chatInfo.getLocationY()));			
		}
		String resultStr = null;
		resultStr = HttpClientHelper.postResponse(url ,parame);		
		JSONObject jsonResult = new JSONObject(resultStr);
		int resultCode = jsonResult.getInt("resultCode");
		
		// A resultCode of -1 sends -14 and stores nothing locally.
		if (resultCode == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			String chatId = jsonResult.getString("result");
			// A returned id of "-1" sends 2 and stores nothing locally.
			if ("-1".equals(chatId)) {
				activity.handler.sendEmptyMessage(2);
			} else {
				// Sender name, id and head image come from the current user, and the server's id
				// becomes the chatId before the record is saved.
				chatInfo.setAttachmentPath(localFile);
				chatInfo.setSenderId(user.getUserId());
				chatInfo.setSenderName(user.getNickName());
				chatInfo.setChatId(chatId);
				chatInfo.setCreateTime(""+createTime);				
				chatInfo.setUserHeadPath(user.getUserImagePath());
				dao.save(chatInfo);				
	
				//save the chatlist
				ChatListInfo chatListInfo = (ChatListInfo) dao.load(ChatListInfo.class, objectType + "_" + objectId);
				// The key joins type and id, for example "1_42". Only a missing entry gets a new
				// name and photo. An existing entry keeps them, and only its last message and time
				// change.
				if (chatListInfo == null) {
					chatListInfo = new ChatListInfo();
					String objectName;
					// Type "1" loads the GoodFriendInfo for objectId and prefers its note name,
					// falling back to the nickname when that is null or empty. Any other type
					// loads the ChatRoomInfo and uses its room name. Both loads expect the row to
					// exist.
					if ("1".equals(objectType)) {
						GoodFriendInfo gsi = (GoodFriendInfo) dao.load(GoodFriendInfo.class, objectId);
						objectName = gsi.getNoteName();
						if (objectName == null || objectName.length() < 1) {
							objectName = gsi.getNickName();
						}
						chatListInfo.setPhotoPath1(gsi.getAdsPath());
				 	} else {
						ChatRoomInfo cri = (ChatRoomInfo)dao.load(ChatRoomInfo.class, objectId);
						objectName = cri.getRoomName();
				 	}

					chatListInfo.setChatListId(objectType + "_" + objectId);
					chatListInfo.setObjectId(objectId);
					chatListInfo.setObjectType(objectType);
					chatListInfo.setObjectName(objectName);
				} 

				// The preview is the message content, except that type "2" replaces it with a
				// fixed label. The update time is the current clock, not createTime.
				chatListInfo.setLastMessage(chatInfo.getContent());
				if ("2".equals(chatInfo.getAttachmentType())) {
					chatListInfo.setLastMessage("(语音)");
				}
				chatListInfo.setLastUpdateTime("" +System.currentTimeMillis());
				dao.saveOrUpdate(chatListInfo);
				
				// what 1 carries the saved ChatInfo so the handler can display it.
				Message msg = new Message();
				msg.obj = chatInfo;
				msg.what = 1;
				activity.handler.sendMessage(msg);
			}
		}
	}
}
