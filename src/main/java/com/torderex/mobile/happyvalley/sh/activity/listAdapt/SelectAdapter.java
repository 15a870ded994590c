/*
 * Backs a drop-down of named choices such as provinces or cities, with one text row per ListVO and
 * a row id taken from the item's own id.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.vo.ListVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.List;

/**
 * 下拉选择列表（省份、城市），行id为区域id
 */
public class SelectAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ListVO> dataLs;

	public SelectAdapter(BaseActivity activity, List<ListVO> dataLs) {
		this.activity = activity;
		this.dataLs = dataLs;
	}

	@Override
	public int getCount() {
		return dataLs == null ? 0 : dataLs.size();
	}

	@Override
	public ListVO getItem(int position) {
		return dataLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id string must parse as a decimal long, so "42" gives 42; a non-numeric or null id
		// throws NumberFormatException.
		return Long.parseLong(dataLs.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the layout's own layout
			// parameters apply.
			convertView = LayoutInflater.from(activity).inflate(R.layout.spinner_dropdown, parent, false);
		}
		((TextView) convertView.findViewById(R.id.select_Listview_item)).setText(getItem(position).getName());
		return convertView;
	}
}
