/*
 * Plays a timed reward sequence over the stage: a dimming shade, a wild-card icon that flies in,
 * pulses and slides off, two counter-rotating ray images behind it, and a "+value" label. The
 * constructor builds the shade, rays and label once on two layers, while showReward resets them,
 * creates a fresh icon and queues every scene2d action with fixed timings. isDone and hide both
 * read the icon that showReward creates, so showReward must run at least once before either is
 * called.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Shows an animated popup with rays announcing a gained wild.
 */
public class RewardPopup {
	/**
	 * Two copies of the same ray region, spun in opposite directions behind the icon.
	 */
	private Image[] rays;
	private Image shade;
	private Image wildIcon;
	private NumberLabel valueLabel;

	private GameController game;

	/**
	 * Set by showReward and cleared only by hide; the icon finishing its actions does not clear
	 * it.
	 */
	public boolean active;

	/**
	 * Timings in seconds: fade-in and fly-in, the pause at the centre, and the slide-out; every
	 * other delay in showReward is derived from these three.
	 */
	private float fadeTime;
	private float holdTime;
	private float slideTime;
	
	/**
	 * Both groups are added to the stage in this order, so everything on frontLayer always draws
	 * above the full-screen shade on backLayer.
	 */
	private Group backLayer;
	private Group frontLayer;

	public RewardPopup(GameController context, Stage stage) {
		active = false;

		fadeTime = 1.75f;
		holdTime = 2.5f;
		slideTime = 1f;

		rays = new Image[2];
		game = context;
		backLayer = new Group();
		stage.addActor(backLayer);
		frontLayer = new Group();
		stage.addActor(frontLayer);
		
		shade = new Image(game.volume.atlas.findRegion("shade"));
		backLayer.addActor(shade);
		shade.setWidth(game.screenWidth);
		shade.setHeight(game.screenHeight);
		shade.setX(0);
		shade.setY(0);
		shade.setVisible(false);

		for (int i = 0; i < 2; i++) {
			rays[i] = new Image(game.volume.atlas.findRegion("rays"));
			frontLayer.addActor(rays[i]);
			rays[i].setVisible(false);
			// Centring the origin makes later scale and rotate actions turn each ray about its
			// middle rather than its corner.
			rays[i].setOrigin(rays[i].getWidth() / 2f, rays[i].getHeight() / 2f);
		}

		valueLabel = new NumberLabel("0", game.volume.font, frontLayer);
		valueLabel.setVisible(false);
	}

	/**
	 * Runs from the icon's action chain once the icon reaches the centre, so the label appears
	 * only after the fly-in; it is centred horizontally near the top of the screen.
	 */
	private void animateLabel() {
		valueLabel.setVisible(true);
		valueLabel.animate((int) (game.screenWidth / 2 - valueLabel.getWidth()
				/ 2), game.screenHeight - game.deck.cardHeight / 2,
				holdTime, 2, .6f);
	}

	/**
	 * True once every action on the icon has completed; with the default timings that is 6 seconds
	 * after showReward (1.75 fly-in, 1.875 scale-up, 0.625 pause, then a 1.75-second rotate back
	 * to zero that outlasts the 1-second slide).
	 */
	public boolean isDone() {
		return wildIcon.getActions().size == 0;
	}

	/**
	 * Only visibility is reset; any actions still queued on the actors keep running.
	 */
	public void hide() {
		active = false;
		shade.setVisible(false);
		wildIcon.setVisible(false);
		valueLabel.setVisible(false);
		for (int i = 0; i < 2; i++) {
			rays[i].setVisible(false);
		}
	}

	/**
	 * y is the height at which the icon stops and the rays and label are first placed; suit and
	 * wild pick the reward value, and suit also picks the icon texture.
	 */
	public void showReward(final int suit, final int wild, int y) {
		valueLabel.setText(
				"+" + game.settings.rewards[suit][wild].value, game.volume.font, frontLayer);
		valueLabel.setScale(2f, 2f);
		valueLabel.setSpacing(0.0405f);
		// Spacing and offset get a default first and then language overrides; for "kr" the later
		// check wins over the Czech/Polish offset, since the last setter called is the one that
		// sticks.
		if (game.settings.language.equals("kr")) {
			valueLabel.setSpacing(0.07f);
		}
		valueLabel.setOffsetY(-0.097875f);
		if (game.settings.language.equals("cz") || game.settings.language.equals("pl")) {
			valueLabel.setOffsetY(-0.08f);
		}
		if (game.settings.language.equals("kr")) {
			valueLabel.setOffsetY(-.09f);
		}
		valueLabel.setX(game.screenWidth/2 - valueLabel.getWidth()/2);
		valueLabel.setY(y);
		valueLabel.setTint(SolitaireTable.GREEN.r, SolitaireTable.GREEN.g,
				SolitaireTable.GREEN.b, SolitaireTable.GREEN.a);
		valueLabel.setOutlineColor(SolitaireTable.SHADOW.r,
				SolitaireTable.SHADOW.g, SolitaireTable.SHADOW.b, SolitaireTable.SHADOW.a);
		// Kept hidden until animateLabel reveals it after the icon arrives.
		valueLabel.setVisible(false);

		active = true;
		shade.setVisible(true);
		// Alpha starts at 0 so the fadeIn queued below brings the shade up from fully transparent.
		shade.setColor(1, 1, 1, 0);

		// A previous icon is stopped and removed from its layer, so repeated rewards never leave
		// an old icon running its chain.
		if (wildIcon != null) {
			wildIcon.clearActions();
			wildIcon.setVisible(false);
			wildIcon.remove();
		}
		// Math.abs(suit) + Math.abs(-13) is an int sum evaluated before the string append, so suit
		// 2 gives the region name "15_wild", not "213_wild".
		String textureRegion = Math.abs(suit) + Math.abs(-13) + "_wild";
		wildIcon = new Image(game.volume.atlas.findRegion(textureRegion));
		frontLayer.addActor(wildIcon);
		wildIcon.setVisible(true);
		wildIcon.setColor(1, 1, 1, 0);
		wildIcon.setX(game.screenWidth);
		wildIcon.setY(game.screenHeight - game.deck.cardHeight);
		wildIcon.setRotation(0);
		// Origin at the corner while flying in, so the 360-degree spin turns about the bottom-left
		// corner; the run step below moves it to the centre before scaling.
		wildIcon.setOrigin(0, 0);

		// Two parallel branches: a sound at 0.5 seconds, and the main chain of fly-in, label
		// reveal, scale-up, pause and slide-off to the left edge.
		wildIcon.addAction(Actions.parallel(
				Actions.sequence(
						Actions.delay(0.5f),
						Actions.run(new Runnable() {
							public void run() {
								game.volume.playSound("stars");
							}
						})),
				Actions.sequence(
						Actions.parallel(
								Actions.fadeIn(fadeTime / 4f),
								Actions.moveTo(
										game.screenWidth / 2 - game.deck.cardWidth / 2,
										y,
										fadeTime),
								Actions.rotateTo(360, fadeTime)),
						Actions.run(new Runnable() {
							public void run() {
								animateLabel();
								// Recentres the origin so the 1.2x scale-up grows evenly around
								// the icon instead of from its corner.
								wildIcon.setOrigin(wildIcon.getWidth() / 2f, wildIcon.getHeight() / 2f);
							}
						}),
						Actions.scaleTo(1.2f, 1.2f, (holdTime / 4f) * 3f, math.Easing.scaleUp),
						Actions.delay(holdTime / 4f),
						Actions.parallel(
								Actions.run(new Runnable() {
									public void run() {
										game.volume.playSound("swingin");
									}
								}),
								Actions.scaleTo(0.9f, 0.9f, slideTime / 2f),
								Actions.moveTo(-game.deck.cardWidth, game.screenHeight - game.deck.cardHeight, slideTime, math.Easing.slideOut),
								Actions.rotateTo(0, fadeTime),
								Actions.sequence(
										Actions.delay(slideTime / 2f),
										Actions.fadeOut(slideTime / 2f)
								)
						)

				)));
		// Shade fades in over 0.4375 s and holds for 0.4375*3 + 2.5 + 0.5 = 4.3125 s, so it starts
		// fading at 4.75 s, the same moment the icon's own fadeOut begins.
		shade.addAction(Actions.sequence(Actions.fadeIn(fadeTime / 4f),
				Actions.delay((fadeTime / 4f) * 3f + holdTime + slideTime / 2f),
				Actions.fadeOut(slideTime / 2f)));
		
		// Start the ray animations.
		final float delay = holdTime / 17f;

		// Both rays are centred on the icon's resting middle: the screen centre horizontally and y
		// + cardHeight/2 vertically.
		for (int i = 0; i < 2; i++) {
			rays[i].setScale(0.5f, 0.5f);
			rays[i].setColor(1, 1, 1, 0);
			rays[i].setVisible(true);
			rays[i].setX(game.screenWidth / 2 - rays[i].getWidth() / 2f);
			rays[i].setY(game.deck.cardHeight / 2 + y - rays[i].getHeight() / 2f);
		}
		
		// Starts holdTime/17 (about 0.147 s) before the icon finishes its 1.75-second fly-in, then
		// spins 22 * 2.5 = 55 degrees over holdTime and begins fading 2 seconds after appearing.
		// Only this ray plays the sound, so it sounds once.
		rays[0].addAction(Actions.sequence(
				Actions.delay((fadeTime) - delay),
				Actions.run(new Runnable() {
					public void run() {
						game.volume.playSound("chestopen");
					}
				}),
				Actions.parallel(
						Actions.fadeIn(holdTime / 4f),
						Actions.scaleTo(1.25f, 1.25f, holdTime / 4f),
						Actions.parallel(
								Actions.sequence(
										Actions.delay(holdTime * 0.8f),
										Actions.parallel(
												Actions.fadeOut(holdTime / 3f),
												Actions.scaleTo(0.95f, 0.95f, holdTime / 2f)
										)
								),
								Actions.rotateBy(22f * holdTime, holdTime)
								)
						)));
		
		// Same timing as rays[0] but rotating by -55 degrees and silent, so the pair turns in
		// opposite directions.
		rays[1].addAction(Actions.sequence(
				Actions.delay((fadeTime) - delay),
				Actions.parallel(
						Actions.fadeIn(holdTime / 4f),
						Actions.scaleTo(1.25f, 1.25f, holdTime / 4f),
						Actions.parallel(
								Actions.sequence(
										Actions.delay(holdTime * 0.8f),
										Actions.parallel(
												Actions.fadeOut(holdTime / 3f),
												Actions.scaleTo(0.95f, 0.95f, holdTime / 2f)
										)
								),
								Actions.rotateBy(-22f * holdTime, holdTime)
								)
						)));
	
		// Sets draw order within frontLayer: rays lowest, then the label, then the icon on top.
		for (int i = 0; i < 2; i++) {
			rays[i].setZIndex(i);
		}
		valueLabel.setZIndex(5);
		wildIcon.setZIndex(10);
	}
}
