/*
 * Runs a wild effect that sweeps a card-high band across the full table width at the chosen card's
 * y, removing the cards it passes. start marks every removable in-deck card in the band and starts
 * a delayed, rocking move of an invisible image from off the left edge to past the right. Its
 * duration scales with the screen's aspect ratio. Each update tracks the image's x, removes
 * marked, playable, non-moving cards to its left, and hides the effect once x passes the right
 * edge.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildLeftRight
{
	public boolean active;
	public boolean loaded = false;
	public boolean used = false;
	public Polygon polygon;
	
	public TextureAtlas atlas;
	private AnimatedImage anim;
	private SharedVariables var;
	private Image image;
	private int wildid = 0; // corresponds to directory
	
	private int sizex;
	private int sizey;
	
	private int scorepercard;
	private BubbleEffect bubbles;
	
	public Image soundimage;

	public WildLeftRight (SharedVariables var)
	{
		this.var = var;
		
		bubbles = new BubbleEffect(this.var, this.var.table.movegroup);
		
		soundimage = new Image (this.var.file.gameatlas.findRegion("white"));
		this.var.table.wildgroup.addActor(soundimage);
		soundimage.setColor(1, 1, 1, 0f);
		soundimage.setVisible(false);
	}
	
	public void load ()
	{
		var.transition.assets.load("data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);
		loaded = true;
	}
	
	public void unload ()
	{
		var.transition.assets.unload("data/wild/" + Math.abs(wildid) + "/pack");
		loaded = false;
	}
	
	public void setUp ()
	{
		atlas = var.transition.assets.get("data/wild/" + Math.abs(wildid) + "/pack", TextureAtlas.class);
		
		if (image != null)
			image.remove();
		image = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(image);
		
		image.setWidth(var.table.ow);
		image.setHeight(var.table.oh);
		image.setVisible(false);
		image.setColor(1, 1, 1, 0f);
		
		if (anim != null)
			anim.remove();
		
		anim = new AnimatedImage(var.table.wildgroup, atlas, "wild" + wildid, 1f/30f);
		anim.setVisible(false);
	}
	
	public void start (Card newcard, float delay)
	{
		// Band height: one card height, so the (temp - oh)/2 offset below is zero and the band
		// lines up with the card.
		int temp = var.table.oh;
		sizex = var.table.ow/2;
		sizey = var.table.oh/2;
		
		bubbles.start(0, sizey, 1);
		
		active = true;
		image.setVisible(true);
		scorepercard = var.table.scorepercard;

		polygon = new Polygon(new float[]{0,0,var.width,0,var.width,temp,0,temp});
		polygon.setPosition(0, newcard.getY() - (temp - var.table.oh)/2);
		
		for (int i = 0; i < var.table.deck.activecards; i++)
		{
			if (var.table.deck.card[i].indeck && var.table.special.canRemove(var.table.deck.card[i]))
			{
				if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, polygon))
				{
					var.table.deck.card[i].inwild[wildid] = true;
					
					if (newcard.layoutz > var.table.deck.card[i].layoutz)
					{
						if (var.table.isWildPlayable(newcard, var.table.deck.card[i]))
						{
							if (newcard != var.table.deck.card[i])
							{
								if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, newcard.polygon))
									var.table.deck.card[i].hardwild[wildid] = true;
							}
						}
					}
				}
			}
		}

		// Wider screens sweep longer: 1920 by 1080 gives about 1.78 times 4.5, or 8s.
		float totdur = (float)var.width/(float)var.height * 4.5f;
		
		image.setX(-image.getWidth());
		image.setY(newcard.getY());
		image.clearActions();
		// Resets rotation left by an earlier sweep, since the tilts below end at a net +6 degrees.
		image.setRotation(0);
		image.setOrigin(image.getWidth()/2f, image.getHeight()/2f);
		DelayAction startdelay = Actions.delay(delay);
		// Ends one and a half image widths past the right edge, beyond the point where update
		// stops the sweep.
		MoveToAction move = Actions.moveTo(var.width + image.getWidth() * 1.5f, image.getY(), totdur, Interpolation.pow2Out);
		// The five tilts take 5s and run alongside the move, rocking 6 degrees either side.
		RotateByAction firsttilt = Actions.rotateBy(6, 1.0f);
		image.addAction(Actions.sequence(
			startdelay, 
			Actions.parallel(
				move,
				Actions.sequence(
						firsttilt,
						Actions.rotateBy(-12, 1.0f),
						Actions.rotateBy(12, 1.0f),
						Actions.rotateBy(-12, 1.0f),
						Actions.rotateBy(12, 1.0f))
			)
		));

		// First sound at delay plus half the sweep less 4s, never before 0; the second follows
		// 2.9s later, e.g. 0s and 2.9s for delay 0 and totdur 8.
		soundimage.addAction(Actions.sequence(
				Actions.delay(Math.max(0,delay+totdur/2f-4f)),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						var.file.playSound("wild10");
					}}),
				Actions.delay(2.9f),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						var.file.playSound("wild10");
					}})
				));
		
		anim.setX(var.width*2);
		anim.setY(var.height*2);
		anim.reset(false);
		// Divides the sweep into 108 frames, about 0.074s each for an 8s sweep.
		anim.setFrameDuration(totdur/18/6);
	}
	
	public void update ()
	{
		int value = getValue();
		
		// Aligns the animation's right edge with the image's right edge.
		anim.setX((int)(image.getX() + image.getWidth() - anim.getWidth()));
		anim.setY((int)image.getY());
		anim.setRotation((int)image.getRotation());
		
		anim.animate();
		anim.setScale(image.getScaleX(), image.getScaleY());
		
		// The sweep lasts until the image's left edge is a twelfth of a card width past the
		// screen, e.g. 1930 for width 1920 and ow 120.
		if (value < var.width+var.table.ow/12)
		{
			var.bubblesound.update();
			
			bubbles.update(anim.getX() + var.table.oh/3, anim.getY() + var.table.oh/2);
			
			for (int i = 0; i < var.table.deck.activecards; i++)
			{
				if (var.table.deck.card[i].inwild[wildid])
				{
					// A card counts as passed once its x is left of the image's left edge.
					if (var.table.deck.card[i].getX() < value)
					{
						if (var.table.isPlayable(var.table.deck.card[i], var.table.deck.card[i].flipped))
						{
							// A card still moving when passed is skipped, yet its mark is cleared
							// below, so this sweep leaves it on the table.
							if (!var.table.deck.card[i].isMoving())
							{
								var.table.deck.card[i].moveOffScreen();
								var.table.addToScore(scorepercard);
								var.table.deck.card[i].doScore(scorepercard);
								
								if (var.table.deck.card[i].value < 0)
									var.table.handleWild(i);
	
								var.table.undo.reset();
								
								if (var.table.deck.card[i].layouty == 0)
								{
						    		var.table.score.checkOverCard();
						    		var.table.matchbox.checkOverCard();
								}
							}
						}
						var.table.deck.card[i].inwild[wildid] = false;
					}
				}
			}
		}
		else
		{
			var.bubblesound.fadeOut(0.45f);
			hide();
		}
	}
	
	private int getValue ()
	{
		return (int)(image.getX());
	}
	
	public void hide ()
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
