/*
 * Pools 120 small tinted bubble images that rise from a spawn point, spin one full turn and vanish
 * above the screen. The constructor builds the pool and the palette, setArea sets the spawn box
 * and how many bubbles one call may start, and spawnBubbles reuses hidden or escaped images and
 * attaches each to the layer group when needed. Each bubble's motion is a scene2d action, so it
 * advances when the stage acts.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class BubbleField {
	private Image[] bubbles;
	private GameController game;
	private Group layer;
	public boolean visible = false;
	private Random random;
	private int spacing;
	private int maxVisible;
	private Color[] palette;
	private int areaWidth;
	private int areaHeight;
	private int spreadX;
	private int spreadY;

	public BubbleField(GameController game, Group toLayer) {
		bubbles = new Image[120];
		palette = new Color[7];

		this.game = game;
		layer = toLayer;
		for (int k = 0; k < 120; k++) {
			bubbles[k] = new Image(this.game.volume.imageAtlas
					.F("bubble" + (this.game.visualRandom.nextInt(2))));			
			bubbles[k].setWidth(bubbles[k].getWidth() * 0.6f);
			bubbles[k].setHeight(bubbles[k].getHeight() * 0.6f);
		}
		// Spacing and both spreads come from the first bubble's shrunken width: width 30 gives
		// spacing 30, spreadX 480 and spreadY 240.
		spacing = (int) bubbles[0].getWidth();
		spreadX = (int) bubbles[0].getWidth() * 16;
		spreadY = (int) bubbles[0].getWidth() * 8;
		setBubblesVisible(false);
		random = new Random();
		palette[0] = new Color(1f, 1f, 1f, 1f);
		palette[1] = new Color(196f / 255f, 199f / 255f, 206f / 255f, 1f);
		palette[2] = new Color(132f / 255f, 111f / 255f, 106f / 255f, 1f);
		palette[3] = new Color(190f / 255f, 190f / 255f, 190f / 255f, 1f);
		palette[4] = new Color(184f / 255f, 115f / 255f, 51f / 255f, 1f);
		palette[5] = new Color(181f / 255f, 166f / 255f, 66f / 255f, 1f);
		palette[6] = new Color(140f / 255f, 120f / 255f, 83f / 255f, 1f);
	}

	public void setBubblesVisible(boolean state) {
		for (int k = 0; k < 120; k++) {
			bubbles[k].setVisible(state);
		}
		visible = state;
	}

	/**
	 * A zero width or height makes spawnBubbles use a spacing-sized box instead. A count of zero
	 * still starts one bubble, because the stop test runs after a spawn.
	 */
	public void setArea(int width, int height, int bubbles) {
		areaWidth = width;
		areaHeight = height;
		maxVisible = bubbles;
	}

	public void spawnBubbles(int originX, int originY) {
		int height = (int) bubbles[0].getHeight();
		boolean done = false;
		int bubblesFound = 0;
		for (int k = 0; k < 120 && done == false; k++) {
			// A bubble already above the top is stopped and hidden so it can be reused.
			if (bubbles[k].getY() > game.screenHeight + height) {
				bubbles[k].clearActions();
				bubbles[k].setVisible(false);
			}
			if (bubbles[k].isVisible() == false) {
				int type = game.visualRandom.nextInt(7);

				bubbles[k].setColor(palette[type]);
				bubblesFound++;
				// The removeActor step at the end of each rise detaches the image, so it is added
				// back here.
				if (bubbles[k].getParent() == null) {
					layer.addActor(bubbles[k]);
				}
				bubbles[k].clearActions();
				// px is the horizontal end of the rise: with spreadX 480 and spreadY 240 it lands
				// between originX-240 and originX+239.
				int px = (random.nextInt(spreadX) - spreadY) + originX;
				int py;
				// py and tx are the start x and y, random within a box centred on the origin;
				// nextInt needs positive bounds.
				if (areaWidth == 0) {
					py = random.nextInt(spacing) - (spacing / 2) + originX;
				} else {
					py = random.nextInt(areaWidth) - (areaWidth / 2) + originX;
				}
				int tx;
				if (areaHeight == 0) {
					tx = random.nextInt(spacing) - (spacing / 2) + originY;
				} else {
					tx = random.nextInt(areaHeight) - (areaHeight / 2)
							+ originY;
				}
				bubbles[k].setX(py);
				bubbles[k].setY(tx);
				// Scale runs from 0.5 to 0.99; nextInt giving 20 yields 0.7.
				bubbles[k].setScale((float) (50 + random.nextInt(50)) / 100f);
				bubbles[k].setRotation(game.visualRandom.nextInt(360));
				// The spin and the rise both last two seconds. The rise ends at 1.25 times screen
				// height, then hides the bubble and detaches it.
				bubbles[k].addAction(Actions.parallel(Actions.rotateBy(360f,
						2f),Actions.sequence(Actions.moveTo(px, game.screenHeight * 1.25f,
								2f), Actions.visible(false), Actions.removeActor())));
				bubbles[k].setVisible(true);

				if (bubblesFound >= maxVisible) {
					done = true;
				}

			}
		}
	}
}
