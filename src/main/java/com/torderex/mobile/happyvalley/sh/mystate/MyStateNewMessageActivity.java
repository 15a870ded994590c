/*
 * Shows the new-message-reminder screen (新消息提醒) with a toggle and a remark field. Its only working
 * action is closing the screen, either from the top-left area or from newmessage_back. The
 * toggle's change listener does nothing, so its state is neither stored nor sent.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * 
 * @ClassName MyStateNewMessageActivity
 * @Description 新消息提醒
 * 
 */
public class MyStateNewMessageActivity extends BaseActivity {

	private RelativeLayout top_left_layout;
	private TextView title;

	private EditText remarkEditText;
	private ToggleButton starButton;
	private String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_newmessage);
		init();
	}

	// init
	private void init() {
		// The remark field is only looked up. Its text is never read here.
		starButton = (ToggleButton) findViewById(R.id.toggleButton1);
		remarkEditText = (EditText) findViewById(R.id.remarkname);

		// Top_left
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Top title
		title = (TextView) findViewById(R.id.title);
		title.setText("新消息提醒");

		starButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
	}

	// 返回
	public void newmessage_back(View view) {
		// Has the public void (View) shape that a layout android:onClick attribute needs, and
		// closes the screen like the top-left area.
		finish();
	}
}
