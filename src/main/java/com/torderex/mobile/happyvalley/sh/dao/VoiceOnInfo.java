package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * Maps to VoiceOnInfoTB keyed by voiceId, so the table holds at most one read-flag row per voice.
 */
public class VoiceOnInfo  extends BaseEntity {
	
	
	/**
	 * 语音ID--Server PK
	 */
    public  String voiceId;
    
    /**
	 * 是否已读
	 */
	public  String isOn;
   
    /**
     * Entity的初始化方法
     */
    @Override
    protected void init() {
        //设置对应的表名称
        super.databaseName = "VoiceOnInfoTB";
        //设置主键名称
        super.primaryKey = "voiceId";
    }

	/**
	 * @return the voiceId
	 */
	public String getVoiceId() {
		return voiceId;
	}

	/**
	 * @param voiceId the voiceId to set
	 */
	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}

	/**
	 * @return the isOn
	 */
	public String getIsOn() {
		// isOn is a String flag; its allowed values are not fixed here.
		return isOn;
	}

	/**
	 * @param isOn the isOn to set
	 */
	public void setIsOn(String isOn) {
		this.isOn = isOn;
	}
   
    
    
}
