/*
 * Shows the park guide site in a WebView with scripts and file access on, and exposes a Java
 * object to page scripts as jsControl. Link taps are sorted so that only guide-host pages stay
 * here, phone links open the dialer and other web links go to an outside app. The title bar's left
 * area and the back key share one rule: step back through page history, and close once none is
 * left.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.content.javascript.OpenApkJavaScriptListener;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class GongLueWebViewActivity extends BaseActivity {
	WebView webView;
	TextView headtext;
	private RelativeLayout topLeftLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.webview1);
		headtext = (TextView) this.findViewById(R.id.title);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		String url = "http://mobile.themepark.example/wisdom/isport_jsp/gl_apphtml/shanghAndroid/html/home.html";
		headtext.setText("景区攻略");
		
		webView = (WebView) this.findViewById(R.id.webView1);
		webView.addJavascriptInterface(new JavascriptListener(this),
				"jsControl");
		// WebView加载web资源
		WebSettings webSettings = webView.getSettings();
		// 需要设置的属性
		webSettings.setJavaScriptEnabled(true);// 允许移动端js支持
		/* 开启本地文件读取 */
		webSettings.setAllowFileAccess(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			// 电话链接交给拨号界面处理，攻略站点的链接在当前WebView中打开；
			// 其他网站不在带jsControl的WebView中打开，其中http链接交给浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checked first and by substring, so a tel: link goes to the dialer even on the
				// guide host; ACTION_DIAL only shows the number and does not place the call.
				if (url.contains("tel:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					return true;
				} else if (url.startsWith("http://mobile.themepark.example/")) {
					view.loadUrl(url);
				} else {
					// Any other http or https address is handed to an outside app; links with
					// other schemes reach return true and are dropped.
					if (url.startsWith("http")) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		// Uses the same name as the listener registered above, so this object takes that name's
		// place; WebView exposes it to pages loaded after this call.
		webView.addJavascriptInterface(new OpenApkJavaScriptListener(this),
				"jsControl");

		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
				
			}
			
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}

		}
		// Returns true for every key, so all key presses are reported as handled, not just back.
		return true;
	}
}
