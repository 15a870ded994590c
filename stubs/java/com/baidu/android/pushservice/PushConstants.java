// Stand-in for the Baidu push SDK's constants: the actions and extras of the broadcasts the push service sends to the app's receiver.
package com.baidu.android.pushservice;

public class PushConstants {

	/** startWork's login type: bind with the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** A pushed message; its text in EXTRA_PUSH_MESSAGE_STRING. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** The answer to a call such as startWork: EXTRA_METHOD, EXTRA_ERROR_CODE, EXTRA_CONTENT (JSON bytes). */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_CONTENT = "content";

	/** EXTRA_METHOD of the answer to startWork. */
	public static final String METHOD_BIND = "method_bind";
	public static final int ERROR_SUCCESS = 0;
}
