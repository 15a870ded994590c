package com.torderex.mobile.happyvalley.sh.share.model;

/**
 * One tile of the friend-circle picture wall: picture, text, height, author head and place.
 */
public class DuitangInfo {

	private String albid;
	private String isrc;
	private String msg;
	private int height;
	private String head;
	private String place;

	public void setAlbid(String albid) {
		this.albid = albid;
	}

	public String getIsrc() {
		return isrc;
	}

	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}
}
