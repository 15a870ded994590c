/*
 * Holds one outgoing post's text, optional picture path, token and coordinates, all as strings.
 * Only message and filePath have setters; token, lat and lon can only be read here.
 */
package com.torderex.mobile.happyvalley.sh.apiprocess.share;

/**
 * A message to post to a weibo account: text, optional picture path and position, and the access token.
 */
public class ShareMessageVO {

	private String message;
	private String filePath;
	private String token;
	private String lat;
	private String lon;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getToken() {
		return token;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
