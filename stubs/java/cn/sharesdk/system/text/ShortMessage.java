// Stand-in for ShareSDK (a sharing service): the ShortMessage platform's name and share parameters.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's ShortMessage, does not extend Platform.
 */
public class ShortMessage {

	public static final String NAME = "ShortMessage";

	public static class ShareParams extends Platform.ShareParams {
	}
}
