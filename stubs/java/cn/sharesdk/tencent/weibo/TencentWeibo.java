// Stand-in for ShareSDK (a sharing service): the TencentWeibo platform's name and share parameters.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's TencentWeibo, does not extend Platform.
 */
public class TencentWeibo {

	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
