/*
 * Updates the remark on a friend. perform() posts the note-name id, star value and note text along
 * with the user's credentials to the friend-update endpoint. It then sends the handler code 2 when
 * the server's result is anything but the text "null", and 3 otherwise.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 修改好友备注
 */
public class ToFriendRemarkRunnable extends BaseRunable {
	private String useridString;
	private String tokenKeyString;
	private String notenameidString;
	private String starString;
	private String noteTeString;
	private GoodFriendInfo goodFriendInfo;

	public ToFriendRemarkRunnable(BaseActivity activity, String UserId,
			String tokenKey, String notenameId, String star, String noteText,
			GoodFriendInfo goodFriendInfo) {
		super(activity);
		useridString = UserId;
		tokenKeyString = tokenKey;
		notenameidString = notenameId;
		starString = star;
		noteTeString = noteText;
		this.goodFriendInfo = goodFriendInfo;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();

		// The method value travels along with the dedicated update URL; userId and tokenKey are
		// sent as named fields, not positionally.
		parame.add(new BasicNameValuePair("method", "saveUserToFrendAction"));
		parame.add(new BasicNameValuePair("userId", useridString));
		parame.add(new BasicNameValuePair("tokenKey", tokenKeyString));
		// The three params values are positional, in the order note-name id, star, note text.
		parame.add(new BasicNameValuePair("params", notenameidString));
		parame.add(new BasicNameValuePair("params", starString));
		parame.add(new BasicNameValuePair("params", noteTeString));

		String feedbackString = HttpClientHelper.postResponse(
				"http://mobile.example/OctWisdom/api/friends/updateFriendLsAction.action", parame);
		JSONObject jsonObject = new JSONObject(feedbackString);
		String temp = jsonObject.getString("result");
		Log.i("1", "22");
		// Logs the whole raw reply so the server response can be checked.
		Log.i("ToFriendRemarkRunnable", feedbackString);
		Message msg = new Message();
		// Success, code 2, needs a result other than the literal "null"; an empty result still
		// counts as success.
		if (feedbackString != null && !"null".equals(temp)) {
			msg.what = 2;
		} else {
			msg.what = 3;
		}
		activity.handler.sendMessage(msg);

	}
}
