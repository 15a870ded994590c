/*
 * Shows a full-screen exit prompt whose image and "more" button come from the first stored scenic
 * activity record. The scenic list is a static field shared by every instance: the first
 * constructor that finds it null fills it, either from the database or from the caller's list.
 * showExitWindow inflates and wires the popup on its first call and only re-shows it afterwards,
 * while dismissExitWindow and isShow act on that same window. PictureAsyncTask fetches the
 * record's picture off the UI thread and places it in the image view.
 */
package com.torderex.mobile.happyvalley.sh.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.ActivateInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicActivityInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.List;

public class ExitWindow {
	/**
	 * Null until the first showExitWindow call, and dismissExitWindow and isShow treat null as not
	 * showing.
	 */
	private PopupWindow window;

	// 景点数据
	private static List<ScenicActivityInfo> scenicActivityLs;
	// 内容视图对象
	private View parent;
	// 当前活动
	private BaseActivity activity;

	private Button more;
	private ImageView image;

	@SuppressWarnings("unchecked")
	public ExitWindow(BaseActivity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
		// Only the first instance to find the shared list null queries the database, and later
		// instances reuse that list as loaded, even if the table has changed.
		if (ExitWindow.scenicActivityLs == null) {
			BaseDao baseDao = new BaseDaoImpl(activity);
			ExitWindow.scenicActivityLs = baseDao
					.queryEntityLs(ScenicActivityInfo.class);
		}
	}

	public ExitWindow(List<ScenicActivityInfo> scenicActivityLs,
			BaseActivity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
		// A passed list is ignored once an earlier instance has set the shared list, and a null
		// argument leaves it null so a later instance can still fill it.
		if (ExitWindow.scenicActivityLs == null) {
			ExitWindow.scenicActivityLs = scenicActivityLs;
		}
	}

	public void showExitWindow() {
		// Views and listeners are built only on the first call, so later calls show the same
		// window again with no new inflation.
		if (window == null) {
			// 窗口视图
			View view = LayoutInflater.from(activity).inflate(
					R.layout.exit_dialog_layout, null, false);
			// 窗口控件
			more = (Button) view.findViewById(R.id.dialog_more);
			image = (ImageView) view.findViewById(R.id.dialog_image);
			Button exit = (Button) view.findViewById(R.id.dialog_exit);
			Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
			RelativeLayout relativeLayout = (RelativeLayout) view
					.findViewById(R.id.dialog_bg);

			PopupWindow window = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// 监听
			OnClickListener click = new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_bg:
						dismissExitWindow(); 
						break;
					case R.id.dialog_cancel:
						dismissExitWindow();
						break;
					case R.id.dialog_exit:
						// The steps run in order: the activity is finished, all stored
						// ActivateInfo rows are deleted, and then the application-wide exit runs.
						activity.finish();//关闭当前Activity
						BaseDao baseDao = new BaseDaoImpl(activity);
						baseDao.deleteAll(ActivateInfo.class); 
						activity.applicationContext.exitApplication();//关闭程序
						break; 
					}
				}
			};
			// A tap on the dialog_bg view closes the window just as cancel does.
			relativeLayout.setOnClickListener(click);
			exit.setOnClickListener(click);
			cancel.setOnClickListener(click);

			this.window = window;

			// Runs only once, with the window built, so the picture is fetched a single time per
			// ExitWindow instance.
			setDetail();
		}
		// Centred over parent, which has to be attached to a window for showAtLocation to succeed.
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 设置详细内容
	 */
	private void setDetail() {
		// With no scenic data the image keeps its layout default and neither more nor image gets a
		// listener.
		if (scenicActivityLs == null || scenicActivityLs.isEmpty()) {
			return;
		}
		// Only the first record is used, and a null first entry is skipped just like an empty
		// list.
		final ScenicActivityInfo scenicActivityInfo = scenicActivityLs.get(0);
		if (scenicActivityInfo != null) {
			// 获取图片
			new PictureAsyncTask(image, scenicActivityInfo).execute();
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.getId();
				}
			};
			more.setOnClickListener(listener);
			image.setOnClickListener(listener);
		}
	}

	/**
	 * 隐藏退出提示窗口
	 */
	public void dismissExitWindow() {
		// Does nothing before the window is built or while it is already hidden.
		if (this.window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * 退出窗口是否显示着
	 */
	public boolean isShow() {
		return this.window != null ? window.isShowing() : false;
	}

	/**
	 * 获取指定景点图片
	 */
	public class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private ScenicActivityInfo scenicActivityInfo;
		private Bitmap bitmap;
		private ImageView imageView;

		public PictureAsyncTask(ImageView imageView,
				ScenicActivityInfo scenicActivityInfo) {
			this.scenicActivityInfo = scenicActivityInfo;
			this.imageView = imageView;
		}

		/**
		 * Runs on a background thread, and any exception while fetching, including a null record
		 * path, is only printed, which leaves bitmap null.
		 */
		@Override
		protected Void doInBackground(Integer... arg0) {
			try {
				bitmap = ToolsUtils.getCacheImage(
						activity,
						"scenicActivity/",
						"http://files.example/fileattach/",
						scenicActivityInfo.getFilePath());
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread so the view can be updated here, and a failed fetch leaves the
			// current image unchanged.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			super.onPostExecute(result);
		}
	}
}
