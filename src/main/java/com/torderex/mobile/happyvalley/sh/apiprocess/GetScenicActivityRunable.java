/*
 * Refreshes the stored activities and bulletin for one scenic area through two requests made one
 * after the other. Each entry of the first reply's result array is saved as a ScenicActivityInfo.
 * The second reply's result is a single object, saved as one ScenicBulletinInfo. The handler gets
 * message 1 only after both are stored, so a failure in the second request leaves the activities
 * saved and sends nothing.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.ScenicActivityInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicBulletinInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScenicActivityRunable extends BaseRunable {

	private BaseDao dao = new BaseDaoImpl(activity);
	private String scenicId;

	public GetScenicActivityRunable(BaseActivity activity, String scenicId) {
		super(activity);
		this.scenicId = scenicId;
	}

	@Override
	protected void perform() throws Exception {

		// No resultCode is checked in either reply, so only a request or parse failure stops the
		// run.
		String result = HttpClientHelper
				.getResponse("http://mobile.parkguide.example/ParkService/api/remote/scenicActivity/queryScenicActivityListAction.action?scenicId="
						+ scenicId);

		JSONObject json = new JSONObject(result);
		JSONArray jsonLs = json.getJSONArray("result");
		// One instance serves every entry; each pass sets all six fields before saving, so no
		// value carries over from the previous entry.
		ScenicActivityInfo scenicActivityInfo = new ScenicActivityInfo();
		Message msg = new Message();
		for (int i = 0; i < jsonLs.length(); i++) {
			JSONObject temp = jsonLs.getJSONObject(i);
			scenicActivityInfo.setBeginDate(temp.getString("beginDate"));
			scenicActivityInfo.setEndDate(temp.getString("endDate"));
			scenicActivityInfo.setScenicId(temp.getString("scenicId"));
			scenicActivityInfo.setScenicActivityId(temp
					.getString("scenicActivityId"));
			scenicActivityInfo.setFilePath(temp.getString("filePath"));
			scenicActivityInfo.setActivityDescribe(temp
					.getString("activityDescribe"));
			dao.saveOrUpdate(scenicActivityInfo);
		}

		String result1 = HttpClientHelper
				.getResponse("http://mobile.parkguide.example/ParkService/api/remote/bulletin/queryScenicBulletinAction.action?scenicId="
						+ scenicId);
		JSONObject json1 = new JSONObject(result1);
		// Read with getJSONObject, unlike the first reply, so an array here throws JSONException.
		JSONObject temp = json1.getJSONObject("result");
		ScenicBulletinInfo scenicBulletinInfo = new ScenicBulletinInfo();
		scenicBulletinInfo.setTitle(temp.getString("title"));
		scenicBulletinInfo.setContent(temp.getString("content"));
		scenicBulletinInfo.setBulletinId(temp.getString("bulletinId"));
		dao.saveOrUpdate(scenicBulletinInfo);
		msg.what = 1;
		activity.handler.sendMessage(msg);

	}

}
