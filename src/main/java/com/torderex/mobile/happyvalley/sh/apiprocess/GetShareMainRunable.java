/*
 * Loads pages of the share feed from the server, or from the ShareInfo cache when the request
 * times out, and turns each entry into a DuitangInfo for display. It is not a Runnable: callers
 * invoke getData directly and receive the list, while status codes are also posted to the
 * activity's handler. getData builds one of three request forms and stores every fetched entry
 * through BaseDao. On a null response it falls back to getInfo, which pages the cache through
 * getShare. Paging state lives in static fields of ShareMainActivity (tagflag, flagfirst, count,
 * count1), which this class and that activity both read and change.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.activity.ShareMainActivity;
import com.torderex.mobile.happyvalley.sh.dao.ShareInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.RequestTimeoutException;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.share.model.DuitangInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShareMainRunable {
	private List<ShareInfo> Ls;
	private List<ShareInfo> fistLs;
	/**
	 * Page size for cache reads in getShare; each page asks for at most 30 rows.
	 */
	private int size = 30;
	private BaseDao dao;
	private BaseActivity activity;

	public GetShareMainRunable(BaseActivity activity) {
		dao = new BaseDaoImpl(activity);
		this.activity = activity;
	}

	public List<DuitangInfo> getData(String currentTime, String lastTime,
			String beforeLastTime) throws JSONException {
		String baseUrl = "http://mobile.service.example/OctWisdom/api/remote/shareplatform/querySharePlatformListAction.action?";
		// The text "null" is treated like a real null for each timestamp, so a value passed as
		// that string selects the same request form as a missing one.
		if (currentTime != null && currentTime.equals("null")) {
			currentTime = null;
		}
		if (lastTime != null && lastTime.equals("null")) {
			lastTime = null;
		}
		if (beforeLastTime != null && beforeLastTime.equals("null")) {
			beforeLastTime = null;
		}
		List<DuitangInfo> duitangs = null;
		String url1 = null;
		String url2 = null;
		String url3 = null;
		String url = null;
		String type = null;
		Message message = new Message();

		// At most one of these three blocks matches, since their null patterns exclude one
		// another. Only currentTime gives form 1, currentTime with lastTime gives form 2, and only
		// beforeLastTime gives form 3. Any other mix leaves url and type null.
		if (currentTime != null && lastTime == null && beforeLastTime == null) {
			url1 = baseUrl + "&currentTime=" + currentTime;
			if (url1 != null) {
				url = url1;
			}
		}
		if (currentTime != null && lastTime != null && beforeLastTime == null) {
			url2 = baseUrl + "&currentTime=" + currentTime + "&lastTime="
					+ lastTime;
			if (url2 != null) {
				url = url2;
			}
		}
		if (currentTime == null && lastTime == null && beforeLastTime != null) {
			url3 = baseUrl + "&beforeLastTime=" + beforeLastTime;
			if (url3 != null) {
				url = url3;
			}
		}
		// type records which form was built; it is stored on every fetched ShareInfo and sent as
		// msg.obj, so the handler can tell the forms apart.
		if (url1 != null) {
			type = "1";
		}
		if (url2 != null) {

			type = "2";
		}
		if (url3 != null) {

			type = "3";
		}

		String resultStr = null;
		// Only RequestTimeoutException is caught; it leaves resultStr null, so the cached path
		// below is used instead.
		try {
			resultStr = HttpClientHelper.getResponse(url);
		} catch (RequestTimeoutException e) {
			e.printStackTrace();
		}

		if (resultStr == null) {

			duitangs = getInfo(type);

		} else {
			JSONObject result = new JSONObject(resultStr);
			int resultCode = result.getInt("resultCode");

			// resultCode -1 posts handler code -14 and returns null without touching the cache.
			if (resultCode == -1) {
				// 通过handler发送msg
				activity.handler
						.sendEmptyMessage(-14);
				duitangs = null;
			} else {
				JSONArray jsonArray = result.getJSONArray("result");
				boolean tagurl1 = true;
				// Empty page: form 2 prepares code 4 and form 3 code 5, and both then fall through
				// with an empty list, sending that code and returning the empty list. Form 1
				// instead retries as form 3, moving currentTime into beforeLastTime, so
				// currentTime 100 becomes a beforeLastTime=100 request.
				if (jsonArray.length() == 0) {
					if (url2 != null) {
						message.what = 4;
					}
					if (url3 != null) {
						message.what = 5;
					}
					if (url1 != null) {
						beforeLastTime = currentTime;
						currentTime = null;
						lastTime = null;
						tagurl1 = false;
						return getData(currentTime, lastTime, beforeLastTime);
					}

				}
				if (tagurl1) {
					boolean searchtag = true;
					duitangs = new ArrayList<DuitangInfo>();
					// tagflag makes the first non-empty fetch clear all cached ShareInfo rows
					// before saving the new ones; it is then reset, so later pages add to the
					// cache.
					if (ShareMainActivity.tagflag) {
						ShareMainActivity.tagflag = false;
						dao.deleteAll(ShareInfo.class);
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						String searchTime = null;
						JSONObject temp = (JSONObject) jsonArray.get(i);
						ShareInfo shareInfo = new ShareInfo();
						searchTime = temp.getString("searchTime");
						shareInfo.setShareId(temp.getString("shareId"));
						shareInfo.setUserId(temp.getString("userId"));
						shareInfo.setUserName(temp.getString("userName"));
						shareInfo.setContent(temp.getString("content"));
						shareInfo.setType(type);
						shareInfo.setShareFilePath(temp
								.getString("shareFilePath"));
						shareInfo.setCreateTime(temp.getString("createTime"));
						shareInfo.setLocationName(temp
								.getString("locationName"));
						shareInfo.setShareType(temp.getString("shareType"));
						shareInfo.setUserHead(temp.getString("userHead"));
						// lastTime carries the server's searchTime: form 1 stamps it only on the
						// first entry, form 2 on every entry, and form 3 on none.
						if (searchtag) {
							if (searchTime != null) {
								if (url1 != null || url2 != null) {
									shareInfo.setLastTime(searchTime);
									if (url1 != null) {
										searchtag = false;
									}
								}
							}
						}
						DuitangInfo newsInfo1 = new DuitangInfo();
						newsInfo1.setAlbid("");
						String imag = temp.getString("shareFilePath");
						// Image and avatar URLs are the server file root plus the relative paths
						// from the entry, and the display height is fixed at 256.
						newsInfo1.setIsrc("http://mobile.service.example/OctWisdom/fileattach/"
								+ imag);
						newsInfo1.setMsg(temp.getString("content"));
						newsInfo1.setHeight(256);
						newsInfo1.setHead("http://mobile.service.example/OctWisdom/fileattach/"
								+ temp.getString("userHead"));
						newsInfo1.setPlace(temp.getString("locationName"));
						duitangs.add(newsInfo1);
						dao.saveOrUpdate(shareInfo);
						// This is set inside the loop, so what becomes 0 with the type only when
						// at least one entry was read; otherwise the earlier 4 or 5 stays.
						message.what = 0;
						message.obj = type;
					}
					activity.handler.sendMessage(message);
					return duitangs;
				} else {
					duitangs = null;
				}
			}

		}

		return duitangs;

	}

	/**
	 * Serves a cached page for the given type. Form 2 has no cached fallback: it posts code 4 and
	 * returns null. For other forms, the first call counts all cached rows into
	 * ShareMainActivity.count, then getShare returns the next page. A non-empty page posts what 0
	 * with the id. An empty page posts 5 for id 3, or the default what of 0 with no obj for other
	 * ids, and returns null.
	 */
	public List<DuitangInfo> getInfo(String id) {
		List<DuitangInfo> duitangs = null;
		Message msg = new Message();
		if (id.equals("2")) {
			msg.what = 4;
			activity.handler.sendMessage(msg);
			duitangs = null;
		} else {
			duitangs = new ArrayList<DuitangInfo>();
			if (ShareMainActivity.flagfirst) {
				ShareMainActivity.count = dao.countEntityByWhere(
						ShareInfo.class, null, null);
				ShareMainActivity.flagfirst = false;

			}
			fistLs = getShare();
			if (fistLs != null && fistLs.size() > 0) {
				for (int i = 0; i < fistLs.size(); i++) {
					ShareInfo shareInfo = fistLs.get(i);
					DuitangInfo newsInfo1 = new DuitangInfo();
					newsInfo1.setAlbid("");

					newsInfo1.setIsrc("http://mobile.service.example/OctWisdom/fileattach/"
							+ shareInfo.getShareFilePath());
					newsInfo1.setMsg(shareInfo.getContent());
					newsInfo1.setHeight(256);
					newsInfo1.setHead("http://mobile.service.example/OctWisdom/fileattach/"
							+ shareInfo.getUserHead());
					newsInfo1.setPlace(shareInfo.getLocationName());
					duitangs.add(newsInfo1);
				}
				msg.what = 0;
				msg.obj = id;
				activity.handler.sendMessage(msg);
			} else {
				if (id.equals("3")) {
					msg.what = 5;
				}
				activity.handler.sendMessage(msg);
				duitangs = null;
			}
		}
		return duitangs;
	}

	/**
	 * Walks the cache newest first, with count1 as the offset into count rows and an "offset,size"
	 * limit string. For example, with count 45, count1 0 gives limit 0,30 and moves count1 to 30.
	 * The next call asks for 30,30, which covers the remaining 15 rows, and sets count1 to 45.
	 * After that the method returns null.
	 */
	public List<ShareInfo> getShare() {
		StringBuffer limit = new StringBuffer();
		if (ShareMainActivity.count1 == ShareMainActivity.count) {
			Ls = null;
		} else if (ShareMainActivity.count1 + size < ShareMainActivity.count) {
			Ls = dao.queryEnittyByWhere(ShareInfo.class, null, null,
					"createTime Desc",
					limit.append(ShareMainActivity.count1).append(",")
							.append(size).toString());
			ShareMainActivity.count1 = ShareMainActivity.count1 + size;
		} else if (ShareMainActivity.count1 + size >= ShareMainActivity.count) {
			Ls = dao.queryEnittyByWhere(ShareInfo.class, null, null,
					"createTime Desc",
					limit.append(ShareMainActivity.count1).append(",")
							.append(size).toString());
			ShareMainActivity.count1 = ShareMainActivity.count;
		}
		return Ls;
	}

}
