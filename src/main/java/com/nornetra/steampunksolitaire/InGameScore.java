/*
 * Draws the running score in a badge at the top right of the stage. The background and the number
 * live in two groups placed and scaled alike, so the number's alpha can differ from the badge's.
 * update steps by frame time: it counts the shown number toward var.table.totalscore and re-aligns
 * the text. checkOverCard dims the badge while a qualifying card overlaps it.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class InGameScore {

	private Image image;
	private ShadowLabel label;
	private Group group,numbergroup;
	private SharedVariables var;
	private int newscore;
	public static final float speed = 300f;
	private float basescale;

	public InGameScore(SharedVariables pl, Stage hookstage, float basescale) {
		var = pl;

		this.basescale = basescale;

		group = new Group();
		hookstage.addActor(group);

		numbergroup = new Group();
		hookstage.addActor(numbergroup);

		image = new Image(var.file.gameatlas.findRegion("scorebg"));
		group.addActor(image);
		// Scaling is about the group's default (0,0) origin, so the scaled badge keeps a 1%
		// screen-height margin. For example, width 1080, height 1920, image 300 wide and basescale
		// 0.5 give x = 1080 - 150 - 19.2 = 910.8.
		group.setX(var.width - (image.getWidth() * this.basescale)-(var.height * 0.01f));
		group.setY(var.height - (image.getHeight() * this.basescale)-(var.height * 0.01f));
		image.setX(0);
		image.setY(0);

		numbergroup.setX(group.getX());
		numbergroup.setY(group.getY());

		label = new ShadowLabel("0",var.file.smallscorefontatlas,numbergroup);
		label.setOffSetX(4f);

		image.setZIndex(0);
		label.setZIndex(5);

		group.setScale(basescale, basescale);
		numbergroup.setScale(basescale, basescale);

	}

	public void update() {

		// A total of zero snaps the shown number back to 0 instead of counting.
		if (var.table.totalscore == 0) {
			newscore = 0;
		}

		// The number counts up at 300 per second, and the int cast truncates, so a 0.0166 s frame
		// adds 4. A lower total is shown at once.
		if (var.table.totalscore > newscore) {
			newscore = newscore + (int)(Gdx.graphics.getDeltaTime() * InGameScore.speed);
			if (newscore > var.table.totalscore) {
				newscore = var.table.totalscore;
			}
		} else {
			newscore = var.table.totalscore;
		}

		// The display is capped at five digits.
		if (newscore > 99999) {
			newscore = 99999;
		}

		
		setVisible(true);
		label.setText(""+newscore,var.file.buttonfontatlas,numbergroup);
		label.setColor((7f/255f),(62f/255f),(19f/255f),1);
		label.setShadowColor(1f, 1f, 1f, 0.5f);

		label.setZIndex(0);

		// Right-aligns the number with a margin of 5% of the badge width. It sits 0.45 of its
		// height below the badge's mid line, slightly above exact centre.
		label.setX((image.getX() + image.getWidth()) - label.getWidth() - (image.getWidth() * 0.05f));
		label.setY( (image.getY() + (image.getHeight()/2f)) - (label.getHeight() * 0.45f));

		image.setZIndex(0);
		label.setZIndex(5);

	}

	/**
	 * Builds the badge rectangle as a polygon scaled by basescale and shifted up by a quarter of
	 * its height. It then tests the polygon against each active card whose layouty is 0 and whose
	 * indeck is true.
	 */
	public void checkOverCard() {

		int overlap = 0;

		float v[] = {
				0,0, 
				image.getWidth(),0,
				image.getWidth(),image.getHeight(),
				0,image.getHeight()
		};

		Polygon poly = new Polygon(v);
		poly.setOrigin(image.getX() + (image.getWidth()/2f), image.getY() + (image.getHeight()/2f)); 
		poly.setPosition(group.getX(), group.getY() + (image.getHeight()/4f));

		poly.setScale(basescale, basescale);


		for (int y = 0; y < var.table.deck.activecards; y++) {
			if ( (var.table.deck.card[y].layouty == 0) && (var.table.deck.card[y].indeck) ) {
				if (Intersector.overlapConvexPolygons(poly, var.table.deck.card[y].polygon)) {
					overlap = 1;
				}
			}
		}

		if (overlap == 1) {
			// card is on top of the in game score, lets make it translucent
			group.setColor(1, 1, 1,0.4f);
			numbergroup.setColor(1, 1, 1,0.7f);
		} else if (overlap == 0) {
			// Only an alpha not yet at 1 triggers a one-second fade back; a fully opaque badge
			// just has white reasserted.
			if (group.getColor().a != 1) {
				// card is no longer on top, lets make the score opaque again
				group.addAction(Actions.fadeIn(1));
				numbergroup.addAction(Actions.fadeIn(1));
			}else {
				group.setColor(1, 1, 1,1);
				numbergroup.setColor(1, 1, 1,1);
			}
		} 

	}

	public void setVisible(boolean visibility) {
		label.setVisible(visibility);
	}

}
