package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetGuideLineListRunnable;
import com.torderex.mobile.happyvalley.sh.chat.ChatListActivity;
import com.torderex.mobile.happyvalley.sh.content.javascript.GetWifiReceiver;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.content.location.LocationListener;
import com.torderex.mobile.happyvalley.sh.content.location.LocationManager;
import com.torderex.mobile.happyvalley.sh.content.location.vo.LocationVO;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityTypeInfo;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.dao.ThemeInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ThemeFacilityVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;
import com.torderex.mobile.happyvalley.sh.service.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;

//加载cordova本地静态资源
public class WebViewActivity extends BaseActivity implements CordovaInterface{
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private Integer facilityLsIndex = null;
	private CordovaWebView cordovaWebView;
	private BaseDao dao ;
	public String scenicId;
	private List<ThemeInfo> themeInfoLs;
	private ArrayList<ThemeFacilityVO> themeFacilityLs;
	private List<FacilityTypeInfo> facilityTypeLs;

	private TextView title;
	private RelativeLayout topLeftLayout,  topRightLayout,map_mid_layout,botGoneLayout;
	private RelativeLayout button1, button2, button3, button4,firstOpenLayout;
	private ImageView imageView1, imageView2, imageView3, imageView4,smallmap,bigmap;
	private Button sift,mapstop,nativeplace,pushnews,messageNumber2;
	private LocationManager locationManager;
	private Dialog dialog;
	private ZoomControls zoom;//ZoomControls放大缩小控件
	private float size = 1;
	private boolean smallboolean = true;
	private boolean bigboolean = true;
	private RelativeLayout pushNewsLayout;
	private MapRe mapRe;
	private MapRe1 mapRe1;
	private GetWifiReceiver wifiRe;
	private boolean isFromFacilityDatail = false;
	private boolean isFromGuideLine = false;
	
	TextView textView1,textView2;
	RatingBar  ratingBarr;
	Button button5,button6;
	String facilityId;
	
	private String botFlag="关闭底框";//是否打开过底框
	private String stopFlag="不显示X";
	private String unityFlag="虚拟没打开过";
	private String forwhere="不从虚拟跳过来";
	private int num = 0;
	private int num1 = 0;
	private FacilityInfo facilityInfo;//地标详情的底部框
	private SharedPreferences preferences;
	private boolean isFirstOpenMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity1);
		scenicId = getIntent().getStringExtra("scenicId");
		forwhere = getIntent().getStringExtra("forwhere");//判断是否从虚拟跳转过来
		if (forwhere!=null) {
			if (forwhere.equals("unity")) {
				forwhere="从虚拟跳过来";				
			}
		}
		//配置WebView，加载本地资源，设置通信回调
		cordovaWebView=(CordovaWebView)findViewById(R.id.mainWebView);
		cordovaWebView.addJavascriptInterface(new JavascriptListener(WebViewActivity.this), "jsControl");
		ToolsUtils.getStorageDirectory(WebViewActivity.this, "scenicPackage/");
		cordovaWebView.loadUrl("file:///android_asset/maps2/index.html");
		if(!ToolsUtils.isGPSAvailable(WebViewActivity.this)){
			Toast.makeText(this, "请开启GPS以精确定位!", Toast.LENGTH_SHORT).show();
		}
		 getLocation();//定位
		initdate();
		init();
		firstOpenMap();
		handler =new BaseHandler(this){
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 3:
					botGoneLayout.setVisibility(View.VISIBLE);
					textView2.setText(Math.round(Math.random()*500)+ "个人评价");
					break;
				case 4:
					 //清除选中状态
					botGoneLayout.setVisibility(View.GONE);
					cordovaWebView.sendJavascript("$.gpsPoint.clearSelectPoint()");
					botGoneLayout.setVisibility(View.GONE);
					break;
				case 5:
					if (mapstop.getVisibility() == View.GONE) {
						mapstop.setVisibility(View.VISIBLE);
					}
					break;
				case -13:
					LocationVO obj = (LocationVO) msg.obj;//定位到坐标
					locationManager.stopLocation();//关闭定位
					break;
				case 2:
					guideLine();//判断是否要显示直线
					break;
				default:
					break;
				}
			}
		};
	}
	
	 
	private void firstOpenMap(){
		//打开应用第一次进入时的提示
				preferences = getSharedPreferences("happy_vallery_setting", MODE_PRIVATE);
				isFirstOpenMap = preferences.getBoolean("isFirstOpenMap", true);
				if(isFirstOpenMap && ToolsUtils.isGPSAvailable(this)){
					isFirstOpenMap = false;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isFirstOpenMap", false);
					editor.commit();
					
					firstOpenLayout.setVisibility(View.VISIBLE);
					firstOpenLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							firstOpenLayout.setVisibility(View.GONE);
							firstOpenLayout.setClickable(false);
						}
					});
				}else{
					firstOpenLayout.setVisibility(View.GONE);
				}
	}
	public void init(){
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		ratingBarr=(RatingBar)findViewById(R.id.ratingBarr);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		button5.setOnClickListener(click);
		button6.setOnClickListener(click);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		firstOpenLayout = (RelativeLayout) findViewById(R.id.firstOpenLayout);
		botGoneLayout = (RelativeLayout) findViewById(R.id.botGoneLayout);
		map_mid_layout = (RelativeLayout) findViewById(R.id.map_mid_layout);
		button1 = (RelativeLayout) findViewById(R.id.button1);
		button2 = (RelativeLayout) findViewById(R.id.button2);
		button3 = (RelativeLayout) findViewById(R.id.button3);
		button4 = (RelativeLayout) findViewById(R.id.button4);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		nativeplace=(Button)findViewById(R.id.nativeplace);
		smallmap=(ImageView)findViewById(R.id.smallmap);
		bigmap=(ImageView)findViewById(R.id.bigmap);
		mapstop = (Button) findViewById(R.id.mapstop);
		sift = (Button) findViewById(R.id.sift);
		pushnews=(Button)findViewById(R.id.pushnews);
		pushNewsLayout = (RelativeLayout) findViewById(R.id.pushnews_layout);
		pushNewsLayout.setClickable(true);
		topRightLayout.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		topLeftLayout.setOnClickListener(click);
		button1.setOnClickListener(click);
		button2.setOnClickListener(click);
		button3.setOnClickListener(click);
		button4.setOnClickListener(click);
		nativeplace.setOnClickListener(click);
		smallmap.setOnClickListener(click);
		bigmap.setOnClickListener(click);
		mapstop.setOnClickListener(click);
		sift.setOnClickListener(click);
		topRightLayout.setOnClickListener(click);
		pushNewsLayout.setOnClickListener(click);
		messageNumber2 = (Button) findViewById(R.id.message_number2);
		lastMessage();
		pushNun();
		pushNun1();
		//查询未读消息数量
		num = dao.countEntityByWhere(PushInfo.class, "isRead=?", new String[]{"f"});//获取推送数量
		num1 = dao.countEntityByWhere(ChatInfo.class, "read=?", new String[]{"f"});//获取聊天裸分数量
		//将景区的名称显示在地图上
		ScenicInfo scenic = (ScenicInfo) dao
				.queryEnittyByWhere(ScenicInfo.class, "scenicId=?",
						new String[] { scenicId }).get(0);
		title.setText(scenic.getScenicName());
		//注册消息通知广播来刷新消息通知数量
		IntentFilter in = new IntentFilter();
		in.addAction("action");
		mapRe = new MapRe();
		this.registerReceiver(mapRe, in);
		//注册一个消息通知广播接收器，可以接受通知
		IntentFilter ini = new IntentFilter();
		ini.addAction("acvtion");
		mapRe1 = new MapRe1();
		this.registerReceiver(mapRe1, ini);
		//连接的WiFi变化时上报
		wifiRe = new GetWifiReceiver(this);
		this.registerReceiver(wifiRe, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		//启动消息服务，onDestroy中停止
		Intent recivedMsgService = new Intent(this, MessageService.class);
		startService(recivedMsgService);
		applicationContext.setRecivedMessageService(recivedMsgService);
		//Point点消失
		map_mid_layout.setOnTouchListener(new View.OnTouchListener() {//点击后底部框消失
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					if (botGoneLayout.getVisibility()==View.VISIBLE) {
						handler.sendEmptyMessage(4);
					}

				return false;
			}
		});
		
	}
	
	public void getLocation(){
		LocationListener locationListener = new LocationListener(this);
		locationManager = new LocationManager(this, locationListener);
		locationManager.startLocation();
	}
	private void pushNun() {
		// 活动数量
		if (num > 0) {
			messageNumber2.setVisibility(View.VISIBLE);
			messageNumber2.setText(String.valueOf(num));
		} else {
			messageNumber2.setVisibility(View.GONE);
		}
	}
	
	private void pushNun1() {
	}
	View.OnClickListener click = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			if (firstOpenLayout.getVisibility() == View.VISIBLE) {
				return;
			}

			switch (v.getId()) {
			case R.id.top_left_layout:
				WebViewActivity.this.finish();
				break;
			case R.id.button1:// 聊天频道
					if (botGoneLayout.getVisibility() != View.VISIBLE) {
						setButtonNomal();
						imageView1.setImageResource(R.drawable.map_item1_pressed);	
						Intent push = new Intent(WebViewActivity.this, ChatListActivity.class);
						startActivity(push);
					}
				break;
			case R.id.button2:// 附近的人
				if (botGoneLayout.getVisibility() != View.VISIBLE) {
					setButtonNomal();
					imageView2.setImageResource(R.drawable.map_near_nomal1);
					if (applicationContext.isLogin()) {
						Intent i = new Intent(WebViewActivity.this,
								FriendsMainActivity.class);
						i.putExtra("userId", "near");
						startActivity(i);
					} else {
						Intent i = new Intent(WebViewActivity.this, UserLoginActivity.class);
						startActivityForResult(i, 1);
					}
				}
				break;
			case R.id.button3:// 攻略
				if (botGoneLayout.getVisibility() != View.VISIBLE) {
					setButtonNomal();
					imageView3.setImageResource(R.drawable.map_item3_pressed);
					Intent intent3 = new Intent(WebViewActivity.this,GuideLineActivity1.class);
					intent3.putExtra("scenicId", scenicId);
					startActivity(intent3);
				}
				break;
			case R.id.button4:// 周边商家
					if (botGoneLayout.getVisibility() != View.VISIBLE) {
						setButtonNomal();
						imageView4.setImageResource(R.drawable.map_item4_pressed);
						Intent ei = new Intent(WebViewActivity.this,CommerceWebViewActivity.class);
						startActivity(ei);
					}
				break;
			case R.id.sift:// 筛选
				creatDialog();
				break;

			case R.id.nativeplace:// 原地
				if (ToolsUtils.isGPSAvailable(WebViewActivity.this)) {
					cordovaWebView.sendJavascript("$.gpsPoint.displayNoInScenic()");
					getLocation();//定位到当前位置
				}else{			
					isOpenGPS();
				}
				break;
			case R.id.bigmap:// 放大
		       if (bigboolean) {
		    	   cordovaWebView.sendJavascript("$.gpsPoint.zoomMap(true)");//地图放大
				}
				break;
			case R.id.smallmap:// 缩小
			       if (smallboolean) {
			    	   cordovaWebView.sendJavascript("$.gpsPoint.zoomMap(false)");//地图缩小
				}
			       
				break;
			case R.id.mapstop:// 停止规划线
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				mapstop.setVisibility(View.GONE);
				stopFlag="不显示X";
				break;
			case R.id.button5:// 详情
				Intent intent = new Intent(WebViewActivity.this,FacilityDetailActivity2.class);
				intent.putExtra("faid", facilityId);
				startActivityForResult(intent, 2);
				botFlag="关闭底框";
				break;
			case R.id.button6:// 直线地图画线
				cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+facilityId+")");//获得facility景点ID
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mapstop.setVisibility(View.VISIBLE);
					}
				});
				botFlag="关闭底框";
				stopFlag="显示X";
				botGoneLayout.setVisibility(View.GONE);
				break;
			case R.id.top_right_layout:// 扫一扫
				Intent intentscan = new Intent(WebViewActivity.this,CaptureActivity.class);					
				startActivity(intentscan);
				break;
			case R.id.pushnews_layout:// 推送
				Intent push1 = new Intent(WebViewActivity.this,ChatListActivity.class);
				startActivity(push1);
				break;
			}
		}

		private void setButtonNomal() {
			imageView1.setImageResource(R.drawable.map_item1_nomal);
			imageView2.setImageResource(R.drawable.map_near_nomal);
			imageView3.setImageResource(R.drawable.map_item3_nomal);
			imageView4.setImageResource(R.drawable.map_item4_nomal);
		}
		
	};
	
	
	protected void creatDialog() {
		dialog = new Dialog(this, R.style.MyDialogStyle2);
		dialog.setContentView(R.layout.map_view_filter);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭          
		dialog.setCancelable(true);
		RelativeLayout filter_layout1 = (RelativeLayout) dialog.findViewById(R.id.filter_layout1);
		RelativeLayout filter_layout2 = (RelativeLayout) dialog.findViewById(R.id.filter_layout2);
		RelativeLayout filter_layout3 = (RelativeLayout) dialog.findViewById(R.id.filter_layout3);
		RelativeLayout filter_layout4 = (RelativeLayout) dialog.findViewById(R.id.filter_layout4);
		RelativeLayout filter_layout5 = (RelativeLayout) dialog.findViewById(R.id.filter_layout5);
		RelativeLayout filter_layout6 = (RelativeLayout) dialog.findViewById(R.id.filter_layout6);
		RelativeLayout filter_layout7 = (RelativeLayout) dialog.findViewById(R.id.filter_layout7);

		filter_layout1.setOnClickListener(filterClick);
		filter_layout2.setOnClickListener(filterClick);
		filter_layout3.setOnClickListener(filterClick);
		filter_layout4.setOnClickListener(filterClick);
		filter_layout5.setOnClickListener(filterClick);
		filter_layout6.setOnClickListener(filterClick);
		filter_layout7.setOnClickListener(filterClick);
		dialog.show();
	}

	View.OnClickListener filterClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.filter_layout1:
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				cordovaWebView.sendJavascript("$.gpsPoint.filterFacility(0)");
				dialog.cancel();
				break;
			case R.id.filter_layout2:
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				cordovaWebView.sendJavascript("$.gpsPoint.filterFacility(1)");
				dialog.cancel();
				break;
			case R.id.filter_layout3:
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				cordovaWebView.sendJavascript("$.gpsPoint.filterFacility(2)");
				dialog.cancel();
				break;
			case R.id.filter_layout4:
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				cordovaWebView.sendJavascript("$.gpsPoint.filterFacility(3)");
				dialog.cancel();
				break;
			case R.id.filter_layout5:
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				cordovaWebView.sendJavascript("$.gpsPoint.filterFacility(4)");
				dialog.cancel();
				break;
			case R.id.filter_layout6:
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				cordovaWebView.sendJavascript("$.gpsPoint.filterFacility(5)");
				dialog.cancel();
				break;
			case R.id.filter_layout7:
				cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
				cordovaWebView.sendJavascript("$.gpsPoint.filterFacility(6)");
				dialog.cancel();
				break;
			}
		}
	};
	private void showDialog(String str) {
		new AlertDialog.Builder(this).setMessage(str)
				.show();
	}
	
	private void initdate() {
		dao = new BaseDaoImpl(this);
		facilityType();
	}
	
	
	public void guideMessage(){
		String userId= null;
		if (applicationContext.isLogin()) {
			userId = applicationContext.getCurrentUser().getUserId();
		}
		ThreadPoolUtils.execute(new GetGuideLineListRunnable(this, scenicId, userId));
	}
	

	public void sendFacilityInfo(){
		List<FacilityInfo> facilityLs = dao.queryEnittyByWhere(FacilityInfo.class,
				"scenicId=?", new String[] { scenicId });
		StringBuffer jsonStr = new StringBuffer("[");
		int facilityLsSize = facilityLs.size();
		for(int i=0;i<facilityLsSize;i++){
			FacilityInfo facilityInfo = facilityLs.get(i);
			
			if(i>0)
				jsonStr.append(",");
			
			jsonStr.append(facilityInfo.toJson());
		}
		jsonStr.append("]");
		//调用webView的js方法来初始化地图上的设施点
		cordovaWebView.sendJavascript("$.gpsPoint.initFacility(\""+jsonStr.toString()+"\")");
	}
		
	public void reflishMap(){
		forwhere= getIntent().getStringExtra("forwhere");//判断是否从虚拟跳转过来
		if (forwhere!=null) {
			if (forwhere.equals("unity")) {//判断是否从虚拟跳转过来
				forwhere="从虚拟跳过来";				
			}
		}
		if(stopFlag.equals("不显示X")&&forwhere==null){
			handler.sendEmptyMessage(2);
		}
		if ("从虚拟跳过来".equals(forwhere)) {//如果从virtualActivity跳转过来且是第一次，则画地图上的线（更新ViewFlipper的时候会进入此函数）
			unityFlag="虚拟准备打开";
			handler.sendEmptyMessage(2);//开始绘制关键景点连线
		}
	}
	
	
	public void lastMessage(){
		//查找最后一条消息（默认显示在地图底部的一行）
		List<PushInfo> pushLs = dao.queryEnittyByWhere(PushInfo.class,"isRead=?", new String[]{"f"}, "createTime desc" );
		if (pushLs != null&&pushLs.size()>0) {
			pushnews.setText(pushLs.get(0).getPushTitle());
			pushNewsLayout.setVisibility(View.VISIBLE);
		}else{
			pushNewsLayout.setVisibility(View.GONE);
		}
		
	}
	
	private void facilityType(){
		facilityTypeLs = dao.queryEntityLs(FacilityTypeInfo.class);
		themeInfoLs = dao.queryEnittyByWhere(ThemeInfo.class,"scenicId=?", new String[]{scenicId});
	}
	
	private class MapRe extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initnum();
		}

	}
	private class MapRe1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initnum();
		}

	}
	
	protected void onPause() {
		//停止定位
		locationManager.stopLocation();
		super.onPause();
	}
	
	protected void onResume() {
		isOpenGPS();
		//重新开始定位
		locationManager.startLocation();
		lastMessage();
		initnum();
		super.onResume();
	};
	
	protected void onDestroy() {
		super.onDestroy();
		//停止定位
		locationManager.stopLocation();
		if (mapRe != null) {
			unregisterReceiver(mapRe);
		}
		if (mapRe1 != null) {
			unregisterReceiver(mapRe1);
		}
		unregisterReceiver(wifiRe);
		Intent recivedMsgService = applicationContext.getRecivedMessageService();
		if (recivedMsgService != null) {
			stopService(recivedMsgService);
		}
	}
	
	
	private void isOpenGPS(){
		android.location.LocationManager locationManager = (android.location.LocationManager) WebViewActivity.this.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if (!gps) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("尚未开启GPS，是否打开？").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {//相应对点击事件
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 系统界面跳转    
						Intent intent=new Intent();    
		                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
		                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                WebViewActivity.this.startActivity(intent);  
					}
				});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	public void initnum() {
		num = dao.countEntityByWhere(PushInfo.class, "isRead=?", new String[]{"f"});//获取推送数量
		num1 = dao.countEntityByWhere(ChatInfo.class, "read=?", new String[]{"f"});//获取聊天裸分数量
		pushNun();
		pushNun1();
		lastMessage();
	}

	public void displayZoonBtn(Boolean large,Boolean small){
		//显示两个按钮的样式
		if(large){
			bigmap.setImageResource(R.drawable.big);
			bigboolean = true;
		}else{
			bigmap.setImageResource(R.color.transparent);
			bigboolean = false;
		}
		if(small){
			smallmap.setImageResource(R.drawable.small);
			smallboolean = true;
		}else {
			smallmap.setImageResource(R.color.transparent);
			smallboolean = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//resultCode为返回的类型
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 2:
			String facilityId = data.getStringExtra("facilityId");
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+ facilityId + ")");
			mapstop.setVisibility(View.VISIBLE);
			break;
		case 3:
			String facilityIds = data.getStringExtra("facilityIds");
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLineLs('"+ facilityIds + "')");
			mapstop.setVisibility(View.VISIBLE);
			break;
		}
	}
	//点击坐标进行定位
	public void pen_rel_click(View view){
		onTouchEvent(null);//通知客户端触屏等输入消息事件

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 改变完intent,setIntent方法需要改变getIntent才能顺利拿到新intent
		if (getIntent().getBooleanExtra("isFromFacilityDatail", false)) {
			if (!unityFlag.equals("虚拟已经打开")&&botFlag.equals("关闭底框")) {
				LOG.e("isFromFacilityDatail", "true");
				String facilityId = getIntent().getStringExtra("faid");// 设施id
				cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("
						+ facilityId + ")");
				LOG.e("facid", facilityId);
				mapstop.setVisibility(View.VISIBLE);
				stopFlag="显示X";
				isFromFacilityDatail = false;
				botGoneLayout.setVisibility(View.GONE);
			}
		}
		isFromGuideLine = getIntent().getBooleanExtra("isFromGuideLine", false);
		if (isFromGuideLine) {
			LOG.e("isFromGuideLine", "true");
			String facilityLs = getIntent().getStringExtra("facilityls");// 设施id
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLineLs('"+ facilityLs + "')");
			LOG.e("facilityls", facilityLs);
			stopFlag="显示X";
			mapstop.setVisibility(View.VISIBLE);
		}
	}
	
	protected void guideLine() {

		if (unityFlag.equals("虚拟准备打开")&&forwhere.equals("从虚拟跳过来")) {
			LOG.e("forUnity", "true");
			String facilityId = getIntent().getStringExtra("faid");// 设施id
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine(" + facilityId + ")");
			mapstop.setVisibility(View.VISIBLE);
			stopFlag="显示X";
			botGoneLayout.setVisibility(View.GONE);
			unityFlag="虚拟已经打开";//保证第一次时才画线
		}
		// 点击地标详情，点击显示线路跳转到地图时显示单个标点
		if (getIntent().getBooleanExtra("isFromFacilityDatail", false)) {
			if (!unityFlag.equals("虚拟已经打开")&&botFlag.equals("关闭底框")) {
				String facilityId = getIntent().getStringExtra("faid");// 设施id
				cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("
						+ facilityId + ")");
				mapstop.setVisibility(View.VISIBLE);
				stopFlag="显示X";
				botGoneLayout.setVisibility(View.GONE);
			}
		}
		isFromGuideLine = getIntent().getBooleanExtra("isFromGuideLine", false);
		if (isFromGuideLine) {
			LOG.e("isFromGuideLine", "true");
			String facilityLs = getIntent().getStringExtra("facilityls");// 设施id
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLineLs('"+ facilityLs + "')");
			LOG.e("facilityls", facilityLs);
			stopFlag="显示X";
			mapstop.setVisibility(View.VISIBLE);
		}
	}
		
     
	@Override
	public BaseActivity getActivity() {
		return this;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	//实现CordovaInterface所必须的，暂时用不上
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
	}
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
	}
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}
	//在底部框中显示设施信息
	public void showBottom(String facilityId){
		handler.sendEmptyMessage(3);
		botFlag="打开底框";
		this.facilityId=facilityId;
		dao = new BaseDaoImpl(this);
		facilityInfo=(FacilityInfo) dao.load(FacilityInfo.class, facilityId);
       //得到评分
        if (facilityInfo.getAverageSource() !=null ){
			ratingBarr.setRating(Float.valueOf(facilityInfo.getAverageSource()));
		}
        textView1.setText(facilityInfo.getFacilityName());
	}

}
