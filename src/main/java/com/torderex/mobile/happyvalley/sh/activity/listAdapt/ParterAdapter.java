/*
 * Binds partner records to partner_item rows with convertView and ViewHolder reuse, and lets
 * callers append records through additem. Each bind writes the text fields and formats the begin
 * time as MM/dd. It then clears the photo, tags it with the position and starts a
 * PictureAsyncTask. That task reads the record through getItem and loads its activity image in the
 * background. If the photo still carries the same tag, the task shows the image or a fallback
 * icon. The constructor keeps the caller's list and additem appends to it directly, so caller and
 * adapter share one list.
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
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ParterAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<PartnerInfo> dataLs;
	private LayoutInflater mInflater;
	private DateFormat dataFormat = new SimpleDateFormat("MM/dd");

	public ParterAdapter(BaseActivity activity, List<PartnerInfo> dataLs) {
		super();
		this.activity = activity;
		this.dataLs = dataLs;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// dataLs must be non-null, because size() is called on it without a guard.
		return dataLs.size();
	}

	/**
	 * Appends each non-null element of partnerinfo to dataLs in order; a null argument adds
	 * nothing. It does not call notifyDataSetChanged, so the caller must do that before the list
	 * view shows new rows.
	 */
	public void additem(List<PartnerInfo> partnerinfo) {

		if (partnerinfo != null) {
			for (int i = 0; i < partnerinfo.size(); i++) {
				if (partnerinfo.get(i) != null) {
					dataLs.add(partnerinfo.get(i));
				}
			}
		}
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

		PartnerInfo partnerVO = dataLs.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.partner_item, null);

			viewHolder = new ViewHolder();

			viewHolder.themeTextView = (TextView) convertView
					.findViewById(R.id.Theme1);
			viewHolder.currentNub = (TextView) convertView
					.findViewById(R.id.CurrentNub1);
			viewHolder.maxnub = (TextView) convertView
					.findViewById(R.id.MaxNub1);
			viewHolder.initiator = (TextView) convertView
					.findViewById(R.id.Initiator1);
			viewHolder.destination = (TextView) convertView
					.findViewById(R.id.Destination1);
			viewHolder.endTime = (TextView) convertView
					.findViewById(R.id.EndTime2);
			viewHolder.gather = (TextView) convertView
					.findViewById(R.id.Gather1);
			viewHolder.photo = (ImageView) convertView
					.findViewById(R.id.PhotoUri);

			viewHolder.partner_btn = (Button) convertView
					.findViewById(R.id.partner_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A current count of "0" is shown as "1", while any other value is shown unchanged. For
		// example, "0" becomes "1" and "3" stays "3". getCurrentNub must be non-null, because
		// equals is called on it.
		viewHolder.currentNub.setText(partnerVO.getCurrentNub());
		if(partnerVO.getCurrentNub().equals("0")){
			viewHolder.currentNub.setText("1");
		}
		viewHolder.maxnub.setText(partnerVO.getPeopleSum());
		viewHolder.initiator.setText(partnerVO.getNickName());
		viewHolder.themeTextView.setText(partnerVO.getSubject());
		viewHolder.destination.setText(partnerVO.getDestination());
		// beginTime is parsed as epoch milliseconds and shown as month/day.
		viewHolder.endTime.setText(dataFormat.format(new Date(Long
				.valueOf(partnerVO.getBeginTime()))));
		viewHolder.gather.setText(partnerVO.getBeginSite());

		// A picture task starts on every bind, recycled rows included; the row shows no picture
		// until it ends.
		viewHolder.photo.setImageBitmap(null);
		// onPostExecute compares its own position with this tag to decide whether the row still
		// belongs to it.
		viewHolder.photo.setTag(position);
		new PictureAsyncTask(viewHolder).execute(position);

		viewHolder.partner_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	public final class ViewHolder {

		public TextView themeTextView;

		public TextView currentNub;

		public TextView maxnub;

		public TextView initiator;

		public TextView destination;

		public TextView endTime;

		public TextView gather;

		public ImageView photo;

		public Button partner_btn;

	}

	/**
	 * Loads one record's activity image off the UI thread. On the UI thread it then sets either
	 * that image or the ic_launcher fallback, but only if the holder still shows the same
	 * position.
	 */
	private class PictureAsyncTask extends
			AsyncTask<Integer, Void, Void> {

		private Bitmap bitmap;

		private ViewHolder viewHolder;

		private Integer position;

		public PictureAsyncTask(ViewHolder viewHolder) {

			this.viewHolder = viewHolder;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];

			// getItem reads dataLs at the time the task runs on the background thread.
			PartnerInfo partnerVO = (PartnerInfo) getItem(position);

			// A null value or the literal text "null" skips loading. That leaves bitmap null, so
			// onPostExecute shows the fallback icon.
			if (partnerVO.getActivityImg() != null
					&& !"null".equals(partnerVO.getActivityImg())) {
				// Any exception from loading is printed and swallowed. bitmap then stays null and
				// the fallback icon is shown.
				try {
					bitmap = ToolsUtils.getCacheImage(activity,
							"partner/",
							"http://files.example/fileattach/", partnerVO.getActivityImg());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// a row bound to another position since the load began keeps its own picture
			if (!position.equals(viewHolder.photo.getTag())) {
				return;
			}
			if (bitmap != null) {
				viewHolder.photo.setImageBitmap(bitmap);
			} else {
				viewHolder.photo.setImageResource(R.drawable.ic_launcher);
			}

		}
	}
}
