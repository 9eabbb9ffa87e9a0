/*
 * Plays the "bubbles" sound in two slots spaced three seconds apart, and restarts the cycle after
 * six seconds. fadeOut and fadeUpdate lower the volume over a set time and then stop both
 * instances. update clears the fade flag, so while fading the caller must use fadeUpdate instead
 * of update.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class BubbleSoundFX {

	private Sound sound;
	/**
	 * A value of -1 marks a slot that has never been played.
	 */
	private long[] soundid = new long[2];

	private static final int numsounds = 2;
	private static final float delay = 3.00f;

	private boolean[] playing = new boolean[numsounds];

	private float timer,volume,volumeadjust;
	public boolean fadeout = false;
	private float fdelay = 0,ftimer = 0;

	private SharedVariables shared;

	public BubbleSoundFX (SharedVariables s,float v) {
		shared = s;
		volumeadjust = v;
		sound = shared.file.findSound("bubbles");
		for (int i = 0; i < numsounds; i++) {
			soundid[i] = -1;
		}
		stop();
	}

	public void update () {

		fadeout = false;

		timer += Gdx.graphics.getDeltaTime();
		// After six seconds the timer resets, so slot 0 plays again on the next update.
		if (timer > (delay * 2.0)) {
			stop();
		}

		for (int i = 0; i < numsounds; i++) {
			// Slot i plays once while the timer is between 3i and 3i+3 seconds, for example slot 1
			// between 3 and 6.
			if ((timer > (delay * i)) && (timer < (delay * (i + 1))) && (playing[i] == false)) {
				soundid[i] = sound.play(shared.file.soundvolume * volumeadjust);
				playing[i] = true;
			}
		}
	}

	public void fadeOut (float d) {
		ftimer = 0;
		fadeout = true;
		fdelay = d;
		stop();
	}

	public void fadeUpdate () {
		if (fadeout == true) {
			ftimer += Gdx.graphics.getDeltaTime();
			if (ftimer > fdelay) {
				fadeout = false;
				for (int i = 0; i < numsounds; i++) {
					sound.stop(soundid[i]);
				}
			} else {
				volume = shared.file.soundvolume * volumeadjust;
				// The volume falls linearly; with a 2 second delay and 0.5 seconds elapsed, it is
				// 75% of full.
				volume *= 1.0f - (ftimer / fdelay);
				for (int i = 0; i < numsounds; i++) {
					sound.setVolume(soundid[i],volume);
				}
			}
		}
	}

	public void stop () {
		for (int i = 0; i < numsounds; i++) {
			playing[i] = false;
		}
		timer = 0;
	}
}
