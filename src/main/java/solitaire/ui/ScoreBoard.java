/*
 * Shows the running bonus score in a panel at the top-right corner and dims the panel while a card
 * overlaps it. The background and the label sit in separate groups at the same spot and scale, so
 * each takes its own alpha. updateScore moves the shown number toward deck.bonusPoints a step at a
 * time. updateHighlight tests tableau cards against the panel's outline.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import l1.Intersector;
import l1.Polygon;
import p0.Gdx;

public class ScoreBoard {
	private GameController game;

	private Image scoreBg;
	private Label scoreLabel;
	private Group scoreGroup;
	private Group textGroup;
	private int score;
	private float scale;

	public ScoreBoard(GameController game, Stage stage, float scale) {
		this.game = game;
		this.scale = scale;
		scoreGroup = new Group();
		stage.addActor(scoreGroup);

		textGroup = new Group();
		stage.addActor(textGroup);

		scoreBg = new Image(this.game.volume.imageAtlas.F("scorebg"));
		scoreGroup.addActor(scoreBg);
		// The right and top insets are 1% of screen height, with scale taken into account: a
		// 1200x2133 screen, a 300x100 background and scale 0.8 put the group at about (939, 2032).
		scoreGroup.setX(this.game.screenWidth - (scoreBg.getWidth() * this.scale) - (this.game.screenHeight * 0.01f));
		scoreGroup.setY(this.game.screenHeight - (scoreBg.getHeight() * this.scale) - (this.game.screenHeight * 0.01f));
		scoreBg.setX(0);
		scoreBg.setY(0);

		textGroup.setX(scoreGroup.getX());
		textGroup.setY(scoreGroup.getY());

		scoreLabel = new Label("0", this.game.volume.smallScoreFontAtlas, textGroup);
		scoreLabel.setShadowOffset(4);
		scoreBg.setZIndex(0);
		scoreLabel.setZIndex(5);

		scoreGroup.setScale(this.scale);
		textGroup.setScale(this.scale);

	}

	public void updateHighlight() {
		// The outline starts as the unscaled background rectangle; the three polygon calls below
		// pass it the background centre, the group position and the scale.
		float[] coord = new float[8];
		coord[0] = 0;
		coord[1] = 0;
		coord[2] = scoreBg.getWidth();
		coord[3] = 0;
		coord[4] = scoreBg.getWidth();
		coord[5] = scoreBg.getHeight();
		coord[6] = 0;
		coord[7] = scoreBg.getHeight();

		Polygon poly = new Polygon(coord);
		poly.c(scoreBg.getX() + (scoreBg.getWidth() / 2), scoreBg.getY()
				+ (scoreBg.getHeight() / 2));
		poly.d((scoreGroup.getX()), scoreGroup.getY()
				+ (scoreBg.getHeight() / 4));

		poly.f(scale, scale);

		boolean slotHovered = false;

		for (int k = 0; k < game.deck.tableau.count; k++) {
			Card card = game.deck.tableau.cards[k];
			// Only cards with slotY 0 and counterEnabled are tested, and any single overlap dims
			// the panel.
			if (card.slotY == 0 && card.counterEnabled
					&& Intersector.c(poly, card.polygon)) {
				slotHovered = true;
			}
		}
		if (slotHovered == true) {
			scoreGroup.setColor(1, 1, 1, 0.4f);
			textGroup.setColor(1, 1, 1, 0.7f);

		} else if (slotHovered == false
				&& scoreGroup.getColor().a != 1f) {
			scoreGroup.addAction(Actions.fadeIn(1f));
			textGroup.addAction(Actions.fadeIn(1f));

		} else {

			scoreGroup.setColor(1, 1, 1, 1);
			textGroup.setColor(1, 1, 1, 1);
		}

	}

	public void setLabelVisible(boolean state) {
		scoreLabel.setVisible(state);
	}

	public void updateScore() {
		int newScore = game.deck.bonusPoints;
		if (newScore == 0) {
			score = 0;
		}
		// The step is Gdx.graphics.a() times 300, truncated: a factor of 0.02 gives 6 points per
		// call, and the last step is clamped to the target.
		int mod = (int) (Gdx.graphics.a() * 300);
		if (newScore > score) {
			score += mod;
			if (score > game.deck.bonusPoints) {
				score = game.deck.bonusPoints;
			}
		} else {
			score = newScore;
		}
		// limit total displayable to 5 figures
		if (score > 99999) {
			score = 99999;
		}
		setLabelVisible(true);
		scoreLabel.setText(score + "", game.volume.buttonFontAtlas, textGroup);
		scoreLabel.setColor(7f / 255f, 62f / 255f, 19f / 255f, 1f);
		scoreLabel.setShadowColor(1f, 1f, 1f, 0.5f);

		scoreLabel.setZIndex(0);
		// Right-aligned inside the background with a margin of 5% of its width, and set near its
		// vertical middle.
		scoreLabel.setX(scoreBg.getX() + scoreBg.getWidth()
				- scoreLabel.getWidth() - (scoreBg.getWidth() * 0.05f));
		scoreLabel.setY(scoreBg.getY() + (scoreBg.getHeight() / 2)
				- (scoreLabel.getHeight() * 0.45f));

		scoreBg.setZIndex(0);
		scoreLabel.setZIndex(5);
	}

}
