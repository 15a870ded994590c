/*
 * Shows the notice text passed in the Intent extra named "context" under a fixed title; the back
 * area simply finishes the screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

// 设施公告：显示传入的公告内容（context）
public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		((TextView) findViewById(R.id.title)).setText("公告");
		((TextView) findViewById(R.id.context)).setText(getIntent().getStringExtra("context"));
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
