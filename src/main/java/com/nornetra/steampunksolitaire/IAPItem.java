/*
 * Lays out one offer as a row of three stroked labels (price, a count with an x suffix, and an
 * optional bracketed percentage), with a TouchPad stretched across them. setBgWidth must come
 * before setX, since bgw starts at 0 and every x offset is a fraction of it. setValues re-runs the
 * layout from the stored x and y because new text changes the label widths. Each label's right
 * edge is pinned to a fraction of the background width, so the row stays aligned whatever the text
 * length.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class IAPItem {

	private SharedVariables var;
	public Group group;
	private StrokeLabel price,wilds,percentage;
	private TouchPad touch;
	/**
	 * There are three palettes, picked by colorindex, so the colorid passed to setValues must be
	 * 0, 1 or 2. All three shade entries share one Color object, so changing shade[0] changes them
	 * all.
	 */
	private Color[] color = new Color[3];
	private Color[] shade = new Color[3];
	private int colorindex = 0;
	private float bgw;
	private int x,y;
	private static final float scale = 1f;

	public IAPItem(SharedVariables var, Group stagegroup) {
		this.var = var;

		group = new Group();
		stagegroup.addActor(group);		
		
		// The placeholder texts give the labels a starting size for the TouchPad built below.
		price = new StrokeLabel("99.99 ",this.var.file.buttonfontatlas,group);
		price.setAdjustX(0.03f);
		price.setAdjustY(-0.04f);
		price.setScale(IAPItem.scale, IAPItem.scale);
		price.setX(0);
		
		wilds = new StrokeLabel("99 ",this.var.file.buttonfontatlas,group);
		wilds.setAdjustX(0.03f);
		wilds.setAdjustY(-0.04f);
		wilds.setScale(IAPItem.scale, IAPItem.scale);	
		wilds.setX(0);
		
		percentage = new StrokeLabel(" 99",this.var.file.smallscorefontatlas,group);
		percentage.setAdjustX(0.03f);
		percentage.setAdjustY(-0.04f);
		percentage.setScale(IAPItem.scale, IAPItem.scale);
		percentage.setX(0);
		
		// The pad's initial size is the sum of the three placeholder widths by the price height;
		// setValues resizes it to the laid-out row.
		touch = new TouchPad(this.var.file.gameatlas.findRegion("white"),group,this.var.cursor,(int)(price.getWidth()+wilds.getWidth()+percentage.getWidth()), (int)price.getHeight());
		
		color[0] = new Color(41/255f,235/255f,1,1);
		// The stroke is near-black at 80% alpha.
		shade[0] = new Color((25/255f),(21/255f),(20/255f),1f * 0.8f);
		color[1] = new Color(1,(65/255f),(65/255f),1);
		shade[1] = shade[0];
		color[2] = new Color( (233/255f),(178/255f),(26/255f),1);
		shade[2] = shade[0];			
		
		setZIndex();
		setVisible(false);
	}

	/**
	 * Places the pad above the three labels inside the group.
	 */
	private void setZIndex() {
		price.setZIndex(20);
		wilds.setZIndex(20);
		percentage.setZIndex(20);
		touch.setZIndex(150);
	}

	public void setBgWidth(int bgwidth) {
		this.bgw = bgwidth;
	}

	/**
	 * price is appended as a float, so 4.99f prints as 4.99 but 5f prints as 5.0.
	 */
	public void setValues(float price, int wilds, String percentage, int colorid) {

		colorindex = colorid;		

		if (this.var.lang.lang.equals("kr")) {
			// Korean puts the currency word right after the amount,
			// no space in between
			this.price.setText("" + price + "달러",this.var.file.buttonfontatlas,group);
		} else {
			if (this.var.lang.lang.equals("cz")) {
				this.price.setText("" + price + "$",this.var.file.buttonfontatlas,group);				
			} else {
				this.price.setText("$" + price,this.var.file.buttonfontatlas,group);
			}
		}
		this.price.setColor(color[colorindex].r, color[colorindex].g, color[colorindex].b, color[colorindex].a);
		this.price.setStrokeColor(shade[colorindex].r, shade[colorindex].g, shade[colorindex].b, shade[colorindex].a);

		this.wilds.setText("" + wilds + "x",this.var.file.buttonfontatlas,group);
		this.wilds.setColor(color[colorindex].r, color[colorindex].g, color[colorindex].b, color[colorindex].a);
		this.wilds.setStrokeColor(shade[colorindex].r, shade[colorindex].g, shade[colorindex].b, shade[colorindex].a);
		
		// Text longer than one character is bracketed, so "20%" becomes "(20%)". An empty or
		// one-character value is shown as is.
		if (percentage.length() > 1 ) {
			this.percentage.setText("(" +percentage  + ")",this.var.file.smallscorefontatlas,group);
		} else {
			this.percentage.setText("" +percentage  + "",this.var.file.smallscorefontatlas,group);
		}
		// The percentage is drawn at 70% of the base scale, applied here after setText.
		this.percentage.setScale(IAPItem.scale*0.7f, IAPItem.scale*0.7f);
		this.percentage.setColor(color[colorindex].r, color[colorindex].g, color[colorindex].b, color[colorindex].a);
		this.percentage.setStrokeColor(shade[colorindex].r, shade[colorindex].g, shade[colorindex].b, shade[colorindex].a);

		// The stored position is re-applied so the new widths are right-aligned again. The pad is
		// then sized from price's left edge to the percentage's right edge.
		setX(x);
		setY(y);
		touch.reSize(getWidth(), getHeight());
		touch.setX((int) this.price.getX());
		touch.setY((int) this.price.getY());
		// Sets the origin for the pressed-state scale at x plus the row width and half the row
		// height.
		group.setOrigin(x+getWidth(), y+(getHeight()/2));	

		setZIndex();
	}

	/**
	 * Right-aligns each label to a fraction of bgw. For example, with bgw 400 and x 0, the
	 * non-Korean right edges land at 140, 192 and 260. The pad follows price's left edge.
	 */
	public void setX(int xpos) {
		this.x = xpos;

		// the x positions depend on the language
		if (this.var.lang.lang.equals("kr")) {
			this.price.setX(this.x + (bgw * 0.40f) - this.price.getWidth());
		} else {
			this.price.setX(this.x + (bgw * 0.35f) - this.price.getWidth());
		}
		if (this.var.lang.lang.equals("kr")) {
			this.wilds.setX(this.x + (bgw * 0.51f) - this.wilds.getWidth());	
		} else {
			this.wilds.setX(this.x + (bgw * 0.48f) - this.wilds.getWidth());
		}
		if (this.var.lang.lang.equals("kr")) {
			this.percentage.setX(this.x + (bgw * 0.61f) - this.percentage.getWidth());
		} else {
			this.percentage.setX(this.x + (bgw * 0.65f) - this.percentage.getWidth());
		}		
		
		touch.setX((int) this.price.getX());
	}

	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}

	/**
	 * Measures from price's left edge to the percentage's right edge, so the result is meaningful
	 * only after setX.
	 */
	public int getWidth() {
		return (int) (this.percentage.getX() + this.percentage.getWidth() - this.price.getX()) ;
	}
	
	public int getHeight() {
		return (int) this.price.getHeight();
	}

	public void setY(int ypos) {
		this.y = ypos;
		
		touch.setY(this.y);		
		price.setY(this.y);
		wilds.setY(this.y);	
		// The percentage sits 0.625 of its own height higher than the other two labels.
		percentage.setY(this.y + (this.percentage.getHeight() * 0.625f));			

		touch.setY((int) this.price.getY());
	}
	
	/**
	 * When touch.touched() is true, the group's scale and palette colours are restored and true is
	 * returned. While touch.touching() is true, the group shrinks to 95% and the text turns white.
	 * Otherwise nothing changes.
	 */
	public boolean touched() {

		if (touch.touched()) {
			
			group.setScale(IAPItem.scale, IAPItem.scale);			
			price.setColor(color[colorindex].r, color[colorindex].g, color[colorindex].b, color[colorindex].a);
			price.setStrokeColor(shade[colorindex].r, shade[colorindex].g, shade[colorindex].b, shade[colorindex].a);
			wilds.setColor(color[colorindex].r, color[colorindex].g, color[colorindex].b, color[colorindex].a);
			wilds.setStrokeColor(shade[colorindex].r, shade[colorindex].g, shade[colorindex].b, shade[colorindex].a);
			percentage.setColor(color[colorindex].r, color[colorindex].g, color[colorindex].b, color[colorindex].a);
			percentage.setStrokeColor(shade[colorindex].r, shade[colorindex].g, shade[colorindex].b, shade[colorindex].a);
			
			return true;

		} else {

			if (touch.touching()) {
				group.setScale(IAPItem.scale*0.95f, IAPItem.scale*0.95f);
				setColor(1f);
			}
			return false;

		}

	}
	
	private void setColor(float amount) {
		price.setColor(amount, amount, amount,1);		
		wilds.setColor(amount, amount, amount,1);	
		percentage.setColor(amount, amount, amount,1);
	}

	/**
	 * Orders the whole row among its siblings, unlike the private overload, which orders the parts
	 * inside it.
	 */
	public void setZIndex(int index){
		group.setZIndex(index);
	}
	
	public void setVisible(boolean visible) {
		
		price.setVisible(visible);
		touch.setVisible(visible);
		wilds.setVisible(visible);
		percentage.setVisible(visible);
		touch.setVisible(visible);
		
	}
	
}
