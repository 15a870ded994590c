/*
 * Handles socket broadcasts. On connect it announces the stored user as online. On receive it
 * treats JSON whose methodName is empty as a chat message: a voice attachment (type "2") is
 * downloaded first on an AsyncTask, and any other message goes straight to getData. getData
 * decodes and stores the message, acknowledges it with ChatSecConfirm and updates or creates the
 * chat-list entry, adding a friend or room row when one is missing. It then broadcasts "acvtion"
 * and posts what 20 to the chat detail activity. clientSocketContext and userInfo are filled
 * lazily and shared by these paths.
 */
package com.torderex.mobile.happyvalley.sh.framework;

import Decoder.BASE64Decoder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.foundation.socket.receive.BaseReceiveMsgBroadcast;
import com.torderex.mobile.happyvalley.sh.activity.chat.ShowChatDetailActivity;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.IOException;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 消息通知对象
 */
public class OctReceiver extends BaseReceiveMsgBroadcast {

	private ClientSocketContext clientSocketContext;
	
	/**
	 * Taken from ApplicationContext when the receiver is built and may be null; getData then falls
	 * back to the first stored UserInfo row.
	 */
	private UserInfo userInfo =ApplicationContext.getInstance().getCurrentUser();
	
	@Override
	public void connected(Context context, Intent intent)
			throws GenericException {
		BaseDao dao = new BaseDaoImpl(context);
		clientSocketContext = ClientSocketContext.getCurrentInstance();
		// The first stored UserInfo row is taken as the user to announce.
		UserInfo userInfoinfo = (UserInfo) dao.queryEnittyByWhere(UserInfo.class, null, null).get(0);
		if(userInfoinfo!=null){
			String userId = userInfoinfo.getUserId();
		    // senderId is put in without quotes; user id 42 gives
		    // {"methodName":"OnlineUserInfo","senderId":42}.
		    String jsonString= "{\"methodName\":\"OnlineUserInfo\",\"senderId\":"+userId +"}";
			Log.d("com.torderex.mobile.happyvalley.sh.octRectiver", jsonString.getBytes().length+" content:"+jsonString);
			clientSocketContext.sendMessage(jsonString);
		}
	}

	@Override
	public void disConnected(Context context, Intent intent)
			throws GenericException {
	}

	@Override
	public void receiveMsg(Context context, Intent intent)
			throws GenericException {	
		// The extra "parame_result" carries the raw JSON text of the pushed message.
		String resultString = intent.getStringExtra("parame_result");
		// Looked up before parsing so it can be handed to getData; it is null when no
		// ShowChatDetailActivity is registered, and the handler notice is then skipped.
		BaseActivity activity=ApplicationContext.getInstance().getActivity(ShowChatDetailActivity.class);
		Log.e("receiveMsg",resultString);
		try {
			ChatInfo chatInfo = new ChatInfo();
			JSONObject jsonResultString = new JSONObject(resultString);
			String methodName=jsonResultString.getString("methodName");
			// Only messages with an empty methodName are handled as chat pushes; any other
			// methodName is ignored.
			if("".equals(methodName)){
				chatInfo.setChatQueId(jsonResultString.getInt("chatQueId")+"");	
				JSONObject json =  jsonResultString.getJSONObject("result");
				chatInfo.setAttachmentPath(json.getString("attachmentPath"));
				chatInfo.setAttachmentType(json.getString("attachmentType"));
				if("2".equals(chatInfo.getAttachmentType()))
				{
					// Type "2" shows as "(语音)" in the list; its file is downloaded off the calling
					// thread before getData runs, while other types run here on the calling
					// thread.
					new getDataTask(context,chatInfo,json,activity).execute();
				}else{
					getData(context, chatInfo, json, activity);
				}
			}
		} catch (JSONException e1) {
			// Malformed or incomplete JSON is printed and the message is dropped. A
			// GenericException from getData propagates to the caller.
			e1.printStackTrace();
		}

	}
	
	private void getData(Context context,ChatInfo chatInfo,JSONObject json,BaseActivity activity) throws JSONException, GenericException{
		BaseDao dao = new BaseDaoImpl(context);
		// The raw text is set first, so it stays as the content if Base64 decoding throws an
		// IOException.
		chatInfo.setContent(json.getString("chatContent"));
	
		BASE64Decoder decoder = new BASE64Decoder();
		try {
			byte[] bytes = decoder.decodeBuffer(json
					.getString("chatContent"));
			// The decoded bytes are turned into text with the platform default charset.
			chatInfo.setContent(new String(bytes));
			LOG.v("com.torderex.mobile.BASE64Decoder",
					"BASE64Decoder: " + chatInfo.getContent());
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		
		Log.v("com.torderex.mobile.showchatgetmsg", "showgetmsg:"+ chatInfo.getContent());
		chatInfo.setChatId(json.getInt("chatId") + "");
		// A 10-digit value such as 1234567890 becomes 1234567890000, a 13-digit millisecond value;
		// any other length is kept as sent.
		String createTime="";
            //判断长度 当时间是秒的时候在后面追加 000  
			if (json.getString("sendTime").length() == 10) {
				createTime = json.getString("sendTime") + "000";
			} else {
				createTime = json.getString("sendTime");
			}
		chatInfo.setCreateTime(createTime);
		chatInfo.setLocationX(json.getString("geographyX"));
		chatInfo.setLocationY(json.getString("geographyY"));
		// Used only if a friend row has to be created for the sender below.
		String pinyinSender = json.getString("pinyinSender");
		chatInfo.setReceiverId(json.getString("receiverId"));
		chatInfo.setReceiverName(json.getString("receiverName"));
		chatInfo.setRoomId(json.getString("roomId"));
		// "f" marks the message as unread; the chat-list entry gets the same flag further down.
		chatInfo.setRead("f");
		chatInfo.setSenderId(json.getString("senderId"));
		chatInfo.setSenderName(json.getString("senderName"));
		// The head path comes from the sender's friend row; a sender not yet stored has none.
		GoodFriendInfo sender = (GoodFriendInfo) dao.load(GoodFriendInfo.class, json.getString("senderId"));
		chatInfo.setUserHeadPath(sender == null ? null : sender.getAdsPath());
		dao.saveOrUpdate(chatInfo);
		//确认信息
		if (json.getString("chatId") != null
				&& !json.getString("chatId").equals("")) {
			// This falls back to the first stored UserInfo row when no current user was available
			// at construction.
			if(userInfo==null){
				userInfo=(UserInfo) dao.queryEnittyByWhere(UserInfo.class,null,null).get(0);
			}
			 // With chatQueId 7 and user 42 this gives {"apiChatRecordVO":{"chatQueId" :
			 // "7"},"methodName" : "ChatSecConfirm","senderId":42,"chatQueId" : "7"}; the queue id
			 // is quoted in both places and senderId is not.
			 String jsonstring = "{"+
					"\"apiChatRecordVO\":{\"chatQueId\" : \""
					+chatInfo.getChatQueId()
					+ "\"},"+
					"\"methodName\" : \"ChatSecConfirm\",\"senderId\":" 
					+ userInfo.getUserId()+ ",\"chatQueId\" : \""
					+ chatInfo.getChatQueId() + "\""+ "}";

			
			// The field is otherwise only set in connected, so a message arriving on an instance
			// that never saw connect fetches the socket context here.
			if (clientSocketContext == null) {
				clientSocketContext = ClientSocketContext.getCurrentInstance();
			}
			clientSocketContext.sendMessage(jsonstring);
		}
		
		//聊天集合
		String objectId = null, objectType = null;
		// Room "0" means a one-to-one chat keyed by sender, and any other room is a group keyed by
		// room id: sender 42 in room 0 gives "1_42", and room 9 gives "2_9".
		if(json.getString("roomId").equals("0")){
			objectType = "1";
			objectId = json.getString("senderId");
		}else{
			objectType = "2";
			objectId = json.getString("roomId");
		}
		
		String chatListId = objectType + "_" + objectId;
		// If the entry already exists it is kept as it is, and only the last message, the time and
		// the read flag change below.
		ChatListInfo chatListInfo = (ChatListInfo) dao.load(ChatListInfo.class, chatListId);
		
		//数据集合中没有则新增聊天列表缓存
		String objectName = null;
		if(chatListInfo == null){
			chatListInfo = new ChatListInfo();
			if("1".equals(objectType)){
				// A sender with no friend row is stored from the message's own name, head path and
				// pinyin, so the list entry has a name and a picture.
				GoodFriendInfo friendInfo = (GoodFriendInfo) dao.load(GoodFriendInfo.class, objectId);
				if(friendInfo == null){
					friendInfo = new GoodFriendInfo();
					friendInfo.setUserId(objectId);
					friendInfo.setNickName(chatInfo.getSenderName());
					friendInfo.setAdsPath(chatInfo.getUserHeadPath());
					friendInfo.setPinYin(pinyinSender);
					dao.save(friendInfo);
				}
				// The note name is used when it is set and not empty; otherwise the nickname is
				// used.
				objectName = friendInfo.getNoteName();
				if(objectName == null || objectName.length() < 1){
					objectName = friendInfo.getNickName();
				}
				chatListInfo.setPhotoPath1(friendInfo.getAdsPath());
			}else{
				// A group entry takes its picture from the sender of the message that created it.
				chatListInfo.setPhotoPath1(chatInfo.getUserHeadPath());
				ChatRoomInfo chatRoomInfo = (ChatRoomInfo) dao.load(ChatRoomInfo.class, objectId);
				if(chatRoomInfo == null){
					chatRoomInfo = new ChatRoomInfo();
					chatRoomInfo.setRoomId(objectId);
					// A room not yet stored gets a fixed default name.
					chatRoomInfo.setRoomName("多人聊天");
					dao.save(chatRoomInfo);
				}
				objectName = chatRoomInfo.getRoomName();
			}
			
			chatListInfo.setChatListId(objectType + "_" + objectId);
			chatListInfo.setObjectId(objectId);
			chatListInfo.setObjectType(objectType);
			chatListInfo.setObjectName(objectName);
		}
		
		// The two checks below override this: type "2" shows "(语音)", type "3" shows "(图片)", and
		// any other type keeps the decoded text.
		chatListInfo.setLastMessage(chatInfo.getContent());
		
		if("2".equals(chatInfo.getAttachmentType()))
			chatListInfo.setLastMessage("(语音)");
		
		if("3".equals(chatInfo.getAttachmentType()))
			chatListInfo.setLastMessage("(图片)");
		
		// The local time of receipt, not the sender's sendTime.
		chatListInfo.setLastUpdateTime(String.valueOf(System.currentTimeMillis()));
		chatListInfo.setIsread("f");
		
		dao.saveOrUpdate(chatListInfo);
		
		// Only receivers registered for the exact action string "acvtion" are told that the chat
		// list changed.
		Intent intent = new Intent("acvtion");
		context.sendBroadcast(intent);
		
		//通知聊天界面有新消息更新
		Message msg = new Message();
		// obj carries the chat kind, "1" or "2", with code 20; Handler.sendMessage also works from
		// the background task and delivers the message on the handler's thread.
		msg.obj = objectType;
		msg.what = 20;
		if(activity!=null){
			activity.handler.sendMessage(msg);
		}	
	
	}
	
	/**
	 * 异步下载语音附件后处理消息
	 */
	private class getDataTask extends AsyncTask<Integer, Void, Void> {

		private Context context; 
		
		private ChatInfo chatInfo;
		
		private JSONObject json;
		
		private BaseActivity activity;

		/**
		 * Holds what receiveMsg parsed, so the download can run off the calling thread and the
		 * message can then be finished through getData.
		 */
		public getDataTask(Context context,ChatInfo chatInfo, JSONObject json,BaseActivity activity) {
			this.context=context;
			this.chatInfo = chatInfo;
			this.json=json;
			this.activity=activity;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// This local activity hides the field and is looked up again; it supplies the
				// storage directory and is the one getData notifies.
				BaseActivity activity=ApplicationContext.getInstance().getActivity(ShowChatDetailActivity.class);
				String xunFeiPath = ToolsUtils.getStorageDirectory(activity);
				xunFeiPath = xunFeiPath+"record/";
				// The file goes to the storage directory plus "record/", fetched from a fixed host
				// prefix followed by "/fileattach/" and the server's attachment path.
				String filePath=HttpClientHelper.downloadFile(activity, xunFeiPath, "http://files.example/app" + "/fileattach/" + chatInfo.getAttachmentPath());
				// The server path is replaced by the local file path before the message is stored.
				chatInfo.setAttachmentPath(filePath);
				OctReceiver.this.getData(context, chatInfo, json, activity);
			} catch (RequestTimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (GenericException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		
		}
	}	
}
