/*
 * Asks the server for the latest app version and passes the details to the activity as an
 * ApkVersionsInfo in a what 0 message. The result object must hold versionLatest,
 * versionLatestTime and versionPath. If one is missing, getString throws and no message is sent.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.ApkVersionsInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateVersionsRunnable extends BaseRunable {
	
	private BaseActivity activity;

	public UpdateVersionsRunnable(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://app.service.example/OctWisdom/api/version/checkLatestVersionAction.action";
		List<NameValuePair> params=new ArrayList<NameValuePair>();	
		params.add(new BasicNameValuePair("params","1"));	
		String resultStr=HttpClientHelper.postResponse(url,params);
		JSONObject temp = new JSONObject(resultStr).getJSONObject("result");
		ApkVersionsInfo apkInfo = new ApkVersionsInfo();
		apkInfo.setVersionLatest(temp.getString("versionLatest"));
		apkInfo.setVersionLatestTime(temp.getString("versionLatestTime"));
		apkInfo.setVersionPath(temp.getString("versionPath"));
		Message msg = new Message();
		// The receiver reads version, time and path from msg.obj, all kept as the strings the
		// server returned.
		msg.obj = apkInfo;
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}

}
