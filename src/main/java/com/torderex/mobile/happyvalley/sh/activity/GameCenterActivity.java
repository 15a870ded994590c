/*
 * Loads the park's game list page for the scenicId in the Intent, with JavaScript on and a
 * JavascriptListener exposed to the page as jsControl.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

// 游戏中心：景区的游戏列表网页，页面通过jsControl下载（downLoadAPK）或打开（openApk）游戏
public class GameCenterActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		((TextView) findViewById(R.id.title)).setText("游戏中心");
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavascriptListener(this), "jsControl");
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		// If the extra is missing, the text "null" is appended to the URL.
		webView.loadUrl("http://mobile.themepark.example/ParkWisdom/game/queryGameListAction.action?scenicId="
				+ getIntent().getStringExtra("scenicId"));
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
