/*
 * Models one playing card on a scene2d table. It holds the game-state flags (in deck, in stash,
 * heading to the centre, wild slots) and three stacked actors in one shared Group: the face image
 * group, the back image and an invisible touch box. make() builds those actors and must run before
 * any method that uses them. The moves animate the actors from the logical x/y toward the table's
 * centre, stash or off-screen spots, and undox/undoy keep the spot a card returns to. A flip
 * squashes one side to zero width, and a run callback then updates flipped and hides that side
 * while the other side scales back to full width.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Card 
{	
	/**
	 * type 1 starts in the stash, type 2 gets a score label and starts in the deck, and any type
	 * above 1 gets a touch box.
	 */
	public int value, suit, type;
	/**
	 * Brightness factor that setDark applies to the face; all three channels get it, so 0.5 halves
	 * the brightness.
	 */
	public float dark;
	/**
	 * Press feedback values read by showDown; make sets them to 0.95 scale and 0.80 brightness.
	 */
	private float colorfx, scalex, scaley;
	public CardImage image;
	private Image back;
	private Image touch;
	public Group group;
	public String tstring;
	/**
	 * flipped true means the face is showing, and oflipped keeps the flipped value given to make.
	 * touchd and touchu are the two halves of a press that touched() consumes.
	 */
	public boolean active, tocenter, tostash, flipped, oflipped, touchu, touchd, docoloreffect, doscaleeffect, dotouch; 
	public boolean indeck, instash, todeck;
	/**
	 * Ten wild slots; doFlip clears an inwild entry only when the matching hardwild entry is
	 * false.
	 */
	public boolean[] inwild = new boolean[10];
	public boolean[] hardwild = new boolean[10];
	public boolean offscreen, playable;

	public int rotation; //for saving rotation desired
	/**
	 * These change only when setX/setY run with setui true; moveToDeck and moveToStash animate
	 * back to them.
	 */
	public int undox, undoy; //for saving card position
	public int layoutx, layouty, layoutz; //for saving initial layout positions 

	//physical position
	public int x,y;
	/**
	 * Null until setBounds builds it.
	 */
	public Polygon polygon;
    
    public SharedVariables var;
   
	//--------------------Special variables
	public boolean tooffscreen;
	public boolean fromaddcards;
	public boolean fromspecial;
	public int specialid;
	
	//----------------------
	//Score label
	public StrokeScoreLabel scorelabel;
	
	/**
	 * Each half of a move flip takes this long: 0.25s to squash, then 0.25s to expand.
	 */
	private static final float fliptime = 0.25f;
	public static final float movtime = 0.75f;
	public static final float moveontoscreentime = 1.6f;
	
	/**
	 * Sets flags only and creates no actors, and active stays false, so setVisible and remove do
	 * nothing unsafe until make runs.
	 */
	public Card(SharedVariables var)
	{
		this.var = var;
		this.value = 0;
		this.suit = 0;
		this.flipped=true;
		this.oflipped=true;
		this.type=2;
		this.active=false;
		touchu=false;
		touchd=false;
		docoloreffect=true;
		doscaleeffect=true;
		this.dotouch=false;
		dark=0.5f;
		tocenter=false;
		tostash=false;
		todeck=false;
		tooffscreen=false;
		indeck=true;
		instash=false;
		fromaddcards = false;
		for(int x=0; x<10;x++) {
			this.inwild[x]=false;
			this.hardwild[x]=false;
		}
		specialid=-1;
		offscreen=false;
		playable=false;
		fromspecial=false;
	}
	
	/**
	 * Copies face, group, flip state, rotation and position from another card under a new type;
	 * setui true also copies x/y into the undo position.
	 */
	public void makeFrom(Card C, int type) {
		make(C.value,C.suit,C.tstring,C.group,C.flipped,type);
		this.rotation=C.rotation;
		this.setRotation(C.rotation);
		this.setX(C.x,true);
		this.setY(C.y,true);
	}
	
	public void make(int value, int suit, String tstring, Group group, boolean flipped, int type)
	{
		this.value = value;
		this.suit = suit;
		this.flipped = flipped;
		this.oflipped = this.flipped;
		this.type=type;
		this.tstring = tstring;
		this.group=group;

		// By now type already holds the new value, and remove clears the whole shared group and
		// resets the wild and special state before the new actors are added.
		this.remove();
		
		if (this.type==2) {
			//setup score-add label
			scorelabel = new StrokeScoreLabel(100, var.file.smallscorefontatlas, var.table.scoregroup);
			scorelabel.setVisible(false);
			scorelabel.setAdjustX(.05f);
			scorelabel.setAdjustY(-.05f);
			this.indeck=true;
		} else {
			this.indeck=false;
		}
		
		//Setup card image object
		if (image!=null) {
			image.remove();
		}
		
		image = new CardImage(var, tstring, this.group);		
		image.group.setVisible(false);
		// Centre origin makes rotation and scale pivot on the card's middle.
		image.group.setOrigin(var.table.ow/2, var.table.oh/2);
				
		//Create back graphic for card
		if (back!=null) {
			back.setVisible(false);		
			back.remove();
		}
		// The back texture name is "back" followed by the table's cardstyle.
		back = new Image(var.file.cardatlas.findRegion("back"+var.table.cardstyle));
		group.addActor(back);
        back.setWidth(var.table.ow);
        back.setHeight(var.table.oh);  
        back.setVisible(false);
        back.setOrigin(var.table.ow/2, var.table.oh/2);

        //Create invisible touch hitboxes for cards of type above 1
        if (this.type>1) {
        	this.dotouch=true;        	
        	//create touch-box
        	touch = new Image(var.file.gameatlas.findRegion("white"));
        	touch.setWidth(back.getWidth());
        	touch.setHeight(back.getHeight());
        	touch.setOrigin(var.table.ow/2,var.table.oh/2);
        	// Fully transparent, so the box is unseen but still takes input when visible;
        	// setVisible shows it only while dotouch is true.
        	touch.setColor(0,0,0,0);
            this.group.addActor(touch);
            touch.setVisible(false);
            this.SetupTouch();
        }
        
        //type 1 cards start in the stash
		if (this.type==1) {
			instash=true;
		} else {
			instash=false;
		}
                   
        //Set Effect scale
        this.setEffectScale(0.95f, 0.95f);
        
        //Set color effect
        this.setColorEffect(0.80f);
        
        this.active=true; //set active
        // Sets the relative draw order of score label, back, face and touch box.
        doZIndex();
		// While active this hides every actor, so a new card stays unseen until a caller shows it.
		this.setVisible(false);
		playable=false;
		
		//Setup wilds
		for(int x=0; x<10; x++) {
			this.inwild[x]=false;
			this.hardwild[x]=false;
		}
		offscreen=false;
		
		//Special things
		if (var.table.addcards==null) {
			fromaddcards=false;
		} else {
			this.fromaddcards = var.table.addcards.active;
		}
	}
	
	
	/**
	 * Ignored for cards whose value is below zero.
	 */
	public void makeSpecial(int specialid) {
		if (value>-1) {
			this.specialid=specialid;
			image.makeSpecial(specialid);
		}
	}
	
	/**
	 * specialid resets at once while the overlay fades over movtime.
	 */
	public void fadeOutSpecial() {
		this.specialid=-1;
		image.special.addAction(Actions.fadeOut(Card.movtime));
	}
	
	public void setScale(float x, float y) {
		image.group.setScale(x,y);
	}
	
	/**
	 * Centres the label on the card's middle. For example, with x=100, an origin x of 50 and a
	 * label 40 wide, labelX = 100+50-20 = 130; the label then rises by half a card height while
	 * fading.
	 */
	public void doScore(int delta) {
		int labelX = (int)(this.x + image.group.getOriginX() - scorelabel.getWidth()/2);
		int labelY = (int)(this.y + image.group.getOriginY() - scorelabel.getHeight()/2);
		scorelabel.setText(delta,var.file.smallscorefontatlas,var.table.scoregroup);	
		scorelabel.setColor(0.996078431f, 0.868f,  0.627451f, 1);
		scorelabel.setStrokeColor(0.247058824f, 0.17647059f, 0.047058824f, 0.8f);
		scorelabel.setX(labelX);
		scorelabel.setY(labelY);	
		doZIndex();
		scorelabel.moveFadeScale(labelX, (labelY+var.table.oh/2), 1.25f, 1f, .7f);
	}
	
	/**
	 * Within the parent the back sits below the face and the touch box on top, so the box receives
	 * input over both images.
	 */
	public void doZIndex() {
		if (scorelabel!=null) {
			scorelabel.setZIndex(0);
		}
		back.setZIndex(0+10);
    	image.group.setZIndex(0+15);
        if (this.type>1) {
        	touch.setZIndex(0+20);
        }
	}
	
	public void setRotation(int rotation) {
		this.rotation=rotation;
		image.group.setRotation(this.rotation);
		if (touch!=null) {
			touch.setRotation(this.rotation);
		}
		back.setRotation(this.rotation);
	}
	
	public void setZIndex(int z) {
		this.group.setZIndex(z);
	}
	
	public int getRotation() {
		return rotation;
	}
	
	/**
	 * clear() drops any running actions on back. The touch box is moved without clear so its input
	 * listener stays attached.
	 */
	public void moveToGroup(Group group) {
		image.group.clear();
		image.remove();
		image.addToGroup(group);
		image.group.setVisible(true);
		back.clear();
		back.remove();
		group.addActor(back);
		if (touch!=null) {
			touch.remove();
			group.addActor(touch);
		}
	}
	
	/**
	 * Looks only at the face and back actions; the touch box is not checked.
	 */
	public boolean isMoving() {
		if (image.group.getActions().size==0 && back.getActions().size==0)
			return false;
		else return true;
	}
	
	/**
	 * The deltas run from the centre to the undo position, so this assumes the card sits at the
	 * centre. For example, undox=300 and center.cx=500 give movementx=-200. The x and y moves use
	 * different interpolations, so the card follows a curved path.
	 */
	public void moveToDeck() {
		this.moveToGroup(var.table.movegroup);
		//set flags
		this.todeck = true;
		
		//move image to correct cordinate
		int movementx=this.undox-var.table.center.cx;
		int movementy=this.undoy-var.table.center.cy;
		
		if (flipped) {
			image.group.addAction(	Actions.sequence(
				Actions.parallel(
					Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
					Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
					Actions.rotateTo(rotation,Card.movtime*0.85f)
				)
			));					
		} else {
			back.addAction(	Actions.sequence(
				Actions.parallel(
					Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
					Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
					Actions.rotateTo(rotation,Card.movtime*0.85f)
				)
			));	
		}
		
		// The touch box snaps straight to the target while the images are still animating.
		if (this.touch!=null) {
			touch.setX(this.undox);
			touch.setY(this.undoy);
		}
	}
	
	/**
	 * Only face-up cards move. The y delta -y-oh puts the card's bottom one card height below
	 * zero: y=200 and oh=150 give -350, ending at y=-150.
	 */
	public void moveOffScreen() {
		if (flipped) {
			var.file.playSound("card", var.file.soundvolume*1.33f);
			int movementx=var.table.center.cx-this.x;
			int movementy=-this.y-var.table.oh;
			tooffscreen = true;
			this.dotouch=false;			
			this.moveToGroup(var.table.movegroup);
			this.image.group.addAction(	Actions.sequence(
			        	Actions.parallel(
			        		Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
			        		Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
			        		Actions.rotateTo(360,Card.movtime*0.85f)
						)
					));		
			this.indeck=false;
			this.instash=false;

			if (var.table.matchbox.active) {
				var.table.matchbox.evaluate(this.value,this.suit);
			}
		}
	}

	public void moveToCenter(boolean isUndo) {
		image.group.clearActions();
		this.moveToGroup(var.table.movegroup);
		tocenter = true;
		int movementx;
		int movementy;
		// During the intro effect the actors may be away from x/y, so the delta is taken from the
		// face's current position.
		if (!var.introfx) {
			movementx=var.table.center.cx-this.x;
			movementy=var.table.center.cy-this.y;
		} else {
			movementx=(int)(var.table.center.cx-this.image.group.getX());
			movementy=(int)(var.table.center.cy-this.image.group.getY());
		}
		
		this.dotouch=false;

		if ((flipped)) {
			image.group.addAction(	Actions.sequence(
		        	Actions.parallel(
		        		Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
		        		Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
		        		Actions.rotateTo(360,Card.movtime*0.85f)
					)
				));					
		} else {
			// The back squashes for fliptime and then flip() hides it, while the face starts
			// squashed and expands after the same delay, and both move together.
			back.addAction(	
					Actions.parallel(
							Actions.sequence(Actions.scaleTo(0,1,Card.fliptime),Actions.run(new Runnable() {
							public void run () {
								flip();
							}
							})),
							Actions.parallel(
				        		Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
				        		Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
				        		Actions.rotateTo(360,Card.movtime*0.85f)
							)
						));
			this.image.group.setScale(0,1);
			image.group.addAction(
				Actions.parallel(
					Actions.sequence(Actions.delay(Card.fliptime),Actions.scaleTo(1,1,Card.fliptime)),
					Actions.parallel(
						Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
						Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
						Actions.rotateTo(360,Card.movtime*0.85f)
					)
				));
		}
		
		// The centre takes this card's value.
		var.table.center.value = this.value;
		this.indeck=false;
		this.instash=false;
		// Matching is skipped for undo and special moves; whenever it is skipped, fromspecial is
		// cleared.
		if (!isUndo && !fromspecial && var.table.matchbox.active) {
			var.table.matchbox.evaluate(this.value,this.suit);
		} else {
			fromspecial=false;
		}
	}
	
	/**
	 * The reverse of the centre flip: the face squashes and unflip() hides it while the back
	 * expands. flipped is set true here and only becomes false when the squash ends, and rotation
	 * returns to 0.
	 */
	public void moveToStash() {
		this.moveToGroup(var.table.movegroup);
		
		tostash=true;
		this.active=true;
		int movementx=this.undox-var.table.center.cx;
		int movementy=this.undoy-var.table.center.cy;
		this.flipped=true;
		this.instash=true;
		this.image.group.setVisible(true);

		image.group.addAction(	
				Actions.parallel(
						Actions.sequence(Actions.scaleTo(0,1,Card.fliptime),Actions.run(new Runnable() {
						public void run () {
							unflip();
						}
						})),
						Actions.parallel(
			        		Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
			        		Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
			        		Actions.rotateTo(0,Card.movtime*0.85f)
						)
					));
		
		this.back.setScale(0,1);
		this.back.addAction(
			Actions.parallel(
				Actions.sequence(Actions.delay(Card.fliptime),Actions.scaleTo(1,1,Card.fliptime)),
				Actions.parallel(
					Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
					Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
					Actions.rotateTo(0,Card.movtime*0.85f)
				)
			));
	}
	
	/**
	 * Only the back animates toward the stash here; dotouch is turned off, so the card takes no
	 * presses.
	 */
	public void moveToStashFromAddCards() {
		this.moveToGroup(var.table.movegroup);
		
		tocenter = false;
		
		int movementx=var.table.stash.cx-this.x;
		int movementy=var.table.stash.cy-this.y;
		
		this.dotouch=false;

		this.image.group.setVisible(true);
		
		this.image.group.setX(movementx);
		this.image.group.setY(movementy);
		
		this.back.setScale(1,1);
		this.back.addAction(	
				Actions.parallel(
					Actions.parallel(
		        		Actions.moveBy(movementx,0,Card.movtime, Interpolation.sineOut),
		        		Actions.moveBy(0,movementy,Card.movtime, Interpolation.circleOut),
		        		Actions.rotateTo(360,Card.movtime*0.85f)
					)
				));
		
		this.indeck=false;
		this.tostash=true;
		this.instash=true;
		this.active=true;

	}
	
	/**
	 * The back squashes in 0.1s after the delay, and the face expands from zero width over 0.1s
	 * after a fixed 0.1s delay.
	 */
	public void doFlip(float delay) {
		this.back.addAction(
			Actions.sequence(
				Actions.delay(delay),
				Actions.scaleTo(0,1,0.1f),
				Actions.run(new Runnable() {
					public void run () {
						flip();
					}
			})));				

		this.image.group.setScale(0,1);
		this.image.group.addAction(					
			Actions.sequence(
				Actions.delay(0.1f),
				Actions.scaleTo(1,1,0.1f)
			));	
		// Soft wild marks drop when the card turns face up; hard ones remain.
		for(int x=0;x<10;x++) {
			if (this.inwild[x] && !this.hardwild[x]) {
				this.inwild[x]=false;
			}
		}
	}
	
	public void doUnFlip(float delay) {
		this.image.group.addAction(
				Actions.sequence(
					Actions.delay(delay),
					Actions.scaleTo(0,1,0.1f),
					Actions.run(new Runnable() {
						public void run () {
							unflip();
						}
				})));				

			this.back.setScale(0,1);
			this.back.addAction(					
				Actions.sequence(
					Actions.delay(0.1f),
					Actions.scaleTo(1,1,0.1f)
			));	
	}
	
	/**
	 * Runs from the flip animation once the back is squashed, restoring its scale so a later
	 * unflip can show it.
	 */
	private void flip()	{
		this.flipped = true;
		this.back.setScale(1,1);
		this.back.setVisible(false);
	}
	
	private void unflip() {
		this.flipped = false;
		this.image.group.setScale(1,1);
		this.image.group.setVisible(false);
	}
	
	/**
	 * Wobbles 45 degrees each way in four 0.125s steps, 0.5s in all, and then flags the card to go
	 * back to the deck.
	 */
	public void shakeBad() {
		this.moveToGroup(var.table.movegroup);
		this.setRotation(this.rotation);
		this.image.group.addAction(
			Actions.sequence(
				Actions.rotateTo(rotation+45,.125f),
				Actions.rotateTo(rotation-45,.125f),
				Actions.rotateTo(rotation+45,.125f),
				Actions.rotateTo(rotation,.125f)				
		));
		this.todeck=true;
	}
	
	/**
	 * With setui false only the actors move, and the logical and undo x stay the same.
	 */
	public void setX(int val, boolean setui) {
		if (setui) {
			this.x=val;
			this.undox=x;
		}
	
		this.image.group.setX(val); //This is a physical X from top left corner
		this.back.setX(val);
		if (this.type>1) {
			this.touch.setX(val);
		}

	}
	
	/**
	 * Lets the hit box sit apart from the drawn card; resetTouchXY puts it back at the logical x,
	 * y and rotation.
	 */
	public void setTouchXY(int val, int valy, int rotation) {
		this.touch.setX(val);
		this.touch.setY(valy);
		this.touch.setRotation(rotation);
	}
	
	public void resetTouchXY() {
		this.touch.setX(x);
		this.touch.setY(y);
		this.touch.setRotation(rotation);
	}
	
	public void setXImageOnly(int val) {
		this.image.group.setX(val); //This is a physical X from top left corner
		this.back.setX(val);
	}
	
	public int getX() {
		return this.x;
	}
	
	public void setY(int val, boolean setui) {
		if (setui) {
			this.y=val;
			this.undoy=y;
		}
		this.image.group.setY(val);
		this.back.setY(val);
		if (this.type>1) {
			this.touch.setY(val);
		}
	}
	
	/**
	 * Builds a new card-sized rectangle at x,y, rotated about its centre by the stored rotation;
	 * call it again after the card moves.
	 */
	public void setBounds() {
		this.polygon = new Polygon(new float[]{0,0,var.table.ow,0,var.table.ow,var.table.oh,0,var.table.oh});
		this.polygon.setPosition(x,y);
		this.polygon.setOrigin(var.table.ow/2, var.table.oh/2);
		this.polygon.rotate(rotation);
	}

	public int getY() {
		return this.y;
	}
	
	public Polygon getBounds() {
		return this.polygon;
	}
	
	public void setLayoutXYZ(int layoutx, int layouty, int layoutz) {
		this.layoutx=layoutx;
		this.layouty=layouty;
		this.layoutz=layoutz;
	}
	
	/**
	 * Puts the rotations back to 0 and removes every actor. It also empties the shared group,
	 * which takes out any other children it holds.
	 */
	public void remove() {
		if (image!=null) {
			image.group.setRotation(0);
			if (this.touch!=null) {
				this.touch.setRotation(0);
			}
			back.setRotation(0);
			image.group.setVisible(false);
			image.group.clear();
			image.setVisible(false);		
			image.remove();
			this.back.setVisible(false);
			this.back.clear();
			this.back.remove();
			if (this.type>1) {
				this.touch.clear();
				this.touch.remove();
			}
			if (scorelabel!=null) {
				scorelabel.setVisible(false);
				scorelabel.remove();
			}
			group.clear();
		}
		this.active=false;
		tocenter=false;
		playable=false;
		
		for(int x=0;x<10;x++) {
			this.inwild[x]=false;
			this.hardwild[x]=false;
		}
		offscreen=false;
		specialid=-1;
		
	}
	

	public void setVisibleDeep(boolean val) {
		image.setVisible(val);
	}

	/**
	 * Inactive cards hide every actor, but a score label with running actions stays visible so it
	 * can finish.
	 */
	public void setVisible(boolean val) {
		if(this.active) {
			
			if (!val) {
				this.image.group.setVisible(val);		
				this.back.setVisible(val);
				if (this.type>1) {
					this.touch.setVisible(val);
				}
				if (scorelabel!=null) {
					scorelabel.setVisible(val);
				}
			} else {
				// Offscreen cards stay hidden even when asked to show.
				if (offscreen) {
					this.image.group.setVisible(false);
					this.back.setVisible(false);
					this.touch.setVisible(false);
				} else {
					// Exactly one of face or back shows, chosen by flipped.
					this.image.group.setVisible(flipped);
					
					if (this.type>1) {
						if (!dotouch) {
							this.touch.setVisible(false);
						} else {
							this.touch.setVisible(true);
						}
					}
					
					this.back.setVisible(!flipped);

				}
				
				if (scorelabel!=null && scorelabel.getActions()!=0) {
					scorelabel.setVisible(val);
				}
			}
		} else {
			if (this.image!=null) {
				this.image.group.setVisible(false);
			}
			if (this.back!=null) {
				this.back.setVisible(false);
			}
			if (this.touch!=null) {
				this.touch.setVisible(false);
			}
			if (scorelabel!=null) {
				if (scorelabel.getActions()!=0) {
					scorelabel.setVisible(true);
				} else {
					scorelabel.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Press feedback shows on touch-down and clears on touch-up. While dotouch is false both flags
	 * reset, so a press that began while disabled never counts.
	 */
	public void SetupTouch() {
		touch.addListener(new InputListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				if (dotouch) {
					touchd = true;
					if (!touchu) {
						showDown();  
					}
				}  else {
					touchd = false;
					touchu = false;
				}
				return true;
			}
			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				if (dotouch) {
					touchu = true;
					if (touchd) {
						showUp();
					}
				} else {
					touchd = false;
					touchu = false;
				}
			}			
		});
	}
		
	
	
	/**
	 * Puts back full brightness and scale on whichever side is showing.
	 */
	public void showUp() {
		if (flipped) {
			if (docoloreffect) {
				image.group.setColor(1,1,1,1);
			}
			if (doscaleeffect) {
				image.group.setOrigin(var.table.ow/2, var.table.oh/2);
				image.group.setScale(1,1);
			}
		} else {
			if (docoloreffect) {
				back.setColor(1,1,1,1);
			}
			if (doscaleeffect) {
				back.setOrigin(var.table.ow/2, var.table.oh/2);
				back.setScale(1,1);
			}
		}
	}
	
	/**
	 * Dims and shrinks the visible side about its centre using colorfx and scalex/scaley.
	 */
	public void showDown() {
		if (flipped) {
			if (docoloreffect) {				
				image.group.setColor(colorfx,colorfx,colorfx,1);
			}
			if (doscaleeffect) {
				image.group.setOrigin(var.table.ow/2, var.table.oh/2);
				image.group.setScale(scalex,scaley);
			}
		} else {
			if (docoloreffect) {
				back.setColor(colorfx,colorfx,colorfx,1);
			}
			if (doscaleeffect) {
				back.setOrigin(var.table.ow/2, var.table.oh/2);
				back.setScale(scalex,scaley);
			}
		}
	}
	
	public void setDark() {
		image.group.setColor(dark,dark,dark,1);	
	}	
	
	public void resetColor() {
		image.group.setColor(1,1,1,1);
	}
	
	/**
	 * Consumes a finished press and release once. While the card heads to the centre or off screen
	 * it returns false and leaves the flags set.
	 */
	public boolean touched() {
		if (touchd && touchu) {
			if (!tocenter && !tooffscreen)
			{
				touchd = false;
				touchu = false;
				if (!var.introfx) {
					image.group.clearActions();
				}
				image.group.setScale(1,1);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}
	
	public void setEffectScale(float x, float y) {
		this.scalex = x;
		this.scaley = y;
	}
	
	public void setColorEffect(float x) {
		this.colorfx = x;
	}
	
	public void setColor(float r, float g, float b, float a) {
		image.group.setColor(r, g, b, a);
	}
	

	/**
	 * Each side starts 35 degrees past its layout rotation and swings into place after the delay;
	 * the rotation takes 1.2 times the 1.6s move, about 1.92s. The touch box is not moved.
	 */
	public void moveOnToScreen(LayoutData layout, float delay) {
		this.image.group.setRotation(layout.cardrotation+35);
		this.image.group.addAction(
				Actions.sequence(
					Actions.delay(delay),
					Actions.parallel(
						Actions.rotateTo(layout.cardrotation, Card.moveontoscreentime*1.2f, Interpolation.swingOut),
							Actions.moveTo(layout.cardx, layout.cardy, Card.moveontoscreentime, Interpolation.swingOut)
				)));
		this.back.setRotation(layout.cardrotation+35);
		this.back.addAction(
				Actions.sequence(
					Actions.delay(delay),
					Actions.parallel(
						Actions.rotateTo(layout.cardrotation, Card.moveontoscreentime*1.2f, Interpolation.swingOut),
							Actions.moveTo(layout.cardx, layout.cardy, Card.moveontoscreentime, Interpolation.swingOut)
				)));
	}
}
