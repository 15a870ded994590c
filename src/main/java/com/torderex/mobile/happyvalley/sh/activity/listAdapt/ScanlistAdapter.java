/*
 * Binds scan records to scanitem rows, caching one inflated row per position in the static map
 * itemViewLs instead of reusing convertView. A row is filled only when it is first inflated. It
 * gets the content text, a time label, and a PicTask that decodes the record's local image file
 * downsampled through getMap. A cached row is returned as it is, so later changes to the record at
 * that position do not reach the screen. The constructor replaces the map, so the rows are rebuilt
 * when a new adapter is created.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.ScanInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScanlistAdapter extends BaseAdapter {
	private List<ScanInfo> scanLs;
	private LayoutInflater mInflater;
	private ScanInfo Info;
	private BaseActivity activity;
	/**
	 * Static, so all instances share it; each constructor replaces it with an empty map.
	 */
	public static HashMap<Integer, View> itemViewLs;
	private static DateFormat dateFormat = new SimpleDateFormat("HH:mm");
	private static DateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
	private static DateFormat dateFormat2 = new SimpleDateFormat("MM-dd  HH:mm");

	public ScanlistAdapter(BaseActivity activity, List<ScanInfo> scanLs) {
		this.activity = activity;
		this.scanLs = scanLs;
		this.mInflater = LayoutInflater.from(activity);
		itemViewLs = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return scanLs != null && scanLs.size() > 0 ? scanLs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return scanLs != null && scanLs.size() > 0 ? scanLs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		Info = scanLs.get(position);
		View v = itemViewLs.get(position);
		if (v == null) {
			v = mInflater.inflate(R.layout.scanitem, null);
			final ViewHolder tag = new ViewHolder();

			tag.image = (ImageView) v.findViewById(R.id.image);
			tag.content = (TextView) v.findViewById(R.id.content);
			tag.time = (TextView) v.findViewById(R.id.time);
			tag.content.setText(Info.getContent());
			// time is used as epoch milliseconds. Only month and day are compared below, so an
			// entry from the same month and day of an earlier year also shows only HH:mm.
			Date da = new Date(Long.valueOf(Info.getTime()));

			Date db = new Date(Long.valueOf(System.currentTimeMillis()));

			// entries from today show only the time
			if (dateFormat1.format(db).equals(dateFormat1.format(da))) {

				tag.time.setText(dateFormat.format(da));
			} else {
				tag.time.setText(dateFormat2.format(da));
			}

			new PicTask(tag).execute(position);

			v.setTag(tag);
			itemViewLs.put(position, v);
		}

		return v;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView content;
		public TextView time;

	}

	// decodes the image downsampled to about 200 px height
	public Bitmap getMap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into opts, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// This gives the sample factor for a height near 200 px. For example, a 1000 px tall image
		// gives 5, and BitmapFactory rounds that down to 4, about 250 px. Images under 200 px give
		// 0, which is raised to 1 for full size.
		int be = (int) (opts.outHeight / 200f);
		if (be <= 0) {
			be = 1;
		}
		opts.inSampleSize = be;
		// An unreadable file makes decodeFile return null, which PicTask skips.
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		return bmp;
	}

	public class PicTask extends AsyncTask<Integer, Void, Void> {
		public Integer position;
		public ViewHolder tag;
		public Bitmap bt;

		public PicTask(ViewHolder tag) {
			this.tag = tag;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			// scanLs is read on the background thread at the moment the task runs.
			ScanInfo sc = scanLs.get(position);
			bt = getMap(sc.getPath());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// A null bitmap leaves the image view as it was inflated.
			if (bt != null) {
				tag.image.setImageBitmap(bt);
			}

		}

	}

}
