/*
 * Posts a reply or a like on a friend-circle share and updates the local copies. perform() sends
 * the current user's credentials with the share id, reply type, content and, when present, the id
 * in oldId. It then saves a FriendReplyInfo built from the returned reply id and the local values.
 * It also bumps either the like count or the visit count on the share, read from its stored
 * FriendCircleInfo row. The handler then gets what 2. The share must already be stored locally,
 * since its first matching row is read.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriendReplyInfo;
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

public class FriendReplyRunnable extends BaseRunable {
	/**
	 * Field initializers run after the super(activity) call, so this uses the activity as the base
	 * constructor left it.
	 */
	private BaseDao dao = new BaseDaoImpl(activity);
	private String shareId;
	private String type;
	private String content;
	private String oldId;
	private String toUserNickName;

	public FriendReplyRunnable(BaseActivity activity, String shareId,
			String type, String content, String oldId, String toUserNickName) {
		super(activity);
		this.shareId = shareId;
		this.type = type;
		this.content = content;
		this.oldId = oldId;
        this.toUserNickName=toUserNickName;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		Message msg = new Message();
		String baseUrl = "/api/shares/saveShareReplyInfoAction.action";
		String url = "http://api.backend.example/app" + baseUrl;
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", currentUser.getUserId()));
		parame.add(new BasicNameValuePair("tokenKey", currentUser.getTokenKey()));
		parame.add(new BasicNameValuePair("params", shareId));
		parame.add(new BasicNameValuePair("params", type));
		parame.add(new BasicNameValuePair("params", content));
		// oldId must not be null; an empty string means the optional fourth params value is left
		// out of the request.
		if(!oldId.isEmpty()){
			parame.add(new BasicNameValuePair("params", oldId));
		}
		String result = HttpClientHelper.postResponse(url, parame);
		FriendReplyInfo friendReply = new FriendReplyInfo();
		JSONObject json = new JSONObject(result);
		String reply = json.getString("result");
		if (reply != null) {
			friendReply.setReplyId(reply);
			friendReply.setReplyTypeId(type);
			friendReply.setShareId(shareId);
			friendReply.setUserId(currentUser.getUserId());
			friendReply.setContent(content);
			friendReply.setNickName(currentUser.getNickName());
			friendReply.setToUserNickName(toUserNickName);
			// The stored reply time is the device clock in epoch milliseconds as a string, not a
			// time from the server.
			friendReply.setReplyTime(String.valueOf(System.currentTimeMillis()));
			dao.saveOrUpdate(friendReply);
			FriendCircleInfo friendCircle = new FriendCircleInfo();
			friendCircle.setShareId(shareId);

			// Takes the first stored share row with this id; get(0) throws if none is stored, and
			// the count strings must parse as integers.
			FriendCircleInfo friend = (FriendCircleInfo) dao.queryEnittyByWhere(
					FriendCircleInfo.class, "shareId=?",
					new String[] { shareId }).get(0);

			// Type "2" is a like: a stored great count of "4" becomes "5" and alreadyGreat is set
			// to "true"; every other type adds one to the visit count instead.
			if (type.equals("2")) {
				friendCircle
						.setGreatCount(String.valueOf(Integer.valueOf(
								friend.getGreatCount()).intValue() + 1));
				friendCircle.setAlreadyGreat("true");
			} else {
				friendCircle
						.setVisitCount(String.valueOf(Integer.valueOf(
								friend.getVisitCount()).intValue() + 1));
			}
			// The object saved here is freshly built and carries only the share id and the one
			// count that changed, plus alreadyGreat for a like.
			dao.saveOrUpdate(friendCircle);
			msg.what = 2;
		} else {
			msg.what = 5;
		}
		activity.handler.sendMessage(msg);
	}
}
