/*
 * Runs a wild effect that grows a square area around the chosen card and removes the cards it
 * reaches. start marks every removable in-deck card overlapping a box of twice the card's size
 * centred on it, then starts a delayed elastic scale-up and collapse of an invisible image. Each
 * update rebuilds the hit polygon from half the image's current scale and removes marked playable
 * cards it overlaps. The effect hides itself once the image has no actions left.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildExpand
{
	public boolean active;
	public boolean loaded = false;
	public boolean used = false;
	public Polygon polygon;
	
	public TextureAtlas atlas;
	private AnimatedImage anim;
	private SharedVariables var;
	private Image image;
	private int wildid = 2; // corresponds to directory
	
	private Card wcard;
	private int sizex;
	private int sizey;
	/**
	 * x is the left edge of the image centred on the card; y is the card's y.
	 */
	private int x,y;
	
	private int scorepercard;
	private BubbleEffect bubbles;
	/**
	 * soundtimer gathers time spent near full scale; soundstop makes the bubble sound fade out
	 * only once.
	 */
	private boolean soundstop = false;
	private float soundtimer;
	
	public Image soundimage;

	public WildExpand (SharedVariables var)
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
		
		// The image is square, one card height on each side.
		image.setWidth(var.table.oh);
		image.setHeight(var.table.oh);
		image.setVisible(false);
		image.setColor(1, 1, 1, 0f);
		
		if (anim != null)
			anim.remove();
		anim = new AnimatedImage(var.table.wildgroup, atlas, "wild" + wildid, 0.1f);
		anim.loop = false;
		anim.setVisible(false);
	}
	
	public void start (Card newcard, float delay)
	{
		soundtimer = 0;
		soundstop = false;
		wcard = newcard;
		
		// Centres the oh-wide image on the card: with ow 100 and oh 140, x is the card's x minus
		// 20.
		x = (int)(wcard.getX() - (image.getWidth() - var.table.ow) / 2f);
		y = (int)wcard.getY();
		sizex = var.table.ow*2;
		sizey = var.table.oh*2;
		
		bubbles.start(sizex/2, sizey/2, 3);
		
		active = true;
		image.setVisible(true);
		scorepercard = var.table.scorepercard;

		polygon = new Polygon(new float[]{0,0,sizex,0,sizex,sizey,0,sizey});
		// Centres the double-size box on the card, reaching half a card beyond each edge.
		polygon.setPosition(x - (sizex - var.table.ow)/2, y - (sizey - var.table.oh)/2);
		
		for (int i = 0; i < var.table.deck.activecards; i++)
		{
			if (var.table.deck.card[i].indeck && var.table.special.canRemove(var.table.deck.card[i]))
			{
				if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, polygon))
				{
					var.table.deck.card[i].inwild[wildid] = true;
					
					if (wcard.layoutz > var.table.deck.card[i].layoutz)
					{
						if (var.table.isWildPlayable(wcard, var.table.deck.card[i]))
						{
							if (wcard != var.table.deck.card[i])
							{
								if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, wcard.polygon))
									var.table.deck.card[i].hardwild[wildid] = true;
							}
						}
					}
				}
			}
		}
		
		image.setX(x - image.getWidth() * 0.125f);
		image.setY(y);
		image.setScale(0.25f);
		
		image.clearActions();
		image.setOrigin(image.getWidth()/2f, image.getHeight()/2f);
		// Scales from 0.25 to 1.5 with an elastic overshoot over 1.5s, then collapses to 0 in
		// 0.125s; when no actions remain, update hides the effect.
		image.addAction(Actions.sequence(
			Actions.delay(delay), 
			Actions.scaleTo(1.5f, 1.5f, 1.5f, Interpolation.elasticOut),
			Actions.scaleTo(0, 0, 0.125f)
		));
		
		soundimage.addAction(Actions.sequence(
				Actions.delay(delay + 0.2f),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						var.file.playSound("wild12");
					}})
				));
		
		anim.setX(var.width*2);
		anim.setY(var.height*2);
	}
	
	public void update ()
	{
		// Half the scale times 2ow by 2oh gives a polygon scale times the card's size; at scale 1,
		// value 0.5 makes it ow by oh placed exactly at x,y.
		float value = getValue();
		
		float[] vertices;
		vertices = new float[8];
		vertices[0] = 0;
		vertices[1] = 0;
		vertices[2] = sizex * value;
		vertices[3] = 0;
		vertices[4] = sizex * value;
		vertices[5] = sizey * value;
		vertices[6] = 0;
		vertices[7] = sizey * value;
		
		polygon = new Polygon(vertices);
		polygon.setPosition(x - (sizex  * value - var.table.ow)/2, y - (sizey * value - var.table.oh)/2);
		
		anim.setX((int)image.getX());
		anim.setY((int)image.getY());

		anim.animate();
		
		anim.setScale(image.getScaleX(), image.getScaleY());
		
		// Pending actions include the start delay, so the sweep already runs then, with scale 0.25
		// giving a polygon a quarter the card's size.
		if (image.getActions().size != 0)
		{
			// Time advances only above scale 1.4, so the bubble sound keeps updating until 0.8s
			// have been spent near the peak.
			if (image.getScaleX() > 1.4f)
				soundtimer += Gdx.graphics.getDeltaTime();
			if (soundtimer < 0.8f)
				var.bubblesound.update();
			else
				if (!soundstop)
				{
					soundstop = true;
					var.bubblesound.fadeOut(0.45f);
				}
			
			bubbles.update((int)image.getX() + sizex/2, (int)image.getY() + sizey/2);
			
			for (int i = 0; i < var.table.deck.activecards; i++)
			{
				if (var.table.deck.card[i].inwild[wildid])
				{
					// Here removal needs overlap with the current polygon, and the mark is cleared
					// only on overlap, so a marked card the polygon never reaches keeps its mark.
					if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, polygon))
					{
						if (var.table.isPlayable(var.table.deck.card[i], var.table.deck.card[i].flipped))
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
						var.table.deck.card[i].inwild[wildid] = false;
					}
				}
			}
		}
		else
		{
			hide();
		}
	}
	
	private float getValue ()
	{
		return (image.getScaleX() / 2f);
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
