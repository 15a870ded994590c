/*
 * Tells the server the user is leaving a chat room, posting the user id, token and room id, and
 * sends the outcome to the activity's handler.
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

public class ExitChatRoomRunnable extends BaseRunable{
	private String userId;
	private String tokenKey;
	private String roomID;

	public ExitChatRoomRunnable(BaseActivity activity,String userId,String tokenKey,String roomId) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.roomID=roomId;
		
	}

	@Override
	protected void perform() throws Exception {
		String baseUrl="/api/chatroom/exitChatRoomAction.action";
		String url="http://api.backend.example/app"+baseUrl;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("tokenKey",tokenKey));
		params.add(new BasicNameValuePair("params",roomID));
		String resultStr=HttpClientHelper.postResponse(url, params);
		JSONObject json=new JSONObject(resultStr);
		String result=json.getString("result");
		Message msg=new Message();
		// A result of "1" gives what 2 and "-1" gives what 3; any other value still sends a
		// message, with what left at 0.
		if(result.equals("1")){
			msg.what=2;
		}
		if(result.equals("-1")){
			msg.what=3;
		}
		activity.handler.sendMessage(msg);
	}

	}
