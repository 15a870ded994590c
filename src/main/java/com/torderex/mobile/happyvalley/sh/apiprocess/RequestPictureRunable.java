/*
 * Downloads a bitmap from a URL. If one came back, it wraps it with the caller's position in a
 * FacilityAttVO and sends it as message 15, so the handler can place it.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess;

import android.graphics.Bitmap;
import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.vo.FacilityAttVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

/**
 * 请求图片，下载完成后以消息15返回图片及其位置
 */
public class RequestPictureRunable extends BaseRunable {
	private String url;
	/**
	 * Passed through unchanged, so the handler can match the picture to the slot that asked for
	 * it.
	 */
	private Integer position;

	public RequestPictureRunable(BaseActivity activity, String url, Integer position) {
		super(activity);
		this.url = url;
		this.position = position;
	}

	@Override
	protected void perform() throws Exception {
		Bitmap bitmap = HttpClientHelper.getHttpBitMap(url);
		// A null bitmap sends nothing, so a failed download produces no message at all.
		if (bitmap != null) {
			FacilityAttVO attVO = new FacilityAttVO();
			attVO.setBitmap(bitmap);
			attVO.setPosition(position);
			Message msg = new Message();
			msg.what = 15;
			msg.obj = attVO;
			activity.handler.sendMessage(msg);
		}
	}
}
