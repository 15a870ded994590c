/*
 * Posts a sign-in record to the shared API endpoint and reports back through the activity's
 * handler. The request is a method name followed by six positional params values, and the reply's
 * errorMessage and result pick the message code that is sent.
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

public class ToSigninMessageRunnable1 extends BaseRunable{
	
	private String senderUserId;
	private String sendMessage;
	private String fraction;
	private String facilityId;
	private String tokenKey;
	private String filePath;
	private BaseActivity activity;

	public ToSigninMessageRunnable1(BaseActivity activity,String senderUserId,String sendMessage,String fraction,String facilityId,String tokenKey,String filePath) {
		super(activity);
		this.senderUserId=senderUserId;
		this.sendMessage=sendMessage;
		this.fraction=fraction;
		this.facilityId=facilityId;
		this.tokenKey=tokenKey;
		this.filePath=filePath;
		this.activity=activity;
	}

	@Override
	protected void perform() throws Exception {
		
		// The order of the params entries matters: user, message, fraction, facility, token, then
		// file path.
		List<NameValuePair> parame=new ArrayList<NameValuePair>();	
		parame.add(new BasicNameValuePair("method","saveSignIn"));
		parame.add(new BasicNameValuePair("params",senderUserId));
		parame.add(new BasicNameValuePair("params",sendMessage));
		parame.add(new BasicNameValuePair("params",fraction));
		parame.add(new BasicNameValuePair("params",facilityId));
		parame.add(new BasicNameValuePair("params",tokenKey));	
		// A null path is sent as an empty value, so the request always carries exactly six params
		// entries.
		if(filePath!=null&&""!=filePath){
			parame.add(new BasicNameValuePair("params",filePath));	
		}else{
			parame.add(new BasicNameValuePair("params",""));	
		}
		String url="http://app.service.example/OctWisdom/api/apiService.action";	
		String resultStr=HttpClientHelper.postResponse(url,parame);	
		JSONObject resultObj=new JSONObject(resultStr);
		// getString throws if errorMessage is absent, which ends perform before any message is
		// sent.
		String message = resultObj.getString("errorMessage");
		Message msg = new Message();
		msg.what = 0;
		// Only an exact match on this server text sends what 0; any other text falls through to
		// the result check.
		if("一小时之内只能签到一次".equals(message)){
			activity.handler.sendMessage(msg);
		}else{
			// A missing or JSON-null result sends 3, and any other value sends 4.
			activity.handler.sendEmptyMessage(resultObj.isNull("result") ? 3 : 4);
		}
	}
	
}
