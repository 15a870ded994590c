/*
 * Lets the signed-in user change their password. The confirm button validates the three fields in
 * a fixed order and shows one toast for the first failing check; only when all pass does it hand
 * ToChangePasswordRunable to the thread pool with the current user's name, the old password and
 * the confirmation entry. The result comes back to the handler as a message code: 2 shows success
 * and closes the screen, 3 reports a wrong old password and 4 an unknown account.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToChangePasswordRunable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

public class ChangePasswordActivity extends BaseActivity {
	private Button sureBtn;
	private EditText oldPw;
	private EditText newPw;
	private EditText replyPw;
	private String oldpw;
	private String firstpw;
	private String secondpw;
	private TextView title;
	private TextView notic;
	private RelativeLayout topLeftLayout;
	private  UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		title = (TextView) findViewById(R.id.title);
		notic = (TextView) findViewById(R.id.notic);
		title.setText("修改密码");
		oldPw = (EditText) this.findViewById(R.id.old_pw);
		newPw = (EditText) this.findViewById(R.id.new_pw);
		replyPw = (EditText) this.findViewById(R.id.reply_pw);
		// Read once when the screen opens; the submit uses this user's name.
		userInfo=applicationContext.getCurrentUser();
		topLeftLayout = (RelativeLayout)findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oldpw = oldPw.getText().toString();
				firstpw = newPw.getText().toString();
				secondpw = replyPw.getText().toString();
				boolean oldtag = oldpw.isEmpty();
				boolean firsttag = firstpw.isEmpty();
				boolean secondtag = secondpw.isEmpty();
				// Checks run in this order: old empty, new empty, new has a space, confirmation
				// empty, confirmation has a space, mismatch. For new "ab" and confirmation "a b",
				// the space check fires before the mismatch check. The old password is only
				// checked for emptiness, not for spaces.
				if (!oldtag) {

					if (!firsttag) {
						if (!hasSpace(firstpw)) {
							if (!secondtag) {
								if (!hasSpace(secondpw)) {
									if (secondpw.equals(firstpw)) {
										// The confirmation field is sent as the new password; it
										// equals the new field once the check above has passed.
										ThreadPoolUtils.execute(new ToChangePasswordRunable(ChangePasswordActivity.this,"1",userInfo.getUserName(),oldPw.getText().toString(),replyPw.getText().toString()));
									} else {
										Toast.makeText(getApplicationContext(),
												"两次输入新密码不一致,请重新输入",
												1000).show();
									}
								} else {
									Toast.makeText(
											getApplicationContext(),
											"再次输入密码处不能包含空格，请重新输入", 1000)
											.show();
								}
							} else {

								Toast.makeText(getApplicationContext(),
										"再次输入密码处不能为空", 1000).show();
							}
						} else {
							Toast.makeText(
									getApplicationContext(),
									"新密码处不能包含空格，请重新输入", 1000)
									.show();
						}

					} else {
						Toast.makeText(getApplicationContext(), "新密码处不能为空",
								1000).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "请输入旧密码", 1000)
							.show();
				}
			}
		});
		
		handler = new BaseHandler(this){
			@Override
			protected void processMessage(Message msg) {
				// Message codes other than 2, 3 and 4 are ignored.
				switch(msg.what){
				case 2:
					Toast.makeText(getApplicationContext(),
							"成功", 1000).show();
					finish();
					break;
				case 3:
					Toast.makeText(getApplicationContext(),
							"原密码不正确", 1000).show();
					break;
				case 4:
					Toast.makeText(
							getApplicationContext(),
							"账号不存在", 1000)
							.show();
					break;
				}
			}
		};

	}

	// Returns true if the string contains at least one space
	public boolean hasSpace(String string) {
		// Removes every plain space and compares lengths: "a b" shrinks from 3 to 2 characters, so
		// it returns true. Tabs and other whitespace are not counted.
		String argEmpt = string.replaceAll(" ", "");
		if (string.length() > argEmpt.length()) {
			return true;
		}
		return false;
	}
}
