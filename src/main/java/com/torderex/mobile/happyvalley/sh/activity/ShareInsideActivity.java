/*
 * Shows a share screen for an image path and message received through the launching intent,
 * previews the cached image in a background task, and lets the user post to the in-app circle or
 * to external platforms. The publish button either starts `send`, which hands the edited text and
 * path to `ToCircleReleaseRunnable` on the thread pool, or opens the login screen. When the
 * handler receives code 4 it shows a success toast and swaps `layout1` for `layout2`. Each
 * platform button builds a new helper from the current edited text and the path, then calls its
 * `init`.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToCircleReleaseRunnable;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

/**
 * 分享内容界面
 */
public class ShareInsideActivity extends BaseActivity {

	private String path;
	private String message;
	private android.widget.Button button1;
	private android.widget.Button button2;
	private android.widget.Button iamge1;
	private android.widget.Button iamge2;
	private android.widget.Button iamge3;
	private android.widget.Button iamge4;
	private android.widget.Button iamge5;
	private android.widget.Button iamge6;
	private android.widget.ImageView image1;
	private android.widget.RelativeLayout layout1;
	private android.widget.RelativeLayout layout2;
	private android.widget.EditText editmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shareinside);
		// ShareSDK is initialized here, before any click can reach the platform helpers built in
		// the click listener.
		ShareSDK.initSDK(this);
		// `handler` is the field inherited from `BaseActivity`, replaced here with one that reacts
		// to this screen's codes.
		handler = new BaseHandler(this){

			@Override
			protected void processMessage(Message msg) {
				switch(msg.what){
				// Only code 4 is handled; every other code falls through to `default` and is
				// ignored.
				case 4:
					Toast.makeText(ShareInsideActivity.this, "发布成功", Toast.LENGTH_LONG).show();
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					break;
					default:
						break;
				}
				
			}}; 
		
		// `init` must follow `setContentView`, because every `findViewById` in it needs the
		// inflated layout.
		init();
	}
	
	private void init(){
		// Either extra may be null if the intent lacks it; a null path later makes `send` show an
		// error toast instead of posting.
		path = getIntent().getStringExtra("path");
		message = getIntent().getStringExtra("message");
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		image1 = (ImageView) findViewById(R.id.imageView1);
		editmessage = (EditText) findViewById(R.id.editmessage);
		// The message only pre-fills the editor; clicks read whatever text is there at click time,
		// not this original value.
		editmessage.setText(message);
		button1.setOnClickListener(click);
		button2.setOnClickListener(click);
		button2.setOnClickListener(click);
		iamge1 = (Button) findViewById(R.id.image1);
		iamge2 = (Button) findViewById(R.id.image2);
		iamge3 = (Button) findViewById(R.id.image3);
		iamge4 = (Button) findViewById(R.id.image4);
		iamge5 = (Button) findViewById(R.id.image5);
		iamge6 = (Button) findViewById(R.id.image6);
		iamge1.setOnClickListener(click);
		iamge2.setOnClickListener(click);
		iamge3.setOnClickListener(click);
			iamge4.setOnClickListener(click);
		iamge5.setOnClickListener(click);
		iamge6.setOnClickListener(click);
		// The preview loads off the main thread; if no bitmap comes back, the image view keeps its
		// layout default.
		new PictureAsyncTask(image1).execute();
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				finish();
				break;
			case R.id.button2:
				// When not logged in, only the login screen opens; nothing is sent on return, so
				// the user must tap publish again.
				if(applicationContext.isLogin()){					
				send();
				}else{
					Intent intent1 =new Intent(ShareInsideActivity.this,UserLoginActivity.class);						
						startActivity(intent1);
				}
				break;
			case R.id.image1:
				// Each platform click creates a fresh helper with the current text and path; no
				// helper is kept between clicks.
				SinaActivity sinaAcitvity = new SinaActivity(ShareInsideActivity.this, path, editmessage.getText().toString());
				sinaAcitvity.init();
				break;
				
			case R.id.image2:
				TencentWeiboActivity tencentWeiboActivity = new TencentWeiboActivity(ShareInsideActivity.this, path, editmessage.getText().toString());
				tencentWeiboActivity.init();
				break;
			case R.id.image3:
				WechatActivity wechatActivity = new WechatActivity(ShareInsideActivity.this, path, editmessage.getText().toString());
				wechatActivity.init();
				break;
			case R.id.image4:
			    QQActivity qqactivity = new QQActivity(ShareInsideActivity.this, path, editmessage.getText().toString());
				qqactivity.init();
				break;
				
			case R.id.image5:
			    QZoneActivity qZoneActivity = new QZoneActivity(ShareInsideActivity.this, path, editmessage.getText().toString());
			    qZoneActivity.init();
				break;
			case R.id.image6:
				WechatMomentsActivity wechatMomentsActivity = new WechatMomentsActivity(ShareInsideActivity.this, path, editmessage.getText().toString());
				wechatMomentsActivity.init();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * `bitmap` is written in `doInBackground` and read in `onPostExecute`; `AsyncTask` runs these
	 * in that order.
	 */
	private class PictureAsyncTask extends
	AsyncTask<Integer, Void, Void> {

private ImageView image1;
private Bitmap bitmap;
public PictureAsyncTask(ImageView image1) {
	this.image1 = image1;
}

@Override
protected Void doInBackground(Integer... params) {
	// The image is fetched by `path` under the `userhead/` cache folder, with a server base
	// address as the remote source.
	bitmap = ToolsUtils.getCacheImage(
			ShareInsideActivity.this,
			"userhead/",
			"http://mobile.example/fileattach/", path);
	return null;
}

@Override
protected void onPostExecute(Void result) {
	super.onPostExecute(result);
	// A null result, such as a missing or failed image, leaves the preview unchanged.
	if(bitmap !=null){
		image1.setImageBitmap(bitmap);
	}
}
}
	
	/**
	 * Reads the current editor text and queues the post on `ThreadPoolUtils` only when `path` is
	 * non-null, so the UI thread never waits on the network.
	 */
	public void send() {
		String content = editmessage.getText().toString();
		String userIdLs = "";
		if(path!=null){
			ThreadPoolUtils.execute(new ToCircleReleaseRunnable(
					ShareInsideActivity.this, content, path ,"",
					"","", userIdLs));
		}else{
			Toast.makeText(ShareInsideActivity.this, "图片未上传或上传至服务器失败，请重新上传图片再发布", Toast.LENGTH_LONG).show();
		}
}
}
