/*
 * Shows one conversation and sends text, recorded voice and picked or captured pictures into it.
 * The conversation is either with a single friend (objectType "1", loaded as GoodFriendInfo) or a
 * chat room (objectType "2", loaded as ChatRoomInfo). onCreate loads the stored ChatInfo rows,
 * marks them read and hands them to ChatDetailListAdapter; later rows arrive through the Showly
 * receiver or through handler message 20, which re-queries rows whose numeric chatId is above
 * ChatId1. A send saves the row locally first. Attachments are then uploaded by upfileTask, and
 * sendnews updates the ChatListInfo summary before sendsocket writes a JSON request to the shared
 * ClientSocketContext. Results return through the handler: 1 appends the sent row, 2 shows a
 * failure toast, 3 plays a clip and 6 opens an image preview.
 */
package com.torderex.mobile.happyvalley.sh.activity.chat;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.ImagePreviewActivity;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.BrowAdapter;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ChatDetailListAdapter;
import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ChatInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.OctReceiver;
import com.torderex.mobile.happyvalley.sh.framework.RequestTimeoutException;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowChatDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the group
	 * settings screen uses the literal 5 instead.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The camera writes to this fixed name in the external storage root, so each capture replaces
	 * the previous one before it is copied into the record directory.
	 */
	private static final String IMAGE_FILE_NAME = "chat.jpg";

	public static boolean tag = true;
	private UserInfo currentUser;
	private EditText txtMessage;
	private ListView listView;
	/**
	 * roomId value of one-to-one rows; sendMessage writes "0" for friend chats, so the friend
	 * queries filter on it.
	 */
	private String  chattag="0";
	/**
	 * Server path returned by the latest upload, shared between upload tasks; sendsocket puts it
	 * into voice messages.
	 */
	private String audiopath = null;
	/**
	 * Local path of the latest recording, kept apart from mediaFilePath so handler message 1 can
	 * restore it on a voice row after the server path replaced it.
	 */
	private String fistPath = null;

	private MediaRecorder mediaRecorder;
	private Button btnAudio, btnSendAudio;
	private MediaPlayer mediaPlayer;
	/**
	 * Holds the recording start time, which stopRecording uses to measure the clip length.
	 */
	private long playingTime;
	/**
	 * True while a clip plays; playAudio ignores requests until onCompletionListener clears it.
	 */
	private boolean isPlaying;
	private AnimationDrawable chatVoiceRecodingDrawable;
	/**
	 * Attachment for the next send, set by startRecording or onActivityResult and read by
	 * sendMessage.
	 */
	private String mediaFilePath;
	private LinearLayout layAudioMessage, layTextMessage;
	private BaseDao dao;
	private String objectId;
	private String lastChatId;
	private Button btnSend, btnText;
	private RelativeLayout loading;
	private TextView title;
	private ImageView imgChatVoiceRecoding;
	private ChatDetailListAdapter adapter;
	private GridView gridView;
	private BrowAdapter browAdapter;
	private LinearLayout button5, button6, button7, button8;
	private LinearLayout botAboveLay;
	private LinearLayout	browlayout;
	private RelativeLayout topRightLayout, topLeftLayout;
	private ImageView topRightImage;
	private Showly showly;
	private String objectType;
	private Button btnPlue;
	private InputMethodManager inputMethodManager;
	/**
	 * Time of the last accepted send; null until the first one, so the first send is never
	 * throttled.
	 */
	private Long beforeSendTime;
	public static ShowChatDetailActivity instance = null;
	/**
	 * Highest numeric chatId in the whole ChatInfo table, not only this conversation;
	 * loadNewChatList fetches only rows above it.
	 */
	private String ChatId1;
	private String createTime1;
	private ClientSocketContext clientSocketContext;

	/**
	 * Clip currently playing, whose animation the completion listener stops.
	 */
	private ChatInfoVO voiceChatInfoVO;
	/**
	 * List backing the adapter; an onActivityResult with resultCode 11 clears it.
	 */
	List<ChatInfo> dataLs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_chat_detail);
		dao = new BaseDaoImpl(this);
		instance = this;
		objectId = getIntent().getStringExtra("objectId");
		objectType = getIntent().getStringExtra("objectType");
		// Created before anything can post to it: sendsocket and upfileTask report through these
		// message codes.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
					txtMessage.setText("");
					ChatInfo chatInfo = (ChatInfo) msg.obj;

					// For voice rows sendsocket swapped the path for the uploaded one, so the
					// local recording path is put back for the list.
					if ("2".equals(chatInfo.getAttachmentType())){
					
						chatInfo.setAttachmentPath(fistPath);
					}
					

					
					adapter.setItem(chatInfo);

					adapter.notifyDataSetChanged();

					// A just-sent row still has chatId "" (set in sendMessage), so lastChatId
					// becomes empty here.
					lastChatId = chatInfo.getChatId();
					createTime1 = chatInfo.getCreateTime();
					listView.setSelection(adapter.getCount() - 1);

					break;
				case 2:
					Toast.makeText(ShowChatDetailActivity.this, "发送失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					playAudio((ChatInfoVO) msg.obj);
					break;
				// ImagePreviewActivity takes a list, so the single path is wrapped as one AttInfo.
				case 6:
					Intent intent = new Intent(ShowChatDetailActivity.this,
							ImagePreviewActivity.class);
					List<AttInfo> attachmentLs = new ArrayList<AttInfo>();
					AttInfo attInfo = new AttInfo();
					attInfo.setAbsPath(msg.obj.toString());
					attachmentLs.add(attInfo);
					intent.putExtra("picList", (Serializable) attachmentLs);
					intent.putExtra("forwhere", "chat");
					startActivity(intent);
					break;
				// obj carries the objectType the new rows belong to; loadNewChatList ignores it
				// when it differs from this screen's type.
				case 20:
					String type = (String) msg.obj;
					loadNewChatList(type);
					break;
				default:
					break;
				}
			}
		};
		// Requires at least one stored UserInfo row; the first one is taken as the signed-in user.
		currentUser = (UserInfo) dao.queryEnittyByWhere(UserInfo.class, null,
				null).get(0);
		// initView must run first, because initData writes to title and topRightLayout, which it
		// looks up.
		initView();
		initData();
		dataLs = new ArrayList<ChatInfo>();
		// A friend chat matches rows where the friend is sender or receiver and roomId is "0"; a
		// room matches on roomId. Both are sorted by createTime.
		if ("1".equals(objectType)) {
			dataLs = dao.queryEnittyByWhere(ChatInfo.class,"(senderId=? or receiverId=?) and (roomId=?)", new String[] { objectId,objectId,chattag },"createTime");
		} else {
			dataLs = dao.queryEnittyByWhere(ChatInfo.class, "roomId=?", new String[] { objectId },"createTime");
		}
		// Every loaded row is marked read and saved one by one.
		if (dataLs != null && dataLs.size() > 0) {
			for (int i = 0; i < dataLs.size(); i++) {
				ChatInfo chat = dataLs.get(i);
				chat.setRead("t");
				dao.saveOrUpdate(chat);
			}
		}
		// The else branch reads the last element, so it relies on the query returning null, not an
		// empty list, when there are no rows.
		if (dataLs == null) {
			dataLs = new ArrayList<ChatInfo>();
		} else {
			
			lastChatId = dataLs.get(dataLs.size()-1).getChatId();
			createTime1 = dataLs.get(dataLs.size()-1).getCreateTime();
			// Picks the table-wide maximum chatId by integer value and skips unsent rows with
			// chatId "". With ids "9", "10" and "" it returns "10", where a text sort would return
			// "9".
			if(dao.queryEnittyByWhere(ChatInfo.class, "chatId!=?", new String[] { "" }, "cast(chatId as integer) desc","1")!=null){
				ChatId1 = ((ChatInfo)dao.queryEnittyByWhere(ChatInfo.class, "chatId!=?", new String[] { "" }, "cast(chatId as integer) desc","1").get(0)).getChatId();
			}
			
			
		}
		// The adapter is only built when a user was found, and the list scrolls to the newest row.
		if (currentUser != null) {
			adapter = new ChatDetailListAdapter(ShowChatDetailActivity.this,dataLs, currentUser.getUserId());
			listView.setAdapter(adapter);
			listView.setSelection(dataLs.size()-1);
		}
	}
	//加载新的聊天列表
	private void loadNewChatList(String type) {
		List<ChatInfo> dataLs = new ArrayList<ChatInfo>();
		// With no known maximum, "0" makes the integer comparison accept every sent row.
		if(ChatId1==null||ChatId1.length()<1){
			ChatId1="0";
		}
		if(objectType.equals(type)){
		if ("1".equals(objectType)) {
			dataLs = dao.queryEnittyByWhere(ChatInfo.class,"(senderId=? or receiverId=?) and (roomId=?) and (cast(chatId as integer)>?)", new String[] { objectId,objectId,chattag,ChatId1 },"createTime");
		} else {
			dataLs = dao.queryEnittyByWhere(ChatInfo.class, "roomId=? and cast(chatId as integer)>?", new String[] { objectId, ChatId1},"createTime");
		}
		// Each new row is marked read, appended, shown at the bottom and saved.
		if (dataLs != null && dataLs.size() > 0) {
			for (int i = 0; i < dataLs.size(); i++) {
				ChatInfo chatInfo = dataLs.get(i);
				chatInfo.setRead("t");
				adapter.setItem(chatInfo);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
				dao.saveOrUpdate(chatInfo);
			}
			lastChatId = dataLs.get(dataLs.size()-1).getChatId();
			// createTime1 comes from the newest row in the whole table, not only from this
			// conversation.
			createTime1 = ((ChatInfo)dao.queryEnittyByWhere(ChatInfo.class, null, null, "createTime desc","1").get(0)).getCreateTime();
			// ChatId1 moves to the new table maximum so the next broadcast does not add the same
			// rows again.
			if(dao.queryEnittyByWhere(ChatInfo.class, "chatId!=?", new String[] { "" }, "cast(chatId as integer) desc","1")!=null){
				ChatId1 = ((ChatInfo)dao.queryEnittyByWhere(ChatInfo.class, "chatId!=?", new String[] { "" }, "cast(chatId as integer) desc","1").get(0)).getChatId();
			}
			
		}
		}
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.listview);

		browlayout = (LinearLayout) findViewById(R.id.browlayout);
		gridView = (GridView) findViewById(R.id.brow);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightImage = (ImageView) findViewById(R.id.top_right_image);
		topRightImage.setBackgroundResource(R.drawable.theme_more);
		// Hidden by default; initData shows it for chat rooms only.
		topRightLayout.setVisibility(View.GONE);
		topRightLayout.setOnClickListener(this);
		topLeftLayout.setOnClickListener(this);

		botAboveLay = (LinearLayout) findViewById(R.id.bot_above_lay);
		btnPlue = (Button) findViewById(R.id.btnPlue);
		btnPlue.setOnClickListener(this);

		button5 = (LinearLayout) findViewById(R.id.button5);
		button5.setOnClickListener(this);
		button6 = (LinearLayout) findViewById(R.id.button6);
		button6.setOnClickListener(this);
		button7 = (LinearLayout) findViewById(R.id.button7);
		button7.setOnClickListener(this);
		button8 = (LinearLayout) findViewById(R.id.button8);
		button8.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("消息");

		loading = (RelativeLayout) findViewById(R.id.loading);

		btnSendAudio = (Button) findViewById(R.id.btnSendAudio);
		// Recording is press-and-hold: touch down starts it and touch up stops and sends it.
		btnSendAudio.setOnTouchListener(onTouchListener);

		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnAudio.setOnClickListener(this);

		btnText = (Button) findViewById(R.id.btnText);
		btnText.setOnClickListener(this);

		layAudioMessage = (LinearLayout) findViewById(R.id.layAudioMessage);
		layTextMessage = (LinearLayout) findViewById(R.id.layTextMessage);

		// Showly receives broadcasts with this action, registered with a permission string that
		// senders must hold.
		IntentFilter filter = new IntentFilter();
		filter.addAction("aacition");
		showly = new Showly();
		// 只收本应用发出的广播（签名级权限），别的应用伪造不了聊天记录
		registerReceiver(showly, filter, "com.torderex.mobile.happyvalley.sh.permission.CHAT", null);

		txtMessage = (EditText) findViewById(R.id.txtMessage);
		txtMessage.setOnClickListener(this);

		imgChatVoiceRecoding = (ImageView) findViewById(R.id.chat_voice_recoding_view);
		imgChatVoiceRecoding.setBackgroundResource(R.drawable.chat_voice_recoding);
		// The cast needs chat_voice_recoding to be an animation drawable, since start and stop are
		// called on it.
		chatVoiceRecodingDrawable = (AnimationDrawable) imgChatVoiceRecoding.getBackground();
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * Sets the title from the stored friend or room; a friend's note name wins, and an empty one
	 * falls back to the nickname.
	 */
	public void initData() {
		if ("1".equals(objectType)) {
			GoodFriendInfo goodFriendInfo = (GoodFriendInfo) dao.load(
					GoodFriendInfo.class, objectId);
			if (goodFriendInfo != null) {
				String userName = goodFriendInfo.getNoteName();
				if (userName == null || userName.length() < 1) {
					userName = goodFriendInfo.getNickName();
				}
				title.setText(userName);
				topRightLayout.setVisibility(View.GONE);
			}
		} else if ("2".equals(objectType)) {
			ChatRoomInfo chatRoomInfo = (ChatRoomInfo) dao.load(
					ChatRoomInfo.class, objectId);
			if (chatRoomInfo != null) {
				title.setText(chatRoomInfo.getRoomName());
			}
			topRightLayout.setVisibility(View.VISIBLE);
		}
	}

	// 构造数据
	public void sendMessage(String attachmentType) {
		// Throttle uses whole seconds: a gap of 2999 ms gives 2 and is refused, 3000 ms gives 3
		// and is accepted. A refused attempt does not reset the timer.
		if (beforeSendTime != null) {
			Long currentTime = System.currentTimeMillis();
			Long betweenTime = currentTime - beforeSendTime;
			if ((betweenTime / 1000 < 3)) {
				Toast.makeText(ShowChatDetailActivity.this, "休息会吧",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		ChatInfo chatInfo = new ChatInfo();
		String message = null;
		// Text comes from the input box; every other type sends the file in mediaFilePath.
		if ("1".equals(attachmentType)) {
			
			message = txtMessage.getText().toString();
			
			chatInfo.setContent(message);
			chatInfo.setAttachmentType("1");
		} else {
			chatInfo.setAttachmentPath(mediaFilePath);
			chatInfo.setAttachmentType(attachmentType);
		}
		// Friend chats address the friend with roomId "0"; room chats address the room with
		// receiverId "0".
		if ("1".equals(objectType)) {
			chatInfo.setReceiverId(objectId);
			chatInfo.setRoomId("0");
		} else {
			chatInfo.setRoomId(objectId);
			chatInfo.setReceiverId("0");
		}
		// Only empty text is dropped; for attachments message stays null, so the condition always
		// passes.
		if (!((message != null && message.isEmpty()) && "1"
				.equals(attachmentType))) {
			Long sendTime = System.currentTimeMillis();
			beforeSendTime = System.currentTimeMillis();
			chatInfo.setSenderId(currentUser.getUserId());
			chatInfo.setSenderName(currentUser.getNickName());
			// An empty chatId marks a row the server has not confirmed; the max-chatId queries
			// exclude such rows.
			chatInfo.setChatId("");
			chatInfo.setCreateTime(String.valueOf(sendTime));
			chatInfo.setUserHeadPath(currentUser.getUserImagePath());
			// The row is stored before any network step, so a failed send leaves it saved with an
			// empty chatId.
			dao.saveOrUpdate(chatInfo);
			// Attachments reach sendnews only after upfileTask uploads them; text goes straight to
			// sendnews.
			if (!"1".equals(chatInfo.getAttachmentType())){
				

			    
				new upfileTask(mediaFilePath,chatInfo,sendTime).execute();
			}
			else{
				
				sendnews(chatInfo,sendTime);
			}
		}
	}

	@SuppressWarnings("deprecation")

	private void sendnews(ChatInfo chatInfo,Long sendTime) {
		ChatListInfo chatListInfo = (ChatListInfo) dao.load(
				ChatListInfo.class, objectType + "_" + objectId);
		if (chatListInfo == null) {
			chatListInfo = new ChatListInfo();
			String objectName = null;
			if ("1".equals(objectType)) {
				GoodFriendInfo friendInfo = (GoodFriendInfo) dao.load(GoodFriendInfo.class, objectId);
				objectName = friendInfo.getNoteName();
				if (objectName == null || objectName.length() < 1) {
					objectName = friendInfo.getNickName();
				}
				chatListInfo.setPhotoPath1(friendInfo.getAdsPath());
			} else {
				ChatRoomInfo roomInfo = (ChatRoomInfo) dao.load(ChatRoomInfo.class, objectId);
				objectName = roomInfo.getRoomName();
			}
			chatListInfo.setChatListId(objectType + "_"	+ objectId);
			chatListInfo.setObjectId(objectId);
			chatListInfo.setObjectType(objectType);
			chatListInfo.setObjectName(objectName);
		}
		

		// The preview is the text content, replaced by a label for voice ("2") and picture ("3")
		// messages.
		chatListInfo.setLastMessage(chatInfo.getContent());
		if("2".equals(chatInfo.getAttachmentType()))
			chatListInfo.setLastMessage("(语音)");
		if("3".equals(chatInfo.getAttachmentType()))
			chatListInfo.setLastMessage("(图片)");
		chatListInfo.setLastUpdateTime(String.valueOf(System.currentTimeMillis()));
		dao.saveOrUpdate(chatListInfo);
		sendsocket(chatInfo,sendTime);
	}
	/**
	 * Builds the SaveChatRecord request and sends it. Null fields become "" first, so the
	 * concatenation never writes the word null.
	 */
	private void sendsocket(ChatInfo chatInfo,Long sendTime) {
		
		if(chatInfo.attachmentPath==null){
			chatInfo.setAttachmentPath("");
		}
		if(chatInfo.locationX==null){
			chatInfo.setLocationX("");
		}
		if(chatInfo.locationY==null){
			chatInfo.setLocationY("");
		}
		// Content is cleared for attachments, so an empty string is encoded for them.
		if(!"1".equals(chatInfo.getAttachmentType())){
			chatInfo.setContent("");
		}
		// Voice messages take the path from the latest upload, held in audiopath.
		if("2".equals(chatInfo.getAttachmentType())){
			chatInfo.setAttachmentPath(audiopath);
		}
		// Base64 keeps quotes or line breaks in the text from breaking the JSON string.
		BASE64Encoder encoder=new BASE64Encoder();
		String base64Content=encoder.encode(chatInfo.getContent().getBytes());
		
		// senderId and receiverId go in unquoted as numbers and the rest as strings; roomId,
		// senderId and receiverId are repeated at the top level of the request.
		String allString = "{" + "\"methodName\":\"SaveChatRecord\"," + "\"apiChatRecordVO\":{" + "\"attachmentPath\":\""	+ //附件路径
				chatInfo.getAttachmentPath() 
				+ "\"," + "\"geographyY\":\""+  //纬度，暂传空
				chatInfo.getLocationY() + "\","
				+ "\"roomId\":\""+ //聊天室id
				chatInfo.getRoomId() + "\","
				+ "\"attachmentType\":\"" + //附件类型  1文本  2语音  3图片
				chatInfo.getAttachmentType() + "\"," + "\"geographyX\":\"" 	+ //经度，暂传空
				chatInfo.getLocationX()+ "\"," + 
				"\"chatContent\":\"" 		//聊天内容
				+ base64Content + "\"," + 
				"\"senderId\":"			//发送者
				+ currentUser.getUserId() + "," 
				+ "\"receiverId\":" //接收者
				+ chatInfo.getReceiverId() + "," + "\"sendTime\":\"" 	//发送时间
				+ sendTime + "\"},"
				+ "\"roomId\":\"" + chatInfo.getRoomId() + "\","
				+ "\"senderId\":" + currentUser.getUserId() + "," + "\"receiverId\":" + chatInfo.getReceiverId() + "}";

		// Reuses the current connection; on GenericException it opens a new one with the
		// OctReceiver callback and retries once. A second failure posts message 2 and returns
		// without posting 1.
		try {
			clientSocketContext = ClientSocketContext.getCurrentInstance();
			clientSocketContext.sendMessage(allString);

		} catch (GenericException e) {
			try {
				clientSocketContext = ClientSocketContext
						.newInstance(
								getApplicationContext(),
								getString(R.string.socket_host),
								8088);
				// 设置回调类
				clientSocketContext.startConnection(OctReceiver.class);

				clientSocketContext.sendMessage(allString);
			} catch (GenericException e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(2);
				return;
			}
		}
		// Posting through the handler lets this run on upfileTask's background thread while the
		// list is updated in processMessage.
		Message msg = new Message();
		msg.obj = chatInfo;
		msg.what = 1;
		handler.sendMessage(msg);
		
	}

	
	
	// 发送语音
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Returns false, so the button still gets its normal touch handling after these two
		// actions.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startRecording();

				break;
			case MotionEvent.ACTION_UP:

				stopRecording();
				break;
			}
			return false;
		}
	};

	// 开始录音
	public void startRecording() {

		loading.setVisibility(View.VISIBLE);
		chatVoiceRecodingDrawable.start();
		// Each recording gets a new millisecond-named .3gp file under the record directory.
		mediaFilePath = ToolsUtils.getStorageDirectory(this, "record/")
				+ System.currentTimeMillis() + ".3gp";
		fistPath = mediaFilePath;
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setOutputFile(mediaFilePath);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// When prepare fails, the recorder is released and left null, so the matching
		// stopRecording returns at once.
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			loading.setVisibility(View.GONE);
			chatVoiceRecodingDrawable.stop();
			return;
		}
		mediaRecorder.start();
		playingTime = System.currentTimeMillis();
	}

	// 停止录音
	public void stopRecording() {
		if (mediaRecorder == null) {
			return;
		}
		mediaRecorder.stop();
		mediaRecorder.release();
		mediaRecorder = null;

		loading.setVisibility(View.GONE);
		chatVoiceRecodingDrawable.stop();
		// Whole seconds must exceed 1, so a clip needs at least 2000 ms: 1999 ms gives 1 and is
		// rejected as too short.
		if ((System.currentTimeMillis() - playingTime) / 1000 > 1) {
			sendMessage("2");
		} else {
			Toast.makeText(ShowChatDetailActivity.this, "语音太短",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 试听语音
	public void playAudio(ChatInfoVO chatInfoVO) {

		// Starts a clip only when none is playing. If setDataSource or prepare throws, isPlaying
		// stays false and the animation does not start.
		if (!isPlaying) {
			voiceChatInfoVO = chatInfoVO;
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(chatInfoVO.getAttachmentPath());
				mediaPlayer.prepare();
				mediaPlayer.start();
				isPlaying = true;

				voiceChatInfoVO.getChatVoicePlayingDrawable().start();

			} catch (IOException ex) {
				ex.printStackTrace();
			}
			mediaPlayer.setOnCompletionListener(onCompletionListener);
		}
	}

	// 播放结束后释放资源
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops the bubble animation, releases the player and allows the next clip.
			voiceChatInfoVO.getChatVoicePlayingDrawable().stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_left_layout:
			back();
			break;
		// Tapping the input closes the plus panel and the emoji panel and resets the plus icon.
		case R.id.txtMessage: {
			if (botAboveLay.getVisibility() == View.VISIBLE) {
				botAboveLay.setVisibility(View.GONE);
				btnPlue.setBackgroundResource(R.drawable.friendmain_item4);
			}
			if (browlayout.getVisibility() == View.VISIBLE) {
				browlayout.setVisibility(View.GONE);
				btnPlue.setBackgroundResource(R.drawable.friendmain_item4);
			}
			break;
		}
		case R.id.btnSend:
			sendMessage("1");
			break;
		// Switches the bottom bar to voice mode and hides the keyboard.
		case R.id.btnAudio: {
			botAboveLay.setVisibility(View.GONE);
			layTextMessage.setVisibility(View.GONE);
			layAudioMessage.setVisibility(View.VISIBLE);
			if (browlayout.getVisibility() == View.VISIBLE) {
				browlayout.setVisibility(View.GONE);
			}
			inputMethodManager.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);
			break;
		}

		case R.id.button5: {
			botAboveLay.setVisibility(View.GONE);
			browlayout.setVisibility(View.GONE);
			btnPlue.setBackgroundResource(R.drawable.friendmain_item4);
			// 打开系统图库选择图片
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			break;
		}
		// The output file is set only when storage is mounted; onActivityResult reads that same
		// file under the same check.
		case R.id.button6: {
			botAboveLay.setVisibility(View.GONE);
			browlayout.setVisibility(View.GONE);
			btnPlue.setBackgroundResource(R.drawable.friendmain_item4);
			// 打开系统相机拍摄照片
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			}
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

			break;
		}
		case R.id.button7:
			botAboveLay.setVisibility(View.GONE);
			browlayout.setVisibility(View.GONE);
			btnPlue.setBackgroundResource(R.drawable.friendmain_item4);
			break;
		// With the emoji panel open, one tap closes both panels; otherwise it toggles the plus
		// panel and its icon.
		case R.id.btnPlue: {
			if (browlayout.getVisibility() == View.VISIBLE) {
				btnPlue.setBackgroundResource(R.drawable.friendmain_item4);
				browlayout.setVisibility(View.GONE);
				botAboveLay.setVisibility(View.GONE);
			} else {
				if (botAboveLay.getVisibility() == View.GONE) {
					btnPlue.setBackgroundResource(R.drawable.friendmain_item4_pressed);
					botAboveLay.setVisibility(View.VISIBLE);
				} else {
					btnPlue.setBackgroundResource(R.drawable.friendmain_item4_normal);
					botAboveLay.setVisibility(View.GONE);
				}
			}
			break;
		}
		case R.id.btnText: {
			botAboveLay.setVisibility(View.GONE);
			layTextMessage.setVisibility(View.VISIBLE);
			layAudioMessage.setVisibility(View.GONE);
			break;
		}
		// Opens the emoji panel with a new adapter each time; a tap inserts the string at the same
		// index of R.array.brow at the cursor.
		case R.id.button8:
			
			botAboveLay.setVisibility(View.GONE);
			browlayout.setVisibility(View.GONE);
			btnPlue.setBackgroundResource(R.drawable.friendmain_item4);
			browlayout.setVisibility(View.VISIBLE);
			browAdapter = new BrowAdapter(this);
			gridView.setAdapter(browAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// 将选择的表情插入输入框
					String[] strAry = getResources().getStringArray(	R.array.brow);
					int selectionStart = txtMessage.getSelectionStart();
					Editable editable = txtMessage.getText();
					editable.insert(selectionStart, strAry[position]);
				}
			});

			botAboveLay.setVisibility(View.GONE);
			break;
			
		// The room settings screen returns resultCode 11 to clear the shown history.
		case R.id.top_right_layout:
			
			Intent rintent = new Intent(getApplicationContext(),GroupChatMoreActivity.class);
			rintent.putExtra("roomId", objectId);
			startActivityForResult(rintent, 5);
			break;
			
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result other than cancel is handled here, and the image is sent as type "3".
		if(resultCode!=Activity.RESULT_CANCELED){
		
							switch (requestCode) {
								// 如果是直接从相册获取
								case IMAGE_REQUEST_CODE:
									// A gallery pick is resolved to a file path, copied into the
									// record directory and passed through ToolsUtils.comp, whose
									// returned path is sent.
									Uri uri = data.getData();
									mediaFilePath = getMediaFilePath(uri);
									mediaFilePath = ToolsUtils.copyFileToDirectry(mediaFilePath, ToolsUtils.getStorageDirectory(this,"record/"));
									mediaFilePath = ToolsUtils.comp(ToolsUtils.getStorageDirectory(this,"record/"), mediaFilePath);
									sendMessage("3");
									break;
								case RESULT_REQUEST_CODE:
									sendMessage("3");
									break;
								case CAMERA_REQUEST_CODE:
									// 调用系统相机
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										mediaFilePath = ToolsUtils.copyFileToDirectry(	Environment.getExternalStorageDirectory() + "/"+ IMAGE_FILE_NAME, ToolsUtils.getStorageDirectory	(this,"record/"));
										mediaFilePath = ToolsUtils.comp(ToolsUtils.getStorageDirectory(this,"record/"), mediaFilePath);
										sendMessage("3");
									}
									break;
								default:
									break;
							}
		}
		
		// Checked for any request code: it empties the displayed list only, while stored rows stay
		// in the table.
		if(resultCode == 11) {
			dataLs.clear();
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Marks the conversation summary read before closing, so leaving by the top bar or the back
	 * key both clear its unread state.
	 */
	public void back() {
		ChatListInfo chatInfo = (ChatListInfo) dao.load(ChatListInfo.class, objectType + "_" + objectId);
		if (chatInfo != null) {
			chatInfo.setIsread("t");
			dao.saveOrUpdate(chatInfo);
		}
		finish();

	}

	// 返回文件路径
	private String getMediaFilePath(Uri mediaUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(mediaUri, proj, null, null,	null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}
		return true;
	}
	
	/**
	 * Uploads an attachment off the UI thread, then sends the message with the returned server
	 * path. Fields are captured at send time, so a later pick or recording does not change the
	 * file this task uploads.
	 */
	private class upfileTask extends AsyncTask<Integer, Void, Void>{
		
		private String mediaFilePath;
		private ChatInfo chatInfo;
		private Long time;
		
		public upfileTask(String mediaFilePath,ChatInfo chatInfo,Long sendTime){
			this.mediaFilePath =mediaFilePath;
			this.chatInfo = chatInfo;
			this.time= sendTime;
		}
		
		/**
		 * The "result" string of the response becomes both audiopath and the row's path; sendnews
		 * then runs on this background thread. A timeout, a null response or bad JSON posts
		 * message 2.
		 */
		protected Void doInBackground(Integer... params) {
			final String uploadUrl = "http://mobile.example/wisdom/api/ApiUploadFileAction.action";

			String result = null;
			File file = new File(mediaFilePath);
			try {
			    result = HttpClientHelper.uploadFile(file,
			    		uploadUrl);
			    if(result!=null){
					
			    	JSONObject json;
					try {
						json = new JSONObject(result);
						String resString = json.getString("result");
						
						audiopath = resString;
						
						chatInfo.setAttachmentPath(resString);
						sendnews(chatInfo,time);
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
					
					    }else{
					    	handler.sendEmptyMessage(2);
					    }
			} catch (RequestTimeoutException e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(2);
			}
			
			return null;
			}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
	}
	/**
	 * Appends each broadcast row to the list and clears the input, whichever conversation the row
	 * belongs to.
	 */
	private class Showly extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			txtMessage.setText("");
			ChatInfo chatInfo = (ChatInfo) intent.getSerializableExtra("chat");
			
			adapter.setItem(chatInfo);
			adapter.notifyDataSetChanged();
			lastChatId = chatInfo.getChatId();
			listView.setSelection(adapter.getCount() - 1);

		}
	}
}
