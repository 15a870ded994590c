/*
 * A plain holder whose two strings are set and read unchanged; nothing checks for null or
 * duplicate ids.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

/**
 * An id and a name, as one entry of a district list.
 */
public class ListVO {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
