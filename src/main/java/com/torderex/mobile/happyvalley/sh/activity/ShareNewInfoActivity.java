/*
 * Lets the user write a post with text, one picture and an optional place, then publish it. A
 * picture from the gallery or the camera is decoded at screen scale and saved as a JPEG on
 * external storage. It is then shown as a thumbnail, copied into the app's shares folder, scaled
 * again and uploaded on a pool thread while the loading view shows. Background work reports back
 * as messages to the handler: the server name of the picture, the place found, and whether
 * publishing worked. Sending needs that server name first and can start only once per screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.RequestPictureRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.SendUserPhotoRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToCircleReleaseRunnable;
import com.torderex.mobile.happyvalley.sh.content.location.LocationManager;
import com.torderex.mobile.happyvalley.sh.content.location.ManualLocationListener;
import com.torderex.mobile.happyvalley.sh.content.location.vo.LocationVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布信息
 */
public class ShareNewInfoActivity extends BaseActivity {

	private ImageView cirlephoto;
	private EditText in;
	private RelativeLayout topLeftLayout;
	private RelativeLayout add;
	private RelativeLayout placelayout;
	private RelativeLayout addphoto;
	private Button send;
	private TextView title;
	private LinearLayout loading;

	private String path;

	private RelativeLayout shareParentLayout;

	private LocationManager locationManager;

	private Double longitude;
	private Double latitude;
	private String addressStr;

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "friendCircle.jpg";

	/**
	 * Static, so it is shared by every instance; false marks that a decode ran out of memory and a
	 * retry with a larger sample size is due.
	 */
	public static boolean tag = true;
	/**
	 * Static result of the last getMap(String, int) call, including a retry's result; onDestroy
	 * recycles it.
	 */
	public static Bitmap bitmapb = null;
	/**
	 * Server-side name of the uploaded picture, set by message 2; send refuses to publish while it
	 * is null.
	 */
	private String filePath;
	/**
	 * Stays true until a publish request has started, so the post cannot be sent twice.
	 */
	private boolean flag = true;
	/**
	 * Gets one entry per out-of-memory decode; only its size is used, to raise the sample size of
	 * the retry.
	 */
	private List<String> inSampleSize;
	private static final BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.placelayout:
				getPlace();
				break;
			case R.id.send:
				// A visible loading view means a picture upload is still running, so sending waits
				// for it.
				if (loading.getVisibility() == View.GONE) {
					send();
				} else {
					Toast.makeText(ShareNewInfoActivity.this, "请稍候,图片上传中", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.addphoto:
				showDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_new_info);

		init();

		inSampleSize = new ArrayList<String>();
		inSampleSize.clear();

		flag = true;

		// Message codes: 2 means the upload finished, 3 and 4 mean publishing failed or worked,
		// -13 means a place was found, and 6 means upload the last compressed picture again.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {

				switch (msg.what) {
				case 2: {
					loading.setVisibility(View.GONE);
					// The message object is the picture's name on the server; send needs it, and
					// getPhoto fetches the picture back with it.
					filePath = (String) msg.obj;

					getPhoto();
					
				}
					break;

				case 4: {
					Toast.makeText(ShareNewInfoActivity.this, "发布成功", Toast.LENGTH_LONG).show();
					back();
				}
					break;
				case 3: {
					Toast.makeText(ShareNewInfoActivity.this, "发布失败", Toast.LENGTH_LONG).show();
				}
					break;
				case -13: {
					LocationVO locationVO = (LocationVO) msg.obj;

					longitude = locationVO.getLongitude();
					latitude = locationVO.getLatitude();
					addressStr = locationVO.getAddressStr();

					// Location stops after the first fix, so one tap on the place row gives one
					// position.
					locationManager.stopLocation();

					// The address can arrive as the literal text "null" as well as a real null;
					// both show as an unknown place.
					if (addressStr == null || "null".equals(addressStr)) {
						addressStr = "未知位置";
					}
					Toast.makeText(ShareNewInfoActivity.this, "当前位置为：" + addressStr, Toast.LENGTH_LONG).show();

				}
					break;
				case 6: {
					ThreadPoolUtils.execute(new SendUserPhotoRunable(ShareNewInfoActivity.this, path));
				}
					break;

				default:
					break;
				}
			}
		};

	}
	public void getPhoto(){
		// The picture URL is a fixed server folder plus the server file name from message 2.
		String url = "http://mobile.example/OctWisdom/fileattach/" + filePath;
		ThreadPoolUtils.execute(new RequestPictureRunable(ShareNewInfoActivity.this, url, null));
		
	}
	public void init() {
		cirlephoto = (ImageView) findViewById(R.id.cirlephoto);
		cirlephoto.setOnClickListener(click);
		placelayout = (RelativeLayout) findViewById(R.id.placelayout);
		placelayout.setOnClickListener(click);
		in = (EditText) findViewById(R.id.in);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		addphoto = (RelativeLayout) findViewById(R.id.addphoto);
		addphoto.setOnClickListener(click);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(click);
		title = (TextView) findViewById(R.id.title);
		title.setText("发布设置");
		loading = (LinearLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		shareParentLayout = (RelativeLayout) findViewById(R.id.share_parent_layout);
		shareParentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) {
					Toast.makeText(ShareNewInfoActivity.this, "请稍候,图片上传中", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	public void getPlace() {
		ManualLocationListener l = new ManualLocationListener(this);

		// A tap before the last tap's fix has come replaces a manager that still runs.
		if (locationManager != null) {
			locationManager.stopLocation();
		}
		locationManager = new LocationManager(this, l);

		locationManager.startLocation();
	}

	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("设置图片").setItems(new String[] { "选择本地图片", "拍照" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent();
					// 设置文件类型
					intentFromGallery.setType("image/*");
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;
				case 1:
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可用，存储照片文件
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
					}
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				default:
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		in = (EditText) findViewById(R.id.in);

		// Only a cancelled result is skipped; any other result code goes on to read the picture.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				String imgPath = null;
				try {
					// Turns the gallery's content Uri into a file path through the DATA column; a
					// null intent or cursor throws here and leaves imgPath null.
					Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					// 获取文件名称
					imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed query or a picture without a file path leaves no picture to save.
				Bitmap bm = imgPath != null ? getMap(imgPath, 1) : null;
				saveBitmap(bm);
				break;
			case CAMERA_REQUEST_CODE:
				// Reads the photo back from the same external storage file that showDialog passed
				// to the camera as its output.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
					Bitmap bitmap = getMap(tempFile.toString(), 1);
					saveBitmap(bitmap);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void saveBitmap(Bitmap bitmap) {
		// Every picture overwrites the same oct_ file before it is copied under a new name.
		File file = new File(Environment.getExternalStorageDirectory() + "/oct_" + IMAGE_FILE_NAME);
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
				out.flush();
				out.close();

				String sharePath = file.getPath();
				
				// The thumbnail is decoded again from the saved JPEG at about 200 pixels high, so
				// it is independent of the bitmap passed in.
				cirlephoto.setImageBitmap(getMap(sharePath));
				// compress writes its own timestamp-named file into the same shares folder, and
				// that file is the one uploaded.
				String shareFilePath = ToolsUtils.copyFileToDirectry(sharePath, ToolsUtils.getStorageDirectory(this, "shares/"));
				path = compress(ShareNewInfoActivity.this, ToolsUtils.getStorageDirectory(this, "shares/"), shareFilePath);
				// compress gives no path when it cannot decode or scale the copy (out of memory);
				// nothing is uploaded then, and sending asks for the picture again.
				if (path != null) {
					loading.setVisibility(View.VISIBLE);
					ThreadPoolUtils.execute(new SendUserPhotoRunable(ShareNewInfoActivity.this, path));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void send() {
		String content = in.getText().toString();
		String userIdLs = "";
		if (filePath != null) {
			if (flag) {
				// With no place chosen, longitude and latitude are null Doubles, and
				// String.valueOf turns them into the text "null".
				ThreadPoolUtils.execute(new ToCircleReleaseRunnable(this, content, filePath, String.valueOf(longitude), String.valueOf(latitude), addressStr, userIdLs));
				// Both the button and the flag block a second post; the screen is left only
				// through back on message 4.
				send.setClickable(false);
				flag = false;
			}
		} else {
			Toast.makeText(ShareNewInfoActivity.this, "图片未上传或上传至服务器失败，请重新上传图片再发布", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With sizes 1, the sample size comes from image width divided by screen width. A 3000-wide
	 * photo on a 1080-wide screen gives 2 and decodes at 1500 wide. A picture narrower than the
	 * screen gives 0, which BitmapFactory treats as 1. Any other sizes value is used as given.
	 * After an out-of-memory error the method calls itself with list size times 2 plus scale, so
	 * 2*1+2 = 4 for that photo.
	 */
	public Bitmap getMap(String srcPath, int sizes) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		bitmapb = null;
		int scale = 1;

		File file = new File(srcPath);
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);

				// A bounds-only decode returns no bitmap; it just fills outWidth and outHeight.
				BitmapFactory.decodeStream(in, null, newOpts);

				int w = newOpts.outWidth;
				int h = newOpts.outHeight;

				// 屏幕的高度和宽度
				Display mDisplay = this.getWindowManager().getDefaultDisplay();
				int width = mDisplay.getWidth();
				int height = mDisplay.getHeight();

				newOpts.inJustDecodeBounds = false;
				scale = w / width;
				if (sizes == 1) {
					newOpts.inSampleSize = scale;
				} else {
					newOpts.inSampleSize = sizes;
				}
					// Decodes again by path because the bounds pass has already read the stream.
					bitmapb = BitmapFactory.decodeFile(srcPath, newOpts);
					if (bitmapb != null) {
						return bitmapb;
					}

			} catch (OutOfMemoryError e) {
				inSampleSize.add("2");
				tag = false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// 内存不足时加大采样率重试
			if (tag == false) {
				tag = true;
				int sizeNum = inSampleSize.size()*2+scale;
				getMap(srcPath, sizeNum);
			}
			// Emptied after the retry, so the next picture starts with no failures counted.
			inSampleSize.clear();
		}
		// The retry above leaves its bitmap in bitmapb.
		return bitmapb;

	}

	/**
	 * 关闭流，释放资源
	 * 
	 * @param in
	 */
	@SuppressWarnings("unused")
	private void closeInputStrean(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location still runs when the screen closes before a fix has come.
		if (locationManager != null) {
			locationManager.stopLocation();
		}

		// bitmapb is static, so this releases the last decode whichever instance made it.
		if (bitmapb != null && !bitmapb.isRecycled()) {
			bitmapb.recycle();
			bitmapb = null;
		}
		System.gc();
	}

	public void back() {
		Intent i = new Intent(this, FriendsMainActivity.class);
		// If FriendsMainActivity is already in the task, CLEAR_TOP returns to it and finishes the
		// activities above it, this one included.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("userId", "share");
		startActivity(i);
	}

	@SuppressWarnings("unused")
	public Bitmap getMap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		// Aims for about 200 pixels of height: 1200 high gives 6. Anything under 200 gives 0,
		// which is raised to 1.
		int be = (int) (options.outHeight / (float) 200);
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		return BitmapFactory.decodeFile(path, options);
	}

	// 图片压缩处理
	public String compress(BaseActivity activity, String basePath, String srcPath) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();

		// A 540-wide image on a 1080-wide screen gives 2.0 and is enlarged; a 2160-wide image
		// gives 0.5 and is shrunk.
		double scale = Double.valueOf(width) / Double.valueOf(w);

		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale);

		Bitmap bitmap1 = null, bitmap2 = null;
		try {
			if ((bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts)) == null) {
				return null;
			}
			// Uses the same factor on both axes, so the aspect ratio is kept, and filtering
			// smooths the result.
			bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, w, h, matrix, true);
		} catch (OutOfMemoryError e) {
			// 出现了OOM的情况
		}

		// The current time in milliseconds names the file, so each compressed picture gets a new
		// name instead of overwriting the last.
		String temp = String.valueOf(System.currentTimeMillis());

		String s = null;
		try {
			File file = new File(basePath, temp + ".jpg");
			file.createNewFile();

			FileOutputStream f = new FileOutputStream(file);
			if (bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, f)) {
				f.flush();
				f.close();
				s = file.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The copy on disk is all that is needed now, so both bitmaps are freed whether or not
		// writing worked.
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
		}

		if (bitmap2 != null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
		}
		System.gc();
		return s;
	}
}
