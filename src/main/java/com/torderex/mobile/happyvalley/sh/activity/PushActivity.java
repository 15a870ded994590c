/*
 * Shows one push message passed in the intent as "pushInfo", headed by the name and icon of the
 * scenic record with id "2". init fills the views and starts one PictureAsyncTask per image:
 * position 0 loads the scenic icon, and position 1 loads the push map only when the push has one.
 * Pushes without a map hide layout2 and show the title and content in layout3 instead. The handler
 * also accepts message 15, which puts a FacilityAttVO bitmap into the map view.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.FacilityAttVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushActivity extends BaseActivity{
	
	private TextView time,textView1,title,content,title1,content1;
	private ImageView picture;//地图
	private ImageView scenicMap;//景区图标
	private BaseDao dao;
	private PushInfo pushInfo;
	private ScenicInfo scenicInfo;
	private RelativeLayout layout2,layout3;
	/**
	 * Static formatters shared by every instance; they are used only on the UI thread, in init.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("HH:mm");
	private static DateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
	private static DateFormat dateFormat2 = new SimpleDateFormat("MM-dd  HH:mm");
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new BaseDaoImpl(PushActivity.this);
		setContentView(R.layout.custom_activity);
		pushInfo = (PushInfo)getIntent().getSerializableExtra("pushInfo");
		// init runs before the handler is assigned; any message with what 15 must arrive after
		// onCreate finishes.
		init();
		handler = new BaseHandler(this){
			@Override
			protected void processMessage(Message msg) {
				switch(msg.what){
				case 15:
					FacilityAttVO bm = (FacilityAttVO)msg.obj;
					picture.setImageBitmap(bm.getBitmap());
					break;
				}
				
			}
		};
	}
	public void init(){
		// Requires a stored ScenicInfo with scenicId "2"; an empty result makes get(0) throw.
		scenicInfo = (ScenicInfo)dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[]{"2"}).get(0);
		time = (TextView)findViewById(R.id.time);
		textView1 = (TextView)findViewById(R.id.textView1);
		scenicMap = (ImageView)findViewById(R.id.head);
		textView1.setText(scenicInfo.getScenicName());
		Date da=new Date(Long.valueOf(pushInfo.getCreateTime()));
		Date db=new Date(Long.valueOf(System.currentTimeMillis()));
		// Compares only month and day. A push from today shows as "HH:mm", for example "09:30"; an
		// older push shows as "MM-dd  HH:mm", for example "03-14  09:30".
		if(dateFormat1.format(db).equals(dateFormat1.format(da))){
			time.setText(dateFormat.format(da));
		}else{
			time.setText(dateFormat2.format(da));
		}
		
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		title1 = (TextView)findViewById(R.id.title1);
		content1 = (TextView)findViewById(R.id.content1);
		picture = (ImageView)findViewById(R.id.pushmap);
		layout2 = (RelativeLayout)findViewById(R.id.layout2);
		layout3 = (RelativeLayout)findViewById(R.id.layout3);
		new PictureAsyncTask(pushInfo).execute(0);
		// A null path or the literal "noMap" means the push has no map image.
		if(pushInfo.getPushAddMap()!=null && !pushInfo.getPushAddMap().equals("noMap") ){
			new PictureAsyncTask(pushInfo).execute(1);
			title.setText(pushInfo.getPushTitle());
			content.setText(pushInfo.getPushContent());
			content.setMovementMethod(ScrollingMovementMethod.getInstance());	
		}else{
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.VISIBLE);
			title1.setText(pushInfo.getPushTitle());
			content1.setText(pushInfo.getPushContent());
			content1.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
				
	}
	
	/**
	 * Each instance loads only the image chosen by its position argument, so one of bitmap and
	 * photo stays null and onPostExecute sets only the view whose image was loaded.
	 */
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		/** 景区Pic */
		private Bitmap bitmap;
		/**推送路线Pic*/
		private Bitmap photo;
		/**判断第几张图片*/
		private Integer position;
		private PushInfo pushInfo;

		public PictureAsyncTask(PushInfo pushInfo) {
			this.pushInfo = pushInfo;

		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Each image is fetched by passing a subfolder name, a base URL and the stored
			// relative path to ToolsUtils.getCacheImage; any position other than 0 or 1 loads
			// nothing.
			position = params[0];
			if(position == 0 ){
			bitmap = ToolsUtils.getCacheImage(PushActivity.this, "scenicPic/",
					"http://files.example/fileattach/", scenicInfo.getScenicHeadPath());
			}
			if(position == 1 ){
			photo = ToolsUtils.getCacheImage(PushActivity.this, "pushPic/",
					"http://files.example/fileattach/",pushInfo.getPushAddMap());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (bitmap != null) {
				scenicMap.setImageBitmap(bitmap);
			}
			if(photo!=null){
				picture.setImageBitmap(photo);
			}
		}

	}
}
