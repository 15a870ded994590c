/*
 * Runs steps 2 to 4 of password recovery in one activity by swapping layouts; step records which
 * one is showing. Every background call replies to the same handler, so shared codes are read
 * against step. Code 2 means the code was sent in steps 2 and 3 but means the password was saved
 * in step 4. Code 5 moves from the code check to the new-password form. verifyCode is captured in
 * step 3 and sent again in step 4.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToChangePasswordRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToCheckVerifyRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToGetVerifyRunable;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

/**
 * 找回密码第2至4步：向邮箱账号发送验证码（forget_password2），输入并校验验证码（forget_password3），
 * 设置新密码（forget_password4）。
 */
public class ForgetPasswordActivity2 extends BaseActivity {

	private String account;
	private String verifyCode;
	private int step;
	private EditText sureCode;
	private EditText passwordEd1;
	private EditText passwordEd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getStringExtra("account");
		// This must run before findbtn1 is looked up, because that button lives in the
		// forget_password2 layout.
		showStep(2, R.layout.forget_password2);
		findViewById(R.id.findbtn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerify();
			}
		});

		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 2:
					if (step == 4) {
						// 新密码已保存
						Toast.makeText(getApplicationContext(), "密码修改成功，请登录", 1000).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "验证码已发送至" + account, 1000).show();
						// Only the first send moves on to step 3. A resend from step 3 keeps the
						// current form and the code typed so far.
						if (step == 2) {
							showVerifyStep();
						}
					}
					break;
				case 3:
					Toast.makeText(getApplicationContext(), step == 4 ? "验证码已失效，请重新找回" : "验证码发送失败", 1000).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "账号不存在", 1000).show();
					break;
				case 5:
					showPasswordStep();
					break;
				case 6:
					Toast.makeText(getApplicationContext(), "验证码错误", 1000).show();
					break;
				case 7:
					Toast.makeText(getApplicationContext(), "验证码已过期，请重新获取", 1000).show();
					break;
				}
			}
		};
	}

	private void sendVerify() {
		// The account is passed twice, with "1" between. The same call serves both the first send
		// and the resend.
		ThreadPoolUtils.execute(new ToGetVerifyRunable(this, account, "1", account));
	}

	/**
	 * 换上本步的布局，并设置标题和返回
	 */
	private void showStep(int step, int layout) {
		this.step = step;
		// Replacing the content view detaches the previous step's views, so each step looks up its
		// own widgets and sets its own listeners again.
		setContentView(layout);
		((TextView) findViewById(R.id.title)).setText("找回密码");
		((RelativeLayout) findViewById(R.id.top_left_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showVerifyStep() {
		showStep(3, R.layout.forget_password3);
		sureCode = (EditText) findViewById(R.id.sureCode);
		findViewById(R.id.send_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerify();
			}
		});
		findViewById(R.id.nextbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyCode = sureCode.getText().toString().trim();
				// The code is trimmed first, so one made only of spaces counts as empty.
				if (verifyCode.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入验证码", 1000).show();
				} else {
					ThreadPoolUtils.execute(new ToCheckVerifyRunable(ForgetPasswordActivity2.this, account, verifyCode));
				}
			}
		});
	}

	private void showPasswordStep() {
		showStep(4, R.layout.forget_password4);
		passwordEd1 = (EditText) findViewById(R.id.password_ed1);
		passwordEd2 = (EditText) findViewById(R.id.password_ed2);
		findViewById(R.id.completebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this first entry is checked for spaces. The equality test that follows
				// carries the same rule over to the second field.
				String first = passwordEd1.getText().toString();
				if (first.isEmpty()) {
					Toast.makeText(getApplicationContext(), "新密码处不能为空", 1000).show();
				} else if (first.contains(" ")) {
					Toast.makeText(getApplicationContext(), "新密码处不能包含空格，请重新输入", 1000).show();
				} else if (!first.equals(passwordEd2.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次输入新密码不一致,请重新输入", 1000).show();
				} else {
					// 不校验原密码（"0"），以校验过的验证码代替原密码
					ThreadPoolUtils.execute(new ToChangePasswordRunable(ForgetPasswordActivity2.this, "0", account, verifyCode, first));
				}
			}
		});
	}
}
