/*
 * Keeps one horizontally centred stack of up to 52 cards, with an outline button and a centred
 * marker image over its slot. Slot 0 holds the base card and each push fills the next slot, so
 * cardCount is the index of the top card, not a count. resetToCard and popCard set nextCardId from
 * the card left on top, and collapseStack folds the stack into a single base card. layoutCards
 * decides which slots are drawn, and handleDrag ties the outline's input to highlighting of the
 * top card.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardPile {
    /**
     * Index of the top card: 0 means only the base slot is used, and popCard can take it to -1.
     */
    public int cardCount;
    /**
     * Slot 0 is the base card; pushed cards go to slots 1 and up.
     */
    public Card[] cards;
    private GameController game;
    private Group cardGroup;
    private Group highlightGroup;
    private Image emptyMarker;
    /**
     * Index of the current top card, or 999 after popCard leaves no card at the new top.
     */
    public int nextCardId;
    public int originY;
    public int originX;
    public int bottomY;
    private TouchButton2 pileOutline;

    public CardPile(GameController game, Group group) {
        this.cardCount = 0;
        this.cards = new Card[52];
        this.game = game;
        // The card group is added before the highlight group, so the outline button in the
        // highlight group is drawn over the cards.
        this.cardGroup = new Group();
        group.addActor(this.cardGroup);
        this.highlightGroup = new Group();
        group.addActor(this.highlightGroup);
        for (int i = 0; i < 52; ++i) {
            this.cards[i] = null;
        }
        // With a screenWidth of 720 and a cardWidth of 100, originX is 360 - 50 = 310.
        this.originX = this.game.screenWidth / 2 - this.game.deck.cardWidth / 2;
        // originY is a sixteenth of the card height, truncated, and bottomY is the top edge of a
        // card resting there; a cardHeight of 160 gives 10 and 170.
        this.bottomY = (this.originY = (int)(0.0625f * this.game.deck.cardHeight)) + this.game.deck.cardHeight;
        (this.pileOutline = new TouchButton2(this.game.volume.atlas.F("white"), this.highlightGroup,
                this.game.camera, this.game.deck.cardWidth, this.game.deck.cardHeight)).setX(this.originX);
        this.pileOutline.setY(this.originY);
        this.emptyMarker = new Image(this.game.volume.atlas.F("white"));
        this.game.overlayGroup.addActor(this.emptyMarker);
        // Centres the marker within the card footprint at the pile origin, whatever the image
        // size.
        this.emptyMarker.setX(this.originX + (this.game.deck.cardWidth - this.emptyMarker.getWidth()) / 2.0f);
        this.emptyMarker.setY(this.originY + (this.game.deck.cardHeight - this.emptyMarker.getHeight()) / 2.0f);
        // With cardCount 0 only slots 0 and 1 are examined and both are empty, so this just hides
        // the outline and the marker.
        this.layoutCards(false);
    }

    public void pushCard(final Card card) {
        // Pre-increment: the first push after a reset lands in slot 1, above the base card in slot
        // 0, and cardCount then names the new top.
        this.cards[++this.cardCount] = card;
        card.reparent(this.cardGroup);
        this.cards[this.cardCount].hoverable = false;
    }

    public Card topCard() {
        return this.cards[this.cardCount];
    }

    public void collapseStack() {
        // With only the base slot in use there is nothing to fold onto the base.
        if (this.cardCount == 0) return;
        this.cards[0].applyVisibility(false);
        this.cards[0].setBodyFlipped(false);
        this.cards[0].reset();
        this.cards[0] = null;
        (this.cards[0] = new Card(this.game)).setup(this.cards[this.cardCount].index,
                this.cards[this.cardCount].kind,
                this.cards[this.cardCount].artName,
                this.cardGroup, true, 0);
        this.cards[0].moveToX(this.originX, true);
        this.cards[0].moveToY(this.originY, true);
        this.cards[0].applyVisibility(true);
        // Slots above the base, including the old top whose data was just copied, are hidden,
        // unflipped, reset and cleared.
        for (int i = 1; i < 52; ++i) {
            if (this.cards[i] != null) {
                this.cards[i].applyVisibility(false);
                this.cards[i].setBodyFlipped(false);
                this.cards[i].reset();
                this.cards[i] = null;
            }
        }
        this.cardCount = 0;
    }

    public void popCard() {
        this.cards[this.cardCount] = null;
        --this.cardCount;
        // If the pop empties slot 0, cardCount becomes -1 and nextCardId falls back to 999;
        // otherwise it takes the top card's index. Popping from cardCount 2 leaves slot 1 on top.
        this.nextCardId = ((this.cardCount >= 0 && this.cards[this.cardCount] != null) ?
                this.cards[this.cardCount].index : 999);
    }

    public void refreshEmptyMarker() {
        // Clears the base slot and swaps the marker for the wild-front image for deck.wildStyle,
        // re-centred because the new image may differ in size.
        if (this.cards[0] != null) {
            this.cards[0].reset();
        }
        this.cards[0] = null;
        this.pileOutline.consumeClick();
        // The old marker leaves its parent before the new one is added, so overlayGroup keeps a
        // single marker.
        this.emptyMarker.remove();
        this.emptyMarker = new Image(
                this.game.volume.wildAtlas.F("wildfront" + this.game.deck.wildStyle));
        this.game.overlayGroup.addActor(this.emptyMarker);
        this.emptyMarker.setX(this.originX + (this.game.deck.cardWidth - this.emptyMarker.getWidth()) / 2.0f);
        this.emptyMarker.setY(this.originY + (this.game.deck.cardHeight - this.emptyMarker.getHeight()) / 2.0f);
    }

    public void resetToCard(final int index) {
        // Every slot is emptied first, so slot 0 is always null at the check below and a new Card
        // is always created.
        for (int i = 0; i < 52; ++i) {
            if (this.cards[i] != null) {
                this.cards[i].applyVisibility(false);
                this.cards[i].reset();
                this.cards[i] = null;
            }
        }
        this.cardCount = 0;
        if (this.cards[0] == null) this.cards[0] = new Card(this.game);
        // The index is split by 13: index 27 gives 1 as the first argument (27 % 13) and 2 as the
        // second (27 / 13).
        this.cards[this.cardCount].setup(index % 13, index / 13,
                this.game.deck.cardName(index), this.cardGroup, true, 0);
        this.cards[this.cardCount].moveToX(this.originX, true);
        this.cards[this.cardCount].moveToY(this.originY, true);
        this.cards[this.cardCount].setAngle(0);
        this.nextCardId = this.cards[this.cardCount].index;
    }

    public void layoutCards(final boolean visible) {
        // Once set by a two-layer card with a non-zero counter, stays set until a card without a counter.
        boolean keepVisible = false;
        // Scans one slot past the top as well; with cardCount 3, slots 0 to 4 are checked.
        for (int layer = 0; layer < this.cardCount + 2; ++layer) {
            if (this.cards[layer] != null) {
                if (this.cards[layer].layers == 2 &&
                        this.cards[layer].counter != null) {
                    if (this.cards[layer].counter.value() != 0) keepVisible = true;
                } else keepVisible = false;
                // A card is shown when visible is true and it is the top, the card below it, or
                // rotating or returning; keepVisible shows it even when visible is false. Only
                // shown cards get a depth from their slot.
                if (((layer == this.cardCount - 1 ||
                              layer == this.cardCount ||
                              this.cards[layer].rotating ||
                              this.cards[layer].returning) && visible) ||
                        keepVisible) {
                    this.cards[layer].setDepth(layer);
                    this.cards[layer].applyVisibility(true);
                } else this.cards[layer].applyVisibility(false);
            }
        }
        this.pileOutline.setVisible4(visible);
        this.emptyMarker.setVisible(visible);
    }

    public boolean handleDrag() {
        // The consumeClick result is returned unchanged; the top card is highlighted while the
        // outline is active and unhighlighted when a click comes in without it.
        boolean active = this.pileOutline.consumeClick();
        if (this.pileOutline.isActive()) {
            this.cards[this.cardCount].highlight();
        } else if (active) {
            this.cards[this.cardCount].unhighlight();
        }
        return active;
    }

    public boolean isDragging() {
        return this.pileOutline.isActive();
    }
}
