/*
 * Flies a card-sized image left to right across one card row, with an AnimatedActor following it,
 * and clears matching tableau cards it passes. load queues the atlas for wildIndex in the asset
 * manager, setup fetches that atlas and rebuilds the image and animation, spawn flags the target
 * cards and starts the flight, and update follows the flight frame by frame. update holds
 * game.animator until the image leaves the right edge, then releases it and hides. unload drops
 * the atlas. wildIndex names the atlas folder and indexes each card's flipped and locked arrays.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import l1.Easing;
import l1.Intersector;
import l1.Polygon;

public class WildSpawner {

	private GameController game;

	private Image wildImage;
	private AnimatedActor animation;
	private int halfWidth;
	private int halfHeight;
	private int startY;
	public Polygon boundary;
	public boolean active;
	public boolean loaded = false;
	public boolean ready = false;

	public Image flashImage;

	public TextureAtlas atlas;
	private int wildIndex = 0;
	private BubbleField effects;

	public WildSpawner(GameController game) {
		this.game = game;
		effects = new BubbleField(this.game, game.deck.stackLayer);
		flashImage = new Image(game.volume.imageAtlas.F("white"));
		game.deck.stashLayer.addActor(flashImage);
		flashImage.setColor(1, 1, 1, 0);
		flashImage.setVisible(false);
	}

	private int imageX() {
		return (int) wildImage.getX();
	}

	public void hide() {
		active = false;
		if (wildImage != null) {
			wildImage.setVisible(false);
			wildImage.clear();
			flashImage.clear();
			this.animation.setVisible2(false);
		}
	}

	public void load() {
		// The path uses the absolute index, so wildIndex 0 queues "data/wild/0/pack"; setup and
		// unload build the same path.
		game.assets.manager.load("data/wild/" + Math.abs(wildIndex) + "/pack", TextureAtlas.class);
		loaded = true;
	}

	public void setup() {
		// AssetManager.get fails for an asset that has not finished loading, so the load queued by
		// load() must be complete before this call.
		atlas = game.assets.manager.get("data/wild/" + Math.abs(wildIndex) + "/pack", TextureAtlas.class);
		// The previous image is removed and the previous animation disposed, so repeated setup
		// calls do not stack actors.
		if (wildImage != null) {
			wildImage.remove();
		}
		wildImage = new Image(game.volume.imageAtlas.F("white"));
		game.deck.stashLayer.addActor(wildImage);
		wildImage.setWidth(game.deck.cardWidth);
		wildImage.setHeight(game.deck.cardHeight);
		wildImage.setVisible(false);
		wildImage.setColor(1, 1, 1, 0);
		if (animation != null) {
			animation.dispose();
		}

		// Frames advance at 1/30 s each, from regions prefixed "wild" plus wildIndex.
		animation = new AnimatedActor(game.deck.stashLayer, atlas, "wild" + wildIndex,
		                              1f / 30f);
		animation.setVisible2(false);

	}

	public void spawn(Card wild, float delay) {
		int wildHeight = game.deck.cardHeight;
		halfWidth = game.deck.cardWidth / 2;
		halfHeight = wildHeight / 2;
		effects.setArea(0, halfHeight, 1);
		active = true;

		wildImage.setVisible(true);
		startY = game.deck.threshold;
		// The vertices form a rectangle screenWidth wide and one card high. Because wildHeight
		// equals cardHeight, the Y offset passed below is just wild.getY().
		float[] vertices = new float[8];
		vertices[0] = 0;
		vertices[1] = 0;
		vertices[2] = game.screenWidth;
		vertices[3] = 0;
		vertices[4] = game.screenWidth;
		vertices[5] = wildHeight;
		vertices[6] = 0;
		vertices[7] = wildHeight;
		boundary = new Polygon(vertices);

		boundary.d(0, wild.getY() - (wildHeight - game.deck.cardHeight) / 2);

		// A tableau card is flagged when it is counter-enabled, accepted by the matcher and
		// overlaps the band. It is also locked when its slotAngle is below the wild's, it is
		// exposed apart from the wild, and it overlaps the wild's own polygon.
		for (int i = 0; i < game.deck.tableau.count; i++) {
			Card card = game.deck.tableau.cards[i];
			if (card.counterEnabled) {
				if (game.deck.matcher.matches(card)) {
					if (Intersector.overlapConvexPolygons(game.deck.tableau.cards[i].polygon, boundary)) {
						Card top = game.deck.tableau.cards[i];
						top.flipped[wildIndex] = true;
						if (wild.slotAngle > top.slotAngle) {
							if (game.deck.isExposedExcept(wild, top)) {
								Card check = game.deck.tableau.cards[i];
								if ((wild != check) && (Intersector.overlapConvexPolygons(check.polygon,
								                                      wild.polygon))) {
									game.deck.tableau.cards[i].locked[wildIndex] = true;
								}
							}
						}
					}
				}
			}
		}

		// Flight time scales with aspect ratio: 1920x1080 gives 4.5 x 1.78 = 8 s. The image moves
		// from one width off the left edge to 1.5 widths past the right edge, rocking ±6° over
		// five 1 s rotations that end at +6°.
		float ratio = ((float) game.screenWidth) / ((float) game.screenHeight);
		float flightDuration = 4.5f * ratio;
		wildImage.setX(-wildImage.getWidth());
		wildImage.setY(wild.getY());
		wildImage.clearActions();

		// set tilt
		wildImage.setRotation(0);
		wildImage.setOrigin(wildImage.getWidth() / 2.f, wildImage.getHeight() / 2.f);

		wildImage.addAction(Actions.sequence(
			Actions.delay(delay),
			Actions.parallel(
				Actions.moveTo(game.screenWidth + wildImage.getWidth() * 1.5f,
				               wildImage.getY(),
				               flightDuration,
				               Easing.sweep),
				Actions.sequence(
					Actions.rotateBy(6, 1),
					Actions.rotateBy(-12, 1),
					Actions.rotateBy(12, 1),
					Actions.rotateBy(-12, 1),
					Actions.rotateBy(12, 1))
			)));

		// The first sound plays 4 s before mid-flight, but never before 0. For example, delay 1
		// and flight 8 give 1 + 4 - 4 = 1 s. The second plays 2.9 s later.
		flashImage.addAction(Actions.sequence(
			Actions.delay(
				Math.max(0, delay + flightDuration / 2 - 4.0f)),
			Actions.run(
				new Runnable() {
					@Override
					public void run() {
						game.volume.playSound("wild10");
					}
				}
			),
			Actions.delay(2.9f),
			Actions.run(
				new Runnable() {
					@Override
					public void run() {
						game.volume.playSound("wild10");
					}
				})));

		// The animation is parked off-screen until update first positions it.
		animation.setX(game.screenWidth * 2);
		animation.setY(game.screenHeight * 2);
		animation.setReversed(false);

		// Speed is flightDuration / 108: an 8 s flight gives about 0.074.
		animation.setSpeed(flightDuration / 18f / 6f);

	}

	public void unload() {
		game.assets.manager.unload("data/wild/" + Math.abs(wildIndex) + "/pack");
		loaded = false;
	}

	/**
	 * update needs setup and spawn to have run. The animation's right edge is aligned with the
	 * image's right edge and copies its rotation and scale.
	 */
	public void update() {
		int x = imageX();

		// set animation pos an rotation
		animation.setX((int) (wildImage.getX() + wildImage.getWidth() -
			animation.getSpriteWidth()));
		animation.setY((int) wildImage.getY());
		animation.setRotation((int) wildImage.getRotation());
		animation.advance();
		animation.setScale(wildImage.getScaleX(), wildImage.getScaleY());

		// Once the image's x reaches one twelfth of a card width past the screen edge, the
		// animator is released with 0.45 and the spawner hides. Before that point, the animator is
		// held on every frame.
		if (x >= game.screenWidth + game.deck.cardWidth / 12) {

			game.animator.release(0.45f);

			hide();
			return;
		}
		game.animator.hold();

		effects.spawnBubbles(animation.getSpriteX() + game.deck.cardHeight / 3,
		                     animation.getSpriteY() + game.deck.cardHeight / 2);

		// A flagged card left of the image's x has been passed. If it is exposed and not
		// animating, it flies off, adds a bonus and counter at startY, and may be played from the
		// tableau or trigger effects. Its flag is cleared either way, so each card is checked only
		// once after it is passed.
		for (int i = 0; i < game.deck.tableau.count; i++) {
			Card card = game.deck.tableau.cards[i];
			if (card.flipped[wildIndex]) {
				if (card.getX() < x) {
					if (game.deck.isExposed(game.deck.tableau.cards[i],
					                        game.deck.tableau.cards[i].faceUp)) {
						if (!game.deck.tableau.cards[i].isAnimating()) {
							game.deck.tableau.cards[i].flyOff();
							game.deck.addBonus(startY);
							game.deck.tableau.cards[i].showCounter(startY);
							if (game.deck.tableau.cards[i].index < 0) {
								game.deck.playFromTableau(i);
							}
							game.deck.moveLog.update();
							if (game.deck.tableau.cards[i].slotY == 0) {
								game.deck.effects.play();
								game.deck.autoMove.updateHighlight();
							}
						}
					}
					game.deck.tableau.cards[i].flipped[wildIndex] = false;
				}
			}
		}
	}

}
