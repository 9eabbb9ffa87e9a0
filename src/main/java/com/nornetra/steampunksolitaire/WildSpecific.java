/*
 * Runs wild 6, in which an invisible carrier enters from off screen, opposite the wild card both
 * horizontally and vertically. It arcs to the card's row and leaves, and removes only the wild
 * card itself when its hit square touches it. start tags the card through inwild[6], then queues
 * parallel rotation and two-phase move actions on the image and two timed sounds on a hidden
 * actor. update, called each frame while active, moves the hit square and animation onto the image
 * and cuts the flight short once the image is past the exit edge. It then tests the tagged card,
 * and hides everything when the image has no actions left.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class WildSpecific
{
	private SharedVariables var;

	private final static int wildid = 6;
	public boolean loaded = false;
	public boolean used = false;
	
	public Image soundimage;
	private Image image;
	public TextureAtlas atlas;
	private AnimatedImage anim;
	private int sizex, sizey;
	private int x, y;
	/**
	 * Exit side: negative when the carrier leaves past the left edge, greater than the width when
	 * it leaves past the right; update reads it to stop early.
	 */
	private int dx;
	public boolean active;
	private int scorepercard;
	private Card wcard;
	private Random rand;
	private BubbleEffect bubbles;
	public Polygon polygon;
	/**
	 * Length of each move phase, 2 * width / height, about 3.56 s at 1920x1080.
	 */
	private float movetime;
	
	//-------------------------------------------------------------------------
	// Create this wild
	//
	
	public WildSpecific(SharedVariables pvar)
	{
		var = pvar;
		rand = new Random();
		bubbles = new BubbleEffect(var, var.table.movegroup);
		soundimage = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(soundimage);
		soundimage.setColor(1f, 1f, 1f, 0f);
		soundimage.setVisible(false);
	}
	
	//-------------------------------------------------------------------------
	// Loads this wild
	//
	
	public void load()
	{
		var.transition.assets.load("data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);
		loaded = true;
	}
	
	//-------------------------------------------------------------------------
	// Unloads this wild
	//
	
	public void unload()
	{
		var.transition.assets.unload("data/wild/" + Math.abs(wildid) + "/pack");
		loaded = false;
	}
	
	//-------------------------------------------------------------------------
	// Set up this wild
	//
	
	public void setUp()
	{
		atlas = var.transition.assets.get("data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);
	
		if (image != null) image.remove();
		image = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(image);
		image.setWidth(var.table.oh);
		image.setHeight(var.table.oh);
		image.setVisible(false);
		image.setColor(1f, 1f, 1f, 0f);
		
		if (anim != null) anim.remove();
		anim = new AnimatedImage(var.table.wildgroup, atlas, "wild" + wildid, 0.2f);
		anim.setVisible(false);
	}
	
	//-------------------------------------------------------------------------
	// Start this wild
	//
	
	public void start(Card card, float delay)
	{
		var.table.infotext.fadeOut(1);
		wcard = card;
		x = wcard.getX();
		y = wcard.getY();
		sizex = var.table.ow / 2;
		sizey = var.table.ow / 2;
		bubbles.start(sizex, sizey, 1);
		active = true;
		image.setVisible(true);
		anim.setVisible(true);
		anim.reset(false);
		scorepercard = var.table.scorepercard;
		
		polygon = new Polygon(new float[] { 0, 0, sizex, 0, sizex, sizey, 0, sizey});
		polygon.setOrigin(sizex / 2, sizey / 2);
		
		// Only the wild card is tagged, so only it can be removed by this run.
		card.inwild[wildid] = true;
		
		// Start position and horizontal distance of each move step
		int sx, mx;
			
		// Example with width 1920 and image width 100: a card at x 1200 starts the carrier at -100
		// with mx 1300, so it reaches 1200 after the first phase and 2500 after the second. A card
		// at x 400 starts it at 1920 with mx -1620, giving 300 and then -1320.
		if (x + (var.table.ow / 2) > var.width / 2)
		{
			sx = (int) -image.getWidth();
			dx = (int) (var.width + image.getWidth());
			mx = (int) (x + image.getWidth());
			image.setRotation(270);
		}
		else
		{
			sx = var.width;
			dx = (int) -image.getWidth();
			mx = (int) -(var.width - x + image.getWidth());
			image.setRotation(90);
		}
		
		int sy, dy, a;
		
		// The first phase always ends on the card's row, because the image is square: from below,
		// -h + (h + y) = y; from above, sy - (sy - y) = y.
		if (y + (var.table.oh / 2) > var.height / 2)
		{
			sy = (int) -image.getHeight();
			dy = (int) (image.getWidth() + y);
			a = 20;
		}
		else
		{
			sy = (int) (var.height + image.getHeight());
			dy = -(sy - y);
			a = -20;
		}

		polygon.setPosition(sx, sy);
		
		int dy2 = dy;
		
		// The second phase randomly repeats or reverses the first vertical move, easing in where
		// the first eased out.
		if (rand.nextInt(2) == 1) dy2 = -dy2;
		movetime = (float) var.width / var.height * 2;

		image.setX(sx);
		image.setY(sy);
		image.clearActions();
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		
		if (sx > var.width) a = -a;
		
		// Rotation runs from time zero: it tilts by a over 2 * movetime * x / width, then back
		// over the remainder, the two spans adding to 2 * movetime, the length of both move
		// phases; the moves wait for delay first.
		image.addAction(parallel(sequence(rotateBy(a, movetime * 2 * ((float) x / var.width)), rotateBy(-a, movetime * 2 * ((((float) var.width - x)) / var.width))), sequence(delay(delay), parallel(moveBy(mx, 0, movetime), moveBy(0, dy, movetime, Interpolation.circleOut)), parallel(moveBy(mx, 0, movetime), moveBy(0, dy2, movetime, Interpolation.circleIn)))));
		float sutime = movetime;
		
		// First sound about two seconds before the first phase would end without delay, clamped at
		// zero, and a second 2 s later.
		soundimage.addAction(sequence(delay(Math.max(0, delay + sutime / 2 - 2)), run(new Runnable()
		{
		    public void run()
		    {
		    	var.file.playSound("wild16");
		    }
		}), delay(2), run(new Runnable()
		{
		    public void run()
		    {
		    	var.file.playSound("wild16");
		    }
		})));

		anim.setX(var.width * 2);
		anim.setY(var.height * 2);
		// Animation frame duration is movetime / 30.
		anim.setFrameDuration(sutime / 30);
		anim.reset(false);
	}
	
	//-------------------------------------------------------------------------
	// Update this wild
	//
	
	public void update()
	{
		polygon.setPosition(image.getX() + (image.getWidth() - sizex) / 2, image.getY() + (image.getHeight() - sizey) / 2);
		polygon.setRotation(image.getRotation());

		anim.setX((int) image.getX());
		anim.setY((int) image.getY() + anim.getHeight() / 4);
		anim.setRotation((int) image.getRotation());
		anim.animate();
		
		// Clearing the actions once the image is past the exit edge ends the run at the check
		// below instead of waiting for the second phase to finish.
		if (dx < 0 && image.getX() + image.getWidth() < 0) image.clearActions();
		if (dx > var.width && image.getX() > var.width) image.clearActions();
		
		// Any remaining action means the flight is still under way.
		if (image.getActions().size != 0)
		{
			var.bubblesound.update();
			bubbles.update((int) image.getX() + sizex, (int) image.getY() + (int) (sizey * 1.5f));
			
			for (int i = 0; i < var.table.deck.activecards; i++)
				if (var.table.deck.card[i].inwild[wildid])
					if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, polygon))
					{
						if (var.table.isPlayable(var.table.deck.card[i], var.table.deck.card[i].flipped))
						{
							var.table.deck.card[i].moveOffScreen();
							var.table.addToScore(scorepercard);
							var.table.deck.card[i].doScore(scorepercard);
							if (var.table.deck.card[i].value < 0) var.table.handleWild(i);
							var.table.undo.reset();
							
							if (var.table.deck.card[i].layouty == 0)
							{
								var.table.score.checkOverCard();
								var.table.matchbox.checkOverCard();
							}
						}
						
						var.table.deck.card[i].inwild[wildid] = false;
					}
		}
		else
		{
			hide();
			var.bubblesound.fadeOut(0.45f);
		}
	}
	
	//-------------------------------------------------------------------------
	// No more wild for you!
	//
	
	public void hide()
	{
		active = false;
		if (image != null)
		{
			image.setVisible(false);
			// Clearing both actors drops the remaining flight and any pending sounds.
			image.clear();
			soundimage.clear();
			anim.setVisible(false);
		}
	}
}
