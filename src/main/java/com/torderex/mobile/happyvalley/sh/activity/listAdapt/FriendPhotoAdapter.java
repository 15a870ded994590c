/*
 * Fills a grid of group-chat members, one cell per GoodFriendInfo, showing the note name (or the
 * nickname when the note name is null or empty) and an avatar. Cells are recycled. Each bind tags
 * the image view with its member and starts a PictureAsyncTask, which fetches the avatar on a
 * worker thread and applies it only if the tag still points at that same member. An entry whose
 * adsPath is "last" gets a fixed add-friend drawable and never starts a fetch.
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
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.List;

/**
 * 群聊成员头像网格；adsPath为"last"的一项是末尾的"添加"按钮
 */
public class FriendPhotoAdapter extends BaseAdapter {

	private BaseActivity activity;
	/**
	 * Held as given rather than copied, and must be non-null because getCount reads its size
	 * directly.
	 */
	private List<GoodFriendInfo> dataLs;
	private String roomId;
	private LayoutInflater mInflater;

	public FriendPhotoAdapter(BaseActivity activity, List<GoodFriendInfo> dataLs, String roomId) {
		this.activity = activity;
		this.dataLs = dataLs;
		this.roomId = roomId;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_chat_friend_photo, null);
		}
		ImageView pic = (ImageView) convertView.findViewById(R.id.group_chat_pic);
		TextView name = (TextView) convertView.findViewById(R.id.friendName);
		GoodFriendInfo friend = dataLs.get(position);
		String userName = friend.getNoteName();
		if (userName == null || userName.length() < 1) {
			userName = friend.getNickName();
		}
		name.setText(userName);
		// The tag must be set before the task starts, because onPostExecute compares it by
		// identity to decide whether this cell still shows the same member.
		pic.setTag(friend);
		if ("last".equals(friend.getAdsPath())) {
			pic.setImageResource(R.drawable.addfriend_btn);
		} else {
			// Clearing first stops a recycled cell from showing the previous member's avatar while
			// the new one loads.
			pic.setImageBitmap(null);
			new PictureAsyncTask(pic, friend).execute();
		}
		return convertView;
	}

	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private ImageView pic;
		private GoodFriendInfo friend;
		private Bitmap bitmap;

		public PictureAsyncTask(ImageView pic, GoodFriendInfo friend) {
			this.pic = pic;
			this.friend = friend;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on a worker thread and keeps its result in the bitmap field, which
			// onPostExecute reads on the UI thread after this returns.
			bitmap = ToolsUtils.getCacheImage(activity, "userhead/",
					"http://mobile.example/app/fileattach/", friend.getAdsPath());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 下载完时格子已换成别的成员则不设置
			if (bitmap != null && pic.getTag() == friend) {
				// The picture is rounded on the UI thread just before it is shown.
				pic.setImageBitmap(ToolsUtils.toRoundBitmap(bitmap));
			}
		}
	}
}
