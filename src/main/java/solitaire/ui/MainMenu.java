/*
 * Builds the level-select menu on the level stage: a background, two LevelMap pages used as a swap
 * pair, a column of paging, settings and collection buttons, and a Google Play button with an
 * expandable sign-out, achievements and leaderboard row over a shade. It also adds two side images
 * to the HUD stage. game.levelNumber picks the ten-level block a page shows, pageIndex marks the
 * page in front, and updateButtons sets the flags that gate paging. Each show() call marks the
 * menu active and runs one pass of input handling and level selection; layout() positions the
 * buttons and pages.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import core.AppContext;

public class MainMenu {
	
	public GameController game;
	private Group backgroundGroup;
	private Group overlayGroup;
	private Group pageGroup;
	private Group mainButtonGroup;
	private Group shadeGroup;
	private Group labelGroup;
	
	private Group socialButtonGroup;
	private Image background;
	private TouchButton downButton, upButton, settingsButton, collectionButton;
	private Image shadeImage;
	private TouchButton googlePlayButton;
	
	private TouchButton achievementsButton, leaderboardButton, signOutButton;
	private TextBlock pageLabel;
	
	/**
	 * The two pages alternate. pages[pageIndex] is in front, and pages[otherIndex()] is loaded and
	 * slid in on each page change.
	 */
	public LevelMap[] pages = new LevelMap[2];
	public boolean active = false;
	public int pageIndex = 0;
	private Image[] sideImages = new Image[2];
	public int pageIndexInit = 0;
	/**
	 * Set by updateButtons and read by handleInput to allow forward and back paging; a page change
	 * calls updateButtons to refresh them.
	 */
	private boolean leftEnabled;
	private boolean hasPrevPage;
	
	/**
	 * True while the social row is expanded. It drives the shade, the row's visibility and how an
	 * exit request is handled.
	 */
	private boolean extraOpen = false;
	
	public TimedEffect swingEffect;
	public MainMenu(GameController game) {
		this.game = game;
		
		backgroundGroup = new Group();
		game.levelStage.addActor(backgroundGroup);
		
		overlayGroup = new Group();
		game.levelStage.addActor(overlayGroup);
		
		pageGroup = new Group();
		game.levelStage.addActor(pageGroup);
		
		mainButtonGroup = new Group();
		game.levelStage.addActor(mainButtonGroup);
		
		shadeGroup = new Group();
		game.levelStage.addActor(shadeGroup);
		
		labelGroup = new Group();
		game.levelStage.addActor(labelGroup);
		
		socialButtonGroup = new Group();
		game.levelStage.addActor(socialButtonGroup);
		
		background = new Image(game.volume.bgAtlas.findRegion("menubg"));
		backgroundGroup.addActor(background);
		background.setWidth(game.screenWidth);
		background.setHeight(game.screenHeight);
		background.setPosition(0, 0);
		
		for (int i = 0; i < 2; i++) pages[i] = new LevelMap(game, pageGroup);
		downButton = new TouchButton(game.volume.atlas.findRegion("down"), game.volume.atlas.findRegion("white"), mainButtonGroup, game.camera);
		upButton = new TouchButton(game.volume.atlas.findRegion("up"), game.volume.atlas.findRegion("white"), mainButtonGroup, game.camera);
		settingsButton = new TouchButton(game.volume.atlas.findRegion("settings"), game.volume.atlas.findRegion("white"), mainButtonGroup, game.camera);
		collectionButton = new TouchButton(game.volume.atlas.findRegion("collection"), game.volume.atlas.findRegion("white"), mainButtonGroup, game.camera);
		shadeImage = new Image(game.volume.atlas.findRegion("shade"));
		shadeGroup.addActor(shadeImage);
		shadeImage.setWidth(game.screenWidth);
		shadeImage.setHeight(game.screenHeight);
		shadeImage.setVisible(false);
		
		googlePlayButton = new TouchButton(game.volume.atlas.findRegion("googleplay"), game.volume.atlas.findRegion("white"), socialButtonGroup, game.camera);
		achievementsButton = new TouchButton(game.volume.atlas.findRegion("achievements"), game.volume.atlas.findRegion("white"), socialButtonGroup, game.camera);
		leaderboardButton = new TouchButton(game.volume.atlas.findRegion("leaderboard"), game.volume.atlas.findRegion("white"), socialButtonGroup, game.camera);
		signOutButton = new TouchButton(game.volume.atlas.findRegion("signout"), game.volume.atlas.findRegion("white"), socialButtonGroup, game.camera);
		
		int downX;
		downX = (pages[pageIndex].getLeftX() - downButton.getWidthPx()) / 2;
		
		pageLabel = new TextBlock("0", game.volume.font, labelGroup, (int) (game.screenWidth * 0.9f));
		pageLabel.setLineAlpha(0.03f);
		
		// Per-language overrides: kr gets a stronger line alpha, while cz, pl and kr get faster
		// line speeds than the -0.0725 default.
		if (game.settings.language.equals("kr")) {
			pageLabel.setLineAlpha(0.07f);
		}
		pageLabel.setLineSpeed(-0.0725f);
		
		if (game.settings.language.equals("cz") || game.settings.language.equals("pl")) {
			pageLabel.setLineSpeed(-0.08f);
		}
		
		if (game.settings.language.equals("kr")) {
			pageLabel.setLineSpeed(-0.09f);
		}
		pageLabel.setScale(1.125f, 1.125f);
		pageLabel.setLinesVisible(false);
		pageLabel.setLineDelay(game.screenWidth);
		
		pageLabel.setPadding(SolitaireTable.GREEN.r, SolitaireTable.GREEN.g, SolitaireTable.GREEN.b, SolitaireTable.GREEN.a);
		pageLabel.setShadow(SolitaireTable.SHADOW.r, SolitaireTable.SHADOW.g, SolitaireTable.SHADOW.b, SolitaireTable.SHADOW.a);
		swingEffect = new TimedEffect(game, "swingin");
		
		pageIndexInit = 0;
		

		sideImages[0] = new Image(game.volume.atlas.findRegion("menufgleft"));
		game.hudStage.addActor(sideImages[0]);
		

		sideImages[1] = new Image(game.volume.atlas.findRegion("menufgright"));
		game.hudStage.addActor(sideImages[1]);
		
		// The side images are widened to half the screen only when they are narrower, then placed
		// so that they meet at the centre. For example, screen 1200 and image 500 give widths 600
		// at x 0 and 600; an image 700 wide stays 700 at x -100 and 600.
		if (game.screenWidth / 2 > sideImages[0].getWidth()) {
			sideImages[0].setWidth(game.screenWidth / 2);
			sideImages[1].setWidth(game.screenWidth / 2);
		} 
		
		sideImages[0].setX(game.screenWidth / 2 - sideImages[0].getWidth());
		sideImages[1].setX(sideImages[0].getX() + sideImages[0].getWidth());
	}
	
	private void handleInput() {

		if (downButton.handleTouch()) {

			// Paging is ignored while either page is still animating, which keeps the two pages
			// from being reassigned mid-slide.
			if (!isPageBusy() && hasPrevPage) {
				// Wraps from the first page (levels 1 to 10) to the last one when the unlocked
				// level has a saved entry. For example, with unlockedLevel 35 saved, levelNumber
				// becomes 44, and the step below brings it to 34.
				if (pageOf(game.levelNumber) == 1) {
					if (game.progress.getInt("lv-" + game.unlockedLevel, -1) != -1) {
						game.levelNumber = game.unlockedLevel - 1 + 10;
					}
				}
				swingEffect.begin();
				// Steps back one block of ten and clamps at zero.
				game.levelNumber -= 10;
				if (game.levelNumber < 0) {
					game.levelNumber = 0;
				}
				// The front page slides out, the other page loads the new block and slides in from
				// the opposite side, and the indices swap.
				pages[pageIndex].slideRight();
				pages[otherIndex()].setPage(game.levelNumber);
				pages[otherIndex()].slideInFromLeft();


				pageIndex = otherIndex();
				updateButtons();
				
			
			}

			if (!hasPrevPage) downButton.applyRestTint();

		}

		if (upButton.handleTouch()) {
			if (!isPageBusy() && leftEnabled) {
				// Moves forward when the next level's page is before the unlocked level's page, or
				// when the unlocked level has a saved entry. Reaching that page sets levelNumber
				// to -1, so adding 10 wraps to 9 on the first block.
				if (pageOf(game.levelNumber + 1) < pageOf(game.unlockedLevel) || game.progress.getInt("lv-" + game.unlockedLevel, -1) != -1) {
					if (pageOf(game.levelNumber + 1) >= pageOf(game.unlockedLevel)) game.levelNumber = -1;
					swingEffect.begin();
					game.levelNumber += 10;	
					pages[pageIndex].slideLeft();
					pages[otherIndex()].setPage(game.levelNumber);
					pages[otherIndex()].slideInFromRight();

					pageIndex = otherIndex();
					updateButtons();
					
				}
			}
			if (!leftEnabled) upButton.applyRestTint();

		}
		boolean btnPressed = false;
		
		// With the social row open, an exit request only closes the row and is cleared; otherwise
		// it stays set, and show() exits the app.
		if (game.exitRequested) {
			if (extraOpen) {
				game.exitRequested = false;
				extraOpen = false;
			}
		}
		
		// When the row is closed and the player is signed in, the press opens the row; otherwise
		// it starts sign-in and shows the sign-in text. A press while the row is open closes it.
		if (googlePlayButton.handleTouch()) {
			if (!extraOpen) {
				if (game.board.isSignedIn()) {
					extraOpen = true;
				} else {
					game.board.signIn();
					pageLabel.show(game.settings.signInText, game);
				}
			} else {
				extraOpen = false;
			}
			btnPressed = true;
		} 
				
		if (settingsButton.handleTouch()) {
			if (!game.soundSettings.shown) game.soundSettings.setShown(true);
		} 

		if (collectionButton.handleTouch()) {
			if (!game.hintEffect.shown){
				game.hintEffect.stopTokens();
				game.hintEffect.setPanelShown(true);
			}
		} 
		
		if (extraOpen) {
			if (signOutButton.handleTouch()) {
				extraOpen = false;
				game.board.signOut();
				pageLabel.show(game.settings.signOutText, game);
				btnPressed = true;
			}
			
			if (achievementsButton.handleTouch()) {
				game.board.showAchievements();
				btnPressed = true;
			} 
			
			if (leaderboardButton.handleTouch()) {
				game.board.showLeaderboard();
				btnPressed = true;
			} 
			
			// Collapses the row when no row button was pressed this frame, none of the four
			// buttons is active, and game.isWaitingCheck() returns true.
			if (!btnPressed && extraOpen) {
		
				if (!signOutButton.isActive() && !achievementsButton.isActive() && !leaderboardButton.isActive() && !googlePlayButton.isActive()) {
					if (game.isWaitingCheck()) {
						extraOpen = false;
					}
				}
			}
		}
		
		if (extraOpen) {
			shadeImage.setVisible(true);
		} else {
			shadeImage.setVisible(false);
		}
		
		if (swingEffect.running) {
			swingEffect.update();
		}
	}
	 

	/**
	 * Keeps the tens of levelNumber and replaces the ones digit with the selected slot:
	 * levelNumber 37 with slot 4 gives 34. A value of -1 means no selection and leaves levelNumber
	 * unchanged.
	 */
	private void applySelectedLevel() {
		int lv = pages[pageIndex].getSelectedLevel();
		if (lv != -1) {
			game.ratePrompted = true;
			game.trackCount = 1;
			game.levelNumber /= 10;
			game.levelNumber *= 10;
			game.levelNumber += lv;
		}
	}
	

	// Ten levels per page.
	private int pageOf(int i) {
		// Levels 1 to 10 give page 1 and 11 to 20 give page 2, while 0 gives page 0.
		return (int) Math.ceil(i / 10f);
	}
	

	public void hide() {
		active = false;
		game.menuOpen = false;
		upButton.setVisible3(false);
		downButton.setVisible3(false);
		settingsButton.setVisible3(false);
		googlePlayButton.setVisible3(false);
		signOutButton.setVisible3(false);
		leaderboardButton.setVisible3(false);
		achievementsButton.setVisible3(false);
		collectionButton.setVisible3(false);
		shadeImage.setVisible(false);
		
		for (int i = 0; i < 2; i++) {
			pages[i].setVisible(false);
			pages[i].getSelectedLevel();
		}
		pageLabel.setLinesVisible(false);
		pageLabel.setLineDelay(game.screenWidth);
	}
	
	/**
	 * Centres the up button with the page's button width and clamps it to 1.125 button widths from
	 * the right edge when it would pass 1.25. The other column buttons align to it, stacked around
	 * the screen centre with gaps of dy.
	 */
	public void layout() {
		
		int upX = (pages[0].getButtonWidth() + upButton.getWidthPx());
		int groupedX = (int) ((game.screenWidth - upX) / 2 + (upX - upButton.getWidthPx() * 0.5f));	

		if (groupedX > game.screenWidth - upButton.getWidthPx() * 1.25f) groupedX = (int) (game.screenWidth - upButton.getWidthPx() * 1.125f);

		upButton.setPositionX(groupedX);
		downButton.setPositionX(upButton.getXPos());
		settingsButton.setPositionX(upButton.getXPos() + (upButton.getWidthPx() - settingsButton.getWidthPx()) / 2);
		googlePlayButton.setPositionX(settingsButton.getXPos());
		collectionButton.setPositionX(settingsButton.getXPos());

		int spaceY = game.screenHeight - pages[pageIndex].getButtonHeight();
		// The spacing unit is 18.75% of the Google Play button height, so a height of 80 gives a
		// gap of 15.
		float dy = googlePlayButton.getHeightPx() * 0.1875f;
		googlePlayButton.setPositionY((int) (game.screenHeight / 2 - googlePlayButton.getHeightPx() / 2));
		collectionButton.setPositionY((int) (game.screenHeight / 2 + dy));
		upButton.setPositionY((int) (collectionButton.getYPos() + collectionButton.getHeightPx() + dy));
		settingsButton.setPositionY((int) (collectionButton.getYPos() - settingsButton.getHeightPx() - dy));
		downButton.setPositionY((int) (settingsButton.getYPos() - downButton.getHeightPx() - dy));
		
		// The social row runs leftward from the settings column: sign-out sits 2·dy away, then
		// leaderboard and achievements each follow at dy.
		signOutButton.setPositionX((int) (settingsButton.getXPos() - 2 * dy - settingsButton.getWidthPx()));
		leaderboardButton.setPositionX((int) (signOutButton.getXPos() - dy - leaderboardButton.getWidthPx()));
		achievementsButton.setPositionX((int) (leaderboardButton.getXPos() - dy - achievementsButton.getWidthPx()));
		signOutButton.setPositionY(googlePlayButton.getYPos());
		achievementsButton.setPositionY(googlePlayButton.getYPos());
		leaderboardButton.setPositionY(googlePlayButton.getYPos());
		
		for (int i = 0; i < 2; i++) pages[i].layout((int) (upButton.getXPos() + upButton.getWidthPx() / 3));
	}
	

	/**
	 * Social data is refreshed only when the player is signed in and no pause, dialog or tutorial
	 * is open. Input runs before applySelectedLevel so that a page change this frame is applied
	 * before the new selection is read.
	 */
	public void show() {
		active = true;
		if (!game.settings.paused && !game.settings.dialogOpen && !game.settings.tutorialOpen) {
			if (game.board.isSignedIn()) game.board.refreshSocial();
		}
		
		for (int i = 0; i < 2; i++) pages[i].setVisible(true);
		updateVisibility();
		
		
		handleInput();
		applySelectedLevel();		
		
		if (game.soundSettings.shown) {
			game.soundSettings.update();
		}
		
		if (game.hintEffect.shown) {
			game.hintEffect.update();
		}
		
		if (game.exitRequested) {
			AppContext.app.exit();
		}
		
	}

	public void updateButtons() {
		hasPrevPage = false;
		leftEnabled = false;

		// Integer division makes this true for any levelNumber of 10 or more.
		if (game.levelNumber / 10 != 0) hasPrevPage = true;
		if (game.progress != null) {
			// Names the first level of the next ten-level block: levelNumber 23 gives lv-30.
			String key = new String("lv-" + (game.levelNumber / 10 * 10 + 10));
        	int level = game.progress.getInt(key, -1);
        	if (level > -1) leftEnabled = true;
		}
		
		if (hasPrevPage) {
			downButton.resetTint();
		} else if (pageOf(game.levelNumber) == 1){
			if (game.progress.getInt("lv-" + game.unlockedLevel, -1) != -1) {
				downButton.resetTint();
				hasPrevPage = true;
			} else {
				downButton.applyRestTint();
			}
		} else {
			downButton.applyRestTint();
		}
		
        leftEnabled = true;
        upButton.resetTint();
	}
	
	/**
	 * Gives each page a turn as the front page so that both get reset, loaded with levelNumber's
	 * block and restacked. It ends with pageIndex 1 and, unlike resetPages, does not call
	 * updateButtons.
	 */
	public void refreshPages() {
		pageIndex = 0;
		pages[0].resetPosition();
		pages[otherIndex()].resetBelow();
		pages[pageIndex].setPage(game.levelNumber);
		pages[pageIndex].updateZIndex();
		pageIndex = 1;
		pages[1].resetPosition();
		pages[otherIndex()].resetBelow();
		pages[pageIndex].setPage(game.levelNumber);
		pages[pageIndex].updateZIndex();
	}
	
	public boolean isPageBusy() {
		boolean busy = false;
		for (int i=0; i<2; i++) {
			if (pages[i].isAnimating()) busy = true;
		}
		return busy;
	}
	
	public int otherIndex() {
		if (pageIndex == 0) { return 1; } else { return 0; }
	}
	
	/**
	 * Puts page 0 in front with page 1 below it, loads the current block and recomputes the paging
	 * flags.
	 */
	public void resetPages() {
		pageIndex = 0;
		pages[0].resetPosition();
		pages[otherIndex()].resetBelow();
		pages[pageIndex].setPage(game.levelNumber);
		pages[pageIndex].updateZIndex();
		updateButtons();
	}
	
	public void updateVisibility() {
		background.setVisible(true);		
		downButton.setVisible3(true);
		
		// Shows the forward button under the same condition that handleInput uses to allow forward
		// paging.
		if (pageOf(game.levelNumber + 1) < pageOf(game.unlockedLevel) || game.progress.getInt("lv-" + game.unlockedLevel, -1) != -1) {
			upButton.setVisible3(true);
		} else {
			upButton.setVisible3(false);
		}
		settingsButton.setVisible3(true);
		// Hidden here on every call, while the sign-out, achievements and leaderboard row follows
		// extraOpen.
		googlePlayButton.setVisible3(false);
		
		collectionButton.setVisible3(true);
		
		if (extraOpen) {
			signOutButton.setVisible3(true);
			achievementsButton.setVisible3(true);
			leaderboardButton.setVisible3(true);
		} else {			
			signOutButton.setVisible3(false);
			achievementsButton.setVisible3(false);
			leaderboardButton.setVisible3(false);
		}
		
	}
}
