/*
 * Shows a sequence of three or four target suits or card values in a scaled panel near the
 * top-left of the stage and tracks how far the player has matched them, in order. getData chooses
 * the count, passes this box to getMatchSequence, and, when active, builds the icons through
 * setupSuits or setupVals and makeImage. evaluate compares a card's value and suit with the entry
 * at matchindex; a hit dims that icon and plays a burst, and a miss resets progress. checkOverCard
 * fades the panel while deck cards lie beneath it, and showFail bounces the panel and the two
 * arrows.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class MatchBox 
{
	/**
	 * Sizes the data, image and fximage arrays, so nummatches must never exceed it.
	 */
	public static final int maxmatches = 4;
	/**
	 * Entries are created once in the constructor and reused every level; only the first
	 * nummatches are read.
	 */
	public MatchData[] data = new MatchData[maxmatches];
	
	private Image[] image = new Image[maxmatches];
	/**
	 * Copies of the icons that grow and fade out as the burst when an entry is matched.
	 */
	private Image[] fximage = new Image[maxmatches];
	private Image[] arrow = new Image[2];

	private int nummatches = 3;
	private boolean suitmode = true;
	
	/**
	 * Index of the next entry to match; when it reaches nummatches the sequence is complete.
	 */
	private int matchindex = 0;
	public boolean active = false;
	
	private SharedVariables var;
	private float basescale;
	
	public Group group;
	public Group arrowgroup;
	private Image backimage;
	
	
	public MatchBox(SharedVariables var, Stage stage, float basescale)
	{
		this.var = var;
		this.basescale = basescale;
		
		group = new Group();
		stage.addActor(group);
		
		this.arrowgroup = new Group();
		stage.addActor(this.arrowgroup);
		
		for (int i = 0; i < maxmatches; i++)
		{
			data[i] = new MatchData();
		}
		
		backimage = new Image( this.var.file.gameatlas.findRegion("scorebg") );
		this.group.addActor(backimage);
		backimage.setX(0);
		backimage.setY(0);
		
		for (int i = 0; i < 2; i++)
		{
			arrow[i] = new Image( this.var.file.gameatlas.findRegion("arrow") );
			this.arrowgroup.addActor(arrow[i]);
		}

		// Both arrows sit below the panel: arrow 0 is inset from the right edge, and arrow 1 is
		// near the left edge, one arrow height lower.
		arrow[0].setX(backimage.getX() + backimage.getWidth() - arrow[0].getWidth() * 1.25f);
		arrow[1].setX(backimage.getX() + arrow[1].getWidth() / 4.0f);
		
		arrow[0].setY(backimage.getY() - arrow[0].getHeight());
		arrow[1].setY(backimage.getY() - arrow[1].getHeight() - arrow[1].getHeight());

		
		// The group scales around its centre, so the half-width times (basescale - 1) term cancels
		// the growth to the left. For example, width 200 at basescale 1.5 adds 50.
		this.group.setX(this.var.height * 0.01f + backimage.getWidth() / 2.0f * (this.basescale - 1));
		this.group.setY(this.var.height - backimage.getHeight() * this.basescale - this.var.height * 0.01f + backimage.getHeight() / 2.0f * (this.basescale - 1));
		this.arrowgroup.setX(group.getX());
		this.arrowgroup.setY(group.getY());
		
		// A centred origin makes every scale action grow and shrink the panel about its middle.
		this.group.setOrigin( backimage.getX() + backimage.getWidth() / 2.0f, backimage.getY() + backimage.getHeight() / 2.0f);
		group.setScale(1 * this.basescale, 1 * this.basescale);

		setVisible(false);
		
	}
	
	public void evaluate(int val, int suit)
	{
		// A negative value is ignored entirely, whatever the state.
		if (val >= 0)
		{
			if (active)
			{
				if (matchindex < nummatches)
				{
					if (suitmode)
					{
						// Suit indexes map as 0 clubs, 1 hearts, 2 spades, 3 diamonds.
						if ( (suit == 0 && data[matchindex].suit == 'C') ||
							 (suit == 1 && data[matchindex].suit == 'H') ||
							 (suit == 2 && data[matchindex].suit == 'S') ||
							 (suit == 3 && data[matchindex].suit == 'D'))
						{ foundMatch(); }
						else
						{ startOver(); }
					}
					else
					{
						if (val == data[matchindex].val)
						{ foundMatch(); }
						else
						{ startOver(); }
					}
				}
			}
		}
		
	}
	
	private void foundMatch()
	{		
		// The overlap check runs before matchindex changes, while the panel is still active.
		checkOverCard();
		
		image[matchindex].setColor(0.25f, 0.25f, 0.25f, 0.35f);
		fximage[matchindex].clearActions();
		{
			fximage[matchindex].setVisible(true);
			fximage[matchindex].setColor(1, 1, 1, 1);
			fximage[matchindex].setScale(1, 1);
			
			// The burst fades out over 0.75s and reaches 20x scale over 1.5s, then the copy is
			// hidden.
			fximage[matchindex].addAction( Actions.sequence(Actions.parallel(
					Actions.fadeOut(0.75f),
					Actions.scaleTo(20,20, 1.5f)
					),
					Actions.visible(false)
				));
			
			var.file.playSound("yes");

			matchindex++;
			
			// Clearing active makes later evaluate calls do nothing until getData runs again.
			if (matchindex == nummatches)
			{
				group.setColor(Color.WHITE);
				group.setScale(1 * basescale, 1 * basescale);
				active = false;
				group.addAction(Actions.sequence(Actions.delay(1), 
								  Actions.scaleTo(0.5f * basescale, 0.5f * basescale, 0.125f), Actions.run(new Runnable() {
							@Override
							public void run() { var.file.playSound("buttonbounce"); } }),
								  Actions.scaleTo(1 * basescale, 1 * basescale, 0.75f, Interpolation.bounceOut), Actions.delay(0.125f),
								  Actions.fadeOut(0.5f)));
			}
		}
	}
	
	public void startOver()
	{
		checkOverCard();
		// The sound and shake play only when progress is actually lost.
		if (matchindex != 0) { var.file.playSound("xout"); }
		
		if (matchindex != 0)
		{
			// The shake moves right by a sixth of the panel width and back by the same amount, so
			// the group ends where it started.
			group.addAction( Actions.sequence(Actions.moveBy(backimage.getWidth() / 6.0f, 0, 0.25f, Interpolation.swingIn),Actions.moveBy(-backimage.getWidth() / 6.0f, 0, 0.45f, Interpolation.elasticOut)));
		}
		matchindex = 0;
		for (int i = 0; i < nummatches; i++)
		{
			image[i].setColor(1,1,1,1);
		}
	}
	
	public void showFail()
	{
		// The bounce starts only while the group is idle, so repeated calls do not stack
		// animations.
		if (group.getActions().size == 0)
		{
			group.clearActions();
			group.setScale(1* basescale, 1* basescale);
			group.setColor(Color.WHITE);
			group.addAction(Actions.sequence(Actions.delay(1), 
					  Actions.scaleTo(0.65f * basescale, 0.65f * basescale, 0.125f), Actions.run(new Runnable() {
				@Override
				public void run() { var.file.playSound("buttonbounce"); } }),
					  Actions.scaleTo(1 * basescale, 1 * basescale, 0.75f, Interpolation.bounceOut), Actions.delay(0.125f)));
		}

		
		// The arrows bob in opposite directions by arrow 0's height, each only when it has no
		// running action.
		if (arrow[0].getActions().size == 0)
		{
			arrow[0].setVisible(true);
			arrow[0].addAction(Actions.parallel(Actions.fadeIn(0.75f),
					Actions.sequence(Actions.delay(0.15f),Actions.moveBy(0,-arrow[0].getHeight(),0.75f,Interpolation.sine),Actions.moveBy(0,arrow[0].getHeight(),0.75f,Interpolation.sine) )));
		}
		if (arrow[1].getActions().size == 0)
		{
			arrow[1].setVisible(true);
			arrow[1].addAction(Actions.parallel(Actions.fadeIn(0.75f), 
					Actions.sequence(Actions.delay(0.15f), Actions.moveBy(0,arrow[0].getHeight(),0.75f,Interpolation.sine), Actions.moveBy(0,-arrow[0].getHeight(),0.75f,Interpolation.sine))));
		}
	}
	
	public void getData()
	{
		// Seeding with the level number gives the same four-match choice on every replay of a
		// level up to 250.
		Random tempr = new Random(var.levelnumber);
		
		this.group.clearActions();
		group.setScale(1* basescale, 1* basescale);
		group.setColor(Color.WHITE);

		arrow[0].setVisible(false);
		arrow[1].setVisible(false);
		
		// Removes the previous level's icons and burst copies from the group.
		for (int i = 0; i < maxmatches; i++)
		{
			if (image[i] != null) { image[i].setVisible(false); image[i].clear(); image[i].remove(); }
			if (fximage[i] != null) { fximage[i].setVisible(false); fximage[i].clear(); fximage[i].remove(); }
		}
		
		nummatches = 3;
		if (var.levelnumber > 250)
		{
			nummatches = 3 + var.truerandom.nextInt(2);
		}
		else
		{
			// Both draws run for levels above 100. There, four matches has a 1 - 0.71 * 0.61 ≈ 57%
			// chance; for levels 51 to 100 it has 29%.
			if (var.levelnumber > 50 && tempr.nextInt(100) > 70) { nummatches = 4; }
			if (var.levelnumber > 100 && tempr.nextInt(100) > 60) { nummatches = 4; }
		}
		
		
		var.table.shuffle.getMatchSequence(this, nummatches);
		suitmode = true;
		
		// Tutorial mode forces three suit targets and an active box, whatever getMatchSequence
		// set.
		if (var.tutorialmode)
		{
			data[0].suit = 'S';
			data[1].suit = 'D';
			data[2].suit = 'C';
			active = true;
			nummatches = 3;
			suitmode = true;
		}
		
		
		// Icons are built only when the box is active.
		if (active == true)
		{
			if (suitmode) setupSuits();
			else setupVals();

			matchindex = 0;
			active = true;
			
			// The background is placed lowest, then the icons from 10 and the burst copies from
			// 20, so the effects draw over the icons.
			backimage.setZIndex(0);
			for (int i = 0; i < nummatches; i++)
			{
				if (image[i] != null) image[i].setZIndex(i + 10);
			}
			for (int i = 0; i < nummatches; i++)
			{
				if (fximage[i] != null) fximage[i].setZIndex(i + 20);
			}
			arrow[0].setZIndex(100);
			arrow[1].setZIndex(100);
		}
	}
	
	/**
	 * Builds the panel rectangle, scaled by basescale about its centre and raised a quarter
	 * height. It tests that rectangle against each in-deck card whose layouty is 0. Any overlap
	 * drops alpha to 0.6; otherwise the panel fades back in over one second, or is set to opaque
	 * if it already is.
	 */
	public void checkOverCard()
	{
		if (active)
		{
			if (matchindex < nummatches)
			{
				float polyArray[] = new  float[8];
				polyArray[0] = 0; polyArray[1] = 0;
				polyArray[2] = backimage.getWidth(); polyArray[3] = 0;
				polyArray[4] = backimage.getWidth(); polyArray[5] = backimage.getHeight();
				polyArray[6] = 0; polyArray[7] = backimage.getHeight();
				Polygon bounding = new Polygon (polyArray);
				bounding.setOrigin(backimage.getX() + backimage.getWidth()/2, backimage.getY() + backimage.getHeight() / 2);
				bounding.setPosition(this.group.getX(), this.group.getY() + this.backimage.getHeight() / 4);
				bounding.setScale(basescale, basescale);
				
				int overcard = 0;
				for (int i = 0; i < var.table.deck.activecards; i++)
				{
					if ((var.table.deck.card[i].layouty == 0) && (var.table.deck.card[i].indeck))
					if ( Intersector.overlapConvexPolygons( bounding, var.table.deck.card[i].polygon) )
					{
						overcard = 1;
					}
				}
				
				if (overcard == 1)
				{
					group.setColor( 1,1,1,0.6f );
				}
				else
				{
					if (overcard == 0 && group.getColor().a != 1)
					{
						group.addAction(Actions.fadeIn(1.0f));
					}
					else
					{
						group.setColor(Color.WHITE);
					}
				}
			}
		}
	}
	
	/**
	 * Maps each suit letter to its atlas region name.
	 */
	public void setupSuits()
	{
		
		String name = new String();
		for (int i = 0; i < nummatches; i++)
		{
			switch (data[i].suit)
			{
			case 'H': name = "hearts"; break;
			case 'S': name = "spades"; break;
			case 'C': name = "clubs"; break;
			case 'D': name = "diamonds"; break;
			}
			makeImage(i, name, true);
		}
		
	}
	
	/**
	 * Keeps the card name from makeCard up to its first underscore and appends red for diamonds
	 * and hearts, black otherwise. The name must contain an underscore, or charAt throws
	 * StringIndexOutOfBoundsException.
	 */
	public void setupVals()
	{
		String name = new String();
		for (int i = 0; i < nummatches; i++)
		{
			name = var.table.makeCard(data[i].val);
			String set = "";
			int count = 0;
			while (name.charAt(count) != '_')
			{
				set = set + name.charAt(count);
				count++;
			}
			set = set + "_";
			if (data[i].suit == 'D' || data[i].suit == 'H') set = set + "red"; else set = set + "black";
			
			makeImage(i, set, false);
		}
	}
	
	public void makeImage(int i, String name, boolean suit)
	{
		image[i] = new Image( this.var.file.gameatlas.findRegion(name) );
		this.group.addActor(image[i]);
		image[i].setVisible(true);

		// make flying image
		fximage[i] = new Image( this.var.file.gameatlas.findRegion(name) );
		this.group.addActor(fximage[i]);
		fximage[i].setVisible(false);
		// The copy's width and height are swapped from the icon's, and its origin is centred so
		// the burst scales from the middle.
		fximage[i].setHeight(image[i].getWidth());
		fximage[i].setWidth(image[i].getHeight());
		fximage[i].setOrigin( fximage[i].getWidth() / 2, fximage[i].getHeight() / 2);
		
		
		if (suit)
		{
			image[i].setY( backimage.getY() + backimage.getHeight() * 0.3f  );
		}
		else
		{
			image[i].setY( backimage.getY() + backimage.getHeight() * 0.3f  );
		}
		
		// set x location
		int xstart = (int)(backimage.getWidth() * 0.32f);
		int xrange = (int)(backimage.getWidth() * 0.173f);
		
		// if 3 matches
		if (nummatches == 3)
		{
			xstart = (int)(backimage.getWidth() * 0.35f);
			xrange = (int)(backimage.getWidth() * 0.22f);
		}
		
		image[i].setX( backimage.getX() + xstart + xrange * i);
		fximage[i].setX( image[i].getX() );
		fximage[i].setY( image[i].getY());
	}
	
	/**
	 * Shows or hides the panel and the arrows together.
	 */
	public void setVisible(boolean visible)
	{
		group.setVisible(visible);
		arrowgroup.setVisible(visible);
	}
	
}
