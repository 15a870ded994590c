/*
 * Fetches, for the signed-in user, the list of people who applied to one activity, optionally
 * filtered by an apply status, and hands it to the calling screen. perform() builds a GET query
 * from the current user's id and token plus two positional params values. It parses the JSON
 * result array into ApplyPartnerInfo objects and posts them to activity.handler as what 1, or
 * posts empty message 2 when the array is empty.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.dao.ApplyPartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetApplyPartnerListRunable extends BaseRunable {

	/**
	 * Appended as the first of the two params values, so its position in the query string is what
	 * carries its meaning.
	 */
	private String activityIdString;
	
	private String applyStatueString;

	public GetApplyPartnerListRunable(BaseActivity activity, String aid,String applyStatus) {
		super(activity);
		this.activityIdString = aid;
		this.applyStatueString = applyStatus;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUserInfo = activity.getBaseActivityApplicationContext().getCurrentUser();
		StringBuffer url = new StringBuffer("http://mobile.parkapp.example/ParkWisdom/api/activity/queryActivityApplyListAction.action");
		url.append("?userId=" + currentUserInfo.getUserId());
		url.append("&tokenKey=" + currentUserInfo.getTokenKey());
		url.append("&params=" + activityIdString);
		// A null status is sent as an empty second params value rather than left out, so the
		// activity id stays first and there are always two params values.
		url.append("&params=" + (applyStatueString == null ? "" : applyStatueString));
		String applyPartnerLists = HttpClientHelper.getResponse(url.toString());
		Log.v("GetApplyPartnerListRunable", applyPartnerLists);
		
		JSONObject rs = new JSONObject(applyPartnerLists);
		JSONArray jsonArray = rs.getJSONArray("result");
		
		// An empty result array is reported as empty message 2 with no list, so a what 1 message
		// always carries at least one entry.
		if(jsonArray.length() >= 1){
			List<ApplyPartnerInfo> applyPartnerInfos = new ArrayList<ApplyPartnerInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tmp = jsonArray.getJSONObject(i);
				ApplyPartnerInfo applyPartnerInfo = new ApplyPartnerInfo();
				
				applyPartnerInfo.setActivityId(tmp.getString("activityId"));
				applyPartnerInfo.setApplyContent(tmp.getString("applyContent"));
				applyPartnerInfo.setApplyid(tmp.getString("applyId"));
				applyPartnerInfo.setApplyTime(tmp.getString("applyTime"));
				applyPartnerInfo.setFilePath(tmp.getString("filePath"));
				applyPartnerInfo.setNickName(tmp.getString("nickName"));
				applyPartnerInfo.setTelPhone(tmp.getString("telPhone"));
				applyPartnerInfo.setUserId(tmp.getString("userId"));
				// getString turns a JSON null into text rather than failing, so the isNull check
				// replaces that case with an empty string; any other missing key makes getString
				// throw, which ends perform() before a message is sent.
				String userMood = tmp.getString("userMood");
				if(tmp.isNull("userMood"))
					userMood="";
				applyPartnerInfo.setUserMood(userMood);				
				applyPartnerInfo.setApplyStatus(tmp.getString("applyStatus"));

				applyPartnerInfos.add(applyPartnerInfo);				
			} 			
			Message msg = new Message();
			msg.obj = applyPartnerInfos;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}else{
			activity.handler.sendEmptyMessage(2);
		}
	}

}
