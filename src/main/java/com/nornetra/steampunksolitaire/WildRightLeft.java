/*
 * Runs wild 5, in which an invisible carrier image hops leftward across the screen along the wild
 * card's row, removing each tagged card as its left edge passes. start tags targets through
 * inwild[5] using a full-width strip polygon, queues the hop actions on the image and two sounds
 * on a separate hidden actor. update, called each frame while active, places the animation on the
 * carrier, removes passed cards and hides everything once the carrier is a full width past the
 * left edge. load and setUp must run before start so the atlas, image and animation exist.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildRightLeft
{
	private SharedVariables var;

	public boolean loaded = false;
	public boolean used = false;
	
	/**
	 * soundimage is never seen; it only hosts timed actions that play the sound effects.
	 */
	private Image image, soundimage;
	public TextureAtlas atlas;
	private AnimatedImage anim;
	private int sizex, sizey;
	public boolean active;
	private int scorepercard;
	private int wildid;
	private BubbleEffect bubbles;
	public Polygon polygon;
	
	//-------------------------------------------------------------------------
	// Create this wild
	//
	
	public WildRightLeft(SharedVariables pvar)
	{
		wildid = 5;
		var = pvar;
		bubbles = new BubbleEffect(var, var.table.movegroup);
		// Built once here rather than in setUp, so hide can clear its pending sounds on any run.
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
		image.setHeight(var.table.ow);
		image.setVisible(false);
		image.setColor(1f, 1f, 1f, 0f);
		
		if (anim != null) anim.remove();
		anim = new AnimatedImage(var.table.wildgroup, atlas, "wild" + wildid, 0.1388889f);
		anim.setVisible(false);
	}
	
	//-------------------------------------------------------------------------
	// Start this wild
	//
	
	public void start(Card card, float delay)
	{
		var.table.infotext.fadeOut(1);
		sizex = var.table.oh / 2;
		sizey = var.table.ow / 2;
		bubbles.start(sizey, sizex * 2, 1);
		active = true;
		image.setVisible(true);
		scorepercard = var.table.scorepercard;
		
		// Strip spans the full screen width and is ow tall, centred vertically on the wild card's
		// row, which is oh tall.
		polygon = new Polygon(new float[] { 0, 0, var.width, 0, var.width, var.table.ow, 0, var.table.ow});
		polygon.setPosition(0, card.getY() - (var.table.ow - var.table.oh) / 2);
		
		for (int i = 0; i < var.table.deck.activecards; i++)
			if (var.table.deck.card[i].indeck)
				if (var.table.special.canRemove(var.table.deck.card[i]))
					if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, polygon))
					{
						var.table.deck.card[i].inwild[wildid] = true;
						
						// Tagged cards lying under the wild card (lower layoutz) that overlap it
						// and pass isWildPlayable are additionally flagged hardwild.
						if (card.layoutz > var.table.deck.card[i].layoutz)
							if (var.table.isWildPlayable(card, var.table.deck.card[i]))
								if (card != var.table.deck.card[i])
									if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, card.polygon))
										var.table.deck.card[i].hardwild[wildid] = true;
					}

		// Sweep time grows with the aspect ratio: 1920x1080 gives 3 * 1.78, about 5.33 s.
		float sutime = (3 * ((float) var.width / var.height));
		image.setX(var.width + image.getHeight() / 32);
		image.setY(card.getY() + (var.table.oh - image.getHeight()) * 0.45f);
		image.clearActions();

		//-------------------------------------------------------------------------
		// Animations
		//
		
		float x = image.getX() + image.getWidth() * 2;
		float y = image.getHeight() / 3;
		float yy = sutime / 5;
		
		image.addAction(
			sequence(
				delay(delay),
				moveBy(-x * 0.2f / 2, y, yy / 2), moveBy(-x * 0.2f / 2, -y, yy / 2), delay(0.25f),
				moveBy(-x * 0.2f / 2, y, yy / 2), moveBy(-x * 0.2f / 2, -y, yy / 2), delay(0.25f),
				moveBy(-x * 0.2f / 2, y, yy / 2), moveBy(-x * 0.2f / 2, -y, yy / 2), delay(0.25f),
				moveBy(-x * 0.2f / 2, y, yy / 2), moveBy(-x * 0.2f / 2, -y, yy / 2), delay(0.25f),
				moveBy(-x * 0.2f / 2, y, yy / 2), moveBy(-x * 0.2f / 2, -y, yy / 2), delay(0.25f)
			)
		);
		
		soundimage.clearActions();
		// First sound about two seconds before the sweep's halfway point, clamped at zero, and a
		// second 2.5 s later.
		soundimage.addAction(sequence(delay(Math.max(0, delay + sutime / 2 - 2)), run(new Runnable()
		{
		    public void run()
		    {
		    	var.file.playSound("wild15");
		    }
		}), delay(2.5f), run(new Runnable()
		{
		    public void run()
		    {
		    	var.file.playSound("wild15");
		    }
		})));

		anim.setX(var.width * 2);
		anim.setY(var.height * 2);
		anim.setVisible(true);
		// Spreads one hop plus its pause over 18 frame durations.
		anim.setFrameDuration((yy + 0.25f) / 18);
		anim.reset(false);
	}
	
	//-------------------------------------------------------------------------
	// Update this wild
	//
	
	public void update()
	{
		var.bubblesound.update();
		int x = getValue();
		anim.setX((int) image.getX());
		anim.setX((int) (image.getX() - (var.table.oh - var.table.ow) / 2));
		anim.setY((int) image.getY() - image.getHeight() / 16);
		anim.setRotation((int) image.getRotation());
		
		// The image starts right of this threshold, so the animation holds still until the first
		// hop carries the image onto the screen.
		if (image.getX() < var.width - image.getWidth() / 32) anim.animate();
		// x is the image's left edge; the run ends once that edge is a full width past the left
		// side, before the hop actions finish.
		if (x > -image.getWidth())
		{
			bubbles.update(anim.getX() + var.table.oh / 2, anim.getY() + var.table.ow);
			for (int i = 0; i < var.table.deck.activecards; i++)
				if (var.table.deck.card[i].inwild[wildid] && var.table.deck.card[i].getX() > x)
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
			// Hide clears the remaining hop actions and any pending sounds.
			hide();
			var.bubblesound.fadeOut(0.45f);
		}
	}
	
	//-------------------------------------------------------------------------
	// Get value
	//
	
	private int getValue()
	{
		return (int) image.getX();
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
			image.clear();
			soundimage.clear();
			anim.setVisible(false);
		}
	}
}
