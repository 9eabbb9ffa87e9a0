/*
 * Launches the game in a fixed 1280×720 window. main builds the LWJGL3 configuration, measures the
 * primary monitor to get the window height in inches, and asks createGame for the game object.
 * createGame fills a GameLang with English texts, tutorial lines and a 7×3 grid of offers, then
 * wraps it in a PlayServicesStandIn that the game receives for four roles. A window listener
 * copies focus changes into that services object, so createGame has to run before the listener can
 * fire.
 */
package com.nornetra.steampunksolitaire.desktop;

import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.nornetra.steampunksolitaire.BuyApp;
import com.nornetra.steampunksolitaire.GameBuild;
import com.nornetra.steampunksolitaire.GameLang;
import com.nornetra.steampunksolitaire.SteampunkSolitaire;
import org.lwjgl.glfw.GLFW;

// Starts the PC build in a desktop window
public class DesktopLauncher {

	/**
	 * Window size in pixels; height is also divided by the measured dpi to give the inch height
	 * passed to createGame.
	 */
	public static final int width = 1280, height = 720;

	/**
	 * Set only by createGame and read by the window listener in main, so it stays null until
	 * createGame has run.
	 */
	public PlayServicesStandIn services;

	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Steampunk Solitaire");
		config.setWindowedMode(width, height);
		config.setResizable(false);//the game fixes its size once, in MasterClass.Init

		//window height in inches, from the monitor's height in pixels and millimetres
		DisplayMode mode = Lwjgl3ApplicationConfiguration.getDisplayMode();
		int[] mmw = new int[1], mmh = new int[1];
		GLFW.glfwGetMonitorPhysicalSize(GLFW.glfwGetPrimaryMonitor(), mmw, mmh);
		// For example, a monitor 1080 pixels high and 300 mm tall gives 1080*25.4/300 ≈ 91.4 dpi,
		// so the 720-pixel window is about 7.9 inches. When GLFW reports 0 mm, 96 dpi is assumed,
		// giving 7.5 inches.
		float dpi = mmh[0] > 0 ? mode.height * 25.4f / mmh[0] : 96;

		// Declared final so the anonymous listener below can reach its services field.
		final DesktopLauncher launcher = new DesktopLauncher();
		SteampunkSolitaire game = launcher.createGame(height / dpi);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void focusLost() {
				launcher.services.focus = false;
			}

			@Override
			public void focusGained() {
				launcher.services.focus = true;
			}
		});
		new Lwjgl3Application(game, config);
	}

	//the game as the PC build joins it: English texts, the offers and the stand-in for the Google Play services
	public SteampunkSolitaire createGame(float inchh) {
		GameLang lang = new GameLang();
		lang.lang = "en";
		lang.standard = 0;
		lang.inchh = inchh;
		lang.nativetype = 0;
		// Starts as focused; later focus changes go to the services object, not to this field.
		lang.focus = true;

		lang.noundo = "Nothing to undo";
		lang.nowildundo = "A wild card can not be undone";
		lang.newwildcardunlocked = "New wild card unlocked!";
		lang.solvepuzzle = "Solve puzzle";
		lang.tounlock = "to unlock";
		lang.threestarsneeded = "Three stars open a chest";
		lang.playmoregames = "More games";
		lang.moregames = "More games";
		lang.policy = "Privacy policy";
		lang.connectgp = "Signed in";
		lang.disconnectgp = "Signed out";
		lang.rate = "Do you like the game? Please rate it!";
		lang.leaderboardpoints = "points";
		lang.alreadyopened = "Already opened";
		lang.collect3 = "Collect 3 to make a wild card";
		lang.allpuzzles = "All puzzles solved!";
		lang.collectstarfish = "Score";
		lang.towinatreasure = "to win a chest";
		lang.failed = "Out of moves";
		lang.select5 = "Pick";
		lang.select5cards = "cards";
		lang.wildspecific = "Pick a card to take it";
		lang.wildrightleft = "Pick a card to clear its row";
		lang.wildupdown = "Pick a card to clear its column";
		lang.wildmultiple = "and the cards near it";
		lang.wildwildcard = "Pick a card to play it now";
		lang.selecttreasure = "Pick a chest";
		lang.rewarded = "Watch a video for two more cards";

		String[] tutorial = {
			"Play a card one higher or|one lower than the centre card",
			"No move? Tap the stash|for a new centre card",
			"Tap a wild card in the|layout to clear cards",
			"The wild card took the cards|around it. Play on!",
			"This wild card clears|a column. Tap it",
			"This wild card clears|a row. Tap it",
			"Play the cards as before",
			"A bad move? Tap undo|to take it back",
			"Now play the ace",
			"An ace goes on a king|or a two. Play on!",
			"Some cards do more. This one|brings a new centre card",
			"This one leaves the|centre card as it is",
			"A locked card needs|its key. Play the key",
			"The lock is open",
			"A spin card turns|the cards around it",
			"Play the cards in the box|at the top for a bonus",
			"Well done! Fill the box|to win the bonus"
		};
		lang.tutorial = tutorial;

		//three offers for each wild card, 13 to 19
		float[] price = {0.99f, 1.99f, 4.99f};
		int[] quantity = {5, 12, 35};
		int[] percentage = {0, 20, 40};
		// w runs over 7 wild cards and t over 3 tiers that take matching entries from the three
		// arrays, e.g. t = 2 gives price 4.99, quantity 35, percentage 40. lang.iap must already
		// hold 7 rows of at least 3 slots.
		for (int w = 0; w < 7; w++) {
			for (int t = 0; t < 3; t++) {
				lang.iap[w][t] = new BuyApp();
				lang.iap[w][t].price = price[t];
				lang.iap[w][t].quantity = quantity[t];
				lang.iap[w][t].percentage = percentage[t];
			}
		}

		// The one object is passed for all four service parameters, so its class must satisfy each
		// of their types.
		services = new PlayServicesStandIn(lang);
		return new SteampunkSolitaire(services, services, services, services, lang, GameBuild.PC);
	}
}
