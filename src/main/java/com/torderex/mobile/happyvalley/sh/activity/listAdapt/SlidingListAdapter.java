/*
 * Backs an expandable list in which each group is a theme from themeFacilityLs and its children
 * are that theme's facilities. Group rows show the theme name and a plus or minus icon by expanded
 * state. Child rows show the facility name, an icon picked from the facility type code, and a
 * background that alternates by child position. Both row kinds reuse convertView when one is given
 * and inflate a layout otherwise.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ThemeFacilityVO;

import java.util.List;

public class SlidingListAdapter extends BaseExpandableListAdapter  {
	private Context context; 
    /**
     * Read by every method without null checks, so it and each theme's facility list must be
     * non-null.
     */
    List<ThemeFacilityVO> themeFacilityLs;
	public SlidingListAdapter(Context context, List<ThemeFacilityVO> themeFacilityLs) {
		this.context = context;
		this.themeFacilityLs = themeFacilityLs;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return themeFacilityLs.get(groupPosition).getFacilityLs().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so with hasStableIds true they stay valid only while the list
		// order does not change.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return themeFacilityLs.get(groupPosition).getFacilityLs().size();
	}

	@Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
 
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_child, null);
        }
        RelativeLayout chile_rel=(RelativeLayout) convertView.findViewById(R.id.chile_rel);
        TextView child_text=(TextView) convertView.findViewById(R.id.child_text);
        ImageView expandable_child_img=(ImageView) convertView.findViewById(R.id.expandable_child_img);
        // Each child must be a FacilityInfo, or the assignment throws ClassCastException.
        FacilityInfo facilityInfo=themeFacilityLs.get(groupPosition).getFacilityLs().get(childPosition);
        child_text.setText(facilityInfo.getFacilityName());
        // Must be non-null, since equals is called on it; codes other than "1" to "6" set no icon,
        // so a reused view keeps its previous image.
        String facType=facilityInfo.getFacilityType();
        if(facType.equals("2")){
        	expandable_child_img.setImageResource(R.drawable.facility_type_shop);
        }
        if(facType.equals("1")){
        	 expandable_child_img.setImageResource(R.drawable.facility_type_project);
        }
        if(facType.equals("3")){
        	 expandable_child_img.setImageResource(R.drawable.facility_type_food);
        }
        if(facType.equals("4")){
        	 expandable_child_img.setImageResource(R.drawable.facility_type_medical);
        }
        if(facType.equals("5")){
        	 expandable_child_img.setImageResource(R.drawable.facility_type_atm);
        }
        if(facType.equals("6")){
        	expandable_child_img.setImageResource(R.drawable.facility_type_toilet);
            }
      // Parity restarts in each group: children 0, 2, 4 get facility_list_child1 and 1, 3, 5 get
      // white.
      if(childPosition%2==0){
    	  chile_rel.setBackgroundResource(R.color.facility_list_child1);
      }else{
    	  chile_rel.setBackgroundResource(R.color.white);
      }
 
        return convertView;
    }
 
    /**
     * Reused views are rebound fully here, since both the title and the icon are set on every
     * call.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) 
    {
         
        if (convertView == null) 
        {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_group, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.groups_text);
        title.setText(themeFacilityLs.get(groupPosition).getThemeName());
        ImageView image=(ImageView) convertView.findViewById(R.id.groups_btn);
        /**这里根据第二个参数isExpanded判断是对应的展开，还是折叠 已经判断处了折叠和展开后的图片*/
        if(isExpanded){
        	image.setBackgroundResource(R.drawable.list_reduce);
        }else{
        	image.setBackgroundResource(R.drawable.list_plus);
        }
        return convertView;
    }
 
    @Override
    public Object getGroup(int groupPosition) {
         return themeFacilityLs.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return themeFacilityLs.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public boolean hasStableIds() {
        // True while group and child ids are their positions; see getChildId.
        return true;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
