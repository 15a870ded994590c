/*
 * Posts a friend request carrying the sender's credentials, the target user id, a message and an
 * origin, then reports to the activity's handler. It sends -14 when resultCode is -1; otherwise it
 * sends 2 when errorMessage is JSON null and 1 when errorMessage holds text.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 发送好友请求：2 已发送（再次发送时替换待验证请求的内容），1 失败，obj为错误信息
 */
public class ToAddFriendRunnable extends BaseRunable {
	private String userId;
	private String tokenKey;
	private String friendUserId;
	private String content;
	private String origin;

	public ToAddFriendRunnable(BaseActivity activity, String userId, String tokenKey,
			String friendUserId, String content, String origin) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.friendUserId = friendUserId;
		this.content = content;
		this.origin = origin;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", userId));
		parame.add(new BasicNameValuePair("tokenKey", tokenKey));
		parame.add(new BasicNameValuePair("params", friendUserId));
		parame.add(new BasicNameValuePair("params", content));
		// The three "params" entries must stay in this order: target user id, message text,
		// origin.
		parame.add(new BasicNameValuePair("params", origin));
		String url = "http://mobile.example/wisdom/api/user/saveUserRequestAction.action";
		JSONObject jsonObject = new JSONObject(HttpClientHelper.postResponse(url, parame));
		if (jsonObject.getInt("resultCode") == -1) {
			activity.handler.sendEmptyMessage(-14);
			// The early return ensures only one message reaches the handler.
			return;
		}
		Message msg = new Message();
		// For any resultCode other than -1, only errorMessage decides the outcome: a JSON null
		// errorMessage counts as sent.
		msg.what = jsonObject.isNull("errorMessage") ? 2 : 1;
		// When what is 1, the handler reads obj as the server's error text.
		msg.obj = jsonObject.getString("errorMessage");
		activity.handler.sendMessage(msg);
	}
}
