/*
 * Draws a horizontal volume slider inside a scene2d group: a green image for the filled part, a
 * red image for the rest, a knob and an icon. check turns a touch on the menu stage into a value
 * from 0 to 1. setVolume then rebuilds the green and red images cropped to that value and places
 * everything again from the stored x, y and z, so setX, setY and setZIndex should be called at
 * least once first.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SliderClass {
	private int x, y, z;
	private SharedVariables var;
	private TextureRegion leftregion, rightregion;// directly in atlas
	private TextureRegion partialleft, partialright;// masked
	private Group group;
	private Image left, right, slider;
	public Image icon;
	public float v;
	/**
	 * sw and sh are the full bar size in pixels; sx is a quarter of sw, the extra touch margin
	 * past each end.
	 */
	private int sw, sh, sx;

	public SliderClass(SharedVariables v, Group grp, TextureRegion ir) {

		var = v;
		group = grp;

		leftregion = var.file.gameatlas.findRegion("slidegreen");
		rightregion = var.file.gameatlas.findRegion("slidered");
		left = new Image(leftregion);
		group.addActor(left);
		right = new Image(rightregion);// full red bar
		group.addActor(right);

		sw = (int) right.getWidth();
		sh = (int) right.getHeight();
		sx = (int) (sw / 4);
		slider = new Image(var.file.gameatlas.findRegion("slidebutton"));
		group.addActor(slider);
		icon = new Image(ir);
		group.addActor(icon);

	}

	/**
	 * The touch area reaches sx past both ends of the bar and 17.5% of the knob height above and
	 * below it. A touch in the margins is clamped to the nearest end. For example, with sw=400 and
	 * the bar at x=200, touches from 100 to 700 count, and x=500 gives 300/400=0.75. Values under
	 * 0.02 snap to 0 and values over 0.98 snap to 1.
	 */
	public boolean check() {

		boolean check = false;

		if (Gdx.input.isTouched()) {
			// check masked position of slider
			Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());
			var.menustage.screenToStageCoordinates(v);
			boolean touched = true;
			if (v.x < left.getX() - sx || v.x > left.getX() + sw + sx) {
				touched = false;
			}
			if (v.y < slider.getY() - (slider.getHeight() * 0.175f) || v.y > slider.getY() + +slider.getHeight() + (slider.getHeight() * 0.175f))
				touched = false;

			if (touched) {
				if (v.x < left.getX())
					v.x = left.getX();
				if (v.x > left.getX() + sw)
					v.x = left.getX() + sw;
				// now between limits
				this.v = (v.x - left.getX()) / sw;
				if (this.v<0.02f)this.v=0;
				else if (this.v>0.98f)this.v=1;
				
				setVolume(this.v);

				check = true;
			}
		}
		return check;
	}

	public void setX(int ix) {
		x = ix;
		left.setX(x);
		if (v!=0) right.setX(left.getX() + left.getWidth());
		else right.setX(left.getX() );
		icon.setX(x - icon.getWidth() / 2 - (sw * 0.5f));
	}

	/**
	 * The green image is cut from the left of its region and the red one from the right of its
	 * region, so together they look like one bar split at the value. For example, sw=400 and
	 * v=0.75 gives 300 green pixels and the rightmost 100 red ones. The new images are added to
	 * the end of the group, so setZIndex is applied again to restore the order.
	 */
	public void setVolume(float v) {
		this.v = v;
		slider.setX(left.getX() + (float) sw * this.v - slider.getWidth() / 2);
		left.remove();
		right.remove();
		int taken = (int) (sw * this.v);
		partialleft = new TextureRegion(leftregion.getTexture(), leftregion.getRegionX(), leftregion.getRegionY(), taken, sh);
		left = new Image(partialleft);
		group.addActor(left);

		taken=(int) ((1.0f - this.v) * sw);

		partialright = new TextureRegion(rightregion.getTexture(), rightregion.getRegionX()+sw-taken, rightregion.getRegionY(), taken, sh);
		right = new Image(partialright);// remaining red bar
		group.addActor(right);

		setX(x);
		setY(y);
		setZIndex(z);
		
	}

	public void setY(int iy) {
		y = iy;
		left.setY(y);
		right.setY(y);

		// Lowers the knob by 65% of the amount it is taller than the bar; a knob 60 high on a bar
		// 20 high sits 26 below the bar's y.
		slider.setY(left.getY() - (slider.getHeight() - (float) sh) * 0.65f);

		icon.setY(y + sh / 2 - icon.getHeight() / 2);
	}

	public int getY() {

		return y;
	}

	/**
	 * Full footprint of the slider, for example 400 + 1.7*50 + 60/4 = 500 for a 400 bar, a 50 icon
	 * and a 60 knob.
	 */
	public int getWidth() {
		float w;

		w = sw + (1.7f * icon.getWidth()) + slider.getWidth() / 4.0f;

		return (int) w;
	}

	public void setZIndex(int iz) {
		z = iz;
		left.setZIndex(z);
		right.setZIndex(z);
		icon.setZIndex(z);
		// Ten places later in the group's drawing order, so the knob draws over the bar and the
		// icon.
		slider.setZIndex(z + 10);
	}

	public void setVisible(boolean value) {
		// Hides or shows the whole group passed in, including any other actors it holds.
		group.setVisible(value);
	}

	public float getMaxX() {
		return left.getX() + sw;

	}

	public float barTop() {

		return left.getY() + sh;
	}

	public float leftgetX() {
		return left.getX();
	}

}
