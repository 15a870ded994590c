/*
 * Binds push messages to chat_list_child rows, labelling every row with one scenic record that is
 * read from the database on each bind. getView returns the row cached for that position in the
 * static map itemViewLs. If there is none, it inflates a row, fills a ChatListHolder and starts a
 * PictureAsyncTask that loads the scenic head picture and sets it on the holder. Every bind then
 * writes the time label, a read-state icon, the scenic name and the push title. dataLs and
 * itemViewLs are static, so all instances share them and the latest constructor replaces them.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息适配器
 * 
 */
public class MessageListAdapter extends BaseAdapter {
	// ======================================================= Variables

	public static List<PushInfo> dataLs;
	/**
	 * One inflated row is kept per position. A cached row is bound again to the message now at its
	 * position. Each new adapter replaces this shared static map.
	 */
	public static HashMap<Integer, View> itemViewLs;
	private BaseActivity activity;
	private PushInfo messageInfo;
	private ScenicInfo scenicInfo;
	private LayoutInflater mInflater;
	private BaseDao dao;
	/**
	 * HH:mm is shown for today's messages and MM-dd  HH:mm for other days. MM-dd is only used to
	 * compare days. These formatters are static and shared by every instance.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("HH:mm");
	private static DateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
	private static DateFormat dateFormat2 = new SimpleDateFormat("MM-dd  HH:mm");

	// ======================================================= Constructor
	public MessageListAdapter(BaseActivity activity, List<PushInfo> dataLs) {
		this.activity = activity;
		MessageListAdapter.dataLs = dataLs;
		this.mInflater = LayoutInflater.from(activity);
		dao = new BaseDaoImpl(activity);
		itemViewLs = new HashMap<Integer, View>();
	}

	// ======================================================= override method
	@Override
	public int getCount() {

		// A null or empty list gives zero rows.
		return dataLs != null && dataLs.size() > 0 ? dataLs.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// A null or empty list returns null. Otherwise List.get throws for a position outside the
		// list.
		return dataLs != null && dataLs.size() > 0 ? dataLs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// messageInfo is an instance field, overwritten on each call with the message for the row
		// now being bound.
		this.messageInfo = dataLs.get(position);
		// The query runs on every bind. If it returns no rows, Ls.get(0) below throws
		// IndexOutOfBoundsException.
		List<?> Ls = dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[] { "2" });

		this.scenicInfo = (ScenicInfo) Ls.get(0);
		// convertView is ignored; rows come only from itemViewLs, keyed by position.
		View v = itemViewLs.get(position);
		ChatListHolder viewHolder;
		if (v == null) {

			v = mInflater.inflate(R.layout.chat_list_child,
					null);
			viewHolder = new ChatListHolder();

			viewHolder.textView1 = (TextView) v
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) v
					.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) v
					.findViewById(R.id.textView3);

			viewHolder.head = (ImageView) v.findViewById(R.id.head);
			viewHolder.read = (ImageView) v.findViewById(R.id.read);
			viewHolder.deletebutton = (Button) v.findViewById(R.id.deletebutton);
			viewHolder.timelayout = (RelativeLayout) v
					.findViewById(R.id.timelayout2);

			// The picture task starts only when a row is first inflated, so a cached row keeps the
			// picture it already received.
			new PictureAsyncTask(viewHolder, scenicInfo).execute(position);

			v.setTag(viewHolder);
			itemViewLs.put(position, v);
		} else {

			viewHolder = (ChatListHolder) v.getTag();
		}

		// createTime is used as epoch milliseconds.
		Date da = new Date(Long.valueOf(messageInfo.getCreateTime()));

		// Only month and day are compared. A message from the same month and day of an earlier
		// year therefore also shows only HH:mm.
		Date db = new Date(Long.valueOf(System.currentTimeMillis()));

		// messages from today show only the time
		if (dateFormat1.format(db).equals(dateFormat1.format(da))) {
			viewHolder.textView3.setText(dateFormat.format(da));
		} else {
			viewHolder.textView3.setText(dateFormat2.format(da));
		}

		// An isRead of "f" picks the click drawables and any other value picks the unclick ones.
		// Within each pair, a pushAddMap of "noMap" picks the message icon and any other value
		// picks the image icon. Both getters must return non-null, because equals is called on
		// them.
		if (messageInfo.getIsRead().equals("f")) {
			if (messageInfo.getPushAddMap().equals("noMap")) {
				viewHolder.read
						.setBackgroundResource(R.drawable.chat_mes_click);

			} else {
				viewHolder.read
						.setBackgroundResource(R.drawable.chat_img_click);

			}
		} else {
			if (messageInfo.getPushAddMap().equals("noMap")) {
				viewHolder.read
						.setBackgroundResource(R.drawable.chat_mes_unclick);

			} else {
				viewHolder.read
						.setBackgroundResource(R.drawable.chat_img_unclick);

			}

		}

		// Every row shows the same scenic name, taken from the record queried above.
		viewHolder.textView1.setText(scenicInfo.getScenicName());
		viewHolder.textView2.setText(messageInfo
				.getPushTitle());

		return v;
	}

	/**
	 * Holds the views of one inflated row and is stored as the row's tag, so a cached row is
	 * rebound without findViewById.
	 */
	public final class ChatListHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;

		public Button deletebutton;
		public ImageView read;
		public ImageView head;
		public RelativeLayout timelayout;
	}

	/**
	 * Loads the scenic head picture in doInBackground off the UI thread and sets it in
	 * onPostExecute, which runs on the UI thread. A null bitmap leaves the head view unchanged.
	 */
	private class PictureAsyncTask extends
			AsyncTask<Integer, Void, Void> {

		private Bitmap bitmap;

		private ScenicInfo scenicInfo;
		private Integer position;

		private ChatListHolder viewHolder;

		public PictureAsyncTask(ChatListHolder viewHolder,
				ScenicInfo scenicInfo) {
			this.scenicInfo = scenicInfo;
			this.viewHolder = viewHolder;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];

			// The cache folder "scenicPic/", a base address and the scenic's head path go to
			// ToolsUtils.getCacheImage. A null result is tolerated by onPostExecute.
			bitmap = ToolsUtils.getCacheImage(activity,
					"scenicPic/",
					"http://files.example/fileattach/", scenicInfo.getScenicHeadPath());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (bitmap != null) {
				viewHolder.head.setImageBitmap(bitmap);
			}

		}

	}
}
