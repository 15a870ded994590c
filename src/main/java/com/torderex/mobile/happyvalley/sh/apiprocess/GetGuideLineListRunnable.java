/*
 * Downloads the guide lines of one scenic area and stores each line with its stops. perform saves
 * every line, then saves each stop whose facility is already in the local store, taking the name
 * from that stored facility row. Facilities therefore need to be synced before this runs, or their
 * stops are dropped. Lines the server leaves out stay in the store. The static flag is false while
 * parsing runs, and the handler gets message 2 when parsing ends.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGuideLineListRunnable extends BaseRunable {

	private BaseDao dao;
	private String scenicId;
	/**
	 * Shared by every instance and readable from other classes; false marks a parse in progress.
	 */
	public static boolean flag = true;
	private String userId;
	public GetGuideLineListRunnable(BaseActivity activity, String scenicId,String userId) {
		super(activity);
		this.scenicId = scenicId;
		this.userId = userId;
		dao = new BaseDaoImpl(this.activity);
	}

	@Override
	protected void perform() throws Exception {

		String url;

		// With a userId the request sends params twice, scenicId first and then userId; with a
		// null userId only scenicId is sent.
		if(userId != null){
			url = "http://mobile.parkguide.example/ParkService/api/apiService.action?method=GetGuideLineList&params=" + scenicId
					+ "&params=" + userId;
		}else{
			url = "http://mobile.parkguide.example/ParkService/api/apiService.action?method=GetGuideLineList&params=" + scenicId;
		}
		
		String result = HttpClientHelper.getResponse(url);
		JSONObject json = new JSONObject(result);
		JSONArray jsonArrayLs = json.getJSONArray("result");
		Message msg = new Message();
		// perform has no finally block, so an exception in the parse below leaves flag false and
		// no message 2 is sent.
		flag = false;
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			LineInfo lineInfo = new LineInfo();
			JSONObject temp = (JSONObject) jsonArrayLs.get(i);
			lineInfo.setLineId(temp.getString("lineId"));
			lineInfo.setLineName(temp.getString("lineName"));
			lineInfo.setImgFilePath(temp.getString("imgFilePath"));
			lineInfo.setScenicId(temp.getString("scenicId"));
			lineInfo.setLastModifyTime(temp.getString("lastModifyTime"));
			lineInfo.setUserId(temp.getString("userId"));
			lineInfo.setDescription(temp.getString("description"));
			lineInfo.setRecommend(temp.getString("recommend"));

			// The line row is saved before its details, so a failure while reading details still
			// leaves the line stored.
			dao.saveOrUpdate(lineInfo);
			JSONArray dtlLs = temp.getJSONArray("dtlLs");

			for (int j = 0; j < dtlLs.length(); j++) {
				LineDetailInfo lineDeatil = new LineDetailInfo();
				JSONObject temp1 = (JSONObject) dtlLs.get(j);
				lineDeatil.setDtlId(temp1.getString("dtlId"));
				lineDeatil.setLineId(temp1.getString("lineId"));
				lineDeatil.setFacilityId(temp1.getString("facilityId"));
				FacilityInfo facilityInfo = (FacilityInfo) dao.load(FacilityInfo.class, temp1.getString("facilityId"));
				// A stop whose facility is not stored yet is left for a later sync: its name keys the row.
				if (facilityInfo == null) {
					continue;
				}
				lineDeatil.setFacilityName(facilityInfo.getFacilityName());
				lineDeatil.setSortIndex(temp1.getString("sortIndex"));
				dao.saveOrUpdate(lineDeatil);
			}
		}
		msg.what = 2;
		flag = true;
		activity.handler.sendMessage(msg);
	}
}
