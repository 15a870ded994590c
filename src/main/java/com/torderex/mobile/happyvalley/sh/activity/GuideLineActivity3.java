/*
 * Lets the user pick park facilities, grouped by theme, for a guide line being edited, and hands
 * the picks back to the launching screen. onCreate runs init, which reads the scenic id, line name
 * and earlier selections from the intent and binds the views, then getfacilitylist. That method
 * loads the spot's themes from the local database, queries each theme's facilities, and gives the
 * non-empty groups plus the earlier selections to the list adapter. Tapping rel3 returns the
 * adapter's current selection and the edited name, then closes.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.SelectFacilityAdapter3;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityTypeInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.dao.ThemeInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ThemeFacilityVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuideLineActivity3 extends BaseActivity {
	private RelativeLayout top_left_layout;
	private TextView title;
	private String scenicId;
	private BaseDao dao;
	private EditText lineName;
	private RelativeLayout rel3;
	private List<FacilityInfo>allfacilityLs;	
	private ListView lisetView1;
	private List<FacilityTypeInfo>facilityTypeLs;
	private List<ThemeInfo>themeInfoLs;
	/**
	 * Selections passed in by the caller; handed to the adapter so earlier picks appear already
	 * chosen.
	 */
	private List<LineDetailInfo>selectedDataLs;
	/**
	 * One entry per theme that has at least one facility, in the order the theme query returned
	 * them.
	 */
	private ArrayList<ThemeFacilityVO>themeFacilityLs;
	private SelectFacilityAdapter3 adaper3;
	private String lineId=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_activity3);
		// init must run first, because getfacilitylist uses the dao, scenicId, selectedDataLs and
		// the listView1 and rel3 views that init sets.
		init();
		getfacilitylist();
	}
	private void init(){
		title = (TextView)findViewById(R.id.title);
		title.setText("景点项目列表");
		top_left_layout = (RelativeLayout)findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dao = new BaseDaoImpl(this);
		scenicId = getIntent().getStringExtra("scenicId");
		lineName = (EditText)findViewById(R.id.lineName);
		// The name arrives under "lineName3" but goes back under "linename2", so callers must read
		// the other key.
		String myLinename = getIntent().getStringExtra("lineName3");
		lineName.setText(myLinename);
		rel3 = (RelativeLayout)findViewById(R.id.rel3);
		selectedDataLs = (List<LineDetailInfo>) getIntent().getSerializableExtra("selectedDataLs");
		lisetView1 = (ListView)findViewById(R.id.listView1);

	}
	public void back(View v){
		finish();
	}
	
	private void getfacilitylist(){
		facilityTypeLs = dao.queryEntityLs(FacilityTypeInfo.class);
		themeInfoLs = dao.queryEnittyByWhere(ThemeInfo.class, "scenicId=?", new String[]{scenicId});
		// Both lists are null, not empty, while nothing is stored, e.g. before the park's package arrived.
		if (facilityTypeLs != null) {
			FacilityTypeInfo facilityTypeInfo = facilityTypeLs.get(0);
			String facilityTypeId = facilityTypeInfo.getFacilityTypeId();
		}
		themeFacilityLs = new ArrayList<ThemeFacilityVO>();
		// The null check sits in the loop condition, so a missing theme list leaves
		// themeFacilityLs empty instead of throwing.
		for(int i=0;themeInfoLs!=null&&i<themeInfoLs.size();i++){
			ThemeInfo themeInfo = themeInfoLs.get(i);
			ThemeFacilityVO themeFacilityVO = new ThemeFacilityVO();
			themeFacilityVO.setThemeName(themeInfo.getThemeName());
			List<FacilityInfo>facilityLs = dao.queryEnittyByWhere(FacilityInfo.class, "themeId=?", new String[]{themeInfo.getThemeId()});
			// Themes whose facility query gives null or no rows are dropped, so the adapter never
			// gets an empty group.
			if(facilityLs!=null&&facilityLs.size()>0){
				themeFacilityVO.setFacilityLs(facilityLs);
				themeFacilityLs.add(themeFacilityVO);
			}
		}
		adaper3 = new SelectFacilityAdapter3(GuideLineActivity3.this,themeFacilityLs,selectedDataLs);
		lisetView1.setAdapter(adaper3);
		rel3.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<LineDetailInfo>lastSelectedDataLs = adaper3.getSelectedItems();
				Intent data = new Intent();
				data.putExtra("selectedDataLs", (Serializable)lastSelectedDataLs);
				data.putExtra("linename2", lineName.getText().toString());
				// The caller can tell a confirmed pick by result code 1. Closing through
				// top_left_layout or back leaves the default cancelled result.
				setResult(1, data);
				finish();
			}
		});
	}
}
