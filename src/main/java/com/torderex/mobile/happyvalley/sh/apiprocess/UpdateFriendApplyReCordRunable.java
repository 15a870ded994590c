/*
 * Marks a friend request as read, first on the server and then in the local store. perform takes
 * its credentials from the current user in the application context and posts the request id. It
 * changes the local FriendApplyRecord only when the server's resultCode is not -1.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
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

public class UpdateFriendApplyReCordRunable extends BaseRunable{
	
	private BaseDao dao;
	private String requestId;

	public UpdateFriendApplyReCordRunable(BaseActivity activity,String requestId) {
		super(activity);
		this.requestId = requestId;
		// The DAO is built from the same activity in the constructor, so it is ready before
		// perform runs.
		this.dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		UserInfo user = activity.getBaseActivityApplicationContext().getCurrentUser();
		String requestUrl = "http://app.service.example/OctWisdom/api/user/updateUserRequestListAction.action";
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", user.userId));
		parame.add(new BasicNameValuePair("tokenKey", user.getTokenKey()));
		parame.add(new BasicNameValuePair("params", requestId));
		String resultStr = HttpClientHelper.postResponse(requestUrl, parame);
		JSONObject resultObject =  new JSONObject(resultStr);
		// getInt throws if resultCode is missing, so neither branch runs.
		int code = resultObject.getInt("resultCode");
		if(code == -1){
			// -1 is the only code treated as failure: the handler gets -14 and the local record
			// stays unchanged.
			activity.handler.sendEmptyMessage(-14);
		}else{
			FriendApplyRecord apply = (FriendApplyRecord)dao.load(FriendApplyRecord.class, requestId);
			// The read flag is stored as the string "1", and saveOrUpdate writes the loaded record
			// back.
			apply.setRequestIsRead("1");
			dao.saveOrUpdate(apply);
		}
	}
	
	

}
