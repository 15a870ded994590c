package com.torderex.mobile.happyvalley.sh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

@SuppressLint("JavascriptInterface")
public class ValleyDetail extends BaseActivity {
	private WebView webView;
	private BaseDao dao;
	private ProgressBar pb;
	private ScenicInfo scenic;
	/**
	 * Copied from the stored ScenicInfo's last version and sent as the version query parameter.
	 */
	private String version = null;
	private String baseUrl;
	private String scenicId = null;
	/**
	 * The download bar: shown when a new version message arrives and hidden again when a
	 * completion message arrives.
	 */
	private RelativeLayout downing_layout;
	private RelativeLayout top_left_layout;
	/**
	 * Reloaded from the DAO in the new-version message, separately from scenic, so the saved row
	 * is read fresh.
	 */
	private ScenicInfo scenicInfo;
	private TextView scenicName;
	private TextView downloadvalue;
	private ProgressBar downloadpb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valley_detail);
		dao = new BaseDaoImpl(this);
		// init runs before the other views are looked up; the click listener is a field
		// initializer, so it is already assigned when onCreate reaches this call.
		init();
		pb = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Offline, LOAD_CACHE_ELSE_NETWORK lets earlier cached copies of the page show regardless
		// of their expiry.
		if (ToolsUtils.isNetworkAvailable(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		Intent intent = this.getIntent();
		scenicId = intent.getStringExtra("scenicId");
		// Takes the first row whose scenicId matches the intent extra; the code relies on such a
		// row existing for the id passed in.
		scenic = (ScenicInfo) dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[] { scenicId }).get(0);
		downing_layout = (RelativeLayout) findViewById(R.id.downing_layout);
		downloadpb = (ProgressBar) findViewById(R.id.downloadpb);
		scenicName = (TextView) findViewById(R.id.scenicName);

		downloadvalue = (TextView) findViewById(R.id.downloadvalue);
		scenicName.setText(scenic.getScenicName());
		version = scenic.getLastVersion();
		// For scenicId "5" and version "3" this yields ...?scenicId=5&version=3&deviceType=2; a
		// null version is concatenated as the text null.
		baseUrl = "http://mobile.themepark.example/ParkWisdom/scenic/adv/queryScenicAndAdvAction.action?scenicId="
				+ scenicId + "&version=" + version + "&deviceType=" + 2;
		// Page scripts reach the JavascriptListener, built with this activity, under the name
		// jsControl.
		webView.addJavascriptInterface(new JavascriptListener(this), "jsControl");
		webView.loadUrl(baseUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The guide shortcut is rewritten to a local asset URL, which the prefix check
				// below then loads inside this WebView.
				if (url.equals("objc://forwardUrl/2")) {
					url = "file:///android_asset/gonglue/html/home.html";
				}
				if (url.equals("objc://forwardUrl/3")) {
					// The friends shortcut opens the list for all users when logged in, otherwise
					// the login screen; its objc URL matches neither branch below, so nothing
					// loads.
					if (applicationContext.isLogin()) {
						Intent picIntent = new Intent(ValleyDetail.this, FriendsMainActivity.class);
						picIntent.putExtra("userId", "all");
						startActivity(picIntent);
					} else {
						Intent picIntent = new Intent(ValleyDetail.this, UserLoginActivity.class);
						startActivity(picIntent);
					}
				}
				// 只有景区站点的页面和本地攻略页在带jsControl的WebView中打开，其他网站的http链接交给浏览器
				if (url.startsWith("http://mobile.themepark.example/") || url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else if (url.startsWith("http")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Every URL is reported as handled, so the WebView never navigates on its own, and
				// schemes other than http and the asset path are silently dropped.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
				}

			}
		});

		// The handler field is inherited from BaseActivity; message codes are matched in
		// processMessage below.
		handler = new BaseHandler(ValleyDetail.this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// download finished
				case 2:
				// Code 2 falls through to 1, so both finish the download the same way: hide the
				// bar, call the page's updateView script, and toast.
				case 1:
					downing_layout.setVisibility(View.GONE);
					webView.loadUrl("javascript:updateView();");
					Toast.makeText(ValleyDetail.this, "下载成功!", Toast.LENGTH_SHORT).show();
					break;
				// new version received: store it and show the download bar
				case 4:
					// obj must be the version String; setting both the last and the current
					// version means the next visit builds its URL with it.
					String fileVersion = (String) msg.obj;
					scenicInfo = (ScenicInfo) dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?",
							new String[] { scenicId }).get(0);
					scenicInfo.setLastVersion(fileVersion);
					scenicInfo.setCurrentVersion(fileVersion);
					dao.saveOrUpdate(scenicInfo);
					downing_layout.setVisibility(View.VISIBLE);
					break;
				// download progress in percent
				case -10:
					if (msg.obj != null) {
						// obj must be an Integer; for example 37 sets the bar to 37 and the label
						// to "37%".
						int precent = (Integer) msg.obj;
						downloadpb.setProgress(precent);
						downloadvalue.setText(precent + "%");
					}
					break;

				}
			}
		}; 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) { // 表示按返回键时的操作
				webView.goBack(); // 后退
			} else {
				ValleyDetail.this.finish();
			}
		}
		// True is returned for every key, not only Back, so all key events stop here.
		return true;
	}

	public void init() {
		top_left_layout = (RelativeLayout) this.findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				ValleyDetail.this.finish();
				break;
			}
		}
	};
}
