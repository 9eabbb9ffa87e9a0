/*
 * Turns a hidden, fully transparent Image of a given size into a tap zone inside a parent group. A
 * click is detected in two ways: a scene2d listener sets the pressed and released flags, and
 * consumeClick() falls back to polling the shared HitArea for a hover and press over the image.
 * consumeClick() and consumeTap() clear what they report, so each tap is returned once, while
 * isActive() only checks the state. Scene2d skips hidden actors when hit-testing, so the listener
 * responds only after setVisible4(true).
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Local rectangular button backed by an invisible Scene2d image and a shared HitArea.
 *
 * Key methods: {@link #addTouchListener()}, {@link #consumeClick()} and {@link #consumeTap()}.
 */
public class TouchButton2 {
	
	/**
	 * Kept so that resize() can rebuild the image from the same region.
	 */
	private m_2 texture;
	private HitArea tracker;
	private Group parent;
	public Image image;
	public boolean pressed = false;
	public boolean released = false;
	/**
	 * When non-null, hit tests go through hitsImageInGroup with this group instead of hitsImage;
	 * the constructor leaves it null.
	 */
	public Group hitGroup;
	public boolean enabled = true;
	
	public TouchButton2(m_2 texture, Group parent, HitArea hit, int width, int height) {
		this.texture = texture;
		this.tracker = hit;
		this.parent = parent;
			
		this.image = new Image(texture);
		image.setVisible(false);
		image.setWidth(width);
		image.setHeight(height);
		image.setColor(0, 0, 0, 0);
		
		this.parent.addActor(image);
		addTouchListener();		
		this.hitGroup = null;
	}
	
	/**
	 * Reports true only when the tracker is hovering over this image and pressed. It then clears
	 * both tracker flags, so no other button sharing the HitArea reports the same tap.
	 */
	private boolean consumeTap() {	
		if (this.tracker == null) return false;
		if (this.tracker.hovered) {
			if (this.hitGroup == null) {
				if (tracker.hitsImage(image)) {
					if (this.tracker.pressed) {
						this.tracker.pressed = false;
						this.tracker.hovered = false;
						return true;
					}
				}
			} else {
				if (tracker.hitsImageInGroup(image, hitGroup)) {
					if (this.tracker.pressed) {
						this.tracker.pressed = false;
						this.tracker.hovered = false;
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	private boolean isOver() {	
		if (this.tracker == null) return false;
		if (this.tracker.hovered) {
			if (this.hitGroup == null) {
				if (tracker.hitsImage(image)) {
					if (this.tracker.hovered) {
						return true;
					}
				}
			} else {
				if (tracker.hitsImageInGroup(image, hitGroup)) {
					if (this.tracker.hovered) {
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	public void addTouchListener() {	
		image.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				if (enabled) {
					pressed = true;
				} else { pressed = false; released = false; }
				
				return true;
			}
			

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (enabled) {
					released = true;
				} else { pressed = false; released = false; }

			}
		});
	}
	
	public int getHeight() {
		return (int) image.getHeight();
	}
	
	public int getWidth() {
		return (int) image.getWidth();
	}

	public int getX() {
		return (int) image.getX();
	}
	
	public int getY() {
		return (int) image.getY();
	}
	
	/**
	 * The new image starts at the origin, hidden and without the old position, so callers must set
	 * X, Y and visibility again. hitGroup is kept.
	 */
	public void resize(int width, int height) {
		image.clear();
		image.remove();
		image = null;
		image = new Image(texture);
		image.setVisible(false);
		image.setWidth(width);
		image.setHeight(height);
		image.setColor(0, 0, 0, 0);
		
		parent.addActor(image);
		addTouchListener();		
	}

	public void setVisible4(boolean visible) {
		image.setVisible(visible);
	}
	
	public void setX(int x) {
		image.setX(x);
	}
	
	public void setY(int y) {
		image.setY(y);
	}
		
	/**
	 * Every requested index is raised by 2.
	 */
	public void setZIndex(int z) {
		image.setZIndex(z + 2);
	}
	
	public boolean consumeClick() {
		// A full press-and-release from the listener wins first and is cleared. Otherwise the
		// HitArea is polled, but only while the image is visible and the button is enabled.
		if (pressed && released) {
			pressed = false; released = false;
			return true;
		} else {
			if (image.isVisible() && enabled) {
				return consumeTap();
			} else {
				return false;
			}
		}
	}
	
	public boolean isActive() {
		if (pressed) {
			return true;
		} else {
			return isOver();
		}
	}
}
