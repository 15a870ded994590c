/*
 * Shows one facility's details, loaded from the local store by the "faid" extra, and offers
 * actions from buttons: launching or offering an external game, playing the facility video, and
 * opening sign-in for logged-in users. onCreate first wires the views in init. getData then reads
 * the intent extras and fills the name and description. Only after that, and only when the network
 * is up, is facilityId handed to a background runnable on the thread pool. The click listener
 * reads facilityId, themeName and facilityInfo, so the buttons rely on getData having run.
 * PictureAsyncTask loads an advertisement image off the UI thread into an inflated page view.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.sh.dao.AdvertisementInfo;
import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;
import com.torderex.mobile.happyvalley.sh.videoview.OnlineVideo2;

import java.util.List;

public class FacilityDetailActivity3 extends BaseActivity {
	private String facilityId, scenicId;
	private String themeName = null;
	private BaseDao dao;
	private TextView facility_Name, canQueue, facstartTime, facendTime,facDescription;
	private FacilityInfo facilityInfo;// 游乐项目信息
	private LinearLayout indexLayout;
	private ViewPager viewPager;
	private List<AttInfo> videoPicAttLs;
	private List<AdvertisementInfo> advLs = null;
	private LayoutInflater inflater;
	private List<View> mapview;
	private Button button1,button2,button3,button4;
	private RelativeLayout cancledialog1,cancledialog2;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets a touch outside the activity's window close it, which takes effect when the
		// activity is shown as a floating, dialog-styled window.
		this.setFinishOnTouchOutside(true);
		setContentView(R.layout.facility_detail_activity3);
		// init must come before getData, because getData writes into the TextViews that init looks
		// up.
		init();
		getData();
		if (ToolsUtils.isNetworkAvailable(FacilityDetailActivity3.this)) {// 如果监测到网络存在
			// Runs after getData so facilityId already holds the "faid" extra; with no network
			// nothing is fetched and the screen keeps the locally stored data.
			ThreadPoolUtils.execute(new GetFacilityInfoRunable(FacilityDetailActivity3.this, facilityId));// 开启线程获取项目信息
		}
	}

	private void init() {
		themeName = getIntent().getStringExtra("themeName");
		indexLayout = (LinearLayout) findViewById(R.id.indexLayout1);
		inflater = getLayoutInflater();
		facility_Name = (TextView) findViewById(R.id.facility_detail_Name);
		canQueue = (TextView) findViewById(R.id.canQueue);
		facstartTime = (TextView) findViewById(R.id.beginTime);
		facendTime = (TextView) findViewById(R.id.endTime);
		facDescription=(TextView)findViewById(R.id.facDescription);
		facDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
		button1=(Button)findViewById(R.id.button1);
		button1.setOnClickListener(click);
		button2=(Button)findViewById(R.id.button2);
		button2.setOnClickListener(click);
		button3=(Button)findViewById(R.id.button3);
		button3.setOnClickListener(click);
		button4=(Button)findViewById(R.id.button4);
		button4.setOnClickListener(click);
}

	private void getData() {
		dao = new BaseDaoImpl(FacilityDetailActivity3.this);
		facilityId = getIntent().getStringExtra("faid");
		scenicId = getIntent().getStringExtra("scenicId");
		// Reads the facility from the local DAO by id; the next two lines call getters on the
		// result, so this screen needs the facility to be stored locally already.
		facilityInfo=(FacilityInfo)dao.load(FacilityInfo.class, facilityId);
		facility_Name.setText(facilityInfo.getFacilityName());
		facDescription.setText(facilityInfo.getFacDescription());
		
		
	}
	/**
	 * Dispatches on the clicked view's id; init registers it on button1 to button4.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				  PackageInfo packageInfo = null;
				// Probes whether the game package is installed; getPackageInfo throws
				// NameNotFoundException when it is not, and that case becomes a null packageInfo.
				try {
					packageInfo = getApplicationContext()
					          .getPackageManager()
					          .getPackageInfo("com.torderex.goldminetownrunner", 0);
				} catch (PackageManager.NameNotFoundException e) {
					packageInfo=null;
					e.printStackTrace();
				}
				    // If the game is missing, tell the user and open the in-app game center
				    // instead; otherwise start the installed app through its launcher intent.
				    if (packageInfo == null) {
				    	Toast.makeText(FacilityDetailActivity3.this, "未安装游戏", Toast.LENGTH_SHORT).show();
				    	Intent intent=new Intent(FacilityDetailActivity3.this,GameCenterActivity.class);
				    	startActivity(intent);
				         
				    } else {
				         Intent i = getPackageManager().
				                 getLaunchIntentForPackage("com.torderex.goldminetownrunner");
				         startActivity(i);
				    } 		
				
				break;
			case R.id.button2:
				Intent intent2=new Intent(FacilityDetailActivity3.this,OnlineVideo2.class);
				intent2.putExtra("faid", facilityId);
				startActivity(intent2);
				break;
			case R.id.button3:
				if (applicationContext.isLogin()) {
					// Sign-in flag: "1" and null both open the sign-in list with the facility id,
					// theme name and facility name, "2" only shows a toast, and any other value
					// does nothing.
					if("1".equals(facilityInfo.getCanSignin())){
						Intent intent4 = new Intent(FacilityDetailActivity3.this,
								SigninListActivity.class);
						intent4.putExtra("faid", facilityId);
						intent4.putExtra("themeName", themeName);
						intent4.putExtra("faName", facilityInfo.getFacilityName());
						startActivity(intent4);
					}
					if("2".equals(facilityInfo.getCanSignin())){
						Toast.makeText(FacilityDetailActivity3.this, "暂未开放签到", Toast.LENGTH_SHORT).show();
					}
					if(facilityInfo.getCanSignin()==null){
						Intent intent4 = new Intent(FacilityDetailActivity3.this,
								SigninListActivity.class);
						intent4.putExtra("faid", facilityId);
						intent4.putExtra("themeName", themeName);
						intent4.putExtra("faName", facilityInfo.getFacilityName());
						startActivity(intent4);
					}
				} else {
					Intent intent = new Intent(FacilityDetailActivity3.this,
							UserLoginActivity.class);
					// Started for a result with request code 1 so the login outcome can come back
					// to this activity.
					startActivityForResult(intent, 1);
				}
				
				break;
			case R.id.playMp4:
				Intent videoIntent = new Intent(FacilityDetailActivity3.this,
						OnlineVideo2.class);
				videoIntent.putExtra("faid", facilityId);
				startActivity(videoIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 广告页面的Task
	 * 
	 */
	public class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {

		private View view;
		private ImageView imageView;
		private Bitmap bitmap;
		private AdvertisementInfo advInfo;

		/**
		 * Looks up the target ImageView once, on the thread that creates the task, so
		 * doInBackground never touches views.
		 */
		public PictureAsyncTask(View view, AdvertisementInfo advInfo) {
			super();
			this.view = view;
			this.advInfo = advInfo;
			imageView = (ImageView) view.findViewById(R.id.imageView1);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on a worker thread; any exception from loading is printed and leaves bitmap
			// null.
			try {
				bitmap = ToolsUtils.getCacheImage(FacilityDetailActivity3.this,
						"advertisement/",
						"http://mobile.example/app/fileattach/",
						advInfo.getAdvFilePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread; a null bitmap leaves the page's layout image unchanged.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * Public with a single View parameter, the form android:onClick needs, so a layout can bind
	 * its back control to it; it just finishes the activity.
	 */
	public void back(View v){
			finish();
	}
}
