/*
 * Builds a failure panel with a needle gauge, a scaled text label, home and restart buttons and a
 * bubble field, then parks it one screen height above the view. setShown(true) resets the timers
 * and starts the slide-in, the needle sweep and the button pulses. update() is polled each frame
 * to act on the two buttons, spawn bubbles for the first second and repeat the cry sound. The
 * public shown flag gates setShown, so its show and hide branches run only on a change; hideAll()
 * clears the flag without switching stages.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import core.AppContext;
import motion.Easing;

/**
 * Failure overlay that slides in with a needle gauge, a text label and home and restart buttons.
 *
 * Key methods: {@link #setShown(boolean)}, {@link #update()} and {@link #hideAll()}.
 */
public class GameOverScreen {
	
	public boolean shown = false;
	private GameController game;
	
	private Group rootGroup;
	private Group panelGroup;
	private Image panel;

	public TouchButton homeButton;
	/**
	 * A quarter of the home button height. It is the gap between the panel bottom and the button
	 * row, and getContentHeight() also counts it.
	 */
	private int homeOffset;
	
	public TouchButton restartButton;
	
	
	private TextBlock scoreLabel;

	private Image needle;
	private Image needleCover;
	private BubbleField confetti;
	

	private float hintTimer = 0f;
	/**
	 * Collects frame time; the cry sound plays each time it passes 3.95 s. setShown starts it at
	 * 3.5, so the first cry comes about 0.45 s after showing.
	 */
	private float cryTimer = 0f;

	public GameOverScreen(GameController game, Stage stage) {
		this.game = game;
		
		rootGroup = new Group();
		stage.addActor(rootGroup);
				
		panelGroup = new Group();
		stage.addActor(panelGroup);
		
		panel = new Image(game.volume.atlas.findRegion("failedbg"));
		panelGroup.addActor(panel);
				
		homeButton = new TouchButton(game.volume.atlas.findRegion("home"), game.volume.atlas.findRegion("white"), panelGroup, game.camera);
		homeOffset = homeButton.getHeightPx() / 4;
		
		restartButton = new TouchButton(game.volume.atlas.findRegion("restart"), game.volume.atlas.findRegion("white"), panelGroup, game.camera);
		

		
		panel.setX((int) (game.screenWidth - panel.getWidth()) / 2);
		// Puts the panel top at screen centre plus 60% of the panel-plus-buttons height, so the
		// buttons hang below it. For example, screen 800, content 500 and panel 400 give y = 400 +
		// 300 - 400 = 300. getContentHeight reads homeOffset and the home button, so both are set
		// up before this line.
		panel.setY((int) (game.screenHeight / 2 + getContentHeight() * 0.6f - panel.getHeight()));
		
		homeButton.setPositionX((int) (panel.getX() + homeButton.getWidthPx() * 0.65f));
		homeButton.setPositionY((int) (panel.getY() - homeOffset) - homeButton.getHeightPx());
		
		scoreLabel = new TextBlock(game.settings.placeholderText, game.volume.font, panelGroup, (int) (panel.getWidth() * 0.66f));
		scoreLabel.setScale(0.7f, 0.7f);
		scoreLabel.setText(game.settings.placeholderText, game.volume.font, panelGroup, (int) (panel.getWidth() * 0.66f));
		scoreLabel.setLineAlpha(0.035f);
		scoreLabel.setLineSpeed(-0.03f);
		scoreLabel.setLinesVisible(false);
		scoreLabel.setPadding(SolitaireTable.GREEN.r, SolitaireTable.GREEN.g, SolitaireTable.GREEN.b, SolitaireTable.GREEN.a);
		scoreLabel.setShadow(SolitaireTable.SHADOW.r, SolitaireTable.SHADOW.g, SolitaireTable.SHADOW.b, SolitaireTable.SHADOW.a);
		scoreLabel.setLineDelay(panel.getX() + panel.getWidth() * 0.155f);
		scoreLabel.setLineOffset(panel.getY() + panel.getHeight() * 0.65f);
		
		float fontScale = 0.7f;
		boolean found = false;
		
		// Shrinks the label by 0.02 per pass (0.7, 0.68, 0.66 ...) until its layout width is below
		// 26% of the panel height, reapplying text, scale, position, padding and shadow each pass.
		// A label that fits at once keeps the 0.65 line offset instead of 0.675.
		while (!found) {
			if (scoreLabel.getLayoutWidth() < panel.getHeight() * 0.26f) {
				found = true;
			} else {
				fontScale -= 0.02f;
				scoreLabel.setText(game.settings.placeholderText, game.volume.font, panelGroup, (int) (panel.getWidth() * 0.66f));
				scoreLabel.setScale(fontScale, fontScale);
				scoreLabel.setLineDelay(panel.getX() + panel.getWidth() * 0.155f);
				scoreLabel.setLineOffset(panel.getY() + panel.getHeight() * 0.675f);
				scoreLabel.setPadding(SolitaireTable.GREEN.r, SolitaireTable.GREEN.g, SolitaireTable.GREEN.b, SolitaireTable.GREEN.a);
				scoreLabel.setShadow(SolitaireTable.SHADOW.r, SolitaireTable.SHADOW.g, SolitaireTable.SHADOW.b, SolitaireTable.SHADOW.a);
			}
		}
		
		
		needle = new Image(game.volume.atlas.findRegion("needle"));
		panelGroup.addActor(needle);
		
		needleCover = new Image(game.volume.atlas.findRegion("needlefg"));
		panelGroup.addActor(needleCover);
		needleCover.setX((panel.getX() + panel.getWidth() / 2) - needleCover.getWidth() / 2);
		needleCover.setY(panel.getY() + panel.getHeight() * 0.1957f);
		needle.setX(needleCover.getX() + needleCover.getWidth() / 2 - needle.getWidth() / 2);
		needle.setY(needleCover.getY() + needleCover.getHeight() * 0.7f);
		
		
		// needle.getY() minus needleCover.getY() is 70% of the cover height, so the negated value
		// puts the pivot level with the cover's bottom edge, and rotation swings the needle about
		// that point.
		needle.setOrigin(needle.getWidth()/2, -(needle.getY() - needleCover.getY()));
		needle.setRotation(-63f);
	

		restartButton.setPositionX((int) (panel.getX() + panel.getWidth() - restartButton.getWidthPx() * 1.67f));
		restartButton.setPositionY(homeButton.getYPos());
		
		// Both groups start one screen height up, so the moveTo(0, 0) actions in setShown slide
		// them down into view.
		panelGroup.setX(0);
		panelGroup.setY(game.screenHeight);
		
		rootGroup.setX(0);
		rootGroup.setY(game.screenHeight);
		
		panel.setZIndex(0);
		homeButton.setLayer(5);
		restartButton.setLayer(5);
		needle.setZIndex(20);
		needleCover.setZIndex(25);
		scoreLabel.setLineIndex(50);
		confetti = new BubbleField(game, rootGroup);
		confetti.setBubblesVisible(false);
		
		// shown is already false, so neither branch of setShown runs; the call only stores false.
		setShown(false);
	}

	public boolean update() {
		if (restartButton.handleTouch()) {
			game.volume.play("button");
	
			// On restart, sets the rate-prompt flag and trackCount to 1, then hides through
			// hideAll, which leaves the current stage in place.
			game.ratePrompted = true;
			game.trackCount = 1;
			game.updateRateAndAds();

			hideAll();
		}
		
		// An exit request is handled like a home press and is cleared so that it acts only once.
		if (homeButton.handleTouch() || game.exitRequested) {
			
			if (game.exitRequested) game.exitRequested = false;
			
			game.volume.play("button");


			if (!game.prefs.adsDisabled) {
				game.updateAdTimer();
			}
			hideAll();
			
			game.ratePrompted = true;
			game.trackCount = 0;
		}
		
		// Bubbles spawn every frame at the panel centre until hintTimer, which is reset on show,
		// reaches one second.
		hintTimer += AppContext.clock.delta();
		if (hintTimer < 1) confetti.spawnBubbles((int) (panel.getX() + panel.getWidth() / 2), (int) (panel.getY() + panel.getHeight() / 2));
		
		cryTimer += AppContext.clock.delta();
		if (cryTimer > 3.95f) {
			cryTimer = 0f; 
			game.volume.play("cry");
		}
		
		return false;
	}
	
	public int getContentHeight() {
		return (int) (panel.getHeight() + homeOffset + homeButton.getHeightPx());
	}
	
	/**
	 * Hides the panel group and the bubbles, clears shown, stops the button actions and the cry
	 * sound. Unlike setShown(false), it leaves the needle, the stage and rootGroup as they are.
	 */
	public void hideAll() {
		confetti.setBubblesVisible(false);
		panelGroup.setVisible(false);
		shown = false;
		homeButton.clearActions();
		restartButton.clearActions();
		game.volume.stop("cry");
	}

	public void setShown(boolean value) {
		
		// Runs only on a false-to-true change, so repeated show calls do not restart the
		// animations.
		if (value && !shown) {
			
			homeButton.handleTouch();
			restartButton.handleTouch();
			
			cryTimer = 3.5f;
			
			game.pauseMenu.shade.setVisible(value);
			homeButton.setVisible3(value);
			restartButton.setVisible3(value);
			
			panel.setVisible(value);
			scoreLabel.setLinesVisible(value);
			
		
			game.pauseMenu.shade.setVisible(true);
			game.pauseMenu.panel.setVisible(true);
			game.pauseMenu.panel.clearActions();
			
			panelGroup.setVisible(true);
			rootGroup.setVisible(true);
			
			game.pauseMenu.panel.setColor(1, 1, 1, 0);
			game.pauseMenu.panel.addAction(Actions.fadeIn(0.35f));
			
			panelGroup.setX(0);
			panelGroup.setY(game.screenHeight);
			panelGroup.clearActions();

			// After a 0.25 s wait the game-over sound plays and the panel slides down over 1.5 s.
			// rootGroup below uses the same timing, so the bubbles move with the panel.
			panelGroup.addAction(Actions.sequence(Actions.delay(0.25f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							game.volume.play("gameover");
						}
					}),
					Actions.moveTo(0, 0, 1.5f, Easing.EASE_OUT)));
			
			rootGroup.setX(0);
			rootGroup.setY(game.screenHeight);
			rootGroup.clearActions();
			
			rootGroup.addAction(Actions.sequence(Actions.delay(0.25f),
					Actions.moveTo(0, 0, 1.5f, Easing.EASE_OUT)));
			
			AppContext.stages.setStage(game.gameStage);
			game.tokenPanel.enabled = false;
			
			homeButton.handleTouch();
			homeButton.clearActions();
			homeButton.setScale(1, 1);
			
			restartButton.handleTouch();
			restartButton.clearActions();
			restartButton.setScale(1, 1);
			

			// Each pulse cycle lasts 2.5 s: 1 s to grow to 1.25, 0.25 s to shrink back and a 1.25
			// s wait. Restart begins 1.25 s later, which is half a cycle, so the two buttons pulse
			// alternately.
			homeButton.frontImage.addAction(Actions.sequence(Actions.delay(2.25f),Actions.forever(Actions.sequence(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							game.volume.playScaled("buttonbounce", game.volume.speed * 0.75f);
						}}),
					Actions.scaleTo(1.25f, 1.25f, 1, Easing.EASE_IN_OUT),
					Actions.scaleTo(1, 1, 0.25f),
					Actions.delay(1.25f)))));
			
			restartButton.frontImage.addAction(Actions.sequence(Actions.delay(3.5f), Actions.forever(Actions.sequence(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							game.volume.playScaled("buttonbounce", game.volume.speed * 0.75f);
						}}),
					Actions.scaleTo(1.25f, 1.25f, 1, Easing.EASE_IN_OUT),
					Actions.scaleTo(1, 1, 0.25f),
					Actions.delay(1.25f)))));	
			
			confetti.setBubblesVisible(false);
			
			int splashSize = 2;
			confetti.setArea((int) (panel.getWidth() * 1.125), (int) (panel.getHeight()), splashSize);
			hintTimer = 0f;
			
			// The needle snaps to 63, waits 0.6 s, plays its sound, swings to -56 over 2 s and
			// returns to 63 over 1.375 s.
			needle.setRotation(63f);
			needle.addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {
				@Override
				public void run() {
					game.volume.play("needle");
				}}), 
					Actions.rotateTo(-56f, 2, Easing.EASE_IN_OUT), 
					Actions.rotateTo(63f, 1.375f, Easing.EASE_OUT)));
		}
		
		// On hide, stops the needle and restores full alpha on both groups and the pause panel. It
		// then returns to the overlay stage in mode 1 and to the level stage otherwise.
		if (!value && shown) {
			needle.clearActions();
			panelGroup.setColor(1, 1, 1, 1);
			rootGroup.setColor(1, 1, 1, 1);
			game.pauseMenu.panel.setColor(1, 1, 1, 1);
			
			if (game.mode == 1) {
				game.showOverlayStage();
			} else {
				game.showLevelStage();
			}
		}
		
		shown = value;
	}
}
