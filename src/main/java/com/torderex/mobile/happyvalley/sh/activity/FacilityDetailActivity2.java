/*
 * Shows one facility's details, loaded from the local database by the "faid" intent extra, and
 * routes its buttons to related screens. onCreate must call init first to bind the views, then
 * getData to set dao and facilityId and fill the texts, then initView to build the video, voice
 * and picture sections. It then starts a background fetch of the facility's info, and the handler
 * rebuilds the views from the database on message -1 or 2. Audio playback runs through
 * SoundService, tracked by playingTag and playing, which the click listener, the FacilityRe
 * receiver and onStop all update.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ViewPagerAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;
import com.torderex.mobile.happyvalley.sh.videoview.OnlineVideo2;
import com.torderex.mobile.happyvalley.sh.videoview.SoundService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FacilityDetailActivity2 extends BaseActivity {

	private ViewPager viewPager;// 广告栏的ViewPager
	private LinearLayout indexLayout;// 索引栏Layout
	private String themeName = null;
	private LayoutInflater inflater;
	private List<View> mapview;
	private TextView song_btn;
	private TextView activityText1, activityText2, activityText3;
	private TextView title;
	private TextView play;
	private RatingBar ratingBarr;
	private TextView remainTime;
	// 获取设施详情model层
	private FacilityInfo facilityInfo;
	/**
	 * Pictures only: initView sets this to Ls.get(2), and both the preview screen and the share
	 * button read it.
	 */
	private List<AttInfo> attachmentLs = null;
	/**
	 * Holds one query result per attachment type: index 0 for video, 1 for voice, 2 for pictures.
	 */
	private List<List<AttInfo>> Ls = null;
	/**
	 * Index of the pager page last selected by the user, passed to the image preview so it opens
	 * on the same picture.
	 */
	private int position = 0;
	private String facilityId;// 设施Id
	// 获取数据库接口
	private BaseDao dao;
	private TextView facstartTime;
	private TextView facDescription;
	// 通知按钮
	private RelativeLayout button2;
	// 签到按钮
	private RelativeLayout button1;
	private RelativeLayout button3, button4;
	private RelativeLayout facility_item1, facility_item2, facility_item3;
	private RelativeLayout top_left_layout;
	// 视频路径
	private String videoPath = null;
	// 语音路径
	private String voicePath = null;
	// 状态栏中按钮状态判断
	public boolean playingTag = true;
	// 播放服务控制
	private String playing = null;
	private FacilityRe facilityRe;
	// 需要将游戏按钮屏蔽的Facility
	private String playString[] = new String[] { "6", "7", "8", "9", "31",
			"32", "84", "86", "85", "61", "74" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facility_detail_activity2);
		init();
		getData();
		initView();

		// Both handled messages rebuild the screen from the database, so newly fetched data shows
		// without restarting the activity.
		handler = new BaseHandler(FacilityDetailActivity2.this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case -1:
					initView();
					break;
				case 2:
					// 当获取设施信息返回时，重新加载view
					initView();
					break;
				}
			}
		};

		// Without a network the fetch is skipped and the screen shows only what the local database
		// already holds.
		if (ToolsUtils.isNetworkAvailable(FacilityDetailActivity2.this)) {

			ThreadPoolUtils.execute(new GetFacilityInfoRunable(
					FacilityDetailActivity2.this, facilityId));
		} else {
			initView();
		}
	}

	// 初始化数据
	private void init() {
		// 顶部
		activityText1 = (TextView) findViewById(R.id.activityText1);
		activityText2 = (TextView) findViewById(R.id.activityText2);
		activityText3 = (TextView) findViewById(R.id.activityText3);
		title = (TextView) findViewById(R.id.title);
		song_btn = (TextView) findViewById(R.id.song_btn);
		play = (TextView) findViewById(R.id.play);
		play.setText("未播放");
		ratingBarr = (RatingBar) findViewById(R.id.ratingBarr);
		remainTime = (TextView) findViewById(R.id.remainTime);
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(click);
		// Only forwarded to the sign-in list screen.
		themeName = getIntent().getStringExtra("themeName");
		indexLayout = (LinearLayout) findViewById(R.id.indexLayout1);
		inflater = getLayoutInflater();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		facstartTime = (TextView) findViewById(R.id.beginTime);
		facDescription = (TextView) findViewById(R.id.facDescription);
		// 四个按钮
		button1 = (RelativeLayout) findViewById(R.id.button1);
		button1.setOnClickListener(click);
		button2 = (RelativeLayout) findViewById(R.id.button2);
		button2.setOnClickListener(click);
		button3 = (RelativeLayout) findViewById(R.id.button3);
		button3.setOnClickListener(click);
		button4 = (RelativeLayout) findViewById(R.id.button4);
		button4.setOnClickListener(click);

		// 三个设施项
		facility_item1 = (RelativeLayout) findViewById(R.id.facility_item1);
		facility_item2 = (RelativeLayout) findViewById(R.id.facility_item2);
		facility_item3 = (RelativeLayout) findViewById(R.id.facility_item3);
		facility_item1.setOnClickListener(click);
		facility_item2.setOnClickListener(click);
		facility_item3.setOnClickListener(click);
		// Created once here; initView clears and refills it on every call.
		Ls = new ArrayList<List<AttInfo>>();
		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction("actionn");
		facilityRe = new FacilityRe();
		FacilityDetailActivity2.this.registerReceiver(facilityRe, filter);

	}

	/**
	 * Any returning activity, such as login (request 1) or sign-in (request 10), triggers a fresh
	 * fetch. The request and result codes are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ThreadPoolUtils.execute(new GetFacilityInfoRunable(
				FacilityDetailActivity2.this, facilityId));
	}

	// 获取数据
	private void getData() {
		// dao and facilityId set here are used by initView and the click listener, so getData must
		// run before them.
		dao = new BaseDaoImpl(FacilityDetailActivity2.this);
		facilityId = getIntent().getStringExtra("faid");
		// The facility record is read without a null check, so it must already be stored locally
		// under this id.
		facilityInfo = (FacilityInfo) dao.load(FacilityInfo.class, facilityId);
		title.setText(facilityInfo.getFacilityName());
		facDescription.setText(facilityInfo.getFacDescription());
		facstartTime.setText(facilityInfo.getOpenDate());
		remainTime.setText(facilityInfo.getQueueDate());
		activityText1.setText(facilityInfo.getFacilityName());
		activityText2.setText(facilityInfo.getFacilityName());
		activityText3.setText(facilityInfo.getFacilityName());
	
		// For example, facilityId "31" matches an entry and hides the game item, while "5" matches
		// none and leaves it visible.
		for (int i = 0; i < playString.length; i++) {
			if (playString[i].equals(facilityId)) {
				facility_item3.setVisibility(View.GONE);
				break;
			}
		}

	}

	private void initView() {
		// Reloads so that data written by the background fetch replaces the copy read in getData.
		facilityInfo = (FacilityInfo) dao.load(FacilityInfo.class, facilityId);
		// The average score is stored as a string and parsed with Float.valueOf before it sets the
		// rating.
		if (facilityInfo.getAverageSource() != null) {
			ratingBarr.setRating(Float.valueOf(facilityInfo.getAverageSource()));
		}

		
		// For facilityId "12" this looks up raw resource "facility_12". getIdentifier returns 0
		// when no such resource exists, and the video item is then hidden.
		String name = "facility_" + facilityId;
		int resId = getResources().getIdentifier(name, "raw", getPackageName());
		if (resId == 0) {
			facility_item1.setVisibility(View.GONE);
		} else {
			facility_item1.setVisibility(View.VISIBLE);
		}
		
		// 按附件类型1~3分别查询视频、语音、图片
		Ls.clear();
		// Attachment types 1, 2 and 3 land at Ls indices 0, 1 and 2.
		for (int i = 1; i < 4; i++) {
			Ls.add(dao.queryEnittyByWhere(AttInfo.class,
					"objectType=? and objectId=? and attachmentType=?",
					new String[] { "facility", facilityId, String.valueOf(i) }));

		}
	

		attachmentLs = Ls.get(2);

		
		// 加载出视频语音简介界面
		 	if (Ls.get(0) != null) {
		 		facility_item1.setVisibility(View.VISIBLE);
				facility_item1.setOnClickListener(click);
				videoPath = Ls.get(0).get(0).getAbsPath();
			}
				
			if (Ls.get(1) != null) {
				facility_item2.setVisibility(View.VISIBLE);
				facility_item2.setOnClickListener(click);
				voicePath = Ls.get(1).get(0).getAbsPath();
			}

		// Rebuilt on every call so pages from an earlier load are not kept.
		mapview = new ArrayList<View>();

		// 加载图片
		if (attachmentLs != null && attachmentLs.size() > 0) {
			for (int i = 0; i < attachmentLs.size(); i++) {
				if (attachmentLs.get(i) != null) {
					if (attachmentLs.get(i).getAbsPath() != null) {

						final AttInfo advInfo = attachmentLs.get(i);
						View view = inflater.inflate(
								R.layout.select_valley_pager_layout1, null);
						mapview.add(view);
						view.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Only picture attachments (type "3") open the preview. It
										// gets the whole picture list and the index of the page
										// last selected.
										if ("3".equals(advInfo
												.getAttachmentType())) {
											Intent nextIntent = new Intent(
													FacilityDetailActivity2.this,
													ImagePreviewActivity.class);
											nextIntent.putExtra("picList",
													(Serializable) attachmentLs);
											nextIntent.putExtra("position",
													position);
											nextIntent.putExtra("forwhere",
													"unity");
											nextIntent.putExtra("faid",
													facilityId);
											startActivity(nextIntent);

										}
									}
								});
						// Each page loads its bitmap in its own background task and fills its
						// ImageView when done.
						new PictureAsyncTask(view, advInfo).execute();
						Log.i("com.torderex.mobile", "advInfo.getAbsPath()"
								+ advInfo.getAbsPath());
					}
				}
			}
		}
		if (attachmentLs != null) {
			// 加载索引图片
			indexLayout.removeAllViews();
			for (int i = 0; i < attachmentLs.size(); i++) {
				indexLayout.addView(inflater.inflate(R.layout.select_valley_index,
						null));
			}
			ViewPagerAdapter viewpage = new ViewPagerAdapter(
					FacilityDetailActivity2.this, mapview);
			// 3.把广告栏固定在初始位置
			viewPager.setAdapter(viewpage);
			viewPager.setCurrentItem(0);
			// 4.把广告栏序号的第一个设置成选中状态
			((ImageView) indexLayout.getChildAt(0).findViewById(R.id.indexImage))
					.setBackgroundResource(R.drawable.page_indicator_focused);
		}

		// 为View设置监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				position = arg0;
				// 当广告栏切换时，索引栏也相应的切换
				for (int i = 0; i < attachmentLs.size(); i++) {
					ImageView image = ((ImageView) indexLayout.getChildAt(i)
							.findViewById(R.id.indexImage));
					if (i == arg0) {
						image.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						image.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 若没有音频，则隐藏按钮
		if (voicePath == null) {
			facility_item2.setVisibility(View.GONE);
		}
	}

	// 按钮监听
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Dispatches on the clicked view's id. Any id not listed is ignored.
			switch (arg0.getId()) {
			case R.id.top_left_layout:
				FacilityDetailActivity2.this.finish();
				break;
			// Opens the web view for this facility and closes this screen. The "forwhere" extra is
			// forwarded only when this activity received one.
			case R.id.button3:
				
				Intent Intent3 = new Intent(FacilityDetailActivity2.this,
						WebViewActivity.class);
				Intent3.putExtra("faid", facilityId);
				Intent3.putExtra("scenicId", facilityInfo.getScenicId());
				if (getIntent().getStringExtra("forwhere") != null) {
					Intent3.putExtra("forwhere", getIntent().getStringExtra(
							"forwhere"));
				}
				Intent3.putExtra("isFromFacilityDatail", true);
				startActivity(Intent3);
				FacilityDetailActivity2.this.finish();
				
				break;
			case R.id.button1:
				// 签到，未登录时跳转到登录界面
				if (applicationContext.isLogin()) {
					if ("1".equals(facilityInfo.getCanSignin())) {
						Intent i4 = new Intent(FacilityDetailActivity2.this,
								SigninListActivity.class);
						i4.putExtra("faid", facilityId);
						i4.putExtra("themeName", themeName);
						i4.putExtra("faName", facilityInfo.getFacilityName());
						startActivityForResult(i4, 10);

					}
					if ("2".equals(facilityInfo.getCanSignin()))
						Toast.makeText(FacilityDetailActivity2.this, "暂未开放签到",
								Toast.LENGTH_SHORT).show();
					if (facilityInfo.getCanSignin() == null) {
						Intent intent4 = new Intent(FacilityDetailActivity2.this,
								SigninListActivity.class);
						intent4.putExtra("faid", facilityId);
						intent4.putExtra("themeName", themeName);
						intent4.putExtra("faName", facilityInfo.getFacilityName());
						startActivityForResult(intent4, 10);
					}

				} else {
					Intent intent = new Intent(FacilityDetailActivity2.this,
							UserLoginActivity.class);
					startActivityForResult(intent, 1);

				}
				break;
			case R.id.button2:
				Intent intent = new Intent(FacilityDetailActivity2.this,
						NoticeActivity.class);
				// The notice text is passed under the extra key "context".
				intent.putExtra("context", facilityInfo.getNotice());
				startActivity(intent);
				break;
			case R.id.facility_item1:
				Intent nextIntent = new Intent(FacilityDetailActivity2.this,
						OnlineVideo2.class);
				// videoPath stays null until initView finds a video attachment.
				nextIntent.putExtra("absPath", videoPath);
				nextIntent.putExtra("faid", facilityId);
				nextIntent.putExtra("facilityName",
						facilityInfo.getFacilityName());
				nextIntent.putExtra("orientation", "port");
				startActivity(nextIntent);
				break;
			//	点击播放音频
			case R.id.facility_item2:
				// Trace from the start: the first tap sends "play" and sets playing to "pause" and
				// playingTag to false. The second tap sends "pause" and sets playingTag true and
				// playing "playing". The third tap sends "playing" because playing is no longer
				// null. Each tap also updates the label and icon.
				if (voicePath != null) {
					boolean canUseNetwork = ToolsUtils
							.isNetworkAvailable(FacilityDetailActivity2.this);
					if (canUseNetwork) {
						Intent soundServiceIntent = new Intent(
								FacilityDetailActivity2.this, SoundService.class);
						soundServiceIntent.putExtra("url", voicePath);
						soundServiceIntent.putExtra("faid", facilityId);
						if (playingTag == true) {
							if (playing == null) {
								soundServiceIntent.putExtra("play", "play");
								play.setText("缓冲中");
							} else {
								soundServiceIntent.putExtra("play", "playing");
								play.setText("播放中");
							}
							startService(soundServiceIntent);
							playing = "pause";
							song_btn.setBackgroundResource(R.drawable.song_stop);
							playingTag = false;
						} else {
							if (playing.equals("pause")) {
								soundServiceIntent.putExtra("play", "pause");
								startService(soundServiceIntent);
								play.setText("暂停");
								song_btn.setBackgroundResource(R.drawable.song_play);
								playingTag = true;
								playing = "playing";
							}

						}
					} else {
						// Offline taps only change the label; no service command is sent and the
						// state is unchanged.
						play.setText("未联网");
					}
				}
				break;
				//点击分享功能
			case R.id.button4:
				Intent shareIntent = new Intent(FacilityDetailActivity2.this,
						ShareInsideActivity.class);
				shareIntent.putExtra("message",
						facilityInfo.getFacDescription());
				// A facility without stored pictures is shared without one.
				shareIntent.putExtra("path", attachmentLs == null ? null : attachmentLs.get(0).getAbsPath());
				startActivity(shareIntent);
				break;
			case R.id.facility_item3:
				//跳转播放游戏
				PackageInfo packageInfo = null;
				try {
					packageInfo = getApplicationContext().getPackageManager()
							.getPackageInfo("com.octgame.goldcollrun", 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// 未安装则进入游戏中心，已安装则启动
				if (packageInfo == null) {
					Toast.makeText(FacilityDetailActivity2.this, "未安装游戏",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(FacilityDetailActivity2.this,
							GameCenterActivity.class);
					startActivity(it);

				} else {
					Intent i = getPackageManager().getLaunchIntentForPackage(
							"com.octgame.goldcollrun");
					startActivity(i);
				}
				break;
			}

		}
	};

	@Override
	protected void onStop() {
		// While audio is active, leaving the screen stops the service and resets the state to its
		// start, so the next tap sends "play" again.
		if (playingTag != true) {
			Intent soundServiceIntent = new Intent(FacilityDetailActivity2.this,
					SoundService.class);
			soundServiceIntent.putExtra("url", voicePath);
			stopService(soundServiceIntent);
			playingTag = true;
			playing = null;
			play.setText("未播放");
			song_btn.setBackgroundResource(R.drawable.song_play);

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in init() would otherwise outlive this screen.
		unregisterReceiver(facilityRe);
		super.onDestroy();
	}

	private class FacilityRe extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "stop" resets both flags to their start values, so the next tap restarts playback
			// with "play". "playing" only updates the label and icon and leaves the flags as they
			// are.
			String mediaState = intent.getStringExtra("state");
			if ("stop".equals(mediaState)) {
				play.setText(R.string.out);
				song_btn.setBackgroundResource(R.drawable.song_play);
				playingTag = true;
				playing = null;
			} else if ("playing".equals(mediaState)) {// 播放
				play.setText("播放中");
				song_btn.setBackgroundResource(R.drawable.song_stop);
			}
		}
	}

	/**
	 * Loads one pager picture off the UI thread and shows it on the page view passed to the
	 * constructor.
	 */
	public class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private Bitmap bitmap;
		private View view;
		private AttInfo advInfo;
		private ImageView imageView;

		public PictureAsyncTask(View view, AttInfo advInfo) {
			super();
			this.view = view;
			this.advInfo = advInfo;
			// The ImageView is looked up once here so that onPostExecute can fill it without
			// searching the view again.
			imageView = (ImageView) view.findViewById(R.id.imageView1);
		}

		@Override
		protected Void doInBackground(Integer... arg0) {
			try {
				if (!advInfo.getAbsPath().equals(null)) {
					// Fetches the bitmap through ToolsUtils.getCacheImage under the "facilityPic/"
					// cache folder, using the attachment's path relative to a fixed base address.
					// Any exception is caught, which leaves bitmap null.
					bitmap = ToolsUtils.getCacheImage(
							FacilityDetailActivity2.this, "facilityPic/",
							"http://mobile.example/app/fileattach/",
							advInfo.getAbsPath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread. If loading failed, the page keeps the look from its layout.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setBackgroundColor(Color.BLACK);
			}
			super.onPostExecute(result);
		}
	}

}
