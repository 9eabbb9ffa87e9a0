/*
 * Draws one level button as a scene2d Group holding a background, a stroked number label, three
 * earned-star and three empty-star images, and a transparent touch image on top that catches
 * input. setText picks the background for open, closed or final levels, rebuilds the touch image
 * and scales the label by digit count; setX, setY and setZIndex lay these actors out again
 * afterwards. Presses arrive either from the touch listener, which sets touchd and touchu, or from
 * a GameCursor checked in checkCursor. Both paths call showDown to dim and shrink the group and
 * showUp to restore it, and touched() consumes a completed press.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelImage 
{
	private static final int maxstars=3;
	
	/**
	 * touchd is set by a press on the touch image and touchu by its release; touched() reports and
	 * clears the pair once both are true.
	 */
	public boolean touchd=false;
	public boolean touchu=false;
	
	public boolean docoloreffect=true;
	/**
	 * Brightness multiplier applied to the background and label colours while pressed; the
	 * constructor sets it to 0.8.
	 */
	private float colorfx;
	private float scalex;
	private float scaley;
	public boolean doscaleeffect=true;
	public boolean dotouch=true;
	
	/**
	 * Current label fill colour, kept so showUp can restore it after showDown dims it.
	 */
	public float r;
	public float g;
	public float b;
	public float a;
	/**
	 * Current label stroke colour, kept for the same restore.
	 */
	public float sr;
	public float sg;
	public float sb;
	public float sa;
	
	private Group group;
	private int z;
	
	public StrokeLabel label;
	private Image[] star=new Image[maxstars]; // the three stars
	private Image[] nostar=new Image[maxstars]; // the three no stars
	public Image touch; //for touching
	private TextureRegion toucht;
	/**
	 * Saved star count, -1 when the level has no saved entry; only the first numstars star images
	 * are shown.
	 */
	public int numstars;
	public boolean open=false;
	public boolean showchest=false;
	
	public Image background; //the base image
	
	private SharedVariables var;
	private GameCursor cursor; // for screen hold effects
	private boolean showingdown; // for screen hold
	private boolean last=false;
	/**
	 * Number of digits in the level text; it selects the label scale, offsets and placement in
	 * setText, setX and setY, and setY places the label only for lengths 1 to 3.
	 */
	private int levellen=0;
	
	public LevelImage(TextureRegion backgroundtr, String text, TextureAtlas fontatlas, TextureRegion touchtr, Group basegroup, GameCursor mycursor, SharedVariables setvar)
	{
		var=setvar;
		
		group = new Group();
		basegroup.addActor(group);
		toucht=touchtr;
		
		// set background
		background = new Image(backgroundtr);
		// Hidden until setVisible is called, as is the label.
		background.setVisible(false);
		group.addActor(background);
		
		// set label
		label = new StrokeLabel(text,fontatlas,group);
		label.setVisible(false);	
		
		// set the 3 stars, and 3 no stars
		for (int z=0; z<maxstars; z++)
		{
			star[z] = new Image(var.file.gameatlas.findRegion("levelstar"));
			group.addActor(star[z]);
			
			nostar[z] = new Image(var.file.gameatlas.findRegion("levelnostar"));
			group.addActor(nostar[z]);
		}
		
		// set touch image
		touch = new Image(toucht);
		touch.setVisible(false);
		// Sized to the background so the whole button area receives touches; its colour alpha is
		// 0, so it draws nothing.
		touch.setWidth(background.getWidth());
		touch.setHeight(background.getHeight());
		touch.setColor(0,0,0,0);
		group.addActor(touch);
		SetupTouch();
		
		setEffectScale(0.95f,0.95f);
		setColorEffect(0.8f);
		
		cursor=mycursor;
		showingdown=false;
		
		// Treated as one digit until setText measures the real text.
		levellen=1;
	}
	
	public void setAdjustX(float x)
	{
		label.setAdjustX(x);
	}
	
	public void setAdjustY(float y)
	{
		label.setAdjustY(y);
	}
	
	public void setEffectScale(float x, float y)
	{
		scalex=x;
		scaley=y;
	}
	
	public void setColorEffect(float fx)
	{
		colorfx=fx;
	}
	
	public void setText(String text, TextureAtlas fontatlas)
	{
		levellen=text.length();
		
		// Throws NumberFormatException if the text is not an integer.
		int num=Integer.parseInt(text);
		showchest=false;
		// Last digit of the level number: level 15 gives 5, level 20 gives 0.
		int checknum=(num%10);
		if ((checknum==5)||(checknum==0)) showchest=true;
		if ((checknum==5)&&(num>LevelScreen.nosmallchestafter)) showchest=false;
		// chests are switched off
		showchest=false;
		
		// The old background is detached and a new Image built for the current state; because the
		// new one is appended, setZIndex at the end restores the layering.
		background.remove();
		
		last=false;
		// The highest puzzle number gets its own background, open or closed.
		if (num==var.numpuzzles) last=true;
		
		if (open)
		{
			if (last)
			{
				background=new Image(var.file.gameatlas.findRegion("xex"));
			}
			
			else if (showchest)
			{
				boolean spent=var.prefs.getBoolean("w-"+num, false);
				if (checknum==5)
				{
					if (spent==false)
					{
						background=new Image(var.file.gameatlas.findRegion("coin"));
					}
					else
					{
						background=new Image(var.file.gameatlas.findRegion("coin"));
					}
				}
				else
				{
					if (spent==false)
					{
						background=new Image(var.file.gameatlas.findRegion("coin"));
					}
					else
					{
						background=new Image(var.file.gameatlas.findRegion("coin"));
					}
				}
			}
			else
			{
				background=new Image(var.file.gameatlas.findRegion("maplevel"));
			}
		}
		else
		{
			if (last)
			{
				background=new Image(var.file.gameatlas.findRegion("xunx"));
			}
			
			else if (showchest)
			{
				if (checknum==5)
				{
					background=new Image(var.file.gameatlas.findRegion("coingrey"));
				}
				else
				{
					background=new Image(var.file.gameatlas.findRegion("coingrey"));
				}
			}
			else
			{
				background=new Image(var.file.gameatlas.findRegion("maplevelclosed"));
			}
		}
		
		// Every background is drawn at three quarters of its atlas size, and getWidth and
		// getHeight report that scaled size.
		background.setWidth(background.getWidth()*0.75f);
		background.setHeight(background.getHeight()*0.75f);
		
		group.addActor(background);	
		
		// The touch image is recreated so it matches the new background size and is added after
		// it, keeping it above the background; clear() drops the old listener, and SetupTouch
		// attaches a fresh one.
		touch.setVisible(false);
		touch.clear();
		touch.remove();
		touch = new Image(toucht);
		touch.setColor(0, 0, 0, 0);
		touch.setSize((int)background.getWidth(), (int)background.getHeight());
		group.addActor(touch);
		SetupTouch();
		
		label.setText(text, fontatlas, group);
		
		// Longer numbers get smaller labels: a scale of 1.4 for one digit, 0.925 for two and 0.6
		// for three.
		if(levellen==1) 
		{
			label.setScale(1.4f,1.4f);
			label.setAdjustX(0.02815f);
			label.setAdjustY(-0.06f);
		}
		
		if (levellen==2) 
		{
			label.setScale(0.925f,0.925f);
			label.setAdjustX(0.03175f);
			label.setAdjustY(-0.03f);
		}
		
		if (levellen==3) 
		{
			label.setScale(0.6f,0.6f);
			label.setAdjustX(0.03175f);
			label.setAdjustY(-0.02f);
		}
		
		// Open levels get a gold label with a dark brown stroke; closed ones a dull brown with a
		// grey stroke.
		if (open)
		{
			setColor(0.9647059f, 0.77647060f, 0.18039216f, 1);
			setStrokeColor(0.24705882f,0.1764706f,0.047058824f, 1);
		} else
		{
			setColor(0.4f, 0.3372549f, 0.16470589f, 1);
			setStrokeColor(0.16862746f,0.16078432f,0.13333334f, 1);
		}
		
		if (showchest)
		{
			if (numstars==-1)
			{
				setColor(1, 1, 1, 0);
				setStrokeColor(0,0,0,0);
			}
			
		}
				
		// Reapplies the last depth because the new background and touch actors were appended at
		// the top of the group.
		setZIndex(z);
	}
	
	public void SetupTouch()
	{
		// Returning true from touchDown makes scene2d send the matching touchUp to this listener.
		// When dotouch is false both flags are cleared, so the press is ignored.
		touch.addListener(new InputListener()
		{
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) 
			{
				if (dotouch)
				{
					touchd=true;
					// The pressed look is shown only if no release is already pending.
					if (touchu==false) showDown();
				} else
				{
					touchd=false;
					touchu=false;
					
				}
					
				return true;
			}
			
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) 
			{				
				if (dotouch)
				{
					touchu=true;
					if (touchd)
					{
						showUp();		
					}
				} else
				{
					touchu=false;
					touchd=false;
				}
			}
		});
	}
	
	private void showDown()
	{
		if (docoloreffect)
		{
			// Example: with colorfx 0.8, a gold label (0.965, 0.776, 0.180) dims to about (0.772,
			// 0.621, 0.144), and alpha stays unchanged.
			background.setColor(colorfx,colorfx,colorfx, 1);
			label.setColor(r*colorfx, g*colorfx, b*colorfx, a);
			label.setStrokeColor(sr*colorfx, sg*colorfx, sb*colorfx, sa);
		}
		
		if (doscaleeffect)
		{
			// The origin is set to the centre of the touch area, so the scale shrinks the button
			// toward its middle rather than its corner.
			group.setOrigin(touch.getX()+touch.getWidth()/2,touch.getY()+touch.getHeight()/2);
			group.setScale(scalex,scaley);
		}
		
		showingdown=true;
	}
	
	private void showUp()
	{
		if (docoloreffect)
		{
			background.setColor(1,1,1, 1);
			label.setColor(r, g, b, a);
			label.setStrokeColor(sr, sg, sb, sa);
		}
		
		if (doscaleeffect)
		{
			group.setOrigin(touch.getX()+touch.getWidth()/2,touch.getY()+touch.getHeight()/2);
			group.setScale(1,1);
		}
		
		showingdown=false;
	}
	
	public void setColor(float redset, float greenset, float blueset, float alphaset)
	{
		r=redset;
		g=greenset;
		b=blueset;
		a=alphaset;
		label.setColor(r, g, b, a);
	}
	
	public void setStrokeColor(float redset, float greenset, float blueset, float alphaset)
	{
		sr=redset;
		sg=greenset;
		sb=blueset;
		sa=alphaset;
		label.setStrokeColor(sr, sg, sb, sa);	
	}
	
	public void setZIndex(int loadz)
	{
		z=loadz;
		// Layering: background at z, label at z+1, empty stars at z+5, stars at z+10, and touch
		// above all of them, raised further by three per label character.
		background.setZIndex(z);
		label.setZIndex(z+1);
		for (int count=0; count<maxstars; count++)
		{
			nostar[count].setZIndex(z+5);
			star[count].setZIndex(z+10);
		}
		touch.setZIndex(z+20+(label.getText().length()*3)+1);
	}
	
	public void setVisible(boolean value)
	{
		background.setVisible(value);
		// Final and chest levels show no number.
		if ((showchest==false)&&(last==false)) label.setVisible(value);
		else label.setVisible(false);
		touch.setVisible(value);
		// When shown, the first numstars slots show a full star and the rest an empty star;
		// closed, chest and final levels then hide all six.
		for (int count=0; count<maxstars; count++)
		{
			nostar[count].setVisible(value);
			if (value==false) 
			{
				star[count].setVisible(value);
			}
			else
			{
				if (count<numstars) 
				{
					star[count].setVisible(true);
					nostar[count].setVisible(false);
				}
				else
				{
					star[count].setVisible(false);
				}
			}
			
			if (open==false) 
			{
				if (value==true)
				{
					star[count].setVisible(false);
					nostar[count].setVisible(false);
				}
			}
			
			if ((showchest==true)||(last==true))
			{
				if (value==true)
				{
					star[count].setVisible(false);
					nostar[count].setVisible(false);
				}
			}
		}	
	}
	
	public void setX(int loadx)
	{
		background.setX(loadx);
		// Centres the label horizontally on the background, with a slightly different factor for
		// single digits.
		if (levellen==1) label.setX(background.getWidth()/2-label.getWidth()*0.42f+loadx);
		else label.setX(background.getWidth()/2-label.getWidth()*0.45f+loadx);
		touch.setX(loadx);
		// The middle star is centred, and the outer stars sit 0.84 star widths to each side, so
		// they overlap it.
		star[1].setX(loadx+background.getWidth()/2-star[1].getWidth()/2);
		star[0].setX(star[1].getX()-star[0].getWidth()*0.84f);
		star[2].setX(star[1].getX()+star[0].getWidth()*0.84f);
		for (int count=0; count<maxstars; count++)
		{
			nostar[count].setX(star[count].getX());
		}
	}
	
	public void setY(int loady)
	{
		background.setY(loady);
		if (levellen==1) label.setY(background.getHeight()*0.5f-label.getHeight()*0.825f+loady);
		if (levellen==2) label.setY(background.getHeight()*0.54f-label.getHeight()*0.612f+loady);
		if (levellen==3) label.setY(background.getHeight()*0.54f-label.getHeight()*0.10f+loady);
		touch.setY(loady);
		// Stars sit near the top of the background with the middle one highest, forming an arc.
		star[0].setY(background.getHeight()*0.78f+loady);
		star[1].setY(background.getHeight()*0.84f+loady);
		star[2].setY(background.getHeight()*0.79f+loady);
		for (int count=0; count<maxstars; count++)
		{
			nostar[count].setY(star[count].getY());
		}
	}
	
	public int getWidth()
	{
		return (int) background.getWidth();
	}
	
	public int getHeight()
	{
		return (int) background.getHeight();
	}
	
	public boolean touching()
	{
		if (touchd==true) return true;
		return false;
	}
	
	/**
	 * A press completed through the listener is reported and consumed first; otherwise, while the
	 * touch image is visible, the shared cursor is checked.
	 */
	public boolean touched()
	{
		if ((touchd==true)&&(touchu==true))
		{
			touchd=false;
			touchu=false;
			return true;
		}
		
		if (touch.isVisible()) return checkCursor();
		
		return false;
	}
	
	/**
	 * Returns true only when the cursor is released over the touch image, and clears the cursor
	 * flags so no other button sees the same release. While the cursor is held over the image the
	 * pressed look is shown; moving off the image removes it.
	 */
	private boolean checkCursor()
	{
		if (cursor!=null)
		{
			if (cursor.touchd==true)
			{
				
				if (cursor.isOver(touch))
				{	
					if (cursor.touchu==true)
					{
						showUp();
						
						cursor.touchu=false;
						cursor.touchd=false;
						return true;		
					}
					else
					{
						// do pressed effect
						if (showingdown==false)
						{
							showDown();
						}
						
					}
				}
				else
				{
					// take off pressed effect
					if (showingdown==true)
					{
						if (touch.isVisible()==true)
						{
							showUp();
						}
					}
				}
			}
		}
		return false;
	}
	
	public int getX()
	{
		return (int) background.getX();
	}
	
	public int getY()
	{
		return (int) background.getY();
	}
}
