/*
 * Sends a user's feedback (sender id, phone, email and message text) to the generic API service
 * under the method name feedbackQuestion. The reply is ignored, and the handler always gets an
 * empty message with code 0 once the post returns. Code 0 therefore only means the request
 * finished without throwing.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ToFeedBackRunnable extends BaseRunable {
	private String senderUserId;
	private String sendmobilePhone;
	private String sendEmailAddress;
	private String sendBackMessage;
	
	public ToFeedBackRunnable(BaseActivity activity,String senderUserId,String sendmobilePhone,
			String sendEmailAddress,String sendBackMessage){
		super(activity);
		this.senderUserId = senderUserId;
		this.sendmobilePhone = sendmobilePhone;
		this.sendEmailAddress = sendEmailAddress;
		this.sendBackMessage = sendBackMessage;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		// The generic endpoint is told which operation to run by this method value; the four
		// params values follow in fixed order.
		parame.add(new BasicNameValuePair("method", "feedbackQuestion"));
		parame.add(new BasicNameValuePair("params", senderUserId));
		parame.add(new BasicNameValuePair("params", sendmobilePhone));
		parame.add(new BasicNameValuePair("params", sendEmailAddress));
		parame.add(new BasicNameValuePair("params", sendBackMessage));
		
		HttpClientHelper.postResponse("http://mobile.example/OctWisdom"
				+ "/api/apiService.action",
				parame);
		// Sent only when postResponse returns normally; an exception from the post skips this
		// message.
		activity.handler.sendEmptyMessage(0);
	}
}
