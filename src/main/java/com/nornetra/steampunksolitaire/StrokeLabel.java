/*
 * Draws a string as a row of scene2d Image actors, one per character, each paired with a stroke
 * image from the same atlas whose region name carries an "s-" prefix. Per-position arrays hold the
 * actors, regions and unscaled glyph sizes, and most loops walk them up to the first null actor.
 * setText rebuilds the actors, then setX and setY lay them out left to right with tops aligned and
 * each stroke centred on its glyph. setUpTouch adds an invisible hit image; its listener, or
 * polling through a GameCursor, switches the pressed look with showDown and showUp. The animation
 * methods add the same actions to both images of every glyph.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StrokeLabel {

	/**
	 * Glyph images by character position; slots past the text are null, which ends most loops, so
	 * a text must leave at least one slot free.
	 */
	public Image actor[];
	private TextureRegion region[];
	/**
	 * Stroke image for the glyph at the same index; it is always set and cleared together with
	 * actor, so it is read without a null check.
	 */
	Image sactor[];
	private TextureRegion sregion[];

	/**
	 * Unscaled width and height of each glyph, cached by setText and zeroed for unused slots;
	 * layout multiplies them by fontscalex and fontscaley.
	 */
	float lw[];
	private float lh[];
	private float lx[];
	private float ly[];
	private String text;
	private float x, y;
	/**
	 * Extra gap added after each glyph during layout; getWidth drops the final one.
	 */
	float kerf;
	
	/**
	 * Fill colour from setColor, reapplied by showUp and fadeIn.
	 */
	public float a, r, b, g;

	public float sa, sr, sb, sg;

	float fontscalex, fontscaley;

	public static final int maxchars = 256;
	
	public StrokeLabel(String text, TextureAtlas gfx, Group group) {

		lx = new float [maxchars];
		ly = new float [maxchars];
		lw = new float [maxchars];
		lh = new float [maxchars];

		actor = new Image [maxchars];
		region = new TextureRegion [maxchars];

		sactor = new Image [maxchars];
		sregion = new TextureRegion [maxchars];

		fontchars = new FontChars();

		this.text = text;
		
		x = 0;
		y = 0;

		kerf = 0;


		for(int loop=0;loop<actor.length;loop++){
			lx[loop] = 0;
			ly[loop] = 0;
		}

		setText(text, gfx, group);
		setEffectScale(0.95f, 0.95f);
		setColorEffect(0.7f);

		showingdown = false;
		
		cursor = null;

		adjustx = 0;
		adjusty = 0;

		fontscalex = 1;
		fontscaley = 1;
	}

	/**
	 * Stroke offset as a fraction of the first glyph's height, truncated: height 40 and a 0.05
	 * give 2 pixels. It takes effect on the next setX or moveFadeScale and does nothing when there
	 * are no glyphs.
	 */
	public void setAdjustX(float a){
		if(actor[0] != null)
			adjustx = (int) ((float)actor[0].getHeight() * a);
	}
	
	public void setAdjustY(float a){
		if(actor[0] != null)
			adjusty = (int) ((float)actor[0].getHeight() * a);
	}
	
	public void setEffectScale(float sx, float sy){
		scalex = sx;
		scaley = sy;
	}
	
	/**
	 * RGB multiplier used while pressed; alpha is kept. With 0.7, r 1.0 becomes 0.7.
	 */
	public void setColorEffect(float a){
		colorfx = a;
	}


/**
 * Hit area with alpha 0, so it is unseen but still receives input while visible.
 */
private Image touch;
/**
 * Set by the listener; a press counts once both are set, and touched() clears them.
 */
private boolean touchd, touchu;
private boolean docoloreffect, doscaleeffect;
private float scalex, scaley, colorfx;

/**
 * Sizes the hit image to the current label, so call it after setText and setScale; it does not
 * follow later text changes and stays hidden until setVisible(true).
 */
public void setUpTouch(TextureRegion tr, Group group, GameCursor c){

	cursor = c;

	touchd = false; touchu = false;
	docoloreffect = true;
	doscaleeffect = true;
	
	if(touch != null) touch.remove();
	touch = new Image(tr);
	touch.setWidth(getWidth());
	touch.setHeight(getHeight());
	touch.setVisible(false);
	touch.setColor(0,0,0,0);
	group.addActor(touch);
	touch.addListener(
			new InputListener() {
				// Shows the pressed look only while no release is waiting to be consumed by
				// touched().
				public boolean touchDown(InputEvent event, float tx, float ty, int pointer, int button){

					touchd = true;
					if(!touchu){
						showDown();
					}
					return true;
					
				}
				public void touchUp(InputEvent event, float tx, float ty, int pointer, int button){

					touchu = true;
					if(touchd){
						showUp();
					}
				}
			}
		);
	
}

/**
 * Restores the stored colours and unit scale about each glyph's centre.
 */
public void showUp(){

	showingdown = false;
	
	if(docoloreffect){
		int loop;
		for(loop=0;actor[loop] != null;loop++){
			actor[loop].setColor(r, g, b, a);
			sactor[loop].setColor(sr, sg, sb, sa);
		}
	}
	
	if(doscaleeffect){
		int loop;
		for(loop=0;actor[loop] != null;loop++){
			actor[loop].setOrigin(actor[loop].getWidth()/2, actor[loop].getHeight()/2);
			sactor[loop].setOrigin(actor[loop].getWidth()/2, actor[loop].getHeight()/2);
			actor[loop].setScale(1,1);
			sactor[loop].setScale(1,1);
		}
	}

}

public void showDown(){

	showingdown = true;
	
	if(docoloreffect){
		int loop;
		for(loop=0;actor[loop] != null;loop++){
			actor[loop].setColor(r*colorfx, g*colorfx, b*colorfx, a);
			sactor[loop].setColor(sr*colorfx, sg*colorfx, sb*colorfx, sa);
		}
	}
	
	if(doscaleeffect){
		int loop;
		for(loop=0;actor[loop] != null;loop++){
			actor[loop].setOrigin(actor[loop].getWidth()/2, actor[loop].getHeight()/2);
			sactor[loop].setOrigin(actor[loop].getWidth()/2, actor[loop].getHeight()/2);
			actor[loop].setScale(scalex, scaley);
			sactor[loop].setScale(scalex, scaley);
		}
	}

}

/**
 * Reports one completed press: a down and up pair from the listener, consumed here, or else, while
 * the hit image is visible, the cursor check.
 */
public boolean touched() {

	if(touchd && touchu){
		touchd = false; touchu = false;
		return true;
	}
	
	if(touch.isVisible()){
		return checkCursor();
	}

	return false;
}

/**
 * Detaches and drops every glyph and stroke image; the text and hit image remain, and the width
 * and height then read 0.
 */
public void remove() {

	int loop;
	for(loop=0;loop<actor.length;loop++){
		lw[loop] = 0;
		lh[loop] = 0;
		if(actor[loop] != null) {
			actor[loop].remove();
			actor[loop] = null;
			sactor[loop].remove();
			sactor[loop] = null;
		}
	}

}


/**
 * Each character is mapped to a region name by FontChars, so spaces get images too. New images
 * keep the default white tint until setColor or setStrokeColor is called.
 */
public void setText(String t, TextureAtlas gfx, Group group) {
	
	text = t;

	int loop;
	char l;

	for(loop=0;loop<actor.length;loop++){
		lw[loop] = 0;
		lh[loop] = 0;
		if(actor[loop] != null) {
			actor[loop].remove();
			actor[loop] = null;
			sactor[loop].remove();
			sactor[loop] = null;
		}
	}

	for(loop=0;loop<text.length();loop++) {

		l = text.charAt(loop);
		
		String f = fontchars.getChar(l);
		region[loop] = gfx.findRegion(f);
		actor[loop] = new Image(region[loop]);
		group.addActor(actor[loop]);
		lw[loop] = actor[loop].getWidth();
		lh[loop] = actor[loop].getHeight();
		
		// the stroke image of each glyph is stored under the "s-" prefix
		sregion[loop] = gfx.findRegion("s-"+f);
		sactor[loop] = new Image(sregion[loop]);
		group.addActor(sactor[loop]);
	}
	
	// Lays the new glyphs out at the stored position.
	setX(x);
	setY(y);
}

public void clearActions(){

	int loop=0;
	while(actor[loop] != null){
		actor[loop].clearActions();
		sactor[loop].clearActions();
		loop++;
	}
	
}

/**
 * Spaces always stay hidden; hiding also cancels any running animation.
 */
public void setVisible(boolean vis){

	for(int loop=0;actor[loop] != null && loop < text.length();loop++){
		actor[loop].setVisible(vis);
		sactor[loop].setVisible(vis);
		if(text.charAt(loop) == ' '){
			actor[loop].setVisible(false);
			sactor[loop].setVisible(false);
		}
		if(!vis){
			actor[loop].clearActions();
			sactor[loop].clearActions();
		}
	}
	
	if(touch != null)
		touch.setVisible(vis);
	
}

/**
 * Only the stored scale changes here; glyph spacing updates on the next setX or moveFadeScale.
 */
public void setScale(float a, float b){

	fontscalex = a;
	fontscaley = b;
	
	int loop;
	for(loop=0;actor[loop] != null && loop < text.length();loop++){
		actor[loop].setScale(a,b);
		sactor[loop].setScale(a,b);
	}

}


/**
 * Strokes get a to a+n-1, and every glyph asks for a+maxchars+1. Scene2d moves an actor past the
 * end of its group's children to the top, so in that case each glyph lands above the strokes and
 * the hit image above all.
 */
public void setZIndex(int a){

	int loop;

	for(loop=0;actor[loop] != null;loop++){
		sactor[loop].setZIndex(a+loop);
	}

	for(loop=0;actor[loop] != null;loop++){
		actor[loop].setZIndex(a+maxchars+1);
	}

	if(touch != null)
	touch.setZIndex(a+loop+512);
	
}


public void setColor(float r, float g, float b, float a){

	this.a = a;
	this.r = r;
	this.b = b;
	this.g = g;

	int loop;
	for(loop=0;actor[loop] != null;loop++){
		if(text.charAt(loop) != ' '){
			actor[loop].setColor(r,g,b,a);
		}else{
			// Spaces get alpha 0 so they draw nothing.
			actor[loop].setColor(r,g,b,0);			
		}
	}

}

public void setStrokeColor(float r, float g, float b, float a){

	sa = a;
	sr = r;
	sb = b;
	sg = g;

	int loop;
	for(loop=0;actor[loop] != null;loop++){
		if(text.charAt(loop) != ' '){
			sactor[loop].setColor(r,g,b,a);
		}else{
			sactor[loop].setColor(r,g,b,0);			
		}
	}

}

/**
 * Fades both images over a seconds and then hides them; setVisible(true) is needed to show them
 * again.
 */
public void fadeOut(float a){
	
	int loop=0;
	while(actor[loop] != null) {
		
		actor[loop].addAction(sequence(Actions.fadeOut(a), visible(false)));
		sactor[loop].addAction(sequence(Actions.fadeOut(a), visible(false)));
		
		loop++;
	}
	
}

/**
 * Starts from the stored colours at alpha 0 and fades to full alpha, not to the stored alpha.
 */
public void fadeIn(float a){
	
	int loop=0;
	while(actor[loop] != null) {

		actor[loop].setColor(r, g, b, 0);
		sactor[loop].setColor(sr, sg, sb, 0);

		actor[loop].addAction(Actions.fadeIn(a));
		sactor[loop].addAction(Actions.fadeIn(a));
		
		loop++;
	}
	
}


/**
 * Animates the label to (x_, y_) over a seconds and hides it at the end. On an unrotated glyph,
 * rotateTo(0, adv) only waits adv seconds, so fade and scale to b run in the remaining time: a 1
 * and r 0.25 wait 0.25 s, then fade over 0.75 s while the move lasts the whole second.
 */
public void moveFadeScale(int x_, int y_, float a, float b, float r) {
	
	if(touch != null){
		touch.setX(x_);
		touch.setY(y_);
	}

	// The target becomes the stored position at once, and the hit image jumps there.
	float xx = x = x_, yy = y = y_;
	float h = getHeight();
	
	float add = xx;
	float adv = a * r;
	float fad = a - adv;
	
	int loop=0;
	while(actor[loop] != null) {
		
		actor[loop].setScale(fontscalex, fontscaley);
		sactor[loop].setScale(fontscalex, fontscaley);
		
		actor[loop].addAction(sequence(
				parallel(
						sequence(rotateTo(0, adv), Actions.fadeOut(fad)),
						sequence(rotateTo(0, adv), scaleTo(b, b, fad)),
						moveTo(
								add,
								yy+h-actor[loop].getHeight()*fontscaley,
								a
								)
						),
				visible(false)));
		
		sactor[loop].addAction(sequence(
				parallel(
						sequence(rotateTo(0, adv), Actions.fadeOut(fad)),
						sequence(rotateTo(0, adv), scaleTo(b, b, fad)),
						moveTo(
								add - (((float)sactor[loop].getWidth()*fontscalex) - ((float)actor[loop].getWidth()*fontscalex)) / 2 + adjustx,
								yy+h-actor[loop].getHeight()*fontscaley - ((float)((float)sactor[loop].getHeight()*fontscaley) - ((float)actor[loop].getHeight()*fontscaley)) / 3 + adjusty,
								a
								)
						),
				visible(false)));

		// Advances by the scaled glyph width plus kerf, as setX does.
		add += (float)lw[loop] * fontscalex + kerf;
		
		loop++;
	}
	
}

/**
 * Scales about each image's centre; repeat 0 plays the pair once, and any other count is passed to
 * repeat.
 */
public void scaleCycle(float xs, float ys, float as, float xe, float ye, float ae, int repeat) {

	int loop=0;
	while(actor[loop] != null) {
		
		actor[loop].setOrigin(actor[loop].getWidth()/2, actor[loop].getHeight()/2);
		sactor[loop].setOrigin(sactor[loop].getWidth()/2, sactor[loop].getHeight()/2);
		
		if(repeat == 0){
			actor[loop].addAction(sequence(scaleTo(xs, ys, as), scaleTo(xe, ye, ae)));
			sactor[loop].addAction(sequence(scaleTo(xs, ys, as), scaleTo(xe, ye, ae)));
		}else{
			actor[loop].addAction(repeat(repeat, sequence(scaleTo(xs, ys, as), scaleTo(xe, ye, ae))));
			sactor[loop].addAction(repeat(repeat, sequence(scaleTo(xs, ys, as), scaleTo(xe, ye, ae))));
		}

		loop++;
	}
	
}


/**
 * Counts actions on the first glyph only; every animation method adds the same actions to all
 * glyphs. It throws when there are no glyphs.
 */
public int getActions(){
	return actor[0].getActions().size;
}

/**
 * Positions are rounded up to whole pixels. The stroke is centred on its glyph: a glyph 20 wide
 * with a stroke 24 wide puts the stroke 2 pixels left, then adjustx is added.
 */
public void setX(float x_) {

	if(touch != null)
		touch.setX(x_);
	
	x = x_;	

	int loop=0;
	while(actor[loop] != null) {
		
		actor[loop].setX((int) Math.ceil(x_));
		sactor[loop].setX((int) Math.ceil( x_ - (sactor[loop].getWidth()-actor[loop].getWidth())/2) + adjustx);
		
		x_ += (float)lw[loop] * fontscalex + kerf;
		
		loop++;
	}
	
}

public void setY(float y_) {

	if(touch != null)
		touch.setY(y_);
	
	y = y_;	
	
	float h = getHeight();
	int loop=0;
	while(actor[loop] != null) {
		
		// Tops align at y+h, since a shorter glyph starts higher. The stroke drops by a third of
		// its extra height: 30 against 24 gives 2 pixels lower.
		actor[loop].setY((int) Math.ceil(y+h-actor[loop].getHeight()));
		sactor[loop].setY((int) Math.ceil(y+h-actor[loop].getHeight()-(sactor[loop].getHeight()-actor[loop].getHeight())/3) + adjusty);
		
		loop++;
	}
	
}

/**
 * Tallest unscaled glyph times fontscaley; 0 with no glyphs.
 */
public float getHeight() {
	float h = 0;
	int loop=0;
	while(actor[loop] != null) {
		if(lh[loop] > h)
			h = lh[loop];
		loop++;
	}
	return (h*fontscaley);
}

/**
 * Widths 10 and 12 with kerf 2 give 10+2+12+2-2 = 24, then times fontscalex.
 */
public float getWidth() {
	float l=0;
	int loop=0;
	while(actor[loop] != null) {
		l += (lw[loop] + kerf);
		loop++;
	}
	if(l != 0) l-=kerf;
	return (l*fontscalex);
}

public String getText() {

	return text;

}

public float getX() {
	return x;
}

public float getY() {
	return y;
}



private boolean showingdown;
private GameCursor cursor;

public int adjustx, adjusty;

/**
 * Polls the cursor's flags: a release over the hit image returns true once and clears the flags,
 * holding over it shows the pressed look, and moving off restores it.
 */
private boolean checkCursor(){

	if(cursor != null){
		
		if(cursor.touchd == true){
		
			if(cursor.isOver(touch)){
				
				if(cursor.touchu){
					
					showUp();
					cursor.touchu = false;
					cursor.touchd = false;
					return true;
					
				}else{
					
					if(!showingdown)
						showDown();
					
				}

				return false;
				
			}else{
				
				if(showingdown)
					if(touch.isVisible())
						showUp();
				
				return false;
			}	
		}

	}else{
		return false;
	}

	return false;
	
}

/**
 * Only updates the look and never consumes a press; it needs a cursor given to setUpTouch.
 */
public void touchEffectOnly(){

		if(cursor.isOver(touch)){
			
			if(cursor.touchd){
				
				if(!showingdown)
					showDown();
				
			}else{
				
				if(showingdown)
					showUp();
				
			}	
		}else{
			
			if(showingdown)
				showUp();

		}	
	
}

private FontChars fontchars;

public int maxChars(){
	return maxchars;
}





}
