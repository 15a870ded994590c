/*
 * Fetches the advertisement list from the server with a GET and stores each entry locally, then
 * sends what 1 to the activity's handler. Every field is read with getString, so an entry without
 * one of the six keys throws before the message is sent.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.AdvertisementInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAdvertisementRunable extends BaseRunable {
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetAdvertisementRunable(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
		// The params value 2 is part of the fixed request path; no caller input changes it.
		String baseUrl = "/api/remote/advertisement/queryAdvertisementListAction.action?params=2";
        String url="http://api.backend.example/app" + baseUrl;
         
		String result = HttpClientHelper.getResponse(url);
		JSONObject jsonObj = new JSONObject(result);
		JSONArray jsonLs=jsonObj.getJSONArray("result");
		// One AdvertisementInfo instance is refilled for every array element and saved with
		// saveOrUpdate on each pass.
		AdvertisementInfo advInfo=new AdvertisementInfo();
		Message msg=new Message();
        for (int i = 0; i < jsonLs.length(); i++) {
        	JSONObject temp=jsonLs.getJSONObject(i);
        	advInfo.setAdvId(temp.getString("advId"));
        	advInfo.setAdvName(temp.getString("advName"));
            advInfo.setUrlPath(temp.getString("urlPath"));
        	advInfo.setActionType(temp.getString("actionType"));
        	advInfo.setActionObj(temp.getString("actionObj"));
        	advInfo.setAdvFilePath(temp.getString("advFilePath"));
        	dao.saveOrUpdate(advInfo);        	
		}
        // what 1 is sent after the loop even when the result array is empty.
        msg.what=1;
        activity.handler.sendMessage(msg);
		
	}
}
