/*
 * Saves a user-built guide line. perform() posts the line id, scenic area, name and
 * comma-separated facility ids, takes the line id from the reply, and then rebuilds the local line
 * details and line record through the DAO. One detail is written per facility in list order, each
 * with a 1-based sort index and the facility name loaded from the local facility table. The saved
 * LineInfo is handed to the activity's handler as code 1.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ToSaveGuideLineRunnable extends BaseRunable {
	private String userId;
	private String tokenKey;
	private String lineId;
	private String scenicId;
	private String lineName;
	private String facilityLs;
	private BaseDao dao;

	public ToSaveGuideLineRunnable(BaseActivity activity, String userId,
			String tokenKey, String lineid, String scenicId, String linename,
			String facilityLs) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.scenicId = scenicId;
		this.lineId = lineid;
		this.lineName = linename;
		this.facilityLs = facilityLs;
		this.dao = new BaseDaoImpl(this.activity);

	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();

		// Dispatched through the generic API service; the six params values follow in the order
		// user, token, line id, scenic id, name, facility list.
		parame.add(new BasicNameValuePair("method", "SaveGuideLine"));
		parame.add(new BasicNameValuePair("params", userId));
		parame.add(new BasicNameValuePair("params", tokenKey));
		parame.add(new BasicNameValuePair("params", lineId));
		parame.add(new BasicNameValuePair("params", scenicId));
		parame.add(new BasicNameValuePair("params", lineName));
		parame.add(new BasicNameValuePair("params", facilityLs));

		String feedbackString = HttpClientHelper.postResponse("http://mobile.example/OctWisdom"
				+ "/api/apiService.action", parame);

		JSONObject Obj = new JSONObject(feedbackString);
		// This local id, read from the server reply, shadows the lineId field and is used for
		// every local write below, so the local rows carry the id the server returned.
		String lineId = Obj.getString("result");

		// 保存onLineDetaill
		String[] facilityIds = facilityLs.split(",");
		// 将原来的导线设施都清除
		dao.delete(LineDetailInfo.class, lineId);
		for (int i = 0; i < facilityIds.length; i++) {
			LineDetailInfo ldvo = new LineDetailInfo();
			ldvo.setFacilityId(facilityIds[i]);
			ldvo.setLineId(lineId);
			ldvo.setDtlId(null);
			ldvo.setSortIndex(String.valueOf(i + 1));
			//设置设施名。
			FacilityInfo facilityInfo = (FacilityInfo) dao.load(
					FacilityInfo.class, facilityIds[i]);
			ldvo.setFacilityName(facilityInfo.getFacilityName());
			dao.saveOrUpdate(ldvo);
		}

		// 保存OnLine
		LineInfo lvoInfo = new LineInfo();
		lvoInfo.setLineId(lineId);
		lvoInfo.setLineName(lineName);
		lvoInfo.setUserId(userId);
		// The saved line is marked as not recommended, and its last-modify time is the device
		// clock in milliseconds.
		lvoInfo.setRecommend("0");
		lvoInfo.setScenicId(scenicId);
		long time = System.currentTimeMillis();
		lvoInfo.setLastModifyTime(String.valueOf(time));
		dao.saveOrUpdate(lvoInfo);

		// The message comes from the handler's own pool, and obj carries the saved LineInfo to the
		// UI.
		Message msg = activity.handler.obtainMessage();
		msg.obj = lvoInfo;
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
