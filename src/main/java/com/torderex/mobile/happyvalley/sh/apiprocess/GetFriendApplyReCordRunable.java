/*
 * Fetches the signed-in user's friend-request records, replaces the unread ones in the local
 * database with them and reports the count to the screen. A resultCode of -1 is posted as empty
 * message -14. Otherwise unread rows are deleted first, then each returned record is saved as a
 * FriendApplyRecord and message 11 carries the count. When news is set, nothing is saved and
 * message 12 carries the count instead. The static tag is written on the message 12 paths for
 * other code to read.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendApplyReCordRunable extends BaseRunable {
	private BaseDao dao;
	/**
	 * Shared by every instance; set true when records are only counted, and false when a plain
	 * fetch finds no result.
	 */
	public static boolean tag = true;
	/**
	 * Only compared with null: any non-null value switches the run to count-only mode.
	 */
	private String news;

	public GetFriendApplyReCordRunable(BaseActivity activity,String news) {
		super(activity);
		this.news=news;
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser = activity.getBaseActivityApplicationContext().getCurrentUser();

		String url = "http://mobile.parkapp.example/ParkWisdom/api/"
				+ "user/queryApplyReCordAction.action?userId="
				+ currentUser.getUserId() + "&tokenKey="
				+ currentUser.getTokenKey();
		Message msg = new Message();
		String resultStr = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(resultStr);
		if (jsonResult.getInt("resultCode") == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {

			//删除requestIsRead 为0的数据信息
			dao.deleteWhere(FriendApplyRecord.class,
					"requestIsRead=?", new String[] {
							"0"});
			// The delete above has already run, so when news is set the unread rows are removed
			// without being replaced.
			if (!jsonResult.isNull("result")) {
				JSONArray jsonArray = jsonResult.getJSONArray("result");
				if (jsonArray.length() >= 1) {

					int jsonLength = jsonArray.length();
					// 将消息保存至本地数据库
					for (int i = 0; i < jsonLength; i++) {
						// Checked inside the loop, so it fires on the first pass and returns
						// before any record is parsed; an empty array skips the loop and falls
						// through to message 11 with 0.
						if (news!=null) {
							msg.what = 12;
							msg.obj = jsonLength;
							tag =true;
							activity.handler.sendMessage(msg);
							return;
						}
						JSONObject obj = jsonArray.getJSONObject(i);
						FriendApplyRecord info = new FriendApplyRecord();
						info.setContent(obj.getString("requestContent"));
						info.setCreateTime(obj.getString("createTime"));
						info.setOriginId(obj.getString("originId"));
						info.setOriginName(obj.getString("originName"));
						info.setRequestFilePath(obj
								.getString("requestFilePath"));
						info.setRequestId(obj.getString("requestId"));
						info.setRequestIsRead(obj.getString("requestIsRead"));
						info.setRequestNickName(obj
								.getString("requestNickName"));
						info.setRequestUserId(obj.getString("requestUserid"));
						dao.saveOrUpdate(info);
					}
				}
				msg.what = 11;
				msg.obj = jsonResult.getJSONArray("result").length();
				activity.handler.sendMessage(msg);
			} else {
				msg.what = 12;
				msg.obj = 0;
				// With no result at all the count is 0; tag is false only for a plain fetch and
				// true in count-only mode.
				if (news == null) {
					tag = false;
				} else {
					tag = true;
				}
				activity.handler.sendMessage(msg);
			}
		}
	}
}
