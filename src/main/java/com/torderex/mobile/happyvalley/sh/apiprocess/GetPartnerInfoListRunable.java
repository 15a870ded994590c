/*
 * Loads one page of partner activities of one apply type for the current user and returns them to
 * the activity. The user is captured in the constructor, so the request uses the id and token that
 * were current when the runnable was created. Reply fields are copied into PartnerInfo objects.
 * The message code tells the handler whether this was the first page and whether anything came
 * back, and a resultCode of -1 sends -14 instead.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPartnerInfoListRunable extends BaseRunable {
	private String pageidString;
	private UserInfo userInfo;
	private String typeString;

	public GetPartnerInfoListRunable(BaseActivity activity, String pageidString,
									 String applyType) {
		super(activity);
		this.pageidString = pageidString;
		// Read once here, so a later change of the current user does not reach a runnable that
		// already exists.
		userInfo = activity.getBaseActivityApplicationContext().getCurrentUser();
		this.typeString = applyType;
	}

	@Override
	protected void perform() throws Exception {
		StringBuffer url = new StringBuffer("http://mobile.parkguide.example/ParkService/api/activity/queryActivityListAction.action");
		url.append("?userId=" + userInfo.getUserId());
		url.append("&tokenKey=" + userInfo.getTokenKey());
		url.append("&params=" + pageidString);
		// Both values are sent under the repeated params key, the page first and the type second.
		url.append("&params=" + typeString);
		
		String resultStr = HttpClientHelper.getResponse(url.toString());
		JSONObject jsonResult = new JSONObject(resultStr);
		if (jsonResult.getInt("resultCode") == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			JSONArray jsonArray = jsonResult.getJSONArray("result");
			if (jsonArray.length() >= 1) {
				List<PartnerInfo> resultLs = new ArrayList<PartnerInfo>();
				for (int i = 0, jsonLength = jsonArray.length(); i < jsonLength; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					PartnerInfo info = new PartnerInfo();
					info.setActivityId(obj.getString("activityId"));
					info.setUserId(obj.getString("userId"));
					info.setSubject(obj.getString("subject"));
					info.setContent(obj.getString("content"));
					info.setDestination(obj.getString("destination"));
					info.setBeginSite(obj.getString("beginSite"));
					info.setBeginTime(obj.getString("beginTime"));
					info.setNotic(obj.getString("notic"));
					info.setAgeMin(obj.getString("ageMin"));
					info.setAgeMax(obj.getString("ageMax"));
					info.setPeopleSum(obj.getString("peopleSum"));
					// Several keys differ from the setter names: tellphone feeds setTelphone,
					// applySum feeds setCurrentNub, filePath feeds setPhotoPath and activityCost
					// feeds setCost.
					info.setTelphone(obj.getString("tellphone"));
					info.setCurrentNub(obj.getString("applySum"));
					info.setCreateTime(obj.getString("createTime"));
					info.setNickName(obj.getString("nickName"));
					info.setPhotoPath(obj.getString("filePath"));
					info.setGender(obj.getString("gender"));
					info.setEndTime(obj.getString("endTime"));
					info.setCost(obj.getString("activityCost"));
					info.setActivityImg(obj.getString("activityImg"));
					resultLs.add(info);
				}
				// Page "1" sends code 1 and any other page sends 3; a null pageidString throws
				// here.
				if (pageidString.equals("1")) {
					Message msg = new Message();
					msg.obj = resultLs;
					msg.what = 1;
					activity.handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = resultLs;
					if (resultLs != null) {
						msg.what = 3;
						activity.handler.sendMessage(msg);
					} else {
						msg.what = 4;
						activity.handler.sendMessage(msg);
					}
				}
			}else{
				// Empty pages send 2 for the first page and 4 otherwise; for example, pageidString
				// "3" with an empty array sends 4.
				activity.handler.sendEmptyMessage(pageidString.equals("1") ? 2 : 4);
			}
		}
	}
}
