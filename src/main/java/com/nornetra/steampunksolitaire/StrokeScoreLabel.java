/*
 * Draws an integer as a row of glyph images taken from a texture atlas. Each glyph is paired with
 * a stroke image, found under the same region name with an "s-" prefix. setText rebuilds both
 * image arrays and then re-places them through setX and setY. Those two methods read the cached
 * per-glyph sizes, the scale and the adjust offsets. moveFadeScale animates both images of each
 * glyph to a target point, and most loops stop at the first null glyph, so the images fill the
 * arrays from index 0 without gaps.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StrokeScoreLabel {
/**
 * setText writes one slot per character of the text, so the decimal string must fit within this
 * length.
 */
public static final int maxchars = 6;
	
	//image region for each symbol
	public Image actor[] = new Image[maxchars];
	private TextureRegion region[] = new TextureRegion[maxchars];
	/**
	 * Stroke images share their index with the glyph they outline, and code indexes sactor
	 * wherever actor is non-null.
	 */
	private Image sactor[] = new Image[maxchars];
	private TextureRegion sregion[] = new TextureRegion[maxchars];

	//actual size of each symbol
	private float lx[] = new float[maxchars];
	private float ly[] = new float[maxchars];
	/**
	 * Unscaled glyph sizes; getWidth and getHeight multiply them by the font scale.
	 */
	private float lw[] = new float[maxchars];
	private float lh[] = new float[maxchars];

	//font character lookup
	private FontChars fontchars = new FontChars();

	//our final position
	private float x = 0;
	/**
	 * Last position given to setX, setY or moveFadeScale, reapplied after each setText.
	 */
	private float y = 0;


	//incremental spacing between characters
	private float kerf = 0;

	//text value
	private String text;
	/**
	 * Pixel offsets added only to stroke images.
	 */
	private float adjustx;
	private float adjusty;
	private float fontscalex;
	private float fontscaley;
	
	public StrokeScoreLabel(int inttext, TextureAtlas atlas, Group target) {
		int i;

		for (i=0; i<actor.length; i++) {
			lx[i] = 0;
			ly[i] = 0;
		}
		setText(inttext, atlas, target);
		fontscalex = 1.0f;
		fontscaley = 1.0f;
	}	
	
	public StrokeScoreLabel( int inttext, TextureAtlas atlas, Stage target) {
		int i;

		for (i=0; i<actor.length; i++) {
			lx[i] = 0;
			ly[i] = 0;
		}
		setText(inttext, atlas, target);
		fontscalex = 1.0f;
		fontscaley = 1.0f;
	}	
	
	public void setAdjustX(float adjust) {
		if (actor[0] != null) {
			// A fraction of the first glyph's height, truncated, e.g. height 40 and adjust 0.1
			// give 4. It needs glyphs to exist and only takes effect on the next setX or setY.
			adjustx = (int)(actor[0].getHeight()*adjust);
		}
	}

	
	public void setAdjustY(float adjust) {
		if (actor[0] != null) {
			adjusty = (int)(actor[0].getHeight()*adjust);
		}
	}

	public void remove() {
		int i;
		
		// clear out actors
		for (i=0; i<actor.length; i++) {
			lw[i] = 0;
			lh[i] = 0;
			if (actor[i] != null) {
				actor[i].clear();
				actor[i].remove();
				actor[i] = null;
				// The stroke image is removed along with its glyph, so both arrays empty together.
				sactor[i].clear();
				sactor[i].remove();
				sactor[i] = null;
			}
		}
	}
	
	
	public void setText(int inputnum, TextureAtlas atlas, Stage target) {
		int i;

		// Larger values clamp, so 123456 is shown as "99999".
		if (inputnum>99999) inputnum = 99999; // limit
		text = new String( ""+inputnum );
		
		// clear out actors
		for (i=0; i<actor.length; i++) {
			lw[i] = 0;
			lh[i] = 0;
			// Old images are detached from the target before new ones are built. lw and lh are
			// zeroed so getWidth and getHeight ignore stale glyphs.
			if (actor[i] != null) {
				actor[i].clear();
				actor[i].remove();
				actor[i] = null;
				sactor[i].clear();
				sactor[i].remove();
				sactor[i] = null;
			}
		}
				
		for (i=0; i<text.length(); i++) {
			char ch = text.charAt(i);
			// The stroke region for this glyph is looked up from the same name with an "s-"
			// prefix.
			String source = fontchars.getChar(ch);
			//get region image of symbol
			region[i] = atlas.findRegion(source);

			//create and set actor to that symbol
			actor[i] = new Image(region[i]);
			target.addActor(actor[i]);
			lw[i] = actor[i].getWidth();
			lh[i] = actor[i].getHeight();	
			
			//stroke version
			sregion[i] = atlas.findRegion( "s-"+source );
			sactor[i] = new Image(sregion[i]);
			target.addActor(sactor[i]);
		}
			
		// put back in proper x,y
		setX(x);
		setY(y);
	}
	

	
	public void setText(int inputnum, TextureAtlas atlas, Group target) {
		int i;

		if (inputnum>99999) inputnum = 99999; // limit
		text = new String( ""+inputnum );
		
		// clear out actors
		for (i=0; i<actor.length; i++) {
			lw[i] = 0;
			lh[i] = 0;
			if (actor[i] != null) {
				actor[i].clear();
				actor[i].remove();
				actor[i] = null;
				sactor[i].clear();
				sactor[i].remove();
				sactor[i] = null;
			}
		}
				
		for (i=0; i<text.length(); i++) {
			char ch = text.charAt(i);
			String source = fontchars.getChar(ch);
			//get region image of symbol
			region[i] = atlas.findRegion(source);

			//create and set actor to that symbol
			actor[i] = new Image(region[i]);
			target.addActor(actor[i]);
			lw[i] = actor[i].getWidth();
			lh[i] = actor[i].getHeight();	
			
			//stroke version
			sregion[i] = atlas.findRegion( "s-"+source );
			sactor[i] = new Image(sregion[i]);
			target.addActor(sactor[i]);
		}
			
		// put back in proper x,y
		setX(x);
		setY(y);
	}	
	
	public int getActions() {
		if (actor[0] == null) return 0;
		// Counts only the first glyph's actions.
		return actor[0].getActions().size;
	}
	
	public void clearActions() {
		int i = 0;
		
		while (i < actor.length && actor[i] != null) {
			actor[i].clearActions();
			sactor[i].clearActions();
			i++;
		}
	}


	public void setVisible(boolean visible) {
		int i;
		
		i=0;
		while ( (i < text.length()) && (actor[i] != null) ) {
			actor[i].setVisible(visible);
			sactor[i].setVisible(visible);
			// Space characters stay hidden whatever visible is.
			if (text.charAt(i) == ' ') {
				actor[i].setVisible(false);
				sactor[i].setVisible(false);
			}
			
			// Hiding also cancels pending animations on both images.
			if (visible == false) {
				actor[i].clearActions();
				sactor[i].clearActions();
			}
			i++;
		}		
	}


	public void setScale(float scalex, float scaley) {
		int i;
		
		// set the scale
		fontscalex = scalex;
		fontscaley = scaley;
		i=0;
		while ( (i < text.length()) && (actor[i] != null) ) {
			actor[i].setScale( scalex, scaley );
			sactor[i].setScale( scalex, scaley );
			i++;
		}
	}

	
	
	public void setZIndex(int amount) {
		int i = 0;
		
		// set stroke z indexes
		for (i=0; i < actor.length && actor[i] != null; i++) {
			// Strokes take indices from amount upward, while every glyph gets amount+maxchars+1,
			// so glyphs sit above their strokes.
			sactor[i].setZIndex(amount+i);
		}
		
		//set main text z index
		i = 0;
		while (i < actor.length && actor[i] != null) {
			actor[i].setZIndex(amount+maxchars+1);
			i++;
		}
	}

	public void setColor(float r, float g, float b, float alpha) {
		int i;

		for (i=0; i < actor.length && actor[i] != null; i++) {
			if (text.charAt(i) != ' ') {
				actor[i].setColor( r, g, b, alpha );
			} else {
				// A space keeps its colour but gets alpha 0, so it stays invisible.
				actor[i].setColor( r, g, b, 0 );
			}
		}
	}
	
	public void setStrokeColor(float r, float g, float b, float alpha) {
		int i;

		for (i=0; i < actor.length && actor[i] != null; i++) {
			if (text.charAt(i) != ' ') {
				sactor[i].setColor( r, g, b, alpha );
			} else {
				sactor[i].setColor( r, g, b, 0 );
			}
		}
	}
	
	
	public void moveFadeScale(int endx, int endy, float duration, float scaleamount, float fade) {
		int index = 0;
		float mainendx;
		float mainendy;
		float strendy;

		// set the position
		x = endx;
		y = endy;

		mainendx = endx;
		// Top-aligns like setY: endy 100, tallest scaled height 48 and first glyph 40 give 108.
		// The stroke then drops by a third of the height difference, so a stroke 46 tall lands at
		// 106 plus adjusty.
		mainendy = endy+getHeight()-actor[0].getHeight();
		strendy = mainendy - ((sactor[0].getHeight()-actor[0].getHeight())/3.0f) + adjusty;
		// With duration 2 and fade 0.25, the fade and scale wait 0.5 s and run for 1.5 s, while
		// the move takes the full 2 s. Each image is hidden afterwards.
		float fadewait = duration*fade;
		float fadeduration = duration - fadewait;
		
		for (index=0; index < actor.length && actor[index] != null; index++) {
			//set the scale
			actor[index].setScale( fontscalex, fontscaley );
			sactor[index].setScale( fontscalex, fontscaley );
			
			actor[index].addAction(Actions.sequence( Actions.parallel( 
												Actions.sequence( Actions.delay(fadewait), Actions.fadeOut(fadeduration) ), 
												Actions.sequence( Actions.delay(fadewait), Actions.scaleTo( scaleamount, scaleamount, fadeduration ) ), 
												Actions.moveTo( mainendx, mainendy, duration )
												) , Actions.visible(false))  );	
			sactor[index].addAction(Actions.sequence( Actions.parallel( 
					Actions.sequence( Actions.delay(fadewait), Actions.fadeOut(fadeduration) ), 
					Actions.sequence( Actions.delay(fadewait), Actions.scaleTo( scaleamount, scaleamount, fadeduration ) ), 
					Actions.moveTo( mainendx, strendy, duration )
					) , Actions.visible(false))  );	
			// Steps by the unscaled width, unlike setX, and applies no adjustx to strokes.
			mainendx = mainendx + lw[index] + kerf;
		}		
	}
	
	public void setX(float inx) {
		int i = 0;
		float currentx = inx;
		float strcurrentx;

		// set the position
		x = inx;
		while (i < actor.length && actor[i] != null) {
			actor[i].setX((int)Math.ceil(currentx));
			strcurrentx = currentx;
			// Centres the stroke on its glyph: a glyph 20 wide and a stroke 26 wide at x 10 give
			// 7, plus adjustx.
			sactor[i].setX((int)Math.ceil(strcurrentx - ((sactor[i].getWidth()-actor[i].getWidth())/2.0f) )+adjustx);
			// The next glyph starts after the scaled width plus kerf.
			currentx += (lw[i]*fontscalex)+kerf;
			i++;
		}

	}

	public void setY(float iny) {
		int i = 0;
		float roof = getHeight();

		// set the position
		y = iny;
		while (i < actor.length && actor[i] != null) {
			// Aligns every glyph's top at iny plus the tallest scaled height.
			actor[i].setY((int)Math.ceil(iny+roof-actor[i].getHeight()));
			sactor[i].setY((int)Math.ceil(iny+roof-actor[i].getHeight()-(((sactor[i].getHeight()-actor[i].getHeight())/3.0f))) + adjusty);
			i++;
		}
	}
	
	
	public float getHeight() {
		float horig = 0;
		int i;
		
		for (i=0; i < actor.length && actor[i] != null; i++) {
			// The result is 0 when there are no glyphs.
			if (lh[i] > horig) horig = lh[i];
		}
		
		return horig*fontscaley;
	}
	
	public float getWidth() {
		float worig = 0;
		int i;
		
		for (i=0; i < actor.length && actor[i] != null; i++) {
			worig += lw[i]+kerf;
		}
		
		// Drops the trailing kerf, so n glyphs contribute n-1 gaps.
		if (worig != 0) worig -= kerf;
		
		return worig*fontscalex;
	}

}
