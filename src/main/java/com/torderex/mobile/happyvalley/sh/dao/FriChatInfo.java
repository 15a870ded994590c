/*
 * Entity for the FriChatInfoTB table, whose two text columns frichatId and ischeck match its two
 * fields; init makes frichatId the key, though the table does not declare it unique.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

public class FriChatInfo  extends BaseEntity {
    public String frichatId;
    public String ischeck;

    public String getFrichatId() {
        return frichatId;
    }

    public void setFrichatId(String frichatId) {
        this.frichatId = frichatId;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    @Override
    protected void init() {
        this.databaseName = "FriChatInfoTB";
        this.primaryKey = "frichatId";
    }
}
