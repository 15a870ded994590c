/*
 * Holds one reply under a share, keyed by replyId, with the replier, the nickname replied to, the
 * text and the reply time. Every method is a setter; values are read through the public fields.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of FriendReplyTB; every column is a public String field of the same name.
 */
public class FriendReplyInfo extends BaseEntity {

	public String replyId;
	public String replyTypeId;
	public String shareId;
	public String userId;
	public String content;
	public String nickName;
	/**
	 * toUserNickName keeps only a nickname, with no user id, for the person replied to.
	 */
	public String toUserNickName;
	public String replyTime;

	@Override
	protected void init() {
		this.databaseName = "FriendReplyTB";
		this.primaryKey = "replyId";
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setReplyTypeId(String replyTypeId) {
		this.replyTypeId = replyTypeId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setToUserNickName(String toUserNickName) {
		this.toUserNickName = toUserNickName;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}
