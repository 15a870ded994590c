// Stand-in for ShareSDK (a sharing service): the QQ platform's name and share parameters.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's QQ, does not extend Platform.
 */
public class QQ {

	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
