/*
 * Pairs a Sound sample with a string and has no behaviour of its own.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.audio.Sound;

public class SoundEntry {
	Sound sample;
	String string;

}
