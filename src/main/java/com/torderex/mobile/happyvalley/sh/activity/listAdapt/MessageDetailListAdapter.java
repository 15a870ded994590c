/*
 * Renders a message thread. Messages whose senderUserId equals the one given to the constructor
 * use the left-hand layout and the sender's name. Every other message uses the right-hand layout
 * and a fixed label for the user. setItem appends new messages, and the caller then refreshes the
 * list.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.MessageInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 留言列表：对方（senderUserId）发来的消息在左，自己的在右
 */
public class MessageDetailListAdapter extends BaseAdapter {

	private List<MessageInfo> dataLs;
	private String senderUserId;
	private LayoutInflater mInflater;
	/**
	 * One formatter serves all rows and prints year/month/day followed by 24-hour time with
	 * seconds.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public MessageDetailListAdapter(BaseActivity activity, List<MessageInfo> dataLs, String senderUserId) {
		// 没有留言时查询结果为null
		this.dataLs = dataLs == null ? new ArrayList<MessageInfo>() : dataLs;
		this.senderUserId = senderUserId;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return dataLs.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the end only and does not notify the view, so notifyDataSetChanged must follow.
	 */
	public void setItem(MessageInfo messageInfo) {
		dataLs.add(messageInfo);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo messageInfo = dataLs.get(position);
		// When senderUserId is null, no message matches it, so every row goes to the right-hand
		// side.
		boolean isComMsg = senderUserId != null && senderUserId.equals(messageInfo.senderUserId);
		// convertView is ignored and a fresh layout is inflated every time, because a recycled row
		// could be the other side's layout.
		View layout = mInflater.inflate(isComMsg ? R.layout.message_item_msg_text_left
				: R.layout.message_item_msg_text_right, null);
		TextView sendTime = (TextView) layout.findViewById(R.id.tv_sendtime);
		TextView userName = (TextView) layout.findViewById(R.id.tv_username);
		TextView content = (TextView) layout.findViewById(R.id.tv_chatcontent);
		String time = messageInfo.createTime;
		// createTime must be a decimal string of epoch milliseconds, or Long.valueOf throws
		// NumberFormatException; a null time shows blank.
		sendTime.setText(time == null ? "" : dateFormat.format(new Date(Long.valueOf(time))));
		userName.setText(isComMsg ? messageInfo.senderUserName : "我");
		content.setText(messageInfo.getMessage());
		return layout;
	}
}
