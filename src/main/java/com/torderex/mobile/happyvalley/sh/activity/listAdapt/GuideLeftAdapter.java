/*
 * Lists route lines on the left of the guide screen, showing each line's name, its description or
 * a fixed placeholder text, and a default icon. The list sits in a static field shared by every
 * instance, so the latest constructor call replaces what all instances render. The row at
 * selectPosition gets a light green background.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.LineInfo;

import java.util.List;

/**
 * 线路列表（左侧）。列表数据放在静态 dataLs 中，调用者替换后 notifyDataSetChanged 即可刷新。
 */
public class GuideLeftAdapter extends BaseAdapter {
	public static List<LineInfo> dataLs;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectPosition = -1;

	public GuideLeftAdapter(Context context, List<LineInfo> dataLs) {
		GuideLeftAdapter.dataLs = dataLs;
		mInflater = LayoutInflater.from(context);
	}

	public void setSelectPosition(int position) {
		// This only stores the index; the list must be refreshed before the highlight moves.
		selectPosition = position;
	}

	@Override
	public int getCount() {
		// A null static list counts as empty, but getItem and getView still need it non-null for
		// any position they are asked for.
		return dataLs == null ? 0 : dataLs.size();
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
			convertView = mInflater.inflate(R.layout.guide_left_item, parent, false);
		}
		LineInfo info = dataLs.get(position);
		((TextView) convertView.findViewById(R.id.guide_left_txt)).setText(info.getLineName());
		((TextView) convertView.findViewById(R.id.lineInfo1)).setText(
				info.getDescription() == null ? "自定义线路" : info.getDescription());
		((ImageView) convertView.findViewById(R.id.imageView1)).setBackgroundResource(R.drawable.default_newline);
		// Every bind resets the background, because a recycled row may still carry the highlight
		// from another position.
		convertView.setBackgroundColor(position == selectPosition ? 0xFFE8F5E9 : Color.TRANSPARENT);
		return convertView;
	}
}
