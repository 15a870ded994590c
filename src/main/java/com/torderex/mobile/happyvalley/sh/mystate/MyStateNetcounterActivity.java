/*
 * Shows a static traffic-statistics page (流量统计) from the mystate_netcounter layout, with a
 * top-left area that closes the screen. No counting is done here.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * @ClassName: MyStateNetcounterActivity
 * @Description:流量统计
 */

public class MyStateNetcounterActivity extends BaseActivity {

	private TextView title;
	private RelativeLayout top_left_layout;
	private Intent intent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_netcounter);

		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title);
		// The title is set in code, so the layout's own title text is overwritten.
		title.setText("流量统计");

	}

}
