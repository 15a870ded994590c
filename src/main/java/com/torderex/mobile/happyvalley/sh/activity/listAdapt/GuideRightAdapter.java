/*
 * Shows the ordered facilities of one route, each row with its 1-based place and the facility
 * name. The number comes from the row position rather than the data, so reordering the list and
 * refreshing renumbers every row.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.List;

/**
 * 线路中按顺序排列的项目（右侧），每行右边的按钮是拖动把手。
 */
public class GuideRightAdapter extends BaseAdapter {
	private List<LineDetailInfo> dataLs;
	private LayoutInflater mInflater;

	public GuideRightAdapter(BaseActivity activity, List<LineDetailInfo> dataLs) {
		this.dataLs = dataLs;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return dataLs == null ? 0 : dataLs.size();
	}

	@Override
	public LineDetailInfo getItem(int position) {
		// Returns the typed LineDetailInfo, so callers that reorder rows need no cast.
		return dataLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are fine here because both text fields are rewritten on every bind;
			// the third row, for example, reads 3.
			convertView = mInflater.inflate(R.layout.guide_right_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.guide_right_num_txt)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.guide_right_theme_txt)).setText(dataLs.get(position).getFacilityName());
		return convertView;
	}
}
