/*
 * Lists the saved tour routes of one scenic area and opens either a chosen route or a new-route
 * builder. Rows always come from the local database, filtered by the scenicId extra. The list is
 * drawn at once from whatever is stored, while a background task fetches the area's routes, and a
 * handler redraws the list when message 2 arrives. Item taps wait for that refresh, and a tapped
 * route opens GuideLineActivity4 for a result; result code 1 reloads the rows. The footer row
 * opens GuideLineActivity2 for signed-in users and otherwise offers the login screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.GuideLeftAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetGuideLineListRunnable;
import com.torderex.mobile.happyvalley.sh.dao.LineInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

/**
 * 路线导览列表
 * 
 */
public class GuideLineActivity1 extends BaseActivity {
	private TextView title;
	private RelativeLayout top_left_layout;
	private String scenicId;
	private ListView guide_left_listview;
	private GuideLeftAdapter left_Adapter;
	private BaseDao dao;
	private List<LineInfo> lineInfos;
	private ProgressBar progressBar1;

	/**
	 * Click handler for the footer row: the builder screen needs a signed-in user, so guests get
	 * the login prompt instead.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (applicationContext.isLogin()) {
				Intent intent = new Intent(getApplicationContext(),
						GuideLineActivity2.class);
				intent.putExtra("scenicId", scenicId);
				startActivity(intent);
			} else {
				dialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_activity1);
		init();
		// 线路列表加载完成后刷新页面
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// Hiding the progress bar here is also what unlocks row taps in initView.
				case 2:
					progressBar1.setVisibility(View.GONE);
					initView();
					break;
				}
			}
		};
		// 先设好handler再取数据，以免结果在此之前到达而丢失
		getdata();
		// 未获取到网络，显示本地数据
		initView();
	}
	
	private void init(){
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		guide_left_listview = (ListView) findViewById(R.id.guide_left_listview);
		dao = new BaseDaoImpl(this);
		// The footer is attached before any adapter is set, which older ListView versions require
		// for addFooterView.
		addfootview();
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("游玩线路导览");
	}

	// 根据景区id获取该景区的线路表
	private void getdata() {
		// scenicId is only set here, so getdata must run before initView, whose query filters on
		// it.
		scenicId = getIntent().getStringExtra("scenicId");
		// Stays null for guests, so the request is then sent without a user id.
		String userId = null;
		// 是否登陆
		if (applicationContext.isLogin()) {
			userId = applicationContext.getCurrentUser().getUserId();
		}
		ThreadPoolUtils
				.execute(new GetGuideLineListRunnable(this, scenicId, userId));
	}

	// 获取线路表的数据并显示在页面上
	private void initView() {
		// Builds a new adapter and click listener on every call; with no matching rows, the
		// adapter is left as it was.
		lineInfos = dao.queryEnittyByWhere(LineInfo.class, "scenicId=?",
				new String[] { scenicId }, null);
		if (lineInfos != null && lineInfos.size() > 0) {
			left_Adapter = new GuideLeftAdapter(this, lineInfos);
			guide_left_listview.setAdapter(left_Adapter);
			guide_left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The progress bar stays visible until message 2, so taps before the refresh
					// only show a wait toast.
					if (progressBar1.getVisibility() == View.GONE) {
						if (lineInfos != null && lineInfos.size() > 0) {
							// The footer takes the position just after the last route, e.g.
							// position 3 with three routes, so this check keeps it out; the footer
							// has its own click handler.
							if (position < lineInfos.size()) {
								left_Adapter.setSelectPosition(position);
								left_Adapter.notifyDataSetInvalidated();
								LineInfo vo = lineInfos.get(position);						
								Intent intent = new Intent(
										getApplicationContext(),
										GuideLineActivity4.class);
								intent.putExtra("lineInfo", vo);
								intent.putExtra("scenicId", scenicId);
								startActivityForResult(intent, 1);
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "请稍等...",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	// 跳转到登陆页面
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你还未登录，是否登录？");

		builder.setTitle("提示");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent(GuideLineActivity1.this,
								UserLoginActivity.class);
						GuideLineActivity1.this.startActivity(i);
					}
				});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		builder.create().show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from the route screen means the stored routes changed: the list is read again,
		// the adapter's static dataLs is pointed at it, and the view scrolls to the last row.
		if (resultCode == 1) {
			lineInfos.clear();
			lineInfos = dao.queryEnittyByWhere(LineInfo.class, "scenicId=?",
					new String[] { scenicId }, null);
			GuideLeftAdapter.dataLs.clear();
			GuideLeftAdapter.dataLs = lineInfos;
			left_Adapter.notifyDataSetChanged();
			guide_left_listview.setSelection(left_Adapter.getCount());
		}
	}
	
	// 添加底部界面（自定义新路线）
		private void addfootview() {
			View footerView = getLayoutInflater().inflate(
					R.layout.guide_left_item,guide_left_listview, false);
			TextView textView = (TextView) footerView
					.findViewById(R.id.guide_left_txt);
			textView.setText("自定义新线路");
			TextView textView1 = (TextView) footerView
					.findViewById(R.id.lineInfo1);
			textView1.setText("添加项目");
			ImageView image = (ImageView) footerView.findViewById(R.id.imageView1);
			image.setBackgroundResource(R.drawable.default_newline);
			footerView.setOnClickListener(onclick);
			guide_left_listview.addFooterView(footerView);
		}

}
