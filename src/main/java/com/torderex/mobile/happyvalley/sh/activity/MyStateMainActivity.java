/*
 * Shows and edits the signed-in user's profile, taking the user from the application context and
 * filling the rows in initView. Each row opens an editor screen for a result, opens a plain
 * screen, or shows a dialog, and editor results come back through onActivityResult keyed by
 * request code. Changing the avatar runs a chain: pick or capture an image, run the system crop,
 * save and upload it, then download the new picture. Background runnables report back by posting
 * messages to the BaseHandler built in onCreate, whose cases update userInfo, persist it through
 * the DAO, and refresh views or show toasts.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetSingleFriendRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.RequestPictureRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToMeRunnable;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.FacilityAttVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateAboutOctActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateAccountActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateCommonSettingActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateDistrictActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateGenderActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateNetcounterActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateNewMessageActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateNicknameActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStatePrivacyActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateSignNameActivity;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyStateMainActivity extends BaseActivity {

	// 跳转到我的状态相关页面
	private RelativeLayout rlMystatePhoto, rlMystateNickname,
			rlMystateSignname, rlMystateAccount, rlMystateGender, rlMystateAge,
			rlMystateDistrict, rlMystatePhoneNub, rlMystateNewmessae,
			rlMystatePrivacy, rlMystateCommonSetting, rlMystateNetcounter,
			rlMystateAboutOct;
	// 设置界面内容变化
	private TextView tvNickname, tvSignname, tvAccount, tvGender, tvAge,
			tvDistrict, tvPhoneNub;

	/**
	 * Shows the avatar after showHeadPhoto has rounded the downloaded bitmap.
	 */
	private ImageView photoImg;

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Request codes 0 to 2 drive the avatar chain, while the profile editors use the literal codes
	 * 3 to 8. All of them meet in the same onActivityResult switch, so any new code must differ
	 * from every one of these.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private Button btnDelAllMsg;

	private Button botBtn2;
	/**
	 * Called from handler case 15, which casts the message object to FacilityAttVO. The bitmap is
	 * turned into a round image by ToolsUtils.toRoundBitmap before it is displayed.
	 */
	public void showHeadPhoto(FacilityAttVO attVO) {
		photoImg.setImageBitmap(ToolsUtils.toRoundBitmap(attVO.getBitmap()));
	}
	private String accountString;
	private String genderString;
	private String districtString;

	/*
	 * 请求头像信息
	 */
	public void requestBitmap() {
		// The URL is the fixed server base followed by the user's stored image path. For example,
		// a path of "a/b.jpg" gives ".../fileattach/a/b.jpg".
		String imageUrl = "http://mobile.example/wisdom/fileattach/"
				+ userInfo.getUserImagePath();

		// Runs off the UI thread. Handler case 15 is where a FacilityAttVO reply is put on screen.
		ThreadPoolUtils.execute(new RequestPictureRunable(this, imageUrl,
				null));
	}
	/**
	 * The current user from the application context, shared by every handler case and listener. It
	 * is updated in place and saved through dao when the avatar path or birthday changes.
	 */
	private UserInfo userInfo;

	public void initView() {
		// With no signed-in user, nothing is filled and no avatar download starts.
		if (userInfo != null) {
			if (userInfo.getUserImagePath() != null) {
				requestBitmap();
			}
			tvNickname.setText(userInfo.getNickName());
			String userMood = userInfo.getUserMood();
			// The mood may be Java null or the literal text "null". In either case the signature
			// is fetched from the server, passing the user's own id both as requester and as
			// target, and handler case 9 shows the returned mood.
			if (userMood == null || "null".equals(userMood)) {
				ThreadPoolUtils.execute(new GetSingleFriendRunnable(this,
						userInfo.getUserId(), userInfo.getTokenKey(),
						userInfo.getUserId()));
			} else {
				tvSignname.setText(userInfo.getUserMood());
			}
			
			String genderText = "";
			// Gender codes map as "1" to male and "2" to female; anything else, including null,
			// shows as "keep secret". The same mapping is repeated in onActivityResult case 6.
			if("1".equals(userInfo.getGender())){
				genderText = "男";
			}
			else if("2".equals(userInfo.getGender())){
				genderText = "女";
			}
			else{
				genderText = "保密";
			}
			
			tvAccount.setText(userInfo.getUserName());
			tvGender.setText(genderText);
			tvAge.setText(userInfo.getBirthday());
			tvDistrict.setText(userInfo.getBelongCityName());
			tvPhoneNub.setText(userInfo.getMobilePhone());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters. init must find the views before initView writes to them, and dao and
		// handler must exist before initView starts runnables whose replies use both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_main_activity);
		init();
		dao = new BaseDaoImpl(this);
		userInfo = applicationContext.getCurrentUser();
		// Replies arrive on the UI thread, so each case may touch views directly. Cases 3 and 2
		// write the new value into userInfo and save it before any toast is shown.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// 编辑头像接口返回信息
				case 5:
					Toast.makeText(MyStateMainActivity.this, "编辑失败", Toast.LENGTH_LONG)
							.show();
					break;
				case 3:
					// msg.obj holds the new server-side image path. Saving it and calling
					// requestBitmap makes the displayed avatar reload from that path.
					userInfo.setUserImagePath(msg.obj.toString());
					dao.saveOrUpdate(userInfo);
					requestBitmap();
					Toast.makeText(MyStateMainActivity.this, "编辑头像成功", Toast.LENGTH_LONG)
							.show();
					break;
				case 8:
					Toast.makeText(MyStateMainActivity.this, "编辑头像失败", Toast.LENGTH_LONG)
							.show();
					break;
				case 15:
					FacilityAttVO attVO =(FacilityAttVO) msg.obj;
					showHeadPhoto(attVO);
					break;
				// 我的状态编辑的接口信息
				case 2:
					// msg.obj holds the birthday string that the date dialog sent.
					userInfo.setBirthday(msg.obj.toString());
					dao.saveOrUpdate(userInfo);
					Toast.makeText(MyStateMainActivity.this, "编辑年龄成功", Toast.LENGTH_LONG)
							.show();
					break;
				case 9:
					GoodFriendInfo goodfriend = (GoodFriendInfo) msg.obj;
					tvSignname.setText(goodfriend.getUserMood());
					break;
				}

			}

		};
		initView();

	}

	private BaseDao dao;

	/** 初始化所有页面并注册监听 **/
	private void init() {

		rlMystatePhoto = (RelativeLayout) findViewById(R.id.rl_mystate_photo);
		rlMystateNickname = (RelativeLayout) findViewById(R.id.rl_mystate_nickname);
		rlMystateSignname = (RelativeLayout) findViewById(R.id.rl_mystate_signname);
		rlMystateAccount = (RelativeLayout) findViewById(R.id.rl_mystate_account);
		rlMystateGender = (RelativeLayout) findViewById(R.id.rl_mystate_gender);
		rlMystateAge = (RelativeLayout) findViewById(R.id.rl_mystate_age);
		rlMystateDistrict = (RelativeLayout) findViewById(R.id.rl_mystate_district);
		rlMystatePhoneNub = (RelativeLayout) findViewById(R.id.rl_mystate_phoneNub);
		rlMystateNewmessae = (RelativeLayout) findViewById(R.id.rl_mystate_newmessae);
		rlMystatePrivacy = (RelativeLayout) findViewById(R.id.rl_mystate_privacy);
		rlMystateCommonSetting = (RelativeLayout) findViewById(R.id.rl_mystate_commonSetting);
		rlMystateNetcounter = (RelativeLayout) findViewById(R.id.rl_mystate_netcounter);
		rlMystateAboutOct = (RelativeLayout) findViewById(R.id.rl_mystate_aboutOct);

		photoImg = (ImageView) findViewById(R.id.photoImg);
		// 设置内容变化
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvSignname = (TextView) findViewById(R.id.tv_signname);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvGender = (TextView) findViewById(R.id.tv_gender);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvDistrict = (TextView) findViewById(R.id.tv_district);
		tvPhoneNub = (TextView) findViewById(R.id.tv_phoneNub);
		btnDelAllMsg = (Button) findViewById(R.id.btnDelAllMsg);
		botBtn2 = (Button) findViewById(R.id.bot_btn2);

		ShareBitmapUtils.initialization();
		rlMystatePhoto.setOnClickListener(onClickListener);
		rlMystateNickname.setOnClickListener(onClickListener);
		rlMystateSignname.setOnClickListener(onClickListener);
		rlMystateAccount.setOnClickListener(onClickListener);
		rlMystateGender.setOnClickListener(onClickListener);
		rlMystateAge.setOnClickListener(onClickListener);
		rlMystateDistrict.setOnClickListener(onClickListener);
		rlMystatePhoneNub.setOnClickListener(onClickListener);
		rlMystateNewmessae.setOnClickListener(onClickListener);
		rlMystatePrivacy.setOnClickListener(onClickListener);
		rlMystateCommonSetting.setOnClickListener(onClickListener);
		rlMystateNetcounter.setOnClickListener(onClickListener);
		rlMystateAboutOct.setOnClickListener(onClickListener);
		btnDelAllMsg.setOnClickListener(onClickListener);
		botBtn2.setOnClickListener(onClickListener);
		findViewById(R.id.rl_mystate_feedback).setOnClickListener(onClickListener);
		findViewById(R.id.btnLogout).setOnClickListener(onClickListener);
	}

	// 按钮监听
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Rows that open an editor use startActivityForResult with their own request code so
			// onActivityResult can refresh that row. Rows that only show information use
			// startActivity.
			switch (v.getId()) {
			case R.id.rl_mystate_photo:
				showDialog();
				break;
			case R.id.rl_mystate_nickname:// 编辑昵称
				intent = new Intent(MyStateMainActivity.this,
						MyStateNicknameActivity.class);
				// An empty string is sent when there is no current user, so the editor never
				// receives a null "name" extra.
				String nickName = "";
				if (userInfo != null) {
					nickName = userInfo.getNickName();
				}
				intent.putExtra("name", nickName);
				startActivityForResult(intent, 3);
				break;
			case R.id.rl_mystate_signname:// 编辑个性签名
				intent = new Intent(MyStateMainActivity.this,
						MyStateSignNameActivity.class);
				startActivityForResult(intent, 4);
				break;
			case R.id.rl_mystate_account:// 编辑账号
				intent = new Intent(MyStateMainActivity.this,
						MyStateAccountActivity.class);
				startActivityForResult(intent, 5);
				break;
			case R.id.rl_mystate_gender:// 编辑性别
				intent = new Intent(MyStateMainActivity.this,
						MyStateGenderActivity.class);
				startActivityForResult(intent, 6);
				break;
			case R.id.rl_mystate_age:
				showTimeDialog();
				break;
			case R.id.rl_mystate_district:
				intent = new Intent(MyStateMainActivity.this,
						MyStateDistrictActivity.class);
				startActivityForResult(intent, 7);
				break;
			case R.id.rl_mystate_netcounter:
				intent = new Intent(MyStateMainActivity.this,
						MyStateNetcounterActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_mystate_newmessae:
				intent = new Intent(MyStateMainActivity.this,
						MyStateNewMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_mystate_privacy:
				intent = new Intent(MyStateMainActivity.this,
						MyStatePrivacyActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_mystate_commonSetting:
				intent = new Intent(MyStateMainActivity.this,
						MyStateCommonSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_mystate_aboutOct:
				intent = new Intent(MyStateMainActivity.this,
						MyStateAboutOctActivity.class);
				startActivity(intent);
				break;
			case R.id.btnDelAllMsg:
				AlertDialog.Builder builderMsg = new AlertDialog.Builder(
						MyStateMainActivity.this);
				builderMsg.setTitle("提示");
				builderMsg.setMessage("是否确定清空聊天信息?");
				builderMsg.setNegativeButton("否", null);
				builderMsg.setCancelable(true);
				builderMsg.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// Only the three local chat tables are emptied. Nothing is sent to
								// the server, and the "No" button just closes the dialog.
								dao.deleteAll(ChatInfo.class);
								dao.deleteAll(ChatListInfo.class);
								dao.deleteAll(ChatRoomInfo.class);
								Toast.makeText(MyStateMainActivity.this,
										"成功清空！", Toast.LENGTH_SHORT).show();
							}
						});
				builderMsg.show();
				break;
			case R.id.bot_btn2:
				intent = new Intent(MyStateMainActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_mystate_feedback:
				startActivity(new Intent(MyStateMainActivity.this,
						ClientFeedBackActivity.class));
				break;
			case R.id.btnLogout:
				logout();
				break;
			}
		}
	};

	/**
	 * 退出登录：清除当前用户和本地保存的用户，关闭socket连接，打开登录界面
	 */
	private void logout() {
		// The in-memory user is cleared first, then every stored UserInfo row, so the next launch
		// finds no saved login.
		applicationContext.setCurrentUser(null);
		dao.deleteAll(UserInfo.class);
		try {
			// A failure to stop the socket is only printed, so the login screen still opens.
			ClientSocketContext.getCurrentInstance().stopConnection();
		} catch (GenericException e) {
			e.printStackTrace();
		}
		// When this screen is hosted inside a parent activity, the parent is finished as well so
		// that the whole container closes behind the login screen.
		startActivity(new Intent(this, UserLoginActivity.class));
		(getParent() != null ? getParent() : this).finish();
	}

	private String signnameString;
	private String phoneNubString;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every cancelled result is ignored. Cases 4 to 8 read extras from data and so expect a
		// non-null Intent on success.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content URI, which goes straight to the crop step.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The camera wrote its photo to this path through EXTRA_OUTPUT in showDialog,
					// so both places must build the same file name.
					File tempFile = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(MyStateMainActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					try {
						getImageToView(data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			// The nickname is read back from userInfo rather than from the result Intent, so this
			// shows whatever value that object holds after the editor returns.
			case 3:
				
				tvNickname.setText(userInfo.getNickName());
				break;
			case 4:
				signnameString = data.getStringExtra("signname");
				tvSignname.setText(signnameString);
				break;
			case 5:
				accountString = data.getStringExtra("account");
				tvAccount.setText(accountString);
				break;
			case 6:
				genderString = data.getStringExtra("gender");
				
				String genderText = "";
				if("1".equals(genderString)){
					genderText = "男";
				}
				else if("2".equals(genderString)){
					genderText = "女";
				}
				else{
					genderText = "保密";
				}
				tvGender.setText(genderText);
				
				break;
			case 7:
				districtString = data.getStringExtra("district");
				tvDistrict.setText(districtString);
				break;
			case 8:
				phoneNubString = data.getStringExtra("phoneNub");
				tvPhoneNub.setText(phoneNubString);
				break;
			}
		}
	}

	protected void showTimeDialog() {

		// Requires the birthday in "yyyy-MM-dd" form: the year comes from characters 0 to 4, the
		// month from 5 to 7 and the day from 8 on. A null or shorter birthday throws before the
		// dialog opens. For example, "1990-03-05" opens the picker on year 1990, month index 2 and
		// day 5.
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@SuppressLint("NewApi")
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month_of_year, int day_of_month) {

						// The picker's month is zero-based, so 1 is added back and both parts are
						// padded. Year 1990, month index 2 and day 5 give "1990-03-05".
						String age = year + "-" + getStr(month_of_year + 1)
								+ "-" + getStr(day_of_month);
						tvAge.setText(age);
						// The server is called only when the picked date differs from the stored
						// one. Handler case 2 then saves the new value.
						if (!age.equals(userInfo.getBirthday())) {
							ThreadPoolUtils.execute(new ToMeRunnable(
									MyStateMainActivity.this, null, null, null,
									age, null, null, null));
						}

					}

				},
				Integer.valueOf(userInfo.getBirthday().substring(0, 4)),
				Integer.valueOf(getIn(userInfo.getBirthday()
						.substring(5, 7))), Integer.valueOf(userInfo
						.getBirthday().substring(8)));
		dialog.show();

	}

	/**
	 * Pads single digits to two characters. For example, 5 gives "05" and 12 stays "12".
	 */
	public String getStr(int s) {
		String string = String.valueOf(s);
		if (s < 10) {
			string = "0" + s;
		}
		return string;
	}

	/**
	 * Turns a two-digit calendar month into the picker's zero-based month. "07" has a leading "0",
	 * so it becomes "0" + (7 - 1) = "06", which Integer.valueOf reads as 6. "12" takes the else
	 * branch and becomes "11".
	 */
	public String getIn(String st) {
		String s = st.substring(0, 1);
		if ("0".equals(s)) {
			s = "0"+(Integer.valueOf(st.substring(1))-1);
		}
		else{
			s = String.valueOf((Integer.valueOf(st)-1));
		}
		return s;
	}

	/*
	 * 
	 * 提供按钮用于修改头像
	 */
	protected void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(
						new String[] { "选择本地图片", "拍照" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item index 0 is the gallery and index 1 is the camera, in the
								// order of the array passed to setItems.
								switch (which) {
								/*
								 * 
								 * 选择从相册中读取图片设置头像
								 * 
								 * 意图类型为IMAGE_REQUEST_CODE
								 * 
								 * 一旦读取图片完毕便跳转到onActivityResult()
								 */

								case 0:
									Intent intentFromGallery = new Intent();

									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											IMAGE_REQUEST_CODE);

									break;
								/*
								 * 
								 * 打开相机拍照。
								 * 
								 * 拍好的照片在onActivityResult()中进行裁剪
								 */
								case 1:

									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 判断存储卡是否可以用，可用进行存储
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {

										// The output file is named only when storage is mounted.
										// Without it the camera still starts, but onActivityResult
										// shows the no-storage toast instead of cropping.
										intentFromCapture
												.putExtra(
														MediaStore.EXTRA_OUTPUT,
														Uri.fromFile(new File(
																Environment
																		.getExternalStorageDirectory(),
																IMAGE_FILE_NAME)));
									}

									startActivityForResult(intentFromCapture,
											CAMERA_REQUEST_CODE);

									break;

								}
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}

				}).show();

	}

	/*
	 * 
	 * 接收裁剪后的图片并保存
	 */
	private void getImageToView(Intent data) throws IOException {

		Bundle extras = data.getExtras();

		if (extras != null) {
			// The crop was asked for with return-data set to true, so the cropped image arrives as
			// the "data" extra and not as a file.
			Bitmap photo = extras.getParcelable("data");

			// This check is repeated here because saveBitmap writes to the external storage root.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				saveBitmap(photo);
			} else {
				Toast.makeText(MyStateMainActivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Uses the crop action's extras: a 1:1 aspect ratio and a 320 by 320 output. The result
		// comes back under RESULT_REQUEST_CODE and is handled by getImageToView.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		// 设置裁剪

		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		// outputX , outputY : 裁剪图片宽高

		intent.putExtra("outputX", 320);

		intent.putExtra("outputY", 320);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	/*
	 * 
	 * 将裁剪后的头像保存为SD卡根目录下的oct_head.jpg，
	 * 
	 * 复制到本地头像目录并压缩后提交到服务器
	 */
	public void saveBitmap(Bitmap bitmap) {

		// The crop is written as JPEG at quality 70 to oct_head.jpg, then copied into the
		// "userhead/" storage directory and compressed. The resulting path goes to the server as
		// the seventh ToMeRunnable argument. Reply 3, 5 or 8 then reports the outcome.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/oct_head.jpg");

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// The copy and the upload run only when compress succeeds. A file-open or write
			// failure is only printed, and the avatar stays as it was.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
				fos.flush();
				fos.close();
				String headpath = file.getPath();
				String nativePath = ToolsUtils.copyFileToDirectry(headpath,
						ToolsUtils.getStorageDirectory(this, "userhead/"));
				String path = ToolsUtils.comp(
						ToolsUtils.getStorageDirectory(this, "userhead/"),
						nativePath);
				ThreadPoolUtils.execute(new ToMeRunnable(MyStateMainActivity.this, null,
						null, null, null, null, path, null));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
