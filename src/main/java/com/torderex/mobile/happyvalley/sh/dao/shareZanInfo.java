package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * Maps to ShareZanTB with shareId as the primary key, so the table holds at most one row per
 * shareId, whatever userId or zanType it carries.
 */
public class shareZanInfo  extends BaseEntity {
	
	
	/**
	 * 分享ID--Server PK
	 */
    public  String shareId;
    
    /**
	 * 赞类型
	 */
	public  String zanType;
	
	/**
	 * 赞人id 
	 */
	public  String userId;
    
    
    /**
     * Entity的初始化方法
     */
    @Override
    protected void init() {
        //设置对应的表名称
        super.databaseName = "ShareZanTB";
        //设置主键名称
        super.primaryKey = "shareId";
    }

	/**
	 * @return the shareId
	 */
	public String getShareId() {
		return shareId;
	}

	/**
	 * @param shareId the shareId to set
	 */
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	/**
	 * @return the zanType
	 */
	public String getZanType() {
		return zanType;
	}

	/**
	 * @param zanType the zanType to set
	 */
	public void setZanType(String zanType) {
		this.zanType = zanType;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	
   
    
}
