/*
 * Shows one stored play route, lets the user reorder, remove or re-pick its facilities, and draws
 * the route on a Cordova web map that is loaded from app assets. The route is held in
 * lineDetailInfos, which is read from the local database with adjacent duplicate stops collapsed.
 * Every edit changes that list, sets changeInfo and calls mapViewUpdate, which pushes the
 * comma-joined facility ids into the page with JavaScript. Saving posts the list through a
 * background runnable, then GoGuideLine passes the same ids to WebViewActivity and closes the
 * screen. The activity also serves as the CordovaInterface host, supplying itself and a thread
 * pool to plugins.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.GuideRightAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.RemoveLineRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToSaveGuideLineRunnable;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineInfo;
import com.torderex.mobile.happyvalley.sh.dao.ThemeInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.framework.widget.DragSortListView;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class GuideLineActivity4 extends BaseActivity implements
		CordovaInterface {
	private RelativeLayout top_left_layout, rel3;
	private TextView title, lineName, lineInfo1, lineInfo2;
	private DragSortListView rightListView;
	private CordovaWebView guideline_webview;
	private ImageView guide_right_pic;
	private String scenicId;
	private Button delete;
	private BaseDao dao;
	private RelativeLayout changeLayout1;
	private LinearLayout changeLayout2;
	/**
	 * Holds the facilities in route order. The adapter is built on this same list object, so
	 * in-place edits followed by notifyDataSetChanged show up directly. When the field is replaced
	 * with a new list, a new adapter is needed, as onActivityResult does.
	 */
	private List<LineDetailInfo> lineDetailInfos;// 线路数据
	private GuideRightAdapter rightAdapter;
	private LineInfo lineinfo;
	/**
	 * Set by a drop, a confirmed removal or a returned picker result, and never cleared. For the
	 * line's owner it is the only thing that makes GuideLineSave post a save.
	 */
	private boolean changeInfo = false;// 控制线路数据是否改变
	/**
	 * Stays null until the picker returns. For a user who does not own the line, a non-empty value
	 * that differs from the current name is what triggers saving a copy.
	 */
	private String backLineName;// 返回改后的名字
	/**
	 * A cached pool, which creates threads on demand and reuses idle ones. It is handed to Cordova
	 * through getThreadPool, while saves and deletes run through ThreadPoolUtils instead.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private SimpleDateFormat dateformat;
	private UserInfo user = null;
	/**
	 * Lets message 5 draw the route only the first time it arrives.
	 */
	private boolean firstStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_activity4);
		dao = new BaseDaoImpl(this);
		init();
		getData();
		initWebView();
		
		handler = new BaseHandler(this) {
			
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:// 保存成功
					Toast.makeText(getApplicationContext(), "保存线路成功", 1000)
							.show();
					// Result 1 tells the caller that the stored lines changed. It is also set when the
					// save starts, since the screen usually finishes before the save returns.
					setResult(1);
					break;
				case 2:// 删除成功
					Toast.makeText(getApplicationContext(), "删除线路成功", 1000)
							.show();
					setResult(1);
					finish();
					break;
				// Redraws the list and the map route from whatever lineDetailInfos currently
				// holds.
				case 4:
					rightAdapter.notifyDataSetChanged();// 更新替换后的adapter
					mapViewUpdate(); // 更新地图路线
					break;
				case 5:
					// sendFacilityInfo posts this message after each facility push, but the route
					// is drawn only the first time. Later redraws come from the edit handlers
					// calling mapViewUpdate directly.
					if (firstStart) {
						mapViewUpdate(); // 更新地图路线
						firstStart = false;
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initWebView() {

		guideline_webview = (CordovaWebView) findViewById(R.id.guideline_webview);
		// The bridge is registered before loadUrl so that scripts in this page can call back into
		// the activity as jsControl.
		guideline_webview.addJavascriptInterface(new JavascriptListener(GuideLineActivity4.this), "jsControl");
		guideline_webview.loadUrl("file:///android_asset/maps2/index.html");


		guideline_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}


	private void init() {

		title = (TextView) findViewById(R.id.title);
		title.setText("游玩线路导览");
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		delete = (Button) findViewById(R.id.delete);
		changeLayout1 = (RelativeLayout) findViewById(R.id.changeLayout1);
		changeLayout2 = (LinearLayout) findViewById(R.id.changeLayout2);
		rel3 = (RelativeLayout) findViewById(R.id.rel3);
		lineName = (TextView) findViewById(R.id.lineName);
		lineInfo1 = (TextView) findViewById(R.id.lineInfo1);
		lineInfo2 = (TextView) findViewById(R.id.lineInfo2);

		// The caller must pass a LineInfo extra, because init, getData and the save path all
		// dereference lineinfo without a check.
		scenicId = getIntent().getStringExtra("scenicId");
		lineinfo = (LineInfo) this.getIntent().getSerializableExtra("lineInfo");
		// 修改图片
		guide_right_pic = (ImageView) findViewById(R.id.guide_right_pic);
		// The banner is chosen by an exact match against eight preset names. Any other name, or a
		// null one, gets the default image. PictureAsyncTask may later set a downloaded picture as
		// the foreground image on top of it.
		if ("全园游览".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.visit);
		} else if ("刺激游乐".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.excite_play);
		} else if ("亲子休闲".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.parent_child);
		} else if ("儿童游玩".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.child_play);
		} else if ("激情闯关".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.go_play);
		} else if ("科技体验".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.experience);
		} else if ("情侣组合".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.lovers);
		} else if ("舒适春游".equals(lineinfo.getLineName())) {
			guide_right_pic.setBackgroundResource(R.drawable.comfortable);
		} else {
			guide_right_pic.setBackgroundResource(R.drawable.default_newline);
		}
		// 控制是否可以修改名字
		changeLayout1.setVisibility(View.GONE);
		changeLayout2.setVisibility(View.VISIBLE);
		rel3.setOnClickListener(onClickListener2);

		if (lineinfo.getLineName() != null) {
			lineName.setText(lineinfo.getLineName());
			// 第二行数据改为说明
			if (lineinfo.getDescription() == null) {
				lineInfo1.setText("自定义线路");
			} else {
				lineInfo1.setText(lineinfo.getDescription());
			}
		}
		dateformat = new SimpleDateFormat("yyyy/MM/dd");
		// lastModifyTime is stored as a string of epoch milliseconds; for example "0" formats as
		// 1970/01/01 in the device time zone. A non-numeric value makes Long.valueOf throw.
		lineInfo2.setText(dateformat.format(new Date(Long.valueOf(lineinfo
				.getLastModifyTime()))));
		rightListView = (DragSortListView) findViewById(R.id.guide_right_listview);
		rightListView.setDivider(null);
		// The footer is added before getData sets the adapter, because list views on older Android
		// versions reject footers that are added after an adapter is set.
		addfootview();

		new PictureAsyncTask(guide_right_pic).execute();

		// 线路的创建者可以删除线路
		List<UserInfo> ls = dao.queryEntityLs(UserInfo.class);
		if (ls != null && ls.size() > 0) {
			user = ls.get(0);
			if (lineinfo.getUserId().equals(user.getUserId())) {
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 效验是否删除该线路
						AlertDialog.Builder builderMsg = new AlertDialog.Builder(
								GuideLineActivity4.this);
						builderMsg.setTitle("提示");
						builderMsg.setMessage("是否确定删除该线路?");
						builderMsg.setNegativeButton("否", null);
						builderMsg.setCancelable(true);
						builderMsg.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The check above makes the line's userId equal to the
										// stored user's, and the stored token goes with it. After
										// the delete succeeds, handler case 2 sets the result and
										// closes the screen.
										ThreadPoolUtils.execute(new RemoveLineRunable(
												GuideLineActivity4.this,
												lineinfo.getUserId(),
												user.getTokenKey(), lineinfo
														.getLineId()));
									}
								});
						builderMsg.show();
					}
				});
			}
		}

	}

	private void addfootview() {
		// The footer is inflated against the list for its layout params, but it is not attached,
		// because addFooterView does the attaching.
		View footerView = getLayoutInflater().inflate(
				R.layout.guide_right_footview, rightListView, false);
		footerView.setOnClickListener(onClickListener);
		rightListView.addFooterView(footerView);
	}

	private void getData() {
		lineDetailInfos = dao.queryEnittyByWhere(LineDetailInfo.class,
				"lineId=?", new String[] { lineinfo.getLineId() }, "sortIndex");
		int size = lineDetailInfos.size();
		// 去掉相邻的重复项目
		if (size > 1) {
			for (int i = 1; i < size; i++) {
				if (lineDetailInfos.get(i).getFacilityId()
						.equals(lineDetailInfos.get(i - 1).getFacilityId())) {
					lineDetailInfos.remove(i);
					i--;
					size--;
				}
			}
		}

		rightAdapter = new GuideRightAdapter(this, lineDetailInfos);
		rightListView.setAdapter(rightAdapter);
		// Swipe removal and drag drop both edit lineDetailInfos through the listeners defined
		// below.
		rightListView.setRemoveListener(onRemove);
		rightListView.setDropListener(onDrop);
		rightListView.setOnItemClickListener(listenClick);
	}

	AdapterView.OnItemClickListener listenClick = new AdapterView.OnItemClickListener() {// 项目详情

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<ThemeInfo> themeLs;
			// 要跳到的项目详情
			String facilityId = lineDetailInfos.get(position).getFacilityId();
			// Looks up the facility, then its theme, to get the theme name for the detail screen.
			// Both lookups expect at least one row, since get(0) is called on each.
			List<FacilityInfo> faLs = dao.queryEnittyByWhere(
					FacilityInfo.class, "facilityId=?",
					new String[] { facilityId });
			themeLs = dao.queryEnittyByWhere(ThemeInfo.class, "themeId=?",
					new String[] { faLs.get(0).getThemeId() });
			Intent intent1 = new Intent(GuideLineActivity4.this,
					FacilityDetailActivity2.class);
			intent1.putExtra("themeName", themeLs.get(0).getThemeName());
			intent1.putExtra("faid", facilityId);
			startActivity(intent1);
		}

	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Picking facilities requires a login. The current list is passed so that the picker
			// starts from it, and its answer arrives in onActivityResult under request code 1. A
			// user who is not logged in is only sent to the login screen.
			if(applicationContext.isLogin()){
				Intent intent = new Intent(getApplicationContext(),
						GuideLineActivity3.class);// 调用项目选择
				intent.putExtra("scenicId", scenicId);
				intent.putExtra("selectedDataLs",
						(Serializable) lineDetailInfos);
				startActivityForResult(intent, 1);
			}else{
				Intent intent=new Intent(GuideLineActivity4.this,UserLoginActivity.class);
				startActivity(intent);
			}
		}
	};

	View.OnClickListener onClickListener2 = new View.OnClickListener() {// 保存

		@Override
		public void onClick(View v) {
			GuideLineSave();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only resultCode 1 is acted on, whatever the request code. The returned list replaces the
		// field, so a fresh adapter is built for it. The name label changes only when the picker
		// sent back a non-empty name.
		if (resultCode == 1) {
			changeInfo = true;
			// 获取选择框返回过来的拼接的项目数据
			lineDetailInfos = (ArrayList<LineDetailInfo>) data
					.getSerializableExtra("selectedDataLs");
			rightAdapter = new GuideRightAdapter(this, lineDetailInfos);
			backLineName = data.getStringExtra("linename2");
			if (backLineName != null && !backLineName.equals("")) {
				lineName.setText(backLineName);
			}
			rightListView.setAdapter(rightAdapter);
			mapViewUpdate(); // 更新地图路线
		}
	}

	public void back(View view) {
		finish();
	}

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {// 删除

		@Override
		public void remove(final int which) {
			// The index is copied so that the confirm callback, whose own parameter is also named
			// which, can reach it.
			int nub = which;
			if (lineDetailInfos == null || lineDetailInfos.size() <= 0) {
				return;
			} else {
				LineDetailInfo item = rightAdapter.getItem(which);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						GuideLineActivity4.this);
				builder.setTitle("提示");
				builder.setMessage("是否删除" + item.getFacilityName() + "?");
				builder.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining only redraws the list from the unchanged data.
								rightAdapter.notifyDataSetChanged();
							}
						});
				builder.setCancelable(true);
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								changeInfo = true;
								lineDetailInfos.remove(nub);
								rightAdapter.notifyDataSetChanged();
								mapViewUpdate(); // 更新地图路线
							}
						});
				builder.show();
			}
		}
	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {// 拖动

		@Override
		public void drop(int from, int to) {
			// This is set even when the item is dropped in place; in that case nothing else
			// changes.
			changeInfo = true;
			LineDetailInfo item = rightAdapter.getItem(from);
			if (from != to) {
				// Removing first shifts the later items left before the insert. For example, A,B,C
				// with drop(0,2): removing A gives B,C, and inserting at 2 gives B,C,A.
				lineDetailInfos.remove(from);
				lineDetailInfos.add(to, item);
				rightAdapter.notifyDataSetChanged();
				mapViewUpdate(); // 更新地图路线
			}
		}

	};
	
	/**
	 * 保存
	 */
	public void GuideLineSave() {
		// There are three outcomes. A logged-in user who does not own the line saves a copy with a
		// null lineId under the new name, but only when that name is non-empty and different. The
		// owner overwrites the line only if changeInfo is set. In every case, logged in or not,
		// GoGuideLine runs afterward.
		StringBuffer facilitylsBuffer = new StringBuffer();

		if (applicationContext.isLogin()) {

			UserInfo currentUser = applicationContext.getCurrentUser();

			if (!lineinfo.getUserId().equals(currentUser.getUserId())) {
				if (changeInfo && backLineName != null) {// 线路数据改变或者名字改变
					if (backLineName.equals("")) {
					}
				}
				if (backLineName != null && !backLineName.equals(lineinfo.getLineName())
						&& !backLineName.equals("") && backLineName != null
						&& backLineName.length() > 0) {

					// The ids are joined with commas, and a null id leaves an empty slot, so
					// a,null,c becomes "a,,c". The toast fires only when the first id is null, and
					// the save is still posted.
					for (int i = 0; i < lineDetailInfos.size(); i++) {
						if (i > 0) {
							facilitylsBuffer.append(",");
						}
						if (lineDetailInfos.get(i).getFacilityId() != null) {
							facilitylsBuffer.append(lineDetailInfos.get(i)
									.getFacilityId());
						} else if (i == 0) {
							Toast.makeText(this, "没有项目保存，请增加项目", 2000).show();
						}
					}

					ThreadPoolUtils.execute(new ToSaveGuideLineRunnable(
							GuideLineActivity4.this, currentUser.getUserId(), currentUser
									.getTokenKey(), null, scenicId, backLineName,
							facilitylsBuffer.toString()));
					setResult(1);
				}
			} else if (changeInfo) {// 自己的线路，修改过数据

				for (int i = 0; i < lineDetailInfos.size(); i++) {
					if (i > 0) {
						facilitylsBuffer.append(",");
					}
					if (lineDetailInfos.get(i).getFacilityId() != null) {
						facilitylsBuffer.append(lineDetailInfos.get(i)
								.getFacilityId());
					} else if (i == 0) {
						Toast.makeText(this, "没有项目，请增加项目", 2000).show();
					}
				}

				// Keeps the original name unless the picker returned a non-empty one.
				ThreadPoolUtils.execute(new ToSaveGuideLineRunnable(
						GuideLineActivity4.this, currentUser.getUserId(), currentUser
								.getTokenKey(), lineinfo.getLineId(), scenicId,
						backLineName != null && !backLineName.equals("") ? backLineName : lineinfo.getLineName(), facilitylsBuffer.toString()));
				setResult(1);
			}
		}
		GoGuideLine();
	}
	
	/**
	 * 更新地图
	 */
	public void mapViewUpdate() {
		// Uses the same comma join as the save path and passes it as a single-quoted string to the
		// page's route function. An empty list sends an empty string.
		StringBuffer facilitylsBuffer = new StringBuffer();
		if (lineDetailInfos.size() > 0 && lineDetailInfos != null) {
			for (int i = 0; i < lineDetailInfos.size(); i++) {
				if (i > 0) {
					facilitylsBuffer.append(",");
				}
				if (lineDetailInfos.get(i).getFacilityId() != null) {
					facilitylsBuffer.append(lineDetailInfos.get(i)
							.getFacilityId());
				}
			}
		}
		
		Log.e("guideLineActivity2", facilitylsBuffer.toString());

		guideline_webview
				.sendJavascript("$.gpsPoint.findRouteLineLs('" + facilitylsBuffer.toString() + "')");
	}

	public void GoGuideLine() {
		// 把线路项目传给地图页面
		StringBuffer facilitylsBuffer = new StringBuffer();
		// With an empty route the screen stays open after the toast. Otherwise the ids go to
		// WebViewActivity and this screen finishes, so a save is followed by leaving the screen.
		if (lineDetailInfos == null || lineDetailInfos.size() <= 0) {
			Toast.makeText(this, "请点击添加游玩项目", Toast.LENGTH_SHORT).show();
		} else {
			for (int i = 0; i < lineDetailInfos.size(); i++) {
				if (i > 0) {
					facilitylsBuffer.append(",");
				}
				if (lineDetailInfos.get(i).getFacilityId() != null) {
					facilitylsBuffer.append(lineDetailInfos.get(i)
							.getFacilityId());
				}
			}
			Intent Intent3 = new Intent(this, WebViewActivity.class);
			Intent3.putExtra("facilityls", facilitylsBuffer.toString());
			Intent3.putExtra("isFromGuideLine", true);
			startActivity(Intent3);
			this.finish();
		}
	}
	
	/**
	 * Pushes to the map every basic facility of the scenic area plus every facility on the route.
	 * With two stops the filter reads scenicId=? and (isBasic=? or facilityId in (?,?)), with the
	 * arguments scenicId, "true", id1 and id2.
	 */
	public void sendFacilityInfo() {

		StringBuffer sql = new StringBuffer(
				"scenicId=? and (isBasic=? or facilityId in (");

		// Add params
		String[] parames = new String[lineDetailInfos.size() + 2];
		parames[0] = scenicId;
		parames[1] = "true";
		// i is declared outside the loop so that afterward it equals the number of placeholders
		// added.
		int i = 0;
		for (; i < lineDetailInfos.size(); i++) {

			sql.append("?").append(",");
			parames[i + 2] = lineDetailInfos.get(i).getFacilityId();
		}
		// Strips the comma left after the last "?"; an empty route leaves "in ()", which matches nothing.
		if (i > 0) {
			sql.deleteCharAt(sql.length() - 1);
		}
		sql.append("))");
		List<FacilityInfo> facilityLs = dao.queryEnittyByWhere(
				FacilityInfo.class, sql.toString(), parames);

		// Each facility's toJson text is joined into one array and passed to initFacility as a
		// double-quoted string argument.
		StringBuffer jsonStr = new StringBuffer("[");
		// The DAO gives null when no row matches.
		int facilityLsSize = facilityLs == null ? 0 : facilityLs.size();
		for (i = 0; i < facilityLsSize; i++) {

			FacilityInfo facilityInfo = facilityLs.get(i);

			if (i > 0) {
				jsonStr.append(",");
			}
			jsonStr.append(facilityInfo.toJson());
		}
		jsonStr.append("]");

		guideline_webview
				.sendJavascript("$.gpsPoint.initFacility(\"" + jsonStr.toString() + "\")");

		handler.sendEmptyMessage(5);
	}
	
	/**
	 * Loads the line's picture through ToolsUtils.getCacheImage, using the "guideLine/" cache
	 * folder, on a background thread. Any exception is printed and leaves bitmap null.
	 */
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private ImageView PhotoImg;
		private Bitmap bitmap;

		public PictureAsyncTask(ImageView PhotoImg) {
			this.PhotoImg = PhotoImg;
		}

		@Override
		protected Void doInBackground(Integer... params) {

			try {
				bitmap = ToolsUtils.getCacheImage(getActivity(),
						"guideLine/", "http://mobile.example/fileattach/",
						lineinfo.getImgFilePath());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// onPostExecute runs on the UI thread, and it sets the image only when a bitmap was
			// obtained, so the banner background set in init stays visible otherwise.
			if (bitmap != null) {
				PhotoImg.setImageBitmap(bitmap);
			}
		}
	}
	
	// 回调函数
	@Override
	public BaseActivity getActivity() {
		
		// Cordova plugins receive this activity through the CordovaInterface, and PictureAsyncTask
		// uses it as the context for the image cache.
		return this;
	}
	
	@Override
	public ExecutorService getThreadPool() {
		
		return threadPool;
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		
	}

	@Override
	public Object onMessage(String id, Object data) {

		return null;
	}
}
