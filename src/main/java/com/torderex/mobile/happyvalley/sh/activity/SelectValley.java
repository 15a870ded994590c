/*
 * Lists scenic areas from the local database so one can be opened. A radio group switches between
 * all ScenicInfo rows and only the areas recorded as visited through ActivateInfo. showScenic
 * refills the single list that both the adapter and the item click read, so a position always maps
 * to the row shown. Tapping a row opens ScenicWelcomeActivity for that area and closes this
 * screen. A one-time preference flag shows a guide overlay on the first launch.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.ActivateInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择景区：全部景区（本地景区表）/我的景区（已进入过的景区），点选后进入该景区首页
 */
public class SelectValley extends BaseActivity {
	private BaseDao dao;
	/**
	 * Never replaced, only cleared and refilled, so the adapter and the click listener always see
	 * the same list object.
	 */
	private List<ScenicInfo> scenicLs = new ArrayList<ScenicInfo>();
	private ScenicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_valley_activity);
		dao = new BaseDaoImpl(this);

		ListView listView = (ListView) findViewById(R.id.VelleyListView);
		adapter = new ScenicAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectValley.this, ScenicWelcomeActivity.class);
				// Position indexes scenicLs directly, which is valid because notifyDataSetChanged
				// runs after every refill.
				intent.putExtra("scenicId", scenicLs.get(position).scenicId);
				startActivity(intent);
				// Finishing here means pressing back from the welcome screen does not return to
				// this list.
				finish();
			}
		});
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than btnMyScence, including a cleared selection, shows all
				// areas.
				showScenic(checkedId == R.id.btnMyScence);
			}
		});
		// Starts on the full list, even if the radio group's initial check says otherwise.
		showScenic(false);

		// 第一次打开时显示透明引导层
		SharedPreferences preferences = getSharedPreferences("happy_vallery_setting", MODE_PRIVATE);
		if (preferences.getBoolean("isFirstOpenSelect", true)) {
			// The flag is written before the overlay starts, so the overlay appears at most once
			// even if the user leaves it at once.
			preferences.edit().putBoolean("isFirstOpenSelect", false).commit();
			startActivity(new Intent(this, Transparency1.class));
		}
	}

	/**
	 * 显示全部景区或我的景区
	 */
	@SuppressWarnings("unchecked")
	private void showScenic(boolean mine) {
		scenicLs.clear();
		if (mine) {
			List<ActivateInfo> activateLs = dao.queryEntityLs(ActivateInfo.class);
			if (activateLs != null) {
				for (ActivateInfo activateInfo : activateLs) {
					// Visited ids are resolved one by one. An id with no ScenicInfo row is
					// skipped, so the list can be shorter than the number of ActivateInfo rows,
					// and its order follows ActivateInfo's order.
					ScenicInfo info = (ScenicInfo) dao.load(ScenicInfo.class, activateInfo.getActivateId());
					if (info != null) {
						scenicLs.add(info);
					}
				}
			}
		} else {
			List<ScenicInfo> allLs = dao.queryEntityLs(ScenicInfo.class);
			if (allLs != null) {
				scenicLs.addAll(allLs);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class ScenicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return scenicLs.size();
		}

		@Override
		public Object getItem(int position) {
			return scenicLs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row keeps its inflated layout; both texts are set again below so no
				// old values remain.
				convertView = getLayoutInflater().inflate(R.layout.select_listview_item, parent, false);
			}
			ScenicInfo info = scenicLs.get(position);
			((TextView) convertView.findViewById(R.id.ScenicName1)).setText(info.getScenicName());
			((TextView) convertView.findViewById(R.id.textCity)).setText(info.belongCityName);
			return convertView;
		}
	}
}
