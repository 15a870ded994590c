/*
 * Binds conversation rows for the chat list: name, last message, a time label, an unread badge and
 * a round avatar. The unread count is a DAO query per row, filtering ChatInfo by sender for
 * one-to-one chats or by room for group chats. Avatars load in an AsyncTask. The holder's path
 * field acts as a stamp, so a late result is dropped when the row has since been rebound to
 * another conversation. The date formats are used only from getView on the UI thread.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会话列表适配器：头像、名称、最后一条消息、时间和未读条数
 */
public class ChatListAdapter extends BaseAdapter {

	/**
	 * Raw list whose items must be ChatListInfo; getView casts each one. A null list shows as
	 * empty.
	 */
	private List dataLs;
	private BaseActivity activity;
	private LayoutInflater mInflater;
	private BaseDao dao;
	// 今天的消息只显示时间
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Comparing today's "MM-dd" with the message's tells whether to show the clock time.
	 */
	private DateFormat dayFormat = new SimpleDateFormat("MM-dd");

	public ChatListAdapter(BaseActivity activity, List dataLs) {
		this.activity = activity;
		this.dataLs = dataLs;
		this.mInflater = LayoutInflater.from(activity);
		this.dao = new BaseDaoImpl(activity);
	}

	@Override
	public int getCount() {
		return dataLs == null ? 0 : dataLs.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder is attached as a tag so later binds skip the
			// findViewById calls.
			convertView = mInflater.inflate(R.layout.show_chat_list_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.number = (TextView) convertView.findViewById(R.id.message_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的行可能还显示着删除按钮
		convertView.findViewById(R.id.delete).setVisibility(View.GONE);
		ChatListInfo chatListInfo = (ChatListInfo) dataLs.get(position);
		holder.name.setText(chatListInfo.objectName);
		holder.message.setText(chatListInfo.lastMessage);
		String time = chatListInfo.lastUpdateTime;
		if (time != null && time.length() > 0) {
			// lastUpdateTime is read as epoch milliseconds in text form. A message from today
			// shows "HH:mm", such as "09:41", and an older one shows "MM-dd".
			Date date = new Date(Long.valueOf(time));
			if (dayFormat.format(new Date()).equals(dayFormat.format(date))) {
				holder.time.setText(timeFormat.format(date));
			} else {
				holder.time.setText(dayFormat.format(date));
			}
		} else {
			holder.time.setText("");
		}
		// 未读条数：单聊按发送者，群聊按聊天室
		int num;
		// Type "1" counts unread ("f") messages from that sender in room "0". Every other type
		// counts unread messages in the room whose id is the objectId.
		if ("1".equals(chatListInfo.getObjectType())) {
			num = dao.countEntityByWhere(ChatInfo.class, "senderId=? and roomId=? and read=?",
					new String[] { chatListInfo.getObjectId(), "0", "f" });
		} else {
			num = dao.countEntityByWhere(ChatInfo.class, "roomId=? and read=?",
					new String[] { chatListInfo.getObjectId(), "f" });
		}
		if (num > 0) {
			holder.number.setText(String.valueOf(num));
			holder.number.setVisibility(View.VISIBLE);
		} else {
			holder.number.setVisibility(View.GONE);
		}
		// Clearing first keeps a recycled row from showing the previous conversation's avatar
		// while the new one loads.
		holder.head.setImageBitmap(null);
		// Set before the task starts, so onPostExecute can tell whether the row still belongs to
		// this path.
		holder.path = chatListInfo.photoPath1;
		new PictureAsyncTask(holder, holder.path).execute();
		return convertView;
	}

	private static class ViewHolder {
		ImageView head;
		TextView name, message, time, number;
		// 当前行头像的路径，图片下载完时行已被复用则不再设置
		String path;
	}

	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private ViewHolder holder;
		private String path;
		private Bitmap bitmap;

		public PictureAsyncTask(ViewHolder holder, String path) {
			this.holder = holder;
			this.path = path;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs off the UI thread and may read from or fill the "userhead/" local cache for the
			// given path.
			bitmap = ToolsUtils.getCacheImage(activity, "userhead/",
					"http://mobile.example/app/fileattach/", path);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only applies the image when the row still shows the same path. A null bitmap leaves
			// the head cleared.
			if (bitmap != null && path.equals(holder.path)) {
				holder.head.setImageBitmap(ToolsUtils.toRoundBitmap(bitmap));
			}
		}
	}
}
