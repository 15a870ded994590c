/*
 * Posts a chat message from one user to another through the generic API service under the method
 * saveMessage. Sender id, receiver id, token, text and type go as positional params in that order.
 * The reply is discarded and no handler message is sent, so the caller gets no notice of the
 * outcome.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ToMessageRunnable extends BaseRunable {
	private String senderUserId;
	private String receivedUserId;
	private String tokenKey;
	private String message;
	private String messageType;

	public ToMessageRunnable(BaseActivity activity,String senderUserId,String receivedUserId,
			String tokenKey,String message,String messageType){
		super(activity);
		this.senderUserId = senderUserId;
		this.receivedUserId = receivedUserId;
		this.tokenKey = tokenKey;
		this.message = message;
		this.messageType = messageType;
	}
	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		
		// Unlike the other calls, the token goes as a positional params value here, not under its
		// own tokenKey key.
		parame.add(new BasicNameValuePair("method", "saveMessage"));
		parame.add(new BasicNameValuePair("params", senderUserId));
		parame.add(new BasicNameValuePair("params", receivedUserId));
		parame.add(new BasicNameValuePair("params", tokenKey));
		parame.add(new BasicNameValuePair("params", message));
		parame.add(new BasicNameValuePair("params", messageType));
		
		// The reply is dropped; only an exception thrown here makes perform() end abnormally.
		HttpClientHelper.postResponse("http://mobile.example/OctWisdom"
		+ "/api/apiService.action"
				,parame);
		
	}

}
