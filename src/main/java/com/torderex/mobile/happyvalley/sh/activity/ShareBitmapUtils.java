/*
 * Keeps a small, process-wide set of decoded share images keyed by the remote path. addTask
 * resolves a path to a local file through ToolsUtils.getPath, which may download it, then decodes
 * a downsampled bitmap on the thread pool and stores it. Callers poll getBitmap to find whether an
 * image is ready. The LinkedHashMap runs in access order, so trim drops the least recently read or
 * written entries first once the count exceeds cacheSize. All access to the map and to cacheSize
 * happens under the class lock.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 朋友圈图片的共享缓存：后台按需加载（addTask），按文件路径取图（getBitmap），
 * 最多保留cacheSize张，最近用过的优先保留
 */
public class ShareBitmapUtils {

	// 朋友圈图片的地址前缀和本地缓存目录
	private static final String BASE_URL = "http://mobile.example/OctWisdom/fileattach/";
	private static final String CACHE_FOLDER = "shares/";

	private static final int DEFAULT_CACHE_SIZE = 10;

	private static int cacheSize = DEFAULT_CACHE_SIZE;

	/**
	 * The third constructor argument, true, selects access order, so even get reorders entries;
	 * that is why getBitmap must hold the lock too.
	 */
	private static final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(
			16, 0.75f, true);

	public static class Size {
		private int width;
		private int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/**
	 * 清空缓存，恢复默认大小
	 */
	public static synchronized void initialization() {
		cache.clear();
		cacheSize = DEFAULT_CACHE_SIZE;
	}

	/**
	 * A size of 0 or less makes trim empty the cache, and every later insert is removed at once.
	 */
	public static synchronized void setCacheSize(int size) {
		cacheSize = size;
		trim();
	}

	/**
	 * 图片原始尺寸（必要时先下载到本地缓存），取不到时为0x0
	 */
	public static Size getBitMapSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is used. A null or undecodable path leaves
		// the width and height at zero or negative, and max clamps those to 0.
		options.inJustDecodeBounds = true;
		String localPath = ToolsUtils.getPath(null, CACHE_FOLDER, BASE_URL, path);
		if (localPath != null) {
			BitmapFactory.decodeFile(localPath, options);
		}
		return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
	}

	/**
	 * 后台加载图片，缩放到不超过 w x h 后放入缓存
	 */
	public static void addTask(final String path, final int w, final int h) {
		// Skips work only for paths already cached; a load already in flight for the same path is
		// not detected.
		if (getBitmap(path) != null) {
			return;
		}
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				String localPath = ToolsUtils.getPath(null, CACHE_FOLDER, BASE_URL, path);
				if (localPath == null) {
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localPath, options);
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// Doubles the sample size while both halved dimensions still reach w and h. For
				// example, a 2000x1500 image with w=400, h=300 goes 1→2→4 (500x375) and stops
				// because 2000/8=250 is below 400. A w or h of 0 or less keeps the full size.
				while (w > 0 && h > 0 && options.outWidth / (options.inSampleSize * 2) >= w
						&& options.outHeight / (options.inSampleSize * 2) >= h) {
					options.inSampleSize *= 2;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
				if (bitmap != null) {
					// Locks on the class, the same monitor the static synchronized methods use.
					synchronized (ShareBitmapUtils.class) {
						cache.put(path, bitmap);
						trim();
					}
				}
			}
		});
	}

	/**
	 * 缓存中的图片，未加载时为null
	 */
	public static synchronized Bitmap getBitmap(String path) {
		return cache.get(path);
	}

	/**
	 * Callers must hold the class lock. Iteration starts from the least recently accessed entry,
	 * so 12 entries with cacheSize 10 drop the two oldest.
	 */
	private static void trim() {
		Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
		while (cache.size() > cacheSize && it.hasNext()) {
			it.next();
			it.remove();
		}
	}
}
