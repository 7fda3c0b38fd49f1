/*
 * Loads the alarm sound into a SoundPool and plays it at the current media volume, at most once in
 * any four-second span. Callers pass a key into soundIds (1 for the alarm sound), which maps to
 * the id SoundPool.load returned.
 */
package com.just.kf.service.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.just.kf.R;

import java.util.HashMap;

public final class AlarmSoundPlayer
{
	private Context context;
	private SoundPool soundPool;
	public HashMap soundIds;
	private long lastPlayTime;

	public AlarmSoundPlayer(Context context)
	{
		this.context = context;
		loadSounds();
	}

	private void loadSounds()
	{
		this.soundPool = new SoundPool(5, 3, 0);

		this.soundIds = new HashMap();

		// SoundPool loads asynchronously, so a play call made before loading finishes may produce
		// no sound.
		int alarmSnd = this.soundPool.load(this.context, R.raw.alarm, 1);

		this.soundIds.put(1, alarmSnd);

	}

	public final void playSound(int soundResId)
	{
		boolean canPlay = true;
		// lastPlayTime 0 means nothing has played yet. Plays at 10.0 s and 12.5 s are 2.5 s apart,
		// so the second is dropped; a call at 14.0 s is 4 s after the last play and goes ahead.
		if ((lastPlayTime > 0)
				&& (System.currentTimeMillis() - lastPlayTime < 4000L))
		{
			canPlay = false;
		}

		if (canPlay)
		{
			if (soundPool == null)
				loadSounds();

			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			float maximumVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Current over maximum music volume, e.g. 6 of 15 gives 0.4 for both channels.
			float normalizedVolume = currentVolume / maximumVolume;
			int soundId = (Integer) soundIds.get(soundResId);
			lastPlayTime = System.currentTimeMillis();
			soundPool.play(soundId, normalizedVolume, normalizedVolume, 1, 0,
					1F);
		}
	}
}
