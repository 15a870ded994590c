/*
 * Opening screen for one scenic area: it loads a fixed web page in a WebView with JavaScript on
 * and keeps the scenicId it was started with. The enter button passes that scenicId on to
 * WebViewActivity and closes this screen. The back key instead opens SelectValley and also closes
 * it.
 */
package com.torderex.mobile.happyvalley.sh.activity.sh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.SelectValley;
import com.torderex.mobile.happyvalley.sh.activity.WebViewActivity;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class ShanghaiWebActivity extends BaseActivity{
	private String scenicId;
	private WebView webView;
	private Button btnEnterApp;
	 
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanghai_webview);
		// May be null if the caller set no extra; the value is passed on unchanged.
		scenicId = getIntent().getStringExtra("scenicId");
		btnEnterApp = (Button) findViewById(R.id.btnEnterApp);
		btnEnterApp.setOnClickListener(click);
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("http://m.park.example");
		webView.getSettings().setJavaScriptEnabled(true);
	}
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnEnterApp:
				Intent intent = new Intent(ShanghaiWebActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("scenicId", scenicId);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here takes this screen off the back stack, so going back from
				// WebViewActivity does not return to it.
				finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Back opens SelectValley and closes this screen. Other keys (volume and the like) keep their
	 * usual handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(ShanghaiWebActivity.this,SelectValley.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
