/*
 * Entity for one attachment record in "AttInfoTB", keyed by attId. It links the file at absPath to
 * its owner, which is identified by the pair objectType and objectId. Besides BaseEntity
 * persistence it implements Serializable. Every field is a String, including the last-modified
 * time, so no date parsing happens here.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.io.Serializable;

public class AttInfo extends BaseEntity implements Serializable {
    public String attId;// 附件ID
    public String objectType;// 对象类型
    public String objectId;// 对象ID
    public String absPath;// 附件绝对路径
    public String attachmentType;// 附件类型
    public String attlastModifyTime;// 最后修改时间

    /**
     * init names the table and the key field for BaseEntity; the key string must match the field
     * attId exactly.
     */
    @Override
    protected void init() {
        databaseName = "AttInfoTB";
        primaryKey = "attId";
    }

    public String getAttId() {
        return attId;
    }

    public void setAttId(String attId) {
        this.attId = attId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttlastModifyTime() {
        return attlastModifyTime;
    }

    public void setAttlastModifyTime(String attlastModifyTime) {
        this.attlastModifyTime = attlastModifyTime;
    }

}
