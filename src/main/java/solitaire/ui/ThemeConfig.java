/*
 * Holds one set of public display and behaviour flags and board numbers, all filled in by the
 * constructor. It first assigns a default to every field, then a switch on mode overrides some of
 * them. A mode with no matching case keeps all the defaults.
 */
package solitaire.ui;

/**
 * UI flags and board defaults.
 * Values are populated in constructor based on the selected mode.
 */
public class ThemeConfig {
	public String themeName = "steampunk";

	public int mode;
	public boolean useShadows, animated, sounds, dimmed, locked, hintsEnabled, autoSave;
	public long timeoutMs;

	public int keyStart, keyEnd, rowCount, colCount, firstIndex, secondIndex;

	public ThemeConfig(int mode) {
		this.mode = mode;
		// defaults
		useShadows = true;
		animated = false;
		sounds = true;
		dimmed = false;
		locked = false;
		hintsEnabled = true;
		autoSave = true;
		timeoutMs = 5000;

		// Every mode except 0 keeps keyStart 96 and keyEnd 97; mode 0 alone replaces them with 0
		// and 1.
		keyStart = 96;
		keyEnd = 97;
		rowCount = 6;
		colCount = 7;
		firstIndex = 0;
		secondIndex = 1;

		switch (mode) {
			case 0:
				keyStart = 0;
				keyEnd = 1;
				break;
			// Case 99 has no break, so after turning off shadows and animation it also runs case
			// 1's assignments.
			case 99:
				animated = false;
				useShadows = false;
			case 1:
				sounds = true;
				dimmed = false;
				locked = false;
				autoSave = true;
				break;
			case 2:
				useShadows = false;
				animated = true;

				sounds = false;
				hintsEnabled = false;
				dimmed = true;
				locked = true;
				autoSave = false;
				keyStart = 96;
				keyEnd = 97;
				break;
			case 3:
				useShadows = false;
				animated = false;

				sounds = false;
				hintsEnabled = false;
				dimmed = true;
				locked = true;
				autoSave = false;
				keyStart = 96;
				keyEnd = 97;
				break;
			// Case 4 leaves hintsEnabled and locked at their defaults of true and false.
			case 4:
				useShadows = false;
				animated = true;
				sounds = true;
				dimmed = false;
				autoSave = true;
				keyStart = 96;
				keyEnd = 97;
				break;
			case 5:
				hintsEnabled =  false;
				animated = false;
				useShadows = true;
				sounds = true;
				dimmed = false;
				locked = false;
				autoSave = false;
				break;
			case 6:
				hintsEnabled = false;
				useShadows = false;
				animated = false;
				sounds = false;
				dimmed = false;
				locked = false;
				autoSave = false;
				break;

		}
	}
}
