/*
 * Lists the activities this user has published and opens the application list for the one tapped.
 * onCreate wires up the views and the handler, then fetches the list in the background. The
 * handler hides the spinner on any reply and shows either the list (code 1) or a no-data toast
 * (code 2).
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ParterAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetPartnerInfoListRunable;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

/**
 * 我发布的活动：列出自己发布的活动（类型 "2"），点击查看其申请列表。
 */
public class ApplyPartnerListActivity1 extends BaseActivity {

	private ListView listView;
	private ProgressBar progressBar;
	private ParterAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_partner_activity);
		listView = (ListView) findViewById(R.id.check_partner_listview);
		progressBar = (ProgressBar) findViewById(R.id.check_partner_progressBar);
		((TextView) findViewById(R.id.title)).setText("我发布的活动");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// The spinner is hidden before the switch, so it stops even for codes that are not
				// handled below.
				progressBar.setVisibility(View.GONE);
				switch (msg.what) {
				case 1:
					// A new adapter replaces any earlier one, and item clicks read their entries
					// back from it.
					adapter = new ParterAdapter(ApplyPartnerListActivity1.this,
							(List<PartnerInfo>) msg.obj);
					listView.setAdapter(adapter);
					break;
				case 2:
					Toast.makeText(ApplyPartnerListActivity1.this, "没有活动列表信息",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks can only come after case 1 has set adapter, because the list has no rows
				// before that. The chosen PartnerInfo goes to ApplyPartnerListActivity2 under
				// "partnerInfo".
				Intent intent = new Intent(ApplyPartnerListActivity1.this,
						ApplyPartnerListActivity2.class);
				intent.putExtra("partnerInfo", (PartnerInfo) adapter.getItem(position));
				startActivity(intent);
			}
		});
		// Started last, once handler exists.
		ThreadPoolUtils.execute(new GetPartnerInfoListRunable(this, "1", "2"));
	}
}
