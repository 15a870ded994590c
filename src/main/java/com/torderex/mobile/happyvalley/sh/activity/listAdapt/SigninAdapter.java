/*
 * Shows a list of sign-in messages, each row with the text (with expressions turned into spans), a
 * yyyy/MM/dd date, a rating bar, a round head image and an optional attachment photo. getView
 * builds and binds a row only the first time its position is asked for, then returns the row from
 * itemViewLs on every later call. Images are fetched off the UI thread by a PictureAsyncTask per
 * new row, which writes them into that row's ViewHolder when it finishes.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.chat.ExpressionUtil;
import com.torderex.mobile.happyvalley.sh.dao.SigninMessageInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for sign-in messages. Each inflated row is kept in this adapter's map keyed by position,
 * so a row is built and bound only once.
 */
public class SigninAdapter extends BaseAdapter{
	/**
	 * Position-keyed cache of finished rows; since a stored row is never rebound, changes to
	 * dataLs at a cached position do not show.
	 */
	public HashMap<Integer,View> itemViewLs;
	private BaseActivity baseActivity;
	private LayoutInflater mInflater;
	/**
	 * Backing list; may be null, in which case getCount reports no rows.
	 */
	private List<SigninMessageInfo> dataLs;
	/**
	 * Holds the message of the most recent getView call only; it is overwritten on every call.
	 */
	private SigninMessageInfo signinInfo;
	private DisplayMetrics displayMetrics;
	public SigninAdapter(BaseActivity baseActivity, List<SigninMessageInfo> dataLs) {
		this.baseActivity = baseActivity;
		this.dataLs = dataLs;
		mInflater = LayoutInflater.from(baseActivity);
		displayMetrics = new DisplayMetrics();
		this.baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Each adapter builds its own map, so rows cached by an earlier adapter go with that adapter
		// and its screen.
		itemViewLs = new HashMap<Integer, View>();
	}
	
	@Override
	public int getCount() {
		return dataLs != null && dataLs.size() > 0 ? dataLs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns the position itself as a boxed Integer, not a
		// SigninMessageInfo.
		return dataLs != null && dataLs.size() > 0 ? dataLs.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; rows come only from itemViewLs, so each position keeps its own
		// view.
		signinInfo = dataLs.get(position);
		View item = itemViewLs.get(position);
		if (item == null) {
			// 获得convertView视图中的控件集合
			item  =  mInflater.inflate(R.layout.signinitem, null);  
			ViewHolder viewHolder = new ViewHolder();
			// 获取控件对象
			viewHolder.head = (ImageView) item.findViewById(R.id.head);
			viewHolder.time = (TextView) item.findViewById(R.id.time);
			viewHolder.content = (TextView) item.findViewById(R.id.content);
			viewHolder.time = (TextView) item.findViewById(R.id.time);
			viewHolder.ratingBar = (RatingBar) item.findViewById(R.id.ratingBarr);
			viewHolder.photo = (ImageView) item.findViewById(R.id.photo);
			String content = signinInfo.getSigninContext();
			SpannableString spannableString = ExpressionUtil.getExpressionString(baseActivity, content, displayMetrics);
			viewHolder.content.setText(spannableString);
			viewHolder.time.setText(getTime(signinInfo.getSigninTime()));
			viewHolder.ratingBar.setRating(Float.valueOf(signinInfo.getSigninFavour()));
			// The photo is shown only when the path is present and not the text "null"; otherwise
			// the layout's own visibility stands.
			if(signinInfo.getAttachmentPath() != null && !signinInfo.getAttachmentPath().equals("null")){
				viewHolder.photo.setVisibility(View.VISIBLE);				
			}
			// The task gets the position, not the message, and reads the item again through
			// getItem on its background thread.
			new PictureAsyncTask(viewHolder).execute(position);
			// 设置控件集到convertView
			item.setTag(viewHolder);
			itemViewLs.put(position, item);
		}
		return item;
	}
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void>{
		private ViewHolder viewHolder;
		private Integer position;
		private Bitmap bitmap, photo;
		public PictureAsyncTask(ViewHolder viewHolder){
			this.viewHolder = viewHolder;
		}
		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			SigninMessageInfo signin=(SigninMessageInfo) getItem(position);
			bitmap=ToolsUtils.getCacheImage(baseActivity, "userhead/", "http://files.example/attachments/",
					signin.getHeadPath());
			if(signin.getAttachmentPath()!=null){
			photo=	ToolsUtils.getCacheImage(baseActivity, "userhead/", "http://files.example/attachments/",
					signin.getAttachmentPath());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(bitmap!=null){
			viewHolder.head.setImageBitmap(ToolsUtils.toRoundBitmap(bitmap));
			}
			if(photo !=null){
				viewHolder.photo.setImageBitmap(photo);
			}
		}
	}
	/**<p>Title: getTime</p>
	 * <p>Description:取时间字符串中的年、月、日，格式化为yyyy/MM/dd </p>
	 * @param time
	 * @return
	 */  
	public String getTime(String time){
		// Keeps characters 0-3, 5-6 and 8-9 and drops whatever sits at 4 and 7, so "YYYY-MM-DD
		// hh:mm" gives "YYYY/MM/DD"; input shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		String timea=time.substring(0,4)+"/"+time.substring(5,7)+"/"+time.substring(8,10);
		return timea;
	} 
	/**
	 * Stored as each row's tag and handed to that row's PictureAsyncTask.
	 */
	public final class ViewHolder {
		public ImageView head;
		// 依次是时间，文字内容
		public TextView time, content;
		public RatingBar ratingBar;
		public ImageView photo;
	}
}
