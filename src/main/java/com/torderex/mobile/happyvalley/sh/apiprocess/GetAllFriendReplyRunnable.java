/*
 * Downloads one page of replies for a friend-circle share and stores them locally. perform()
 * builds a GET URL from the current user's id and token and three params values: share id, page
 * number and page size, in that order. It saves each returned reply with saveOrUpdate, so replies
 * already stored are matched rather than duplicated. It then sends what 6 with the share id and
 * the caller's position so the screen can locate the item to refresh.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.FriendReplyInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllFriendReplyRunnable extends BaseRunable {
	private BaseDao dao = new BaseDaoImpl(activity);
	private String shareId;
	private String currentPage;
	private String dataLength;
	private String positionreply;

	public GetAllFriendReplyRunnable(BaseActivity activity,String positionreply,String shareId, String currentPage,
			String dataLength) {
		super(activity);
		this.shareId = shareId;
		this.currentPage = currentPage;
		this.dataLength = dataLength;
		this.positionreply=positionreply;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		String baseUrl = "/api/shares/queryShareReplyListAction.action";
		// The values are appended as they are, so share 9, page 1 and size 20 give
		// params=9&params=1&params=20.
		String url = "http://api.backend.example/app" + baseUrl 
				+ "?userId=" + currentUser.getUserId()
				+ "&tokenKey=" + currentUser.getTokenKey() + "&params="
				+ shareId + "&params=" + currentPage
				+ "&params=" + dataLength;
		String result = HttpClientHelper.getResponse(url);
		JSONObject jsonObj = new JSONObject(result);
		JSONArray jsonArrayLs = jsonObj.getJSONArray("result");	
		Message msg = new Message();		
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			// A fresh FriendReplyInfo is built per element, and every one of the eight keys must
			// be present or getString throws.
			JSONObject temp = (JSONObject) jsonArrayLs.get(i);
			FriendReplyInfo friendReply=new FriendReplyInfo();
			friendReply.setReplyId(temp.getString("replyId"));
			friendReply.setReplyTypeId(temp.getString("replyTypeId"));
			friendReply.setShareId(temp.getString("shareId"));
			friendReply.setUserId(temp.getString("userId"));
			friendReply.setContent(temp.getString("content"));
			friendReply.setNickName(temp.getString("nickName"));
			friendReply.setToUserNickName(temp.getString("toUserNickName"));
			friendReply.setReplyTime(temp.getString("replyTime"));
		    dao.saveOrUpdate(friendReply);
		}
		// The message object is a two-element list, share id first and position second, for
		// example ["9", "3"].
		List<String> str=new ArrayList<String>();
		str.add(shareId);
		str.add(positionreply);
	    msg.what = 6;		
	    msg.obj=str;
		activity.handler.sendMessage(msg);
	}
}
