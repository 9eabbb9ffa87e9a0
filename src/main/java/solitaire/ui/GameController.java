/*
 * Holds the shared game state and ties the screens together: it owns the stages, two random
 * sources, saved settings, virtual screen size, and the reward and ad flow. createScreens passes
 * stage references to the screens it builds, so createStages must run before it. loadPreferences
 * sets sliders on soundSettings, which createScreens builds, so it runs after that. updateBoard
 * credits newly unlocked level rewards, shows one reward popup at a time and then starts any
 * queued load. Both load and save use a single preference store named after the theme.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import p0.Gdx;
import p0.InputMultiplexer;
import p0.Preferences;

import java.util.Random;

public class GameController {

	public boolean purchasePending;
	public boolean noAds;

	public int sessionCount;
	public Group uiGroup;
	public Group overlayGroup;
	public Boolean fixedResolution;
	public int targetSize;

	public int screenWidth;
	public int screenHeight;

	public ThemeConfig platform;
	public HitArea camera;
	public AssetLoader volume;
	public TurnController prefs;
	public SolitaireTable deck;
	public WildSpawner infoPanel;
	public WildStrike shopScreen;
	public WildSpin helpScreen;
	public WildAnimator winScreen;
	public WildEffect loseScreen;
	public WildSkillTwo menuScreen;
	public ShadeOverlay pauseMenu;
	public WildSkillOne effects;
	public WildEncounter optionsScreen;
	public MainMenu resourceManager;
	public LoadingOverlay loadingOverlay;
	public GameOverDialog rateDialog;
	public GameOverScreen rewards;
	public GameOverPanel3 tokenPanel;
	public PopupPanel soundSettings;
	public GameOverPanel2 boardView;
	public ResultDialog adController;
	public BubbleEffect animator;
	public TokenPanel hintEffect;
	public BonusPopup statusBar;

	public PauseMenu tutorialController;
	public GameControl board;
	public BoardSettings settings;
	public GameScreen scoreTracker;
	public boolean portrait;
	public RewardPopup popupQueue;
	public Stage hudStage;
	public Stage levelStage;
	public Stage gameStage;
	public Stage menuStage;
	public Stage dialogStage;
	public Stage debugStage;
	public Stage loadingStage;
	private SaveManager saveManager;

	public x0.j_2 font;
	public x0.j_2 altFont;
	public long leaderboardScore;
	public boolean started = false;
	/**
	 * Pending reward popups, laid out 7 by 3 like settings.levels; set when a reward is credited
	 * and cleared when its popup is shown.
	 */
	private boolean[][] rewardSlots = new boolean[7][3];
	public boolean ratePrompted = false;
	public boolean exitRequested;
	public boolean paused = false;
	public int margin;
	public Random random = new Random();
	public Random visualRandom = new Random();
	public boolean musicOn = true;
	public boolean firstRun = true;
	public boolean actionPending = false;
	public boolean audioPaused = false;
	/**
	 * Never changed in this class, so computeLayout always takes its fixed-size branch.
	 */
	private Boolean alwaysFixed = true;
	public int adCount = 0;
	public float adTimer = 0;
	public float idleTimer = 0;
	public float sessionTimer = 0;
	public int levelNumber = 0;
	public int maxLevel = -1;
	public int mode;
	public boolean tutorialDone = false;
	public t0.a_2[] tracks = new t0.a_2[3];
	public Preferences preferences;

	private String prefsName;
	/**
	 * The size computeLayout pins the shorter screen side to.
	 */
	private int maxSize = 1200;
	public boolean adShown;
	public boolean soundOn;
	public int trackIndex = 0;
	public boolean showFish = true;
	public boolean tutorialMode = false;
	public boolean rate30Shown = false;
	public boolean rated = false;
	public boolean rate50Shown = false;
	public int pendingLevel;
	public int trackCount;
	public int frame;

	public GameController(int version) {
		// random has a fixed seed, so its sequence repeats on every run; visualRandom is seeded
		// from the clock.
		random = new Random(0);
		visualRandom = new Random(System.currentTimeMillis());
		platform = new ThemeConfig(version);
		camera = new HitArea(platform.dimmed);
		adShown = false;

		for (int i = 0; i < 7; i++) {
			for (int k = 0; k < 3; k++) {
				rewardSlots[i][k] = false;
			}
		}

		prefsName = platform.themeName;
		saveManager = new SaveManager();
		saveManager.setGame(this);

	}

	// hands the saved state to the board
	private void submitScore() {
		board.setTitle(saveManager.save());
	}

	/**
	 * Starts at most one queued load: processing is set and queued cleared before the load, so
	 * later calls do nothing until processing is false again.
	 */
	public void processQueuedActions() {
		if (settings.queued) {
			if (settings.processing == false) {
				settings.processing = true;
				settings.queued = false;
				saveManager.load(board.getName());
			}
		}

	}

	/*
	 * Check if a level slot was unlocked, reward its bonus and clear the flag
	 * 
	 * Check and coordinate UI flow for board reward effects
	 */
	public void updateBoard() {
		// if a new reward is found, mark it and give the bonus
		for (int k = 0; k < 7; k++) {
			for (int i = 0; i < 3; i++) {
				if (settings.levels[k][i].unlocked) {
					// Math.abs(-13) is 13, so row k feeds wildCounts[13 + k]: row 0 goes to 13 and
					// row 6 to 19, the last of the 20 saved counts.
					deck.wildCounts[Math.abs(-13) + k] += settings.levels[k][i].stars;
					rewardSlots[k][i] = true;
					// Clearing unlocked means each reward is credited once; the save with submit
					// right after it keeps the credit.
					settings.levels[k][i].unlocked = false;

					board.isTileFree(k, i);
					purchasePending = false;
					Gdx.app.b("com.example.steampunksolitaire",
							"checkPurchases : " + purchasePending);
					savePreferences(true);
					preferences.flush();
				}
			}
		}

		// pop next notification
		if (popupQueue.active && popupQueue.isDone()) {
			popupQueue.hide();
		}
		// if no notifications present, and board isnt busy
		if (popupQueue.active == false && board.isReady()) {
			// set up next notification
			for (int i = 0; i < 7; i++) {
				for (int k = 0; k < 3; k++) {
					// found a setup
					if (rewardSlots[i][k]) {
						purchasePending = false;
						Gdx.app.b("com.example.steampunksolitaire",
								"iapeffect.onscreen==false" + purchasePending);
						// clear slot and set up redemption display
						rewardSlots[i][k] = false;
						if (hintEffect.shown) {
							hintEffect.stopTokens();
							hintEffect.setPanelShown(true);
						}
						if (mode == 1) {
							deck.specials.setSlot(
									-(Math.abs(-13) + i),
									false);
						}
						// The y value centres a card-height popup on the screen: height 2133 with
						// cardHeight 300 gives 916.
						popupQueue.showReward(i, k, screenHeight / 2
								- deck.cardHeight / 2);
						// Pushing both indices past their bounds ends both loops, so one popup is
						// set up per call, starting from the lowest row.
						i = 7;
						k = 3;

					}
				}
			}
		}

		// Queued loads are handled after rewards on every call.
		processQueuedActions();
	}

	/**
	 * deck must already be set. boardView has to exist before its rewardEffect and bannerTimer
	 * fields are assigned.
	 */
	void createScreens() {
		deck.initialize();
		animator = new BubbleEffect(this, 0.4f);
		boardView = new GameOverPanel2(this, gameStage);
		effects = new WildSkillOne(this);
		menuScreen = new WildSkillTwo(this);
		optionsScreen = new WildEncounter(this);
		shopScreen = new WildStrike(this);
		helpScreen = new WildSpin(this);
		winScreen = new WildAnimator(this);
		loseScreen = new WildEffect(this);
		infoPanel = new WildSpawner(this);
		soundSettings = new PopupPanel(this, levelStage);
		hintEffect = new TokenPanel(this, levelStage);
		pauseMenu = new ShadeOverlay(this, dialogStage);
		tokenPanel = new GameOverPanel3(this, gameStage);
		rateDialog = new GameOverDialog(this, gameStage);
		rewards = new GameOverScreen(this, gameStage);
		boardView.rewardEffect = new WildTokenBar(this, gameStage);
		boardView.bannerTimer = new GameOverPanel(this, gameStage);
		adController = new ResultDialog(this, gameStage);
		tutorialController = new PauseMenu(this, gameStage);
		statusBar = new BonusPopup(this, gameStage);
		popupQueue = new RewardPopup(this, gameStage);
	}

	// flags that an exit was requested
	public void requestExit() {
		exitRequested = true;
	}

	/**
	 * Rating prompts come first, and ad handling is reached only when no prompt is due; nothing
	 * runs while settings.suppressAds is true.
	 */
	public void updateRateAndAds() {
		if (settings.suppressAds == false) {
			// ask for a rating after 30 and again after 50 sessions
			if ((sessionCount > 30 && rated == false && rate30Shown == false)
					|| (sessionCount > 50 && rate50Shown == false && rated == false)) {
				// With sessionCount 55 and neither prompt shown, this call marks rate30Shown; the
				// next call finds rate50Shown false and marks that one.
				if (rate30Shown == false) {
					rate30Shown = true;
				} else {
					rate50Shown = true;
				}
				rateDialog.setShown(true);
				ratePrompted = false;
			} else {
				// check for ad situations
				Gdx.app.b("com.example.steampunksolitaire",
						"show native? " + adController.fitsScreen + " "
								+ purchasePending + " " + board.isEnabled());
				if (adController.fitsScreen && purchasePending
						&& sessionTimer > settings.adDelay
						&& board.isEnabled() && settings.popupOpen == false
						&& (tutorialController.wasOpened == false)) {
					musicOn = false;
					// Once showCount reaches rateWaitCount and the ad limits allow it, the counter
					// resets and updateAdTimer decides; otherwise the adController view is shown.
					if (adController.showCount > settings.rateWaitCount - 1
							&& board.isPlaying()
							&& settings.adSuppressed == false
							&& adCount < settings.maxAdCount
							&& adTimer > settings.minAdTimer) {
						adController.showCount = 0;

						updateAdTimer();
						return;
					}
					if (board.isPlaying() == false) {
						board.selectIndex(1);
					}
					adController.setShown(true);
					adShown = false;
					return;
				}
				if (sessionTimer > settings.adDelay
						&& (tutorialController.wasOpened == false)) {
					adController.setShown(false);
					updateAdTimer();
				}
				// Clearing the flag here means the tutorial blocks only one check; the two early
				// returns above skip this reset.
				tutorialController.wasOpened = false;
			}
		}
	}

	// routes input to the stage for the current mode
	public void showScreen() {
		if (mode == 1) {
			showOverlayStage();
		} else {
			showLevelStage();
		}
	}

	// handle management of interstitials
	public void updateAdTimer() {
		// Under the ad cap and past minAdTimer while playing, an ad is counted: adCount grows and
		// adTimer restarts.
		if (adCount < settings.maxAdCount && purchasePending
				&& adTimer > settings.minAdTimer && noAds == false
				&& board.isPlaying() && settings.adSuppressed == false) {
			adShown = true;
			adTimer = 0;
			adCount++;
			adController.setShown(false);
		} else if ((board.isPlaying() == false || settings.adSuppressed)
				&& noAds == false) {
			// With the board enabled, the adController view is shown instead, and the timer
			// restarts without adding to adCount.
			if (board.isEnabled()) {
				if (board.isPlaying() == false) {
					board.selectIndex(1);
				}
				musicOn = false;
				adController.setShown(true);
				adShown = false;
				adTimer = 0;

			} else if (board.isPlaying()) {
				adController.setShown(false);
				adShown = true;
				adTimer = 0;
				adCount++;
			}
		}

	}

	/**
	 * True when Gdx.input.q() is true; otherwise a camera hover plus press counts once, since both
	 * flags are cleared here.
	 */
	public boolean isWaitingCheck() {
		if (Gdx.input.q()) {
			return true;
		} else {
			if (camera.hovered && camera.pressed) {
				camera.hovered = false;
				camera.pressed = false;
				return true;
			}
		}
		return false;
	}

	public void loadPreferences() {
		if (preferences == null) {
			preferences = Gdx.app.getPreferences(prefsName);
		}

		leaderboardScore = preferences.getLong("leaderboardscore", 0);
		trackIndex = preferences.getInteger("trackindex", 0);
		// firsttimenoads defaults to true, so noAds is true on a first run; savePreferences always
		// stores false, so later loads read false.
		noAds = preferences.getBoolean("firsttimenoads", true);
		musicOn = preferences.getBoolean("firstad", true);
		soundOn = preferences.getBoolean("enablesound", true);
		showFish = preferences.getBoolean("showfish", true);
		purchasePending = preferences.getBoolean("showads", platform.showAdsDefault);

		tutorialMode = preferences.getBoolean("tutorialmode", true);

		levelNumber = preferences.getInteger("levelnumber", 0);
		maxLevel = preferences.getInteger("maxlevel", -1);
		// Twenty counts are read; index 14 defaults to 6 and the rest to 1, while token counts
		// default to 0.
		for (int i = 0; i < 20; i++) {
			if (i != Math.abs(-14)) {
				deck.wildCounts[i] = preferences
						.getInteger("wildcount" + i, 1);
			} else {
				deck.wildCounts[i] = preferences
						.getInteger("wildcount" + i, 6);
			}

			deck.slots[i] = preferences.getInteger(
					"tokencount" + i, 0);
		}

		// Each load counts one session, and the count is written back on the next save.
		sessionCount = preferences.getInteger("sessions", 0) + 1;

		rate30Shown = preferences.getBoolean("rate30", false);
		rated = preferences.getBoolean("rated", false);
		rate50Shown = preferences.getBoolean("rate50", false);
		volume.musicVolume = preferences.getFloat("musicvolume", 0.75f);
		volume.musicVolumeAlt = volume.musicVolume;
		soundSettings.musicSlider.setValue(volume.musicVolumeAlt);

		volume.soundVolume = preferences.getFloat("soundvolume", 0.75f);
		volume.soundVolumeAlt = volume.soundVolume;
		soundSettings.soundSlider.setValue(volume.soundVolumeAlt);

		resourceManager.applyPreferences();
		resourceManager.refresh();

		started = true;
		// The board starts here only when no load is queued and settings.autoStart is set.
		if (settings.queued == false && settings.autoStart) {
			board.start();
		}

	}

	/**
	 * Maps a device pixel to virtual coordinates: with a 1080-pixel-wide display and screenWidth
	 * 1200, 540 becomes 600.
	 */
	public int scaleX(int orig) {
		return (int) (((float) orig / (float) Gdx.graphics.getWidth()) * screenWidth);
	}

	public int scaleY(int orig) {
		return (int) (((float) orig / (float) Gdx.graphics.getHeight()) * screenHeight);
	}

	/**
	 * Does nothing until loadPreferences has fetched the store. Otherwise it writes back most of
	 * the values loadPreferences reads and flushes them; submit then hands the saved state to the
	 * board.
	 */
	public void savePreferences(boolean submit) {
		if (preferences == null) {
		} else {
			preferences.putLong("leaderboardscore",
					leaderboardScore);

			preferences.putBoolean("showads", purchasePending);
			preferences.putBoolean("enablesound", soundOn);
			preferences.putBoolean("showfish", showFish);
			preferences.putBoolean("firsttimenoads", false);
			preferences.putInteger("levelnumber", levelNumber);
			preferences.putInteger("maxlevel", maxLevel);
			preferences.putBoolean("tutorialmode", tutorialMode);

			for (int i = 0; i < 20; i++) {
				preferences.putInteger("wildcount" + i,
						deck.wildCounts[i]);

				preferences.putInteger("tokencount" + i, deck.slots[i]);
			}
			preferences.putFloat("musicvolume", volume.musicVolumeAlt);
			preferences.putFloat("soundvolume", volume.soundVolumeAlt);
			preferences.putInteger("trackindex", trackIndex);
			preferences.putInteger("sessions", sessionCount);
			preferences.putBoolean("rate30", rate30Shown);
			preferences.putBoolean("rated", rated);
			preferences.putBoolean("rate50", rate50Shown);
			preferences.flush();

			if (submit) {
				submitScore();
			}
		}
	}

	// picks a target size from the screen's shorter side and derives the
	// virtual screen size from it
	public void computeLayout() {
		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();
		// A display taller than it is wide takes this branch and sets portrait false; targetSize
		// steps up with the width.
		if (h > w) {
			portrait = false;
			targetSize = 240;
			if (w > 288f) {
				targetSize = 320;
			}
			if (w > 440f) {
				targetSize = 480;
			}
			if (w > 550f) {
				targetSize = 600;
			}
			if (w > 660f) {
				targetSize = 720;
			}
			if (w > 740f) {
				targetSize = 800;
			}
			if (w > 924f) {
				targetSize = 1024;
			}
			if (w > 1084f) {
				targetSize = 1200;
			}
			// Fixed mode pins the shorter side to maxSize and scales the other: a 1080x1920
			// display gives screenWidth 1200 and screenHeight 2133.
			if (w > maxSize * 1.25f || alwaysFixed) {
				fixedResolution = true;
				targetSize = maxSize;
				screenHeight = (int) (Gdx.graphics.getHeight() * ((float) targetSize / (float) Gdx.graphics
						.getWidth()));
				screenWidth = targetSize;
			} else {
				fixedResolution = false;
				screenWidth = Gdx.graphics.getWidth();
				screenHeight = Gdx.graphics.getHeight();

			}
		} else {
			portrait = true;
			targetSize = 240;
			if (h > 288f) {
				targetSize = 320;
			}
			if (h > 440f) {
				targetSize = 480;
			}
			if (h > 550f) {
				targetSize = 600;
			}
			if (h > 660f) {
				targetSize = 720;
			}
			if (h > 740f) {
				targetSize = 800;
			}
			if (h > 924f) {
				targetSize = 1024;
			}
			if (h > 1084f) {
				targetSize = 1200;
			}
			// Here the height is the shorter side: a 1920x1080 display gives screenHeight 1200 and
			// screenWidth 2133.
			if (h > maxSize * 1.25f || alwaysFixed) {
				fixedResolution = true;
				targetSize = maxSize;
				screenWidth = (int) (Gdx.graphics.getWidth() * ((float) targetSize / (float) Gdx.graphics
						.getHeight()));
				screenHeight = targetSize;
			} else {
				fixedResolution = false;
				screenWidth = Gdx.graphics.getWidth();
				screenHeight = Gdx.graphics.getHeight();
			}
		}
		camera.setOffset(screenWidth, screenHeight);
		// On a 1200x2133 screen the camera position is (945, 711), at 3.15/4 of the width and a
		// third of the height.
		camera.setPosition((int) ((screenWidth / 4f) * 3.15f),
				(int) (screenHeight / 3f));

		if (platform.locked) {
			// A 1200-wide screen gets a 42-unit margin.
			margin = (int) (screenWidth * 0.035f);
		} else {
			margin = 0;
		}

	}

	public void showOverlayStage() {
		// Input goes to one stage only, so the other stages get none until the processor is
		// replaced again.
		InputMultiplexer request = new InputMultiplexer();
		request.a(debugStage);
		Gdx.input.setInputProcessor(request);
	}

	public void showLevelStage() {
		InputMultiplexer request = new InputMultiplexer();
		request.a(levelStage);
		Gdx.input.setInputProcessor(request);
	}

	public void createStages() {
		debugStage = new Stage() {
			@Override
			public boolean keyDown(int keyCode) {
				// back or escape
				if (keyCode == 4 || keyCode == 111) {
					requestExit();
					return true;
				}
				// Only this stage handles key 49, which sets both undo flags on the deck.
				if (keyCode == 49) {
					deck.undoRequested = true;
					deck.undoActive = true;
					return true;
				}
				return false;
			}
		};
		gameStage = new Stage() {
			@Override
			public boolean keyDown(int keyCode) {
				// back or escape
				if (keyCode == 4 || keyCode == 111) {
					requestExit();
					return true;
				}
				return false;
			}
		};
		levelStage = new Stage() {
			@Override
			public boolean keyDown(int keyCode) {
				// back or escape
				if (keyCode == 4 || keyCode == 111) {
					requestExit();
					return true;
				}
				return false;
			}
		};
		// These four stages keep the default key handling.
		hudStage = new Stage();
		menuStage = new Stage();
		dialogStage = new Stage();
		loadingStage = new Stage();
	}

}
