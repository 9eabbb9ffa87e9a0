/*
 * Drives a wild card image along a spline from off-screen, through up to two randomly chosen
 * matchable tableau cards and a target card, and back off-screen, clearing flagged cards the image
 * overlaps. preload queues the atlas with the asset manager, show builds the image and effect from
 * it, start plans the path, and update is then called each frame until it hides the image. Cards
 * to clear are marked with flipped[7], which start sets and update clears once the moving square
 * reaches them. A square polygon follows the image's centre and rotation for overlap tests.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;
import core.AppContext;

/**
 * Flies a wild card along a path across the tableau, clearing the matching
 * cards it touches.
 */
public class WildAnimator {
	/**
	 * Position along the spline from 0 to 1; update adds deltaTime * 0.125, so a full run lasts at
	 * most 8 seconds.
	 */
	private float progress = 0;

	private math.Spline<math.Point> path;

	/**
	 * Half the card width, used both as the side of the hit square and as the offset for trail
	 * bubbles.
	 */
	private int centerX, centerY;
	private int endX, endY;

	private GameController game;

	public TextureAtlas atlas;

	private Image image;

	public boolean active = false;
	public boolean finished = false;
	public boolean visible;

	/**
	 * Animated overlay kept at the image's position and rotation each frame.
	 */
	private AnimatedActor effect;

	/**
	 * Square hit area of side centerX, centred on the image by update and tested against card
	 * polygons.
	 */
	public math.Polygon polygon;

	private Random random;

	private Card target;
	/**
	 * Copied from the deck's wild bonus at start and credited for every card cleared during this
	 * flight.
	 */
	private int baseRotation;
	private int targetX, targetY;
	/**
	 * Becomes true once the image has entered the inner part of the screen; only after that can
	 * leaving the screen end the flight, so the off-screen start does not stop it at once.
	 */
	private boolean onScreen;

	private BubbleField trail;

	public WildAnimator(GameController game1) {
		this.game = game1;

		random = new Random();

		trail = new BubbleField(game, game.deck.trailLayer);
	}

	/**
	 * effect is created together with image in show, so the null check on image covers both.
	 */
	public void hide() {
		visible = false;
		if (image != null) {
			image.setVisible(false);
			image.clear();
			effect.setVisible2(false);
		}
	}

	/**
	 * Queues the atlas for loading; show fetches it, so loading has to complete before show runs.
	 */
	public void preload() {
		game.assets.manager.load("data/wild/" + (Math.abs(7))
				+ "/pack", TextureAtlas.class);
		active = true;
	}

	/**
	 * Replaces any earlier image and effect, so it can be called again after unload and a new
	 * preload. The image is a square with side equal to the card height.
	 */
	public void show() {
		atlas = game.assets.manager.get("data/wild/"
				+ (Math.abs(7)) + "/pack", TextureAtlas.class);
		if (image != null) {
			image.remove();
		}
		image = new Image(game.volume.atlas.findRegion("white"));
		game.deck.stashLayer.addActor(image);
		image.setWidth(game.deck.cardHeight);
		image.setHeight(game.deck.cardHeight);
		image.setVisible(false);
		image.setColor(1, 1, 1, 0);
		if (effect != null) {
			effect.dispose();
		}
		effect = new AnimatedActor(game.deck.stashLayer, atlas, "wild7", 1f / 50f);
		effect.setVisible2(false);
	}

	/**
	 * Requires show to have run, since it uses image, effect and the trail.
	 */
	public void start(Card card, float time) {
		onScreen = false;
		game.deck.infoLabel.setAlpha(1);
		// At most this many extra cards are cleared besides the target.
		final int maxMatches = 2;

		// Sized for a full deck of tableau indices; filled entries are later overwritten with -1
		// once picked.
		int[] matched = new int[52];
		int matchCount = 0;
		Card[] matches = new Card[maxMatches];

		target = card;
		targetX = target.getX();
		targetY = target.getY();

		centerX = game.deck.cardWidth / 2;
		centerY = centerX;

		trail.setArea(centerX, centerY, 1);

		visible = true;
		image.setVisible(true);

		// Read once here, so later changes to the deck's bonus do not affect this flight.
		baseRotation = game.deck.wildBonus;

		polygon = new math.Polygon(new float[] { 0, 0, centerX, 0, centerX,
				centerY, 0, centerY });

		polygon.setOrigin(centerX / 2, centerY / 2);

		// Find all exposed tableau cards, other than the target, that can be
		// matched.
		for (int i = 0; i < game.deck.tableau.count; i++) {
			if (game.deck.isExposed(game.deck.tableau.cards[i], true)) {
				Card matchCard = game.deck.tableau.cards[i];
				if (matchCard != target && game.deck.matcher.canMatch(matchCard)) {
					matched[matchCount] = i;
					matchCount += 1;
				}
			}
		}

		// Trim the number of cards if amount is too high.
		if (matchCount >= maxMatches) {
			// After trimming, only the first maxMatches found are candidates; the loop below just
			// shuffles their order.
			matchCount = maxMatches;
		}

		// Randomly pick the matching cards the wild card passes over.
		int picked = 0;
		// Draws indices until each of the first matchCount slots is used; slots already taken hold
		// -1 and are redrawn, so with two candidates the loop ends after both are picked in random
		// order.
		while (picked < matchCount) {
			int chosen = random.nextInt(matchCount);
			int find = matched[chosen];
			if (find != -1) {
				matches[picked] = game.deck.tableau.cards[find];
				// Flags the card for clearing when the hit square reaches it in update.
				game.deck.tableau.cards[find].flipped[7] = true;
				matched[chosen] = -1;
				picked += 1;
			}
		}

		card.flipped[7] = true;

		// Spawn the wild card off screen opposite the target; it leaves on
		// the target's side.
		int startX, startY;
		// If the target's centre is right of the screen middle, the image starts just past the
		// left edge and ends past the right edge; the vertical choice works the same way with top
		// and bottom.
		if (targetX + game.deck.cardWidth / 2 > game.screenWidth / 2) {
			startX = (int) -image.getWidth();
			endX = (int) (game.screenWidth + image.getWidth());
		} else {
			startX = (int) (game.screenWidth + image.getWidth());
			endX = (int) -image.getWidth();
		}

		if (targetY + game.deck.cardHeight / 2 > game.screenHeight / 2) {
			startY = (int) -image.getHeight();
			endY = (int) (game.screenHeight + image.getHeight());
		} else {
			startY = (int) (game.screenHeight + image.getHeight());
			endY = (int) -image.getHeight();
		}

		polygon.setPosition(startX, startY);
		image.setX(startX);
		image.setY(startY);
		image.setRotation(0);
		image.clearActions();
		image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);

		image.setVisible(true);

		// Start and end are each listed twice around the matches and the target, giving matchCount
		// + 5 points; with two matches that is start, start, match, match, target, end, end.
		math.Point[] points = new math.Point[matchCount + 5];
		points[0] = new math.Point(startX, startY);
		points[1] = new math.Point(startX, startY);
		for (int i = 0; i < matchCount; i++) {
			points[i + 2] = new math.Point(matches[i].getX(), matches[i].getY());
		}
		points[matchCount + 2] = new math.Point(target.getX(), target.getY());
		points[matchCount + 3] = new math.Point(endX, endY);
		points[matchCount + 4] = new math.Point(endX, endY);
		path = new math.Spline<math.Point>(points, false);

		progress = 0;

		// Parks the effect at twice the screen size until update first moves it onto the image.
		effect.setX(game.screenWidth * 2);
		effect.setY(game.screenHeight * 2);
		effect.setReversed(false);
	}

	public void unload() {
		game.assets.manager.unload("data/wild/"
				+ (Math.abs(7)) + "/pack");
		active = false;
	}

	/**
	 * Called once per frame: syncs the hit square and effect to the image, advances progress, then
	 * either moves along the path and clears overlapped cards or ends the flight.
	 */
	public void update() {
		// Offsets by half the size difference so the centerX-sized square sits in the middle of
		// the cardHeight-sized image.
		polygon.setPosition(image.getX() + (image.getWidth() - centerX) / 2f,
				image.getY() + (image.getHeight() - centerY) / 2f);
		polygon.setRotation(image.getRotation());

		effect.setX((int) image.getX());
		effect.setY((int) image.getY());
		effect.setRotation((int) image.getRotation());
		effect.advance();

		math.Point output = new math.Point();

		progress += AppContext.graphics.getDeltaTime() * 0.125f;

		boolean stop = false;
		// Inner region is 1/16 to 15/16 of the width and 1/32 to 31/32 of the height; once
		// entered, the flight stops as soon as the image is wholly outside the screen.
		if (!onScreen) {
			if (image.getX() > game.screenWidth / 16
					&& image.getX() < game.screenWidth / 16 * 15
					&& image.getY() > game.screenHeight / 32
					&& image.getY() < game.screenHeight / 32 * 31) {
				onScreen = true;
			}
		} else {
			if (image.getX() + image.getWidth() < 0
					|| image.getX() > game.screenWidth
					|| image.getY() > game.screenHeight
					|| image.getY() + image.getHeight() < 0) {
				stop = true;
			}
		}

		// The flight ends at progress 1 or when the image leaves the screen, whichever comes
		// first.
		if (progress < 1 && !stop) {

			// Held every frame of the flight; the else branch releases it once the flight ends.
			game.animator.hold();
			path.valueAt(output, progress);
			image.setX(output.x);
			image.setY(output.y);

			trail.spawnBubbles((int) image.getX() + centerX,
					(int) image.getY() + centerY);

			// Every flagged card is tested each frame against the hit square, not only those
			// chosen in start.
			for (int i = 0; i < game.deck.tableau.count; i++) {
				Card card = game.deck.tableau.cards[i];
				// Only cards marked by start are candidates.
				if (card.flipped[7]) {
					if (math.Intersector.overlaps(
							card.polygon, polygon)) {
						// Remove exposed cards from tableau and
						// start move sequence.
						if (game.deck.isExposed(
								game.deck.tableau.cards[i],
								game.deck.tableau.cards[i].faceUp)) {
							game.volume.playSound("wild17");
							game.deck.tableau.cards[i].flyOff();
							game.deck.addBonus(baseRotation);
							game.deck.tableau.cards[i]
									.showCounter(baseRotation);

							if (game.deck.tableau.cards[i].index < 0) {
								game.deck.playFromTableau(i);
							}
							game.deck.moveLog.record();
							// Cards at slot row 0 trigger effects and auto moves.
							if (game.deck.tableau.cards[i].slotY == 0) {
								game.deck.effects.trigger();
								game.deck.autoMove.start();
							}
						}
						// The flag is cleared on the first overlap even if the card was not
						// exposed, so a covered card is not tested again during this flight.
						game.deck.tableau.cards[i].flipped[7] = false;
					}
				}
			}
		} else {
			// Ends the flight: the image, its actions and the effect are hidden, and the hold
			// taken above is released.
			hide();
			game.animator.release(0.45f);
			image.clearActions();
		}
	}
}
