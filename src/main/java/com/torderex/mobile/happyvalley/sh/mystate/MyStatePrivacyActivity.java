/*
 * Shows the privacy layout under the title 隐私, and the top-left area closes the screen; the
 * activity keeps no state and sets no result.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * @ClassName: MyStatePrivacyActivity
 * @Description: 隐私
 */
public class MyStatePrivacyActivity extends BaseActivity {
	private TextView title;
	private RelativeLayout top_left_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_privacy);

		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		// finish() without setResult means the caller receives RESULT_CANCELED.
		top_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("隐私");
	}

}
