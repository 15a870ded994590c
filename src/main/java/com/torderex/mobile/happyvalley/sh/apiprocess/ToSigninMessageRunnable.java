/*
 * Submits a sign-in at a facility with a message, a score and optional photos. perform() first
 * uploads each non-null photo path one at a time and collects the server paths from the upload
 * replies. It then posts the sign-in under the method saveSignIn, with those paths joined by
 * commas as the last params value. The reply is ignored and no handler message is sent.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ToSigninMessageRunnable extends BaseRunable {
	private String senderUserId;
	private String sendMessage;
	private String fraction;
	private String facilityId;
	private String[] photoPaths;
	private String tokenKey;

	public ToSigninMessageRunnable(BaseActivity activity, String senderUserId,
			String sendMessage, String fraction, String facilityId,
			String tokenKey, String[] photoPaths) {
		super(activity);
		this.senderUserId = senderUserId;
		this.sendMessage = sendMessage;
		this.fraction = fraction;
		this.facilityId = facilityId;
		this.tokenKey = tokenKey;
		this.photoPaths = photoPaths;
	}

	@Override
	protected void perform() throws Exception {
		List<String> photoPathLs = new ArrayList<String>();
		//先将图片路径转换成真实的地址
		 //上传图片
		if (photoPaths != null && photoPaths.length > 0) {
			for (int i = 0; i < photoPaths.length; i++) {
				if (photoPaths[i] != null) {
					String url = "http://mobile.example/OctWisdom"
							+ "/api/ApiUploadFileAction.action";
					String resultStr = HttpClientHelper.uploadFile(
							new File(photoPaths[i]), url);
					JSONObject jsonObject = new JSONObject(resultStr);
					String realPath = jsonObject.getString("result");

					// Server paths are collected in upload order, which is the order of the
					// non-null entries in photoPaths.
					photoPathLs.add(realPath);
				}
			}
		}

		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		// The five positional values are sender, message, fraction, facility id, token; the joined
		// photo value, when present, comes sixth.
		parame.add(new BasicNameValuePair("method", "saveSignIn"));
		parame.add(new BasicNameValuePair("params", senderUserId));
		parame.add(new BasicNameValuePair("params", sendMessage));
		parame.add(new BasicNameValuePair("params", fraction));
		parame.add(new BasicNameValuePair("params", facilityId));
		parame.add(new BasicNameValuePair("params", tokenKey));

		// The photo value is added only when at least one path was collected; otherwise the
		// request carries five params values. For example, uploads returning p1 and p2 give
		// "p1,p2".
		if (photoPathLs != null && photoPathLs.size() > 0) {
			StringBuffer photoValues = new StringBuffer();
			for (int i = 0; i < photoPathLs.size(); i++) {
				if (i > 0) {
					photoValues.append(",");
				}
				photoValues.append(photoPathLs.get(i));
			}
			parame.add(new BasicNameValuePair("params", photoValues.toString()));
		}

		HttpClientHelper.postResponse("http://mobile.example/OctWisdom"
				+ "/api/apiService.action", parame);

	}

}
