/*
 * Shows a row of three or four target cards over a background and checks the player's taps against
 * them in order. deal() picks the card count from the level number, has the dealer fill cards, and
 * builds suit or color images through addCardImages when the panel is active. onTap compares the
 * tapped suit, or the touch count, with the card at cursor. onCardMatched advances cursor and
 * bursts a copy of that card's image, while onWrongPick sends cursor back to zero. Once cursor
 * reaches cardCount the panel goes inactive, bounces and fades out, and updateHighlight dims it
 * while a table card overlaps its area.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

import math.Collision;
import math.ConvexShape;
import math.Easing;

public class CardGuessPanel {
	/**
	 * Holds four slots, but only the first cardCount are used; letter is the suit character and
	 * count is compared with the touch count when suitMode is false.
	 */
	public Cell[] cards = new Cell[4];
	/**
	 * frontImages stay in place, and the matching backImages entry is a copy that grows and fades
	 * over the card when it is matched.
	 */
	private Image[] frontImages = new Image[4];
	private Image[] backImages = new Image[4];
	private Image[] arrows = new Image[2];
	private GameController state;
	private float scale;
	public Group cardGroup, arrowGroup;
	private Image bg;
	private int cardCount = 3;
	private boolean suitMode = true;
	/**
	 * Index of the next card to match, from 0 to cardCount; reaching cardCount ends the round.
	 */
	private int cursor = 0;
	public boolean active = false;
	public CardGuessPanel(GameController pla, Stage stage, float scale) {
		state = pla;
		this.scale = scale;
		cardGroup = new Group(); stage.addActor(cardGroup);
		arrowGroup = new Group();
		stage.addActor(arrowGroup);
		for(int j=0;j<4;j++) cards[j] = new Cell();
		bg = new Image(state.volume.atlas.findRegion("scorebg"));
		
		cardGroup.addActor(bg);
		bg.setX(0);
		bg.setY(0);
		for(int i=0;i<2;i++) {
			arrows[i] = new Image(state.volume.atlas.findRegion("arrow"));
			arrowGroup.addActor(arrows[i]);
		}
		arrows[0].setX(bg.getX()+bg.getWidth()-arrows[0].getWidth()*1.25f);
		arrows[1].setX(bg.getX()+((arrows[1].getWidth()/4)));
		arrows[0].setY(bg.getY()-arrows[0].getHeight());
		arrows[1].setY(bg.getY()-arrows[1].getHeight()-arrows[1].getHeight());
		// The group scales about the background's center, which moves the scaled left edge by half
		// the width times (scale-1); adding that offset back keeps the edge 1% of screen height
		// from the left. For example, width 200 and scale 1.5 give an offset of 50, and the y line
		// does the same to keep the top edge 1% below the screen top.
		cardGroup.setX((state.screenHeight*0.01f)+(bg.getWidth()/2)*(this.scale-1));
		cardGroup.setY(state.screenHeight-bg.getHeight()*this.scale-(state.screenHeight*0.01f)+(bg.getHeight()/2)*(this.scale-1));
		arrowGroup.setX(cardGroup.getX());
		arrowGroup.setY(cardGroup.getY());
		cardGroup.setOrigin(bg.getX()+bg.getWidth()/2, bg.getY()+bg.getHeight()/2);
		cardGroup.setScale(1.0f*this.scale,1.0f*this.scale);
		setShown(false);
	}

	private void onCardMatched(){
		updateHighlight();
		// Greys the matched card before cursor moves on; onWrongPick restores all fronts to full
		// color.
		frontImages[cursor].setColor(0.25f, 0.25f, 0.25f, 0.35f);
		// The copy restarts from full alpha and scale 1 so that a previous burst that is still
		// running does not carry over.
		backImages[cursor].clearActions();
		backImages[cursor].setVisible(true);
		backImages[cursor].setColor(1, 1, 1, 1);
		backImages[cursor].setScale(1,1);
		backImages[cursor].addAction(Actions.sequence(
                Actions.parallel(Actions.fadeOut(0.75f), Actions.scaleTo(20, 20, 1.5f)), Actions.visible(false)));
		state.volume.playSound("yes");
		cursor+=1;
		// The last match turns active off, so later taps and updateHighlight return early, and the
		// panel bounces to half scale and fades out.
		if(cursor==cardCount){
			cardGroup.setColor(1, 1, 1, 1);
			cardGroup.setScale(1.0f*this.scale,1.0f*this.scale);
			active = false;
			cardGroup.addAction(Actions.sequence(
					Actions.delay(1.0f),
					Actions.scaleTo(0.5f*this.scale,0.5f*this.scale,0.125f),
					Actions.run(new Runnable() {
						public void run() {
							state.volume.playSound("buttonbounce");
						}
					}), 
					Actions.scaleTo(1.0f*this.scale,1.0f*this.scale,0.75f,Easing.springBack),
					Actions.delay(0.125f), 
					Actions.fadeOut(0.5f)
					));
		}
	}
	// dims the panel while an active card on the table overlaps it
	public void updateHighlight(){
		if(!active || cursor>=cardCount) return;
		// Builds a rectangle the size of the background in local coordinates, then places it at
		// the group position raised by a quarter of the height and scales it like the group.
		ConvexShape p = new ConvexShape(new float[] {
            0, 0,
            bg.getWidth(), 0,
            bg.getWidth(), bg.getHeight(),
            0, bg.getHeight()});
		p.setOrigin(bg.getX()+bg.getWidth()/2, bg.getY()+bg.getHeight()/2);
		p.setPosition(cardGroup.getX(), cardGroup.getY()+bg.getHeight()/4);
        p.setScale(scale, scale);
        boolean result = false;
		for(int i=0;i<state.deck.pile.count;i++){
			// Only cards with slotY 0 and counterEnabled set are tested for overlap.
			if(state.deck.pile.cards[i].slotY==0 && state.deck.pile.cards[i].counterEnabled){
				if(Collision.overlaps(p, state.deck.pile.cards[i].polygon)) result = true;
			}
		}
		// An overlap dims the panel at once to 0.6 alpha; without one, a dimmed panel gets a
		// one-second fade back in, and an undimmed panel is simply held at full alpha.
		if(result == true){
			cardGroup.setColor(1, 1, 1, 0.6f);
		}
		else if(result == false && cardGroup.getColor().a != 1)
			cardGroup.addAction(Actions.fadeIn(1f));
		else cardGroup.setColor(1, 1, 1, 1);
	}
	public void onTap(int touchCount, int tappedSuit){
		if(touchCount<0) return;
		if(!active) return;
		if(cursor>=cardCount) return;
		if(suitMode==true){
			// Maps suit indexes 0 to 3 onto C, H, S, D; for example, tapping suit 2 while the
			// current card is 'S' counts as a match.
			if(			(tappedSuit==0 && cards[cursor].letter=='C') 
					||  (tappedSuit==1 && cards[cursor].letter=='H')
					||  (tappedSuit==2 && cards[cursor].letter=='S')
					||  (tappedSuit==3 && cards[cursor].letter=='D'))
				onCardMatched();
			else onWrongPick();
		}
		else if(suitMode==false){
			if(touchCount == cards[cursor].count) onCardMatched();
			else onWrongPick();
		}
	}
	public void deal(){
		// Seeding with the level number makes the count choice repeat for a given level up to 250,
		// while higher levels draw from visualRandom and get 3 or 4.
		Random r = new Random(state.levelNumber);
		cardGroup.clearActions();
		cardGroup.setScale(1.0f*this.scale,1.0f*this.scale);
		cardGroup.setColor(1, 1, 1, 1);
		arrows[0].setVisible(false);
		arrows[1].setVisible(false);
		for(int i=0;i<4;i++) {
			// Removes the previous deal's images from the group before new ones are made.
			if(frontImages[i] != null) {frontImages[i].setVisible(false); frontImages[i].clear(); frontImages[i].remove();}
			if(backImages[i] != null) {backImages[i].setVisible(false); backImages[i].clear(); backImages[i].remove();}
		}
		cardCount = 3;
		if(state.levelNumber>250) cardCount = state.visualRandom.nextInt(2)+3;
		else{
			// Each check passes for draws 71 to 99, which is 29 out of 100. Levels above 100 also
			// make a second draw that passes for 61 to 99, and either pass sets the count to 4.
			if(state.levelNumber>50 && r.nextInt(100)>70) cardCount = 4;
			if(state.levelNumber>100 && r.nextInt(100)>60) cardCount = 4;
		}
		// Images are built below only if active is true after this call, or if tutorial mode sets
		// it.
		state.deck.dealer.assign(this, cardCount);
		suitMode = true;
		if(state.tutorialMode == true){
			cards[0].letter = 'S'; cards[1].letter = 'D';
			cards[2].letter = 'C'; active = true;
			cardCount = 3; suitMode = true;
		}
		if(active) {
			if(suitMode==true) showSuitCards();
			else showColorCards();
			cursor = 0;
			active = true;
			// Stacks the background at the bottom, the fronts from 10, and the burst copies from
			// 20 so that they draw over the fronts, with the arrows above everything.
			bg.setZIndex(0);
			for(int i=0;i<cardCount;i++) {if(frontImages[i] != null) frontImages[i].setZIndex(10+i);}
			for(int i=0;i<cardCount;i++) {if(backImages[i] != null) backImages[i].setZIndex(20+i);}
			arrows[0].setZIndex(100);
			arrows[1].setZIndex(100);
		}
	}
	/**
	 * Both images use the same region; the copy gets its dimensions swapped and a centered origin
	 * so its 20x scale grows about the card.
	 */
	public void addCardImages(int i, String img, boolean front){
		frontImages[i] = new Image(state.volume.atlas.findRegion(img));
		cardGroup.addActor(frontImages[i]);
		frontImages[i].setVisible(true);
		backImages[i] = new Image(state.volume.atlas.findRegion(img));
		cardGroup.addActor(backImages[i]);
		backImages[i].setVisible(false);
		backImages[i].setHeight(frontImages[i].getWidth());
		backImages[i].setWidth(frontImages[i].getHeight());
		backImages[i].setOrigin(backImages[i].getWidth()/2, backImages[i].getHeight()/2);
		if(front==true) frontImages[i].setY(bg.getY()+bg.getHeight()*0.3f);
		else frontImages[i].setY(bg.getY()+bg.getHeight()*0.3f);
		// The x position is bg.x + a + b*i. With a background 400 wide and three cards, a=140 and
		// b=88 give 140, 228, 316; with four cards, a=128 and b=69 give 128, 197, 266, 335.
		int a = (int)(bg.getWidth()*0.32f);
		int b = (int)(bg.getWidth()*0.173f);
		if(cardCount==3){
			a = (int)(bg.getWidth()*0.35f);
			b = (int)(bg.getWidth()*0.22f);
		}
		frontImages[i].setX(bg.getX()+a+(b*i));
		backImages[i].setX(frontImages[i].getX());
		backImages[i].setY(frontImages[i].getY());
	}
	public void setShown(boolean on) {
		cardGroup.setVisible(on);
		arrowGroup.setVisible(on);
	}
	public void showSuitCards(){
		String img = new String();
		for(int i=0;i<cardCount;i++){
			// A letter outside the four suits leaves img at the previous iteration's value.
			switch(cards[i].letter){
			case 'S':
				img = "spades";
			break;
			case 'H':
				img = "hearts";
			break;
			case 'D':
				img = "diamonds";
			break;
			case 'C':
				img = "clubs";
			break;
			}
			addCardImages(i, img, true);
		}
	}
	public void showColorCards(){
		String img = new String();
		String cur = "";
		for(int i=0;i<cardCount;i++){
			String s = state.deck.cardName(cards[i].count);
			int k=0;
			cur = "";
			// Keeps the card name up to its first '_'; the name must contain '_' or charAt runs
			// past the end and throws.
			while(s.charAt(k) != '_'){
				cur += s.charAt(k);
				k++;
			}
			cur += "_";
			// Diamonds and hearts take the "_red" image and the other suits take "_black".
			if(cards[i].letter=='D' || cards[i].letter=='H')
				img = cur+"red";
			else img = cur+"black";
			addCardImages(i, img, false);
		}
	}
	public void animateArrows(){
		// Starts the bounce only when the group is idle, so calling this every frame does not
		// stack animations.
		if(cardGroup.getActions().size==0){
			cardGroup.clearActions();
			cardGroup.setScale(1.0f*this.scale,1.0f*this.scale);
			cardGroup.setColor(1, 1, 1, 1);
			cardGroup.addAction(Actions.sequence(
					Actions.delay(1.0f),
					Actions.scaleTo(0.65f*this.scale,0.65f*this.scale,0.125f),
					Actions.run(new Runnable() {
						public void run() {
							state.volume.playSound("buttonbounce");
						}
					}), 
					Actions.scaleTo(1.0f*this.scale,1.0f*this.scale,0.75f,Easing.springBack),
					Actions.delay(0.125f)
					));
		}
		// Each idle arrow fades in and moves one arrow height and back, arrow 0 down first and
		// arrow 1 up first, ending where it began.
		if(arrows[0].getActions().size==0){
			arrows[0].setVisible(true);
			arrows[0].addAction(
				Actions.parallel(
					Actions.fadeIn(0.75f),
					Actions.sequence(
						Actions.delay(0.15f),
						Actions.moveBy(0, -arrows[0].getHeight(), 0.75f, Easing.smooth),
						Actions.moveBy(0, arrows[0].getHeight(), 0.75f, Easing.smooth)
			)));
		}
		if(arrows[1].getActions().size==0){
			arrows[1].setVisible(true);
			arrows[1].addAction(
				Actions.parallel(
					Actions.fadeIn(0.75f),
					Actions.sequence(
						Actions.delay(0.15f),
						Actions.moveBy(0, arrows[0].getHeight(), 0.75f, Easing.smooth),
						Actions.moveBy(0, -arrows[0].getHeight(), 0.75f, Easing.smooth)
			)));
		}
	}
	public void onWrongPick(){
		updateHighlight();
		// A miss on the first card stays silent and does not shake; later misses play the sound
		// and shake the panel right by a sixth of its width and back.
		if(cursor!=0) state.volume.playSound("xout");
		if(cursor!=0) cardGroup.addAction(Actions.sequence(
				Actions.moveBy(bg.getWidth()/6, 0, 0.25f, Easing.shakeOut),
				Actions.moveBy(-bg.getWidth()/6, 0, 0.45f, Easing.settle)
				));
		cursor = 0;
		// Expects front images to exist for every card up to cardCount.
		for(int i=0;i<cardCount;i++){
			frontImages[i].setColor(1, 1, 1, 1);
		}
	}
}
