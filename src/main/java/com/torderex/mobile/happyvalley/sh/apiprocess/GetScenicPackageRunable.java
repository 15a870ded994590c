/*
 * Downloads and caches one scenic area's package on a worker thread, unless facility rows for it
 * are already stored. perform checks the local store first. On a miss it fetches the package JSON
 * and writes one ScenicInfo row, then one row per facility, theme and facility type, through the
 * shared BaseDao. It then registers the scenic name as a push tag, downloads the package file, and
 * posts message 2 to the activity's handler. Both branches post what 2; only the fetch branch
 * attaches the view holder as obj.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.os.Message;

import com.baidu.android.pushservice.PushManager;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.vo.DownloadViewHolder;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityTypeInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.dao.ThemeInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScenicPackageRunable extends BaseRunable {
	private String scenicId;
	private BaseDao dao;
	private ScenicInfo scenicInfo;
	/**
	 * Relative download path taken from the response and later appended to the server root to
	 * build the file URL; it is set only on the fetch branch.
	 */
	private String path;
	/**
	 * List row the download was started from; it goes back to the handler as msg.obj only after a
	 * fresh download, so the handler knows which row to update.
	 */
	private DownloadViewHolder viewHolder;

	public GetScenicPackageRunable(BaseActivity activity, String scenicId,
			DownloadViewHolder viewHolder) {
		super(activity);
		this.scenicId = scenicId;
		dao = new BaseDaoImpl(this.activity);
		this.viewHolder = viewHolder;
	}

	@Override
	protected void perform() throws Exception {
		// Counts stored facilities for this scenic id, and any count above zero counts as already
		// downloaded; the ScenicInfo row alone does not decide this, because only facility rows
		// are checked.
		int isDonloaded = dao.countEntityByWhere(FacilityInfo.class,
				"scenicId=?", new String[] { scenicId });
		if (isDonloaded <= 0) {
			// The scenic id is appended as is, with no encoding, as the single params value of the
			// GetScenicPackage method.
			String url = "http://mobile.service.example/OctWisdom/api/apiService.action?method=GetScenicPackage&params=" + scenicId;
			String result = HttpClientHelper.getResponse(url);
			ScenicInfo scenicinfo = new ScenicInfo();
			// Every value below is read with getString or getJSONArray, which throw JSONException
			// when a key is missing, so a response lacking any one of them ends perform at that
			// point.
			JSONObject o = new JSONObject(result);

			JSONObject temp = o.getJSONObject("result");
			scenicinfo.setBelongCityId(temp.getString("belongCityId"));
			scenicinfo.setBelongCityName(temp.getString("belongCityName"));
			scenicinfo.setDescription(temp.getString("description"));
			scenicinfo.setEndTime(temp.getString("endTime"));
			scenicinfo.setIconPath(temp.getString("iconPath"));
			scenicinfo.setIntroduction(temp.getString("introduction"));
			scenicinfo.setLastModifyTime(temp.getString("lastModifyTime"));
			scenicinfo.setDownloadScenicPath(temp.getString("downloadScenicPath"));
			scenicinfo.setScenicId(temp.getString("scenicId"));
			scenicinfo.setScenicHeadPath(temp.getString("scenicHeadPath"));
			scenicinfo.setScenicName(temp.getString("scenicName"));
			scenicinfo.setStartTime(temp.getString("startTime"));
			scenicinfo.setWeekendEndTime(temp.getString("weekendEndTime"));
			scenicinfo.setWeekendStartTime(temp.getString("weekendStartTime"));
			scenicinfo.setPackagePath(temp.getString("packagePath"));
			scenicinfo.setFacilityLs(temp.getString("facilityLs"));
			scenicinfo.setThemeLs(temp.getString("themeLs"));
			scenicinfo.setCurrentVersion(scenicinfo.getLastVersion());
			// Kept in a field because it is needed again at the end for the package download,
			// after all database writes.
			path = temp.getString("downloadScenicPath");
			// The scenic row is written before its facilities, themes and facility types; each
			// saveOrUpdate call writes one entity.
			dao.saveOrUpdate(scenicinfo);

			// The key read as text above is read again here as an array. Each element becomes one
			// FacilityInfo row. The introduction, description, lastModifyTime and time fields go
			// to the Fac-prefixed setters, and basicPoints is stored through setIsBasic.
			JSONArray facilityLs = temp.getJSONArray("facilityLs");
			for (int i = 0; i < facilityLs.length(); i++) {
				FacilityInfo facilityinfo = new FacilityInfo();
				JSONObject facility = facilityLs.getJSONObject(i);
				facilityinfo.setFacilityId(facility.getString("facilityId"));
				facilityinfo.setScenicId(facility.getString("scenicId"));
				facilityinfo.setThemeId(facility.getString("themeId"));
				facilityinfo
						.setFacilityName(facility.getString("facilityName"));
				facilityinfo
						.setFacIntroduction(facility.getString("introduction"));
				facilityinfo.setFacDescription(facility
						.getString("description"));
				facilityinfo.setFacilityType(facility.getString("facilityType"));
				facilityinfo.setLongitude(facility.getString("longitude"));
				facilityinfo.setLatitude(facility.getString("latitude"));
				facilityinfo.setCanAppraise(facility.getString("canAppraise"));
				facilityinfo.setCanSignin(facility.getString("canSignin"));
				facilityinfo.setCanQueue(facility.getString("canQueue"));
				facilityinfo.setMapX(facility.getString("mapX"));
				facilityinfo.setMapY(facility.getString("mapY"));
				facilityinfo.setOpenDate(facility.getString("openDate"));
				facilityinfo.setPlayDate(facility.getString("playDate"));
				facilityinfo.setFaclastModifyTime(facility
						.getString("lastModifyTime"));

				facilityinfo.setFacstartTime(facility.getString("startTime"));
				facilityinfo.setFacendTime(facility.getString("endTime"));
				facilityinfo.setQueueDate(facility.getString("queueDate"));
				facilityinfo.setFacweekendStartTime(facility
						.getString("weekendStartTime"));
				facilityinfo.setFacweekendEndTime(facility
						.getString("weekendEndTime"));
				facilityinfo.setNotice(facility.getString("notice"));

				facilityinfo.setFacattachmentLs(facility
						.getString("attachmentLs"));
				facilityinfo.setHeight(facility.getString("height"));
				facilityinfo.setWidth(facility.getString("width"));
				facilityinfo.setIsBasic(facility.getString("basicPoints"));
				facilityinfo.setShowLevel(facility.getString("showLevel"));

				dao.saveOrUpdate(facilityinfo);
			}
			// Each theme element becomes one ThemeInfo row; an empty array writes nothing.
			JSONArray themeLs = temp.getJSONArray("themeLs");
			for (int i = 0; i < themeLs.length(); i++) {
				ThemeInfo themeInfo = new ThemeInfo();
				JSONObject theme = themeLs.getJSONObject(i);
				themeInfo.setThemeId(theme.getString("themeId"));
				themeInfo.setScenicId(theme.getString("scenicId"));
				themeInfo.setThemeName(theme.getString("themeName"));
				themeInfo.setThemeIntroduction(theme.getString("introduction"));
				dao.saveOrUpdate(themeInfo);
			}
			// Unlike facilityLs and themeLs, facilityTypeLs is read only as an array; each entry
			// becomes one FacilityTypeInfo row holding its id and name.
			JSONArray facilityTypeLs = temp.getJSONArray("facilityTypeLs");
			for (int i = 0; i < facilityTypeLs.length(); i++) {
				FacilityTypeInfo typeInfo = new FacilityTypeInfo();
				JSONObject facility = facilityTypeLs
						.getJSONObject(i);
				typeInfo.setFacilityTypeId(facility.getString("facilityTypeId"));
				typeInfo.setFacilityTypeName(facility
						.getString("facilityTypeName"));

				dao.saveOrUpdate(typeInfo);
			}
			// 附加tages
			List<String> tags = new ArrayList<String>();
			// The tag list always holds exactly one entry, the scenic name, which is registered
			// with the push service for this device.
			tags.add(scenicinfo.getScenicName());
			PushManager.setTags(activity.getApplicationContext(), tags);
			// The file is saved under the app's scenicPackage/ storage directory. Its URL is the
			// server root followed by the stored path, so a downloadScenicPath of /pkg/a.zip is
			// fetched from the root plus /pkg/a.zip.
			HttpClientHelper.downloadFile(activity, ToolsUtils.getStorageDirectory(activity, "scenicPackage/"), "http://mobile.service.example/OctWisdom" + path);

			// what 2 with the view holder attached marks a finished fresh download.
			Message msg = new Message();
			msg.obj = viewHolder;
			msg.what = 2;
			activity.handler.sendMessage(msg);
		} else {
			// Already cached: the message carries the same what 2, but obj stays null because
			// nothing was downloaded.
			Message msg = new Message();
			msg.what = 2;
			activity.handler.sendMessage(msg);
		}
	}

}
