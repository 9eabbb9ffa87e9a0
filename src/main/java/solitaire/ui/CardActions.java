/*
 * Handles taps on cards by branching on each card's pendingIndex, and picks random card values
 * that are not yet in play. onCardTapped opens a move on the move log and marks changed. For
 * pendingIndex 0, 1 and 3 it adds game.deck.threshold as a bonus and raises the threshold by 10.
 * pickRandomFreeSlot scans the tableau, waste and stock into a used-value table before drawing
 * from game.visualRandom, and the stock and swap branches use it to get a new card.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

public class CardActions
{
    /**
     * Set to true by every call to onCardTapped; nothing in this class sets it back.
     */
    public boolean changed = false;
    private GameController game;

    public CardActions( GameController g )
    {
        game = g;
    }

    /**
     * Only pendingIndex 2 blocks moving; pendingIndex 3 stays movable but isDraggable rejects it.
     */
    public boolean isMovable(Card c) {
        return c.pendingIndex != 2;
    }

    public boolean isDraggable(Card c) {
        return c.pendingIndex != 2 && c.pendingIndex != 3;
    }

    public int pickRandomFreeSlot() {
        // A card's slot is index + kind * 13, so index 4 of kind 2 marks slot 30.
        int[] slots = new int[53];    // marks cards already in play, by index + kind * 13
        int slotUsed = 0;
        for (int i = 0; i < game.deck.tableau.size; i++) {
            Card c = game.deck.tableau.cards[i];
            if (c.counterEnabled && c.index > -1) {
                slots[c.index + (c.kind * 13)] = 1;
                slotUsed++;
            }
        }
        for (int i = 0; i < game.deck.waste.peakCount; i++) {
            Card c = game.deck.waste.cards[i];
            if (c.counterEnabled && c.index > -1) {
                slots[c.index + (c.kind * 13)] = 1;
                slotUsed++;
            }
        }
        // Stock cards are marked whether or not counterEnabled is set, unlike tableau and waste
        // cards.
        for (int i = 0; i < game.deck.stock.cardCount; i++) {
            Card c = game.deck.stock.cards[i];
            if (c.index > -1) {
                slots[c.index + (c.kind * 13)] = 1;
                slotUsed++;
            }
        }
        int selectedSlot;
        // slotUsed counts marks, so with 51 or fewer at least one of the values 0 to 51 is
        // unmarked and the loop can end; above that any value is taken, even one already marked.
        if (slotUsed <= 51) {
            do {
                selectedSlot = game.visualRandom.nextInt(52);    // random number 0 to 51
            } while (slots[selectedSlot] != 0);
        } else {
            selectedSlot = game.visualRandom.nextInt(52);
        }
        // The tutorial override comes after the draw, so visualRandom is still advanced.
        if (game.tutorialMode) {
            selectedSlot = 8;
        }
        return selectedSlot;
    }

    public void onCardTapped(Card c) {
        game.deck.moveLog.startMove();
        changed = true;
        game.deck.autoMove.cardPlayed(c.index, c.kind);

        // The bonus uses the threshold before the raise, while the counter shows the raised one:
        // with threshold 30 the bonus is 30 and the counter shows 40.
        if (c.pendingIndex == 1) {
            game.deck.addBonus(game.deck.threshold);
            game.deck.threshold += 10;
            c.showCounter(game.deck.threshold);
            c.flyOff();
        } else if (c.pendingIndex == 0) {
            // --- Stock card: fly off and deal a new waste card ---
            game.deck.addBonus(game.deck.threshold);
            game.deck.threshold += 10;
            c.showCounter(game.deck.threshold);
            c.flyOff();
            game.deck.stock.pop();

            // The replacement waste card gets a fresh unused value and starts at the right screen
            // edge, y 0, unrotated, before moving to its target.
            game.deck.waste.addCard(pickRandomFreeSlot());
            game.deck.waste.topCard().moveToX(game.screenWidth, true);
            game.deck.waste.topCard().moveToY(0, true);
            game.deck.waste.topCard().setAngle(0);
            game.deck.waste.topCard().wasteTop = true;
            game.deck.waste.topCard().moveToTarget(false);
            game.deck.waste.cardCount--;
        } else if (c.pendingIndex == 3) {
            // Here the counter is shown before the raise, so with threshold 30 both bonus and
            // counter are 30 and the threshold ends at 40; this is the only branch that records
            // and commits the move.
            game.deck.addBonus(game.deck.threshold);
            game.deck.moveLog.record(c, 'D', 'C');
            game.deck.moveLog.commit();
            c.showCounter(game.deck.threshold);
            game.deck.threshold += 10;
            c.moveToTarget(false);
            if (c.row == 0) {
                game.deck.progress.advance();
            }
            c.fadeOut();
            // With pendingIndex -1 no branch of onCardTapped matches this card again.
            c.pendingIndex = -1;
            game.volume.playSound("keyunlock");

            // Release every tableau card that is still waiting on the key
            for (int i = 0; i < game.deck.tableau.size; i++) {
                // Cards at pendingIndex 2 become -1 here, which also makes them movable and
                // draggable.
                Card tc = game.deck.tableau.cards[i];
                if (tc.pendingIndex == 2) {
                    tc.fadeOut();
                    game.deck.tableau.cards[i].pendingIndex = -1;
                }
            }
        } else if (c.pendingIndex == 4) {
            // --- Swap the card for a random free one, then start dragging ---
            String savedArtName = new String(c.artName);
            Group savedTable = c.container;
            int savedX = c.x;
            int savedY = c.y;
            int savedAngle = c.angle;

            c.reset();

            int newCard = pickRandomFreeSlot();
            if (game.tutorialMode) {
                newCard = 20;
            }

            // The slot number splits back into index and kind: 30 gives index 4 (30 % 13) and kind
            // 2 (30 / 13); the tutorial value 20 gives index 7, kind 1.
            c.setup(
                newCard % 13,
                newCard / 13,
                game.deck.cardName(newCard),
                savedTable,
                true,
                2
            );

            c.moveToX(savedX, true);
            c.moveToY(savedY, true);
            c.setAngle(savedAngle);

            game.deck.dragger.beginDrag(c, savedArtName);
        }
    }
}
