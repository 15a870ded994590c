/*
 * Posts a text status to the Weibo statuses/update endpoint with the message, app key and access
 * token, adding coordinates only when they are present. The reply is not read. The handler gets
 * -12 once postResponse returns, and an exception from postResponse ends perform with no message.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess.sina.api;

import com.torderex.mobile.happyvalley.sh.apiprocess.share.ShareMessageVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

public class SendSinaMessageRunable extends BaseRunable {

	private ShareMessageVO shareMessageVO;
	public SendSinaMessageRunable(BaseActivity activity,
			ShareMessageVO shareMessageVO) {
		super(activity);
		this.shareMessageVO = shareMessageVO;
	}

	@Override
	protected void perform() throws Exception {
		String url = "https://api.weibo.com/2/statuses/update.json";
		Map<String, String> parame=new HashMap<String, String>();	
		parame.put("status", shareMessageVO.getMessage());
		parame.put("source", "YOUR_WEIBO_APP_KEY");
		parame.put("access_token", shareMessageVO.getToken());
		// lat and long are each optional; a null value is left out of the form rather than sent
		// empty.
		if(shareMessageVO.getLat() != null){
			parame.put("lat", shareMessageVO.getLat());
		}
		if(shareMessageVO.getLon() != null){
			parame.put("long",shareMessageVO.getLon());
		}
		HttpClientHelper.postResponse(url,parame);
		activity.handler.sendEmptyMessage(-12);
	}

}
