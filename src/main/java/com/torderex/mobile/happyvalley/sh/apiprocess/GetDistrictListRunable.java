/*
 * Loads districts from the service, either all of them or only those under one district id. It
 * posts them through activity.handler as a list of ListVO id/name pairs.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.vo.ListVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取区域列表
 */
public class GetDistrictListRunable extends BaseRunable {
	
	/**
	 * 区域Id
	 */
	private String districtId;

	public GetDistrictListRunable(BaseActivity activity, String did) {
		super(activity);
		this.districtId = did;
	}
	
	@Override
	protected void perform() throws Exception {
		String requestURL = "http://mobile.parkapp.example/ParkWisdom/api/apiService.action?method=GetDistrictList";
		// Without an id no params value is added at all, so the request asks for the unfiltered
		// list.
		if(districtId != null)
			requestURL = requestURL + "&params=" + districtId;
		String result = HttpClientHelper.getResponse(requestURL);
		JSONObject rs = new JSONObject(result);
		JSONArray jsonArrayLs = rs.getJSONArray("result");
		// 生成返回的数据
		List<ListVO> districtLs = new ArrayList<ListVO>();
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			JSONObject temp = (JSONObject)jsonArrayLs.get(i);
			ListVO districtVO = new ListVO();
			districtVO.setId(temp.getString("districtId"));
			districtVO.setName(temp.getString("districtName"));
			districtLs.add(districtVO);
		}
		Message message = new Message();
		message.obj = districtLs;
		// what stays at the Message default 0 for the unfiltered call and becomes 1 when an id was
		// given, so one handler can tell the two requests apart; the list is posted even when it
		// is empty.
		if(districtId != null)
			message.what = 1;
		activity.handler.sendMessage(message);
	}
}
