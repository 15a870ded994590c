/*
 * Shows one check-in message passed in as the "signinMessageInfo" extra: the poster's name, the
 * text with expressions rendered by ExpressionUtil, the given rating, and the poster's head image
 * and attached picture loaded in the background. The stored friend list is read in onCreate before
 * initView and decides whether the add-friend button is hidden. When a user is logged in, initView
 * also queues GetSingleFriendRunnable for the poster, and a message 9 carrying a GoodFriendInfo
 * fills the mood text.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.chat.ExpressionUtil;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetSingleFriendRunnable;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.SigninMessageInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.List;

public class SigninListDetailActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private ImageView userPhoto;
	private TextView name;
	private TextView singintext;
	private RatingBar ratingBarr;
	private RelativeLayout topLeftLayout;
	private SigninMessageInfo signinMessageInfo;
	private BaseDao dao;
	private DisplayMetrics displayMetrics;
	private List<GoodFriendInfo> goodFriendInfos;
	private Button addFriendBtn;
	private UserInfo currentUserInfo;
	/**
	 * Set by initView when the poster is a stored friend or the current user; it decides whether
	 * the add-friend button is hidden.
	 */
	private boolean isfriend = false;
	private TextView detailId;
	private ImageView imageView1;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_list_detai);
		 signinMessageInfo = (SigninMessageInfo) getIntent()
				.getSerializableExtra("signinMessageInfo");
		displayMetrics = new DisplayMetrics();
		title=(TextView)findViewById(R.id.title);
		title.setText("签到详情");
		dao = new BaseDaoImpl(this);
		// All stored friends, ordered by pinYin, used only for the friend check in initView.
		goodFriendInfos = dao.queryEnittyByWhere(GoodFriendInfo.class, null,
				null, "pinYin");
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		// 处理主线程
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				// Message 9 carries the poster's GoodFriendInfo; its mood goes into detail_id,
				// with null or the text "null" shown as empty.
				if (msg.what == 9) {
					GoodFriendInfo goodfriendinfo = (GoodFriendInfo) msg.obj;
					String userMood = goodfriendinfo.getUserMood();
					if (userMood == null || userMood.equals("null")) {
						userMood = "";
					}
					detailId.setText(userMood);

				}
			}
		};
	}

	private void initView() {
		userPhoto = (ImageView) findViewById(R.id.photoView);
		SpannableString spannableString = ExpressionUtil.getExpressionString(
				SigninListDetailActivity.this,
				signinMessageInfo.getSigninContext(), displayMetrics);
		name = (TextView) findViewById(R.id.name);
		detailId = (TextView) findViewById(R.id.detail_id);
		name.setText(signinMessageInfo.getUserName());
		imageView1 = (ImageView) findViewById(R.id.picView);
		singintext = (TextView) findViewById(R.id.singintext);
		singintext.setText(spannableString);
		ratingBarr = (RatingBar) findViewById(R.id.ratingBarr);
		ratingBarr.setRating(Float.valueOf(signinMessageInfo.getSigninFavour()));
		new PictureAsyncTask(userPhoto,imageView1).execute();
		currentUserInfo = applicationContext.getCurrentUser();
		// 是否显示“加好友”,如果经判断认识就不显示
		if (goodFriendInfos != null && goodFriendInfos.size() > 0) {
			// Any matching friend id sets isfriend. The check against the current user sits in the
			// same loop, so it runs only when the friend list is non-empty.
			for (int i = 0; i < goodFriendInfos.size(); i++) {
				if (goodFriendInfos.get(i).getUserId()
						.equals(signinMessageInfo.getUserinfoId()))
					isfriend = true;
				if (currentUserInfo != null
						&& currentUserInfo.getUserId().equals(signinMessageInfo.getUserinfoId()))
					isfriend = true;
			}

		}
		// The lookup needs the current user's id and token, so it is skipped when nobody is logged
		// in.
		if(currentUserInfo != null){
		ThreadPoolUtils.execute(new GetSingleFriendRunnable(
				SigninListDetailActivity.this, currentUserInfo.getUserId(),
				currentUserInfo.getTokenKey(), signinMessageInfo.getUserinfoId()));
		}
		addFriendBtn = (Button) findViewById(R.id.addFriendBtn);
		if (isfriend) {
			addFriendBtn.setVisibility(View.GONE);
		} else {
			// When the poster is not a friend, the button stays visible and opens AddUserActivity
			// with the poster's id and the source tag "siginmessage".
			addFriendBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(SigninListDetailActivity.this,
							AddUserActivity.class);
					intent.putExtra("userId", signinMessageInfo.getUserinfoId());
					intent.putExtra("fromWhere", "siginmessage");
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Always fetches the head image, and fetches the attached picture only when an attachment path
	 * exists, both through the "userhead/" cache. On the UI thread the head is cropped round by
	 * ToolsUtils.toRoundBitmap, and each non-null bitmap is set.
	 */
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {

		private Bitmap bitmap;
		private Integer position;
		private Bitmap photo;
		private ImageView photoview;
		private ImageView picview;

		public PictureAsyncTask(ImageView photoView,ImageView picview) {
			this.photoview = photoView;
			this.picview = picview;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			bitmap = ToolsUtils.getCacheImage(
					SigninListDetailActivity.this, "userhead/",
					"http://mobile.example/fileattach/", signinMessageInfo.getHeadPath());
			if(signinMessageInfo.getAttachmentPath()!=null){
				photo = ToolsUtils.getCacheImage(
						SigninListDetailActivity.this, "userhead/",
						"http://mobile.example/fileattach/", signinMessageInfo.getAttachmentPath());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A missing download leaves the layout's default image in place.
			if (bitmap != null) {
				photoview.setImageBitmap(ToolsUtils
						.toRoundBitmap(bitmap));
			}
			if (photo != null) {
				picview.setImageBitmap(photo);
			}
		}

	}
}
