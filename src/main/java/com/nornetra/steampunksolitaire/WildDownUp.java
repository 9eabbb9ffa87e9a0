/*
 * Runs a wild effect that sweeps a card-wide column up the table from the chosen card's x,
 * removing the cards it passes. load queues the atlas, and setUp then builds the image and
 * animation that start and update rely on. start marks every removable in-deck card inside the
 * column and starts a delayed rise of an invisible image. Each update follows that image's y,
 * removes marked playable cards below it, and hides the effect once the image passes the screen
 * height.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildDownUp
{
	public boolean active;
	public boolean loaded = false;
	public boolean used = false;
	public Polygon polygon;
	
	public TextureAtlas atlas;
	private AnimatedImage anim;
	private SharedVariables var;
	private Image image;
	/**
	 * Also the index into each card's inwild and hardwild flags, so each wild type keeps its own
	 * marks on a card.
	 */
	private int wildid = 1; // corresponds to directory
	
	private int sizex;
	private int sizey;
	
	private int scorepercard;
	private BubbleEffect bubbles;
	/**
	 * Counts completed animation loops; update stops advancing frames after 11.
	 */
	private int numloops = 0;
	
	public Image soundimage;

	public WildDownUp (SharedVariables var)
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
		// Only queues the atlas on the asset manager; the get in setUp needs loading to have
		// finished.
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
		
		anim = new AnimatedImage(var.table.wildgroup, atlas, "wild" + wildid, 0.07f);
		anim.setVisible(false);
	}
	
	public void start (Card newcard, float delay)
	{
		// The card width: the column polygon is this wide and as tall as the screen, with its
		// bottom at y 0.
		int temp = var.table.ow;
		sizex = var.table.ow/2;
		sizey = var.table.oh/2;
		active = true;
		image.setVisible(true);
		scorepercard = var.table.scorepercard;

		bubbles.start(sizex*2, sizey, 1);
		
		polygon = new Polygon(new float[]{0,0,temp,0,temp,var.height,0,var.height});
		
		polygon.setPosition(newcard.getX(), 0);
		
		// Marks cards the column covers; hardwild is set only for a different card lower in
		// layoutz than the wild card that is wild-playable with it and overlaps it directly.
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
		
		image.setX(newcard.getX());
		// Starts one card height below the bottom edge so the column enters from below.
		image.setY(-var.table.oh);
		image.clearActions();
		// Bounces up to a quarter of the screen height over 2s, then rises past the top over 7s;
		// update hides the effect once y reaches var.height.
		image.addAction(Actions.sequence(
			Actions.delay(delay), 
			Actions.moveTo(image.getX(), var.height/4, 2f, Interpolation.bounceIn),
			Actions.moveTo(image.getX(), var.height+image.getHeight(), 7f, Interpolation.exp10Out)
		));

		// soundimage is an invisible carrier for the timed sound, so clearing it in hide cancels a
		// sound still waiting out its delay.
		soundimage.addAction(Actions.sequence(
				Actions.delay(delay + 0f),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						var.file.playSound("wild11");
					}})
				));
		
		anim.reset(false);
		// Parked off screen until the first update moves it onto the image.
		anim.setX(var.width*2);
		anim.setY(var.height*2);
		anim.setFrameDuration(3f/110f);
		numloops = 0;
	}
	
	public void update ()
	{
		int value = getValue();
		
		// Centers the animation horizontally over the card-wide image.
		anim.setX((int)(image.getX() - (anim.getWidth() - var.table.ow) / 2));
		anim.setY((int)image.getY());
		
		if (anim.checkDone())
			numloops++;
		if (numloops < 11)
			anim.animate();
		anim.setScale(image.getScaleX(), image.getScaleY());
		
		if (value < var.height)
		{
			var.bubblesound.update();
			
			bubbles.update((int)image.getX() + sizex/2, (int)image.getY() + sizey/2);

			for (int i = 0; i < var.table.deck.activecards; i++)
			{
				if (var.table.deck.card[i].inwild[wildid])
				{
					// A card counts as passed once its y is below the image's current y; with the
					// image at 300, a card at 120 is handled and a card at 450 waits.
					if (var.table.deck.card[i].getY() < value)
					{
						if (var.table.isPlayable(var.table.deck.card[i], var.table.deck.card[i].flipped))
						{
							var.table.deck.card[i].moveOffScreen();
							var.table.addToScore(scorepercard);
							var.table.deck.card[i].doScore(scorepercard);
							
							if (var.table.deck.card[i].value < 0)
								var.table.handleWild(i);

							var.table.undo.reset();
							
							// score and matchbox overlaps are rechecked only when the removed card
							// has layouty 0.
							if (var.table.deck.card[i].layouty == 0)
							{
					    		var.table.score.checkOverCard();
					    		var.table.matchbox.checkOverCard();
							}
						}
						// The mark is cleared once the card is passed, playable or not, so each
						// card is tested only once per sweep.
						var.table.deck.card[i].inwild[wildid] = false;
					}
				}
			}
		}
		else
		{
			hide();
			var.bubblesound.fadeOut(0.45f);
		}
	}
	
	private int getValue ()
	{
		return (int)image.getY();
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
