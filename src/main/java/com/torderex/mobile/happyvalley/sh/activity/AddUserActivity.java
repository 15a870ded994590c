/*
 * Friend-request screen for the user id passed in the Intent. onCreate loads the signed-in user,
 * builds the handler, and then starts a background lookup of the target's profile. That profile
 * fills in the name and mood and starts an avatar download; a FacilityAttVO bitmap is drawn round.
 * Tapping send starts a request that carries the typed note and the fromWhere source. On success
 * the handler shows a toast and closes the screen; on refusal it shows the text in the message.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetSingleFriendRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.RequestPictureRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToAddFriendRunnable;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.FacilityAttVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

/**
 * 添加好友：向userId发送好友请求，fromWhere为请求来源
 */
public class AddUserActivity extends BaseActivity {

	private ImageView head;
	private TextView name, userMood, title;
	private EditText txtMessage;
	private Button btnSend;
	private RelativeLayout topLeftLayout;
	private String userId, fromWhere;
	private UserInfo currentUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_user_activity);
		userId = getIntent().getStringExtra("userId");
		fromWhere = getIntent().getStringExtra("fromWhere");
		currentUserInfo = applicationContext.getCurrentUser();
		title = (TextView) findViewById(R.id.title);
		title.setText("添加好友");
		head = (ImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		userMood = (TextView) findViewById(R.id.userMood);
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		btnSend = (Button) findViewById(R.id.btnSend);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		btnSend.setOnClickListener(click);
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 9:// 对方资料
					GoodFriendInfo info = (GoodFriendInfo) msg.obj;
					name.setText(info.getNickName());
					// A mood equal to the literal string "null" is shown as an empty line.
					userMood.setText("null".equals(info.getUserMood()) ? "" : info.getUserMood());
					ThreadPoolUtils.execute(new RequestPictureRunable(AddUserActivity.this,
							"http://files.example/fileattach/" + info.getAdsPath(), null));
					break;
				case 15:// 头像
					FacilityAttVO attVO = (FacilityAttVO) msg.obj;
					// Without a bitmap the head view keeps its current image.
					if (attVO.getBitmap() != null) {
						head.setImageBitmap(ToolsUtils.toRoundBitmap(attVO.getBitmap()));
					}
					break;
				case 2:
					Toast.makeText(AddUserActivity.this, "好友请求已发送", Toast.LENGTH_SHORT).show();
					// Once the request has been sent, the screen closes and returns to the
					// previous one.
					finish();
					break;
				case 1:// 对方已是好友或用户不存在
					Toast.makeText(AddUserActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		// This is started only after handler is assigned. It reads currentUserInfo, which must be
		// non-null here.
		ThreadPoolUtils.execute(new GetSingleFriendRunnable(this, currentUserInfo.getUserId(),
				currentUserInfo.getTokenKey(), userId));
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.btnSend:
				// Each tap starts a new request, and the note is sent exactly as typed, even if it
				// is empty.
				ThreadPoolUtils.execute(new ToAddFriendRunnable(AddUserActivity.this,
						currentUserInfo.getUserId(), currentUserInfo.getTokenKey(), userId,
						txtMessage.getText().toString(), fromWhere));
				break;
			default:
				break;
			}
		}
	};
}
