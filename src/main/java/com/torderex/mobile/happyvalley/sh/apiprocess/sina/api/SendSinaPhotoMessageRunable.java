/*
 * Posts a status with an optional picture to the Weibo upload endpoint through uploadFile. It uses
 * the same fields as the text-only share, plus pic. Unlike the text share, it ignores the reply
 * and sends nothing to the activity's handler.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess.sina.api;

import com.torderex.mobile.happyvalley.sh.apiprocess.share.ShareMessageVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SendSinaPhotoMessageRunable extends BaseRunable {
	
	private ShareMessageVO shareMessageVO;

	public SendSinaPhotoMessageRunable(BaseActivity activity,ShareMessageVO shareMessageVO) {
		super(activity);
		this.shareMessageVO = shareMessageVO;
	}

	@Override
	protected void perform() throws Exception {
		String url = "https://upload.api.weibo.com/2/statuses/upload.json";
		// The values are Objects so that one map can hold both the strings and the File for pic.
		Map<String, Object> parame=new HashMap<String, Object>();	
		parame.put("status", shareMessageVO.getMessage());
		parame.put("source", "YOUR_WEIBO_APP_KEY");
		parame.put("access_token", shareMessageVO.getToken());
		if(shareMessageVO.getLat() != null){
			parame.put("lat", shareMessageVO.getLat());
		}
		if(shareMessageVO.getLon() != null){
			parame.put("long",shareMessageVO.getLon());
		}
		// With no file path, the pic entry is left out and only the text fields are sent.
		if(shareMessageVO.getFilePath() != null){
			parame.put("pic", new File(shareMessageVO.getFilePath()));
		}
		HttpClientHelper.uploadFile(url,parame);
	}

}
