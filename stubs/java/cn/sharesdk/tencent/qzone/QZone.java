// Stand-in for ShareSDK (a sharing service): the QZone platform's name and share parameters.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's QZone, does not extend Platform.
 */
public class QZone {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
