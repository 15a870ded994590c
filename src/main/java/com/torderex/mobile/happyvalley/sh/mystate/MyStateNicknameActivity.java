/*
 * Edits the nickname, with the field starting from the "name" extra. Saving a non-empty value
 * disables the save button and runs ToMeRunnable on the thread pool with only the nickname
 * argument set. processMessage handles the what codes: 4 writes the nickname into the current
 * user, saves it through the DAO, returns result code 3 and closes; 5 and 6 only show a toast.
 * Every message re-enables the save button.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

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
 * @ClassName: MyStateNicknameActivity
 * @Description:我的 昵称。保存成功后更新当前用户，调用方从当前用户重新读取昵称
 */
public class MyStateNicknameActivity extends BaseActivity {

	private ImageView top_right_image;
	private RelativeLayout top_right_layout;
	private RelativeLayout top_left_layout;
	private TextView title;
	private EditText ed_nickname;
	/**
	 * Holds the text that was sent, so the success branch saves exactly that value even if the
	 * field was edited in the meantime.
	 */
	private String nickName;
	private BaseDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_nickname);
		dao = new BaseDaoImpl(this);

		ed_nickname = (EditText) findViewById(R.id.ed_nickname);
		// A missing extra gives null, which leaves the field empty.
		ed_nickname.setText(getIntent().getStringExtra("name"));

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
				nickName = ed_nickname.getText().toString();
				if (nickName.isEmpty()) {
					Toast.makeText(MyStateNicknameActivity.this, "请输入昵称", 1000).show();
				} else {
					// Stays disabled until a message arrives, so the same request cannot be
					// started twice at once.
					top_right_layout.setClickable(false);
					// 修改用户昵称
					ThreadPoolUtils.execute(new ToMeRunnable(MyStateNicknameActivity.this, nickName, null, null, null, null, null, null));
				}
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("昵称");
		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_image.setImageResource(R.drawable.theme_save);

		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// Re-enabled for every message, including codes handled by default.
				top_right_layout.setClickable(true);
				switch (msg.what) {
				case 4: {
					UserInfo userInfo = applicationContext.getCurrentUser();
					// getCurrentUser() must return a user here, or this line throws
					// NullPointerException.
					userInfo.setNickName(nickName);
					dao.saveOrUpdate(userInfo);
					Toast.makeText(MyStateNicknameActivity.this, "编辑昵称成功", Toast.LENGTH_LONG).show();
					// Result code 3 carries no Intent, unlike the signature screen's result 4.
					setResult(3);
					finish();
					break;
				}
				case 5:
					Toast.makeText(MyStateNicknameActivity.this, "编辑昵称失败", Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(MyStateNicknameActivity.this, "含有敏感字符请重新填写！", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}

}
