/*
 * Lists applications to join a partner activity, with the applicant's name, message, phone, apply
 * time and avatar, plus approve and reject buttons for pending applications. A click submits a
 * ToCheckPartnerRunnable to ThreadPoolUtils with status "2" (approve) or "3" (reject). Right after
 * submitting, it sends the host activity's handler a message with what 5 and arg1 set to the row
 * position, without waiting for the request. Approval first compares the activity's current member
 * count with its limit, both read from partnerInfo. Avatars are downloaded over HTTP by
 * PictureAsyncTask on every bind.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToCheckPartnerRunnable;
import com.torderex.mobile.happyvalley.sh.dao.ApplyPartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApplyParterListAdapter extends BaseAdapter {
	
	private LayoutInflater mInfalter;
	private List<ApplyPartnerInfo> newsLs;
	private ApplyPartnerInfo newsInfo;
	private UserInfo userInfo;
	private PartnerInfo partnerInfo;
	private BaseActivity baseActivity;
	
	public ApplyParterListAdapter(BaseActivity baseActivity,List<ApplyPartnerInfo> newsLs,PartnerInfo partnerInfo){
		this.baseActivity = baseActivity;
		this.mInfalter = LayoutInflater.from(baseActivity);
		this.newsLs = newsLs;
		this.partnerInfo = partnerInfo;
		// The current user is read once here; its id and token are sent with every approve or
		// reject request.
		this.userInfo = baseActivity.getBaseActivityApplicationContext().getCurrentUser();
	}
	
	@Override
	public int getCount() {
		return (newsLs != null && newsLs.size() > 0) ?  newsLs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns the boxed position instead of a record.
		return  (newsLs != null && newsLs.size() > 0) ?  newsLs.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		newsInfo = newsLs.get(position);
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = mInfalter.inflate(R.layout.check_apply_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.message = (TextView) convertView.findViewById(R.id.message);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.button1 = (Button) convertView.findViewById(R.id.check_button1);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.check_button2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.photo.setImageBitmap(null);
		viewHolder.photo.setTag(position);
		new PictureAsyncTask(viewHolder).execute(position);
		// A new formatter is built on each bind; the pattern gives year/month/day with a 24-hour
		// time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		viewHolder.nickname.setText(newsInfo.getNickName()); 
		viewHolder.message.setText(newsInfo.getApplyContent());
		viewHolder.phone.setText("  电话:"+newsInfo.getTelPhone());
		// getApplyTime must be a string of epoch milliseconds; a non-numeric value makes
		// Long.valueOf throw out of getView.
		viewHolder.time.setText(df.format(new Date(Long.valueOf(newsInfo.getApplyTime()))));
		
		// Any status but "1" (pending) hides both buttons. Status "1" shows them again, which a
		// recycled row needs because it may have had them hidden.
		if(!newsInfo.getApplyStatus().equals("1")){
			viewHolder.button1.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		}
		// Both counts are parsed from strings on every bind and captured as finals, so a click
		// uses the values from the last bind, not fresh ones; a non-numeric string throws
		// NumberFormatException here.
		final int currentCount = Integer.parseInt(partnerInfo.getCurrentNub());
		final int maxCount = Integer.parseInt(partnerInfo.getPeopleSum());
		// the click handlers act on this row's record, not on the last one bound
		final ApplyPartnerInfo applyInfo = newsInfo;
		if(newsInfo.getApplyStatus().equals("1")){
			viewHolder.button1.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
			viewHolder.button1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Equivalent to maxCount <= currentCount: with a limit of 10 and 10 current
					// members, a toast appears and no request is sent.
					if(maxCount == currentCount || maxCount < currentCount){
						Toast.makeText(baseActivity, "人数已满",1000)
						.show();
					}else{
						// The last argument "2" is the approve status; the request runs on the
						// pool, and the message below is sent without waiting for its result.
						ThreadPoolUtils.execute(new ToCheckPartnerRunnable(baseActivity,userInfo.getUserId(),userInfo.getTokenKey(),applyInfo.getActivityId(),applyInfo.getApplyid(),"2"));
						Message msg = new Message();
						msg.what = 5;
						msg.arg1 = position;
						// what 5 with arg1 as the list position is the signal the host activity's
						// handler receives for both buttons.
						baseActivity.handler.sendMessage(msg);
					}
				}
				
			});
			viewHolder.button2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// button2 sends status "3", which adds no member, so a full group does not
					// stop it; otherwise it works the same as button1.
					ThreadPoolUtils.execute(new ToCheckPartnerRunnable(baseActivity,userInfo.getUserId(),userInfo.getTokenKey(),applyInfo.getActivityId(),applyInfo.getApplyid(),"3"));
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = position;
					baseActivity.handler.sendMessage(msg);
				}
				
			});
		}
		return convertView;
	}
	public final class ViewHolder{  
		public ImageView photo;
	    public TextView nickname;
	    public TextView message;
	    public TextView phone;
	    public TextView time;
	    public Button button1;
	    public Button button2;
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
			position = params[0];
			// The record is read through getItem on the background thread, from the list held at
			// that moment.
			ApplyPartnerInfo infoVO = (ApplyPartnerInfo) getItem(position);
			try {
				// The file path is appended straight after the base with no separator, so it must
				// begin with its own slash; this download goes through no cache.
				bitmap = HttpClientHelper.getHttpBitMap("http://mobile.example/fileattach" + infoVO.getFilePath());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// a row bound to another position since the load began keeps its own picture
			if (bitmap != null && position.equals(viewHolder.photo.getTag())) {
				// The bitmap is set as downloaded, with no round cropping.
				viewHolder.photo.setImageBitmap(bitmap);
			}
		}
	}
}
