/*
 * Keeps a pile of up to 52 cards stacked at one screen corner, together with a badge showing how
 * many are held, a bonus label, a cover image and a periodic bubble glow. placeCard pushes a new
 * Card into the slot at cardCount and raises peakCount, which the loops in refreshCards and
 * setActive use as their bound. topCard and drawNext read the slot just below cardCount. init must
 * run after the constructor and before setActive, reset or drawNext, because those methods use the
 * button, images, labels and effects that init creates. drawNext is the per-frame step: it runs
 * the glow, highlights the top card while timerBar is active, and on a click reports whether that
 * card can be taken.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import p0.AppContext;

public class CardStack{

	private GameController game;

	/**
	 * Slots are indexed from the bottom of the pile; slots at or above cardCount may still hold
	 * Cards from earlier, which placeCard tidies up before overwriting.
	 */
	public Card[] cards = new Card[52];
	/**
	 * cardCount is the next free slot; originX and originY are both set to the stock offset, so
	 * the pile corner sits on the diagonal.
	 */
	public int cardCount = 0, originX, originY;
	public Group cardGroup;
	private TouchButton2 timerBar;
	private Image stashIcon, wildFront;
	private NumberLabel countLabel;
	public Counter stashLabel;
	/**
	 * Highest cardCount reached since the last reset; it only grows in placeCard, so loops bounded
	 * by it skip slots that were never filled.
	 */
	public int peakCount; 
	private Color fillColor, outlineColor;
	private BubbleField emitter;
	private BubbleEffect glow;
	/**
	 * Seconds into the glow cycle; 99 keeps updateGlow idle, and within this class only updateGlow
	 * changes it, inside its own guard.
	 */
	public float timer = 99;

	public CardStack(GameController parent, Group main){
		game = parent;
		main.addActor(cardGroup = new Group());
		originX = game.deck.stock.offset;
		originY = originX;
		for(int i = 0; i < 52; i++) {
			cards[i] = null;
		}
		fillColor = new Color(74.0f/255.0f,17.0f/255.0f,103.0f/255.0f,1);
		outlineColor = new Color(1f,1f, 1f,0.5f);
		cardCount = 0;
	}

	private void updateGlow(){
		if(timer != 99) {
			// The timer wraps to 0 once it passes 7 seconds, and bubbles plus the glow fire only
			// while it is between 5 and 7; for example 6.9 + 0.2 gives 7.1, which wraps to 0, so
			// that frame resets the glow.
			timer += AppContext.clock.delta();
			if (timer > 7) {
				timer = 0;
			}
			if (timer > 5 && timer < 7) {
				emitter.spawnBubbles(originX + game.deck.cardWidth / 2, originY + game.deck.cardHeight / 2);
				glow.spawn();
			} else {
				glow.reset();
			}
		}
	}
	public void placeCard(int index){
		// A leftover card in this slot is hidden, unflipped and reset before a fresh Card replaces
		// it.
		if(cards[cardCount] != null){
            cards[cardCount].applyVisibility(false);
        	cards[cardCount].setBodyFlipped(false);
        	cards[cardCount].reset();
		}
	    cards[cardCount] = new Card(game);
		// The index is split with %13 and /13, so index 27 passes 1 and 2.
		cards[cardCount].setup(index%13, index/13, game.deck.cardName(index), cardGroup, false, 1);
		cards[cardCount].moveToX(originX, true);
		cards[cardCount].moveToY(originY, true);
		cards[cardCount].setAngle(0);
		cards[cardCount].singleLayer = true;
	    cards[cardCount].active = true;
	    cardCount += 1;	
	    // peakCount keeps the high-water mark, so later loops still reach slots above a smaller
	    // current count.
	    if(cardCount > peakCount) {
	    	peakCount = cardCount;
	    }
	    refreshCards();
	}
	public void showCount(){
		//stash bonus
		if(cardCount != 0) {
			// The bonus is 100 per held card, so 4 cards add 400, and the label shows the same
			// value.
			game.deck.addBonus(cardCount * 100);
			stashLabel.clear();
			stashLabel.setValue(cardCount * 100, game.volume.font, game.overlayGroup);
			stashLabel.setVisible(true);
			stashLabel.setShadowX(0.05f);
			stashLabel.setShadowY(-0.05f);
			stashLabel.setColor(254.0f / 255.0f, 0.868f, 160.0f / 255.0f, 1.0f);
			stashLabel.setShadowColor(63.0f / 255.0f, 45.0f / 255.0f, 12.0f / 255.0f, 0.8f);
			wildFront.setZIndex(5);
			stashLabel.setZIndex(10);
			// Centres the label horizontally over the card width.
			stashLabel.setX(this.originX + (game.deck.cardWidth - stashLabel.getWidth()) / 2.0f);
			stashLabel.setY((this.originX + game.deck.cardHeight) - stashLabel.getHeight());
			// The target Y equals the starting Y plus one card height, so the label glides by
			// exactly one card height over the animation.
			stashLabel.animateTo((int) (this.originX + (game.deck.cardWidth - stashLabel.getWidth()) / 2.0f), (int) (this.originX + (game.deck.cardHeight - stashLabel.getHeight()) + game.deck.cardHeight), 1.25f, 1.0f, 0.7f);
		}
	}
    /**
     * Cards still animating are skipped, so only cards at rest are moved back under cardGroup.
     */
    public void refreshCards(){
		for(int i = 0; i < peakCount; i++){
			if(cards[i] != null){
				if(cards[i].isAnimating() == false) {
					cards[i].reparent(cardGroup);
				}
			}
		}
	}
	/**
	 * Returns slot cardCount-1, or slot 0 when the pile is empty, which can be null or a leftover
	 * card.
	 */
	public Card topCard(){
		int pos = cardCount;
		if(pos != 0){
			pos--;
		} 
		if(pos < 0) {
			pos = 0;
		}
		return cards[pos];
	}
	public void init(){
		timerBar = new TouchButton2(game.volume.atlas.findRegion("white"), game.deck.overlayLayer, game.camera,
			originX  + game.deck.cardWidth,
			originX  + game.deck.cardHeight
			);
		timerBar.setX(0);
		timerBar.setY(0);

		stashIcon = new Image(game.volume.atlas.findRegion("stashcount"));
		game.deck.effectsLayer.addActor(stashIcon);
		stashIcon.setX(originX  - stashIcon.getWidth()* 0.125f);
		stashIcon.setY(originY  - stashIcon.getHeight()* 0.125f);

		countLabel = new NumberLabel("0", game.volume.font, game.deck.effectsLayer);
		countLabel.setColor(fillColor.r,fillColor.g, fillColor.b, fillColor.a);
		countLabel.setOutlineColor(outlineColor.r,outlineColor.g, outlineColor.b, outlineColor.a);
		// Centres the count on the badge, then nudges it by fixed fractions of the label size.
		countLabel.setX(stashIcon.getX() + (stashIcon.getWidth() - countLabel.getWidth())/2.0f + (countLabel.getWidth() * 0.05f));

		countLabel.setY(stashIcon.getY()+ (stashIcon.getHeight() - countLabel.getHeight())/2.0f -(countLabel.getHeight()*0.15f));

		// For these languages the vertical nudge overrides the default -15% of label height: cz,
		// kr and pl use -5%, while vn and ru use +2%.
		if(game.settings.language.equals("cz") || game.settings.language.equals("kr") || game.settings.language.equals("pl")){
			countLabel.setY(stashIcon.getY()+ (stashIcon.getHeight() - countLabel.getHeight())/2.0f -(countLabel.getHeight()*0.05f));
		}
		if(game.settings.language.equals("vn") || game.settings.language.equals("ru")){
			countLabel.setY(stashIcon.getY()+ (stashIcon.getHeight() - countLabel.getHeight())/2.0f +(countLabel.getHeight()*0.02f));
		}

		stashLabel = new Counter(0,  game.volume.font, game.overlayGroup);
		stashLabel.setVisible(false);

		stashIcon.setZIndex(0);
		countLabel.setZIndex(5);

		wildFront = new Image(game.volume.atlas.findRegion("white"));
		game.overlayGroup.addActor(wildFront);
		wildFront.setX(originX  + (game.deck.cardWidth - wildFront.getWidth())/2.0f);
		wildFront.setY(originX  + (game.deck.cardHeight - wildFront.getHeight())/2.0f);

		emitter = new BubbleField(game, game.overlayGroup);
		emitter.setArea(game.deck.cardWidth, game.deck.cardHeight, 1);
		glow = new BubbleEffect(game, 0.8f);

		// Everything starts hidden until setActive(true).
		setActive(false);
	}
	public void reset(){
		// Clears all 52 slots rather than stopping at peakCount, so no leftover card survives a
		// reset.
		for(int i = 0; i < 52; i++){
			if(cards[i] != null){
				cards[i].reset();
			}
			cards[i] = null;
		}
		cardCount = 0;
		peakCount = 0;
		// Discards any pending click, so the next drawNext does not act on input from before the
		// reset.
		timerBar.consumeClick();
		wildFront.remove();
		// The cover image is rebuilt from the region named after the current deck phase.
		wildFront = new Image(game.volume.extraAtlas.findRegion("wildfront" + game.deck.phase));
		game.overlayGroup.addActor(wildFront);
		wildFront.setX(originX  + (game.deck.cardWidth - wildFront.getWidth())/2.0f);
		wildFront.setY(originX  + (game.deck.cardHeight - wildFront.getHeight())/2.0f);
	}
	public void setActive(boolean mode){
		cardGroup.setZIndex(1);
		for(int i = 0; i < peakCount; i++){
			if((cards[i] != null) && (cards[i].active)){
				// A card is shown only when mode is true and it is single-layer, animating or
				// returning; setDepth(i) ties its depth to its slot number.
				if((cards[i].singleLayer || cards[i].isAnimating() || cards[i].returning) && mode) {
						cards[i].setDepth(i);
						cards[i].applyVisibility(true);
				} else {
						cards[i].applyVisibility(false);
				}
			}
		}
		
		timerBar.setVisible4(mode);

		timerBar.setZIndex(53);
		stashIcon.setVisible(mode);
		countLabel.setVisible(mode);
		wildFront.setVisible(mode);
		// Hiding also clears the bonus label and stops the bubbles.
		if(mode == false) {
			stashLabel.clear();
			stashLabel.setVisible(false);
			emitter.setBubblesVisible(false);
		}
	}
	public boolean drawNext(){
		updateGlow();
		Card c;
		// While the button is active the top card is highlighted on every frame.
		if(timerBar.isActive() == true) {
			int pos = cardCount;
			if (pos != 0) {
				pos--;
			}
			c = cards[pos];
			if (c != null) {
				c.highlight();
			}
		}
		boolean mode = timerBar.consumeClick();
		if(mode == true) {
			int pos = cardCount;
			if (pos != 0) {
				pos--;
			}
			c = cards[pos];
			if (c != null) {
				c.unhighlight();
				// A click counts only if the top card is idle: single-layer, not animating, not
				// moving, not returning, and active.
				if (cards[pos].singleLayer == true && (cards[pos].isAnimating() == false) && !cards[pos].moving && !cards[pos].returning && cards[pos].active) {
					mode = true;
				} else {
					mode = false;
				}
			}
		}
		// For example, with cardCount 3, a click and cards[2] still animating, mode becomes false
		// and the result comes from stock.update(); with an empty pile the result is mode itself.
		if((mode != true) && (cardCount != 0)) {
			return game.deck.stock.update();
		} else {
			return mode;
		}
	}
	/**
	 * Reports the button's activity, not whether any card is animating.
	 */
	public boolean isAnimating(){
		return timerBar.isActive();
	}
	public void updateCount(){
		countLabel.setText("" + cardCount, game.volume.font, game.deck.effectsLayer);
		countLabel.setColor(fillColor.r,fillColor.g, fillColor.b, fillColor.a);
		countLabel.setOutlineColor(outlineColor.r,outlineColor.g, outlineColor.b, outlineColor.a);
		// One-digit counts use scale 1.2 with spacing -3, and two-digit counts use 0.85 with
		// spacing -1; the position is recomputed afterwards because the width changes with the
		// text and the scale.
		if(cardCount < 10) {
			countLabel.digits = 1;
			countLabel.spacing = -3;
			countLabel.setScale(1.2f,1.2f);

			countLabel.setX(stashIcon.getX() + (stashIcon.getWidth() - countLabel.getWidth())/2.0f - (countLabel.getWidth() * 0.03f));
			countLabel.setY(stashIcon.getY()+ (stashIcon.getHeight() - countLabel.getHeight())/2.0f -(countLabel.getHeight()*0.15f));
		} else {
			countLabel.digits = 2;
			countLabel.spacing = -1;
			countLabel.setScale(0.85f,0.85f);
			countLabel.setX(stashIcon.getX() + (stashIcon.getWidth() - countLabel.getWidth())/2.0f - (countLabel.getWidth() * 0.01f));
			countLabel.setY(stashIcon.getY()+ (stashIcon.getHeight() - countLabel.getHeight())/2.0f + (countLabel.getHeight() * 0.17f));
		}
		stashIcon.setZIndex(0);
		countLabel.setZIndex(5);
		// Each count refresh also clears the deck's undoActive flag.
		game.deck.undoActive = false;

	}
}
