package com.zalnobex.tellingtime;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Each sound gets its own new MediaPlayer. A player stays in Players until it completes and is
 * released.
 */
public class SFXManager implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * This holds only the most recently created player, so setVolume changes a live volume on that
	 * player alone, and only while Players still holds it, since a player is released as it leaves.
	 */
	MediaPlayer mp;
	/**
	 * The value -1 means no volume has been set, and players keep their default.
	 */
	float volume = -1;
	private ArrayList<MediaPlayer> Players = new ArrayList<MediaPlayer>();
	private Context context;

	OnPlayingCompleteListener playingCompleteListener;

	public interface OnPlayingCompleteListener {
		public void onPlayingComplete(MediaPlayer mp);
	}

	public SFXManager(Context context) {
		this.context = context;
	}

	public Boolean PlaySound(int id, boolean loop) {
		mp = MediaPlayer.create(context, id);
		return playSound(mp, loop);
	}

	public Boolean PlaySound(String path, boolean loop) {
		mp = MediaPlayer.create(context, Uri.parse(path));
		return playSound(mp, loop);
	}

	private Boolean playSound(MediaPlayer mp, boolean loop) {
		// MediaPlayer.create returns null when the sound cannot be loaded. In that case nothing is
		// tracked and the result is false.
		if (mp == null)
			return false;
		
		Players.add(mp);
		
		mp.setLooping(loop);
		
		// A looping player never completes. It stays in Players until StopAll.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Players.remove(mp);
				mp.stop();
				mp.release();
				
				if (playingCompleteListener != null)
					playingCompleteListener.onPlayingComplete(mp);
			}
		});
		
		
		// A freshly created player is not yet playing, so this branch is the normal path.
		if (!mp.isPlaying()) {

			if (volume != -1)
				mp.setVolume(volume, volume);

			mp.start();
			return true;
		}
		
		return false;

	}
	
	public void setVolume(float volume) {
		this.volume = volume;
		if (volume != -1 && Players.contains(mp) && mp.isPlaying())
			mp.setVolume(volume, volume);
	}

	public void SetCompleteListener(OnPlayingCompleteListener listener) {
		playingCompleteListener = listener;
	}

	/**
	 * Players that are playing are stopped, and every player, paused ones too, is released. The
	 * list is then emptied completely.
	 */
	public void StopAll() {

		for (MediaPlayer player : Players) {
			if (player.isPlaying())
				player.stop();
			player.release();
		}

		Players.clear();
	}

	public void ResumeAll() {
		for (MediaPlayer player : Players)
			if (!player.isPlaying())
				player.start();
	}

	public void pauseAll() {
		for (MediaPlayer player : Players)
			if (player.isPlaying())
				player.pause();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN: // up
			ResumeAll();
			break;
		case AudioManager.AUDIOFOCUS_LOSS: // down
			StopAll();
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // down for a while
			pauseAll();
			break;
		// Ducking is handled the same way as a transient loss: sounds pause rather than play
		// quieter.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // down for a while but can still play softly.
			pauseAll();
			break;
		}
	}
}
