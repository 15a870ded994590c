/*
 * Binds a list of friend-request records to rows showing the requester's nickname, message and a
 * status label, and fetches each avatar off the main thread. getView reuses inflated rows through
 * a ViewHolder kept in the row's tag, stores the row position in the photo's tag and starts a
 * PictureAsyncTask. That task reads the record back through getItem and fetches the image with
 * ToolsUtils.getCacheImage.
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
import com.torderex.mobile.happyvalley.sh.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.List;

public class ApplyFriendsAdapt extends BaseAdapter {
	
	private List<FriendApplyRecord> dataLs;
	/**
	 * Holds the record of the row most recently bound; each getView call overwrites it, so it is
	 * only valid inside the current bind.
	 */
	private FriendApplyRecord queryFriendInfo;
	private LayoutInflater mInfalter;
	private BaseActivity activity;
	
	public ApplyFriendsAdapt(BaseActivity activity,List<FriendApplyRecord> dataLs){
		this.activity = activity;
		this.dataLs = dataLs;
		this.mInfalter = LayoutInflater.from(activity);
	}

	/**
	 * Only swaps the reference; the list view shows the new rows after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setDataLs(List<FriendApplyRecord> dataLs) {
		this.dataLs = dataLs;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is not asked for a position and never
		// touches a null list.
		return (dataLs != null && dataLs.size() > 0) ?  dataLs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty instead of a record.
		return  (dataLs != null && dataLs.size() > 0) ?  dataLs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		queryFriendInfo = dataLs.get(position);
		final ViewHolder viewHolder;
		if(convertView == null){
			// Inflated without a parent, so root layout parameters from the XML are not applied.
			convertView = mInfalter.inflate(R.layout.show_new_friend_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.isValid = (TextView) convertView.findViewById(R.id.isValid);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar is loaded on every bind, recycled rows included.
		viewHolder.photo.setImageBitmap(null);
		// The position stored here is the key onPostExecute compares against; clearing the bitmap
		// just above keeps a recycled row blank until its own avatar arrives.
		viewHolder.photo.setTag(position);
		new PictureAsyncTask(viewHolder).execute(position);
		
		viewHolder.nickname.setText(queryFriendInfo.getRequestNickName());
		viewHolder.content.setText(queryFriendInfo.getContent());
		
		// "1" and "0" both show the awaiting-verification text, "2" shows rejected and "3" shows
		// verified; any other value leaves whatever text the recycled row or layout already had.
		if("1".equals(queryFriendInfo.getRequestIsRead())){
			viewHolder.isValid.setText("等待验证");
		}else if("0".equals(queryFriendInfo.getRequestIsRead())){
			viewHolder.isValid.setText("等待验证");
		}else if("2".equals(queryFriendInfo.getRequestIsRead())){
			viewHolder.isValid.setText("拒绝通过");
		}else if("3".equals(queryFriendInfo.getRequestIsRead())){
			viewHolder.isValid.setText("通过验证");
		}
		return convertView;
	}
	
	public final class ViewHolder{  
		public ImageView photo;
	    public TextView nickname;
	    public TextView content;
	    public TextView isValid;
	} 
	
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		
		private ViewHolder viewHolder;
		private Integer position;
		private Bitmap bitmap;
		
		public PictureAsyncTask(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Kept in a field so onPostExecute, on the main thread, can match it against the
			// photo's tag.
			position = params[0];
			// The record is looked up on the background thread from whatever list the adapter
			// holds at that moment.
			FriendApplyRecord infoVO = (FriendApplyRecord) getItem(position);
			try {
				// Any failure is printed and leaves bitmap null, so onPostExecute sets nothing.
				bitmap = ToolsUtils.getCacheImage(activity, "userhead/",
						"http://mobile.example/fileattach/", infoVO.getRequestFilePath());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a loaded bitmap is applied, and it is cropped round first, and only while the row
			// still shows the position it was loaded for.
			if (bitmap != null && position.equals(viewHolder.photo.getTag())) {
				viewHolder.photo.setImageBitmap(ToolsUtils.toRoundBitmap(bitmap));
			}
		}
	}
}
