/*
 * Shows a list of facilities, each row marking whether its facility id is already among the
 * selected lines, and lets a tap add or remove that selection. The selected list comes from the
 * caller, each row click changes it, and getSubItems hands back that same list, so the caller
 * reads the result from there. Rows reuse views through the ViewHolder kept in each view's tag.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectFacilitySubAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<FacilityInfo> dataLs;
	/**
	 * Kept by reference rather than copied, so changes made here are seen by whoever passed it in;
	 * entries are matched to facilities only by facility id.
	 */
	private List<LineDetailInfo> selectedDataLs;
	private LayoutInflater mInflater;

	public SelectFacilitySubAdapter(BaseActivity activity, List<FacilityInfo> dataLs, List<LineDetailInfo> selectedDataLs) {
		this.activity = activity;
		this.dataLs = dataLs;
		this.selectedDataLs = selectedDataLs;
		// A null selection becomes an empty list so the scans and adds below need no null checks.
		if (this.selectedDataLs == null) {
			this.selectedDataLs = new ArrayList<LineDetailInfo>();
		}
		mInflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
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
	
	/**
	 * Returns the same list that row clicks edit, not a snapshot.
	 */
	public List<LineDetailInfo> getSubItems() {
		return selectedDataLs;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final FacilityInfo info = dataLs.get(position);
		if (convertView == null) {
			// A new row's child views are looked up once and cached in the holder; recycled rows
			// get them back from the tag.
			convertView = mInflater.inflate(R.layout.select_facility_item, null);
			viewHolder = new ViewHolder();
			viewHolder.type = (ImageView) convertView.findViewById(R.id.type);
			viewHolder.facilityName = (TextView) convertView.findViewById(R.id.facility_name);
			viewHolder.facilityClick = (TextView) convertView.findViewById(R.id.facility_click);
			viewHolder.select_layout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(!info.getFacilityName().isEmpty()){
			viewHolder.facilityName.setText(info.getFacilityName());
		}
		// Reset before scanning, since a recycled row may still show the previous row's mark.
		viewHolder.facilityClick.setVisibility(View.GONE);
		for (int i = 0; i < selectedDataLs.size(); i++) {
			LineDetailInfo dtlInfo = selectedDataLs.get(i);
			if (dtlInfo.getFacilityId() != null && dtlInfo.getFacilityId().equals(info.getFacilityId())) {
				viewHolder.facilityClick.setVisibility(View.VISIBLE);
				break;
			}
		}
		final ViewHolder holder = viewHolder;
		viewHolder.select_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean currentHas = false;
				int itemIndex = -1;
				// Rescans on every click rather than trusting the scan done at binding, as the
				// list may have changed since.
				for (int i = 0; i < selectedDataLs.size(); i++) {
					LineDetailInfo dtlInfo = selectedDataLs.get(i);
					if (dtlInfo.getFacilityId() != null && dtlInfo.getFacilityId().equals(info.getFacilityId())) {
						currentHas = true;
						itemIndex = i;
						break;
					}
				}
				// The mark's visibility decides the direction: if it is hidden and the id is not
				// yet listed, a new LineDetailInfo with this id and name is appended, and the id
				// check keeps a facility from being added twice.
				if (holder.facilityClick.getVisibility() == View.GONE) {
					if (!currentHas) {
						LineDetailInfo line = new LineDetailInfo();
						line.setFacilityId(info.getFacilityId());
						line.setFacilityName(info.getFacilityName());
						selectedDataLs.add(line);
					}
					holder.facilityClick.setVisibility(View.VISIBLE);
				} else {
					// Only the first entry with this id is removed.
					if (currentHas && itemIndex >= 0) {
						selectedDataLs.remove(itemIndex);
					}
					holder.facilityClick.setVisibility(View.GONE);
				}
			}
		});
		// Codes "1" to "6" each pick an icon; any other code leaves the image unchanged.
		String facType=info.getFacilityType();
		if(facType.equals("2")){
			viewHolder.type.setImageResource(R.drawable.facility_type_shop);
		}
		if(facType.equals("1")){
			viewHolder.type.setImageResource(R.drawable.facility_type_project);
		}
		if(facType.equals("3")){
			viewHolder.type.setImageResource(R.drawable.facility_type_food);
		}
		if(facType.equals("4")){
			viewHolder.type.setImageResource(R.drawable.facility_type_medical);
		}
		if(facType.equals("5")){
			viewHolder.type.setImageResource(R.drawable.theme_type_atm);
		}
		if(facType.equals("6")){
			viewHolder.type.setImageResource(R.drawable.facility_type_toilet);
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView type;
		public TextView facilityName;
		public TextView facilityClick;
		public RelativeLayout select_layout;
	}

}
