/*
 * Manages three wild-card slots in a right-aligned row, each with an image, a count badge, a plus
 * icon, a touch pad and a label. A slot holds a negative card code (-13 to -19) or locked, and its
 * count is read from var.table.wildcount at the code's absolute value. The constructor places
 * placeholder images, init creates badges and touch pads, and setup then picks each slot's wild.
 * setup needs init first, because setWild calls updateCount, which uses the labels and buttons.
 * setLarge and resetCardSize highlight one slot and undo it.
 */
package com.nornetra.steampunksolitaire;

import static java.lang.Math.abs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class CardWild
{
	public static final int maxcards=3;
	/**
	 * Sentinel slot value for a slot not yet unlocked.
	 */
	public static final int locked=-999;
	
	/**
	 * Not read inside this class.
	 */
	public static final int[] wildorder={-14,-18,-19,-16,-17,-13,-15};
	/**
	 * Slot i unlocks when levelrequired[i] < maxlevel+1, so slot 1 opens at maxlevel 9 and slot 2
	 * at 29.
	 */
	public static final int[] levelrequired={-1,9,29};
	
	public Image[] card = new Image[maxcards];
	public Image[] button = new Image[maxcards];
	public Image[] plus = new Image[maxcards];
	
	public TouchPad[] touch =new TouchPad[maxcards];
	public StrokeLabel[] label = new StrokeLabel[maxcards];
	public int[] value = new int[maxcards];
	public int[] numwild = new int[maxcards];

	private SharedVariables var;
	private Group cardgroup;
	
	/**
	 * Per-setup use count indexed by absolute card code; codes up to 19 fit.
	 */
	private int[] used = new int[20];
	
	public CardWild(SharedVariables vars, Group g)
	{
		var=vars;	
		cardgroup= new Group();		
		g.addActor(cardgroup);
		
		for (int i=0;i<maxcards;i++)
		{
			card[i] = new Image(var.file.gameatlas.findRegion(var.table.makeCard(-19)));
			cardgroup.addActor(card[i]);
			card[i].setZIndex(i);
			card[i].setOrigin(card[i].getWidth() / 2, card[i].getHeight() / 2);
			// Slot 2 sits at width-ow-cy, and each lower slot is one card width plus a cy gap
			// further left.
			card[i].setX(var.width-var.table.ow - var.table.center.cy-(maxcards-i-1)*(var.table.ow+var.table.center.cy));
			card[i].setY(var.table.center.cy);
						
		}
	
		setVisible(false);
	}
	
	public void init()
	{
		for (int i=0;i<maxcards;i++)
		{
		    AtlasRegion tex = var.file.gameatlas.findRegion("white");
		    touch[i] = new TouchPad(tex,var.table.touchgroup,var.cursor,(int)card[i].getWidth(),(int)card[i].getHeight());
				
			value[i]=0;;
			button[i] = new Image(var.file.gameatlas.findRegion("wildcount"));
			var.table.buttongroup.addActor(button[i]);
			button[i].setX(card[i].getX()-button[i].getHeight()*0.125f);
			button[i].setY(card[i].getY()-button[i].getHeight()*0.125f);

			plus[i] = new Image(var.file.gameatlas.findRegion("wildplus"));
			var.table.buttongroup.addActor(plus[i]);
			plus[i].setX(button[i].getX());
			plus[i].setY(button[i].getY());
			
			label[i]=new StrokeLabel("+",var.file.buttonfontatlas, var.table.buttongroup);
			if (numwild[i] < 10)
			{
				label[i].setScale(1.2f,1.2f);
				label[i].setX(button[i].getX()+(button[i].getWidth()-label[i].getWidth())/2-label[i].getWidth()*0.03f);
			}
			else
				label[i].setX(button[i].getX()+(button[i].getWidth()-label[i].getWidth())/2+label[i].getWidth()*0.01f);

			label[i].setY(button[i].getY()+(button[i].getHeight()-label[i].getHeight())/2+label[i].getHeight()*0.03f);

			button[i].setZIndex(0);
			label[i].setZIndex(20);
		}	
	}
	
	/**
	 * With all false, wild is a card code: the last slot holding it is refreshed, and an unmatched
	 * code changes nothing. Passing locked also changes nothing, because found stays false. With
	 * all true, wild is a slot index used directly.
	 */
	public void updateCount(int wild, boolean all)
	{
		int i=-1;
		boolean found = false;
		if (all == false)
		{
			if (wild != locked)
			{
				for (int k=0;k<maxcards;k++)
				{
					if (value[k] == wild)
		            {
		      	      i=k;
		      	      found = true;
		    	    }       
				}
				wild = i;
			}
			else
				wild = 0;
		}
		else
		{
			found=true;
		}
		
		if (found == true)
		{
			if (value[wild] != locked)
			{
				// A negative table count is clamped to 0 both here and in the table.
				numwild[wild] = var.table.wildcount[abs(value[wild])];
				if(var.table.wildcount[abs(value[wild])]<0)
		        {
					var.table.wildcount[abs(value[wild])]=0;
					numwild[wild]=0;;
		        }
			}
			
			// The display caps at "99"; a zero count swaps the badge for the plus icon.
			if (numwild[wild] < 99)
				label[wild].setText(""+numwild[wild], var.file.buttonfontatlas, var.table.buttongroup);
			else
			    label[wild].setText("99", var.file.buttonfontatlas, var.table.buttongroup);
			label[wild].setColor((float)15/255, (float)35/255, (float)70/255, 1);
			label[wild].setStrokeColor(1f, 1f, 1f, 0.5f);
			if (numwild[wild] < 10)
			{
				label[wild].adjustx = 1;
				label[wild].adjusty = -3;
				label[wild].setScale(1.2f,1.2f);
				label[wild].setX(button[wild].getX()+(button[wild].getWidth()-label[wild].getWidth())/2-label[wild].getWidth()*0.03f);
				label[wild].setY(button[wild].getY()+(button[wild].getHeight()-label[wild].getHeight())/2-label[wild].getHeight()*0.15f);
			}
			else
			{
				label[wild].adjustx = 2;
				label[wild].adjusty = -1;
				label[wild].setScale(0.85f,  0.85f);
				label[wild].setX(button[wild].getX()+(button[wild].getWidth()-label[wild].getWidth())/2-label[wild].getWidth()*0.01f);
				label[wild].setY(button[wild].getY()+(button[wild].getHeight()-label[wild].getHeight())/2+label[wild].getHeight()*0.17f);
			}
			
			button[wild].setZIndex(0);
			label[wild].setZIndex(20);
			plus[wild].setZIndex(50);
		
			if (numwild[wild] == 0)
			{
				button[wild].setVisible(false);
				plus[wild].setVisible(true);
				label[wild].setVisible(false);
			}
			else
			{
				button[wild].setVisible(true);
				plus[wild].setVisible(false);
				label[wild].setVisible(true);
			}
			

		}
	}
	
	/**
	 * Seeding Random with the level number makes the same level always yield the same wilds.
	 */
	public void setup()
	{
		Random r = new Random(var.levelnumber);
		
		for (int j=0;j<20;j++)
			used[j] = 0;

		for (int i=0;i<maxcards;i++)
		{
			if (levelrequired[i] < var.maxlevel+1)
			{
				switch (i)
				{
				case 0:
				{
					int n=r.nextInt(100);
					
					// Slot 0 gets -14 60% of the time, and always on level 0 or in tutorial mode;
					// otherwise -19 20% and -18 20%.
					if (n < 60 || var.levelnumber == 0 || var.tutorialmode == true)
					{
						used[abs(-14)]++;
						 setWild(i,-14);
					}
					else
					if (n<80)
					{
						used[abs(-19)]++;
						 setWild(i,-19);
					}
					else
					{
						used[abs(-18)]++;
						setWild(i,-18);
					}
				};break;
				case 1:
				{
					boolean done = false;
					
					// Redraws until an unused code fits. -16 is never taken by slot 0, so draws of
					// 70 or more end the loop on the first pass.
					while (done == false)
					{
						int n=r.nextInt(100);
						if (n < 40 && used[abs(-19)] == 0)
						{
							used[abs(-19)]++;
							setWild(i,-19);
							done = true;
						}
						else
						if (n < 70 && used[abs(-18)] == 0)
						{
							used[abs(-18)]++;
							setWild(i,-18);
							done = true;
						}
						else
							if (used[abs(-16)] == 0)
							{
								used[abs(-16)]++;
								setWild(i,-16);
								done = true;
							}
					}					
				};break;
				case 2:
				{
					boolean done = false;
					
					while (done == false)
					{
						int n=r.nextInt(100);
						// With maxlevel up to 38, -17 is forced. From 39 to 48, -13 is forced (45
						// gives 39 < 46 and 49 >= 46). Above that, the pick is -17, -13 or -15 at
						// random.
						if ((n < 40 && used[abs(-17)] == 0) || levelrequired[i]+10 >= var.maxlevel+1)
						{
							used[abs(-17)]++;
							setWild(i,-17);
							done = true;
						}
						else
						if ((n < 70 && used[abs(-13)] == 0 && (levelrequired[i]+10 < var.maxlevel+1)) || levelrequired[i]+20 >= var.maxlevel+1)
						{
							used[abs(-13)]++;
							setWild(i,-13);
							done = true;
						}
						else
							if (used[abs(-15)] == 0)
							{
								used[abs(-15)]++;
								setWild(i,-15);
								done = true;
							}
					}					
				};break;
				}
				
			}
			else
			{
				setWild(i,locked);
			}			
		}
		 
		// Re-places the new images from setWild and moves each touch pad onto its card.
		for (int i=0;i<maxcards;i++)
		{		
			card[i].setX(var.width-var.table.ow - var.table.center.cy -(maxcards-i-1)*(var.table.ow+var.table.center.cy));
			card[i].setY(var.table.center.cy);
	
			touch[i].setX((int)card[i].getX());
			touch[i].setY((int)card[i].getY());
		}		
	}
	
	/**
	 * Replaces slot i's image and registers the wild as used with the table. A locked slot shows
	 * the "locked" image with count 0. z order is reapplied because the new actor is added last.
	 */
	private void setWild(int i,int v)
	{
		card[i].remove();
		value[i]=v;
		if (value[i] != locked)
		{
			numwild[i] = var.table.wildcount[abs(value[i])];
			card[i] = new Image(var.file.gameatlas.findRegion(var.table.makeCard(v)));
			var.table.setWildUsed(v);
		}
		else
		{
			numwild[i] = 0;
			card[i] = new Image(var.file.gameatlas.findRegion("locked"));
		}
		card[i].setOrigin(card[i].getWidth() / 2, card[i].getHeight() / 2);
		
		cardgroup.addActor(card[i]);

		for (int k=0;k<maxcards;k++)
			card[k].setZIndex(k);	
		
		updateCount(i,true);
	}

	public boolean isMoving(int n)
	{
		// True while any scene2d action is still attached to the card.
		return (card[n].getActions().size != 0);
	}
	
	public boolean touching(int n)
	{
		return touch[n].touching();
	}
	
	public boolean touched()
	{
		boolean pressed=false;
		// Polls every pad without stopping early, so each pad's touched() runs on every call.
		for (int i=0;i<maxcards;i++)
		{
		   if (touch[i].touched())
			   pressed =true;
		}
		return pressed;
	}
	
	/**
	 * Dims the other slots to 80% and lifts slot n above them at 1.125 scale.
	 */
	public void setLarge(int n)
	{
		for (int i=0;i<maxcards;i++)
		{
			if (i != n)
			{
				card[i].setColor(0.8f, 0.8f, 0.8f, 1f);
				card[i].setZIndex(1);
			}
		}
		card[n].setZIndex(10);
		card[n].setScale(1.125f,1.125f);
	}
	
	public void resetCardSize()
	{
		for (int i=0;i<maxcards;i++)
		{
			card[i].setColor(1f, 1f, 1f, 1f);
			card[i].setScale(1.0f,1.0f);		
			card[i].setZIndex(i);
		}
	}
	
	public void setVisible(boolean b)
	{
		for (int i=0;i<maxcards;i++)
		{
			card[i].setVisible(b);
			if (button[i] != null)
			{
				// A badge shows only on an unscaled card, so an enlarged card hides it. A locked
				// slot with no count shows neither the badge nor the plus icon. The null checks
				// let the constructor call this before init.
				if (b == true && card[i].getScaleX() == 1f)
				{
					if (numwild[i] == 0)
					{
						label[i].setVisible(false);
						button[i].setVisible(false);
						if (value[i] != locked)
							plus[i].setVisible(true);
						else
							plus[i].setVisible(false);
							
					}
					else
					{
						button[i].setVisible(true);
						label[i].setVisible(true);
						plus[i].setVisible(false);
					}
				}
				else
				{
					button[i].setVisible(false);
					plus[i].setVisible(false);
					label[i].setVisible(false);
				}
			}
			if (touch[i] != null)
				touch[i].setVisible(b);
		}
	}
	
	public void reset()
	{
		for (int i=0;i<maxcards;i++)
		{
			// Alpha is set to 0 before each image is removed and its slot nulled.
			card[i].setColor(1f, 1f, 1f, 0f);
			if (card[i] != null)
				card[i].remove();
			card[i]=null;	
		}		
	}
}
