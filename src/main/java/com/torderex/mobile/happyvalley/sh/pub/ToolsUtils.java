package com.torderex.mobile.happyvalley.sh.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 公用工具：网络/GPS状态、存储目录、图片缓存、图片处理、文件复制
 */
public class ToolsUtils extends com.torderex.mobile.foundation.utils.ToolsUtils {

	private static final String TAG = "ToolsUtils";

	// 应用在存储卡上的根目录名
	private static final String ROOT_FOLDER = "happyvalley/";

	// 压缩后图片的最长边
	private static final int COMP_MAX_SIDE = 1280;

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GPS是否开启
	 */
	public static boolean isGPSAvailable(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 当前连接的Wi-Fi名称，未连接时为null
	 */
	public static String getWifiSSID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return null;
		}
		// 新系统返回带引号的名称
		return info.getSSID().replace("\"", "");
	}

	/**
	 * 应用的存储根目录，以"/"结尾
	 */
	public static String getStorageDirectory(Context context) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ ROOT_FOLDER;
		new File(path).mkdirs();
		return path;
	}

	/**
	 * 根目录下的子目录（folder以"/"结尾），不存在时创建
	 */
	public static String getStorageDirectory(Context context, String folder) {
		String path = getStorageDirectory(context) + folder;
		new File(path).mkdirs();
		return path;
	}

	/**
	 * 图片的本地路径：缓存目录中已有则直接返回，否则从 baseUrl+path 下载到缓存目录。失败时返回null
	 */
	public static String getPath(Context context, String folder,
			String baseUrl, String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		File file = new File(getStorageDirectory(context, folder)
				+ path.substring(path.lastIndexOf("/") + 1));
		if (!file.exists() && !download(baseUrl + path, file)) {
			return null;
		}
		return file.getPath();
	}

	/**
	 * 取缓存图片，没有缓存时先下载。失败时返回null
	 */
	public static Bitmap getCacheImage(Context context, String folder,
			String baseUrl, String path) {
		String localPath = getPath(context, folder, baseUrl, path);
		if (localPath == null) {
			return null;
		}
		return BitmapFactory.decodeFile(localPath);
	}

	// 先写临时文件，完整下载后再改名，避免缓存残缺的文件
	private static boolean download(String url, File file) {
		File temp = null;
		try {
			temp = File.createTempFile("download", ".tmp", file.getParentFile());
			HttpResponse response = HttpClientHelper.getHttpClient().execute(
					new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				response.getEntity().consumeContent();
				return false;
			}
			InputStream in = response.getEntity().getContent();
			copy(in, new FileOutputStream(temp));
			return temp.renameTo(file);
		} catch (Exception e) {
			Log.e(TAG, "download " + url, e);
			return false;
		} finally {
			if (temp != null) {
				temp.delete();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[1024 * 16];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 把文件复制到目录dir（以"/"结尾）下，文件名不变，返回新路径。失败时返回null
	 */
	public static String copyFileToDirectry(String srcPath, String dir) {
		try {
			File src = new File(srcPath);
			File target = new File(dir + src.getName());
			if (!target.getCanonicalPath().equals(src.getCanonicalPath())) {
				copy(new FileInputStream(src), new FileOutputStream(target));
			}
			return target.getPath();
		} catch (Exception e) {
			Log.e(TAG, "copy " + srcPath, e);
			return null;
		}
	}

	/**
	 * 压缩图片：按比例缩小到最长边不超过1280，以jpg保存到目录dir下，返回新路径。失败时返回null
	 */
	public static String comp(String dir, String srcPath) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (side / options.inSampleSize > COMP_MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			return file.getPath();
		} catch (Exception e) {
			Log.e(TAG, "comp " + srcPath, e);
			return null;
		} finally {
			bitmap.recycle();
		}
	}

	/**
	 * 裁成圆形图片（取中间的正方形）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, side, side), paint);
		return output;
	}

}
