/*
 * Runs wild 7, in which an invisible marker flies along a Catmull-Rom path. The path starts off
 * screen, passes through up to two other playable cards and the wild card itself, then leaves past
 * the opposite side, removing tagged cards the marker touches. load queues the atlas, and setUp
 * builds the marker image and animation once the atlas is loaded. start picks the targets and
 * builds the path, and update must then be called every frame while active to move the marker,
 * test for hits and finally hide everything. Target cards are tagged through their inwild[7] flag,
 * which start sets and update clears on first contact.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class WildMultiple
{
	private SharedVariables var;
	
	/**
	 * Largest number of cards, besides the wild card itself, that the path visits.
	 */
	private final static int extracards = 2;
	private final static int wildid = 7;
	public boolean loaded = false;
	public boolean used = false;
	
	private Image image;
	public TextureAtlas atlas;
	private AnimatedImage anim;
	private int sizex, sizey;
	/**
	 * Spline parameter running from 0 to 1; update adds frame delta / 8, so a full path takes
	 * about eight seconds.
	 */
	private float current = 0;
	private int x, y;
	private int dx, dy;
	/**
	 * Set once the marker has entered the inner screen area; being off screen before that, as it
	 * is at the start, does not end the run.
	 */
	private boolean inmiddle;
	private CatmullRomSpline<Vector2> myCatmull;
	public boolean active;
	private int scorepercard;
	private Card wcard;
	private Random rand;
	private BubbleEffect bubbles;
	public Polygon polygon;
	
	//-------------------------------------------------------------------------
	// Create this wild
	//
	
	public WildMultiple(SharedVariables pvar)
	{
		var = pvar;
		rand = new Random();
		bubbles = new BubbleEffect(var, var.table.movegroup);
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
		// The image is kept at alpha 0 and never seen; it only carries the position and rotation
		// that the animation and hit polygon copy each frame.
		image = new Image(var.file.gameatlas.findRegion("white"));
		var.table.wildgroup.addActor(image);
		image.setWidth(var.table.oh);
		image.setHeight(var.table.oh);
		image.setVisible(false);
		image.setColor(1f, 1f, 1f, 0f);
		
		if (anim != null) anim.remove();
		anim = new AnimatedImage(var.table.wildgroup, atlas, "wild" + wildid, 0.02f);
		anim.setVisible(false);
	}
	
	//-------------------------------------------------------------------------
	// Start this wild
	//
	
	public void start(Card card, float delay)
	{
		inmiddle = false;
		var.table.infotext.fadeOut(1);
		wcard = card;
		x = wcard.getX();
		y = wcard.getY();
		sizex = var.table.ow / 2;
		sizey = var.table.ow / 2;
		bubbles.start(sizex, sizey, 1);
		active = true;
		image.setVisible(true);
		int cnt = 0;
		scorepercard = var.table.scorepercard;
		
		// Hit area is a square half a card width wide; update keeps it centred on the image.
		polygon = new Polygon(new float[] { 0, 0, sizex, 0, sizex, sizey, 0, sizey});
		polygon.setOrigin(sizex / 2, sizey / 2);
		
		Card cards[] = new Card[extracards];
		
		int ind[] = new int[52];
		// Candidates are playable, removable cards other than the wild card; their deck indices
		// are collected in ind.
		for (int i = 0; i < var.table.deck.activecards; i++)
			if (var.table.isPlayable(var.table.deck.card[i], true))
				if (var.table.deck.card[i] != wcard && var.table.special.canRemove(var.table.deck.card[i]))
				{
					ind[cnt] = i;
					cnt++;
				}

		// Pick up to extracards of the candidates at random
		if (cnt >= extracards) cnt = extracards;
		// Because cnt was capped above, t is drawn only from the first cnt entries of ind, so this
		// takes the first cnt candidates in random order; a used slot is marked -1 and the draw
		// retried with i--. Example: five candidates give cnt 2, and the cards at ind[0] and
		// ind[1] are visited in either order.
		for (int i = 0; i < cnt; i++)
		{
			int t = rand.nextInt(cnt);
			if (ind[t] != -1)
			{
				cards[i] = var.table.deck.card[ind[t]];
				var.table.deck.card[ind[t]].inwild[wildid] = true;
				ind[t] = -1;
			}
			else i--;
		}
		
		card.inwild[wildid] = true;
		
		// Enter from the side opposite the card: a card in the right half makes the marker start
		// just left of the screen and exit past the right edge, and the vertical choice below
		// works the same way.
		if (x + (var.table.ow / 2) > var.width / 2)
		{
			dx = (int) (var.width + image.getWidth());
			x = (int) -image.getWidth();
		}
		else
		{
			x = (int) (var.width + image.getWidth());
			dx = (int) -image.getWidth();
		}
		if (y + (var.table.oh / 2) > var.height / 2)
		{
			dy = (int) (var.height + image.getHeight());
			y = (int) -image.getHeight();
		}
		else
		{
			y = (int) (var.height + image.getHeight());
			dy = (int) -image.getHeight();
		}

		polygon.setPosition(x, y);
		image.setX(x);
		image.setY(y);
		image.setRotation(0);
		image.clearActions();
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setVisible(true);
		// Points are start twice, each picked card, the wild card, then the exit twice; a
		// non-looping Catmull-Rom spline uses its first and last points only as control points, so
		// doubling them makes the curve begin at the start and end at the exit. With two picked
		// cards the array holds 7 points.
		Vector2 temp[] = new Vector2[cnt + 5];

		temp[0] = new Vector2(x, y);
		temp[1] = new Vector2(x, y);
		for (int i = 0; i < cnt; i++)
		{
			float xx = cards[i].getX();
			float yy = cards[i].getY();
			temp[2 + i] = new Vector2(xx, yy);
		}
		
		float xx = wcard.getX();
		float yy = wcard.getY();
		temp[2 + cnt] = new Vector2(xx, yy);
		temp[2 + cnt + 1] = new Vector2(dx, dy);
		temp[2 + cnt + 2] = new Vector2(dx, dy);
		
		myCatmull = new CatmullRomSpline<Vector2>(temp, false);
		current = 0;
		
		// Park the animation far off screen until the first update places it on the image.
		anim.setX(var.width * 2);
		anim.setY(var.height * 2);
		anim.reset(false);
	}
	
	//-------------------------------------------------------------------------
	// Update this wild
	//
	
	public void update()
	{
		// Keep the hit square centred on the image and turning with it.
		polygon.setPosition(image.getX() + (image.getWidth() - sizex) / 2, image.getY() + (image.getHeight() - sizey) / 2);
		polygon.setRotation(image.getRotation());

		anim.setX((int) image.getX());
		anim.setY((int) image.getY());
		anim.setRotation((int) image.getRotation());
		anim.animate();
		
		Vector2 vec = new Vector2();
		current += Gdx.graphics.getDeltaTime() / 8;
		boolean rem = false;
		if (inmiddle)
		{
			// Once the marker has been in the middle, leaving the screen on any side ends the run
			// early.
			if (image.getX() + image.getWidth() < 0 || image.getX() > var.width || image.getY() > var.height || image.getY() + image.getHeight() < 0) rem = true;
		}
		else if (image.getX() > var.width / 16 && image.getX() < (var.width / 16) * 15 && image.getY() > var.height / 32 && image.getY() < (var.height / 32) * 31) inmiddle = true;

		if (current < 1 && !rem)
		{
			var.bubblesound.update();
			myCatmull.valueAt(vec, current);
			image.setX(vec.x);
			image.setY(vec.y);
			bubbles.update((int) image.getX() + sizex, (int) image.getY() + sizey);
			
			// Each tagged card is tested until it first overlaps the marker; its flag is then
			// cleared whether or not it was removed, so a card not playable at that moment is not
			// retried.
			for (int i = 0; i < var.table.deck.activecards; i++)
				if (var.table.deck.card[i].inwild[wildid])
					if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, polygon))
					{
						if (var.table.isPlayable(var.table.deck.card[i], var.table.deck.card[i].flipped))
						{
							var.file.playSound("wild17");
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
			// Reached when the path parameter reaches 1 or the marker has left the screen after
			// entering it.
			hide();
			var.bubblesound.fadeOut(0.45f);
			image.clearActions();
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
			// Actor.clear drops the image's pending actions and listeners.
			image.clear();
			anim.setVisible(false);
		}
	}
}
