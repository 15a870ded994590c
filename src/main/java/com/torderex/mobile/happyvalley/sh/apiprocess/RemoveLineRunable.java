/*
 * Asks the server to delete one of the user's route lines by posting the method name and three
 * positional "params" values. On success it removes the line's local records and sends 2;
 * otherwise it sends 3.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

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

/**
 * 删除自己的线路：服务器删除成功后清除本地的线路及其项目，发送 2。
 */
public class RemoveLineRunable extends BaseRunable {
	private String userId;
	private String tokenKey;
	private String lineId;
	private BaseDao dao;

	public RemoveLineRunable(BaseActivity activity, String userId,
			String tokenKey, String lineId) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.lineId = lineId;
		// The DAO is built from the activity when the runnable is constructed, not when perform
		// runs.
		this.dao = new BaseDaoImpl(this.activity);
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("method", "RemoveGuideLine"));
		parame.add(new BasicNameValuePair("params", userId));
		// Three entries share the key "params", so their order (user id, token, line id) decides
		// which value is which.
		parame.add(new BasicNameValuePair("params", tokenKey));
		parame.add(new BasicNameValuePair("params", lineId));

		String feedbackString = HttpClientHelper.postResponse("http://mobile.example/OctWisdom"
				+ "/api/apiService.action", parame);
		JSONObject Obj = new JSONObject(feedbackString);
		Message msg = new Message();
		// Only the string "1" counts as success; any other value sends 3, and a missing field
		// throws JSONException before any message.
		if ("1".equals(Obj.getString("result"))) {
			// Both local deletes use lineId and run only after the server confirms, so a failed
			// request leaves local data untouched.
			dao.delete(LineDetailInfo.class, lineId);
			dao.delete(LineInfo.class, lineId);
			msg.what = 2;
		} else {
			msg.what = 3;
		}
		activity.handler.sendMessage(msg);
	}
}
