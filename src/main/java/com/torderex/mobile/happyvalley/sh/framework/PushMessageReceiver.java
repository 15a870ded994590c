/*
 * Handles two Baidu push broadcasts. A successful bind reply yields the push user id; it is stored
 * on ApplicationContext and passed, with the first stored user's id or null, to
 * SaveDeviceInfoRunable on the thread pool. A pushed message is parsed into an unread PushInfo,
 * saved, and announced with an "action" broadcast. Any exception, such as a missing JSON key, is
 * logged and dropped.
 */
package com.torderex.mobile.happyvalley.sh.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushConstants;
import com.torderex.mobile.happyvalley.sh.apiprocess.SaveDeviceInfoRunable;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * @description 百度推送消息接收：绑定结果与推送消息
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BaseDao dao = new BaseDaoImpl(context);
		try {
			if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
				//startWork的绑定结果：保存百度用户ID，绑定设备
				String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
				// Defaults to success when the extra is absent, so only an explicit error code
				// stops the bind handling.
				int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS);
				byte[] content = intent.getByteArrayExtra(PushConstants.EXTRA_CONTENT);
				if (PushConstants.METHOD_BIND.equals(method) && errorCode == PushConstants.ERROR_SUCCESS && content != null) {
					// The content is UTF-8 JSON; a missing response_params or user_id throws
					// JSONException, which the catch below logs.
					JSONObject params = new JSONObject(new String(content, "UTF-8")).getJSONObject("response_params");
					String baiduUserId = params.getString("user_id");
					ApplicationContext.getInstance().setPushBaiduUserId(baiduUserId);
					List<?> userLs = dao.queryEntityLs(UserInfo.class);
					// Null when no user row is stored yet, and the runnable then receives a null
					// user id.
					String userId = userLs != null && userLs.size() > 0 ? ((UserInfo) userLs.get(0)).getUserId() : null;
					ThreadPoolUtils.execute(new SaveDeviceInfoRunable(baiduUserId, userId));
				}
			} else if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
				//推送消息：存为未读，通知界面刷新
				JSONObject message = new JSONObject(intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING));
				PushInfo pushInfo = new PushInfo();
				pushInfo.pushId = message.getString("pushId");
				pushInfo.pushTitle = message.getString("pushTitle");
				pushInfo.pushContent = message.getString("pushContent");
				// Only pushId, pushTitle and pushContent are required; the optional keys fall back
				// to "2", "noMap" and the current epoch milliseconds.
				pushInfo.scenicId = message.optString("scenicId", "2");
				pushInfo.pushAddMap = message.optString("pushAddMap", "noMap");
				pushInfo.createTime = message.optString("createTime", String.valueOf(System.currentTimeMillis()));
				pushInfo.setIsRead("f");
				dao.saveOrUpdate(pushInfo);
				context.sendBroadcast(new Intent("action"));
			}
		} catch (Exception e) {
			Log.e("PushMessageReceiver", "push not handled", e);
		}
	}
}
