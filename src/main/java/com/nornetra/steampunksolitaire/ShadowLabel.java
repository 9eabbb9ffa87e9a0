/*
 * Draws a string as a row of per-character Image actors taken from a texture atlas, each paired
 * with a shadow Image offset by shadowx/shadowy, plus an optional transparent hit image for
 * presses. setText builds the letters into a Group, and setX/setY lay them out left to right from
 * stored widths, kerf and font scale. Every effect (color, scale, fades, moves) is applied to each
 * letter and shadow pair by scanning the arrays up to the first null entry. Press feedback darkens
 * and shrinks the letters in showDown and restores them in showUp, driven either by the hit
 * image's listener or by polling a GameCursor through touched. setUpTouch sizes its hit image from
 * the current text, so it must follow setText.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShadowLabel
{
	/**
	 * Last text color (a, r, g, b) and shadow color (sa, sr, sg, sb); showUp restores them, and
	 * showDown multiplies their rgb by colorfx.
	 */
	public float	a, r, g, b, sa, sr, sg, sb;
	/**
	 * Only indexes below the text length hold actors, so text must be shorter than the array for
	 * each scan to end on a null.
	 */
	public  Image	actor[] = new Image[164];    // Always initialize to null so can check for end.
	public static final	int maxchars = 164;
	private Image	touch;
	private TextureRegion region[] = new TextureRegion[164];
	public  Image	sactor[] = new Image[164];
	private TextureRegion sregion[] = new TextureRegion[164];
	private float	letterX[] = new float[maxchars], letterY[] = new float[maxchars];
	/**
	 * Unscaled width of each letter, used as its horizontal advance.
	 */
	public  float	lw[] = new float[maxchars];
	private float	letterHeight[] = new float[maxchars];
	private FontChars fontchars = new FontChars();
	private String	text;
	private float	x, y;
	/**
	 * scalex/scaley are the pressed shrink factors and colorfx is the pressed color multiplier.
	 */
	private float	scalex, scaley, colorfx;
	/**
	 * Extra gap added after every letter by setX, moveFadeScale and getWidth.
	 */
	public  float	kerf;	// normally 0
	/**
	 * Subtracted from each letter's position to place its shadow; a zero shadowx makes setText
	 * compute defaults.
	 */
	public  float	shadowx, shadowy;
	public  float	fontscalex, fontscaley;
	private boolean docoloreffect, doscaleeffect;
	/**
	 * touchd/touchu record a down and an up from the listener until touched consumes them;
	 * showingdown tracks the pressed look so it is not reapplied.
	 */
	private boolean	touchd, touchu, showingdown;
	private GameCursor cursor;

	public ShadowLabel(String stringtodraw, TextureAtlas atlas, Group group)
	{
		text = stringtodraw;
		x = 0;
		y = 0;
		kerf = 0;
		shadowx = 0;
		shadowy = 0;

		for (int i = 0; i < actor.length; i++)
		{
			letterX[i] = 0;
			letterY[i] = 0;
		}
		// fontscalex is still 0 during this call, so setX stacks every letter at x 0 until setX is
		// called again.
		setText(text, atlas, group);
		setEffectScale(.95f, .95f);
		setColorEffect(.70f);
		fontscalex = 1.0f;
		fontscaley = 1.0f;
		showingdown = false;
		cursor = null;
	}

	public void setEffectScale(float sx, float sy)
	{
		scalex = sx;
		scaley = sy;
	}

	public void setColorEffect(float cfx)
		{ colorfx = cfx; }

	public void setUpTouch(TextureRegion gtouch, Group group, GameCursor cur)	// cursor only if we want mouse
	{
		cursor = cur;
		touchd = false;
		touchu = false;
		docoloreffect = true;
		doscaleeffect = true;
		// A repeated call replaces the earlier hit image instead of stacking another one.
		if (touch != null)
			touch.remove();

		// The hit image spans the current text size, is fully transparent, and stays hidden until
		// setVisible(true).
		touch = new Image (gtouch);
		touch.setWidth(getWidth());
		touch.setHeight(getHeight());
		touch.setVisible(false);
		touch.setColor(0, 0, 0, 0);
		group.addActor(touch);
		touch.addListener(new InputListener()
		{
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
			{
				touchd = true;
				// Shows the pressed look only when no release has been recorded yet.
				if (touchu == false) showDown();
				return true;
			}

			public void touchUp (InputEvent event, float x, float y, int pointer, int button)
			{
				touchu = true;

				if (touchd == true) showUp();
				return;
			}
		});
	}

	/**
	 * Reads the first letter, so the text must not be empty.
	 */
	public int getZIndex()
		{ return(actor[0].getZIndex()); }

	public void showUp()
	{
		int  i;

		showingdown = false;
		if (docoloreffect)
		{
			i = 0;
			while (actor[i] != null)
			{
				actor[i].setColor(r, g, b, a);
				sactor[i].setColor(sr, sg, sb, sa);
				i++;
			}
		}
		if (doscaleeffect)
		{
			i = 0;
			while (actor[i] != null)
			{
				actor[i].setOrigin(actor[i].getWidth()/2, actor[i].getHeight()/2);
				// The shadow's origin uses the letter's dimensions, so both scale about the same
				// center.
				sactor[i].setOrigin(actor[i].getWidth()/2, actor[i].getHeight()/2);
				actor[i].setScale(1, 1);
				sactor[i].setScale(1, 1);
				i++;
			}
		}
	}

	public void showDown()
	{
		int i;

		showingdown = true;
		if (docoloreffect)
		{
			i = 0;
			while (actor[i] != null)
			{
				// With r = 1 and colorfx 0.70 the red drops to 0.70; alpha is kept.
				actor[i].setColor(r*colorfx, g*colorfx, b*colorfx, a);
				sactor[i].setColor(sr*colorfx, sg*colorfx, sb*colorfx, sa);
				i++;
			}
		}
		if (doscaleeffect)
		{
			i = 0;
			while (actor[i] != null)
			{
				actor[i].setOrigin(actor[i].getWidth()/2, actor[i].getHeight()/2);
				sactor[i].setOrigin(actor[i].getWidth()/2, actor[i].getHeight()/2);
				actor[i].setScale(scalex, scaley);
				sactor[i].setScale(scalex, scaley);
				i++;
			}
		}
	}

	public boolean touched()
	{
		// A full down/up pair from the listener counts as one touch and is cleared so it is
		// reported once.
		if (touchd && touchu)
		{
			touchd = false;
			touchu = false;
			return true;
		}

		// Needs setUpTouch first; the cursor is only polled while the hit image is visible.
		if (touch.isVisible())
			return (checkCursor());
		return (false);
	}

	public void setText(String stringtodraw, TextureAtlas atlas, Group group)
	{
		text = stringtodraw;

		// Clears every slot, not just the old text's, so stale actors never survive past the new
		// end.
		for (int i = 0; i < actor.length; i++)
		{
			lw[i] = 0;
			letterHeight[i] = 0;
			if (actor[i] != null)
			{
				actor[i].remove();
				actor[i] = null;
				sactor[i].remove();
				sactor[i] = null;
			}
 		}

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Each character is mapped to an atlas region name; the shadow uses the same region.
			String cstring = fontchars.getChar(c);

			region[i] = atlas.findRegion(cstring);
			actor[i] = new Image(region[i]);
			group.addActor(actor[i]);
			lw[i] = actor[i].getWidth();
			letterHeight[i] = actor[i].getHeight();

			sregion[i] = atlas.findRegion(cstring);
			sactor[i] = new Image(sregion[i]);
			group.addActor(sactor[i]);
		}

		// Default offsets are 8% of the first letter's width and 3% of its height; a 50 by 40
		// letter gives 4 and 1.2.
		if (shadowx == 0)
		{
			shadowx = actor[0].getWidth() * 0.08f;
			shadowy = actor[0].getHeight() * 0.03f;
		}
		setX(x);
		setY(y);
	}

	public void clearActions()
	{
		int i = 0;
		while(actor[i] != null)
		{
			actor[i].clearActions();
			sactor[i].clearActions();
			i++;
		}
	}

	public void setOffSetX(float px)
	{
		// The given amount is taken off the default; with a 50-wide first letter and px 1, shadowx
		// becomes 3.
		shadowx = (actor[0].getWidth() * 0.08f) - px;
	}

	public void setOffSetY(float py)
	{
		shadowy = (actor[0].getHeight() * 0.03f) - py;
	}

	public void setOffSets(float px, float py)
	{
		// Both offsets return to the defaults computed from the first letter.
		shadowx = actor[0].getWidth() * 0.08f;
		shadowy = actor[0].getHeight() * 0.03f;
	}

	public void shadowRight()
	{
		// Since shadows sit at x minus shadowx, negating it moves the shadow to the other side of
		// each letter.
		shadowx = -shadowx;
	}

	public void setVisible(boolean b)
	{
		int i = 0;
		while (actor[i] != null && i < text.length())
		{
			actor[i].setVisible(b);
			sactor[i].setVisible(b);
			// Spaces stay hidden whatever b is.
			if (text.charAt(i)==' ')
			{
				actor[i].setVisible(false);
				sactor[i].setVisible(false);
			}
			// Hiding cancels running actions so a pending fade or move cannot keep animating.
			if (b == false)
			{
				actor[i].clearActions();
				sactor[i].clearActions();
			}
			i++;
		}
		if (touch != null) touch.setVisible(b);
	}

	public void setScale(float sx, float sy)
	{
		// Stored for setX spacing and getWidth/getHeight; letters are not respaced until setX
		// runs.
		fontscalex = sx;
		fontscaley = sy;
		int i = 0;
		while ( actor[i] != null && i < text.length())
		{
			actor[i].setScale(sx, sy);
			sactor[i].setScale(sx, sy);
			i++;
		}
	}

	public void setZIndex(int g)
	{
		int i;
		
		i = 0;
		while (actor[i] != null)
		{
			// Shadows take consecutive indexes from g upward.
			sactor[i].setZIndex(g + i);
			i++;
		}
		i = 0;
		while (actor[i] != null)
		{
			// scene2d moves an actor to the end when the index exceeds the child count, so letters
			// end up above shadows in text order, and the hit image above all.
			actor[i].setZIndex(g + maxchars + 1);
			i++;
		}
		if (touch != null)
			touch.setZIndex(g + i + maxchars*2);
	}

	// setting the text color should affect color on touch.
	public void setColor(float r, float g, float b, float a)
	{
		// Kept for showUp, showDown and fadeIn.
		this.a = a;
		this.r = r;
		this.b = b;
		this.g = g;
		int i = 0;
		while ( actor[i] != null)
		{
			// Spaces get alpha 0 so they stay invisible while sharing the color.
			if (text.charAt(i) != ' ')
				actor[i].setColor(r, g, b, a);
			else
				actor[i].setColor(r, g, b, 0);
			i++;
		}
	}

	// setting the shadow color should affect color on touch.
	public void setShadowColor(float r, float g, float b, float a)
	{
		sa = a;
		sr = r;
		sb = b;
		sg = g;
		int i = 0;
		while ( actor[i] != null)
		{
			if (text.charAt(i) != ' ')
				sactor[i].setColor(r, g, b, a);
			else
				sactor[i].setColor(r, g, b, 0);
			i++;
		}
	}

	public void fadeOut(float d)
	{
		int i = 0;
		while ( actor[i] != null)
		{
			// Each letter fades and is then hidden, so setVisible(true) alone will not bring back
			// its alpha.
			actor[i].addAction(Actions.sequence(Actions.fadeOut(d), Actions.visible(false)));
			sactor[i].addAction(Actions.sequence(Actions.fadeOut(d), Actions.visible(false)));
			i++;
		}
	}

	public void fadeIn(float d)
	{
		int i = 0;
		while ( actor[i] != null)
		{
			actor[i].setColor(r, g, b, 0);
			sactor[i].setColor(sr, sg, sb, 0);
			// Fades to alpha 1, not to the stored a.
			actor[i].addAction(Actions.fadeIn(d));
			sactor[i].addAction(Actions.fadeIn(d));
			i++;
		}
	}

	public void moveFadeScale(int px, int py, float duration, float scale, float trot)
	{
		float x, y;
		SequenceAction fade, act, rot;
		float height;

		if (touch != null)
		{
			touch.setX(px);
			touch.setY(py);
		}
		x = this.x = px;
		y = this.y = py;
		height = getHeight();
		int i = 0;
		while (actor[i] != null )
		{
			actor[i].setScale(fontscalex, fontscaley);
			sactor[i].setScale(fontscalex, fontscaley);

			// The first trot fraction of duration is a rotateTo(0) hold; with duration 2 and trot
			// 0.25 that is 0.5 s, then 1.5 s of fading and scaling.
			fade = Actions.sequence(Actions.rotateTo(0, duration * trot), Actions.fadeOut(duration - (duration * trot)));
			rot =  Actions.sequence(Actions.rotateTo(0, duration * trot), Actions.scaleTo(scale, scale, duration - (duration * trot)));
			// Adding the tallest height minus this letter's height aligns tops in scene2d's y-up
			// space.
			act = Actions.sequence(Actions.parallel(fade, rot, Actions.moveTo(x, y + height - actor[i].getHeight(), duration)), Actions.visible(false));
			actor[i].addAction(act);

			fade = Actions.sequence(Actions.rotateTo(0, duration * trot), Actions.fadeOut(duration - (duration * trot)));
			rot =  Actions.sequence(Actions.rotateTo(0, duration * trot), Actions.scaleTo(scale, scale, duration - (duration * trot)));
			// The shadow is centered on its letter rather than offset by shadowx/shadowy.
			act = Actions.sequence(Actions.parallel(fade, rot,
			Actions.moveTo(x - (sactor[i].getWidth() - actor[i].getWidth())/2,
			y + height - actor[i].getHeight() - (sactor[i].getHeight() - actor[i].getHeight())/3,
			duration)), Actions.visible(false));
			sactor[i].addAction(act);
			// Advances by the unscaled width, unlike setX.
			x += lw[i] + kerf;
			i++;
		}
	}

	public void scaleCycle(float scalex1, float scaley1, float duration1, float scalex2,  float scaley2, float duration2, int loop)
	{
		int i = 0;
		while (actor[i] != null)
		{
			actor[i].setOrigin(actor[i].getWidth()/2, actor[i].getHeight()/2);
			sactor[i].setOrigin(sactor[i].getWidth()/2, sactor[i].getHeight()/2);
			// A loop of 0 runs the shrink-and-grow once; otherwise it repeats loop times.
			if (loop == 0)
			{
				actor[i].addAction(Actions.sequence(Actions.scaleTo(scalex1, scaley1, duration1), Actions.scaleTo(scalex2, scaley2, duration2)));
				sactor[i].addAction(Actions.sequence(Actions.scaleTo(scalex1, scaley1, duration1), Actions.scaleTo(scalex2, scaley2, duration2)));
			}
			else
			{
				actor[i].addAction(Actions.repeat(loop, Actions.sequence(Actions.scaleTo(scalex1, scaley1, duration1), Actions.scaleTo(scalex2, scaley2, duration2))));
				sactor[i].addAction(Actions.repeat(loop, Actions.sequence(Actions.scaleTo(scalex1, scaley1, duration1), Actions.scaleTo(scalex2, scaley2, duration2))));
			}
			i++;
		}
	}

	public int getActions()
		{ return(actor[0].getActions().size); }

	public void setX(float px)
	{
		if (touch != null) touch.setX(px);

		x = px;
		int i = 0;
		while (actor[i] != null )
		{
			// Positions are rounded up; px 10.2 with a 20-wide letter, scale 1 and kerf 0 places
			// letters at 11 and 31.
			actor[i].setX((int)Math.ceil(px));
			sactor[i].setX((int)Math.ceil(px - shadowx));
			px += (lw[i] * fontscalex) + kerf;
			i++;
		}
	}

	public void setY(float py)
	{
		if (touch != null) touch.setY(py);

		y = py;
		int i = 0;
		while (actor[i] != null )
		{
			// Scaled letters shrink toward their bottom-left origin, so each is raised by its
			// unscaled height times the lost fraction; height 40 at scale 0.5 adds 20.
			if (fontscaley < 1.0f)
				actor[i].setY((int)Math.ceil(py) + (actor[i].getHeight() * (1.0f - fontscaley)));
			else
				actor[i].setY((int)Math.ceil(py));
			// The letter's y is truncated before the shadow offset is subtracted.
			sactor[i].setY(( (int)actor[i].getY() - shadowy) );
			i++;
		}
	}

	public boolean isVisible()
		{ return (actor[0].isVisible()); }

	public float getHeight()
	{
		float h = 0;
		int i = 0;
		while (actor[i] != null )
		{
			if (letterHeight[i] > h)
				h = letterHeight[i];
			i++;
		}
		// Tallest letter, scaled.
		return (h * fontscaley);
	}

	public float getWidth()
	{
		float w = 0;
		int i = 0;
		while (actor[i] != null )
		{
			w += lw[i] + kerf;
			i++;
		}
		// Removes the kerf after the last letter; widths 10 and 12 with kerf 2 give 24 before
		// scaling.
		if (w != 0)
			w -= kerf;
		return (w * fontscalex);
	}

	public String getText()
		{ return (text); }

	public float getX()
		{ return (x); }

	public float getY()
		{ return (y); }

	public void remove()
	{
		// The hit image is left in its group.
		for (int i = 0; i < actor.length; i++)
		{
			lw[i] = 0;
			letterHeight[i] = 0;
			if (actor[i] != null)
			{
				actor[i].remove();
				actor[i] = null;
				sactor[i].remove();
				sactor[i] = null;
			}
		}
	}

	private boolean	checkCursor()
	{
		if (cursor != null)
		{
			if (cursor.touchd)
			{
				// While the cursor is pressed over the hit image the pressed look shows; a release
				// there restores it, clears the cursor's flags and reports one touch.
				if (cursor.isOver(touch))
				{
					if (cursor.touchu)
					{
						showUp();
						cursor.touchu = false;
						cursor.touchd = false;
						return(true);
					}
					else 
					{ 
						if (!showingdown)
							showDown();
						return (false);
					}
				}
				else
				{
					// Dragging off while pressed restores the normal look without reporting a
					// touch.
					if (showingdown && touch.isVisible())
						showUp();	
				}
			}
		}
		return (false);
	}

	public void touchEffectOnly()
	{
		// Gives the same visual feedback as checkCursor without consuming the press; cursor must
		// be set.
		if (cursor.isOver(touch))
		{
			if (cursor.touchd)
			{
				if (!showingdown)
					showDown();
			}
			else
			{
				if (showingdown)
					showUp();
			}
		}
		else
		{
			if (showingdown)
				showUp();
		}
	}

	public int maxChars()
		{ return (maxchars); }
}
