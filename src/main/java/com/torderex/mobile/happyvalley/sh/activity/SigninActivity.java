/*
 * Lets a user post a check-in message for one facility, with an optional star rating, emoticons
 * and a photo, then moves on to the check-in list. The facility id and theme name arrive as intent
 * extras. The stored facility record decides whether the rating bar shows, and the first stored
 * user supplies the sender id and token. A picked or captured picture is downsampled by getMap,
 * saved as JPEG, scaled to screen width by compress and handed to an upload task while the loading
 * panel is visible. Background tasks report back through the handler: case 2 delivers the uploaded
 * file's server name, and codes 0, 3 and 4 show failure or success toasts.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.BrowAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.RequestPictureRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.SendUserPhotoRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToSigninMessageRunnable1;
import com.torderex.mobile.happyvalley.sh.apiprocess.share.ShareMessageVO;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到活动
 */
public class SigninActivity extends BaseActivity {
	//相册
	private static final String IMAGE_FILE_NAME = "signin.jpg";      
	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell a gallery pick
	 * (0) from a camera capture (1).
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Counts out-of-memory retries in getMap. Each failure adds one entry, the list size feeds the
	 * next sample size, and the list is cleared once a chain of decode attempts ends.
	 */
	private List<String> inSampleSize;
	
	private static final BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
    /**
     * Shared with getMap: tag false means the last decode ran out of memory and a retry is due.
     * bitmapb holds the most recently decoded bitmap, which onDestroy recycles.
     */
    public static boolean tag = true;
    public static Bitmap bitmapb = null; 
	
	private Button button1;
	private ToggleButton button3;
	private ToggleButton button4;
	private ToggleButton button5;
	private ToggleButton button6;
	private BrowAdapter browAdapter;
	private EditText txtMessage;
	//标题栏
	private RelativeLayout topLeftLayout;
	private TextView title;
	private RelativeLayout addphoto;
	private ImageView signinphoto;
	private Button send;
	private Button sure;//提交按钮
	private TextView name;//场馆名
	private BaseDao dao;
	private List<UserInfo> userLs;
	/**
	 * Rating as text, e.g. 3.5 stars gives "3.5". It stays null until the bar is touched, and
	 * toSigninMessage then sends "5.0".
	 */
	private String fraction; //评分
	private FacilityInfo facilityInfo;
	private String facilityId;
	private String themeName=null;
	private RatingBar ratingBar;
	/**
	 * Mirrors the checked state of the share toggle button3.
	 */
	private boolean sinatag = false;
	private LinearLayout browlayout;
	private GridView gridView;//表情
	/**
	 * Local path of the compressed picture handed to the upload task; handler case 6 uploads it
	 * again.
	 */
	private String path;//照片路径
	private String[] selectPic;//上传路径
	private String signinPath=null;//签到图片分享路径
	private TextView textView1;
	private InputMethodManager inputMethodManager;
	/**
	 * Server-side file name received in handler case 2; it builds the download URL and is sent
	 * with the check-in message.
	 */
	private String filePath;
	private LinearLayout loading;
	private RelativeLayout shareParentLayout;
	//签到字数
	int Rest_Length = MAX_LENGTH;
	static final int MAX_LENGTH = 140;
	private String sendMessage1 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_detail_activity);
		facilityId = getIntent().getStringExtra("faid");
		themeName = getIntent().getStringExtra("themeName");
		dao = new BaseDaoImpl(SigninActivity.this);
		userLs = dao.queryEntityLs(UserInfo.class);
		// init loads the FacilityInfo using dao and facilityId, so both must be set before this
		// call.
		init();
		
		inSampleSize = new ArrayList<String>();
		inSampleSize.clear();
		
		handler = new BaseHandler(this){

			@Override
			protected void processMessage(Message msg) {
				
				
				switch (msg.what) {
				case 0:
					
					Toast.makeText(SigninActivity.this, "对不起，签到失败，一小时之内只能签到一次", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 2:
					//接收传过来的 filePath
					loading.setVisibility(View.GONE);
					// Hiding the loading panel here is what re-enables the submit button and ends
					// the share-area wait notice.
					filePath = (String) msg.obj;
					getPhoto();
					break;
				case 3 :
					Toast.makeText(SigninActivity.this, "发布失败", Toast.LENGTH_LONG).show();
					break;
				case 4 :
					Toast.makeText(SigninActivity.this, "发布成功", Toast.LENGTH_LONG).show();
					// On success, facility info is refreshed in the background and the user is
					// sent back to the friends screen.
					ThreadPoolUtils.execute(new GetFacilityInfoRunable(SigninActivity.this,
							facilityId));
					back();
					break;
				case 6 :
					//根据path上传照片
					ThreadPoolUtils.execute(new SendUserPhotoRunable(SigninActivity.this, path));
					break;
				default:
					break;
				}
				
			}
			
		
		};
		
	}
	
	/** 请求已上传的图片*/
	public void getPhoto() {
		// Appends the server file name from case 2 to a fixed base address, so filePath must
		// already be set.
		String url="http://mobile.parkapp.example/Wisdom/fileattach/"+filePath;
		ThreadPoolUtils.execute(new RequestPictureRunable(SigninActivity.this, url, null));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	public void init(){
		title = (TextView) findViewById(R.id.title);
		title.setText("签到留言");
		textView1 = (TextView) findViewById(R.id.textView1);
		// The submit handler and the appraisal checks below dereference facilityInfo, so a record
		// must exist for this id.
		facilityInfo = (FacilityInfo) dao.load(FacilityInfo.class, facilityId);
		button1 = (Button) findViewById(R.id.button1);
		button3 = (ToggleButton) findViewById(R.id.button3);
		button3.setOnCheckedChangeListener(checkclick);
		button1.setOnClickListener(click);
		gridView = (GridView) findViewById(R.id.brow);
		txtMessage = (EditText) findViewById(R.id.context1);
		
		//签到字数
		txtMessage.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if(Rest_Length >=0){
					// Recomputes the remaining count from the full text, e.g. 10 characters typed
					// gives 140 - 10 = 130.
					Rest_Length = MAX_LENGTH - txtMessage.getText().length();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Both the before and after callbacks refresh the label, so it shows the count
				// computed in onTextChanged.
				textView1.setText("(" + Rest_Length + "字)");		
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				textView1.setText("(" + Rest_Length + "字)");		
			}
			
		});
		browlayout = (LinearLayout) findViewById(R.id.browlayout);
		addphoto = (RelativeLayout) findViewById(R.id.addphoto);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		addphoto.setOnClickListener(click);
		topLeftLayout.setOnClickListener(click);
		signinphoto = (ImageView) findViewById(R.id.signinphoto);
		sure = (Button) findViewById(R.id.sure);	
		sure.setOnClickListener(click);
		/** 星星  */	
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if("1".equals(facilityInfo.getCanAppraise())){
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
				@Override
				public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
					
					fraction = String.valueOf(arg1);
				}
				
			});
		}
		// Only the value "2" hides the rating bar. Any other value, including "1", leaves it
		// visible with a listener that stores the chosen rating in fraction.
		if("2".equals(facilityInfo.getCanAppraise())) {
			ratingBar.setVisibility(View.GONE);
		}else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
				@Override
				public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
					
					fraction = String.valueOf(arg1);
				}
				
			});
		}
		
		loading = (LinearLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		shareParentLayout = (RelativeLayout) findViewById(R.id.share_parent_layout);
		// While a picture is uploading, taps on the share area only show a wait notice.
		shareParentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(loading.getVisibility() == View.VISIBLE){
					Toast.makeText(SigninActivity.this, "请稍候,图片上传中", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	
	public void getPhonePic(View view){
		
	}
	
	/**
	 * 签到留言
	 */
	public void toSigninMessage(){
		
		sendMessage1=txtMessage.getText().toString();
		
		// Sending needs a stored user; with none, nothing is sent, yet the submit click still
		// opens the list.
		if(userLs!=null&&userLs.size()>0){
			String senderUserId=userLs.get(0).getUserId();
			String tokenKey=userLs.get(0).getTokenKey();
			if(fraction==null){
				fraction=String.valueOf(5.0);
			}
			// filePath is null when no photo finished uploading and is passed on as is.
			ThreadPoolUtils.execute(new ToSigninMessageRunnable1(SigninActivity.this, senderUserId, sendMessage1, fraction, 
					facilityId, tokenKey,filePath));
		}
		
		if(sinatag){
			sinatag=false;
			ShareMessageVO sinaVO=new ShareMessageVO();
			sinaVO.setMessage(sendMessage1);
			//如果照片不为空
			if(filePath!=null){
				sinaVO.setFilePath(signinPath);
			}
		}		
		

	}
	
	
	CompoundButton.OnCheckedChangeListener checkclick = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			switch (v.getId()) {
			case R.id.button3:
				//同时分享到
				
				sinatag=isChecked;
				break;

			default:
				break;
			}	
		}
	};
	
	View.OnClickListener click = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:// 上一页
				finish();
				break;
			case R.id.button1:
				// Opening the emoticon panel hides the rating bar and builds a fresh adapter each
				// time; closing it restores the bar.
				if(browlayout.getVisibility()==View.GONE){
					browlayout.setVisibility(View.VISIBLE);
					ratingBar.setVisibility(View.INVISIBLE);
					browAdapter = new BrowAdapter(SigninActivity.this);
					gridView.setAdapter(browAdapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							String[] brows = getResources().getStringArray(R.array.brow);
							// Inserts the emoticon text at the caret, e.g. tapping the third cell
							// inserts element 2 of R.array.brow at the cursor index.
							int k = txtMessage.getSelectionStart();  
							Editable editable = txtMessage.getText();
							editable.insert(k, brows[arg2]);
						}
			
					});
				}else if(browlayout.getVisibility()==View.VISIBLE){
					browlayout.setVisibility(View.GONE);
					ratingBar.setVisibility(View.VISIBLE);
				}
				// The keyboard is hidden whether the panel opens or closes.
				inputMethodManager.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);// 隐藏键盘
				break;
				
			case R.id.addphoto:
				showDialog();
				
				break;
			case R.id.sure:	
				
				// Submission waits until no upload is in progress, since filePath is only filled
				// once the upload reports back through case 2.
				if(loading.getVisibility()== View.GONE){
				//提交后跳转到签到列表
				toSigninMessage();
				Intent intent4 = new Intent(SigninActivity.this, SigninListActivity.class);
				intent4.putExtra("faid", facilityId);
				intent4.putExtra("themeName", themeName);
				intent4.putExtra("faName", facilityInfo.getFacilityName());
				
				
				// CLEAR_TOP makes an existing list activity in the back stack come to the front,
				// with the activities above it removed.
				intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
				}else{
					
					//上传成功后 才可以点击提交
					Toast.makeText(SigninActivity.this, "请稍候,图片上传中", Toast.LENGTH_LONG).show();
				}
				
				
				break;
			default:
				break;
			}
		}							 
		
	};
	
	private void showDialog() {
		new AlertDialog.Builder(this)
			.setTitle("设置图片")
			.setItems(new String[] { "选择本地图片", "拍照" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intentFromGallery = new Intent();
						intentFromGallery.setType("image/*");
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
						break;
					case 1:
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera is told to write to signin.jpg only when external storage is
						// mounted; onActivityResult reads that same file under the same check.
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											IMAGE_FILE_NAME)));
						}
						startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
						break;
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
		.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {			
		// A cancelled pick or capture changes nothing. Any other result code is processed.
		if(resultCode != RESULT_CANCELED) {
			switch(requestCode) {
			case IMAGE_REQUEST_CODE:
				String imgPath = null;
				try
				{
					 // Reads the file path column of the returned content row. If the query
					 // throws, imgPath stays null.
					 Cursor cursor = this.getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					 cursor.moveToFirst();
					 imgPath= cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));    //图片文件路径
				}
				catch (Exception e)
				{
					e.printStackTrace();
				} 
				
				// A failed query or an empty row leaves no picture to load.
				if (imgPath != null) {
					// Passing 1 makes getMap choose the sample size from the screen width.
					Bitmap bitmap2 = getMap(imgPath, 1);
					saveBitmap(bitmap2);
				}
				
				break;
			case CAMERA_REQUEST_CODE:
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Environment.getExternalStorageDirectory()
							+ "/" + IMAGE_FILE_NAME);				
					Bitmap bitmap1 = getMap(tempFile.toString(), 1);
					saveBitmap(bitmap1);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				
				break;				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void saveBitmap(Bitmap bitmap) {
		// Every pick or capture overwrites the same oct_signin.jpg at 70 percent JPEG quality.
		File file = new File(Environment.getExternalStorageDirectory() +"/oct_signin.jpg");	    
		try {
			FileOutputStream out = new FileOutputStream(file);
			if(bitmap != null) {
				if(bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
					out.flush();
					out.close();
					
					signinPath=file.getPath();//分享图片路径
					// The preview uses the single-argument getMap, which samples by a 200-pixel
					// height, rather than the full bitmap.
					signinphoto.setImageBitmap(getMap(signinPath));
					//转发 传给服务器的图片路径
					
					String shareFilePath = ToolsUtils.copyFileToDirectry(
							signinPath, 
							ToolsUtils.getStorageDirectory(SigninActivity.this, "signin/")
							);
					path = compress(SigninActivity.this,
							ToolsUtils.getStorageDirectory(SigninActivity.this, "signin/"), 
							shareFilePath);

					
					// compress gives null when the picture could not be scaled (e.g. out of
					// memory); then there is nothing to upload.
					if (path == null) {
						Toast.makeText(SigninActivity.this, "图片处理失败，请重新选择图片", Toast.LENGTH_LONG).show();
						return;
					}
					// The panel stays visible until handler case 2 hides it, blocking submit in
					// the meantime.
					loading.setVisibility(View.VISIBLE);
					ThreadPoolUtils.execute(new SendUserPhotoRunable(SigninActivity.this, path));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 
    public Bitmap getMap(String srcPath,int sizes) {    
    	BitmapFactory.Options newOpts = new BitmapFactory.Options();    
    	// The first decode reads only the dimensions; pixels are decoded later with the computed
    	// sample size.
    	newOpts.inJustDecodeBounds = true;    
    	bitmapb = null;    
    	File file = new File(srcPath);
    	int scale = 1;
    	if(file.exists()){
    		try {
				InputStream in = new FileInputStream(file);
			
    			BitmapFactory.decodeStream(in, null, newOpts);
    			int w = newOpts.outWidth;    
    			int h = newOpts.outHeight;    
		        Display mDisplay;
			
				mDisplay = getWindowManager().getDefaultDisplay();
				int width = mDisplay.getWidth();    
				int height = mDisplay.getHeight();    
    			newOpts.inJustDecodeBounds = false;    
				
    			//按屏幕宽度计算缩放比
    			scale = w / width;
    			
    			if(sizes == 1){
    				newOpts.inSampleSize = scale;	
    			}else{
    				newOpts.inSampleSize = sizes;
    			}
			
				bitmapb= BitmapFactory.decodeFile(srcPath, newOpts);
				if(bitmapb != null){
					return bitmapb;
				}
			} 
    		catch (OutOfMemoryError e) {
				// Records one failure and flags a retry instead of propagating the error.
				inSampleSize.add("2");
				
				tag=false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    		// Retries with 2 per recorded failure plus scale. For example, with scale 2 the first
    		// retry uses 4, and if that also fails the nested call sees two entries and uses 6.
    		// Because sizes is then never 1, each nested call uses it directly.
    		if(!tag){//如果还是没有拿到就递归传值
    			tag=true;
    			Bitmap retried = getMap(srcPath,(inSampleSize.size()*2)+scale);
    			inSampleSize.clear();
    			return retried;
    		}
    		// A missing file or an undecodable picture falls through to a null return.
    		inSampleSize.clear();
    		
    	}

    	return null;
	}    
  
    
    
    /**
     * 关闭输入流
     * @param in
     */
    private void closeInputStrean(InputStream in) {
        // An IOException on close is printed, not thrown.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
   
    @Override    
    protected void onDestroy() {    
        super.onDestroy();    
        // Frees the pixels of the last bitmap decoded by getMap.
        if(bitmapb!=null && !bitmapb.isRecycled()){
        	bitmapb.recycle();
        	bitmapb=null;
        }
        System.gc();    
    }  
    
    public void back(){
		// Returns to the friends screen, clearing activities above it, with "share" passed as the
		// userId extra.
		Intent i = new Intent(this,FriendsMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("userId", "share");
		startActivity(i);
	}
    
    /** 由大化小*/
    public String compress(BaseActivity activity,String basePath, String srcPath) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // If the file cannot be decoded, w stays 0 and e becomes infinite, but the null check
        // after the full decode returns before e is used.
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        int width = mDisplay.getWidth();
        int height = mDisplay.getHeight();
        
      //压缩的比例
        double e = Double.valueOf(width)/Double.valueOf(w);
        Matrix matrix = new Matrix();  
         matrix.postScale((float)e, (float)e); 
        Bitmap bitmap = null;
        Bitmap bitmap2= null;
        try{
        	// Returns null when the source cannot be decoded; saveBitmap then uploads nothing.
        	bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        	if(bitmap ==null){
        		return null;
        	}
        	// If this runs out of memory, bitmap2 stays null. The compress call below then throws
        	// a NullPointerException, which the Exception handler catches, so the method returns
        	// null.
        	bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, w, h,matrix, true);
        }catch(OutOfMemoryError out){
        	
        }
        
        String s = null;

        // The file name is the current time in milliseconds, placed in basePath.
        String temp = String.valueOf(System.currentTimeMillis());

        try {

            File file = new File(basePath, temp + ".jpg");

            file.createNewFile();

            FileOutputStream f = new FileOutputStream(file);

            // s is set only when JPEG compression at quality 80 succeeds.
            if (bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, f)) {

                f.flush();

                f.close();

                s = file.getPath();
            }

        }catch(Exception e1){
        	e1.printStackTrace();
        }
        // Both bitmaps are recycled here since only the file path is returned.
        if(bitmap!=null && !bitmap.isRecycled()){
        	bitmap.recycle();
        }
        if(bitmap2!=null && !bitmap2.isRecycled()){
        	bitmap2.recycle();
        }
        System.gc();
        return s;
    }
    
    
    /** 
     * 加载显示，先进行缩放的bitmbp 
     */  
    public Bitmap getMap(String path) {  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(path, options);  
        options.inJustDecodeBounds = false; 
        // Samples by height against 200 pixels, e.g. 1000 pixels tall gives 5. Anything under 200
        // gives 0, which is raised to 1.
        int be = (int)(options.outHeight / (float)200);    
        if (be <= 0)    
            be = 1;    
        options.inSampleSize = be;  
        return BitmapFactory.decodeFile(path, options);  
    }  
    
}
