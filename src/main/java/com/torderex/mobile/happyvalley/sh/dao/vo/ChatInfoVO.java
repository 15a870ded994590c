/*
 * Adds to ChatInfo a field holding the AnimationDrawable for a message whose voice clip is
 * playing; the getter returns null until the setter has been called.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

import android.graphics.drawable.AnimationDrawable;

import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;

/**
 * @description 聊天值实体扩展类
 */
public class ChatInfoVO extends ChatInfo {
	//语音正在播放的AnimationDrawable
	private AnimationDrawable chatVoicePlayingDrawable;

	public AnimationDrawable getChatVoicePlayingDrawable() {
		return chatVoicePlayingDrawable;
	}

	public void setChatVoicePlayingDrawable(
			AnimationDrawable chatVoicePlayingDrawable) {
		this.chatVoicePlayingDrawable = chatVoicePlayingDrawable;
	}
	
	
	
	
}
