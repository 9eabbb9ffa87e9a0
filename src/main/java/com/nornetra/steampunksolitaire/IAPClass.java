/*
 * Builds and runs a purchase popup offering three priced bundles for a wild card, shown over a
 * darkening shade. The constructor lays out a shade group and a content group on the stage.
 * setCard then swaps the card picture and loads the matching price row from sharedVars.lang.iap.
 * setVisible slides the panel in and moves input to the ad and purchase stage. While the popup is
 * shown, check() must be called each frame to start purchases through gameservices.buyItem, close
 * on back or the close button, and keep the rows pulsing.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class IAPClass 
{
	private IAPItem[]iap;
	public static final int maxiaps=3;
	private Group group; 
	private Image shade;
	private Group shadegroup;
	private Image background;
	private TouchImage xout;
	private SharedVariables sharedVars;
	public boolean onscreen;
	public Image card;
	private static final float scale=1.5f;
	private int cardnum;
	public int levelneeded;
	
	public IAPClass(SharedVariables sharedVars,Stage stage)
	{
		onscreen=false;
		this.sharedVars=sharedVars;
		iap=new IAPItem[maxiaps];
		
		shadegroup=new Group();
		stage.addActor(shadegroup);
		group=new Group();
		stage.addActor(group);
		shade=new Image(this.sharedVars.file.gameatlas.findRegion("shade"));
		shadegroup.addActor(shade);
		// The shade is square and twice the longer screen side, so it covers the screen in either
		// orientation.
		if (this.sharedVars.width>this.sharedVars.height)
		{
			shade.setWidth(this.sharedVars.width*2);
			shade.setHeight(this.sharedVars.width*2);
		}
		else
		{
			shade.setWidth(this.sharedVars.height*2);
			shade.setHeight(this.sharedVars.height*2);
		}
		background=new Image(this.sharedVars.file.gameatlas.findRegion("tokenbar"));
		background.setWidth(background.getWidth()*scale);
		background.setHeight(background.getHeight()*scale);
		group.addActor(background);
		background.setX(this.sharedVars.width/2-background.getWidth()*0.465f);
		background.setY(background.getHeight()*0.27499998f);
		
		card=new Image(this.sharedVars.file.gameatlas.findRegion("13_wild"));
		card.setWidth(card.getWidth()*scale);
		card.setHeight(card.getHeight()*scale);
		group.addActor(card);
		
		card.setOrigin(card.getWidth()/2,card.getHeight()/2);
		card.setX(background.getX()+background.getWidth()*0.7176F);
		card.setY(background.getY()+background.getHeight()*0.0820f);
		card.setVisible(true);
		
		xout=new TouchImage(this.sharedVars.file.gameatlas.findRegion("xout"),this.sharedVars.file.gameatlas.findRegion("white"),group,this.sharedVars.cursor);
		xout.setVisible(true);
		for (int i=0;i<maxiaps;	i++)
		{
			iap[i]=new IAPItem(this.sharedVars,group);
		}		
		group.setOrigin(background.getX()+background.getWidth()/2f,background.getY()+background.getHeight()/2f);
		shade.setZIndex(0);
		background.setZIndex(5);
		xout.setZIndex(10);
		card.setZIndex(20);
		
		for (int i=0;i<maxiaps;	i++)iap[i].setZIndex(50+i);
		
		// Layout runs again after setValues(0) because each row's y depends on its getHeight().
		setLocation();
		setValues(0);
		setLocation();
		group.setVisible(false);
		shadegroup.setVisible(false);
	}
	public void setValues(int z)
	{
		int maxwidth=0;
		for (int i=0;i<maxiaps;i++)
		{
			// Offers with a positive percentage get a +N% bonus label, others a single space.
			if (sharedVars.lang.iap[z][i].percentage>0)
			{
				iap[i].setValues(sharedVars.lang.iap[z][i].price,sharedVars.lang.iap[z][i].quantity,"+"+
				sharedVars.lang.iap[z][i].percentage+"%",i);
			}
			else 
			{
				iap[i].setValues(sharedVars.lang.iap[z][i].price,sharedVars.lang.iap[z][i].quantity," ",i);
			}
			if (maxwidth<iap[i].getWidth()) maxwidth=iap[i].getWidth();
		}
	}
	public void setCard(int index)
	{
		int a;
		// a becomes the card's position in CardWild.wildorder, which sets the level needed:
		// positions 0 to 2 use levelrequired[0], 3 uses levelrequired[1], 4 uses levelrequired[2],
		// and 5 and 6 add 10 and 20 to it.
		for (a=0;a<CardWild.wildorder.length;a++)
		{
			if (CardWild.wildorder[a]==index) break;

		}
		// a card missing from the wild order counts as the first one
		if (a>=CardWild.wildorder.length) a=0;
		if (a<3) levelneeded=CardWild.levelrequired[0];
		else if (a<4) levelneeded=CardWild.levelrequired[1];
		else if (a==4) levelneeded=CardWild.levelrequired[2];
		if (a==5) levelneeded=CardWild.levelrequired[2]+10;
		if (a==6) levelneeded=CardWild.levelrequired[2]+20;

		if (card!=null)
		{
			// The old image is cleared of actions, hidden and detached before the new one is made,
			// so only one card sits in the group.
			card.clear();
			card.setVisible(false);
			card.remove();
		}
		// Region name and price row both come from abs(index): index 13 gives 13_wild and row 0,
		// and lang.iap has 7 rows, so only 13 to 19 have prices.
		card=new Image(sharedVars.file.gameatlas.findRegion(Math.abs(index)+"_wild"));
		card.setWidth(card.getWidth()*scale);
		card.setHeight(card.getHeight()*scale);
		group.addActor(card);
		
		card.setOrigin(card.getWidth()/2,card.getHeight()/2);
		card.setX(background.getX()+background.getWidth()*0.7176F);
		card.setY(background.getY()+background.getHeight()*0.0820f);
		card.setVisible(true);
		cardnum=Math.abs(index)-13;
		setValues(cardnum);
		
	}
	public void setLocation()
	{
		for (int i=0;i<maxiaps;i++)
		{
			iap[i].setBgWidth((int)background.getWidth());
			iap[i].setX((int)(background.getX()-background.getWidth()*0.07525f));
			// Rows stack downward from 65% of the panel height in steps of 1.375 row heights; with
			// the panel at y 100, height 400 and rows 40 high, rows 0 to 2 sit at 305, 250 and
			// 195. Korean, Czech and Polish start higher and step wider.
			iap[i].setY((int)(background.getY()+background.getHeight()*0.650f-iap[i].getHeight()*1.375f*(i+1)));
			if (sharedVars.lang.lang.equals("kr"))iap[i].setY((int)(background.getY()+background.getHeight()*0.790f-iap[i].getHeight()*1.75f*(i+1)));
			if (sharedVars.lang.lang.equals("cz") || sharedVars.lang.lang.equals("pl"))iap[i].setY((int)(background.getY()+background.getHeight()*0.790f-iap[i].getHeight()*1.54f*(i+1)));

		}
		xout.setX((int)(background.getX()+background.getWidth()+xout.getWidth()*0.125));
		xout.setY((int)(background.getY()+background.getHeight()*0.55f));
	}
	public void check()
	{
		for (int i=0;i<maxiaps;i++)
		{
			iap[i].setVisible(true);
			if (iap[i].touched()) sharedVars.gameservices.buyItem(cardnum, i);
		}
		
		if (sharedVars.backbutton || xout.touched())
		{
			sharedVars.file.playSound("xout");
			sharedVars.backbutton=false;
			setVisible(false);
		}
		// Each row waits 0.5 s times its slot plus one, shrinks, plays a sound and springs back;
		// row 2 ends last at 3.5 s, so once its actions are empty the whole cycle restarts.
		if (iap[2].group.getActions().size==0)
		{
			for (int i=0;i<3;i++)
			{
				iap[i].group.setScale(1,1);
				iap[i].group.addAction(Actions.sequence(Actions.delay(0.5f*(i+1)),Actions.scaleTo(0.75f,0.75f, 0.5f),
				Actions.run(new Runnable()
				{
					@Override
					public void run()
					{
				    sharedVars.file.playSound("iap");
					}

				}),Actions.scaleTo(1,1, 1.5f, Interpolation.elasticOut)));
			}
		}
	}

	public void setVisible(boolean v)
	{
		// Entry effects run only on a change from hidden to shown, so repeated setVisible(true)
		// calls do not restart the drop.
		if (v && !onscreen)
		{
			sharedVars.file.playSound("popup");
			shadegroup.setColor(1,1,1,0);					
			shadegroup.addAction(Actions.fadeIn(0.5f));
			
			group.setColor(1,1,1,1);			
			group.clearActions();
			group.setOrigin(sharedVars.width/2,sharedVars.height/2);
			group.setX(0);
			// The group starts one screen height up and bounces down to the screen height less
			// 1.25 panel heights over 1.5 s.
			group.setY(sharedVars.height);
			
			group.addAction(Actions.moveTo(0,sharedVars.height-background.getHeight()*1.25f,1.5f,Interpolation.bounceOut));
			Gdx.input.setInputProcessor(sharedVars.adsiapstage);
		}
		// Input is handed back through sharedVars.handleInput only when a shown popup is hidden.
		if (!v && onscreen) sharedVars.handleInput();
		for (int i=0;i<maxiaps;i++)iap[i].setVisible(v);
		group.setVisible(v);
		background.setVisible(v);
		shade.setVisible(v);		
		shadegroup.setVisible(v);
		onscreen=v;
	}
}
