/*
 * Shows the details of one partner activity passed in the intent as "partnerInfo", and lets the
 * current user apply to join it. onCreate finds the views in init, then setdate fills them, then a
 * background task loads the activity picture. The join button runs limit, which compares the
 * user's gender and age against the values setdate wrote into the views. If limit passes, join_btn
 * opens a dialog whose send button hands the applicant's id, token, note and phone to
 * ToApplyPartnerRunnable on the thread pool. The handler then shows a toast for what 1 (already
 * applied) or what 2 (success, closes the dialog).
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToApplyPartnerRunnable;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PartnerDetailActivity extends BaseActivity{
	private TextView beginTime, cycle2, initiator, currentNub, maxNub, destination, endTime,
	beginSite, genderTv, content, theme;
	private ImageView photoImg;
	/**
	 * Every stored UserInfo row; the send button uses the first one as the applicant's id and
	 * token.
	 */
	private List<UserInfo> userLs;// 用户信息
	private UserInfo userInfo;
	private RelativeLayout joinBtn;
	private BaseDao dao;
	private String applyString;
	private String phoneNubString;
	private TextView telphone;
	private TextView agemin2;
	private TextView agemax2;
	private TextView safetyTv;
	/**
	 * Deserialized from the intent extra; setdate and the picture task both read it and assume it
	 * is not null.
	 */
	private PartnerInfo partnerInfo;
	private TextView cost2;
		private LinearLayout hideLayout2;
		private Dialog dialog;
		private EditText applyPartner, phoneNub;
		private LinearLayout linearBtn1,linearBtn2;
		//顶部的各种控件
		private RelativeLayout hideLayout1;
		private RelativeLayout topLeftLayout;
		private TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_detail_activity);
		userInfo = getBaseActivityApplicationContext().getCurrentUser();
		partnerInfo=(PartnerInfo) getIntent().getSerializableExtra("partnerInfo");
		// Only message codes 1 and 2 are handled, and any other what is ignored; code 2 cancels
		// the dialog field set by join_btn.
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(PartnerDetailActivity.this, "请勿重复申请", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(PartnerDetailActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
					dialog.cancel();
					break;
				}
			}
		};
		// init must run before setdate, because setdate writes into the views that init looks up.
		init();
		setdate();
		// photoImg is passed after init has assigned it, so the task holds the real ImageView.
		new PictureAsyncTask(photoImg).execute();
	}

	private void init() {
		beginTime = (TextView) findViewById(R.id.BeginTime2);
		cycle2 = (TextView) findViewById(R.id.cycle2);
		initiator = (TextView) findViewById(R.id.Initiator2);
		currentNub = (TextView) findViewById(R.id.CurrentNub2);
		maxNub = (TextView) findViewById(R.id.MaxNub2);
		destination = (TextView) findViewById(R.id.Destination2);
		endTime = (TextView) findViewById(R.id.EndTime2);
		beginSite = (TextView) findViewById(R.id.beginSite2);
		genderTv = (TextView) findViewById(R.id.gender_tv2);
		content = (TextView)findViewById(R.id.content);
		safetyTv = (TextView)findViewById(R.id.safety_tv2);
		telphone = (TextView)findViewById(R.id.telphone2);
		agemin2 = (TextView) findViewById(R.id.agemin2);
		agemax2 = (TextView) findViewById(R.id.agemax2);
		photoImg = (ImageView) findViewById(R.id.PhotoImg);
		// Loaded once here; if the list is empty or null, the send button later shows the failure
		// toast and sends no request.
		dao = new BaseDaoImpl(this);
		userLs = dao.queryEntityLs(UserInfo.class);
		joinBtn = (RelativeLayout) findViewById(R.id.join_btn);
		cost2 = (TextView)findViewById(R.id.cost2);
		hideLayout2 = (LinearLayout) findViewById(R.id.hide_layout2);
		theme = (TextView)findViewById(R.id.theme2);
		
		topLeftLayout=(RelativeLayout) findViewById(R.id.top_left_layout);
		title=(TextView) findViewById(R.id.title);
		title.setText("有伴详细界面");
		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tapping the top bar shows or hides hideLayout2.
		hideLayout1=(RelativeLayout) findViewById(R.id.top_hide_layout);
		hideLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hideLayout2.getVisibility()==View.GONE) {
					hideLayout2.setVisibility(View.VISIBLE);
				}else {
					hideLayout2.setVisibility(View.GONE);
				}
				
			}
		});
		
		linearBtn1=(LinearLayout) findViewById(R.id.linear_btn1);
		linearBtn2=(LinearLayout) findViewById(R.id.linear_btn2);
		linearBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PartnerDetailActivity.this,PutOutPartnerActivity1.class));
			}
		});
		linearBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PartnerDetailActivity.this,ApplyPartnerListActivity1.class));
			}
		});
		
		joinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// limit parses the age bounds from agemin2 and agemax2, so it depends on setdate
				// having filled them with numbers.
				if (limit()) {
					join_btn();
				}else{
					Toast.makeText(PartnerDetailActivity.this, "很抱歉,您不符合申请条件", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private void setdate() {
		theme.setText(partnerInfo.getSubject());
		initiator.setText(partnerInfo.getNickName());
		// A stored count of "0" is displayed as 1, so the initiator counts as the first member.
		if (partnerInfo.getCurrentNub().equals("0")) {
			currentNub.setText("1");
		}else {
			currentNub.setText(partnerInfo.getCurrentNub());
		}
		maxNub.setText(partnerInfo.getPeopleSum());
		destination.setText(partnerInfo.getDestination());
		beginSite.setText(partnerInfo.getBeginSite());
		safetyTv.setText(partnerInfo.getNotic());
		
		// Partner gender codes (as PutOutPartnerActivity2 stores them): 0 male, 1 female, 2 no requirement. Any other number leaves the
		// text unchanged, and a non-numeric value makes parseInt throw.
		switch (Integer.parseInt(partnerInfo.getGender())) {
		case 0:
			genderTv.setText("男");
			break;
		case 1:
			genderTv.setText("女");
			break;
		case 2:
			genderTv.setText("无要求");
			break;
		}
		
		content.setText(partnerInfo.getContent());
		// Begin and end times are stored as epoch milliseconds in strings, and Long.valueOf throws
		// if either is not numeric.
		String beginString = gettime(Long.valueOf(partnerInfo.getBeginTime()));
		String endtimeString = gettime(Long.valueOf(partnerInfo.getEndTime()));
		beginTime.setText(beginString);
		endTime.setText(endtimeString);
		
		// Whole days are truncated and then one is added, counting both ends. For example, begin
		// and end on the same day gives 0, shown as "共 1天"; an end 172800000 ms after the begin
		// gives 2, shown as "共 3天".
		long days  = (int) ((Long.valueOf(partnerInfo.getEndTime())-Long.valueOf(partnerInfo.getBeginTime()))/1000/60/60/24);
		cycle2.setText("共 "+(int)(days+1)+"天");
		
		telphone.setText(partnerInfo.getTelphone());
		initiator.setText(partnerInfo.getNickName());
		agemin2.setText(partnerInfo.getAgeMin());
		agemax2.setText(partnerInfo.getAgeMax());
		cost2.setText(partnerInfo.getCost());
		// The initiator cannot apply to their own activity, so the join button is hidden.
		if (partnerInfo.getUserId().equals(userInfo.getUserId())) {
			joinBtn.setVisibility(View.GONE);
		}
		Calendar c = Calendar.getInstance();
		// The button is also hidden once the end time has passed.
		if (Long.valueOf(partnerInfo.getEndTime()) < c.getTime().getTime()) {
			joinBtn.setVisibility(View.GONE);
		}
	}

	/* 转换成时间 */
	private String gettime(Long time) {
		// A new formatter is made on each call and uses the device's default time zone.
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");
		return yyyyMMdd.format(new Date(time));
	}
	
	/**
	 * Accepts exactly 11 digits with a leading "1". For example, "13812345678" gives true, while
	 * "2381234567" or "1381234567a" give false. A null or empty input makes substring throw, which
	 * the catch turns into false.
	 */
	public static boolean isHandset(String handset) {
		boolean flag = false;
		try {
			if (handset.substring(0, 1).equals("1")) {
				if (handset != null && handset.length() == 11) {
					String check = "^[0123456789]+$";
					Pattern regex = Pattern.compile(check);
					Matcher matcher = regex.matcher(handset);
					flag = matcher.matches();
				}
			}
		} catch (RuntimeException e) {
		}

		return flag;
	}
	
	//个人申请
	public void join_btn() {
		// Each call builds a new dialog and rebinds applyPartner and phoneNub, which joinClick
		// reads.
		dialog = new Dialog(this, R.style.MyDialogStyle2);
		dialog.setContentView(R.layout.put_out_apply_partner_item);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		applyPartner = (EditText) dialog.findViewById(R.id.applyPartner);
		phoneNub = (EditText) dialog.findViewById(R.id.phoneNub);
		RelativeLayout send = (RelativeLayout) dialog
				.findViewById(R.id.partner_send);
		RelativeLayout cancle = (RelativeLayout) dialog
				.findViewById(R.id.partner_cancle);
		send.setOnClickListener(joinClick);
		cancle.setOnClickListener(joinClick);
		dialog.show();
	}

	/**
	 * Shared by the dialog's send and cancel buttons and dispatched on view id. Only a valid phone
	 * number and a non-empty user list lead to a request.
	 */
	View.OnClickListener joinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.partner_send:

				if (isHandset(phoneNub.getText().toString())) {
					applyString = applyPartner.getText().toString();
					phoneNubString = phoneNub.getText().toString();
					if (userLs != null && userLs.size() > 0) {
						// The request runs off the UI thread; its outcome comes back to the user
						// through the handler's toast codes.
						ThreadPoolUtils.execute(new ToApplyPartnerRunnable(
								PartnerDetailActivity.this, userLs.get(0)
										.getUserId(), userLs.get(0).getTokenKey(),
										partnerInfo.getActivityId(),
										applyString,phoneNubString));

					} else {
						Toast.makeText(PartnerDetailActivity.this, "申请失败",
								1000).show();
					}
				} else {
					Toast.makeText(PartnerDetailActivity.this, "请输入有效手机号码",
							1000).show();
				}
				break;

			case R.id.partner_cancle:
				dialog.cancel();
				break;
			}
		}
	};
	
	//限制条件
	public boolean limit() {
		// Returns true only when the gender rule matches and the age falls within the inclusive
		// range.
		boolean f = false;
		String age = null;
		String gender = null;
		String date = new SimpleDateFormat("yyyy").format(new Date(
				System.currentTimeMillis()));
		int min = Integer.valueOf(agemin2.getText()
				.toString());
		int max = Integer.valueOf(agemax2.getText()
				.toString());
		// Maps the logged-in user's gender code ("1", "2", "0") to the same labels that setdate
		// writes into genderTv, so the two can be compared as text.
		if (applicationContext.isLogin()) {
			age = applicationContext.getCurrentUser()
					.getBirthday();
			String sex = applicationContext.getCurrentUser()
					.getGender();
			if (sex.equals("1")) {
				gender = "男";
			} else if (sex.equals("2")) {
				gender = "女";
			} else if (sex.equals("0")) {
				gender = "无要求";
			}
		}
		// Age is the current year minus the first four characters of the birthday, with the month
		// ignored. For example, in year 2024 with birthday "1990-…" the age is 34, which passes a
		// range of 18 to 40.
		int nowage = Integer.valueOf(date)
				- Integer.valueOf(age.substring(0, 4));
		// A partner requirement of "无要求" accepts any gender; otherwise the user's label must equal
		// the displayed one.
		if (genderTv.getText().toString().equals("无要求")
				|| gender.equals(genderTv.getText().toString())) {
			if (nowage >= min && nowage <= max) {
				f = true;
			}
		}

		return f;
	}
	
	/**
	 * Downloads the activity image on a background thread, then shows it scaled to the screen
	 * width on the UI thread.
	 */
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		/** 路线地点Pic */
		private Bitmap bitmap;
		private ImageView photoImg;
		
		public PictureAsyncTask(ImageView photoImg) {
			this.photoImg = photoImg;
			
		}
		

		@Override
		protected Void doInBackground(Integer... params) {
			// Any exception leaves bitmap null, so onPostExecute leaves the ImageView unchanged.
			try {
				bitmap = HttpClientHelper.getHttpBitMap("http://files.example/fileattach" + partnerInfo.getActivityImg());
				Log.v("PartnerDetailActivity",	"photoPath:http://files.example/fileattach" + partnerInfo.getPhotoPath());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (bitmap != null) {
				photoImg.setImageBitmap(adapt(bitmap));
			}

		}
	}
	
	/**
	 * Scales the bitmap so its width matches the screen width and its height keeps the aspect
	 * ratio. For example, on a screen 1080 wide, a 540×300 image gives tarHeigth 300*1080/540 =
	 * 600 and scale 2.0 on both axes. The second scale-and-crop overwrites tarBmp, so the result
	 * is the bitmap scaled to tarWidth × bmpH*scaleH and cropped to tarWidth × tarHeigth. If
	 * either step throws, the method returns null.
	 */
	public Bitmap adapt(Bitmap bitmap) {
		Bitmap tarBmp = null;
		@SuppressWarnings("deprecation")
		Display mDisplay = getWindowManager().getDefaultDisplay(); // 获取屏幕的宽
		int width = mDisplay.getWidth();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		bitmap.setDensity(metric.densityDpi); // 指定需要缩放bitmap文件的dpi(每英寸的点数)

		/* 获取原始图片的宽高 */
		int bmpW = bitmap.getWidth();
		int bmpH = bitmap.getHeight();

		/* 自适屏幕-计算图片经过缩放长/宽为多少的情况下，与屏幕的长/宽铺平 */
		int tarHeigth = bmpH * width / bmpW;// 按X轴比例计算
		int tarWidth = width; // 平铺X轴

		/* 计算图片缩放比例 */
		float scaleH = (float) tarHeigth / (float) bmpH;
		float scaleW = (float) tarWidth / (float) bmpW;

		try {
			/* 缩放X轴 */
			Bitmap scaleBmp = Bitmap.createScaledBitmap(bitmap,
					(int) (bmpW * scaleW), tarHeigth, true);
			tarBmp = Bitmap.createBitmap(scaleBmp, 0, 0, tarWidth, tarHeigth);
			/* 缩放Y轴 */
			scaleBmp = Bitmap.createScaledBitmap(bitmap, tarWidth,
					(int) (bmpH * scaleH), true);			
			tarBmp = Bitmap.createBitmap(scaleBmp, 0, 0, tarWidth, tarHeigth);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tarBmp;
	}

}
