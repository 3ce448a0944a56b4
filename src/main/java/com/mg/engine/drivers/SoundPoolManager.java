/*
 * Plays short sound effects from assets through a SoundPool, indexed by position in the name array
 * given to init. init loads each file and starts a Manager thread that lowers each sound's
 * countdown by 100 every 100 ms. play starts a sound only while its countdown is zero, then sets
 * it to that sound's maximum time, so a sound cannot restart before that time passes. destroy
 * releases the pool and ends the thread.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class SoundPoolManager {
	private boolean enabled = true;
	private Context context;
	private static Resources res;
	private SoundPool soundPool;
	private Manager manager;

	private String[] soundNames;


	public static final int SOUNDS_MAX = 16;

	private AudioManager mgr;
	private float volume;

	private HashMap<Integer, Integer> soundPoolMap;
	private volatile int[] time;
	private int[] streamID;
	private int[] maxTime; // max sounds play time msec

	public SoundPoolManager(Context context) {
		this.context = context;
		res = context.getResources();

		mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = streamVolumeCurrent / streamVolumeMax;
	}

	/** @param soundNames
	 *            sound file names
	 * @param maxTime
	 *            max sounds play time (msec) */
	public void init(String[] soundNames, int[] maxTime) {
		// The arrays are sized from the names, and play indexes maxTime by the same position, so
		// maxTime needs at least as many entries.
		time = new int[soundNames.length];
		streamID = new int[soundNames.length];
		this.maxTime = maxTime;
		if (enabled) {
			destroy();
			soundPool = new SoundPool(SOUNDS_MAX, AudioManager.STREAM_MUSIC, 100);
			soundPoolMap = new HashMap<Integer, Integer>();
			if (soundNames != null) {
				for (int i = 0; i < streamID.length; i++) {
					AssetFileDescriptor fd;
					try {
						fd = res.getAssets().openFd(
								MG_RM.delSlash(soundNames[i]));
						// A file that fails to open gets no map entry, so play later skips that
						// index without error.
						soundPoolMap.put(i,
								soundPool.load(fd.getFileDescriptor(),
										fd.getStartOffset(), fd.getLength(), 1));
						fd.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Every countdown starts at 2000, so no sound plays during the first 20 ticks,
					// about two seconds, after init.
					time[i] = 2000;
				}
			}
			manager = new Manager();
			manager.setRunning(true);
			manager.start();
		}
	}

	public void destroy() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (soundPoolMap != null) {
			soundPoolMap.clear();
			soundPoolMap = null;
		}
		if (manager != null) {
			// The thread checks the flag only between sleeps, so it ends up to 100 ms after
			// destroy.
			manager.setRunning(false);
			manager = null;
		}
	}

	/** @param track
	 *            - sound track holding the ID of loaded sound */
	public void play(MG_SOUND_TRACK track, int LoopCount) {
		// LoopCount is passed to SoundPool as LoopCount - 1: 1 plays once, 3 plays three times,
		// and 0 becomes -1, which loops forever. Volume is read fresh from the music stream at
		// each start.
		if (soundPool != null) {
			int sound = track.getPoolID();
			Integer soundId = soundPoolMap.get(sound);
			if (soundId != null) {
				if (time[sound] == 0) {
					mgr = (AudioManager) context
							.getSystemService(Context.AUDIO_SERVICE);
					float streamVolumeCurrent = mgr
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					float streamVolumeMax = mgr
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					volume = streamVolumeCurrent / streamVolumeMax;
					streamID[sound] = soundPool.play(soundId, volume, volume,
							1, LoopCount - 1, 1f);
					time[sound] = maxTime[sound];
				}
			}
		}
	}

	/** @param vol - volume 0-100 */
	public void setVolume(int vol) {
		volume = vol / 100.0f;
		if (volume > 1.0f) {
			volume = 1.0f;
		}
		if (volume < 0.0f) {
			volume = 0.0f;
		}
		updateVolume();
	}

	public void updateVolume() {
		for (int i = 0; i < streamID.length; i++) {
			// Streams still counting down, and every started one: a looping stream outlives its countdown.
			if (time[i] > 0 || streamID[i] != 0) {
				soundPool.setVolume(streamID[i], volume, volume);
			}
		}
	}

	/** @param sound
	 *            - ID of loaded sound */
	public void stop(int sound) {
		// Clearing the countdown lets this sound start again on the next play.
		soundPool.stop(streamID[sound]);
		time[sound] = 0;
	}

	/** stops all sounds from playing, also a looping one whose countdown ran out */
	public void stop() {
		for (int i = 0; i < streamID.length; i++) {
			if (time[i] > 0 || streamID[i] != 0) {
				soundPool.stop(streamID[i]);
				time[i] = 0;
			}
		}
	}

	class Manager extends Thread {
		private volatile boolean isRun;

		public void setRunning(boolean b) {
			isRun = b;
		}

		@Override
		public void run() {
			while (isRun) {
				for (int i = 0; i < time.length; i++) {
					if (time[i] > 0) {
						time[i] = time[i] - 100;
					}
					if (time[i] < 0) {
						time[i] = 0;
					}
				}

				try {
					sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	/**
	 * Only init reads this flag, so a change takes effect on the next init.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
