/*
 * Provides an invisible rectangular touch area with no visual feedback, using the same press
 * protocol as TouchImage. A scene2d listener sets touchd and touchu, or a shared GameCursor can be
 * polled instead, and touched reports and consumes one completed press. The area is added directly
 * to the caller's group and starts hidden until setVisible(true).
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TouchPad {

	private GameCursor cursor;
	public Image touch;
	private TextureRegion toucht;
	public Group doublegroup;
	private Group group;
	public boolean touchd = false;
	public boolean touchu = false;
	public boolean dotouch = true;
	
	public TouchPad(TextureRegion toucht, Group group, GameCursor cursor, int width, int height) {
		this.toucht = toucht;
		this.cursor = cursor;
		this.group = group;
		touch = new Image(this.toucht);
		touch.setVisible(false);
		touch.setWidth(width);
		touch.setHeight(height);
		touch.setColor(0F, 0F, 0F, 0F);
		this.group.addActor(touch);			
		SetupTouch();
		doublegroup = null;
	}
	
	/**
	 * A new image replaces the old one and gets a fresh listener, since the old listener left with
	 * the old image. It starts hidden at the group origin, so callers must set its position and
	 * visibility again; doublegroup and the touch flags are kept.
	 */
	public void reSize(int newwidth, int newheight) {
		touch.clear();
		touch.remove();
		touch = null;
		touch = new Image(toucht);
		touch.setVisible(false);
		touch.setWidth(newwidth);
		touch.setHeight(newheight);
		touch.setColor(0F, 0F, 0F, 0F);
		group.addActor(touch);			
		SetupTouch();
	}
	
	/**
	 * Disabling drops a half-finished press, so it cannot complete later.
	 */
	public void changeTouch(boolean allow) {
		dotouch = allow;
		if (!dotouch) {
			touchd = false;
			touchu = false;
		}
	}
	
	public void SetupTouch() {
		touch.addListener(new InputListener (){
			// Returning true makes scene2d deliver the matching touchUp to this listener.
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				if (dotouch) {
					touchd = true;
				} else {
					touchd = false;
					touchu = false;		
				}
				return true;
			}
 
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				if (dotouch) {
					touchu = true;
				} else {
					touchd = false;
					touchu = false;					
				}
			}
		});
	}
	
	/**
	 * Offset by two to match the overlay placement used by TouchImage.
	 */
	public void setZIndex(int index) {
		touch.setZIndex(index + 2);
	}
	
	public void setVisible(boolean visible) {
		touch.setVisible(visible);
	}
	
	public void setX(int f) {
		touch.setX(f);
	}

	public void setY(int f) {
		touch.setY(f);
	}

	public int getWidth() {
		return (int) touch.getWidth();
	}

	public int getHeight() {
		return (int) touch.getHeight();
	}

	/**
	 * True while a listener press is unconsumed or while the cursor is held over the area.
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
	 * A listener pair is consumed first; otherwise the cursor is polled, only while the area is
	 * shown and touch is enabled.
	 */
	public boolean touched() {
		if (touchd && touchu) {
			touchd = false;
			touchu = false;
			return true;
		} else {
			if (touch.isVisible() && dotouch) {
				return checkCursor();
			}
			return false;
		}
	}

	public int getX() {
		return (int) touch.getX();
	}

	public int getY() {
		return (int) touch.getY();
	}
	
	/**
	 * Counts a click only when the cursor is down and released over the area, then clears both
	 * cursor flags so no other control reads the same click.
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
						cursor.touchu = false;
						cursor.touchd = false;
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
	
}
