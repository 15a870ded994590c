/*
 * Performs blocking HTTP calls through a lazily built, process-wide DefaultHttpClient backed by a
 * thread-safe connection manager, so several worker threads can call these helpers at once. GET
 * and form POST return the body as text, getHttpBitMap decodes the body into a Bitmap, the
 * downloads stream the body to disk and the uploads send multipart bodies. Because they block,
 * they belong off the main thread, for example inside a BaseRunable, whose run turns the
 * RequestTimeoutException thrown here into message code -1.
 */
package com.torderex.mobile.happyvalley.sh.framework.threadPool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.RequestTimeoutException;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers over one shared HttpClient. Any failure, whether I/O, parsing or a timeout, is
 * rethrown as RequestTimeoutException. A status other than 200 instead gives null, except in the
 * downloads, where it is a failure too.
 */
public class HttpClientHelper {
	/**
	 * Built once by getHttpClient and reused, so every request shares one connection pool.
	 */
	private static HttpClient httpClient;

	private HttpClientHelper() {

	}

	/**
	 * synchronized so two first calls on different threads cannot build two clients. The limits
	 * are 10 s to lease a pooled connection, 5 s to connect and 10 s of silence while reading;
	 * when any of them runs out, the request helpers throw RequestTimeoutException.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// With Expect: 100-continue, a POST sends its headers first and waits for the server's
			// go-ahead before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			// 超时设置
			// 从连接池中取连接的超时时间
			ConnManagerParams.setTimeout(params, 10000);
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(params, 10000);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			// Ports 80 and 443 are only the defaults used when a URL gives no port.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(
					params, schReg);
			httpClient = new DefaultHttpClient(conManager, params);
		}
		return httpClient;
	}

	/**
	 * EntityUtils.toString decodes with the charset the response declares, and falls back to
	 * ISO-8859-1 when none is given.
	 */
	public static String getResponse(String url) throws RequestTimeoutException {
		HttpGet httpGet = new HttpGet(url);
		String result = null;
		try {
			HttpResponse response = getHttpClient().execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				// Consuming the body of a non-200 response returns its connection to the pool.
				// Without this, the connection stays leased, and later calls can wait out the 10 s
				// lease timeout.
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestTimeoutException();
		}
		return result;
	}

	public static String postResponse(String url, Map<String, String> parame)
			throws RequestTimeoutException {
		HttpPost post = new HttpPost(url);
		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Copies the map into name/value pairs, so the field order in the body follows the map's
		// iteration order.
		Iterator ite = parame.keySet().iterator();
		while (ite.hasNext()) {
			String key = (String) ite.next();
			params.add(new BasicNameValuePair(key, parame.get(key)));
		}

		try {
			// Field names and values are percent-encoded as UTF-8.
			UrlEncodedFormEntity entiry = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			post.setEntity(entiry);
			HttpResponse response = getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestTimeoutException();
		}

		return result;
	}

	/**
	 * Same request as the map overload, but it keeps the caller's pair order and any repeated
	 * names.
	 */
	public static String postResponse(String url, List<NameValuePair> params)
			throws RequestTimeoutException {
		HttpPost post = new HttpPost(url);
		String result = null;
		try {
			UrlEncodedFormEntity entiry = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			post.setEntity(entiry);
			HttpResponse response = getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				Log.i("fdfdfdfdf", "fdfdfd   " + result);
			} else {
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestTimeoutException();
		}
		return result;
	}

	public static Bitmap getHttpBitMap(String url)
			throws RequestTimeoutException {
		Bitmap bitmap = null;
		if (url.indexOf("null") > 0 || url.indexOf("NULL") > 0)
			return null;
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = getHttpClient().execute(httpGet);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream in = response.getEntity().getContent();
				// decodeStream gives null when the bytes are not a decodable image, so a 200
				// response can still return null.
				bitmap = BitmapFactory.decodeStream(in);
				// Closing the content stream also releases the pooled connection.
				in.close();
			} else {
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestTimeoutException();
		}

		return bitmap;
	}

	/**
	 * Saves the body as targetFolder plus the last URL path segment. The two are joined directly,
	 * so targetFolder must end with a separator. mkdir creates only the last folder level. A status
	 * other than 200 saves nothing and fails with RequestTimeoutException.
	 * Progress goes to activity.handler, when an activity is given, as code -10 with the percent as obj.
	 */
	public static String downloadFile(BaseActivity activity,
			String targetFolder, String downloadUrl)
			throws RequestTimeoutException {
		HttpGet httpGet = new HttpGet(downloadUrl);
		try {
			String filename = downloadUrl.substring(downloadUrl
					.lastIndexOf("/") + 1);
			HttpResponse response = getHttpClient().execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				throw new RequestTimeoutException();
			}
			InputStream in = response.getEntity().getContent();
			// The length is -1 when the server sends none. Then count / length is negative,
			// precent never rises by 5, and no progress is sent.
			long length = response.getEntity().getContentLength();

			String folderPath = targetFolder;

			File dir = new File(folderPath);
			if (!dir.exists())
				dir.mkdir();

			String filePath = folderPath + filename;
			File file = new File(filePath);
			// createNewFile does nothing if the file exists; FileOutputStream then truncates it,
			// so an earlier download with the same name is overwritten.
			file.createNewFile();
			int count = 0;
			int download_precent = 0;
			OutputStream output = new FileOutputStream(file);
			byte data[] = new byte[1024 * 16];
			while (true) {
				int hasRead = in.read(data);
				if (hasRead == -1) {
					output.flush();
					output.close();
					in.close();
					break;
				}
				output.write(data, 0, hasRead);
				count += hasRead;
				// Example: with length 1,000,000 after 65,536 bytes, 65536 / 1000000 * 100 = 6.55,
				// which truncates to 6. Since 6 - 0 >= 5, a -10 message carrying 6 is sent, and
				// the next one goes out at 11 or more.
				int precent = (int) ((double) count / length * 100);

				// 进度每增加5%通知一次（没有界面时不通知）
				if (activity != null && precent - download_precent >= 5) {
					download_precent = precent;
					Message message = activity.handler.obtainMessage(
							-10, precent);
					activity.handler.sendMessage(message);
				}
			}

			return filePath;

		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestTimeoutException();
		}
	}

	/**
	 * Same transfer as the overload above, but into happyValleyDownload/ under
	 * ToolsUtils.getStorageDirectory(activity). It posts progress with no null check, so activity
	 * and its handler must be non-null.
	 */
	public static String downloadFile(BaseActivity activity, String url)
			throws RequestTimeoutException {
		HttpGet httpGet = new HttpGet(url);

		try {
			String filename = url.substring(url.lastIndexOf("/") + 1);
			HttpResponse response = getHttpClient().execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				throw new RequestTimeoutException();
			}
			InputStream in = response.getEntity().getContent();
			long length = response.getEntity().getContentLength();

			String folderPath = ToolsUtils.getStorageDirectory(activity)
					+ "happyValleyDownload/";

			File dir = new File(folderPath);
			if (!dir.exists())
				dir.mkdir();

			String filePath = folderPath + filename;
			File file = new File(filePath);
			file.createNewFile();
			int count = 0;
			int download_precent = 0;
			OutputStream output = new FileOutputStream(file);
			byte data[] = new byte[1024 * 16];
			while (true) {
				int hasRead = in.read(data);
				if (hasRead == -1) {
					output.flush();
					output.close();
					in.close();
					break;
				}
				output.write(data, 0, hasRead);
				count += hasRead;
				int precent = (int) ((double) count / length * 100);

				if (precent - download_precent >= 5) {
					download_precent = precent;
					Message message = activity.handler.obtainMessage(
							-10, precent);
					activity.handler.sendMessage(message);
				}
			}

			return filePath;

		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestTimeoutException();
		}
	}

	/**
	 * File values become file parts. Every other value is cast to String and URL-encoded as UTF-8
	 * before going in as a text part, so "a b" arrives as "a+b" and the server must decode it. Any
	 * other value type fails the cast and surfaces as RequestTimeoutException.
	 */
	public static String uploadFile(String url, Map<String, Object> paramsMap)
			throws RequestTimeoutException {
		HttpPost post = new HttpPost(url);
		String result = null;
		try {
			 MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			 for(String key : paramsMap.keySet()){
				 Object obj = paramsMap.get(key);
				 if(obj instanceof File){
					 entity.addPart(key,new FileBody((File)paramsMap.get(key)));
				 }else{
					 entity.addPart(key,new StringBody(URLEncoder.encode((String)paramsMap.get(key),"utf-8")));
				 }
			 }
			post.setEntity(entity);
			HttpResponse response = getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			Log.e("happy", "error", e);
			e.printStackTrace();
			throw new RequestTimeoutException();
		}
		return result;
	}

	/**
	 * Sends the file as part uploadFile and its extension, dot included, as fileContentType; e.g.
	 * photo.jpg gives ".jpg". A name without a dot makes lastIndexOf return -1 and substring
	 * throw, which surfaces as RequestTimeoutException.
	 */
	public static String uploadFile(File file, String url)
			throws RequestTimeoutException {
		HttpPost post = new HttpPost(url);
		String result = null;
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("uploadFile", new FileBody(file));
			entity.addPart("fileContentType", new StringBody(file.getName()
					.substring(file.getName().lastIndexOf("."))));
			post.setEntity(entity);
			HttpResponse response = getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestTimeoutException();
		}

		return result;
	}

}
