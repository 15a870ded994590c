// Stand-in for ShareSDK (a sharing service): the WechatMoments platform's name and share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's WechatMoments, does not extend Platform.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
