/*
 * Turns game progress into one delimited string of name:value entries and merges such a string
 * back into the live game state. save always rebuilds data from scratch, and load copies the given
 * string into data so every getter searches it. Numbers only ever rise on load, most flags only
 * flip one way, and per-level records are read as lv-1, lv-2 and so on until the first gap.
 * setGame must be called before save or load, since both read and write through game.
 */
package solitaire.ui;

/**
 * Serializes game progress into a "|key:value|" string and restores it,
 * keeping whichever of the saved and current values is higher.
 */
public class SaveManager {
	/**
	 * Shared buffer: save appends to it and the getters search it, so its contents are only valid
	 * inside one save or load call.
	 */
	private String data;

	private GameController game;

	/**
	 * Each entry ends with "|", and save seeds data with a leading "|", so every key is preceded
	 * by a delimiter; getValue relies on that.
	 */
	private void appendEntry(String name, String value) {
		data += name + ":" + value + "|";
	}

	/**
	 * A missing key yields "-1", which reads as false.
	 */
	private boolean getBoolean(String name) {
		if (getValue(name).equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Missing keys ("-1") and negative values both fail the digit-only check and come back as -1,
	 * which load treats as absent.
	 */
	private int getInt(String name) {
		String value = getValue(name);
		if (isNumeric(value, false)) {
			return Integer.valueOf(value);
		} else {
			return -1;
		}
	}

	private long getLong(String name) {
		String value = getValue(name);
		if (isNumeric(value, false)) {
			return Long.valueOf(value);
		} else {
			return -1;
		}
	}

	/**
	 * Scans from just after "|name:" up to the next "|" or the end of data; returns "-1" when the
	 * key is absent.
	 */
	private String getValue(String name) {

		// Including both the leading "|" and the trailing ":" keeps "wildcount1" from matching
		// inside "wildcount10:" or "xwildcount1:".
		String keyword = new String("|" + name + ":");
		int startValue = data.indexOf(keyword);
		if (startValue == -1) {
			return "-1";
		} else {
			int i = startValue + keyword.length();
			String value = new String("");
			while (i < data.length() && data.charAt(i) != '|') {
				value += data.charAt(i);
				i += 1;
			}
			return value;

		}
	}

	/**
	 * Loads save data from a string produced by {@link #save()}.
	 */
	public void load(String data1) {
		if (data1 == null) {
			return;
		}
		// Copy the input so later getters search exactly this snapshot.
		data = new String(data1);
		boolean dataLoaded = false;

		// Each getter call rescans the whole string, so the value is read twice when it wins the
		// comparison.
		if (getLong("leaderboardscore") > game.leaderboardScore) {
			game.leaderboardScore = getLong("leaderboardscore");
		}
		// These flags are only cleared, never set: a saved or missing "false" turns the live flag
		// off, while a saved "true" leaves it as it is.
		if (getBoolean("firsttimenoads") == false) {
			game.noAds = false;
		}
		if (getBoolean("firstad") == false) {
			game.musicOn = false;
		}
		if (getBoolean("showfish") == false) {
			game.showFish = false;
		}
		if (getBoolean("tutorialmode") == false) {
			game.tutorialMode = false;
		}

		// Only a higher level number counts as new data; it is one of the two triggers for the
		// refresh at the end.
		if (getInt("levelnumber") > game.levelNumber) {
			game.levelNumber = getInt("levelnumber");
			dataLoaded = true;
		}
		if (getInt("maxlevel") > game.maxLevel) {
			game.maxLevel = getInt("maxlevel");
		}
		// Twenty indices are read, matching the twenty written by save; each count is raised per
		// index, never lowered.
		for (int i = 0; i < 20; i++) {
			if (getInt("wildcount" + i) > game.deck.wildCounts[i]) {
				game.deck.wildCounts[i] = getInt("wildcount" + i);
			}
			if (getInt("tokencount" + i) > game.deck.slots[i]) {
				game.deck.slots[i] = getInt("tokencount" + i);
			}
		}
		if (getInt("sessions") > game.sessionCount) {
			game.sessionCount = getInt("sessions");
		}
		// The opposite of the flags above: a saved "true" sets the live flag, and "false" never
		// clears it.
		if (getBoolean("rate30") == true) {
			game.rate30Shown = true;
		}
		if (getBoolean("rated") == true) {
			game.rated = true;
		}
		if (getBoolean("rate50") == true) {
			game.rate50Shown = true;
		}
		if (getBoolean("showads") == false) {
			game.purchasePending = false;
		}

		int lvNumber = 1;

		boolean savesLeft = true;

		// Walks lv-1, lv-2, ... and stops at the first number with no entry, so a gap hides every
		// later level. Example: entries for 1, 2 and 4 load only levels 1 and 2.
		while (savesLeft) {
			int levelScore = getInt("lv-" + lvNumber);
			if (levelScore != -1) {

				// A stored score is replaced only by a higher one; the win flag is only ever
				// turned on.
				if (levelScore > game.preferences.getInt("lv-" + lvNumber, -1)) {
					game.preferences.putInt("lv-" + lvNumber, levelScore);
					dataLoaded = true;
				}
				if (getBoolean("w-" + lvNumber) == true) {
					game.preferences.putBoolean("w-" + lvNumber, true);
					dataLoaded = true;
				}
			} else {
				savesLeft = false;
			}
			lvNumber += 1;
		}
		
		// Persists the merged values before the display work below.
		game.savePreferences(false);

		// Refresh the hint panel if it is showing.
		if (game.hintEffect.shown) {
			game.hintEffect.stopTokens();
			game.hintEffect.setPanelShown(true);
		}

		// In mode 1 every special numbered -13 down to -32 (-(13 + i) for i from 0 to 19) is
		// disabled after a load.
		if (game.mode == 1) {
			for (int i = 0; i < 20; i++) {
				game.deck.specials
						.setEnabled(-(Math.abs(-13) + i), false);
			}
		}

		// Displays are refreshed only in mode 0 and only when the level number rose or a level
		// record changed.
		if (game.mode == 0 && dataLoaded == true) {
			game.resourceManager.refresh();
			for (int i = 0; i < 2; i++) {
				game.resourceManager.displays[i]
						.setLevel(game.levelNumber);
			}
		}
	}

	public void setGame(GameController game1) {
		game = game1;
	}

	public String save() {
		// Starting with "|" gives the first key the same delimiter as the rest, e.g.
		// "|leaderboardscore:120|firsttimenoads:false|...".
		data = new String("|");

		appendEntry("leaderboardscore", "" + game.leaderboardScore);
		appendEntry("firsttimenoads", "" + game.noAds);
		appendEntry("firstad", "" + game.musicOn);
		appendEntry("showfish", "" + game.showFish);
		appendEntry("tutorialmode", "" + game.tutorialMode);

		appendEntry("levelnumber", "" + game.levelNumber);
		appendEntry("maxlevel", "" + game.maxLevel);
		for (int i = 0; i < 20; i++) {
			appendEntry("wildcount" + i, "" + game.deck.wildCounts[i]);
			appendEntry("tokencount" + i, "" + game.deck.slots[i]);
		}
		appendEntry("sessions", "" + game.sessionCount);
		appendEntry("rate30", "" + game.rate30Shown);
		appendEntry("rated", "" + game.rated);
		appendEntry("rate50", "" + game.rate50Shown);
		appendEntry("showads", "" + game.purchasePending);

		int lvNumber = 1;

		boolean savesLeft = true;

		// Writes levels in order until the first one with no stored score, mirroring the stop rule
		// in load.
		while (savesLeft) {
			int levelScore = game.preferences.getInt("lv-" + lvNumber, -1);
			if (levelScore != -1) {
				appendEntry("lv-" + lvNumber, "" + levelScore);
				appendEntry("w-" + lvNumber, ""
						+ game.preferences.getBoolean("w-" + lvNumber, false));
			} else {
				savesLeft = false;
			}
			lvNumber += 1;
		}

		return data;
	}

	/**
	 * Returns true only when every character is a digit (or "." when floats is set); the empty
	 * string passes, and a minus sign fails.
	 */
	public boolean isNumeric(String str, boolean floats) {
		int i = 0;
		boolean output = true;
		while (i < str.length() && output) {
			if ((str.charAt(i) >= '0' && str.charAt(i) <= '9')
					|| (floats && str.charAt(i) == '.')) {
				i += 1;

			} else {
				output = false;
			}
		}
		return output;
	}
}
