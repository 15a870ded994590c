/*
 * Asks the server for users near a given position and passes them to the activity. The current
 * user's id and token are read when perform runs and are sent with lat and lon as two params
 * values. A resultCode of -1 sends -14, and an empty result sends 2. Otherwise the parsed
 * NearUserInfoVO list goes to the handler as message 1. Nothing is stored locally.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.NearUserInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNearbyUserListRunable extends BaseRunable {

	private Double lat;
	private Double lon;

	public GetNearbyUserListRunable(BaseActivity activity, Double lat,
									Double lon) {
		super(activity);
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	protected void perform() throws Exception {
		final UserInfo currentUser = activity.getBaseActivityApplicationContext().getCurrentUser();
		StringBuffer url = new StringBuffer("http://mobile.parkguide.example/ParkService/api/visit/queryNearbyUserListAction.action");
		url.append("?userId=" + currentUser.getUserId());
		url.append("&tokenKey=" + currentUser.getTokenKey());
		// Doubles are appended in their Java text form: 31.25 becomes "31.25", and a null Double
		// becomes "null".
		url.append("&params=" + lat);
		url.append("&params=" + lon);
		String resultStr = HttpClientHelper.getResponse(url.toString());
		JSONObject jsonResult = new JSONObject(resultStr);
		int resultCode = jsonResult.getInt("resultCode");
		if (resultCode == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			JSONArray jsonArray = jsonResult.getJSONArray("result");
			if (jsonArray.length() >= 1) {
				List<NearUserInfoVO> resultLs = new ArrayList<NearUserInfoVO>();
				for (int i = 0, jsonLength = jsonArray.length(); i < jsonLength; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					NearUserInfoVO info = new NearUserInfoVO();
					info.setFilePath(obj.getString("filePath"));
					info.setMeter(obj.getString("meter"));
					info.setNickName(obj.getString("nickName"));
					info.setUserId(obj.getString("userId"));
					String userMood = obj.getString("userMood");
					// A JSON null for userMood is replaced by an empty string instead of whatever
					// getString returned for it.
					if(obj.isNull("userMood")){
						userMood = "";
					}
					info.setUserMood(userMood);
					// visitTime must be a value JSON can read as a long; a missing key throws, and
					// then no message is sent.
					info.setVisitTime(obj.getLong("visitTime"));
					info.setIsFriend(obj.getString("isFriend"));
					resultLs.add(info);
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = resultLs;
				activity.handler.sendMessage(msg);
			}else{
				activity.handler.sendEmptyMessage(2);
			}
		}
	}
}
