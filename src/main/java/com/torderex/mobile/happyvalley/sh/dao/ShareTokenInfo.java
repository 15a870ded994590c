/*
 * Entity for ShareTokenInfoTB, pairing a share type with a token code; the two fields match the
 * table's two text columns, and init makes shareType the key.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

public class ShareTokenInfo extends BaseEntity{

    public String shareType;
    public String tokenCode;
    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    @Override
    protected void init() {
        this.databaseName = "ShareTokenInfoTB";
        this.primaryKey = "shareType";
    }
}
