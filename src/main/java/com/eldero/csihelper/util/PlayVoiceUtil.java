/*
 * Plays one audio file at a time with a MediaPlayer that play creates and stop releases.
 */
package com.eldero.csihelper.util;

import android.media.MediaPlayer;

public class PlayVoiceUtil {

	private MediaPlayer player;

	/**
	 * Any earlier player is released first. Returns false if the source cannot be set, prepared or
	 * started.
	 */
	public boolean play(String path) {
		boolean success = true;
		try {
			if (player != null) {
				stop();
			}
			player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
    		player.start();
		} catch (Exception e) {
			success = false;
			stop(); // 放出这次新建的播放器
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Needs a player from a successful play, since player is null before that and after stop.
	 */
	public void setOnCompletListener(MediaPlayer.OnCompletionListener listener){
		player.setOnCompletionListener(listener);
	}


	public boolean isPaly() {
		if (player != null) {
			return player.isPlaying();
		}
		return false;
	}

	public void stop() {
		if (isPaly()) {
			player.stop();
		}
		// 已播放完的也要放出
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
