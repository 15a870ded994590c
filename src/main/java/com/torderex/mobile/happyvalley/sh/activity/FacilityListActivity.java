/*
 * Lists the facilities of one scenic area, grouped by theme in an expandable list that keeps at
 * most one group open, above a ViewPager of advertisement banners with a row of page-indicator
 * dots. onCreate runs initView, getData and setView in that order. initView finds the views and
 * installs the list listeners. getData reads the "scenicId" extra, creates the DAO, queries
 * facility types and themes, builds the list through getfacilitylist and finds the indicator
 * layout. setView then uses the DAO and that layout to build the banner pages. Banner images load
 * through PictureAsyncTask, and a child click opens the facility's detail screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.SlidingListAdapter;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ViewPagerAdapter;
import com.torderex.mobile.happyvalley.sh.dao.AdvertisementInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityTypeInfo;
import com.torderex.mobile.happyvalley.sh.dao.ThemeInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ThemeFacilityVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class FacilityListActivity extends BaseActivity {
	private RelativeLayout topLeftLayout;
	private TextView title;
	private LinearLayout indexLayout;
	private LayoutInflater inflater;
	private List<View> mapview;
	private ViewPagerAdapter viewpage;
	public String scenicId;// 景区id
	private BaseDao dao;
	private ViewPager viewPager;
	private ExpandableListView expandableListView;
	private List<FacilityTypeInfo> facilityTypeLs;
	/**
	 * Filled by getfacilitylist and read by the child-click listener to map list positions back to
	 * facilities.
	 */
	private ArrayList<ThemeFacilityVO> themeFacilityLs;
	private List<ThemeInfo> themeInfoLs;
	/**
	 * Index into facilityTypeLs read by getfacilitylist() when any facility type is stored.
	 */
	private Integer facilityLsIndex = 0;
	private List<AdvertisementInfo> advLs = null;
	/**
	 * Index of the group that the group-click handler last expanded, or -1 when none is.
	 */
	private int position = -1;
	/**
	 * True while a group opened by the click handler is expanded; together with position it
	 * decides whether a click opens, switches or closes a group.
	 */
	private boolean open = false;
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facility_list_activity);
		// Order matters: getData needs expandableListView from initView, and setView needs dao,
		// inflater, viewPager and indexLayout set by the two calls before it.
		initView();
		getData();
		setView();
	}

	@SuppressWarnings("deprecation")
	private void setView() {
		advLs = dao.queryEntityLs(AdvertisementInfo.class);
		mapview = new ArrayList<View>();
		// Only entries with a file path get a page, and each page's image fetch starts right after
		// the page is added to mapview.
		if (advLs != null && advLs.size() > 0) {// 如果广告列表不为空
			for (int i = 0; i < advLs.size(); i++) {// 建立显示图
				if (advLs.get(i) != null&&advLs.get(i).getAdvFilePath()!=null) {
					AdvertisementInfo advInfo = advLs.get(i);
					Log.e("m_tag", new StringBuilder().append(advInfo.getAdvId()).append(",")
							.append(advInfo.getAdvName()).append(",")
							.append(advInfo.getUrlPath()).append(",")
							.append(advInfo.getAdvFilePath()).append(",")
							.append(advInfo.getActionType()).append(",")
							.append(advInfo.getActionObj()).toString());
					mapview.add(inflater.inflate(R.layout.select_valley_pager_layout, null));
					// Passes the page just added, so the task fills that page's ImageView.
					new PictureAsyncTask(mapview.get(mapview.size() - 1), advInfo)
								.execute();// 执行广告图片获取异步
				}
			}
		}
		if (advLs != null) {// 如果广告列表不为空
			// Adds one indicator dot per advertisement entry.
			for (int i = 0; i < advLs.size(); i++) {// viewpage指示点
				indexLayout.addView(inflater
						.inflate(R.layout.select_valley_index, null));
			}
			ViewPagerAdapter viewpage = new ViewPagerAdapter(FacilityListActivity.this, mapview);
			viewPager.setAdapter(viewpage);
			// Starts on the first page and marks dot 0 as focused to match.
			viewPager.setCurrentItem(0);
			((ImageView) indexLayout.getChildAt(0).findViewById(R.id.indexImage))
					.setBackgroundResource(R.drawable.page_indicator_focused);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Focuses the dot whose index equals the selected page and unfocuses the others;
				// for example, selecting page 2 of 4 lights dot 2 and dims dots 0, 1 and 3.
				for (int i = 0; i < advLs.size(); i++) {// viewpage指示点
					ImageView imageView = (ImageView) indexLayout.getChildAt(i)
							.findViewById(R.id.indexImage);
					if (i == arg0) {
						imageView
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						imageView
								.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}
		});
	}
	
	
	
	// 获取信息列表
	private void getfacilitylist() {
		// Builds one group per theme that has facilities. Themes with none are left out, so group
		// positions index themeFacilityLs directly.
		// The DAO gives null while no facility type is stored, e.g. before the park's package arrived.
		if (facilityTypeLs != null) {
			FacilityTypeInfo facilityTypeInfo = facilityTypeLs
					.get(facilityLsIndex);
			facilityTypeInfo.getFacilityTypeId();
		}

		themeFacilityLs = new ArrayList<ThemeFacilityVO>();
		// Themes are visited in the order the DAO returns them, and each gets its facilities from
		// a themeId query; themes whose query returns null or an empty list are not added.
		if (themeInfoLs != null && themeInfoLs.size() > 0) {
			for (int i = 0; i < themeInfoLs.size(); i++) {
				ThemeInfo themeInfo = themeInfoLs.get(i);
				ThemeFacilityVO themeFacilityVO = new ThemeFacilityVO();
				themeFacilityVO.setThemeName(themeInfo.getThemeName());

				String where = "themeId=?";// 查询条件
				List<FacilityInfo> facilityLs = dao.queryEnittyByWhere(
						FacilityInfo.class, where,
						new String[] { themeInfo.getThemeId() });// 查询

				if (facilityLs != null && facilityLs.size() > 0) {// 如果游乐项目不为空
					themeFacilityVO.setFacilityLs(facilityLs);
					themeFacilityLs.add(themeFacilityVO);
				}
			}
		}
		// 按项目类型排序
		for(ThemeFacilityVO tfVo:themeFacilityLs){
			// Sorts each theme's facilities in place by numeric facility type, ascending, by
			// swapping every pair (i, j) where type[i] < type[j]. For types 3,1,2, i=1 swaps with
			// j=0 to give 1,3,2, then i=2 swaps with j=1 to give 1,2,3. A facility type that is
			// not an integer string makes parseInt throw NumberFormatException.
			for(int i=0;i<tfVo.getFacilityLs().size();i++){
				for(int j=0;j<tfVo.getFacilityLs().size();j++){
					if(Integer.parseInt(tfVo.getFacilityLs().get(i).getFacilityType())
							<Integer.parseInt(tfVo.getFacilityLs().get(j).getFacilityType())){
						FacilityInfo temp=tfVo.getFacilityLs().get(i);
						tfVo.getFacilityLs().set(i, tfVo.getFacilityLs().get(j));
						tfVo.getFacilityLs().set(j, temp);
					}
				}
			}
		}
		// The adapter gets the sorted lists, so child positions follow the sorted order.
		ExpandableListAdapter adapter = new SlidingListAdapter(this, themeFacilityLs);
		expandableListView.setAdapter(adapter);
	}

	private void getData() {
		scenicId = getIntent().getStringExtra("scenicId");
		dao = new BaseDaoImpl(this);
		facilityTypeLs = dao.queryEntityLs(FacilityTypeInfo.class);
		String where = "scenicId=?";
		// Limits the themes to this scenic area, taken from the "scenicId" extra.
		themeInfoLs = dao.queryEnittyByWhere(ThemeInfo.class, where,
				new String[] { scenicId });
		getfacilitylist();
		mapview = new ArrayList<View>();
		// setView adds the indicator dots to this layout, so it must be found before setView runs.
		indexLayout = (LinearLayout) findViewById(R.id.indexLayout1);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("项目介绍");
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		inflater = getLayoutInflater();
		expandableListView = (ExpandableListView) findViewById(R.id.expend_list_view);
		// Hides the default expand arrow and the dividers; group clicks go to the listener below
		// instead of the default toggle.
		expandableListView.setGroupIndicator(null);
		expandableListView.setDividerHeight(0);
		expandableListView.setOnGroupExpandListener(new ExpandableListViewListenerC());
		expandableListView.setOnGroupCollapseListener(new ExpandableListViewListenerB());
		expandableListView.setOnChildClickListener(new ExpandableListViewListenerA());
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// run stays true only when the first branch did nothing, so the second branch
				// cannot act again on a click the first branch already handled.
				boolean run = true;
				// 第一次判断
				if (open) {
					// 如果和上次打开的是同一个，那么把它关闭
					if (position == groupPosition) {
						// Clicking the open group again collapses everything and resets the state
						// to no group open.
						for (int i = 0; i < expandableListView.getCount(); i++) {
							expandableListView.collapseGroup(i);
						}
						position = -1;
						open = false;
						run = false;
					} else {
						// Clicking another group while one is open collapses all groups, then
						// expands the new one and scrolls it to the top; open stays true.
						for (int i = 0; i < expandableListView.getCount(); i++) {
							expandableListView.collapseGroup(i);
						}
						// 展开被选的group
						expandableListView.expandGroup(groupPosition);
						// 设置被选中的group置于顶端
						expandableListView.setSelectedGroup(groupPosition);
						position = groupPosition;
						run = false;
					}
				}
				// With no group open, this expands the clicked group, scrolls it to the top and
				// records it. For example, clicking group 2 from the start state sets position to
				// 2 and open to true, and a second click on group 2 then takes the collapse
				// branch.
				if (!open && run && position != groupPosition) {
					// 展开被选的group
					expandableListView.expandGroup(groupPosition);
					// 设置被选中的group置于顶端
					expandableListView.setSelectedGroup(groupPosition);
					position = groupPosition;
					open = true;
				}
				// Returning true consumes the click, so the list's own expand/collapse toggle
				// never runs on top of this logic.
				return true;
			}
		});
	}

	/**
	 * ExpandableListView对象的展开事件侦听器类
	 * 
	 */
	public class ExpandableListViewListenerC implements
			ExpandableListView.OnGroupExpandListener {

		@Override
		public void onGroupExpand(int groupPosition) {
		}
	}

	/**
	 * ExpandableListView对象的关闭事件侦听器类
	 * 
	 */
	public class ExpandableListViewListenerB implements
			ExpandableListView.OnGroupCollapseListener {

		@Override
		public void onGroupCollapse(int groupPosition) {

		}

	}

	/**
	 * ExpandableListView对象的点击事件侦听器类
	 * 
	 */
	public class ExpandableListViewListenerA implements
			ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			themeFacilityLs.get(groupPosition).getThemeName();
			// Opens the detail screen for the clicked facility with the scenic id, the group's
			// theme name and the facility id; "forwhere" is copied only when this activity
			// received it.
			Intent intent = new Intent(FacilityListActivity.this,
					FacilityDetailActivity2.class);
			intent.putExtra("scenicId", scenicId);
			intent.putExtra("themeName", themeFacilityLs.get(groupPosition).getThemeName());
			if(getIntent().getStringExtra("forwhere")!=null){
				intent.putExtra("forwhere", getIntent().getStringExtra("forwhere"));
			}
			intent.putExtra(
					"faid",
					themeFacilityLs.get(groupPosition).getFacilityLs()
							.get(childPosition).getFacilityId());
			// Request code 2 identifies the detail screen's result when it returns here.
			startActivityForResult(intent, 2);
			return true;
		}

	}

	/**
	 * 广告页面的Task
	 * 
	 */
	public class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {

		private View view;
		private ImageView imageView;
		private Bitmap bitmap;
		private AdvertisementInfo advInfo;

		public PictureAsyncTask(View view, AdvertisementInfo advInfo) {
			super();
			this.view = view;
			this.advInfo = advInfo;
			// Looks up the target ImageView once, on the thread that creates the task, so the
			// background step never touches views.
			imageView = (ImageView) view.findViewById(R.id.imageView1);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on a worker thread; any exception is printed and leaves bitmap null.
			try {
				bitmap = ToolsUtils.getCacheImage(FacilityListActivity.this,
						"advertisement/",
						"http://mobile.example/app/fileattach/",
						advInfo.getAdvFilePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread; the image is set only when the load returned a bitmap.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			super.onPostExecute(result);
		}

	}
}
