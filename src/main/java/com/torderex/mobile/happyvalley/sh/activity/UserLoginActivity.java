/*
 * Login screen: prefills the last saved user name, checks that both fields are filled, and runs
 * UserLoginRunable on the thread pool while the login button is disabled. Each login reply code
 * re-enables the button, and code 0 stores the user, saves the name, sets result 4, opens the
 * socket and closes the screen. A resize listener turns keyboard show and hide into code 4 to
 * toggle the register button, and a registration returning RESULT_OK also closes this screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.UserLoginRunable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.OctReceiver;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.framework.widget.ResizeLayout;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录界面：输入账号和密码后登录，登录成功后保存用户名并打开socket连接。
 */
public class UserLoginActivity extends BaseActivity {
	private EditText txtLoginUserName;
	private EditText txtLoginPassword;
	private Button btnLogin;
	private ResizeLayout loginAllLayout;
	private boolean tag = true;
	private Button labForgetPassword;
	private Button labRegister;
	private ScrollView scrollView1;
	private static final int MSG_RESIZE = 1;
	/**
	 * Values of arg1 in code 4 messages: BIGGER when the layout height did not shrink, SMALLER
	 * when it did.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	
	public List<UserInfo> userLogin;
	/**
	 * Request code for the register screen, matched again in onActivityResult.
	 */
	public static final int REGISTER_CODE = 0;
	private BaseDao dao;
	
	/**
	 * Same preferences file that the start screen uses for isFirstUse; here it holds the last
	 * successful user name.
	 */
	private SharedPreferences settings;
	private String userName;
	private boolean flag =true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity2);
		
		dao = new BaseDaoImpl(this);
		
		// 获取保存的用户名
		settings = getSharedPreferences("happy_vallery_setting", MODE_PRIVATE);
		// Empty string when no login has succeeded yet, in which case the name field is left as
		// laid out.
		userName = settings.getString("userName", "");
		flag = true;
		
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch(msg.what)
				{
				//用户名或密码错误
				case -3:
					Toast.makeText(UserLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
					btnLogin.setClickable(true);
					break;
				//登录成功
				case 0:
					btnLogin.setClickable(true);
					// On success msg.obj must be a UserInfo; it becomes the current user before
					// the socket is started.
					UserInfo currentUser = (UserInfo) msg.obj;
					applicationContext.setCurrentUser(currentUser);
					setResult(4);
					saveUserName(currentUser);
					Toast.makeText(UserLoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
					try {
						// Reuses the current socket context when there is one, and a null instance
						// leaves the socket closed; a GenericException from either call falls
						// through to creating a new context on port 8088 and connecting it.
						ClientSocketContext clientSocketContext = ClientSocketContext.getCurrentInstance();
						if (clientSocketContext != null) {
							clientSocketContext.startConnection(OctReceiver.class);
						}
					} catch (GenericException e) {
						// 当前没有可用的连接时新建一个
						try {
							ClientSocketContext clientSocketContext = ClientSocketContext.newInstance(getApplicationContext(), getString(R.string.socket_host), 8088);
							clientSocketContext.startConnection(OctReceiver.class);
						} catch (GenericException e1) {
							e1.printStackTrace();
						}
					}

					finish();
					break;
				case 1:
					btnLogin.setClickable(true);
					// Codes 1 and 2 carry a String in msg.obj; code 2 shows it behind an exception
					// label.
					String msgContent = (String) msg.obj;
					Toast.makeText(UserLoginActivity.this, msgContent, Toast.LENGTH_SHORT).show();
					btnLogin.setClickable(true);
					break;
				case 2:
					btnLogin.setClickable(true);
					String result = (String)msg.obj;
					Toast.makeText(UserLoginActivity.this, "异常：" + result, Toast.LENGTH_SHORT).show();
					btnLogin.setClickable(true);
					break;
				
				//输入法弹出或收回
				case 4:
					if (msg.arg1 == BIGGER)
					{
						labRegister.setVisibility(View.VISIBLE);//显示界面
					}
					if (msg.arg1 == SMALLER) 
					{
						labRegister.setVisibility(View.GONE);//隐藏界面
					}
					break;
				}
			}
		};
		
		loginAllLayout = (ResizeLayout) findViewById(R.id.login_all_layout);
		txtLoginUserName = (EditText) findViewById(R.id.txtLoginUserName);
		txtLoginPassword = (EditText) findViewById(R.id.txtLoginPassword);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		labForgetPassword = (Button) findViewById(R.id.labForgetPassword);
		labForgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity1.class));
			}
		});
		labRegister = (Button) findViewById(R.id.labRegister);

		if (!userName.isEmpty()) {
			txtLoginUserName.setText(userName);
		}

		// 注册监听事件，监听布局输入法上推还是收回原样
		//添加输入法事件监听,使注册按钮跟随收放
		loginAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			//(int w, int h, int oldw, int oldh)分别代表了界面宽度现高度，界面宽度原高度。
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Any resize that does not lower the height counts as BIGGER; e.g. 1200 to 700
				// when the keyboard opens gives SMALLER and hides the register button, and 700
				// back to 1200 shows it again.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = change;
				handler.sendMessage(msg);
			}
		});
		//注册事件
		labRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Registration is only opened with a network, and for a result, so that a
				// completed registration can close this screen too.
				if (ToolsUtils.isNetworkAvailable(UserLoginActivity.this))
				{
					Intent intent = new Intent(UserLoginActivity.this,
							UserRegisterActivity.class);
					startActivityForResult(intent, REGISTER_CODE);					
				} else {
					Toast.makeText(UserLoginActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String loginName = txtLoginUserName.getText().toString();
				String loginPassword = txtLoginPassword.getText().toString();
				boolean nametag = loginName.isEmpty();
				boolean passwordtag = loginPassword.isEmpty();
				//网络可用
				if (ToolsUtils.isNetworkAvailable(UserLoginActivity.this)) 
				{
					UserInfoVO userInfoVO = new UserInfoVO();
					userInfoVO.setUserName(loginName);
					userInfoVO.setPassword(loginPassword);
					// The four checks cover each empty/non-empty pair once; only both fields
					// non-empty reaches the login request.
					if(nametag && passwordtag)
					{
						Toast.makeText(UserLoginActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
					}
					if(!nametag && passwordtag)
					{
						Toast.makeText(UserLoginActivity.this, "密码为空，请输入", Toast.LENGTH_SHORT).show();
					}
					if(nametag && !passwordtag)
					{
						Toast.makeText(UserLoginActivity.this, "账号为空，请输入", Toast.LENGTH_SHORT).show();
					}
					if(!nametag && !passwordtag)
					{
						if(!nametag)
						{
							flag = false;
							ThreadPoolUtils.execute(new UserLoginRunable(UserLoginActivity.this, userInfoVO));	
							// Disabled until a login reply code re-enables it or the screen
							// resumes, so repeated taps do not start parallel requests.
							btnLogin.setClickable(false);
						}else {
							Toast.makeText(UserLoginActivity.this, "账号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// 提示网络不可用
					Toast.makeText(UserLoginActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*
	 * 保存用户名，登入时可以自动填充
	 */
	public void saveUserName(UserInfo currentUser) {
			// 写入SharedPreferences
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("userName", currentUser.getUserName());
			// commit writes synchronously, so the name is stored before the screen finishes.
			editor.commit();
	}

	/**
	 * 判断输入的邮箱是否是正确格式
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email) {
		if (null == email || "".equals(email)) return false;
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 注册成功后关闭登录界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the register request closes login; a cancelled registration leaves
		// it open.
		if (requestCode == UserLoginActivity.REGISTER_CODE
				&& resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button on every return to this screen, including while a login request is
		// still running.
		btnLogin.setClickable(true);
	}
	
}
