/*
 * Loads friend-circle shares for the signed-in user, saves each share and its mentioned users to
 * the local database, and notifies the screen. The three time arguments pick one of three query
 * forms: currentTime alone, currentTime with lastTime, or beforeLastTime alone. A resultCode of -1
 * posts -14; otherwise shares are saved and the last searchTime is stored on the current user.
 * When a currentTime-only query returns nothing, a new instance is queued to ask for shares before
 * that time instead.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.CallUserInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendCircleListRunnable extends BaseRunable {
	/**
	 * url ends up as whichever of url1, url2 or url3 was built; the non-null one also tells
	 * perform() later which query form ran.
	 */
	private String url = null;
	private String url1 = null;
	private String url2 = null;
	private String url3 = null;
	private BaseDao dao;
	private String currentTime;
	private String lastTime;
	private String beforeLastTime;

	public GetFriendCircleListRunnable(BaseActivity activity,
			String currentTime, String lastTime, String beforeLastTime) {
		super(activity);
		dao = new BaseDaoImpl(activity);
		this.currentTime = currentTime;
		this.lastTime = lastTime;
		this.beforeLastTime = beforeLastTime;
	}

	@Override
	protected void perform() throws Exception {

		Message message = new Message();
		UserInfo currentUser = activity.getBaseActivityApplicationContext().getCurrentUser();
		String baseUrl = "http://mobile.parkapp.example/ParkWisdom/api/"
				+ "shares/querySharesListAction.action?userId="
				+ currentUser.getUserId()
				+ "&tokenKey="
				+ currentUser.getTokenKey();
		
		// The single & evaluates every test; at most one of the three blocks can match, and any
		// other null combination leaves url null.
		if (currentTime != null & lastTime == null & beforeLastTime == null) {
			url1 = baseUrl + "&currentTime=" + currentTime;
			if (url1 != null) {
				url = url1;
			}
		}
		if (currentTime != null & lastTime != null & beforeLastTime == null) {
			url2 = baseUrl + "&currentTime=" + currentTime + "&lastTime="
					+ lastTime;
			if (url2 != null) {
				url = url2;
			}
		}

		if (currentTime == null & lastTime == null & beforeLastTime != null) {
			url3 = baseUrl + "&beforeLastTime=" + beforeLastTime;
			if (url3 != null) {
				url = url3;
			}
		}
		
		String resultStr = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(resultStr);
		int resultCode = jsonResult.getInt("resultCode");
		if (resultCode == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			JSONArray jsonArray = jsonResult.getJSONArray("result");
			boolean tagurl1 = true;
			// Empty result: what is 4 for the currentTime-with-lastTime query and 5 for the
			// beforeLastTime query.
			if (jsonArray.length() == 0) {
				if (url2 != null) {

					message.what = 4;
				}
				if (url3 != null) {
					message.what = 5;
				}
				// 没有新数据时，改为查询当前时间之前的数据
				if (url1 != null) {
					// Example: currentTime T with no new shares queues (null, null, T), which
					// builds the beforeLastTime form; this instance then sends nothing because
					// tagurl1 is false, and the queued one reports 0 or 5.
					String currentTime1 = null;
					String lastTime1 = null;
					String beforeLastTime1 = currentTime;
					tagurl1 = false;
					ThreadPoolUtils.execute(new GetFriendCircleListRunnable(
							activity, currentTime1, lastTime1,
							beforeLastTime1));
				}
			}
			// Reached with an empty array only for the url2 or url3 forms, where the loop is
			// skipped and message 4 or 5 is sent.
			if (tagurl1) {
				String searchTime = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					// Set only when at least one share arrives, so a non-empty load always reports
					// 0.
					message.what = 0;
					JSONObject temp = (JSONObject) jsonArray.get(i);
					FriendCircleInfo friendCircle = new FriendCircleInfo();
					// Overwritten on every pass, so after the loop it holds the last entry's
					// searchTime.
					searchTime = temp.getString("searchTime");
					friendCircle.setShareId(temp.getString("shareId"));
					friendCircle.setUserId(temp.getString("userId"));
					friendCircle.setNickName(temp.getString("nickName"));
					friendCircle.setAlreadyGreat(temp.getString("alreadyGreat"));

					friendCircle.setContent(temp.getString("content"));
					
					friendCircle.setCreateTime(temp.getString("createTime"));

					friendCircle.setVisitCount(temp.getString("visitCount"));
					
					friendCircle.setGreatCount(temp.getString("greatCount"));
					friendCircle.setFilePath(temp.getString("filePath"));
					friendCircle.setCurrentUserPath(temp
							.getString("currentUserPath"));

					// callUserLs is stored on the share as raw JSON text and is also parsed below
					// into CallUserInfo rows.
					friendCircle.setCallUserLs(temp.getString("callUserLs"));
					friendCircle.setLocationName(temp.getString("locationName"));
					friendCircle.setLocationX(temp.getString("locationX"));
					friendCircle.setLocationY(temp.getString("locationY"));
					
						// The share is saved before its mentioned users, so a missing key in a
						// callUserLs entry throws after the share row already exists.
						dao.saveOrUpdate(friendCircle);

						JSONArray callUser = temp.getJSONArray("callUserLs");
						for (int j = 0; j < callUser.length(); j++) {
							JSONObject temp1 = callUser.getJSONObject(j);
							CallUserInfo callUserInfo = new CallUserInfo();
							callUserInfo.setCallId(temp1.getString("callId"));
							callUserInfo
									.setShareId(temp1.getString("shareId"));
							callUserInfo.setUserId(temp1.getString("userId"));
							callUserInfo.setNickName(temp1
									.getString("nickName"));
							dao.saveOrUpdate(callUserInfo);
						}
				}
				// Null only when nothing was parsed, so an empty result leaves the user's stored
				// share time untouched.
				if (searchTime != null) {
					currentUser.setShareLastTime(searchTime);
					dao.saveOrUpdate(currentUser);
				}

				// The same Message carries what 0, 4 or 5 depending on the path taken above.
				activity.handler.sendMessage(message);
			}
		}
	}
}
