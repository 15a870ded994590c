/*
 * Plays one audio file from the server at a time through a static MediaPlayer, driven by the
 * intent's "play" extra. "play" releases any current player and starts the given url. "pause"
 * pauses it, and "playing" resumes it, or restarts from the url when the player was already
 * released. On completion the player is released and a "stop" state is broadcast on "actionn".
 */
package com.torderex.mobile.happyvalley.sh.videoview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

public class SoundService extends Service {
	/**
	 * Static so that later pause and resume intents act on the same player.
	 */
	public static MediaPlayer mediaPlayer = null;
	Intent i = null;
	String url,faid;
	Context context;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 context = getApplicationContext();
		
		url = intent.getStringExtra("url");
		faid = intent.getStringExtra("faid");
		String play = intent.getStringExtra("play");
		
		// Any other play value changes nothing.
		if ("play".equals(play)) {
			// 点播新歌曲播放音乐的情况下要把上一首给关闭
			if(mediaPlayer != null){
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playMusic();
		} else if ("pause".equals(play)) { 
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
		} else if ("playing".equals(play)) {
			// The player is null after completion, so "playing" then starts again from this
			// intent's url.
			if (mediaPlayer != null) {
				mediaPlayer.start();
			} else {
				//已经过了最后时间
				playMusic();
			}
		}
		// 进程被杀后不重启：重启时intent为null，也没有可续播的内容
		return START_NOT_STICKY;
	}

	private void playMusic() {
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// url is appended as a relative path; prepare() blocks until the source is ready or
			// throws.
			mediaPlayer.setDataSource("http://mobile.example/OctWisdom" + "/fileattach/" + url);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnPreparedListener(mOnPreparedListener);
		mediaPlayer.start();
		// 当文件播放完毕之后的回调
		mediaPlayer.setOnCompletionListener(mOnCompletionListener);
	}

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// Clearing the field makes the next "playing" intent build a fresh player.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			Intent i1 = new Intent("actionn");
			i1.putExtra("state", "stop");
			context.sendBroadcast(i1);
		}
	};
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Intent i1 = new Intent("actionn");
			i1.putExtra("state", "playing");
			context.sendBroadcast(i1);
		}
	};


	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			// The player is stopped but not released or cleared.
			mediaPlayer.stop();
		}
		super.onDestroy();
	}
}
