/*
 * Downloads one facility's detail record and stores it, together with its attachments, in the
 * local database through BaseDao, then signals the screen with empty message 2. The JSON result
 * object is copied field by field into a FacilityInfo, which is saved first. Each entry of its
 * attachmentLs array is then copied into an AttInfo and saved. Any missing key makes getString
 * throw, so perform() stops before or partway through the saves and message 2 is not sent.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取设施信息并保存到数据库
 */
public class GetFacilityInfoRunable extends BaseRunable {
	
	/**
	 * 设施Id
	 */
	private String facilityId;
	
	/**
	 * 数据库操作实例
	 */
	private BaseDao dao = new BaseDaoImpl(activity);
	
	public GetFacilityInfoRunable(BaseActivity activity, String facilityId) {
		super(activity);
		this.facilityId = facilityId;
	}
	
	@Override
	protected void perform() throws Exception {
		String url = "http://mobile.parkapp.example/ParkWisdom/api/apiService.action?method=GetFacilityInfo&params=" + facilityId;
		String result = HttpClientHelper.getResponse(url);
		// 解析设施信息到数据对象
		FacilityInfo facilityinfo = new FacilityInfo();
		// The facility comes back as a single result object, not as an array.
		JSONObject temp = new JSONObject(result).getJSONObject("result");
		facilityinfo.setFacilityId(temp.getString("facilityId"));
		facilityinfo.setScenicId(temp.getString("scenicId"));
		facilityinfo.setThemeId(temp.getString("themeId"));
		facilityinfo.setFacilityName(temp.getString("facilityName"));
		facilityinfo.setFacIntroduction(temp.getString("introduction"));
		facilityinfo.setFacDescription(temp.getString("description"));
		facilityinfo.setFacilityType(temp.getString("facilityType"));
		facilityinfo.setLongitude(temp.getString("longitude"));
		facilityinfo.setAverageSource(temp.getString("averageSource"));
		facilityinfo.setLatitude(temp.getString("latitude"));
		facilityinfo.setCanAppraise(temp.getString("canAppraise"));
		facilityinfo.setCanSignin(temp.getString("canSignin"));
		facilityinfo.setCanQueue(temp.getString("canQueue"));
		facilityinfo.setMapX(temp.getString("mapX"));
		facilityinfo.setMapY(temp.getString("mapY"));
		facilityinfo.setOpenDate(temp.getString("openDate"));
		facilityinfo.setFaclastModifyTime(temp.getString("lastModifyTime"));
		facilityinfo.setFacstartTime(temp.getString("startTime"));
		facilityinfo.setNotice(temp.getString("notice"));
		facilityinfo.setFacendTime(temp.getString("endTime"));
		facilityinfo.setPlayDate(temp.getString("playDate"));
		facilityinfo.setFacweekendStartTime(temp.getString("weekendStartTime"));
		facilityinfo.setFacweekendEndTime(temp.getString("weekendEndTime"));
		// attachmentLs is also kept on the facility as the JSON text of the array, because
		// getString returns an array value in its serialized form; the parsed entries go to their
		// own rows below.
		facilityinfo.setFacattachmentLs(temp.getString("attachmentLs"));
		facilityinfo.setHeight(temp.getString("height"));
		facilityinfo.setWidth(temp.getString("width"));
		facilityinfo.setQueueDate(temp.getString("queueDate"));
		JSONArray attachementLs = temp.getJSONArray("attachmentLs");
		// The facility row is written before any attachment, so a parse failure in the loop leaves
		// the facility saved without some or all of its attachments.
		dao.saveOrUpdate(facilityinfo);
		// 解析设施附件信息到数据对象
		AttInfo attInfo = new AttInfo();
		// One AttInfo instance is filled and saved for every attachment; each pass overwrites all
		// six fields before saveOrUpdate.
		for (int i = 0; i < attachementLs.length(); i++) {
		JSONObject attachment = attachementLs.getJSONObject(i);
			attInfo.setAttId(attachment.getString("attId"));
			attInfo.setObjectType(attachment.getString("objectType"));
			attInfo.setObjectId(attachment.getString("objectId"));
			attInfo.setAbsPath(attachment.getString("absPath"));
			attInfo.setAttachmentType(attachment.getString("attachmentType"));
			attInfo.setAttlastModifyTime(attachment.getString("lastModifyTime"));
			// 附件数据保存到数据库
			dao.saveOrUpdate(attInfo);
		}
		// Sent only after the facility and all its attachments are saved, so a handler that reads
		// the database on message 2 sees the full record.
		activity.handler.sendEmptyMessage(2);
	}
}
