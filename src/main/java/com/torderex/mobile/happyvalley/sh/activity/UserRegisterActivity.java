/*
 * Registers an account with an e-mail username and then logs in with the same credentials. Tapping
 * register runs check. If the form is valid, the button is disabled, the progress bar is shown and
 * the e-mail check starts. The handler drives the rest. Message 11 submits the registration, and
 * 13 starts the login. Message 0 stores the user, opens the socket connection and returns
 * RESULT_OK. The other codes end the wait through done and show a message where one applies. Every
 * step reads the form again through text(), so the values are the ones on screen when each message
 * arrives.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.CheckUserEmailRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.UserLoginRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.UserRegisterRunable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.OctReceiver;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 用户注册界面：检查邮箱账号是否已注册，注册成功后直接登录并返回RESULT_OK
 */
public class UserRegisterActivity extends BaseActivity {
	private EditText txtNickName;
	private EditText txtUserName;
	private EditText txtPassword;
	private EditText txtRePassword;
	private EditText txtMobilePhone;
	private RadioGroup radioGroupGender;
	private TextView dateTextView;
	private Button btnRegister;
	private ProgressBar registerProgressBar;
	/**
	 * Default "0" (undisclosed) holds until the radio group reports a change.
	 */
	private String gender = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity2);

		txtNickName = (EditText) findViewById(R.id.txtNickName);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtRePassword = (EditText) findViewById(R.id.txtRePassword);
		txtMobilePhone = (EditText) findViewById(R.id.txtMobilePhone);
		radioGroupGender = (RadioGroup) findViewById(R.id.radioGroup_gender);
		dateTextView = (TextView) findViewById(R.id.dateTextView);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		registerProgressBar = (ProgressBar) findViewById(R.id.registerProgressBar);

		radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					gender = "1";// 男
					break;
				case R.id.radio1:
					gender = "2";// 女
					break;
				case R.id.radio2:
					gender = "0";// 保密
					break;
				}
			}
		});

		dateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(UserRegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int day) {
						// DatePicker months start at 0, hence month + 1. For example, year 2004,
						// month 0, day 5 becomes "2004-01-05".
						dateTextView.setText(String.format("%d-%02d-%02d", year, month + 1, day));
					}
				}, c.get(Calendar.YEAR) - 20, 0, 1).show();
			}
		});

		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// 邮箱可用，提交注册
				case 11:
					// The birth date is sent as the label's text, so it is the layout's initial
					// text if no date was ever picked.
					ThreadPoolUtils.execute(new UserRegisterRunable(UserRegisterActivity.this,
							text(txtUserName), text(txtPassword), text(txtNickName),
							text(txtMobilePhone), gender, text(dateTextView)));
					break;
				// 邮箱已被注册
				case 12:
					done();
					Toast.makeText(UserRegisterActivity.this, "该邮箱已被注册", Toast.LENGTH_SHORT).show();
					break;
				// 注册成功，登录
				case 13:
					// Login reuses the typed username and password, so register and login see the
					// same trimmed values.
					UserInfoVO userInfoVO = new UserInfoVO();
					userInfoVO.setUserName(text(txtUserName));
					userInfoVO.setPassword(text(txtPassword));
					ThreadPoolUtils.execute(new UserLoginRunable(UserRegisterActivity.this, userInfoVO));
					break;
				case 14:
				case 1:
					done();
					// For codes 14 and 1, msg.obj must be a String, or the cast throws.
					Toast.makeText(UserRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					done();
					Toast.makeText(UserRegisterActivity.this, "异常：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// 登录成功
				case 0:
					applicationContext.setCurrentUser((UserInfo) msg.obj);
					Toast.makeText(UserRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					try {
						// First tries to reuse the existing socket context.
						ClientSocketContext.getCurrentInstance().startConnection(OctReceiver.class);
					} catch (GenericException e) {
						// 当前没有可用的连接时新建一个
						try {
							// Only reached when the current instance throws; the new context uses
							// the socket_host string resource and port 8088.
							ClientSocketContext.newInstance(getApplicationContext(), getString(R.string.socket_host), 8088).startConnection(OctReceiver.class);
						} catch (GenericException e1) {
							e1.printStackTrace();
						}
					}
					// The result is set even if both socket attempts failed, because the inner
					// failure is only printed.
					setResult(RESULT_OK);
					finish();
					break;
				case -1:
				case -2:
				case -3:
					// These codes only end the wait, with no message shown.
					done();
					break;
				}
			}
		};

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = check();
				if (message != null) {
					Toast.makeText(UserRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
				} else {
					// The button stays unclickable until done runs on a failure path or the
					// activity finishes after login, so double taps cannot start two
					// registrations.
					btnRegister.setClickable(false);
					registerProgressBar.setVisibility(View.VISIBLE);
					ThreadPoolUtils.execute(new CheckUserEmailRunnable(UserRegisterActivity.this, text(txtUserName)));
				}
			}
		});
	}

	/**
	 * 检查表单，返回第一条错误提示，全部通过时返回null
	 */
	private String check() {
		// Rules run in order and the first failure is returned, so an empty username hides all the
		// other errors.
		if (text(txtUserName).isEmpty()) {
			return "请输入邮箱账号";
		}
		if (!Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", text(txtUserName))) {
			return "账号格式不正确，请重新输入";
		}
		if (text(txtPassword).isEmpty()) {
			return "密码为空，请输入";
		}
		if (!text(txtPassword).equals(text(txtRePassword))) {
			return "两次输入密码不一致,请重新输入";
		}
		if (text(txtNickName).isEmpty()) {
			return "请输入昵称";
		}
		// The phone is optional: an empty field skips the check, and a filled one must pass
		// isHandset.
		if (!text(txtMobilePhone).isEmpty() && !isHandset(text(txtMobilePhone))) {
			return "手机号无效,请正确输入";
		}
		return null;
	}

	private void done() {
		btnRegister.setClickable(true);
		registerProgressBar.setVisibility(View.GONE);
	}

	private static String text(TextView view) {
		// Trims both ends, so leading or trailing spaces never reach validation or the server.
		return view.getText().toString().trim();
	}

	/**
	 * 判断是否为手机号码（11位，以1开头）
	 */
	public static boolean isHandset(String phone) {
		// Exactly 11 digits with a second digit from 3 to 9. "13812345678" passes, "12812345678"
		// fails, and null returns false.
		return phone != null && Pattern.matches("1[3-9]\\d{9}", phone);
	}
}
