/*
 * Last screen of publishing a partner activity: it takes the PartnerInfo from the previous screen,
 * stamps it with the current user's token and id, and adds the notice text on the big button. If
 * the object has an image it first posts SendUserPhotoRunable, and the handler's message 2 then
 * posts ToCreatPartnerRunnable with the returned path; without an image the create runnable is
 * posted at once. Message 3 reports failure, and message 5 opens PartnerActivity and finishes this
 * and both earlier screens.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.SendUserPhotoRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToCreatPartnerRunnable;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

/**
 * 发布结伴活动界面3
 */
public class PutOutPartnerActivity3 extends BaseActivity {

	/**
	 * 注意事项
	 */
	private EditText noticEd;
	private Button clickBtn;
	private PartnerInfo partnerInfo;
	private RelativeLayout topLeftLayout;
	private TextView title;
	private BaseDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_out_partner3);
		noticEd = (EditText) findViewById(R.id.notic_ed);
		dao = new BaseDaoImpl(this);

		// Receives results from the runnables posted to ThreadPoolUtils; the button stays disabled
		// between submitting and message 3, so one submission runs at a time.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 2:// 照片上传成功
					String path = (String) msg.obj;
					// Overwrites activityImg with the path carried in the message before creating,
					// so the create request sends that value.
					partnerInfo.setActivityImg(path);
					ThreadPoolUtils.execute(new ToCreatPartnerRunnable(PutOutPartnerActivity3.this,
								partnerInfo));
					break;
				case 3:
					Toast.makeText(PutOutPartnerActivity3.this, "发布失败", 1000).show();
					clickBtn.setClickable(true);
					break;

				case 5:// 发布成功
					Intent intent = new Intent(
							PutOutPartnerActivity3.this,
							PartnerActivity.class);
					startActivity(intent);
					// Relies on the static instance fields of the earlier screens being set; a
					// null one would throw here before this screen finishes.
					PutOutPartnerActivity1.instance.finish();
					PutOutPartnerActivity2.instance.finish();
					PutOutPartnerActivity3.this.finish();
					Toast.makeText(PutOutPartnerActivity3.this, "发布成功", 1000).show();
					break;

				default:
					break;
				}

			}
		};
		partnerInfo = (PartnerInfo) getIntent().getSerializableExtra(
				"partnerInfo");
		clickBtn = (Button) findViewById(R.id.click_btn);
		// Needs a logged-in user; the token and id are put on partnerInfo before either runnable
		// can send it.
		UserInfo currentUser = applicationContext.getCurrentUser();
		partnerInfo.setTokenKey(currentUser.getTokenKey());
		partnerInfo.setUserId(currentUser.getUserId());
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("发布有伴3");

	}

	/**
	 * 大按钮点击事件
	 */
	public void click_btn(View view) {
		// 获取注意事项
		partnerInfo.setNotic(noticEd.getText().toString());
		// The notice is stored before this test, so an empty notice is kept on the object but
		// blocks submission.
		if (noticEd.getText().toString().isEmpty()) {
			Toast.makeText(this, "请输入注意事项", 1000).show();
		} else {
			if (partnerInfo.getActivityImg() != null) {// 有照片
				ThreadPoolUtils.execute(new SendUserPhotoRunable(this,
						partnerInfo.getActivityImg()));
				Log.v("PutOutPartnerActivity3",
						"有照片:" + partnerInfo.getActivityImg());
				clickBtn.setClickable(false);
			} else {// 没照片
				ThreadPoolUtils.execute(new ToCreatPartnerRunnable(this,
						partnerInfo));
				Log.v("PutOutPartnerActivity3", "没照片,ToCreatPartnerRunnable");
				clickBtn.setClickable(false);
			}

		}
	}

}
