/*
 * Shows user search results with nickname, mood line, an "already a friend" marker and an avatar.
 * Rows are recycled, with a ViewHolder kept in the row view's tag. Each bind starts a
 * PictureAsyncTask that tags the avatar ImageView with the file path and fetches the picture in
 * the background. When the download finishes, the picture is applied only if the ImageView's tag
 * is still that same path object, so a row reused for another user keeps the newer avatar.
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
import com.torderex.mobile.happyvalley.sh.dao.QueryFriendInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.List;

/**
 * 查找好友结果列表
 */
public class SearchFriendsAdapt extends BaseAdapter {

	private BaseActivity activity;
	private LayoutInflater mInfalter;
	private List<QueryFriendInfo> dataLs;

	public SearchFriendsAdapt(BaseActivity activity, List<QueryFriendInfo> dataLs) {
		this.activity = activity;
		this.dataLs = dataLs;
		this.mInfalter = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return dataLs != null ? dataLs.size() : 0;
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
		QueryFriendInfo info = dataLs.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.search_friend_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.userMood = (TextView) convertView.findViewById(R.id.userMood);
			viewHolder.isFriend = (TextView) convertView.findViewById(R.id.isFriend);
			// The holder sits on the row view's tag; the avatar ImageView's own tag is used
			// separately for the path check.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nickname.setText(info.getNickName());
		viewHolder.userMood.setText(info.getUserMood());
		// Only the exact string "1" shows the marker; any other value, or null, hides it with GONE
		// so it takes no space.
		viewHolder.isFriend.setVisibility("1".equals(info.getIsFriend()) ? View.VISIBLE : View.GONE);
		// Clearing first stops a reused row from showing the previous user's avatar during the
		// load.
		viewHolder.photo.setImageBitmap(null);
		// A new task starts on every bind, including rebinding the same row while scrolling, and
		// each one fetches independently.
		new PictureAsyncTask(viewHolder.photo, info.getFilePath()).execute();
		return convertView;
	}

	public final class ViewHolder {
		public ImageView photo;
		public TextView nickname;
		public TextView userMood;
		public TextView isFriend;
	}

	private class PictureAsyncTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView photo;
		private String path;

		public PictureAsyncTask(ImageView photo, String path) {
			this.photo = photo;
			this.path = path;
			// The tag is set here on the UI thread, before execute, so a later task for the same
			// ImageView overwrites it and the earlier task's result is dropped.
			photo.setTag(path);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return ToolsUtils.getCacheImage(activity, "userhead/",
					"http://files.example/fileattach/", path);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// 行已被复用给别的用户时不再设置
			if (bitmap != null && path == photo.getTag()) {
				// The check above compares by reference, so it passes only for the very String
				// given to this task, not for an equal one.
				photo.setImageBitmap(ToolsUtils.toRoundBitmap(bitmap));
			}
		}
	}
}
