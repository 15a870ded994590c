package com.torderex.mobile.happyvalley.sh.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

/**
 * 后台下载图片（缓存在本地），缩小到约 size 像素后显示到 ImageView；加载中显示 loadingImage
 */
public class ImageFetcher {

	private Context mContext;
	private int mImageSize;
	private int mLoadingImage;

	public ImageFetcher(Context context, int size) {
		mContext = context;
		mImageSize = size;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		imageView.setTag(url);
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				// 缓存按文件名存放，不同地址的同名图片（如各用户的 head.png）各放一个目录
				String localPath = ToolsUtils.getPath(mContext,
						"share/" + Integer.toHexString(url.hashCode()) + "/", "", url);
				if (localPath == null) {
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localPath, options);
				options.inJustDecodeBounds = false;
				options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / mImageSize);
				final Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
				imageView.post(new Runnable() {
					public void run() {
						// 行被复用时只显示最后一次请求的图片
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
