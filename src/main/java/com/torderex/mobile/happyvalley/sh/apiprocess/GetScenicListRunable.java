/*
 * Downloads the full list of scenic areas, saves or updates each one locally, then sends 0 to the
 * activity's handler. Every key read without a has check is required: a missing one throws
 * JSONException, which ends perform with the earlier areas saved and no message sent. Areas left
 * out of the reply are not removed.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScenicListRunable extends BaseRunable {
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetScenicListRunable(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
		String result = HttpClientHelper
				.getResponse("http://mobile.parkguide.example/ParkService/api/apiService.action?method=GetScenicList");
		JSONObject json = new JSONObject(result);
		JSONArray jsonArrayLs = json.getJSONArray("result");
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			JSONObject temp = (JSONObject) jsonArrayLs.get(i);
			ScenicInfo scenicInfo = new ScenicInfo();
			scenicInfo.setScenicId(temp.getString("scenicId"));
			scenicInfo.setScenicName(temp.getString("scenicName"));
			scenicInfo.setScenicPinyin(temp.getString("pinYin"));
			scenicInfo.setBelongCityId(temp.getString("belongCityId"));
			scenicInfo.setBelongCityName(temp.getString("belongCityName"));
			scenicInfo.setDescription(temp.getString("description"));
			scenicInfo.setEndTime(temp.getString("endTime"));
			scenicInfo.setIconPath(temp.getString("iconPath"));
			scenicInfo.setIntroduction(temp.getString("introduction"));
			scenicInfo.setLastModifyTime(temp.getString("lastModifyTime"));
			scenicInfo.setStartTime(temp.getString("startTime"));
			scenicInfo.setScenicHeadPath(temp.getString("scenicHeadPath"));
			scenicInfo.setWeekendEndTime(temp.getString("weekendEndTime"));
			scenicInfo.setWeekendStartTime(temp.getString("weekendStartTime"));
			scenicInfo.setPackagePath(temp.getString("packagePath"));
			scenicInfo
					.setDownloadScenicPath(temp.getString("downloadScenicPath"));
			// activityDescribe, scenicSite and scenicPrice are optional: when one is absent its
			// setter is skipped, and the field keeps the value a new ScenicInfo starts with.
			if (temp.has("activityDescribe")) {
				scenicInfo.setActivityDescribe(temp
						.getString("activityDescribe"));
			}
			// facilityLs and themeLs are stored as the strings getString yields and are not parsed
			// further here.
			scenicInfo.setFacilityLs(temp.getString("facilityLs"));
			if (temp.has("scenicSite")) {
				scenicInfo.setScenicSite(temp.getString("scenicSite"));
			}
			if (temp.has("scenicPrice")) {
				scenicInfo.setScenicPrice(temp.getString("scenicPrice"));
			}
			scenicInfo.setThemeLs(temp.getString("themeLs"));
			dao.saveOrUpdate(scenicInfo);
		}
		// Sent only after the loop finishes, so every area is already saved when the handler sees
		// it; an empty array saves nothing and still sends 0.
		activity.handler.sendEmptyMessage(0);
	}
}
