/*
 * Keeps the stash pile: up to 52 cards stacked at one table spot, with a count badge, a touch
 * area, a bonus-score popup and a bubble effect. The constructor only builds the group and
 * colours. init must run before updateCount, touched, setVisible, bonusPoints or reset, since
 * those use the actors it creates. addCard pushes onto card[index], and touched and getActiveCard
 * read the top card at index-1. activecards records the highest index reached, so setVisible and
 * fixGroup still visit slots above the current top.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardStash
{
	/**
	 * Suit codes 0 to 3, not read inside this class.
	 */
	public static final int hearts = 0;
	public static final int spades = 1;
	public static final int diamonds = 2;
	public static final int clubs = 3;
	
	/**
	 * Capacity of card; reset clears every slot up to it, and setVisible puts the touch pad one z
	 * step above it.
	 */
	public static final int maxcards = 52;
	
	/**
	 * While timer equals timeroff, handleBubbles does nothing; any other value starts a repeating
	 * bubble cycle.
	 */
	public static final float timeroff = 99.0f;
	public static final float maxtimer = 7.0f;
	public static final float mintimer = 5.0f;
	
	private Image button, empty;
	private Color labelcolor, shadecolor;
	private StrokeLabel label;
	public StrokeScoreLabel scorelabel;
	
	private TouchPad touch;
	private SharedVariables var;
	public Card[] card=new Card[maxcards];
	
	public Group group;
	/**
	 * index is both the number of stacked cards and the next free slot; activecards is the highest
	 * index ever reached.
	 */
	public int index = 0, activecards;
	public int cx,cy;
	
	private BubbleEffect bubbles;
	private BubbleSoundFX bubblesound;
	
	public float timer=timeroff;
	
	public CardStash(SharedVariables vars, Group g)
	{
		var=vars;
		group= new Group();
		g.addActor(group);

	    // cx and cy both take the centre's cy value, so the stash origin lies on the line x = y.
	    cx=var.table.center.cy;
		cy=var.table.center.cy;
		
		for (int i=0;i<maxcards;i++)
		{
			card[i]=null;
		}
		
		labelcolor = new Color((float)74/255, (float)17/255, (float)103/255, 1);
		shadecolor = new Color((float)255/255, (float)255/255, (float)255/255, 0.5f);
		
		index=0;
		
	}
	
	/**
	 * Awards 100 points per card still in the stash (7 cards gives 700) and floats the amount
	 * upward by one card height while fading and scaling it. Does nothing when the stash is empty.
	 */
	public void bonusPoints()
	{
		//add score points
		if (index != 0)
		{
			var.table.addToScore(index*100);
			
			// Clears any unfinished popup animation before the new one starts.
			scorelabel.clearActions();
			scorelabel.setText(index*100, var.file.buttonfontatlas, var.betweengroup);
			
			scorelabel.setVisible(true);
			scorelabel.setAdjustX(0.05f);
			scorelabel.setAdjustY(-0.05f);
			scorelabel.setColor(254f/255, 0.868f, (float)160/255, 1);;
			scorelabel.setStrokeColor(63f/255, (float)45/255, (float)12/255, 0.8f);
			
			empty.setZIndex(5);
			scorelabel.setZIndex(10);
			scorelabel.setX(cx+(var.table.ow-scorelabel.getWidth())/2);
			scorelabel.setY(cx+(var.table.oh-scorelabel.getHeight()));
			scorelabel.moveFadeScale((int)(cx+(var.table.ow-scorelabel.getWidth())/2),(int)(cx+(var.table.oh-scorelabel.getHeight())+var.table.oh), 1.25f, 1.0f, 0.7f);


		}
	}
	
	public void init()
	{
		TextureAtlas.AtlasRegion tex = var.file.gameatlas.findRegion("white");
	    
		// The pad is placed at 0,0 and sized cx+ow by cx+oh, so it covers from the screen corner
		// to the far edge of the stash card.
		touch = new TouchPad(tex,var.table.touchgroup,var.cursor,cx+var.table.ow,cx+var.table.oh);
		touch.setX(0);
		touch.setY(0);
		
		
		tex = var.file.gameatlas.findRegion("stashcount");
		button = new Image(tex);
		var.table.buttongroup.addActor(button);
		// The badge sits an eighth of its own size below and left of the stash corner.
		button.setX(cx-button.getWidth()*0.125f);
		button.setY(cy-button.getHeight()*0.125f);		

		label=new StrokeLabel("0",var.file.buttonfontatlas, var.table.buttongroup);
		label.setColor(labelcolor.r,labelcolor.g,labelcolor.b,labelcolor.a);
		label.setStrokeColor(shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a);
		label.setX(button.getX()+(button.getWidth()-label.getWidth())/2+label.getWidth()*0.05f);
		label.setY(button.getY()+(button.getHeight()-label.getHeight())/2-label.getHeight()*0.15f);
	
		// Per-language vertical nudges for the initial "0".
		if (var.lang.lang.equals("cz")||var.lang.lang.equals("kr")||var.lang.lang.equals("pl"))
			label.setY(button.getY()+(button.getHeight()-label.getHeight())/2-label.getHeight()*0.05f);
		if (var.lang.lang.equals("vn")||var.lang.lang.equals("ru"))
			label.setY(button.getY()+(button.getHeight()-label.getHeight())/2+label.getHeight()*0.02f);
		
		scorelabel = new StrokeScoreLabel(0,var.file.buttonfontatlas, var.betweengroup);
		scorelabel.setVisible(false);

		button.setZIndex(0);
		label.setZIndex(5);
		
	    // Placeholder shown under the pile when it is empty, centred in a card-sized box; reset
	    // swaps in the current card style's wild front.
	    tex = var.file.gameatlas.findRegion("white");		
		empty = new Image(tex);
		var.betweengroup.addActor(empty);
		empty.setX(cx+(var.table.ow-empty.getWidth())/2);
		empty.setY(cx+(var.table.oh-empty.getHeight())/2);
	
		bubbles = new BubbleEffect(var,var.betweengroup);
		bubbles.start(var.table.ow,var.table.oh,1);
		
		bubblesound = new BubbleSoundFX(var,0.8f);
		
		// Starts hidden; this works here because every actor setVisible touches now exists.
		setVisible(false);
	}

	/**
	 * Redraws the count. One-digit numbers use a larger scale, and two-digit numbers a smaller one
	 * with its own offsets. Also clears var.table.inundo.
	 */
	public void updateCount()
	{
		label.setText(""+index, var.file.buttonfontatlas, var.table.buttongroup);
		label.setColor(labelcolor.r,labelcolor.g,labelcolor.b,labelcolor.a);
		label.setStrokeColor(shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a);
		if (index < 10)
		{
			label.adjustx = 1;
			label.adjusty = -3;
			label.setScale(1.2f,1.2f);
			label.setX(button.getX()+(button.getWidth()-label.getWidth())/2-label.getWidth()*0.03f);
			label.setY(button.getY()+(button.getHeight()-label.getHeight())/2-label.getHeight()*0.15f);
		}
		else
		{
			label.adjustx = 2;
			label.adjusty = -1;
			label.setScale(0.85f,  0.85f);
			label.setX(button.getX()+(button.getWidth()-label.getWidth())/2-label.getWidth()*0.01f);
			label.setY(button.getY()+(button.getHeight()-label.getHeight())/2+label.getHeight()*0.17f);
		}

		button.setZIndex(0);
		label.setZIndex(5);
		var.table.inundo=false;
	}
	
	/**
	 * Replaces any card already in slot index. num is split into num % 13 and num / 13 (27 gives 1
	 * and 2) for Card.make. The card is placed at the stash origin and flagged as in the stash.
	 */
	public void addCard(int num)
	{	
		if (card[index] != null)
		{
			card[index].setVisible(false);
			card[index].setVisibleDeep(false);
			card[index].remove();
		}
		card[index]=new Card(var);
		card[index].make(num % 13, (int)(num / 13), var.table.makeCard(num), group, false, 1);
		card[index].setX(cx, true);
		card[index].setY(cy, true);
		card[index].setRotation(0);
		card[index].instash = true;
		card[index].active = true;
		index++;
		if (index > activecards)
			activecards = index;
		
		fixGroup();
	}
	
	/**
	 * Timer cycle: it counts up from 0, passes 7 and wraps to 0. Bubbles and sound run only while
	 * it is between 5 and 7, so there is about a 2-second burst every 7 seconds, with the sound
	 * stopped otherwise.
	 */
	private void handleBubbles()
	{
		if (timer != timeroff)
		{
			timer = timer + Gdx.graphics.getDeltaTime();
			if (timer > maxtimer)
				timer = 0;
			if (timer > mintimer && timer < maxtimer)
			{
				bubbles.update(cx+var.table.ow/2,cy+var.table.oh/2);
				bubblesound.update();
			}
			else
			{
				bubblesound.stop();
			}
		}
	}
	
	public boolean touching()
	{
		return touch.touching();
	}
	
	/**
	 * Polled each frame, and it also drives the bubble cycle. While held, the top card (card[0]
	 * when empty) shows its pressed look. On release it reports a press only if that card is idle
	 * in the stash, or if the slot is null. With no press and a non-empty stash, the result comes
	 * from the table centre instead.
	 */
	public boolean touched()
	{
		boolean pressed = false;
		
		handleBubbles();
	
		if (touch.touching())
		{
			int n=index;
			if (n!=0)
			   n--;
			if (card[n] != null)
				card[n].showDown();
		}
		
		if (touch.touched())
		{
			int n=index;
			if (n!=0)
			   n--;
			if (card[n] != null)
			{
				card[n].showUp();
				if (card[n].instash == true && !card[n].isMoving() && !card[n].tocenter && !card[n].tostash && card[n].active == true)
					pressed = true;
			}
			else
				pressed = true;
		}
		if (pressed == false)
		{
			if (index != 0)
				return var.table.center.touched(); 	
		}
		return pressed;
	}
	
	/**
	 * Top card, or card[0] when index is 0; the result can be null.
	 */
	public Card getActiveCard()
	{
		int n=index;
		if (n!=0)
		   n--;
		if (n < 0)
			n = 0;
		return card[n];
	}
	
	/**
	 * Moves each card that is not animating into the stash group. Cards still moving are skipped
	 * until a later call.
	 */
	public void fixGroup()
	{
		for (int j=0;j<activecards;j++)
		{
			if (card[j] != null)
			{
				if (card[j].isMoving() == false)
				{
					card[j].moveToGroup(group);
				}
			}
		}
	}
	
	/**
	 * Active cards that are in the stash, moving or heading to the stash follow b, and when shown
	 * their z index is their slot, so lower slots draw beneath. Other active cards are hidden, and
	 * inactive ones are left alone.
	 */
	public void setVisible(boolean b)
	{
		int top = index;		
		group.setZIndex(1);
		for (int j=0;j<activecards;j++)
		{
			if (card[j] != null)
			{
				if (card[j].active == true)
				{
					if (card[j].instash == true || card[j].isMoving() || card[j].tostash)
					{
						if (b == true)
						{
							card[j].setZIndex(j);
							card[j].setVisible(b);
						}
						else
							card[j].setVisible(b);
					}
					else
					{
						card[j].setVisible(false);				
					}
				}
			}
		}
		touch.setVisible(b);
		touch.setZIndex(maxcards+1);
		button.setVisible(b);
		label.setVisible(b);
		empty.setVisible(b);
		// Hiding also cancels the score popup and the bubbles.
		if (b == false)
		{
			scorelabel.clearActions();
			scorelabel.setVisible(false);
			bubbles.setVisible(b);
		}
	}
	
	/**
	 * Removes and nulls all 52 slots, but index and activecards are left unchanged.
	 */
	public void reset()
	{
		for (int j=0;j<maxcards;j++)
		{
			if (card[j] != null)
				card[j].remove();
			card[j]=null;
		}
		
		touch.touched();
		empty.remove();
		empty = new Image(var.file.cardatlas.findRegion("wildfront"+var.table.cardstyle));
		var.betweengroup.addActor(empty);
		empty.setX(cx+(var.table.ow-empty.getWidth())/2);
		empty.setY(cx+(var.table.oh-empty.getHeight())/2);
		
	}
}
