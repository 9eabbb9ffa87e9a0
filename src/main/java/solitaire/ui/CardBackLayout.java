/*
 * Covers the screen with a two-by-two grid of tinted background images behind the card columns,
 * rebuilding the grid on each layout call and mirroring it on some levels. The constructor places
 * one background group beneath six column groups. layoutBacks, which refresh also calls, replaces
 * the four images, sizes and places them, and then flips the group around the screen centre.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Sets up the card backs.
 */
public class CardBackLayout {
	private GameController game;
	private Group[] columnGroups;
	private Image[] backImages;

	private Group backGroup;

	public CardBackLayout(GameController game, Group columnGroup) {
		columnGroups = new Group[6];
		backImages = new Image[4];
		this.game = game;
		backGroup = new Group();
		columnGroup.addActor(backGroup);
		// Backs are added first, so they draw beneath the columns; columns are added from index 5
		// down, so index 0 draws on top.
		for (int k = 5; k > -1; k--) {
			columnGroups[k] = new Group();
			columnGroup.addActor(columnGroups[k]);
		}
	}

	public void refresh() {
		layoutBacks();
	}

	public void layoutBacks() {
		
		int n = game.levelNumber % 6;
		// Mirrored when levelNumber % 6 is 3, 4 or 5: level 9 gives 3 and is mirrored, while level
		// 8 gives 2 and is not.
		boolean mirror = n <= 3 && n != 3 ? false : true;
		
		for (int i = 0; i < 4; i++) {
			if (backImages[i] != null) {
				// Earlier images are detached before new ones are made, so repeated calls don't
				// pile up actors.
				backImages[i].clear();
				backImages[i].remove();
			}
			backImages[i] = new Image(game.volume.extraAtlas.F("back"
					+ i));
			
			backGroup.addActor(backImages[i]);

			backImages[i].setColor(0.7f, 0.7f, 0.7f, 1f);
			backImages[i].setVisible(true);
			backImages[i].setZIndex(i);
			float screenRatioWH = (float) game.screenWidth / (float) game.screenHeight;
			// Each quadrant is scaled to cover half the screen while keeping the image's shape: a
			// 1200x1800 screen with square images gives 900x900 quadrants.
			float imageRatioWH = (backImages[i].getWidth() * 2) / (backImages[i].getHeight() * 2);
			if (screenRatioWH == imageRatioWH) {				
				backImages[i].setWidth(game.screenWidth / 2);
				backImages[i].setHeight(game.screenHeight / 2);
			}
			if (screenRatioWH < imageRatioWH) {				
				backImages[i].setWidth((game.screenHeight / 2f) * imageRatioWH);
				backImages[i].setHeight(game.screenHeight / 2);
			}
			if (screenRatioWH > imageRatioWH) {				
				backImages[i].setWidth(game.screenWidth / 2);
				backImages[i].setHeight((game.screenWidth / 2f) / imageRatioWH);
			}
			
			
			
		}
		// Every position uses image 0's size, and the grid is centred on the screen's vertical
		// midline: 900-wide quadrants on a 1200-wide screen span x from -300 to 1500.
		backImages[0].setX(game.screenWidth / 2 - backImages[0].getWidth());
		backImages[0].setY(0);
		backImages[1].setX(backImages[0].getX() + backImages[0].getWidth());
		backImages[1].setY(0);
		backImages[2].setX(backImages[0].getX());
		backImages[2].setY(backImages[0].getHeight());
		backImages[3].setX(backImages[0].getX() + backImages[0].getWidth());
		backImages[3].setY(backImages[0].getHeight());

		backGroup.setOrigin(game.screenWidth/2,game.screenHeight/2);
		if (mirror) {
			backGroup.setScale(-1.0f, 1.0f);
		}else{
			backGroup.setScale(1.0f, 1.0f);
		}
	}

	/**
	 * Needs layoutBacks to have run first, since the images are created there.
	 */
	public void setBacksVisible(boolean state) {
		for (int i = 0; i < 4; i++) {
			backImages[i].setVisible(state);
		}
	}

}
