/*
 * Plays a facility video inside a WebView by loading a server page that takes the file path as its
 * url parameter. If the intent carries absPath, the page loads at once. Otherwise facility info is
 * fetched on the thread pool, and message 2 on the handler runs getAbcPath, which reads the video
 * attachment from the local database and loads the page. MyWebChromeClient swaps the WebView for
 * the page's full-screen view and back again. The back key walks WebView history before closing,
 * and the volume keys adjust the music stream.
 */
package com.torderex.mobile.happyvalley.sh.videoview;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

import org.apache.cordova.LOG;

/**
 * <p>Title: OnlineVideo2.java</p>
 * <p>Description: 使用webView的在线视频</p>
 */
public class OnlineVideo2 extends BaseActivity {
	private WebView webView;
	private RelativeLayout topLeftLayout,webViewLayout;
	private RelativeLayout theme_top_layout;
	private TextView headtext;
	private String scenicId,faid; 
	private FacilityInfo facilityInfo;
	private BaseDao dao;
	private String absPath;
	
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallback = null;
	private ProgressBar pb; 
	
	private AudioManager audioManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// 服务调用
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 2:
					getAbcPath();
					break;
				}
			}
		};
		headtext = (TextView) findViewById(R.id.title);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);  
		
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		/**webview加载android,不需要点击全屏隐藏的控件**/
		webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
		headtext.setText(getIntent().getStringExtra("facilityName"));
		
		theme_top_layout = (RelativeLayout) findViewById(R.id.theme_top_layout);
		// The theme bar is hidden; the title text is still set from the facilityName extra.
		theme_top_layout.setVisibility(View.GONE);
		
		pb = (ProgressBar)findViewById(R.id.progressBar);
		
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		
		// 通过activity传递来的url加载数据
		if (null != getIntent().getStringExtra("absPath")) {
			String url = "http://mobile.example/OctWisdom"+ 
					"/facility/showFacilityVideoAction.action?url="+
					getIntent().getStringExtra("absPath");
			LOG.v("video_url", url);
			webviewInit();
			webView.loadUrl(url);
		}else{
			// 通过视频id获得视频路径
			faid = getIntent().getStringExtra("faid");
			scenicId = getIntent().getStringExtra("scenicId");
			// Runs off the main thread; the page loads later, when getAbcPath runs.
			ThreadPoolUtils.execute(new GetFacilityInfoRunable(this, faid));
		}
	}

	/**
	 * <p>Title: webviewInit</p>
	 * <p>Description: webview初始化设置</p>
	 */
	private void webviewInit(){
		// 支持JavaScript脚本
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 所有连接将在此WebView中打开
				view.loadUrl(url);
				pb.setVisibility(View.VISIBLE);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(pb.getVisibility()==View.VISIBLE){  
					pb.setVisibility(View.GONE);
		        } 
			}
		});
		// 视频全屏播放按返回退出全屏
		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(myWebChromeClient);

		// 返回键
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replacing the page with a blank one stops any playing video before the activity
				// closes.
				webView.loadUrl("about:blank");
				finish();
			}
		});
	}
	
	// 获取视频地址
	public void getAbcPath() {
		dao = new BaseDaoImpl(this);
		// Selects this facility's attachments with attachmentType 1; the first row supplies the
		// path.
		List<AttInfo> videoLs = dao.queryEnittyByWhere(AttInfo.class, "objectType=? and objectId=? and attachmentType=?", 
				new String[] { "facility", faid, String.valueOf(1) });
		// 设施没有视频附件时（查询结果为null）提示并关闭
		if (videoLs == null) {
			Toast.makeText(this, "暂无视频", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		absPath = videoLs.get(0).getAbsPath();
		String url = "http://mobile.example/OctWisdom" + "/facility/showFacilityVideoAction.action?url="+ absPath;
		webviewInit();
		webView.loadUrl(url);
	}

	private void unityOpen(){
	}
	
	/**
	 * <p>Title: MyWebChromeClient</p>
	 * <p>Description: 内部类</p>
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			
			// While a full-screen view is already shown, a new request is declined at once through
			// its callback.
			if (myView != null) {  
                        callback.onCustomViewHidden();  
                        return;  
             }  
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);  
			view.setLayoutParams(layoutParams);   
			// The WebView is taken out of the layout and the full-screen view, full width and
			// centered, takes its place.
			webViewLayout.removeView(webView);
			webViewLayout.addView(view);
			myView = view;
			myCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			// Puts the WebView back, clears myView so the next full-screen request is accepted,
			// and tells the page the view is hidden.
			if (webView != null) {
				webViewLayout.removeView(myView);//revomeView必须在主线程内
				webViewLayout.addView(webView);
				myView = null;
				myCallback.onCustomViewHidden();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first steps through WebView history; only with no history does it blank the
			// page and finish.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			webView.loadUrl("about:blank");
			finish();
			break;
		// Volume keys are consumed here and always adjust STREAM_MUSIC with the volume UI and a
		// sound.
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
