// Stand-in for ShareSDK (a sharing service): the SinaWeibo platform's name and share parameters.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's SinaWeibo, does not extend Platform.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
