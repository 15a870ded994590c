/*
 * Acts as the home screen of one scenic area, whose scenicId arrives in the launching Intent. On
 * creation it shows the area's name and site from the local ScenicInfo table and records the area
 * as visited through ActivateInfo. It shows the newest stored bulletin, then, when online, starts
 * background loads of the area's activities and packages. Handler message 1 redraws the bulletin
 * once those loads are stored. Each grid cell and bottom button opens another screen, mostly with
 * the scenicId attached. onResume refreshes the unread push count and the login label, and the
 * back key toggles an exit window instead of closing.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.sh.ShanghaiWebActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetScenicActivityRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetScenicPackageRunable;
import com.torderex.mobile.happyvalley.sh.chat.ChatListActivity;
import com.torderex.mobile.happyvalley.sh.dao.ActivateInfo;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicBulletinInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;
import com.torderex.mobile.happyvalley.sh.view.ExitWindow;

import java.util.List;

/**
 * 景区首页：景区名称、九宫格和底部按钮，进入景区的各项功能；返回键弹出退出窗口
 */
public class ScenicWelcomeActivity extends BaseActivity {
	/**
	 * Shared by onCreate, onResume and lastBulletin; it is created in onCreate before any query
	 * runs.
	 */
	private BaseDao dao;
	private String scenicId;
	private TextView bulletinText;
	private TextView userInfoText;
	private TextView messageNumber;
	private ExitWindow exitWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_welcome_activity);
		// The handler is set before the background runnables start, so their completion message
		// always has a receiver.
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// 景区活动和公告已取回
				if (msg.what == 1) {
					showBulletin();
				}
			}
		};
		dao = new BaseDaoImpl(this);
		scenicId = getIntent().getStringExtra("scenicId");

		// If no row matches scenicId, the name and site views keep their layout defaults.
		List<ScenicInfo> scenicLs = dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[] { scenicId });
		if (scenicLs != null && scenicLs.size() > 0) {
			((TextView) findViewById(R.id.ScenicName1)).setText(scenicLs.get(0).getScenicName());
			((TextView) findViewById(R.id.scenicSite)).setText(scenicLs.get(0).scenicSite);
		}
		// 记为已进入的景区（我的景区）
		ActivateInfo activateInfo = new ActivateInfo();
		// Saving the id as ActivateInfo is what makes the area appear under SelectValley's "my
		// scenic" list; saveOrUpdate keeps a repeat visit from adding a second row.
		activateInfo.setActivateId(scenicId);
		dao.saveOrUpdate(activateInfo);

		int[] ids = { R.id.scenicWelcomeItem1, R.id.scenicWelcomeItem2, R.id.scenicWelcomeItem3,
				R.id.scenicWelcomeItem4, R.id.scenicWelcomeItem5, R.id.scenicWelcomeItem6,
				R.id.scenicWelcomeItem7, R.id.scenicWelcomeItem8, R.id.scenicWelcomeItem9,
				R.id.scenicBotLay1, R.id.scenicBotLay2, R.id.scenicBotLay3, R.id.scenicBotLay4 };
		// Every listed id must exist in the layout, because findViewById returning null would
		// throw here.
		for (int id : ids) {
			findViewById(id).setOnClickListener(click);
		}
		bulletinText = (TextView) findViewById(R.id.TextView05);
		userInfoText = (TextView) findViewById(R.id.scenicBotUserInfoTextView);
		messageNumber = (TextView) findViewById(R.id.message_numberr2);

		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, "YOUR_APP_KEY");
		// Runs before the network loads so the stored bulletin shows at once; message 1 later
		// redraws it with the fresh data.
		showBulletin();
		if (ToolsUtils.isNetworkAvailable(this)) {
			ThreadPoolUtils.execute(new GetScenicActivityRunable(this, scenicId));
			ThreadPoolUtils.execute(new GetScenicPackageRunable(this, scenicId, null));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未读的景区消息数
		int num = dao.countEntityByWhere(PushInfo.class, "isRead=?", new String[] { "f" });
		messageNumber.setText(String.valueOf(num));
		messageNumber.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		// Evaluated on each resume, so returning from the login screen updates the label without
		// recreating the activity.
		userInfoText.setText(applicationContext.isLogin() ? applicationContext.getCurrentUser().getNickName() : "登录");
	}

	private void showBulletin() {
		ScenicBulletinInfo bulletin = lastBulletin();
		if (bulletin != null) {
			bulletinText.setText(bulletin.title);
		}
	}

	/** 最后存入的公告（刚进入的景区的），没有时为null */
	private ScenicBulletinInfo lastBulletin() {
		List<ScenicBulletinInfo> bulletinLs = dao.queryEntityLs(ScenicBulletinInfo.class);
		// Picks the final element of whatever order queryEntityLs returns. An empty or null list
		// yields null, which callers treat as having no bulletin.
		return bulletinLs != null && bulletinLs.size() > 0 ? bulletinLs.get(bulletinLs.size() - 1) : null;
	}

	@Override
	public void onBackPressed() {
		// The exit window is built on first use and anchored to the bottom bar; the same instance
		// is reused afterwards.
		if (exitWindow == null) {
			exitWindow = new ExitWindow(this, findViewById(R.id.scenic_bot_lay));
		}
		// super.onBackPressed is never called, so the back key only shows or hides the window and
		// never finishes this activity.
		if (exitWindow.isShow()) {
			exitWindow.dismissExitWindow();
		} else {
			exitWindow.showExitWindow();
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.scenicWelcomeItem1:// 地图导览
				intent = scenic(WebViewActivity.class);
				break;
			case R.id.scenicWelcomeItem2:// 设施查询
				intent = scenic(FacilityListActivity.class);
				break;
			case R.id.scenicWelcomeItem3:// 游览线路
				intent = scenic(GuideLineActivity1.class);
				break;
			case R.id.scenicWelcomeItem4:// 游玩攻略
				intent = new Intent(ScenicWelcomeActivity.this, GongLueWebViewActivity.class);
				break;
			case R.id.scenicWelcomeItem5:// 景区介绍
				intent = scenic(ValleyDetail.class);
				break;
			case R.id.scenicWelcomeItem6:// 景区公告
				// Without a stored bulletin intent stays null, and the tap does nothing.
				ScenicBulletinInfo bulletin = lastBulletin();
				if (bulletin != null) {
					intent = new Intent(ScenicWelcomeActivity.this, NoticeActivity.class);
					intent.putExtra("context", bulletin.content);
				}
				break;
			case R.id.scenicWelcomeItem7:// 分享广场
				intent = new Intent(ScenicWelcomeActivity.this, ShareMainActivity.class);
				break;
			case R.id.scenicWelcomeItem8:// 游戏中心
				intent = scenic(GameCenterActivity.class);
				break;
			case R.id.scenicWelcomeItem9:// 周边商家
				intent = new Intent(ScenicWelcomeActivity.this, CommerceWebViewActivity.class);
				break;
			case R.id.scenicBotLay1:// 景区消息
				intent = new Intent(ScenicWelcomeActivity.this, ChatListActivity.class);
				break;
			case R.id.scenicBotLay2:// 好友
				intent = friends("friend");
				break;
			case R.id.scenicBotLay3:// 我
				intent = friends("me");
				break;
			case R.id.scenicBotLay4:// 官网
				intent = scenic(ShanghaiWebActivity.class);
				break;
			default:
				break;
			}
			// Null only in the bulletin case above or for an unlisted id.
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	/**
	 * Used by every target that needs to know which area is current.
	 */
	private Intent scenic(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra("scenicId", scenicId);
		return intent;
	}

	/**
	 * 好友模块须先登录
	 */
	private Intent friends(String userId) {
		// When not logged in, the login screen opens instead and FriendsMainActivity is not
		// started on that tap.
		if (!applicationContext.isLogin()) {
			return new Intent(this, UserLoginActivity.class);
		}
		Intent intent = new Intent(this, FriendsMainActivity.class);
		// The extra named userId carries the string given by the caller, "friend" or "me", not a
		// user's id.
		intent.putExtra("userId", userId);
		return intent;
	}
}
