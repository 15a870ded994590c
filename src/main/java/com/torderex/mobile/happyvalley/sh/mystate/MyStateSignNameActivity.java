/*
 * Edits the user's signature, stored as userMood. The field starts from the current user's value,
 * skipping null and the string "null". Saving a non-empty value disables the save button and runs
 * ToMeRunnable with every argument null except the context and the signature. processMessage
 * handles the what codes: 4 stores the text in the current user through the DAO and finishes with
 * result 4 and a signname extra; 5 and 6 show a toast. Every code re-enables the save button.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToMeRunnable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

/**
 * 
 * @ClassName: MyStateSignNameActivity
 * @Description:我的 个性签名。保存成功后以 signname 返回
 */
public class MyStateSignNameActivity extends BaseActivity {

	private ImageView top_right_image;
	private RelativeLayout top_right_layout;
	private RelativeLayout top_left_layout;
	private TextView title;
	private EditText ed_signname;
	private String sign;
	private BaseDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_signname);
		dao = new BaseDaoImpl(this);

		ed_signname = (EditText) findViewById(R.id.ed_signname);
		// The null check below leaves the field empty when there is no current user.
		UserInfo current = applicationContext.getCurrentUser();
		// The string "null" is filtered out like a real null, so it never shows up as the
		// signature.
		if (current != null && current.getUserMood() != null && !"null".equals(current.getUserMood())) {
			ed_signname.setText(current.getUserMood());
		}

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
				// Kept in a field so the success branch stores exactly the text that was sent.
				sign = ed_signname.getText().toString();
				if (sign.isEmpty()) {
					Toast.makeText(MyStateSignNameActivity.this, "请输入个性签名", 1000).show();
				} else {
					// Blocks repeat taps until processMessage re-enables the button.
					top_right_layout.setClickable(false);
					// 修改个性签名
					ThreadPoolUtils.execute(new ToMeRunnable(MyStateSignNameActivity.this, null, null, null, null, sign, null, null));
				}
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("个性签名");
		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_image.setImageResource(R.drawable.theme_save);

		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				top_right_layout.setClickable(true);
				switch (msg.what) {
				case 4: {
					UserInfo userInfo = applicationContext.getCurrentUser();
					// Written through the public field because UserInfo offers only a getter for
					// userMood.
					userInfo.userMood = sign;
					dao.saveOrUpdate(userInfo);
					Toast.makeText(MyStateSignNameActivity.this, "编辑签名成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("signname", sign);
					// Result 4 with the signname extra lets the caller show the new text without
					// rereading the user.
					setResult(4, intent);
					finish();
					break;
				}
				case 5:
					Toast.makeText(MyStateSignNameActivity.this, "编辑签名失败", Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(MyStateSignNameActivity.this, "含有敏感字符请重新填写！", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}

}
