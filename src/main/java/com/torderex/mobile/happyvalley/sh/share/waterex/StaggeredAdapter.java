package com.torderex.mobile.happyvalley.sh.share.waterex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.share.model.DuitangInfo;
import com.torderex.mobile.happyvalley.sh.share.util.ImageFetcher;

import java.util.LinkedList;
import java.util.List;

/**
 * 分享平台瀑布流的数据：图片、文字、头像、地点
 */
public class StaggeredAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageFetcher;
	private LinkedList<DuitangInfo> mInfos = new LinkedList<DuitangInfo>();

	public StaggeredAdapter(Context context, ImageFetcher imageFetcher) {
		mContext = context;
		mImageFetcher = imageFetcher;
	}

	// 下拉刷新得到的新数据放在最前面，顺序不变
	public void addItemTop(List<DuitangInfo> datas) {
		mInfos.addAll(0, datas);
	}

	// 加载更多得到的数据放在最后面
	public void addItemLast(List<DuitangInfo> datas) {
		mInfos.addAll(datas);
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.infos_list, parent, false);
		}
		DuitangInfo info = mInfos.get(position);
		((TextView) convertView.findViewById(R.id.news_title)).setText(info.getMsg());
		((TextView) convertView.findViewById(R.id.place)).setText(info.getPlace());
		mImageFetcher.loadImage(info.getIsrc(), (ImageView) convertView.findViewById(R.id.news_pic));
		mImageFetcher.loadImage(info.getHead(), (ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
