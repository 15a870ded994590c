/*
 * Binds nearby-user records to nearby_item rows using the standard convertView and ViewHolder
 * reuse. Each bind clears the photo, tags the photo view with the position and starts a
 * PictureAsyncTask. That task reads the record through getItem and loads the user's head picture
 * in the background. Back on the UI thread, it shows the picture rounded only if the photo view
 * still carries the same position tag. Text fields are filled straight from the record, with the
 * visit time formatted as a date.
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
import com.torderex.mobile.happyvalley.sh.dao.vo.NearUserInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NearUserByAdapter extends BaseAdapter {
	
	private BaseActivity baseActivity;
	private LayoutInflater mInfalter;
	private List<NearUserInfoVO> nearLs;
	private NearUserInfoVO nearByInfo;
	/**
	 * Formats visitTime, used as epoch milliseconds, as yyyy/MM/dd for the time label.
	 */
	private SimpleDateFormat df;
	
	public NearUserByAdapter(BaseActivity activity,List<NearUserInfoVO> p) {
		baseActivity = activity;
		mInfalter = LayoutInflater.from(activity);
		nearLs = p;
		df = new SimpleDateFormat("yyyy/MM/dd");
	}

	@Override
	public int getCount() {
		 return nearLs != null && nearLs.size() > 0 ?
				 nearLs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return nearLs != null && nearLs.size() > 0 ?
				 nearLs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// nearByInfo is overwritten on every bind and holds the record for the row being filled.
		this.nearByInfo = nearLs.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = mInfalter.inflate(R.layout.nearby_item,null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.space = (TextView) convertView.findViewById(R.id.space);
			viewHolder.signi = (TextView) convertView.findViewById(R.id.signi);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.isFriend = (TextView) convertView.findViewById(R.id.isFriend);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The photo is requested on every bind, recycled rows included.
		viewHolder.photo.setImageBitmap(null);
		// The position tag is the token that onPostExecute compares against. Clearing the bitmap
		// first stops a recycled row from showing the previous user's picture while the new one
		// loads.
		viewHolder.photo.setTag(position);
		new PictureAsyncTask(viewHolder).execute(position);
		
		viewHolder.nickname.setText(nearByInfo.getNickName());
		viewHolder.space.setText(nearByInfo.getMeter());
		viewHolder.signi.setText(nearByInfo.getUserMood());
		viewHolder.time.setText(df.format(
				new Date(nearByInfo.getVisitTime())));
		// Only the exact string "1" marks a friend.
		if("1".equals(nearByInfo.getIsFriend())){
			viewHolder.isFriend.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isFriend.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Views of one row, found once at inflate time and stored as the row's tag.
	 */
	public final class ViewHolder{
	
		public ImageView photo;// 头像	
		public TextView nickname;
		public TextView space;
		public TextView signi;
		public TextView time;
		public TextView isFriend;
	}
	
	/**
	 * Each task is bound to one holder and one position. The position is compared with the photo
	 * tag when the task ends, so a late result cannot land on a reused row.
	 */
	private class PictureAsyncTask extends
			AsyncTask<Integer, Void, Void> {

		private Bitmap bitmap;

		private Integer position;

		private NearUserInfoVO nearUserInfoVO;

		private NearUserByAdapter.ViewHolder viewHolder;

		public PictureAsyncTask(NearUserByAdapter.ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];

			 // getItem reads nearLs on the background thread at the time the task runs. If the
			 // list has become empty it returns null, and getFilePath then throws.
			 nearUserInfoVO = (NearUserInfoVO) getItem(position);

			// The cache folder "userhead/", a base address and the user's file path go to
			// ToolsUtils.getCacheImage.
			bitmap = ToolsUtils.getCacheImage(baseActivity,
					"userhead/",
					"http://files.example/fileattach/", nearUserInfoVO.getFilePath());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// a row bound to another position since the load began keeps its own picture
			if (bitmap != null && position.equals(viewHolder.photo.getTag())) {
				viewHolder.photo.setImageBitmap(ToolsUtils
						.toRoundBitmap(bitmap));
			}

		}
	}
}
