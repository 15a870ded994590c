/*
 * Creates a partner activity on the server from a PartnerInfo snapshot. The constructor copies
 * every field out of PartnerInfo, so later setter calls on that object do not change the request.
 * perform() posts the fields and sends the handler code 5 when the reply's result is present, or 3
 * otherwise. Nothing is stored locally.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ToCreatPartnerRunnable extends BaseRunable {
	private String userid;
	private String tokenKey;
	private String subject;
	private String content;
	private String destination;
	private String beginSite;
	private String beginTime;
	private String notic;
	private String ageMin;
	private String ageMax;
	private String peopleSum;
	private String telphone;
	private String gender;
	private String endTime;
	private String cost;
	private String activityImg;

	/**
	 * The credentials come from partnerInfo itself rather than from the current user, so the
	 * caller must fill in userId and tokenKey before constructing this task.
	 */
	public ToCreatPartnerRunnable(BaseActivity activity, PartnerInfo partnerInfo) {
		super(activity);

		this.userid = partnerInfo.getUserId();
		this.tokenKey = partnerInfo.getTokenKey();
		this.subject = partnerInfo.getSubject();
		this.content = partnerInfo.getContent();
		this.destination = partnerInfo.getDestination();
		this.beginSite = partnerInfo.getBeginSite();
		this.beginTime = partnerInfo.getBeginTime();
		this.notic = partnerInfo.getNotic();
		this.ageMin = partnerInfo.getAgeMin();
		this.ageMax = partnerInfo.getAgeMax();
		this.peopleSum = partnerInfo.getPeopleSum();
		this.telphone = partnerInfo.getTelphone();
		this.gender = partnerInfo.getGender();
		this.endTime = partnerInfo.getEndTime();
		this.cost = partnerInfo.getCost();
		this.activityImg = partnerInfo.getActivityImg();
	}

	@Override
	protected void perform() throws Exception {
		// Fourteen values share the key params and are told apart only by order: subject, content,
		// destination, start place, start time, notice, minimum age, maximum age, head count,
		// phone, gender, end time, cost, image. Reordering these lines changes what the server
		// receives.
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", userid));
		parame.add(new BasicNameValuePair("tokenKey", tokenKey));
		parame.add(new BasicNameValuePair("params", subject));
		parame.add(new BasicNameValuePair("params", content));
		parame.add(new BasicNameValuePair("params", destination));
		parame.add(new BasicNameValuePair("params", beginSite));
		parame.add(new BasicNameValuePair("params", beginTime));
		parame.add(new BasicNameValuePair("params", notic));
		parame.add(new BasicNameValuePair("params", ageMin));
		parame.add(new BasicNameValuePair("params", ageMax));
		parame.add(new BasicNameValuePair("params", peopleSum));
		parame.add(new BasicNameValuePair("params", telphone));
		parame.add(new BasicNameValuePair("params", gender));
		parame.add(new BasicNameValuePair("params", endTime));
		parame.add(new BasicNameValuePair("params", cost));
		parame.add(new BasicNameValuePair("params", activityImg));

		String feedbackString = HttpClientHelper.postResponse("http://mobile.example/OctWisdom/api/activity/saveActivityInfoAction.action",
				parame);
		JSONObject jsonObject = new JSONObject(feedbackString);
		String temp = jsonObject.getString("result");
		// Logs the raw result value at verbose level so the server reply can be checked.
		Log.v("ToCreatPartnerRunnable", temp);
		Message msg = new Message();
		// Only a result equal to the literal text "null" counts as failure; any other value,
		// including an empty string, gives code 5.
		if (!"null".equals(temp) && feedbackString != null) {
			msg.what = 5;
		} else {
			msg.what = 3;
		}
		// activity here is the field inherited from BaseRunable, since this class keeps no
		// activity of its own.
		activity.handler.sendMessage(msg);
	}
}
