/*
 * Builds a custom tour route, an ordered list of park facilities shown both in a drag-sortable
 * list and on a map page in a Cordova WebView. The list starts empty. The footer row opens
 * GuideLineActivity3 with the current picks and name, and result code 1 replaces both. Every
 * change to the list, whether from that result, a drag or a confirmed removal, is pushed to the
 * map as a comma-separated id string. Saving needs a name and at least one item; it submits the
 * route in the background and moves on to WebViewActivity with the same ids. The activity also
 * acts as the CordovaInterface for its map view.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.GuideRightAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToSaveGuideLineRunnable;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.framework.widget.DragSortListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * 路线导览显示的详情
 * 
 */
public class GuideLineActivity2 extends BaseActivity implements
		CordovaInterface {
	private RelativeLayout top_left_layout;
	private TextView title;
	private TextView lineName;
	private RelativeLayout rel3;
	private RelativeLayout changeLayout1;
	private RelativeLayout buildLine;
	private TextView lineInfo1;
	private EditText myLineName;
	private ImageView guide_right_pic;
	private DragSortListView rightListView;
	private String scenicId;
	private LineInfo lineinfo;
	private List<LineDetailInfo> lineDetailInfos;
	private String backLineName;
	private GuideRightAdapter rightAdapter;
	private RelativeLayout lineItemBg;
	private BaseDao dao;
	@SuppressWarnings("unused")
	private boolean changeInfo = false;
	private CordovaWebView guideline_webview;

	/**
	 * Cached pool handed to Cordova through getThreadPool; nothing else in this class submits to
	 * it.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),
					GuideLineActivity3.class);
			intent.putExtra("scenicId", scenicId);
			// The current picks and the typed name go along, so the picker receives the route as
			// it stands.
			intent.putExtra("selectedDataLs",
					(Serializable) lineDetailInfos);
			intent.putExtra("lineName3", myLineName.getText().toString());
			startActivityForResult(intent, 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_activity4);
		dao = new BaseDaoImpl(this);
		init();
		// init must come first, because getData attaches the adapter and drag listeners to the
		// list view that init looks up.
		getData();
		initWebView();
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// Message 1 reports a successful save and sets result code 1 for a screen that
				// started this one for a result.
				case 1:
					Toast.makeText(getApplicationContext(), "保存线路成功", 1000)
							.show();
					setResult(1);
					break;
				case 4:
					rightAdapter.notifyDataSetChanged();
					mapViewUpdate();
					break;
				}

			}
		};
	}

	// 初始化地图页面
	private void initWebView() {
		guideline_webview = (CordovaWebView) findViewById(R.id.guideline_webview);
		guideline_webview.addJavascriptInterface(new JavascriptListener(this),
				"jsControl");
		guideline_webview.loadUrl("file:///android_asset/maps/index.html");
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		title.setText("游玩线路导玩");

		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		changeLayout1 = (RelativeLayout) findViewById(R.id.changeLayout1);
		rel3 = (RelativeLayout) findViewById(R.id.rel3);// 底部的保存模块
		lineItemBg = (RelativeLayout) findViewById(R.id.lineItemBg);// 显示路线名称的底部的判断
		lineName = (TextView) findViewById(R.id.lineName);
		lineName.setText("自定义线路");
		buildLine = (RelativeLayout) findViewById(R.id.buildLine);
		lineInfo1 = (TextView) findViewById(R.id.lineInfo1);
		scenicId = getIntent().getStringExtra("scenicId");
		lineinfo = (LineInfo) getIntent().getSerializableExtra("lineInfo");
		myLineName = (EditText) findViewById(R.id.myLineName);
		guide_right_pic = (ImageView) findViewById(R.id.guide_right_pic);

		changeLayout1.setVisibility(View.VISIBLE);
		lineItemBg.setVisibility(View.GONE);
		rel3.setOnClickListener(onClickListener2);

		rightListView = (DragSortListView) findViewById(R.id.guide_right_listview);
		rightListView.setDivider(null);
		addfootview();
	}

	View.OnClickListener onClickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			GuideLineSave();
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(final int which) {
			final int nub = which;
			// Nothing is removed until the user answers the dialog; the position is kept in the
			// final nub for the callback.
			if (lineDetailInfos != null && lineDetailInfos.size() > 0) {
				final LineDetailInfo item = rightAdapter.getItem(which);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GuideLineActivity2.this);
				builder.setTitle("提示");
				builder.setMessage("是否删除" + item.getFacilityName() + "?");
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The list is left unchanged, so this only redraws the rows from it.
						rightAdapter.notifyDataSetChanged();
					}
				});
				builder.setCancelable(true);
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removes by position, then redraws both the list and the map route.
						lineDetailInfos.remove(nub);
						rightAdapter.notifyDataSetChanged();
						mapViewUpdate();
					}
				});
				builder.show();
			}
		}
	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			changeInfo = true;
			LineDetailInfo item = rightAdapter.getItem(from);
			// Moves one item: for [A, B, C], drop(0, 2) removes A to leave [B, C], then inserts it
			// at 2 to give [B, C, A]; dropping in place changes nothing.
			if (from != to) {
				lineDetailInfos.remove(from);
				lineDetailInfos.add(to, item);
				rightAdapter.notifyDataSetChanged();
				mapViewUpdate();
			}
		}
	};

	// 添加底部界面
	private void addfootview() {
		View footerView = getLayoutInflater().inflate(
				R.layout.guide_right_footview, rightListView, false);
		footerView.setOnClickListener(onClickListener);
		rightListView.addFooterView(footerView);
	}

	private void getData() {
		lineDetailInfos = new ArrayList<LineDetailInfo>();

		// Starts with an empty route; the adapter is built on this list, which the remove and drop
		// handlers then edit in place.
		rightAdapter = new GuideRightAdapter(this, lineDetailInfos);
		rightListView.setAdapter(rightAdapter);
		rightListView.setRemoveListener(onRemove);
		rightListView.setDropListener(onDrop);
	}

	// 回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			changeInfo = true;
			buildLine.setVisibility(View.GONE);
			// Replaces the list object, so a new adapter is needed; the old one still holds the
			// previous list.
			lineDetailInfos = (ArrayList<LineDetailInfo>) data
					.getSerializableExtra("selectedDataLs");
			// This local shadows the field of the same name and is only used to fill the name box.
			String backLineName = data.getStringExtra("linename2");
			rightAdapter = new GuideRightAdapter(this, lineDetailInfos);
			rightListView.setAdapter(rightAdapter);
			myLineName.setText(backLineName);
			mapViewUpdate();
		}
	}

	// 保存前的判断验证及保存
	public void GuideLineSave() {
		StringBuffer facilitylsBuffer = new StringBuffer();
		UserInfo currentUser = applicationContext.getCurrentUser();
		String newname = myLineName.getText().toString();
		// Checks run in order, a name first and then at least one item; each failure shows its own
		// toast and sends nothing.
		if (!newname.isEmpty()) {
			if (lineDetailInfos != null && lineDetailInfos.size() > 0) {
				for (int i = 0; i < lineDetailInfos.size(); i++) {
					// A separator comes before every item after the first, even when its id is
					// null, so ids 7, null, 9 give "7,,9".
					if (i > 0) {
						facilitylsBuffer.append(",");
					}
					if (lineDetailInfos.get(i).getFacilityId() != null) {
						facilitylsBuffer
								.append(lineDetailInfos.get(i).getFacilityId());
					} else if (i == 0) {
						Toast.makeText(this, "没有项目保存，请增加项目", 2000).show();
					}
				}
				// Runs on the shared pool with the current user's id and token key, the scenic
				// area, the typed name and the id string.
				ThreadPoolUtils.execute(new ToSaveGuideLineRunnable(this,
						currentUser.getUserId(), currentUser.getTokenKey(),
						null, scenicId, myLineName.getText().toString(),
						facilitylsBuffer.toString()));

				// Called right after submitting, without waiting for the save's message 1;
				// GoGuideLine then finishes this screen.
				GoGuideLine();
			} else {
				Toast.makeText(this, "请点击添加游玩项目", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入新路线名", 2000).show();
		}
	}

	
	// 将线路中的项目同步到地图上显示
	public void mapViewUpdate() {
		StringBuffer facilitylsBuffer = new StringBuffer();
		if (lineDetailInfos.size() > 0 && lineDetailInfos != null) {
			for (int i = 0; i < lineDetailInfos.size(); i++) {
				if (i > 0) {
					facilitylsBuffer.append(",");
				}
				if (lineDetailInfos.get(i).getFacilityId() != null) {
					facilitylsBuffer
							.append(lineDetailInfos.get(i).getFacilityId());
				}
			}
		}
		Log.e("guideLineActivity2", facilitylsBuffer.toString());
		// The ids go inside a single-quoted script string, e.g. findRouteLineLs('7,9'); an empty
		// list sends an empty string.
		guideline_webview.sendJavascript("$.gpsPoint.findRouteLineLs('"
				+ facilitylsBuffer.toString() + "')");
	}

	public void GoGuideLine() {
		StringBuffer facilitylsBuffer = new StringBuffer();
		// Rebuilds the same id string as the save; only with at least one item does it open
		// WebViewActivity in route mode and close this screen.
		if (lineDetailInfos.size() > 0 && lineDetailInfos != null) {
			for (int i = 0; i < lineDetailInfos.size(); i++) {
				if (i > 0) {
					facilitylsBuffer.append(",");
				}
				if (lineDetailInfos.get(i).getFacilityId() != null) {
					facilitylsBuffer
							.append(lineDetailInfos.get(i).getFacilityId());
				}
			}
			Intent Intent3 = new Intent(this, WebViewActivity.class);
			Intent3.putExtra("facilityls", facilitylsBuffer.toString());
			Intent3.putExtra("isFromGuideLine", true);
			startActivity(Intent3);
			this.finish();
		}
	}

	public void sendFacilityInfo() {
		// For two items the clause reads "scenicId=? and (isBasic=? or facilityId in (?,?))" with
		// params scenicId, "true" and the two ids; deleteCharAt drops the last comma.
		StringBuffer sql = new StringBuffer(
				"scenicId=? and (isBasic=? or facilityId in (");
		String[] parames = new String[lineDetailInfos.size() + 2];
		parames[0] = scenicId;
		parames[1] = "true";

		for (int i = 0; i < lineDetailInfos.size(); i++) {
			sql.append("?").append(",");
			parames[i + 2] = lineDetailInfos.get(i).getFacilityId();
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append("))");
		StringBuffer jsonStr = new StringBuffer("[");
		for (int i = 0, facilityLsSize = lineDetailInfos.size(); i < facilityLsSize; i++) {
			if (i > 0) {
				jsonStr.append(",");
			}
			if (lineDetailInfos.get(i).getFacilityId() != null) {
				jsonStr.append(lineDetailInfos.get(i).getFacilityId());
			}
		}
		// The ids form a bracketed list inside a double-quoted argument, e.g.
		// initFacility("[7,9]").
		jsonStr.append("]");
		guideline_webview.sendJavascript("$.gpsPoint.initFacility(\""
				+ jsonStr.toString() + "\")");
		Log.e("guideLineActivity2.sendFacilityInfo()", jsonStr.toString());

	}

	@Override
	public BaseActivity getActivity() {
		// Cordova uses this activity as its host.
		return this;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		
	}
}
