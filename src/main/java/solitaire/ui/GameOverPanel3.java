/*
 * Runs the game-over panel: a reward background, play, home and restart buttons, a score text
 * block and a sparkle field, split between buttonGroup and topGroup. Both groups start at y =
 * screenHeight. setShown(true) resets per-showing state, slides both groups to y = 0 after 0.25 s
 * and fades in the pause menu's button group. update polls the buttons, shows the score text once
 * the slide has ended (tracked by rewardSent) and emits sparkles for the first second (tracked by
 * elapsed). setShown(false) calls game.showScreen only when the panel is marked visible and
 * buttonGroup has no running actions. hide only hides actors and clears the flag.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import l1.Easing;
import p0.AppContext;

public class GameOverPanel3 {

	public TouchButton playButton;
	public TouchButton homeButton;
	public TouchButton restartButton;

	private GameController game;

	private int gap;

	private TextBlock scoreLabel;
	private Image rewardBg;
	private Group topGroup;
	private Group buttonGroup;
	public boolean visible = false;
	private boolean rewardSent = false;
	private float elapsed = 0;

	private BubbleField sparkles;

	public GameOverPanel3(GameController game, Stage gameStage) {
		this.game = game;

		topGroup = new Group();
		gameStage.addActor(topGroup);

		buttonGroup = new Group();
		gameStage.addActor(buttonGroup);

		rewardBg = new Image(game.volume.imageAtlas.F("rewardbg"));
		this.buttonGroup.addActor(rewardBg);
		this.rewardBg.setWidth(this.rewardBg.getWidth()*0.90f);

		playButton = new TouchButton(game.volume.imageAtlas.F("play"),game.volume.imageAtlas.F("white"),
			this.buttonGroup,this.game.camera);

		this.homeButton = new TouchButton(game.volume.imageAtlas.F("home"),game.volume.imageAtlas.F("white"),
			this.buttonGroup,this.game.camera);

		// The gap is one eighth of the home button's height. It separates the background from the
		// button row and is part of contentHeight.
		this.gap = (int)(this.homeButton.getHeightPx() * 0.125f);

		this.restartButton = new TouchButton(game.volume.imageAtlas.F("restart"),
			game.volume.imageAtlas.F("white"),
			this.buttonGroup, game.camera);

		// Centres a block made of background, gap and button row, with the background at the top.
		// For example, screen height 800, background 300, gap 10 and button 80 give a block of 390
		// and a background y of 205 + 390 - 300 = 295.
		this.rewardBg.setY((this.game.screenHeight - this.contentHeight())/2+this.contentHeight()-this.rewardBg.getHeight());
		this.rewardBg.setX((this.game.screenWidth - this.rewardBg.getWidth())/2);

		this.playButton.setPositionX((int)(this.rewardBg.getX() + this.rewardBg.getWidth()/2 - this.playButton.getWidthPx()*0.5f));
		// The play button sits 39.5% of the way up the space left inside the background once the
		// button's own height is removed.
		this.playButton.setPositionY((int)(this.rewardBg.getY() + (this.rewardBg.getHeight()- this.playButton.getHeightPx())*0.395f));

		// The home button is inset half its width from the background's left edge, and the restart
		// button is inset 1.5 of its width from the right edge. Both sit one gap below the
		// background.
		this.homeButton.setPositionX((int)this.rewardBg.getX() + this.homeButton.getWidthPx()/2);
		this.homeButton.setPositionY((int)(this.rewardBg.getY() -this.gap)-this.homeButton.getHeightPx());
		this.restartButton.setPositionX((int)(this.rewardBg.getX() + this.rewardBg.getWidth()- this.restartButton.getWidthPx()*1.5f));
		this.restartButton.setPositionY(this.homeButton.getYPos());

		this.scoreLabel = new TextBlock(this.game.settings.score, this.game.volume.buttonFontAtlas,this.buttonGroup,(int)(game.screenWidth*0.90f));

		// The kr locale overrides the line alpha. The cz/pl and kr locales override the line
		// speed, and kr is checked last.
		this.scoreLabel.setLineAlpha(0.03f);
		if(this.game.settings.locale.equals("kr"))
			this.scoreLabel.setLineAlpha(0.07f);

		this.scoreLabel.setLineSpeed(-0.0725f);
		if(this.game.settings.locale.equals("cz") || (this.game.settings.locale.equals("pl")))
			this.scoreLabel.setLineSpeed(-0.08f);

		if(this.game.settings.locale.equals("kr"))
			this.scoreLabel.setLineSpeed(-0.09f);

		this.scoreLabel.setScale(1.125f,1.125f);
		this.scoreLabel.setLinesVisible(false);
		this.scoreLabel.setPadding(SolitaireTable.GREEN.r,SolitaireTable.GREEN.g,SolitaireTable.GREEN.b,SolitaireTable.GREEN.a);
		this.scoreLabel.setShadow(SolitaireTable.SHADOW.r,SolitaireTable.SHADOW.g,SolitaireTable.SHADOW.b,SolitaireTable.SHADOW.a);
		this.scoreLabel.setLineDelay(this.game.screenWidth);
		this.scoreLabel.setLineOffset(this.game.screenHeight);

		this.rewardBg.setZIndex(0);
		this.playButton.setLayer(5);
		this.homeButton.setLayer(10);
		this.restartButton.setLayer(10);
		this.scoreLabel.setLineIndex(20);

		// Both groups start one screen height up. setShown slides them to y = 0 and resets them to
		// this start first.
		this.buttonGroup.setX(0);
		this.buttonGroup.setY(this.game.screenHeight);

		this.topGroup.setX(0);
		this.topGroup.setY(this.game.screenHeight);

		sparkles = new BubbleField(this.game, topGroup);
		sparkles.setBubblesVisible(false);

		setShown(false);
	}

	private int contentHeight(){
		return (int)(rewardBg.getHeight()+gap+homeButton.getHeightPx());
	}
	/**
	 * The play button flags a won game, marks prefs dirty and sets the board volume to the mean of
	 * sound and music volume: 0.8 and 0.4 give 0.6. The method always returns false.
	 */
	public boolean update() {

		if (playButton.handleTouch()) {
			setShown(false);
			this.game.settings.gameWon = true;
			this.game.settings.gameLost = false;
			this.game.prefs.dirty = true;
			this.game.board.setVolume((this.game.volume.soundVolume + this.game.volume.musicVolume)
				/ 2.0f);
		}

		if (restartButton.handleTouch()) {
			this.game.volume.playSound("button");
			this.game.ratePrompted = true;
			this.game.trackCount = 1;
			this.game.updateRateAndAds();
			hide();
		}

		// The home button and the exit request share one path. The ad timer updates only when
		// prefs are not dirty, and trackCount is 0 here but 1 for restart.
		if (homeButton.handleTouch() || this.game.exitRequested) {
			if(this.game.exitRequested)
				this.game.exitRequested = false;

			this.game.volume.playSound("button");

			if(!this.game.prefs.dirty)
				this.game.updateAdTimer();

			this.game.ratePrompted = true;

			this.game.trackCount = 0;
			hide();
		}

		// buttonGroup's slide ends 1.75 s after showing (0.25 s delay + 1.5 s). The score text
		// fires once per showing, because setShown resets rewardSent.
		if ((this.buttonGroup.getActions().size == 0)&&(!this.rewardSent)) {
			this.rewardSent = true;
			this.scoreLabel.show(this.game.settings.score, this.game);

		}

		// elapsed sums frame deltas since the last setShown(true), so sparkles spawn at the
		// background's centre only for about the first second.
		elapsed += AppContext.graphics.getDeltaTime();

		if(elapsed < 1){
			sparkles.spawnBubbles((int) (this.rewardBg.getX() + this.rewardBg.getWidth() / 2.0f),
				(int) (this.rewardBg.getY() + this.rewardBg.getHeight() / 2.0f));
		}

		return false;
	}

	public void hide() {
		this.buttonGroup.setVisible(false);
		sparkles.setBubblesVisible(false);
		visible = false;
		playButton.clearActions();
		this.homeButton.setVisible3(false);
		this.restartButton.setVisible3(false);
		this.playButton.setVisible3(false);
		this.rewardBg.setVisible(false);

	}

	/**
	 * The opening path runs only when the panel is not already marked visible, so repeated calls
	 * do not restart the animations.
	 */
	public void setShown(boolean visible) {
		if (visible && (!this.visible)) {

			this.playButton.handleTouch();
			this.homeButton.handleTouch();
			this.restartButton.handleTouch();

			this.game.pauseMenu.topGroup.setVisible(true);
			this.game.pauseMenu.buttonGroup.setVisible(true);
			this.game.pauseMenu.buttonGroup.clearActions();

			this.buttonGroup.setVisible(true);

			this.homeButton.setVisible3(visible);
			this.restartButton.setVisible3(visible);
			this.playButton.setVisible3(visible);
			this.rewardBg.setVisible(visible);

			scoreLabel.setLinesVisible(true);

			scoreLabel.clearAnimations();
			scoreLabel.setLineDelay(this.game.screenWidth);
			scoreLabel.setLineOffset(this.game.screenHeight);
			this.playButton.clearActions();
			this.playButton.setScale(1.0f, 1.0f);
			// After 2.25 s the play button's image bounces forever: a sound, a scale to 1.2 over
			// 1.5 s, then back to 1.0 over 0.25 s, giving a 1.75 s cycle.
			this.playButton.frontImage.addAction(Actions.sequence(
				Actions.delay(2.25f),
				Actions.forever(
					Actions.sequence(

						Actions.run(
							new Runnable() {
								@Override
								public void run() {
									game.volume.playSound("buttonbounce");
								}
							}
						),

						Actions.scaleTo(1.2f, 1.2f, 1.5f, Easing.bounce),
						Actions.scaleTo(1.0f, 1.0f, 0.25f)))));


			// The pause menu's button group starts fully transparent and fades in over 0.35 s. The
			// closing path restores its alpha to 1.
			this.game.pauseMenu.buttonGroup.setColor(1, 1, 1, 0);
			this.game.pauseMenu.buttonGroup.addAction(Actions.fadeIn(0.35f));


			AppContext.input.setInputProcessor(game.gameStage);

			this.rewardSent = false;
			scoreLabel.clearAnimations();

			this.buttonGroup.setVisible(true);
			this.topGroup.setVisible(true);

			this.buttonGroup.setX(0);
			this.buttonGroup.setY(this.game.screenHeight);
			this.buttonGroup.clearActions();
			// The 0.25 s delay, the sound and the 1.5 s slide make up the action list that update
			// and the closing path wait on.
			this.buttonGroup.addAction(Actions.sequence(
				Actions.delay(0.25f),
				Actions.run(
					new Runnable() {
						@Override
						public void run() {
							game.volume.playSound("gameover");
						}
					}
				),
				Actions.moveTo(0, 0, 1.5f, Easing.slide)));

			this.topGroup.setX(0);
			this.topGroup.setY(this.game.screenHeight);
			this.topGroup.clearActions();
			this.topGroup.addAction(Actions.sequence(
				Actions.delay(0.25f),
				Actions.moveTo(0, 0, 1.5f, Easing.slide)));

			this.sparkles.setBubblesVisible(false);
			// The sparkle area is 1.125 times the background's width and as tall as the
			// background.
			this.sparkles.setArea((int) (this.rewardBg.getWidth() * 1.125f), (int) this.rewardBg.getHeight(), 2);

			elapsed = 0;

			// An active auto-move helper is hidden and deactivated so that it does not keep
			// running behind the panel.
			if (this.game.deck.autoMove.active) {
				this.game.deck.autoMove.setShown(false);
				this.game.deck.autoMove.active = false;
			}

			this.visible = true;
		}

		// Closing waits for buttonGroup's actions to drain; a call made during the slide does
		// nothing.
		if ((!visible) && (this.visible) && (this.buttonGroup.getActions().size == 0)) {
			this.buttonGroup.setColor(1, 1, 1, 1);
			this.topGroup.setColor(1, 1, 1, 1);

			this.game.pauseMenu.buttonGroup.setColor(1, 1, 1, 1);

			this.game.showScreen();
			this.game.idleTimer=0;
			this.game.sessionTimer=0;
		}

	}

}
