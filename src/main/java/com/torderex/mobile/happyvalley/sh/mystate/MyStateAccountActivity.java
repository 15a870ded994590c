/*
 * Lets the user type an account name and, on save, returns it to the calling screen through the
 * activity result. The top-left area cancels with no result, and the top-right area, shown with a
 * save icon, checks for empty input before finishing.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * 
 * @ClassName: MyStateAccountActivity
 * @Description:我的 账号
 */

public class MyStateAccountActivity extends BaseActivity {

	private ImageView top_right_image;
	private TextView top_right_text;
	private RelativeLayout top_right_layout;
	private RelativeLayout top_left_layout;
	private TextView title;
	private EditText ed_account;
	private Intent intent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_account);

		ed_account = (EditText) findViewById(R.id.ed_account);

		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		top_right_layout = (RelativeLayout) findViewById(R.id.top_right_layout);
		top_right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty text shows a prompt and keeps the screen open. Whitespace-only input is
				// not empty, so it is accepted.
				if (ed_account.getText().toString().isEmpty()) {
					Toast.makeText(MyStateAccountActivity.this, "请输入账号", 1000).show();
				} else {
					Log.v("MyStateNicknameActivity", "account:" + ed_account.getText().toString());
					intent = new Intent();
					intent.putExtra("account", ed_account.getText().toString());
					// Result code 5 with the "account" extra is what the caller must match. It is
					// set before finish() so that finish() delivers it.
					setResult(5, intent);
					finish();
				}
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("账号");

		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_image.setImageResource(R.drawable.theme_save);
		top_right_text = (TextView) findViewById(R.id.top_right_text);

	}

}
