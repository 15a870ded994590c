/*
 * Shows a two-person chat screen. onCreate reads the current user's id and the other user's id and
 * name from the launching intent, binds the views, and loads the stored MessageInfo rows into a
 * MessageDetailListAdapter. Pressing send builds a MessageInfo from the input box and saves it
 * through the dao. It also queues a ToMessageRunnable on the shared thread pool and appends the
 * message to the adapter. Pressing back finishes the activity. The dao and the adapter are created
 * in onCreate, and sendMessage relies on both.
 */
package com.torderex.mobile.happyvalley.sh.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.MessageDetailListAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToMessageRunnable;
import com.torderex.mobile.happyvalley.sh.dao.MessageInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

/**
 * 本类中，currentUser是当前的用户 ，senduser是对方的用户
 * 
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView mListView;
	private Button mBtnSend;
	private Button mBtnBack;
	private EditText mEditTextContent;
	private MessageDetailListAdapter adapter;
	private List<MessageInfo> messageLs;
	private BaseDao dao;
	private String currentUserId;
	private String senderUserId;
	private String senderUserName;
	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatmain);
		dao = new BaseDaoImpl(this);
		currentUserId = getIntent().getStringExtra("currentUserId");
		senderUserId = getIntent().getStringExtra("senderUserId");
		senderUserName = getIntent().getStringExtra("senderUserName");
		// Must run after the extras are read, because initView copies senderUserName into the
		// title view.
		initView();
		// Both placeholders take senderUserId, so the query matches every message the other user
		// sent or received. Ascending createTime puts the newest message at the bottom of the
		// list.
		messageLs = dao.queryEnittyByWhere(MessageInfo.class, "(senderUserId=? or receivedUserId=?)", new String[]{senderUserId,senderUserId}, "createTime asc");
		adapter = new MessageDetailListAdapter(ChatActivity.this, messageLs, senderUserId);
		mListView.setAdapter(adapter);
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		TextView txtSenderUserName = (TextView)findViewById(R.id.txtSenderUserName);
		txtSenderUserName.setText(senderUserName);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
	}

	public void sendMessage() {
		String content = mEditTextContent.getText().toString();
		MessageInfo messageInfo = new MessageInfo();
		// Stored as text: the current epoch time in milliseconds, written out as decimal digits.
		messageInfo.setCreateTime((System.currentTimeMillis()) + "");
		messageInfo.setMessage(content);
		messageInfo.setReceivedUserId(senderUserId);
		messageInfo.setSenderUserId(currentUserId);
		// The message is written to the local table before the send is queued on the thread pool.
		dao.save(messageInfo);
		// The send runs on a pool thread, so the UI thread does not wait for it.
		ThreadPoolUtils.execute(new ToMessageRunnable(ChatActivity.this, currentUserId, senderUserId, "asdfasdf", messageInfo.getMessage(), "0"));
		// Appends to the adapter instead of re-querying; the list shown is refreshed only by
		// notifyDataSetChanged.
		adapter.setItem(messageInfo);
		adapter.notifyDataSetChanged();
		mEditTextContent.setText("");
		// Scrolls to the last row so the message just appended is visible.
		mListView.setSelection(mListView.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendMessage();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
