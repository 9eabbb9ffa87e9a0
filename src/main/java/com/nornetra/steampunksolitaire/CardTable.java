/*
 * Runs one solitaire table built from scene2d groups: a layered deck of cards, a stash pile, a
 * center pile and three wild-card slots. reset() shuffles until the deal is playable and lays the
 * cards out, and moveOnToScreen() animates them in. update() is called once per frame and handles,
 * in order, the intro animation, cards that have finished moving, touches on the deck, stash and
 * wilds, face-up and face-down flips, any pending undo and running wild effects. Undo steps, the
 * per-card score chain and the wild pick state are held in fields that these methods share.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardTable {

	public boolean gamewon;

	/**
	 * deckcard is passed to Card.make as the target area for every card laid out by
	 * makeDeckLayout.
	 */
	public final static int maxcardfronts = 3, maxcardbacks = 3, deckcard = 2, stashcard = 1,
			centercard = 0, wildcard = 3, cardsperdeck = 52;

	public CardDeck deck;
	public CardCenter center;
	public CardStash stash;
	public CardWild wild;

	/**
	 * Width and height of the "13_wild" atlas image, measured in the constructor and used as the
	 * card size for layout spacing.
	 */
	public int ow, oh;

	public TableLayout layout;
	public ShuffleClass shuffle;
	public UndoList undo;
	public AddCardsClass addcards;
	public Special special;

	public InGameScore score;
	public MatchBox matchbox;

	public CardSpinFX cardspin;

	/**
	 * Indexed by the absolute wild type value, so wildupdown (-13) is counted in slot 13; the
	 * types run from -10 to -19 and fit in 20 slots.
	 */
	public int[] wildcount = new int[20];
	public int[] tokencount = new int[20];

	/**
	 * doundo is raised by the undo wild in checkWildTouch and carried out by update() after
	 * checkFlips in the same frame.
	 */
	public boolean doundo = false;
	public boolean inundo = false;
	/**
	 * Records whether a wild was played this game, so an empty undo list shows the "no wild undo"
	 * message instead of the plain "no undo" one.
	 */
	private boolean usedwild = false;

	/**
	 * Points for the next deck card played: it starts at startcardscore, grows by
	 * cardscoreincrement with each play, and returns to the start on a stash draw or an undo.
	 */
	public int scorepercard = 100;
	public int totalscore;




	public boolean wildcardactive = false;
	/**
	 * Zero means no wild is waiting for a target card; otherwise it holds the wild type whose
	 * target the player must pick next.
	 */
	private int wildpickmode = 0;
	/**
	 * Time in milliseconds of the last accepted stash draw, used by doStashTouch to ignore draws
	 * that come within 300 ms of it.
	 */
	private long stashtouchtimer =0;
	public int cardstyle=0;

	//wildtypes
	public final static int wildleftright = -10;
	public final static int wilddownup = -11;
	public final static int wildexpand = -12;
	public final static int wildupdown = -13;
	public final static int wildundo = -14;
	public final static int wildrightleft = -15;
	public final static int wildspecific = -16;
	public final static int wildmultiple = -17;
	public final static int wildwildcard = -18;
	public final static int wildplusfive = -19;
	public final static int lastwild = 20;
	public final static int numwilds = 10;	

	public int extracards=0;

	private SharedVariables shared;
	public Group movegroup;
	public Group textgroup;
	public Group touchgroup;
	public Group scoregroup;
	public Group addcardsgroup;


	public Group wildgroup;
	public Group buttongroup;
	private Group group;
	public MultiStrokeLabel infotext;

	public final static Color infotextcolor = new Color((float) 152 / 255, (float) 255 / 255, (float) 11 / 255, 1f);
	public final static Color infotextstroke = new Color(0, 0, 0, 1f * 0.85f);
	public final static float infotextscale = 1.125f;
	public final static float infotextadjustx = 0.03f;
	public final static float infotextadjusty = -0.0725f;

	public final static int startcardscore = 100;
	public final static int cardscoreincrement=10;
	public boolean addedbonus;

	


	/**
	 * Only special and cardspin are built here; everything else is created in init(), so init()
	 * must run before update() or reset(). The probe image is used only to measure the card size
	 * and is then removed.
	 */
	public CardTable(SharedVariables shared,  Group group) {
		this.shared = shared;
		this.group = group;
		//measure the card size from a wild card image
		Image image = new Image(this.shared.file.gameatlas.findRegion("13_wild"));
		ow = (int) image.getWidth();
		oh = (int) image.getHeight();
		image.setVisible(false);
		image.remove();
		special = new Special(this.shared);
		cardspin = new CardSpinFX(this.shared);
	}

	/**
	 * Scene2d draws children in the order they were added, so the groups below stack from
	 * addcardsgroup at the bottom to touchgroup at the top. The info label lives on the in-game
	 * score stage rather than the table group and gets per-language offsets for kr, cz and pl. The
	 * score and match box widgets are scaled by 1.45 when shared.lang.inchh is below 3.
	 */
	public void init() {

		shuffle = new ShuffleClass(this.shared);
		undo = new UndoList();
		layout = new TableLayout(this.shared);

		center = new CardCenter(this.shared, group);
		stash = new CardStash(this.shared, group);
		deck = new CardDeck(this.shared, group);
		wild = new CardWild(this.shared, group);
		
		addcardsgroup = new Group();
		group.addActor(addcardsgroup);
		movegroup = new Group();
		group.addActor(movegroup);
		scoregroup = new Group();
		group.addActor(scoregroup);
		wildgroup = new Group();
		group.addActor(wildgroup);
		buttongroup = new Group();
		group.addActor(buttongroup);
		float sc=1;
		if (shared.lang.inchh<3) sc=1.45f;
		score = new InGameScore(shared, shared.ingamescorestage,sc);
		matchbox = new MatchBox(shared, shared.ingamescorestage,sc);
		textgroup = new Group();
		shared.ingamescorestage.addActor(textgroup);
		this.infotext = new MultiStrokeLabel("0", shared.file.buttonfontatlas, textgroup, (int) (shared.width * 0.9f));
		infotext.setAdjustX(infotextadjustx);
		if (shared.lang.lang.equals("kr")) infotext.setAdjustX(0.07f);
		
		infotext.setAdjustY(infotextadjusty);
		if (shared.lang.lang.equals("cz") || shared.lang.lang.equals("pl")) infotext.setAdjustY(-0.08f);
		if (shared.lang.lang.equals("kr")) infotext.setAdjustY(infotextadjusty-0.0175f);
		infotext.setScale(infotextscale, infotextscale);
		infotext.setVisible(false);
		infotext.setColor(infotextcolor.r, infotextcolor.g, infotextcolor.b, infotextcolor.a);
		infotext.setStrokeColor(infotextstroke.r, infotextstroke.g, infotextstroke.b, infotextstroke.a);
		touchgroup = new Group();
		group.addActor(touchgroup);
		addcards = new AddCardsClass(this.shared, addcardsgroup);
		stash.init();
		wild.init();

	}

	/**
	 * Sets the number of deck cards from the layout, which bounds every deck loop in this class.
	 */
	private void load() {
		layout.load();
		deck.activecards = layout.totalcards;
	}
	/**
	 * Undo entries share an ID per player action, and every entry carrying the first ID is
	 * reversed together. Deck-to-center entries send the card back to the deck and stash-to-center
	 * entries send it back to the stash. Each time, the center drops its top card and takes its
	 * value from the card now showing. Nothing is reversed while that group is still moving. The
	 * score chain is reset afterwards.
	 */
	public void undoMove() {
		byte undoid = undo.getFirstID();
		if (!undo.isMoving(undoid)) {
			while (undo.haveData() && undoid == undo.getFirstID()) {
				UndoData data = undo.getData();
				if (!data.card.isMoving()) {
					data.card.resetColor();
					if (data.source == 'D' && data.dest == 'C') {
						data.card.active = true;
						data.card.moveToDeck();
						data.card.indeck = true;
						center.remove();
						center.value = center.getActiveCard().value;
					}
					if (data.source == 'S' && data.dest == 'C') {
						data.card.active = true;
						
						data.card.moveToStash();
						center.remove();
						center.value = center.getActiveCard().value;
					}
					undo.remove();
				}
			}
		}
		doundo = false;
		scorepercard =startcardscore;
	}

	/**
	 * The intro lasts while any deck card is still moving. During it, each card's touch position
	 * is copied every frame from its group's position and rotation, so taps can hit cards in
	 * flight. When it ends, pending touches on the center, the stash, the wild slots and every
	 * card are cleared with touched(), and the touch positions are reset.
	 */
	private void handleIntroFx() {
		shared.introfx = deck.isMoving();
		if (!shared.introfx) {
			center.touched();
			stash.touched();
			stashtouchtimer =0;
			for (int i = 0; i < 3; i++) {
				wild.touch[i].touched();
			}
			for (int i = 0; i < deck.activecards; i++) {
				deck.card[i].touched();
				deck.card[i].resetTouchXY();
			}
		}
		else {
			for (int i = 0; i < deck.activecards; i++) {
				
				deck.card[i].setTouchXY((int)deck.card[i].image.group.getX(),(int)deck.card[i].image.group.getY(),(int)deck.card[i].image.group.getRotation());
				
			}
			if (!shared.tutorialmode) checkDeckTouch();
			
		}

	}

	/**
	 * The order matters. Cards that have finished moving are settled into deck, stash, center or
	 * off-screen first, so touch checks see their final state. Flips and the win flag are worked
	 * out after the touches. An undo requested this frame runs next, and running wild effects go
	 * last.
	 */
	public void update (boolean dotouch) {
		setVisible(true);
		
		if (shared.introfx) handleIntroFx();


		if (shared.tutorialmode) shared.BasicGame.tutorial.update();
		if (cardspin.active) {
			cardspin.check();
		}
		checkNewDeck();
		checkNewStash();
		checkNewCenter();
		checkNewOffScreen();

		if (dotouch) {
			if (!gamewon) {
				if (wildpickmode ==0) {
					// While an undo wild is being pressed, touched() is called on the stash,
					// center and deck so those touches are not also handled this frame.
					if (addcards.active == false &&  shared.introfx ==false && !shared.tutorialmode) {
						for (int i=0;i<3;i++) {
							if (wild.value[i]==wildundo) {
								if (wild.touching(i)==true) {
									stash.touched();
									center.touched();
									deck.touched();
								}
							}
						}
						checkDeckTouch();
						checkStashTouch();
						checkWildTouch();
					} 
				} else waitWildPick();
					
			
			
			
			}
			if (addcards.active == true) addcards.check();

		}
		checkFlips();
		if (doundo == true) undoMove();
		if (wildcardactive) {
			updateWildCard();
			stash.timer = 0;
		}
		score.update();
	}



	/**
	 * Cancelling comes first: a touch on the stash, the center, any wild slot or the back button
	 * leaves pick mode. A touched, settled deck card is then checked as the target: it must be
	 * face up, uncovered and removable by special. A valid target starts the effect, lowers its
	 * count and sets wildcardactive. An invalid one sets wildused, which keeps pick mode on. Once
	 * set, wildused stays true for the rest of this call.
	 */
	public void waitWildPick() {
		if (stash.touched() || center.touched() || shared.backbutton) {
			if (shared.backbutton) shared.backbutton=false;
			shared.table.infotext.fadeOut(0.5f);
			wildpickmode=0;
			shared.file.playSound("wilddown");
		}
		
		if (wildpickmode!=0) {
			for (int j=0;j<3;j++) {
				if (wild.touch[j].touched()) {
					shared.table.infotext.fadeOut(0.5f);
					wildpickmode=0;
					shared.file.playSound("wilddown");
				}
			}
		}
		if (wildpickmode!=0) {
			boolean wildused = false;
			for (int i = 0; i < deck.activecards; i++) {
				if (deck.card[i].touched() && !deck.card[i].isMoving()) {
					switch (wildpickmode) {
					case wildupdown:
						if (deck.card[i].flipped && isPlayable(deck.card[i], true) && shared.table.special.canRemove(shared.table.deck.card[i])) {
							usedwild = true;
							shared.wildupdown.start(deck.card[i], 0f);
							// wildpickmode is negative, so Math.abs gives the wildcount slot, for
							// example -16 gives slot 16.
							wildcount[Math.abs(wildpickmode)]-=1;
							wild.updateCount(wildpickmode, false);
						} else wildused = true;
						break;
					case wildrightleft:
						if (deck.card[i].flipped && isPlayable(deck.card[i], true) && shared.table.special.canRemove(shared.table.deck.card[i])) {
							usedwild = true;
							shared.wildrightleft.start(deck.card[i], 0f);
							wildcount[Math.abs(wildpickmode)]-=1;
							wild.updateCount(wildpickmode, false);
						} else wildused = true;
						break;
					case wildspecific:
						if (deck.card[i].flipped && isPlayable(deck.card[i], true) && shared.table.special.canRemove(shared.table.deck.card[i])) {
							usedwild = true;
							shared.wildspecific.start(deck.card[i], 0f);
							wildcount[Math.abs(wildpickmode)]-=1;
							wild.updateCount(wildpickmode, false);
						} else wildused = true;
						break;
					case wildmultiple:
						if (deck.card[i].flipped && isPlayable(deck.card[i], true) && shared.table.special.canRemove(shared.table.deck.card[i])) {
							usedwild = true;
							shared.wildmultiple.start(deck.card[i], 0f);
							wildcount[Math.abs(wildpickmode)]-=1;
							wild.updateCount(wildpickmode, false);
						} else wildused = true;
						break;
	
					case wildwildcard:
						if (deck.card[i].flipped && isPlayable(deck.card[i], true) && shared.table.special.canRemove(shared.table.deck.card[i])) {
							// Picking a deck card that is itself a wild cancels the wild-card wild
							// without using it up.
							if (deck.card[i].value < 0) {
								//you picked a wild, just cancel
								wildpickmode=0;
								shared.file.playSound("wilddown");
							} else {
								usedwild = true;
								shared.wildwildcard.start(deck.card[i], 0f);
								wildcount[Math.abs(wildpickmode)]-=1;
								wild.updateCount(wildpickmode, false);
							}
						} else wildused = true;
						break;
					}
					if (wildused == false) {
						if (wildpickmode != 0) {
							wildcardactive = true;
						}
						wildpickmode = 0;
					}
	
				}
	
			}
		}
		if (wildpickmode==0) wild.resetCardSize();

	}


	/**
	 * update() calls this only while wildcardactive is set. The call that finds all eight effects
	 * idle clears the flag, so the score bonus and the clearing of inwild and hardwild happen once
	 * per finished wild effect. A finished wild adds cardscoreincrement to the next card's points.
	 */
	public  void updateWildCard() {
		wildcardactive=false;
		if (shared.wildleftright.active == true) {
			shared.wildleftright.update();
			wildcardactive=true;
		}
		if (shared.wilddownup.active == true) {
			shared.wilddownup.update();
			wildcardactive=true;
		}
		if (shared.wildexpand.active == true) {
			shared.wildexpand.update();
			wildcardactive=true;
		}
		if (shared.wildupdown.active == true) {
			shared.wildupdown.update();
			wildcardactive=true;
		}
		if (shared.wildrightleft.active == true) {
			shared.wildrightleft.update();
			wildcardactive=true;
		}
		if (shared.wildspecific.active == true) {
			shared.wildspecific.update();
			wildcardactive=true;
		}
		if (shared.wildmultiple.active == true) {
			shared.wildmultiple.update();
			wildcardactive=true;
		}
		if (shared.wildwildcard.active == true) {
			shared.wildwildcard.update();
			wildcardactive=true;
		}
		if (wildcardactive==false) {
			scorepercard+=cardscoreincrement;
			for (int i = 0; i < deck.activecards; i++) {
				for (int j=0;j<numwilds;j++) {
					deck.card[i].inwild[j]=false;
					deck.card[i].hardwild[j]=false;
				}
			}
		}

		if (addcards.active==true) addcards.check();

	}
	
	/**
	 * Cards that are inactive or no longer in the deck count as covered. Otherwise the card is
	 * covered when any active deck card on a higher layoutz overlaps its polygon. Cards on the
	 * same or a lower layer never cover it.
	 */
	public boolean isCovered(Card card) {
		if (card.active== false || card.indeck==false) return true;
		for (int i = 0; i < deck.activecards; i++) {
			if (deck.card[i].active && deck.card[i].layoutz > card.layoutz) {
				if (deck.card[i].indeck) {
					if (Intersector.overlapConvexPolygons(card.polygon, deck.card[i].polygon)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * A covered wild card is ignored unless it is already on its way off screen. Playing a wild
	 * clears the undo list, so earlier moves cannot be undone across it. The card itself moves off
	 * screen, and only the four wild types handled below start an effect from here, the two
	 * sliding ones after a 0.375 s delay.
	 */
	public void handleWild(int i) {
		if (isCovered(deck.card[i]) && deck.card[i].tooffscreen==false) return;
		undo.reset();
		usedwild=true;
		wildcardactive=true;
		deck.card[i].moveOffScreen();
		if (deck.card[i].value==wildleftright) {
			shared.wildleftright.start(deck.card[i],0.375f);
		}
		if (deck.card[i].value==wilddownup) {
			shared.wilddownup.start(deck.card[i],0.375f);
		}
		if (deck.card[i].value==wildexpand) {
			shared.wildexpand.start(deck.card[i],0f);
		}
		if (deck.card[i].value==wildupdown) {
			shared.wildupdown.start(deck.card[i],0f);
		}
		

	}

	/**
	 * gamewon starts true and is cleared by any card still in the deck or by an active match box.
	 * Face-down cards that are now uncovered flip up, and face-up cards that are now covered flip
	 * back down, but only when oflipped is false and the card is not moving. stash.timer is set to
	 * 99 while any deck card is playable and drops back to 0 once none is.
	 */
	private void checkFlips() {
		gamewon = true;
		boolean hidecard = true;
		for (int i = 0; i < deck.activecards; i++) {
			if (deck.card[i].indeck) {
				deck.card[i].playable = isMatch(deck.card[i]);
				if (deck.card[i].playable) {
					hidecard = false;
				}
				gamewon = false;
				if (deck.card[i].flipped == false && deck.card[i].oflipped == false) {
					if (deck.card[i].isMoving() == false) {
						if (isPlayable(deck.card[i], false) == true) {
							deck.card[i].doFlip(0);
						}
					}
				}
				if (deck.card[i].flipped == true && deck.card[i].oflipped == false) {
					if (deck.card[i].isMoving() == false) {
						if (isPlayable(deck.card[i], true) == false) {
							deck.card[i].doUnFlip(0);
						}
					}
				}
			} else deck.card[i].playable=false;

		}
		if (hidecard==true && stash.timer==99) stash.timer = 0;
		if (hidecard==false) stash.timer=99;
		if (matchbox.active) gamewon=false;
		
		
		

	}

	/**
	 * Finishes cards flagged tooffscreen once their move ends, marking them offscreen.
	 */
	public void checkNewOffScreen() {
		for (int i = 0; i < deck.activecards; i++) {
			if (deck.card[i].active && deck.card[i].tooffscreen && deck.card[i].isMoving()==false) {
				deck.card[i].tooffscreen = false;
				deck.card[i].offscreen = true;
				deck.card[i].touched();
				continue;
			}
		}
	}
	/**
	 * For a card that has finished moving into the stash: a card returned by undo raises
	 * stash.index and goes back to its saved undo position. A card dealt by addcards lands at the
	 * stash's cx and cy and does not raise the index.
	 */
	public void checkNewStash() {
		for (int i = 0; i < stash.activecards; i++) {
			if (stash.card[i].active && stash.card[i].tostash && stash.card[i].isMoving()==false) {
				stash.card[i].moveToGroup(stash.group);
				stash.card[i].setVisible(true);
				stash.card[i].tostash=false;
				stash.card[i].instash=true;
				if (stash.card[i].fromaddcards==false) {
				stash.index++;
				stash.card[i].setX(stash.card[i].undox,false);
				stash.card[i].setY(stash.card[i].undoy,false);
				} else {
					stash.card[i].fromaddcards=false;
					stash.card[i].setX(stash.cx,true);
					stash.card[i].setY(stash.cy,true);
				}
				stash.updateCount();
				stash.card[i].touched();
				continue;
			} 
		}
	}


	/**
	 * Re-parents a card that has returned to the deck into its own layer group and restores its
	 * saved position. The z index is layoutz*36 + layouty*9 + layoutx, so z=1, y=2, x=3 gives 57.
	 * Cards in the top row (layouty 0) also trigger a score check.
	 */
	public void checkNewDeck() {
		for (int i = 0; i < deck.activecards; i++) {

			if (deck.card[i].active && deck.card[i].todeck && deck.card[i].isMoving()==false) {
				deck.card[i].moveToGroup(deck.layer[deck.card[i].layoutx][deck.card[i].layouty][deck.card[i].layoutz]);
				deck.card[i].setZIndex(deck.card[i].layoutz * 4 * 9 + deck.card[i].layouty * 9 + deck.card[i].layoutx);
				deck.card[i].setVisible(true);
				deck.card[i].setX(deck.card[i].undox,false);
				deck.card[i].setY(deck.card[i].undoy,false);
				deck.card[i].todeck =false;
				deck.card[i].indeck = true;
				deck.card[i].dotouch =true;
				if (deck.card[i].layouty == 0) score.checkOverCard();
				deck.card[i].touched();
				continue;
			}
		}
	}

	/**
	 * Adds cards that have finished moving to the center, from the deck first and then from the
	 * stash, and pins each to the center's coordinates.
	 */
	public void checkNewCenter() {
		for (int i = 0; i < deck.activecards; i++) {

			if (deck.card[i].active && deck.card[i].tocenter && deck.card[i].isMoving()==false) {
				center.addCard(deck.card[i]);
				center.getActiveCard().setVisible(true);
				deck.card[i].setX(center.cx,false);
				deck.card[i].setY(center.cy,false);
				deck.card[i].tocenter = false;
				deck.card[i].touched();
				continue;
			}

		}

		for (int i = 0; i < stash.activecards; i++) {
			if (stash.card[i].active && stash.card[i].tocenter && stash.card[i].isMoving()==false) {
				center.addCard(stash.card[i]);
				center.getActiveCard().setVisible(true);
				center.touched();
				stash.card[i].setX(center.cx,false);
				stash.card[i].setY(center.cy,false);
				stash.card[i].tocenter = false;
				stash.touched();
				continue;
			}
		}

	}
	
	
	/**
	 * Each draw gets its own undo ID, so it is undone as one step. Drawing while a match was
	 * available shakes those cards through shakeMissed and resets the score chain.
	 */
	public void doStashTouch() {
		if (stash.getActiveCard().isMoving()==false && System.currentTimeMillis()-stashtouchtimer>300){
		stash.timer = 99;
		undo.add(stash.getActiveCard(), 'S', 'C');
		undo.nextID();
		stash.getActiveCard().moveToCenter(true);
		stash.index--;
		shakeMissed();
		scorepercard =startcardscore;
		stash.updateCount();
		stashtouchtimer = System.currentTimeMillis();
		}
	}

	public void checkStashTouch() {

		if (stash.touched() && stash.getActiveCard() != null) {
			doStashTouch();
			shared.file.playSound("stash");
			
		}
		// Once the stash is empty, center touches are dropped with touched() so they are not
		// handled later.
		if (stash.index == 0) center.touched();
	}



	/**
	 * Shakes every playable deck card except the one cardspin is spinning, and plays one
	 * "cardmissed" sound if any card was shaken.
	 */
	private void shakeMissed() {
		boolean sound = false;
		for (int i = 0; i < deck.activecards; i++) {
			if (deck.card[i].playable) 
				if (!cardspin.active || deck.card[i] != cardspin.c) {
					deck.card[i].shakeBad();
				sound = true;
			}
		}
		if (sound) 
			shared.file.playSound("cardmissed");
	}

	

	public void addCards(int num) {
		addcards.start(num);
	}


	/**
	 * For each touched wild slot that is not moving: an empty slot with a real wild opens the
	 * purchase screen with that card. A slot holding -999 shows the level needed to unlock it. An
	 * undo wild asks for an undo only when there is undo data and nothing else is busy. The
	 * plus-five wild deals five cards at once. The remaining types enter pick mode, and
	 * waitWildPick then waits for the target card.
	 */
	public void checkWildTouch() {
		boolean wildused = false;
		for (int i = 0; i < 3; i++) {
			if (wild.touch[i].touched() && wild.isMoving(i)==false) {
				if (wild.numwild[i] == 0) {
					if (shared.iapscreen.onscreen == false) {
						if (wild.value[i]!=-999) {
							shared.iapscreen.setCard(wild.value[i]);
							shared.iapscreen.setVisible(true);
						}
					}
				}
				if (shared.iapscreen.onscreen == false && wild.value[i]==-999) {
					// levelrequired is shown plus one. For kr, no space is put before the unlock
					// text.
					if (shared.lang.lang.equals("kr"))  infotext.rollOn(shared.lang.solvepuzzle+" "+(CardWild.levelrequired[i]+1)+shared.lang.tounlock,shared);
					else  infotext.rollOn(shared.lang.solvepuzzle+" "+(CardWild.levelrequired[i]+1)+" "+shared.lang.tounlock,shared);
				}

				if (wild.value[i] == wildundo ) {
					if (shared.iapscreen.onscreen == false && wild.numwild[i]>0) {
					if (undo.haveData()) {
						// An undo is refused while a wild effect runs, while the stash or center
						// is being touched, or while the cards of the latest undo group are still
						// moving.
						if (wildcardactive == false && !stash.touching()  && !center.touching() && !undo.isMoving(undo.getFirstID())) {
							inundo = true;
							doundo = true;
							wildcount[Math.abs((wild.value[i]))]-=1;
							wild.updateCount(i, true);
							shared.file.playSound("undo");
						}
					} else if (!infotext.isRolling()) {
						if (usedwild) infotext.rollOn(shared.lang.nowildundo,shared);
						else infotext.rollOn(shared.lang.noundo,shared);
					}
					wildused = true;
				}
				}
				if (wild.value[i] == wildplusfive) {
					if (anyWildRunning()==false && addcards.active ==false) {
						if (shared.iapscreen.onscreen == false && wild.numwild[i]>0) {
							addCards(5);
							wild.setLarge(i);
							shared.file.playSound("wildup");
							wildused = true;
						}
					}
				}
				if (wild.value[i] != wildplusfive  && wildused == false) {
					if (shared.iapscreen.onscreen== false && wildRunning(i)==false && wild.numwild[i]>0) {
						switch (wild.value[i]) {
						case wildwildcard: infotext.rollOn(shared.lang.wildwildcard,shared); break;
						case wildrightleft:infotext.rollOn(shared.lang.wildrightleft,shared); break;
						case wildupdown:infotext.rollOn(shared.lang.wildupdown,shared); break;
						case wildspecific: infotext.rollOn(shared.lang.wildspecific,shared); break;
						case wildmultiple: infotext.rollOn(shared.lang.wildspecific+"|"+shared.lang.wildmultiple,shared); break;
						}
					
					wild.setLarge(i);
					wildpickmode = wild.value[i];
					shared.file.playSound("wildup");
					}
				}
			}

		}
	}

	/**
	 * True when the effect for any of the three slots is running, as judged by wildRunning.
	 */
	public boolean anyWildRunning() {
		boolean allready=false;
		for (int i=0;i<3;i++) {
			if (wildRunning(i)) allready=true;
		}
		return allready;
	}
	
	/**
	 * Only the five pick-style wild types and plus-five are checked. A slot holding any other
	 * value reports not running.
	 */
	public boolean wildRunning (int i) {
		switch (wild.value[i]) {
		case wildupdown:if (shared.wildupdown.active) return true; break;
		case wildrightleft:if (shared.wildrightleft.active) return true; break;
		case wildspecific:if (shared.wildspecific.active) return true; break;
		case wildmultiple: if (shared.wildmultiple.active) return true;break;
		case wildwildcard: if (shared.wildwildcard.active) return true;break;
		case wildplusfive: if (addcards.active) return true;break;
		}
		return false;
	}
	
	/**
	 * Cards with a specialid are passed to special instead of being scored. A normal play scores
	 * the current chain value and then raises it, so three plays in a row give 100 + 110 + 120 =
	 * 330. It also records a deck-to-center undo step.
	 */
	public void doDeckTouch(int i) {
		if (deck.card[i].specialid!=-1) {
			special.handle(deck.card[i]);
		} else {
		addToScore(scorepercard);
		undo.add(deck.card[i], 'D', 'C');
		undo.nextID();
		deck.card[i].doScore(scorepercard);
		scorepercard +=cardscoreincrement;
		deck.card[i].moveToCenter(false);
		
		if (deck.card[i].layouty == 0) {
			score.checkOverCard();
		}
		}
	}

	/**
	 * During the intro a touched card may still be moving, as long as it is not a wild and not
	 * already headed to the center. No deck touch is handled while addcards is dealing. A
	 * non-matching wild goes to handleWild, and a non-matching playing card only plays the
	 * bad-card sound.
	 */
	public void checkDeckTouch() {

		for (int i = 0; i < deck.activecards; i++) {
			if (deck.card[i].touched()  && (deck.card[i].isMoving()==false || (shared.introfx && deck.card[i].value >-1 
					&& deck.card[i].tocenter==false))) {
				if (addcards.active == false) {
					if (isMatch(deck.card[i])) {
						doDeckTouch(i);
						shared.file.playSound("card");
					} else {
						if (deck.card[i].value > -1) shared.file.playSound("badcard");
						else {
							handleWild(i);
						}
					}

				}
			}
		}
	}





	/**
	 * A card matches when it is face up, uncovered and allowed by special, and its value is one
	 * above or below the center's. King and ace also join: center 12 matches card 0, and center 0
	 * matches card 12.
	 */
	public boolean isMatch(Card card) {
		if (isPlayable(card,true) == false) return false;
		
		if (shared.table.special.canPlay(card)==false) return false;

		if (center.value == card.value - 1 || center.value == card.value + 1
				|| (center.value == 0 && card.value == 12)
				|| (center.value == 12 && card.value == 0)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same cover test as isPlayable without the flip check, except that the wild card being
	 * played, sourcecard, does not count as covering.
	 */
	public boolean isWildPlayable(Card sourcecard, Card card) {
		if (card.active == false || card.indeck==false) return false;
		
		boolean found=true;
		for (int i = 0; i < deck.activecards; i++) {
			if (deck.card[i].active && deck.card[i].layoutz > card.layoutz) {
				if (deck.card[i].indeck) {
					if (deck.card[i]==sourcecard) continue;
					if (Intersector.overlapConvexPolygons(card.polygon, deck.card[i].polygon)) {
						found = false;
					}
				}
			}
		}
		return found;
	}
	
	
	/**
	 * Returns false unless the card is active, in the deck and flipped equals isflipped, and then
	 * true only when no active deck card on a higher layer overlaps it.
	 */
	public boolean isPlayable(Card card,boolean isflipped) {
		if (card.active == false || card.flipped !=isflipped || card.indeck==false) return false;

		boolean found=true;
		for (int i = 0; i < deck.activecards; i++) {
			if (deck.card[i].active && deck.card[i].layoutz > card.layoutz) {
				if (deck.card[i].indeck) {
					if (Intersector.overlapConvexPolygons(card.polygon, deck.card[i].polygon)) {
						found = false;
					}
				}
			}
		}
		return found;
	}




	/**
	 * Builds the atlas region name for a card value. Values 0 to 12 keep suit code 67. Values from
	 * 13 up are split into groups of 13, each with another suit code, and the switch below turns
	 * the code into the suit name. For example, 27 gives num 1, spades and "2_of_spades", and 12
	 * gives "king_of_clubs". Negative values give the wild image, so -13 gives "13_wild".
	 */
	public String makeCard(int value) {

		int num;
		int suit = 67;
		String cardname = null;
		String filename = null;

		if (value>-1) {
			num = value;

			if (value >= 13) {
				if (num < 26) {
					num -= 13;
					suit = 72;  //h
				} else if (num < 39) {
					num -= 26;
					suit = 83;  //s
				} else {
					num -= 39;
					suit = 68;  //d
				}
			}

			switch (num) {
			case 0:cardname = new String("ace");break;

			case 10:cardname = new String("jack");break;

			case 11:cardname = new String("queen");break;

			case 12:cardname = new String("king");break;
			}
			if (cardname == null) {
				cardname = num + 1 + "";
			}

			filename = new String(cardname) + "_of_";
			switch (suit) {

			case 67:filename += "clubs";break;
			case 83:filename += "spades";break;
			case 72:filename += "hearts";break;  //h
			case 68:filename += "diamonds";break;
			}

		} else {
			num = Math.abs(value);
			filename = num+"_wild";
		}

		return filename;

	}

	/**
	 * Hiding the table also stops any wild effects, hides the addcards display and the game over
	 * screen, and hides the info text unless the intro is running.
	 */
	public void setVisible(boolean visible) {
		deck.setVisible(visible);
		stash.setVisible(visible);
		center.setVisible(visible);
		wild.setVisible(visible);
		score.setVisible(visible);
		if (visible == false) {
			if (shared.introfx ==false) {
				infotext.setVisible(visible);
			}
			endWildCards();
			shared.gameoverscreen.hideAll();
		}
	}
	
	/**
	 * Leaves pick mode and hides every wild effect that exists; the null checks let this run
	 * before the effects are created.
	 */
	private void endWildCards () {
		wildpickmode = 0;
		wildcardactive = false;
		if (shared.wilddownup != null) shared.wilddownup.hide();
		if (shared.wildexpand != null) shared.wildexpand.hide();
		if (shared.wildleftright != null) shared.wildleftright.hide();
		if (shared.wildmultiple != null) shared.wildmultiple.hide();
		if (shared.wildrightleft != null) shared.wildrightleft.hide();
		if (shared.wildspecific != null) shared.wildspecific.hide();
		if (shared.wildupdown != null) shared.wildupdown.hide();
		if (shared.wildwildcard != null) shared.wildwildcard.hide();
		addcards.setVisible(false);
	}

	/**
	 * Walks the layout layer by layer, then row by row, then column by column. Each non-blank slot
	 * takes the next deck card, and a card object is created only the first time its index is
	 * used. Rows are flipped so that row 0 sits at the top, which puts row i at (my - i - 1) card
	 * heights above ty. tx centers the layout horizontally. ty centers it in the space above
	 * center.centertop, or puts it above the tutorial panel. Each card's final x, y and rotation
	 * are saved for moveOnToScreen.
	 */
	private void makeDeckLayout() {
		int tx = (shared.width / 2) - (shuffle.layoutw / 2);
		int ty;
		if (shared.tutorialmode) {
			ty = (int) (shared.BasicGame.tutorial.getY() - shared.table.oh*0.25f - shuffle.layouth);
		} else 	ty = ((shared.height - center.centertop) / 2) - (shuffle.layouth / 2) + center.centertop;

		int m = 0;
		for (int h = 0; h < layout.mz + 1; h++) {
			for (int i = 0; i < layout.my; i++) {
				for (int j = 0; j < layout.mx + 1; j++) {
					layout.data[j][i][h].card = null;
					if (layout.data[j][i][h].blank == false) {
						if (deck.card[m] == null) {
							deck.card[m] = new Card(shared);
						}
						layout.data[j][i][h].card = deck.card[m];
						// Non-negative shuffle values are split into value % 13 and value / 13 for
						// Card.make. Wilds pass their negative value and 0.
						if (shuffle.deckint[m] >-1) {
						deck.card[m].make(shuffle.deckint[m] % 13, shuffle.deckint[m] / 13,
								makeCard(shuffle.deckint[m]), deck.layer[j][i][h], layout.data[j][i][h].flipped,
								deckcard);
						} else {
							deck.card[m].make(shuffle.deckint[m], 0,
									makeCard(shuffle.deckint[m]), deck.layer[j][i][h], layout.data[j][i][h].flipped,
									deckcard);
							
						}

						deck.card[m].setX((int) (layout.data[j][i][h].xoff + tx + (ow + layout.xspacer) * j),true);

						deck.card[m].setY((int) (layout.data[j][i][h].yoff + ty + ((layout.my - i) - 1) * (oh + layout.yspacer)),true);

						deck.card[m].setRotation(layout.data[j][i][h].rotation);
						deck.card[m].setBounds();
						deck.card[m].setLayoutXYZ(j, i, h);

						deck.card[m].setZIndex((deck.card[m].layoutz * 4 * 9 + deck.card[m].layouty * 9 + deck.card[m].layoutx));
						layout.data[j][i][h].cardx = deck.card[m].getX();
						layout.data[j][i][h].cardy = deck.card[m].getY();
						layout.data[j][i][h].cardrotation = deck.card[m].getRotation();
						m++;

					}

				}
			}

		}

	}

	/**
	 * Reads stashint from the end, so with three cards it adds [2], then [1], then [0].
	 */
	private void makeStash() {

		for (int i = 0; i < stash.activecards; i++) {
			stash.addCard(shuffle.stashint[stash.activecards - 1 - i]);
		}

	}
	public void addToScore(int num) {
		totalscore+=num;
	}
	public void resetWilds() {
		shared.wildleftright.used=false;
		shared.wilddownup.used=false;
		shared.wildexpand.used=false;
		shared.wildupdown.used=false;
		shared.wildrightleft.used=false;
		shared.wildspecific.used=false;
		shared.wildmultiple.used=false;
		shared.wildwildcard.used=false;
	}
	/**
	 * Unloading the unused effects before loading the used ones in transitionWilds releases
	 * resources before new ones are taken.
	 */
	public void unloadWilds() {
		if (shared.wildleftright.used==false && shared.wildleftright.loaded) shared.wildleftright.unload();
		if (shared.wilddownup.used==false && shared.wilddownup.loaded) shared.wilddownup.unload();
		if (shared.wildexpand.used==false && shared.wildexpand.loaded) shared.wildexpand.unload();
		if (shared.wildupdown.used==false && shared.wildupdown.loaded)shared.wildupdown.unload();
		if (shared.wildrightleft.used==false && shared.wildrightleft.loaded) shared.wildrightleft.unload();
		if (shared.wildspecific.used==false && shared.wildspecific.loaded) shared.wildspecific.unload();
		if (shared.wildmultiple.used==false && shared.wildmultiple.loaded) shared.wildmultiple.unload();
		if (shared.wildwildcard.used==false && shared.wildwildcard.loaded) shared.wildwildcard.unload();
	}
	public void loadWilds() {
		if (shared.wildleftright.used && shared.wildleftright.loaded==false) shared.wildleftright.load();
		if ( shared.wilddownup.used && shared.wilddownup.loaded==false) shared.wilddownup.load();
		if (shared.wildexpand.used && shared.wildexpand.loaded==false) shared.wildexpand.load();
		if (shared.wildupdown.used && shared.wildupdown.loaded==false)shared.wildupdown.load();
		if (shared.wildrightleft.used && shared.wildrightleft.loaded==false) shared.wildrightleft.load();
		if (shared.wildspecific.used && shared.wildspecific.loaded==false) shared.wildspecific.load();
		if (shared.wildmultiple.used && shared.wildmultiple.loaded==false) shared.wildmultiple.load();
		if (shared.wildwildcard.used && shared.wildwildcard.loaded==false) shared.wildwildcard.load();
	}
	public void setUpWilds() {
		if (shared.wildleftright.loaded) shared.wildleftright.setUp();
		if (shared.wilddownup.loaded) shared.wilddownup.setUp();
		if (shared.wildexpand.loaded) shared.wildexpand.setUp();
		if (shared.wildupdown.loaded)shared.wildupdown.setUp();
		if (shared.wildrightleft.loaded) shared.wildrightleft.setUp();
		if (shared.wildspecific.loaded) shared.wildspecific.setUp();
		if (shared.wildmultiple.loaded) shared.wildmultiple.setUp();
		if (shared.wildwildcard.loaded) shared.wildwildcard.setUp();
	}
	public void setWildUsed(int wtype) {
		switch (wtype) {
		case wildleftright: shared.wildleftright.used=true; break;
		case wilddownup:shared.wilddownup.used=true; break;
		case wildexpand:shared.wildexpand.used=true;break;
		case wildupdown:shared.wildupdown.used=true;break;
		case wildrightleft:shared.wildrightleft.used=true;break;
		case wildspecific:shared.wildspecific.used=true;break;
		case wildmultiple: shared.wildmultiple.used=true;break;
		case wildwildcard: shared.wildwildcard.used=true;break;
		}
	}

	/**
	 * Order matters: effects are stopped and their used flags cleared, the wild slots and the
	 * shuffle's wild picks are set up, and then loading follows the used flags. On every fifth
	 * level (levelnumber 4, 9, 14...) the wild-card and right-left effects are kept loaded
	 * whatever was picked.
	 */
	public void transitionWilds() {
		endWildCards();
		resetWilds();
		wild.setup();
		shuffle.pickWilds();
		if ((shared.levelnumber+1) % 5==0) {
			shared.wildwildcard.used=true;
			shared.wildrightleft.used=true;
		}
		unloadWilds();
		loadWilds();
		wild.setVisible(false);
	}
	/**
	 * Reshuffles until the deal works. The loop ends only when at least one deck card matches the
	 * starting center card and shuffle.totalscore reaches 100 per deck card, so 30 cards need
	 * 3000. Both tests are skipped in tutorial mode, where the first shuffle is kept.
	 */
	public void reset() {
		stash.touched();
		stashtouchtimer=0;
		center.touched();
		wild.touched();
		cardspin.stop();
		cardstyle=shared.levelnumber % 3;
		if (shared.tutorialmode) shared.BasicGame.tutorial.reset();
		undo.reset();
		layout.reset();
		load();
		boolean retry = true;
		while (retry == true) {

			shuffle.setup(6);
			if (shared.tutorialmode) shared.BasicGame.tutorial.shuffle();
			center.reset();
			deck.reset();
			stash.reset();
			center.setStarterCard(shuffle.centerint);
			makeDeckLayout();
			makeStash();

			for (int i = 0; i < deck.activecards; i++) {
				if (isMatch(deck.card[i]) || shared.tutorialmode) {
					retry = false;
					break;
				}
			}
			if (shuffle.totalscore < deck.activecards * 100 && !shared.tutorialmode) {
				retry = true;
			}

		}
		matchbox.active=false;
		matchbox.getData();
		matchbox.setVisible(matchbox.active);
		if (matchbox.active) matchbox.checkOverCard();
		extracards=0;
		// Above level 6, each extra feature is added when nextInt(levelnumber*10 + numpuzzles) is
		// above numpuzzles/2. At level 7 with 100 puzzles, that is 119 of the 170 possible draws.
		if (shared.levelnumber>6) {
			if (shuffle.trailboardindex!=-1) {
				if (shared.truerandom.nextInt(shared.levelnumber * 10 + shared.numpuzzles) > shared.numpuzzles / 2)  shuffle.locksKey();
			}
			if (shared.truerandom.nextInt(shared.levelnumber * 10 + shared.numpuzzles) > shared.numpuzzles / 2)  shuffle.addNewStash();
			if (shared.levelnumber>9) {
				if (shared.truerandom.nextInt(shared.levelnumber * 10 + shared.numpuzzles) > shared.numpuzzles / 2)  shuffle.addSpin();
				if (shared.truerandom.nextInt(shared.levelnumber * 10 + shared.numpuzzles) > shared.numpuzzles / 2)  shuffle.addNoStash();

			} else  if (shared.levelnumber>4) {
				if (shared.truerandom.nextInt(100) > 50)  {
					if (shared.truerandom.nextInt(shared.levelnumber * 10 + shared.numpuzzles) > shared.numpuzzles / 2)  shuffle.addSpin();
					
				} else {
					if (shared.truerandom.nextInt(shared.levelnumber * 10 + shared.numpuzzles) > shared.numpuzzles / 2)  shuffle.addNoStash();
				}
			}
		}
		if (shared.tutorialmode) {

			// Tutorial puzzle 3 gives the first five cards fixed special ids. Other tutorial
			// puzzles strip specials that the shuffle may have added.
			if (shared.BasicGame.tutorial.puzzleid==3) {
				deck.card[0].makeSpecial(0);
				deck.card[1].makeSpecial(1);
				deck.card[2].makeSpecial(4);
				deck.card[3].makeSpecial(2);
				deck.card[4].makeSpecial(3);
			} else {
				for (int i = 0; i < deck.activecards; i++) {
					deck.card[i].specialid=-1;
					deck.card[i].image.removeSpecial();
				}
			}


		}
		if (shared.tutorialmode) {
			if (shared.BasicGame.tutorial.puzzleid==4) {
				matchbox.active = true;
				matchbox.setVisible(true);
			} else {
				matchbox.active = false;
				matchbox.setVisible(false);
			}
		}
		special.active=false;
		totalscore = 0;
		wildpickmode =0;
		wildcardactive=false;
		addedbonus=false;
		score.checkOverCard();
		stash.updateCount();
		gamewon = false;
		shared.gameoverscreen.hideAll();
		scorepercard =startcardscore;
		infotext.setVisible(false);
		usedwild=false;
	}

	/**
	 * Starts each laid-out card one screen width plus half a card to the left of its saved spot
	 * and slides it in. The delay grows by 0.05 s per column and per layer, so column 2 on layer 1
	 * waits 0.15 s. The message shows the score to collect, written without the space before the
	 * last text for kr.
	 */
	public void moveOnToScreen() {
		shared.introfx = true;
		for (int i = 0; i < layout.mz + 1; i++) {
			for (int j = 0; j < layout.my; j++) {
				for (int k = 0; k < layout.mx + 1; k++) {
				if (layout.data[k][j][i].card != null) {
					layout.data[k][j][i].card.setXImageOnly(layout.data[k][j][i].cardx - (shared.width + (shared.table.ow / 2)));
					
						layout.data[k][j][i].card.moveOnToScreen(layout.data[k][j][i], (0.05f * k) + (0.05f * i));
					
				}
				}
			}
		}
		if (shared.tutorialmode == false) {
		if (shared.lang.lang.equals("kr")) infotext.rollOn(
				shared.lang.collectstarfish+" "+shuffle.totalscore+shared.lang.towinatreasure,shared);
		else infotext.rollOn(
				shared.lang.collectstarfish+" "+shuffle.totalscore+" "+shared.lang.towinatreasure,shared);
		}
		
		shared.file.playSound("swingin");

	}

}
