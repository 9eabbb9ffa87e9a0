/*
 * A plain per-slot record of layout flags, offsets, rotation and the card placed there, with
 * setters and a reset.
 */
package com.nornetra.steampunksolitaire;

public class LayoutData {

	public boolean blank = true;
	public boolean horizontal = false;
	public int rotation = 0;
	public float xoff = 0;
	public float yoff = 0;
	public boolean flipped = false;
	public int cardx;
	public int cardy;
	public int x;
	public int y;
	public Card card;
	public int cardrotation;

	public LayoutData() {

	}

	/**
	 * Stores the argument straight into blank.
	 */
	public void setBlank(boolean ifvisible) {
		this.blank = ifvisible;

	}

	public void setHorizontal(boolean ifhorizontal) {
		this.horizontal = ifhorizontal;
	}

	public void setFlipped(boolean iffliped) {
		this.flipped = iffliped;
	}

	public void setXOff(float amount) {
		this.xoff = amount;
	}

	public void setYOff(float amount) {
		this.yoff = amount;
	}

	public void setRotation(int amount) {
		this.rotation = amount;
	}

	/**
	 * Restores the defaults for the flags, offsets, rotation, x and y; card, cardx, cardy and
	 * cardrotation keep their values.
	 */
	public void reset() {

		this.blank = true;
		this.horizontal = false;
		this.rotation = 0;
		this.xoff = 0;
		this.yoff = 0;
		this.flipped = false;

		x=0;
		y=0;
	}

}
