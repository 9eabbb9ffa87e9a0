/*
 * Wraps an image as a pressable button. A transparent overlay image of the same size takes input,
 * while the visible background shows the pressed look by darkening and shrinking around its
 * centre. A press is recorded either by the scene2d listener on the overlay, through touchd and
 * touchu, or by polling a shared GameCursor. touched reports and consumes one completed press.
 * Both images sit in a private group added to the caller's group and start hidden until
 * setVisible(true), and extra helpers run scale, fade and pop-up actions on the background or
 * group.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TouchImage {
	
	/**
	 * May be null, in which case only listener input counts.
	 */
	private GameCursor cursor;
	public Image background;
	private TextureRegion toucht;
	public Image touch;
	/**
	 * When set, the cursor hit test goes through isOverDoubleGroup with this group instead of
	 * isOver.
	 */
	public Group doublegroup;
	private Group group;
	/**
	 * Set by the listener on press and release; touched clears both once it has seen the pair.
	 */
	public boolean touchd = false;
	public boolean touchu = false;
	public boolean docoloreffect = true;
	public boolean doscaleeffect = true;
	public boolean dotouch = true;
	/**
	 * Grey level used by setDark.
	 */
	public float dark = 0.5F;
	/**
	 * True while the pressed look is showing, so cursor polling applies and removes that look only
	 * once.
	 */
	private boolean showingdown;
	private float scalex;
	private float scaley;
	private float colorfx;
	public float orix;
	public float oriy;

	public TouchImage(TextureRegion baseimg, TextureRegion toucht, Group group, GameCursor cursor) {
		this.cursor = cursor;
		this.toucht = toucht;
		this.group = new Group();
		group.addActor(this.group);
		background = new Image(baseimg);
		background.setVisible(false);
		orix = background.getWidth()/2.0f;
		oriy = background.getHeight()/2.0f;
		background.setOrigin(orix,oriy);
		this.group.addActor(background);
		touch = new Image(this.toucht);
		touch.setVisible(false);
		touch.setWidth(background.getWidth());
		touch.setHeight(background.getHeight());
		// Alpha 0 keeps the overlay unseen while it still receives hits once it is shown.
		touch.setColor(0F, 0F, 0F, 0F);
		touch.setOrigin(orix,oriy);
		this.group.addActor(touch);	
		SetupTouch();
		// Default pressed look: 95% scale and 80% brightness.
		setEffectScale(0.95f,0.95f);
		setColorEffect(0.8f);
		showingdown = false;
		doublegroup = null;
	}
	
	/**
	 * Same as the first constructor, except that the background is stretched to the given size and
	 * the overlay and centre point follow it.
	 */
	public TouchImage(TextureRegion baseimg, TextureRegion toucht, Group group, GameCursor cursor, int width, int height) {
		this.cursor = cursor;
		this.toucht = toucht;
		this.group = new Group();
		group.addActor(this.group);
		background = new Image(baseimg);
		background.setWidth(width);
		background.setHeight(height);
		background.setVisible(false);
		orix = background.getWidth()/2.0f;
		oriy = background.getHeight()/2.0f;
		background.setOrigin(orix,oriy);
		this.group.addActor(background);
		touch = new Image(this.toucht);
		touch.setVisible(false);
		touch.setWidth(background.getWidth());
		touch.setHeight(background.getHeight());
		touch.setColor(0F, 0F, 0F, 0F);
		touch.setOrigin(orix,oriy);
		this.group.addActor(touch);	
		SetupTouch();	
		setEffectScale(0.95f,0.95f);
		setColorEffect(0.8f);
		showingdown = false;
		doublegroup = null;
	}
	
	public void setDark() {
		background.setColor(dark,dark,dark,1.0f);
	}
	
	public void resetColor() {
		background.setColor(1.0f,1.0f,1.0f,1.0f);
	}	
	
	/**
	 * After the delay, touch is enabled again and the colour returns to white, for example after
	 * changeTouch(false) and setDark.
	 */
	public void delayReset(float seconds) {
		background.addAction(Actions.sequence(Actions.delay(seconds),Actions.run(new Runnable() {
		    public void run() {
		       changeTouch(true);
		       resetColor();
		    }
		})));		
	}
	
	/**
	 * The new image starts hidden, at its default position and origin, and is added after the
	 * overlay in the inner group.
	 */
	public void changeImage(TextureRegion img) {
		if (background != null) {
			background.remove();
		}
		background = new Image(img);
		background.setVisible(false);
		group.addActor(background);
	}	
	
	public void clearActions() {
		background.clearActions();
	}
	
	public void clear() {
		background.clear();
		touch.clear();
	}	
	
	public int getActions() {
		return background.getActions().size;
	}
	
	public void updateRotationFromActor() {
	   touch.setRotation(background.getRotation());
	}
	
	/**
	 * Disabling also restores the up look and drops any half-finished press, so that press cannot
	 * complete later.
	 */
	public void changeTouch(boolean allow) {
		dotouch = allow;
		if (!dotouch) {
			showUp();
			touchd = false;
			touchu = false;
		}
	}
	
	public void SetupTouch() {
		touch.addListener(new InputListener (){
			// Returning true makes scene2d send the matching touchUp to this listener; the pressed
			// look is shown only when no release is already pending.
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				if (dotouch) {
					touchd = true;
					if (!touchu) {
						showDown();
					}
				} else {
					touchd = false;
					touchu = false;					
				}
				return true;
			}
 
			// The up look is restored only for a press that started on this overlay.
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				if (dotouch) {
					touchu = true;
					if (touchd) {
						showUp();
					}
				} else {
					touchd = false;
					touchu = false;					
				}
			}
 
		});
	}
	
	private void showUp() {
		showingdown = false;
		if (docoloreffect) {
			background.setColor(1.0f,1.0f,1.0f,1.0f);
		}
		if (doscaleeffect) {
			background.setOrigin(orix,oriy);
			background.setScale(1.0f,1.0f);
		}
	}
	
	private void showDown() {
		showingdown = true;
		if (docoloreffect) {
			background.setColor(colorfx,colorfx,colorfx,1.0f);
		}
		if (doscaleeffect) {
			background.setOrigin(orix,oriy);
			background.setScale(scalex,scaley);
		}
	}

	/**
	 * The overlay goes two above the background's index so it stays on top for hits.
	 */
	public void setZIndex(int index) {
		group.setZIndex(index);
		background.setZIndex(index);	
		touch.setZIndex(index + 2);
	}
	
	public void setVisible(boolean visible) {
		background.setVisible(visible);
		touch.setVisible(visible);	
	}
	
	public void setScale(float x,float y) {
		background.setScale(x,y);
		touch.setScale(x,y);
	}

	public void setX(int f) {
		background.setX(f);		
		touch.setX(f);
	}

	public void setY(int f) {
		background.setY(f);
		touch.setY(f);
	}

	public int getWidth() {
		return (int) background.getWidth();
	}

	public int getHeight() {
		return (int) background.getHeight();
	}
	
	/**
	 * True while a listener press is unconsumed or while the cursor is held over the overlay.
	 */
	public boolean touching() {
		if (touchd) {
			return true;
		}
		return checkCursorDown();
	}
	
	private boolean checkCursorDown() {
		if (cursor != null) {
			if (cursor.touchd) {
				boolean over;
				if (doublegroup == null) {
					over = cursor.isOver(touch);
				} else {
					over = cursor.isOverDoubleGroup(touch, doublegroup);
				}
				if (over) {
					if (cursor.touchd) {
						return true;
					}
					return false;
				}	
				return false;
			}	
			return false;
		}
		return false;
	}
	
	/**
	 * A listener pair is checked first and also stops background actions and resets the scale, so
	 * a running scaleCycle cannot leave the button shrunk. Otherwise the cursor is polled, but
	 * only while the overlay is shown and touch is enabled.
	 */
	public boolean touched() {
		if (touchd && touchu) {
			touchd = false;
			touchu = false;
			background.clearActions();
			background.setScale(1.0f,1.0f);
			return true;
		} else {
			if (touch.isVisible() && dotouch) {
				return checkCursor();
			}	
			return false;
		}
	}
	
	public void setColor(float r, float g, float b, float a) {
		background.setColor(r, g, b, a);
	}
	
	/**
	 * A count of 0 runs the two-step scale once; any other count repeats it that many times,
	 * around the background centre.
	 */
	public void scaleCycle(float from, float from2,float time, float to, float to2, float time2, int count) {
		background.setOrigin(background.getWidth()/2f,background.getHeight()/2f);
		background.setOrigin(background.getWidth()/2f,background.getHeight()/2f);
		if (count == 0) {
			background.addAction(Actions.sequence(Actions.scaleTo(from,from2,time),Actions.scaleTo(to,to2,time2)));
		} else {
			background.addAction(Actions.repeat(count,Actions.sequence(Actions.scaleTo(from,from2,time),Actions.scaleTo(to,to2,time2))));
		}
	}
	
	public void setEffectScale(float x, float y) {
		scalex = x;
		scaley = y;
	}
	
	public void setColorEffect(float c) {
		colorfx = c;
	}

	public int getX() {
		return (int) background.getX();
	}

	public int getY() {
		return (int) background.getY();
	}
	
	/**
	 * Works only while cursor.touchd is set. Over the overlay with touchu also set, this counts as
	 * a click: the up look returns and both cursor flags are cleared, so no other control reads
	 * the same click. Over it without a release, the pressed look is shown; off it, a pressed look
	 * left from earlier is undone.
	 */
	private boolean checkCursor() {
		if (cursor != null) {
			if (cursor.touchd) {
				boolean over;
				if (doublegroup == null) {
					over = cursor.isOver(touch);
				} else {
					over = cursor.isOverDoubleGroup(touch, doublegroup);
				}
				if (over) {
					if (cursor.touchu) {
						showUp();
						cursor.touchu = false;
						cursor.touchd = false;
						return true;
					}
					if (!showingdown) {
						showDown();
					}	
					return false;
				}
				if (showingdown) {
					if (touch.isVisible()) {
						showUp();
					}
				}
				return false;
			}	
			return false;
		}
		return false;
	}

	public void fadeIn(float seconds) {
		background.addAction(Actions.fadeIn(seconds));		
	}
	
	public void fadeOut(float seconds) {
		background.addAction(Actions.fadeOut(seconds));	
	}
	
	/**
	 * Listeners and actions are dropped before both images leave the inner group.
	 */
	public void remove() {
		clear();
		background.remove();
		touch.remove();
	}
	
	/**
	 * Runs only when the inner group has no actions, so repeated calls do not restart it. The
	 * group grows from 0.9 to 1.1 over 2.2 seconds with an elastic ease, then shrinks back to 0.9
	 * over 1.1 seconds and stays there.
	 */
	public void popUpEffect() {
		if (group.getActions().size == 0) {
			group.setScale(0.9f,0.9f);
			group.setOrigin(background.getX()+background.getWidth()/2, background.getY()+background.getHeight()/2);
			group.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,2.2f,Interpolation.elasticOut),Actions.scaleTo(0.9f,0.9f,1.1f,Interpolation.swingIn)));
		}
	}

}
