/*
 * Fetches one page of sign-in entries for a facility and posts them to the activity's handler as a
 * list under what 0. The facility id, page number and page length are sent in that order as three
 * repeated params values. The result's apiSignInLs array is mapped into SigninMessageInfo objects,
 * and nothing is written to the database.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.SigninMessageInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 功能：获取设施的签到列表信息
 */
public class GetSigninMessageRunnable extends BaseRunable {
	private String facilityId;// 设施 id
	private String currentPage;// 当前页
	private String lineSize;// 要获取信息的个数
	/**
	 * Created anew on each perform, so a rerun replaces the previous list instead of adding to it.
	 */
	private List<SigninMessageInfo> signinLs;

	public GetSigninMessageRunnable(BaseActivity activity, String facilityId,
			String currentPage, String lineSize) {
		super(activity);
		this.facilityId = facilityId;
		this.currentPage = currentPage;
		this.lineSize = lineSize;
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://mobile.service.example/OctWisdom/api/apiService.action?method=respondentSignIn&params="
				+ facilityId + "&params=" + currentPage + "&params="
				+ lineSize;

		String result = HttpClientHelper.getResponse(url);
		JSONObject o = new JSONObject(result);
		JSONObject json = o.getJSONObject("result");// 先读总的

		JSONArray jsonArrayLs = json.getJSONArray("apiSignInLs");

		signinLs = new ArrayList<SigninMessageInfo>();

		for (int i = 0; i < jsonArrayLs.length(); i++) {

			JSONObject temp = (JSONObject) jsonArrayLs.get(i);
			
			SigninMessageInfo signinMessageInfo = new SigninMessageInfo();

			// 信息
			signinMessageInfo.setFacilityId(temp.getString("facilityId"));
			signinMessageInfo
					.setLastModifyTime(temp.getString("lastModifyTime"));

			// averageSource comes from the outer result object, not from the entry, so every item
			// in the page carries the same value.
			signinMessageInfo.setAverageSource(json.getString("averageSource"));

			signinMessageInfo.setSigninContext(temp.getString("signinContext"));
			signinMessageInfo.setSigninFavour(temp.getString("signinFavour"));
			signinMessageInfo.setSigninId(temp.getString("signinId"));
			signinMessageInfo
					.setSigninPlatform(temp.getString("signinPlatform"));
			signinMessageInfo.setHeadPath(temp.getString("headPath"));
			signinMessageInfo.setSigninTime(temp.getString("signinTime"));
			signinMessageInfo.setStatus(temp.getString("status"));
			signinMessageInfo.setUserName(temp.getString("userName"));
			signinMessageInfo.setUserinfoId(temp.getString("userinfoId"));
			signinMessageInfo.setAttachmentPath(temp
					.getString("attachmentPath"));
			signinMessageInfo.setRowCount(temp.getString("rowCount"));

			signinLs.add(signinMessageInfo);
		}
		// An empty apiSignInLs still posts what 0 with an empty list; a missing key throws before
		// any message is sent.
		Message message = new Message();
		message.obj = signinLs;
		message.what = 0;
		activity.handler.sendMessage(message);

	}

}
