/*
 * Builds a facility picker grouped by theme. Each row shows a theme name and, below it, one child
 * view per facility; SelectFacilitySubAdapter produces these views and they are added straight
 * into a LinearLayout. Every row passes the same selectedDataLs to its sub-adapter, so one list
 * gathers selections across all themes. getSelectedItems returns that live list.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ThemeFacilityVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按主题分组的项目选择列表：每行一个主题及其项目（SelectFacilitySubAdapter），
 * 所有主题共用一个已选列表，点选的先后即线路顺序。
 */
public class SelectFacilityAdapter3 extends BaseAdapter {
	private BaseActivity activity;
	private List<ThemeFacilityVO> dataLs;
	/**
	 * Owned by this adapter and created empty, so it is never null, even when the caller passes no
	 * selection.
	 */
	private ArrayList<LineDetailInfo> selectedDataLs = new ArrayList<LineDetailInfo>();
	private LayoutInflater mInflater;

	public SelectFacilityAdapter3(BaseActivity activity, ArrayList<ThemeFacilityVO> dataLs,
			List<LineDetailInfo> selectedDataLs) {
		this.activity = activity;
		this.dataLs = dataLs;
		if (selectedDataLs != null) {
			// The caller's initial selection is copied, so selections made here leave the caller's
			// list unchanged; read the result back through getSelectedItems.
			this.selectedDataLs.addAll(selectedDataLs);
		}
		mInflater = LayoutInflater.from(activity);
	}

	public ArrayList<LineDetailInfo> getSelectedItems() {
		// Returns the working list itself, not a copy, so callers see the live selection and any
		// change they make affects it.
		return selectedDataLs;
	}

	@Override
	public int getCount() {
		// dataLs must be non-null; a null list makes this throw.
		return dataLs.size();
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
			convertView = mInflater.inflate(R.layout.sel_facility_list, parent, false);
		}
		ThemeFacilityVO vo = dataLs.get(position);
		((TextView) convertView.findViewById(R.id.facility_Name)).setText(vo.getThemeName());
		LinearLayout subLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout1);
		// Recycled rows still hold the previous theme's facility views, and without this removal
		// one theme's items would pile onto another's.
		subLayout.removeAllViews();
		// A new sub-adapter is built on every bind and used only to produce child views; the
		// shared selected list is the only state it receives that outlives the bind.
		SelectFacilitySubAdapter subAdapter = new SelectFacilitySubAdapter(activity,
				vo.getFacilityLs(), selectedDataLs);
		for (int i = 0; i < subAdapter.getCount(); i++) {
			// Child views are created with a null convertView, so none are reused from an earlier
			// bind.
			subLayout.addView(subAdapter.getView(i, null, subLayout));
		}
		return convertView;
	}
}
