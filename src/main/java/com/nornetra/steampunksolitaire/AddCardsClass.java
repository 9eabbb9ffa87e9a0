/*
 * Runs a pick-cards window with a backdrop, two mirrored shades and a 5-by-2 grid of face-down
 * cards. The player taps a set number of these cards, and each tap deals a random still-open card
 * id onto the table's stash. start(wild) lays out and resets the grid, rebuilds the pool of open
 * ids and shows the window. check() is then called repeatedly while active: it handles taps, keeps
 * two cards shaking, allows cancelling before the first pick, and closes the window once the last
 * pick's fade ends. The usedcard array is the state the two share.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class AddCardsClass {

	public static final int maxx=5;
	public static final int maxy=2;
	public static final int cardsperdeck=52;
	
	private SharedVariables var;
	private Image back;
	/**
	 * Face-down cards indexed [column][row]; they are created on the first start() call, so they
	 * are null until then.
	 */
	private TouchImage card[][]=new TouchImage[maxx][maxy];
	/**
	 * Set once a card has been picked in the current round; picked cards are skipped for taps and
	 * for shaking.
	 */
	private boolean touched[][]=new boolean[maxx][maxy];
	public boolean active=false;
	/**
	 * Marks card ids (value + suit*13, 0 to 51) that may not be dealt; false means the id is open.
	 * For example, suit 2 with value 5 is id 31.
	 */
	private boolean usedcard[]=new boolean[cardsperdeck];
	/**
	 * Limits the info-text fade to once per round; start() clears it.
	 */
	private boolean fadeout=false;
	private Group group,backgroup;
	private Image shade[]=new Image[2];

	private Random rand;

	/**
	 * picked counts this round's taps and topick is the target; check() switches to closing when
	 * they match.
	 */
	private int picked,topick;

	public AddCardsClass(SharedVariables var,Group group) {
		this.var=var;
		
		backgroup=new Group();
		group.addActor(backgroup);

		this.group=new Group();
		group.addActor(this.group);	
		//stash shade
		for (int i=0;i<2;++i){
			shade[i]=new Image(this.var.file.gameatlas.findRegion("addcardsshade"));
			this.group.addActor(shade[i]);
			// Both shade strips span the full screen width and stay hidden until setVisible(true).
			shade[i].setWidth(this.var.width);shade[i].setX(0);
			shade[i].setVisible(false);
		}
		//window
		back=new Image(this.var.file.gameatlas.findRegion("addcardsbg"));
		this.group.addActor(back);
		back.setX(this.var.width/2-back.getWidth()/2);
		int starty=this.var.table.center.cy+this.var.table.oh;
		// Centres the window vertically in the space between center.cy plus oh and the screen top;
		// with starty 400 and height 1000, the window's middle sits at 700.
		back.setY(starty+(this.var.height-starty)/2-back.getHeight()/2);
		//shade
		shade[0].setY(back.getY()+back.getHeight()/2-shade[0].getHeight());
		shade[1].setY(shade[0].getY()+shade[0].getHeight());shade[1].setOrigin(shade[1].getWidth()/2f,shade[1].getHeight()/2f);
		shade[1].setScale(1f,-1f);
		
		rand=new Random();
		
		setVisible(false);
	}
	
	public void start(int wild){
		fadeout=false;
		// Korean text gets no space between the count and the trailing text.
		if (var.lang.lang.equals("kr"))
			var.table.infotext.rollOn(var.lang.select5+" "+wild+var.lang.select5cards,var);
		else 
			var.table.infotext.rollOn(var.lang.select5+" "+wild+" "+var.lang.select5cards,var);
		
		// Cards are built only once; later rounds reuse them.
		if (card[0][0]==null){
			int startx=(int)back.getX();
			int starty=(int)back.getY();
			//card put into middle
			for (int y=0;y<maxy;++y)
				for (int x=0;x<maxx;++x){
					card[x][y]=new TouchImage(this.var.file.cardatlas.findRegion("back1"),this.var.file.gameatlas.findRegion("white"),group,var.cursor);
					// fitx centres a row of five cards with gaps of ow*0.09. With back width 600,
					// card width 100 and ow 100, the row spans 536, so fitx is 32.
					int fitx=(int)(back.getWidth()/2-(card[x][y].getWidth()*maxx+var.table.ow*0.09f*(maxx-1))/2);
					card[x][y].setX(fitx+(int)(startx+var.table.ow*x*1.09f));
					int fity=(int)(back.getHeight()-(card[x][y].getHeight()*maxy+var.table.ow*0.10f*(maxy-1)))/2;
					card[x][y].setY(fity+(int)(starty+y*(var.table.oh+var.table.ow*0.1f)));
					card[x][y].setVisible(true);
				}
		}
		active=true;
		//card back set
		for (int y=0;y<maxy;++y)
			for (int x=0;x<maxx;++x)
				card[x][y].changeImage(this.var.file.cardatlas.findRegion("back"+var.levelnumber%3));
		//make sure they start in the correct location before they start moving to there location
		int startx=(int)(back.getX()+back.getWidth()*0.025f);
		int starty=(int)(back.getY()-back.getHeight()*0.025f);
		for (int y=0;y<maxy;++y)
			for (int x=0;x<maxx;++x){
				int fitx=(int)(back.getWidth()/2-(card[x][y].getWidth()*maxx+var.table.ow*0.09f*(maxx-1))/2);
				card[x][y].setX(fitx+(int)(startx+var.table.ow*x*1.025f));
				int fity=(int)(back.getHeight()-(card[x][y].getHeight()*maxy+var.table.ow*0.10f*(maxy-1)))/2;
				card[x][y].setY(fity+(int)(starty+y*(var.table.oh+var.table.ow*0.05f)));
				// Puts the origin at the card centre so the shake rotates the card about its
				// middle.
				card[x][y].background.setOrigin(card[x][y].getWidth()/2,card[x][y].getHeight()/2);
				card[x][y].setZIndex(10);
			}
		
		//clean open active cards
		for (int i=0;i<cardsperdeck;++i)
			usedcard[i]=false;
		// Deck entries with value -1 are skipped; every other deck card and every stash card marks
		// its id as used.
		for (int i=0;i<var.table.deck.activecards;++i)
			if (var.table.deck.card[i].value>-1)
				usedcard[var.table.deck.card[i].value+var.table.deck.card[i].suit*13]=true;
		for (int i=0;i<var.table.stash.activecards;++i)
			usedcard[var.table.stash.card[i].value+var.table.stash.card[i].suit*13]=true;
		// If too few ids are open for the requested picks, ids below center.index-2 are reopened
		// first. Random used ids are then reopened one at a time until at least wild are open, so
		// check() can always find an open id for each pick.
		if (openCount()<wild){
			for (int i=0;i<var.table.center.index-2;++i)
				usedcard[i]=false;
			int opencount=openCount();
			if (opencount<wild)
				for (int i=0;i<wild-opencount;++i){
					int random=rand.nextInt(cardsperdeck);
					while (!usedcard[random]) random=rand.nextInt(cardsperdeck);
					usedcard[random]=false;
				}
		}
		//set cards back to normal
		for (int y=0;y<maxy;++y)
			for (int x=0;x<maxx;++x){	
				touched[x][y]=false;
				card[x][y].changeTouch(true);
				card[x][y].background.setRotation(0f);	
				card[x][y].background.setColor(1, 1, 1, 1f);
				card[x][y].touched();//clear last
			}
		//randomly choose 2 cards to rotate
		pickTwoToShake();
		
		picked=0;
		this.topick=wild;

		// Restores full alpha, because the previous round ended by fading this group out.
		group.setColor(1, 1, 1, 1f);
		setVisible(true);
	}

	/**
	 * Counts the open (false) entries; the result is 52 when every id is open.
	 */
	public int openCount(){
		int total=0;
		for (int i=0;i<cardsperdeck;++i) if (!usedcard[i]) total++;
		return total;
	}

	/**
	 * Starts a shake on one random unpicked card in the top row (y 1) and one in the bottom row. A
	 * row whose cards are all picked is skipped, which also keeps the random retry loops from
	 * spinning forever. The window is then restacked.
	 */
	public void pickTwoToShake(){
		
		//some fancy rotating cards
		int next=0;
		for (int i=0;i<maxx;++i) if (!touched[i][1]) next=1;
		if (next==1){
			int random=rand.nextInt(maxx);
			while (touched[random][1]) random=rand.nextInt(maxx);
			shake(random,1,0.25f);
		}
		next=0;
		for (int i=0;i<maxx;++i) if (!touched[i][0]) next=1;
		if (next==1){
			int random=rand.nextInt(maxx);
			while (touched[random][0]) random=rand.nextInt(maxx);
			shake(random,0,0.25f);
		}
		//and layer cards
		for (int i=0;i<2;++i) shade[i].setZIndex(0);
		back.setZIndex(10);
		for (int y=0;y<maxy;++y)
			for (int x=0;x<maxx;++x){
				card[x][y].setZIndex(20);;
			}
		//bring any rotated cards to front again
		for (int y=0;y<maxy;++y)
			for (int x=0;x<maxx;++x){
				if (card[x][y].background.getActions().size!=0) card[x][y].setZIndex(100);
			}
	}
	
	/**
	 * Queues on the card's background a delay of wait seconds, a shake sound, then swings to 45,
	 * -45, 45 and back to 0 degrees at 0.125 s each. One shake therefore lasts wait + 0.5 s, or
	 * 0.75 s when wait is 0.25.
	 */
	public void shake(int x,int y,float wait){

		card[x][y].background.addAction(	Actions.sequence(
			Actions.delay(wait),Actions.run(new Runnable() {public void run() {var.file.playSound("cardshake");}}),
			Actions.sequence(	
				Actions.rotateTo(45f,0.125f), 
				Actions.rotateTo(-45f,0.125f), 
				Actions.rotateTo(45f,0.125f),
				Actions.rotateTo(0f,0.125f)
			)
		));
	}

	/**
	 * While picks remain, each call processes card taps and cancel input; after the last pick it
	 * waits for the group's fade-out to finish and then closes the window.
	 */
	public void check(){	
		
		//if still cards to gather, look for them
		if (picked!=topick){

			boolean go=false;
			for (int y=0;y<maxy;++y)
				for (int x=0;x<maxx;++x){
					card[x][y].updateRotationFromActor();
					// A card counts only on its first tap; touched[x][y] blocks repeats.
					if (card[x][y].touched())
						if (!touched[x][y]){
							var.file.playSound("stash");
							var.table.undo.reset();
							
							if (!fadeout) {var.table.infotext.fadeOut(1);fadeout=true;}
							
							//award wild card at this time if first to be chosen.
							picked++;
							// Only a five-card round charges a wild, on its first pick: the
							// wildcount entry at index 19 drops by one and the wild display is
							// refreshed.
							if (picked==1 && topick==5) {
								var.table.wildcount[Math.abs(-19)]--;
								var.table.wild.updateCount(-19, false);
								var.table.wild.setVisible(true);
							}
							
							touched[x][y]=true;
							card[x][y].changeTouch(false);
							card[x][y].setVisible(false);

							var.table.center.prepForAddCards();
							
							// get open card and add to stash
							int cardvalue=rand.nextInt(cardsperdeck);
							while (usedcard[cardvalue]) cardvalue=rand.nextInt(cardsperdeck);
							usedcard[cardvalue]=true;
							var.table.stash.addCard(cardvalue);

							// Targets the stash slot just below stash.index (slot 0 when the index
							// is 0 or less) and starts that card from the tapped card's position.
							int index=0;
							if (var.table.stash.index!=0){
								index=var.table.stash.index-1;
								if (index<0) index=0;
							}
							var.table.stash.card[index].setX(card[x][y].getX(),true);
							var.table.stash.card[index].setY(card[x][y].getY(),true);
							var.table.stash.card[index].setVisible(true);
							var.table.stash.card[index].flipped=false;
							var.table.stash.card[index].moveToStashFromAddCards();
							var.table.stash.card[index].tocenter=false;
							var.table.stash.card[index].tostash=true;
							var.table.stash.card[index].instash=true;
							
							// The last pick starts a 0.5625 s fade of the whole group; the else
							// branch below closes the window once that action is gone.
							if (picked==topick) group.addAction(Actions.sequence(Actions.fadeOut(0.5625f),Actions.visible(false)));
						
						}
					// go stays false only when no unpicked card has a running action, and then a
					// new pair is shaken.
					if (card[x][y].background.getActions().size!=0) if (!touched[x][y]) go=true;
				}			
			
			//just in case they all stop moving
			if (!go) pickTwoToShake();

			//cancel add cards to stash and keep drawing
			if ((var.table.stash.touched() || var.table.center.touched() || var.table.wild.touched() || var.table.deck.touched() || var.backbutton))
				if (picked==0) {
					if (!var.BasicGame.gameover){
						var.table.infotext.fadeOut(1);
					
						//no back touch for 1 cycle
						var.backbutton=false;
				
						//close window
						active=false;
						setVisible(false);
					
						var.table.wild.resetCardSize();
					}
					else var.backbutton=false;
				}
				
			// After the first pick, the back button is swallowed without closing the window.
			if (picked!=0)
				if (var.backbutton)  var.backbutton=false;

		}
		//done picking
		else if (group.getActions().size==0) {
			
			//close
			setVisible(false);
			active=false;
			var.table.undo.reset();
			var.table.wild.resetCardSize();
		}
	}	
	
	public void setVisible(boolean flag){
		group.setVisible(flag);
		for (int i=0;i<2;++i)
			shade[i].setVisible(flag);
		back.setVisible(flag);
		// The card loop is guarded because the constructor calls this method before any card
		// exists.
		if (card[0][0]!=null){
			for (int y=0;y<maxy;++y)
				for (int x=0;x<maxx;++x)
					card[x][y].setVisible(flag);
		}
	}
}
