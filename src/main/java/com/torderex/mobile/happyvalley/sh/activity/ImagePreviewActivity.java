/*
 * Shows a swipeable gallery of attachment images. The picture list comes from the "picList" intent
 * extra or, failing that, from the local database by the "faid" extra. A background task turns
 * each attachment into a path in items, then sends message 1 so the handler builds the pager in
 * initview. When the database has nothing, a runnable fetches facility info instead, and a message
 * with what 2 reruns getPath.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.imageview.GalleryWidget.BasePagerAdapter;
import com.torderex.mobile.happyvalley.sh.imageview.GalleryWidget.FilePagerAdapter;
import com.torderex.mobile.happyvalley.sh.imageview.GalleryWidget.GalleryViewPager;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {


	
	private GalleryViewPager mViewPager;
	/**
	 * Filled by PictureAsyncTask on a background thread and read by the adapter only after message
	 * 1 arrives.
	 */
	List<String> items;
	
	private List<AttInfo> videoPicAttLs;
	
	/**
	 * Picks the folder: "chat" uses "record/", while "facility" or "unity" use "facilityPic/". Any
	 * other value leaves items empty but still sends message 1.
	 */
	private String forwhere;
	private BaseDao dao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facilityimage);
		
		
		handler=new BaseHandler(this){

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
			          initview();
					break;
                case 2:
                	getPath();
                	break;
				default:
					break;
				}
				
			}
			
		};
		// A passed-in list takes priority, so the database is queried only when this extra is
		// absent.
		videoPicAttLs=(List<AttInfo>) getIntent().getSerializableExtra("picList");
		forwhere=getIntent().getStringExtra("forwhere");
	   
	     getPath();
	     
	}
	public void getPath(){
		
		
		// Starts a fresh list, so a rerun through message 2 does not append to paths from an
		// earlier call.
		items = new ArrayList<String>();
		
		if(videoPicAttLs!=null){
			new PictureAsyncTask(videoPicAttLs).execute();
		}else{
			dao=new BaseDaoImpl(this);
			videoPicAttLs=dao.queryEnittyByWhere(AttInfo.class, "objectType=? and objectId=? and attachmentType=?", new String[]{"facility",getIntent().getStringExtra("faid"),String.valueOf(3)});
			
			// Only null triggers the remote fetch; an empty result still runs the task and ends in
			// an empty gallery.
			if(videoPicAttLs==null){
				// nothing cached locally: fetch facility info from the server
				ThreadPoolUtils.execute(new GetFacilityInfoRunable(this,getIntent().getStringExtra("faid")));
			}else{
				new PictureAsyncTask(videoPicAttLs).execute();
			}
		}
		
	}
	
	public void initview(){
		
		FilePagerAdapter pagerAdapter =new FilePagerAdapter(this, items);
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			
			@Override
			public void onItemChange(int currentPosition) {
			}
		});
			
				mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
				// Keeps up to three pages on each side of the current one loaded.
				mViewPager.setOffscreenPageLimit(3);
				mViewPager.setAdapter(pagerAdapter);
				// Opens on the "position" extra, defaulting to the first image.
				mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
				
				
	}
	
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void>{
		private List<AttInfo> attInfo;
		
		private String path;
		public  PictureAsyncTask(List<AttInfo> videoPicAttLs){
			super();
			this.attInfo=videoPicAttLs;
		}
		@Override
		protected Void doInBackground(Integer... params) {
			try{
				// A null forwhere throws here and is caught below, so message 1 is never sent and
				// no pager appears.
				if(forwhere.equals("chat")){
					
					for (int i = 0; i < attInfo.size(); i++) {
						path=ToolsUtils.getPath(ImagePreviewActivity.this, "record/", "http://media.example/app/fileattach/",attInfo.get(i).getAbsPath());
						items.add(path);
						
					}
					
				}else if(forwhere.equals("facility")||forwhere.equals("unity")){
					for (int i = 0; i < attInfo.size(); i++) {
						path=ToolsUtils.getPath(ImagePreviewActivity.this, "facilityPic/", "http://media.example/app/fileattach/",attInfo.get(i).getAbsPath());
						items.add(path);
						
					}
				}
				handler.sendEmptyMessage(1);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
		
	}
		
	


}
