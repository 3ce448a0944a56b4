/*
 * Plays one music track at a time through a static MediaPlayer shared by every instance. play
 * builds the player from the track, sets its volume from the music-stream level and starts it.
 * onCompletion counts a pass down and calls play again until the count reaches zero. stop and
 * destroy release the shared player.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/** Global music class (uses MediaPlayer) */
public final class SoundManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static MediaPlayer player;
	public static Context context;

	
	private AudioManager mgr;
	private int volume;
	private static int LoopCount;
	private static MG_SOUND_TRACK CurrentTrack;

	public static boolean SoundIsOn = false;

	public SoundManager(Context ccontext) {
		context = ccontext;
		mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Stream level as a rounded percentage of the device maximum: level 7 of 15 gives 46.67,
		// stored as 47.
		this.volume = Math.round(100.0f * streamVolumeCurrent / streamVolumeMax);
		if (volume > 100)
			volume = 100;
	}

	/**
	 * Returns -1 only while a track is already playing; every other path, including sound off, a
	 * zero count or a caught failure, returns 0. A count of -1 sets the player looping; a positive
	 * count is replayed by onCompletion, so 3 gives three passes (3, 2, 1, then 0 stops).
	 */
	public int play(MG_SOUND_TRACK track, int new_loopCount) {
		try {
			MG_LOG.Print("play music");
			if (SoundIsOn) {
				if (new_loopCount != 0) {
					if (player != null) {
						if (player.isPlaying())
							return -1;
						else {
							// A finished or paused player is released here, since onCompletion
							// re-enters play after each pass.
							player.release();
							player = null;
						}
					}

					CurrentTrack = track;
					LoopCount = new_loopCount;

					track.createPlayer();

					player = track.getTrack();

					if (player != null) {
						player.setLooping(new_loopCount == -1);
						player.seekTo(0);

						mgr = (AudioManager) context
								.getSystemService(Context.AUDIO_SERVICE);
						float streamVolumeCurrent = mgr
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						float streamVolumeMax = mgr
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						volume = Math.round(100.0f * streamVolumeCurrent
								/ streamVolumeMax);
						if (volume > 100)
							volume = 100;
						setVolume(volume);
						player.setOnCompletionListener(this);
						player.start();
					}
				}
			}
		} catch (Throwable om) {
			if (player != null) {
				player.release();
				player = null;
			}
			om.printStackTrace();
		}

		return 0;
	}

	/** stops sound from playing */
	public void stop() {
		if (player != null && player.isPlaying())
			player.pause();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** @param vol Set the volume 0-100 */
	public void setVolume(int vol) {
		float v = vol / 100.0f;
		if (v > 1.0f) {
			v = 1.0f;
		}
		if (v < 0.0f) {
			v = 0.0f;
		}
		volume = Math.round(v * 100);
		if (volume > 100)
			volume = 100;
		if (player != null && player.isPlaying())
			player.setVolume(v, v);
	}

	/** @return the volume 0-100 */
	public int getVolume() {
		return volume;
	}

	/** Clean up */
	public void destroy() {
		stop();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LoopCount--;
		if (LoopCount != 0)
			play(CurrentTrack, LoopCount);
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		return true;
	}
}
