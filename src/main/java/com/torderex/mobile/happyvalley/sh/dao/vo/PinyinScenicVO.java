/*
 * Pairs a pinyin key with its ScenicInfo list; the setter keeps the caller's list reference
 * itself, so later changes to that list show through the getter.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;

import java.util.List;

public class PinyinScenicVO {
	
	private String pinyin;
	
	private List<ScenicInfo> scenicLs;

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public List<ScenicInfo> getScenicLs() {
		return scenicLs;
	}

	public void setScenicLs(List<ScenicInfo> scenicLs) {
		this.scenicLs = scenicLs;
	}
	
	
}
