package com.torderex.mobile.happyvalley.sh.executor;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * @description 结果的处理
 */
public class ResultHandler {
   private ParsedResult result;
	
	public ResultHandler(ParsedResult result) {
		this.result = result;
	}
	
	/**
	 * Get the result contents, processed for display.
	 * 
	 * @return formatted result
	 */
	public CharSequence getDisplayContents() {
		// Only carriage returns are removed, so CRLF breaks show as single newlines. This throws
		// if the result is null.
		return result.getDisplayResult().replace("\r", "");
	}
	
	/**
	 * Get the result type.
	 * 
	 * @return {@link ParsedResultType}
	 */
	public final ParsedResultType getType() {
		return result.getType();
	}
	
}
