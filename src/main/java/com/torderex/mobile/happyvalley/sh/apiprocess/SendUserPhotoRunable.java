/*
 * Uploads one local image file and reports the upload's result to the activity's handler as a
 * single message.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.io.File;

import org.json.JSONObject;

public class SendUserPhotoRunable extends BaseRunable {
	private PartnerInfo partnerInfo;
	private String path;

	public SendUserPhotoRunable(BaseActivity activity,
			String path) {
		super(activity);
		this.path = path;
	}

	@Override
	protected void perform() throws Exception {
		String baseUrl = "http://mobile.example/wisdom/api/ApiUploadFileAction.action";
		File file = new File(path);
		// A null response sends what 6 with no obj.
		String result = HttpClientHelper.uploadFile(file, baseUrl);
		Log.v("SendUserPhotoRunable", String.valueOf(result));
		Message message = new Message();
		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			// isNull is true for both a missing key and JSON null, so either case gives 3 instead
			// of getString throwing. Any other value gives 2 with the returned string as obj.
			String resString = jsonObject.isNull("result") ? null : jsonObject.getString("result");
			if (resString != null) {
				message.what = 2;
				message.obj = resString;
			}else{
				message.what=3;
			}
		}else{
			message.what=6;
		}
			
		// Every path that reaches here sends exactly one message. A parse failure throws before
		// this point, so no message is sent.
		activity.handler.sendMessage(message);
	}

}
