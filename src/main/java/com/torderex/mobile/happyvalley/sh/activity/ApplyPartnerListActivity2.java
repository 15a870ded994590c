/*
 * Lists the applications made to one partner activity, given by the PartnerInfo passed in the
 * launching Intent. onCreate takes the activity id from it, installs a message handler and starts
 * getListDate, which hands GetApplyPartnerListRunable to the thread pool. Replies come back as
 * message codes: code 1 carries the list, which init wraps in an ApplyParterListAdapter along with
 * the same PartnerInfo, and other codes report review outcomes. Returning from another screen
 * reloads the list.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ApplyParterListAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetApplyPartnerListRunable;
import com.torderex.mobile.happyvalley.sh.dao.ApplyPartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

public class ApplyPartnerListActivity2 extends BaseActivity {

	private ListView checkPartnerListView;
	private ApplyParterListAdapter applyParterListAdapter;
	private List<ApplyPartnerInfo> applyPartnerInfos;
	private ProgressBar progressBar;
	private PartnerInfo partnerInfo;
	private TextView title;
	private int position;	
	private String acitvityId;
	private RelativeLayout topLeftLayout;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_partner_activity);
		checkPartnerListView = (ListView) findViewById(R.id.check_partner_listview);
		progressBar = (ProgressBar) findViewById(R.id.check_partner_progressBar);
		// The caller must supply this extra; without it the getActivityId call below throws a
		// NullPointerException.
		partnerInfo = (PartnerInfo) getIntent().getSerializableExtra("partnerInfo") ;
		title = (TextView) findViewById(R.id.title);
		title.setText("我发布的活动");
		acitvityId=partnerInfo.getActivityId();
		Log.v("ApplyPartnerListActivity2", "acitvityId:"+acitvityId);
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The message object is the fetched list; applyPartnerInfos stays null until a
					// code 1 message arrives.
					applyPartnerInfos = (List<ApplyPartnerInfo>) msg.obj;
					progressBar.setVisibility(View.GONE);
					init();
					break;
				case 2:
					Toast.makeText(ApplyPartnerListActivity2.this, "没有申请列表",2000).show();
					progressBar.setVisibility(View.GONE);
					break;
				case 3:
					Toast.makeText(ApplyPartnerListActivity2.this, "审核成功", Toast.LENGTH_SHORT).show();
					// The count is stored as a string, so an accepted applicant bumps it by
					// parsing and rewriting, e.g. "3" becomes "4"; a non-numeric value makes
					// parseInt throw. This changes the same PartnerInfo instance that init passed
					// to the adapter.
					int i = Integer.parseInt(partnerInfo.getCurrentNub());
					partnerInfo.setCurrentNub((i+1)+"");
					break;
				case 4:
					Toast.makeText(ApplyPartnerListActivity2.this, "审核失败", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					position = msg.arg1;

					break;
				case 8:
					Toast.makeText(ApplyPartnerListActivity2.this, "人数已满", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		};
		getListDate();

		topLeftLayout = (RelativeLayout)findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void getListDate() {
		ThreadPoolUtils.execute(new GetApplyPartnerListRunable(this, acitvityId, null));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from a child screen triggers a fresh fetch, whatever the request or result
		// code.
		getListDate();
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void init() {
		// A new adapter is built on every successful fetch, so each reload replaces the previous
		// rows rather than merging with them.
		applyParterListAdapter = new ApplyParterListAdapter(
				ApplyPartnerListActivity2.this, applyPartnerInfos , partnerInfo);
		checkPartnerListView.setAdapter(applyParterListAdapter);
		progressBar.setVisibility(View.GONE);
	}



}
