/*
 * Lets the user pick a gender with radio buttons and save it. The choice is kept as a code string:
 * "1" for 男 (male), "2" for 女 (female), "0" for 保密 (private). On save, the code is returned to the
 * caller and an update request is sent on the thread pool. A success reply (message 4) writes the
 * code into the stored current user.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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

public class MyStateGenderActivity extends BaseActivity {

	/**
	 * "null" is the not-chosen marker. The choices below replace it with other literals.
	 */
	private String gender = "null";// 性别

	private ImageView top_right_image;
	private TextView top_right_text;
	private RelativeLayout top_right_layout;
	private RelativeLayout top_left_layout;
	private TextView title;
	private RadioGroup gender_rg;
	private EditText ed_gender;

	private BaseDao dao;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_gender);
		// init() only wires views and listeners, so it can run before dao and handler are
		// assigned. They are needed only after a save.
		init();

		dao = new BaseDaoImpl(this);

		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// 编辑性别
				case 4: {
					// Reuses the gender field, so the value saved locally is the one sent in the
					// request.
					UserInfo userInfo = applicationContext.getCurrentUser();
					userInfo.setGender(gender);
					dao.saveOrUpdate(userInfo);
					Toast.makeText(MyStateGenderActivity.this, "编辑性别成功", Toast.LENGTH_LONG).show();
					break;
				}
				// 编辑性别错误
				case 5: {
					Toast.makeText(MyStateGenderActivity.this, "编辑性别失败", Toast.LENGTH_LONG).show();
					break;
				}
				default:
					break;
				}
			}
		};

	}

	// 事件监听
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.top_right_layout:
				save();
				break;
			default:
				break;
			}
		}

	};

	public void init() {

		gender_rg = (RadioGroup) findViewById(R.id.gender_rg);
		gender_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButton1: {
					gender = "1";// 男
					break;
				}
				case R.id.radioButton2: {
					gender = "2";// 女
					break;
				}
				case R.id.radioButton3: {
					gender = "0";// 保密
					break;
				}
				default:
					break;
				}
			}
		});

		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(click);
		top_right_layout = (RelativeLayout) findViewById(R.id.top_right_layout);
		top_right_layout.setOnClickListener(click);

		title = (TextView) findViewById(R.id.title);
		title.setText("性別");

		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_image.setImageResource(R.drawable.theme_save);
		top_right_text = (TextView) findViewById(R.id.top_right_text);

	}

	// 保存
	public void save() {
		// The reference comparison holds while the field still has its starting "null" literal.
		// Any radio choice replaces that literal, which lets the save go ahead.
		if (gender != "null") {
			Intent intent = new Intent();
			intent.putExtra("gender", gender);
			// Result code 6 with the "gender" extra. The code goes in as the third argument of the
			// update runnable.
			setResult(6, intent);
			// 修改用户性别信息
			ThreadPoolUtils.execute(new ToMeRunnable(this, null, gender, null, null, null, null, null));
			finish();
		} else {
			Toast.makeText(this, "请选择性别", 1000).show();
		}
	}
}
