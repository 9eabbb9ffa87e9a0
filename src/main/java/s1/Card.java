/*
 * Keeps one playing card on a libGDX stage as several separately moved actors: a body view, a back
 * image, an optional transparent front overlay that takes touches, and an optional score counter.
 * setup must run first; it builds these actors in the given container, and most other methods then
 * dereference body and back. Flips are done by shrinking one face to zero width, swapping faceUp
 * in a completion callback, and growing the other face. Animated moves first call reparent to move
 * every actor into the deck's stack layer, then queue eased moves, mostly toward or away from the
 * stock origin. Touch state set by the overlay listener is read back later through finishRelease.
 */
package s1;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Card state shared with GameController and its deck; x/y are the stored position, homeX/homeY the
 * spot returnHome and slideOut aim for, and slotX/slotY/slotAngle are only stored here.
 */
public class Card {

    public Counter counter;
    public boolean counterEnabled = true;
    public GameController game;

    public String artName;
    public Group container;
    public int angle;
    public boolean active;
    public int index = 0;
    public int kind = 0;
    /**
     * A value of 2 also creates the counter; any value above 1 creates the front overlay and its
     * touch listener.
     */
    public int layers = 2;
    /**
     * Grey level used per colour channel by highlight; setup sets it to 0.8, so a highlighted face
     * is drawn at 80% brightness.
     */
    private float tint;
    public boolean faceUp = true;
    public boolean initialFaceUp = true;
    public boolean tintEnabled = true;
    public boolean scaleEnabled = true;
    public boolean highlightable;
    public float opacity = 0.5F;
    /**
     * Scale factors used by highlight; setup sets both to 0.95, a 5% shrink about the card centre.
     */
    private float scaleX;
    private float scaleY;
    // A card is highlighted during a press
    public boolean pressed;
    // A card is unhighlighted during a release
    public boolean released;
    private Image front;
    private Image back;
    public boolean animating;
    public boolean returning;
    public boolean rotating;
    public boolean dragging;
    public boolean singleLayer;
    public boolean flagged;
    /**
     * Each entry is cleared by reveal unless the matching locked entry is set; setup and reset
     * clear both arrays.
     */
    public boolean flipped[] = new boolean[10];
    public boolean[] locked = new boolean[10];
    public boolean hidden = false;
    public boolean cardReady;
    /**
     * A value of -1 means no pending special count; setPending sets it, and fadeOut and reset
     * restore -1.
     */
    public int pendingSpecialCount = -1;
    public int x;
    public int y;
    public int homeX;
    public int homeY;
    public int slotX;
    public int slotY;
    public int slotAngle;
    public CardView body;
    public l1.l_2 polygon;
    // Skips the auto-move notification on the next move to the stock
    public boolean suppressAutoMove = false;
    public Card(GameController paramGameController) {
        this.game = paramGameController;
    }

    /**
     * Run as the completion callback of a shrink, so it also restores the body to full scale while
     * hiding it; the next flip then starts from a clean scale.
     */
    private void hideBody() {
        this.faceUp = false;
        body.group.setScale(1.0F, 1.0F);
        body.group.setVisible(false);
    }
    /**
     * Counterpart of hideBody for the back image; it marks the card face up once the back has
     * shrunk away.
     */
    private void hideBack() {
        this.faceUp = true;
        this.back.setScale(1.0F, 1.0F);
        this.back.setVisible(false);
    }

    public void setTint(float base) {
        this.tint = base;
    }

    public void setScaleBase(float base1, float base2) {
        this.scaleX = base1;
        this.scaleY = base2;
    }

    public void setSlot(int paramInt1, int paramInt2, int paramInt3) {
        this.slotX = paramInt1;
        this.slotY = paramInt2;
        this.slotAngle = paramInt3;
    }

    /**
     * Applies the angle to the body and back at once; front is null-checked because only cards
     * with more than one layer create it.
     */
    public void setAngle(int paramInt) {
        this.angle = paramInt;
        this.body.group.setRotation(paramInt);
        if (this.front != null) this.front.setRotation(this.angle);
        this.back.setRotation(this.angle);
    }

    public void placeFront(int paramInt1, int paramInt2, int paramInt3) {
        this.front.setX(paramInt1);
        this.front.setY(paramInt2);
        this.front.setRotation(paramInt3);
    }

    /**
     * paramBoolean false hides every part, including a counter with a nonzero value. With true,
     * hidden hides the three images, otherwise exactly one face is shown according to faceUp. An
     * inactive card shows only its counter, and only while its value is nonzero.
     */
    public void applyVisibility(boolean paramBoolean) {
        if (!this.active) {
            if (body != null) body.group.setVisible(false);
            if (this.back != null) this.back.setVisible(false);
            if (this.front != null) this.front.setVisible(false);
            if (this.counter != null) {
                if (this.counter.getValue() != 0) this.counter.setVisible(true);
                else this.counter.setVisible(false);
            }
            return;
        }
        if (!paramBoolean) {
            this.body.group.setVisible(paramBoolean);
            this.back.setVisible(paramBoolean);
            // The front overlay exists only when layers is above 1, so it is only touched then.
            if (this.layers > 1) this.front.setVisible(paramBoolean);
            if (this.counter != null) this.counter.setVisible(paramBoolean);
            return;
        }
        if (hidden) {
            this.body.group.setVisible(false);
            this.back.setVisible(false);
            this.front.setVisible(false);
        } else {
            this.body.group.setVisible(this.faceUp);
            if (this.layers > 1) {
                // The overlay is shown only while the card accepts touches, so cards made
                // unhighlightable by a move stop catching input.
                if (!this.highlightable) this.front.setVisible(false);
                else this.front.setVisible(true);
            }
            this.back.setVisible(!this.faceUp);
        }
        // This branch only turns the counter on; a zero counter keeps whatever visibility it
        // already had.
        if (this.counter != null && this.counter.getValue() != 0) this.counter.setVisible(true);
    }

    public void setViewHidden(boolean enabled) {
        this.body.hide(enabled);
    }

    /**
     * paramBoolean true also records the value as both the stored x and the home x; false moves
     * the actors for display only.
     */
    public void moveToX(int paramInt, boolean paramBoolean) {
        if (paramBoolean) {
            this.x = paramInt;
            this.homeX = paramInt;
        }
        this.body.group.setX(paramInt);
        this.back.setX(paramInt);
        if (this.layers > 1) this.front.setX(paramInt);
    }

    /**
     * Moves only the body and back, leaving the overlay and the stored coordinates as they were.
     */
    public void placeX(int paramInt) {
        this.body.group.setX(paramInt);
        this.back.setX(paramInt);
    }

    public void moveToY(int paramInt, boolean paramBoolean) {
        if (paramBoolean) {
            this.y = paramInt;
            this.homeY = paramInt;
        }
        this.body.group.setY(paramInt);
        this.back.setY(paramInt);
        if (this.layers > 1) this.front.setY(paramInt);
    }

    public void setZIndex(int paramInt) {
        this.container.setZIndex(paramInt);
    }

    /**
     * Wobbles to +45, -45, +45 degrees and back to the card's angle at 0.125 seconds each, 0.5
     * seconds in all. setAngle is reapplied after reparent so the rotation starts from the card's
     * angle.
     */
    public void shake() {
        reparent(this.game.deck.stackLayer);
        setAngle(this.angle);
        this.body.group.addAction(Actions.sequence(
                Actions.rotateTo(this.angle + 45, 0.125F),
                Actions.rotateTo(this.angle - 45, 0.125F),
                Actions.rotateTo(this.angle + 45, 0.125F),
                Actions.rotateTo(this.angle, 0.125F)));
        this.rotating = true;
    }

    /**
     * Acts only on the visible face, chosen by faceUp. The origin is set to the card centre first
     * because libGDX scales about the origin, so with 0.95 a card 100 wide shrinks evenly by 2.5
     * on each side.
     */
    public void highlight() {
        if (this.faceUp) {
            if (this.tintEnabled)
                this.body.group.setColor(this.tint, this.tint, this.tint, 1.0F);
            if (this.scaleEnabled) {
                this.body.group.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
                this.body.group.setScale(this.scaleX, this.scaleY);
            }
        } else {
            if (this.tintEnabled)
                this.back.setColor(this.tint, this.tint, this.tint, 1.0F);
            if (this.scaleEnabled) {
                this.back.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
                this.back.setScale(this.scaleX, this.scaleY);
            }
        }
    }

    /**
     * Mirrors highlight with neutral colour and unit scale on the same face; if faceUp changed
     * between the two calls, the other face keeps its tint.
     */
    public void unhighlight() {
        if (this.faceUp) {
            if (this.tintEnabled)
                this.body.group.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            if (this.scaleEnabled) {
                this.body.group.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
                this.body.group.setScale(1.0F, 1.0F);
            }
        } else {
            if (this.tintEnabled)
                this.back.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            if (this.scaleEnabled) {
                this.back.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
                this.back.setScale(1.0F, 1.0F);
            }
        }
    }

    /**
     * Returns true only when a press and its release have both been recorded and the card is
     * neither animating nor dragging. It then clears both flags and restores unit scale. Actions
     * are cleared only outside instant mode.
     */
    public boolean finishRelease() {
        boolean bool = false;
        if (!this.pressed || !this.released) return bool;
        if (this.animating) return bool;
        if (this.dragging) return bool;
        this.pressed = false;
        this.released = false;
        // Stops any pending scale action on the body so it cannot undo the reset of the next line.
        if (!this.game.instant) this.body.group.clearActions();
        this.body.group.setScale(1.0F, 1.0F);
        bool = true;
        return bool;
    }

    public void addTouchListener() {
        // Listens on the overlay, which raiseLayers puts above the body, so taps on the card land
        // here.
        this.front.addListener(new InputListener() {
            public boolean touchDown(InputEvent paramAnonymousInputEvent, float paramAnonymousFloat1, float paramAnonymousFloat2, int paramAnonymousInt1, int paramAnonymousInt2) {
                if (highlightable) {
                    pressed = true;
                    // Highlights only if no release is already recorded, so a second press after
                    // an unprocessed release does not tint again.
                    if (!released) highlight();
                } else {
                    pressed = false;
                    released = false;
                }
                // Returning true claims the touch, which libGDX needs in order to deliver the
                // matching touchUp to this listener.
                return true;
            }

            public void touchUp(InputEvent paramAnonymousInputEvent, float paramAnonymousFloat1, float paramAnonymousFloat2, int paramAnonymousInt1, int paramAnonymousInt2) {
                if (highlightable) {
                    released = true;
                    // Unhighlights only if the press was seen, pairing each highlight with one
                    // unhighlight.
                    if (pressed) unhighlight();
                } else {
                    pressed = false;
                    released = false;
                }
            }
        });
    }

    /**
     * Flips face up: the back waits paramFloat seconds, shrinks to zero width over 0.1 seconds,
     * then hideBack sets faceUp. The body starts flat and grows after a 0.1 second delay, so with
     * paramFloat 0 it widens just as the back finishes shrinking. flipped entries are cleared as
     * the flip is queued unless locked.
     */
    public void reveal(float paramFloat) {
        this.back.addAction(Actions.sequence(
                Actions.delay(paramFloat),
                Actions.scaleTo(0.0F, 1.0F, 0.1F),
                Actions.run(new Runnable() {
                    public void run() {
                        Card.this.hideBack();
                    }
                })));
        this.body.group.setScale(0.0F, 1.0F);
        this.body.group.addAction(Actions.sequence(
                Actions.delay(0.1F),
                Actions.scaleTo(1.0F, 1.0F, 0.1F)));
        for (int i = 0; i < 10; i++)
            if (this.flipped[i] && !this.locked[i]) this.flipped[i] = false;
    }

    /**
     * Centres the counter on the body origin. With x 100, origin x 50 and a counter 20 wide, it
     * sits at 100 + 50 - 10 = 140; the y passed to animate is half a card height above the start.
     */
    public void showCounter(final int paramInt) {
        final int i = (int)(this.x + this.body.group.getOriginX() - this.counter.getWidth() / 2.0F);
        final int j = (int)(this.y + this.body.group.getOriginY() - this.counter.getHeight() / 2.0F);
        this.counter.setValue(paramInt, this.game.volume.smallScoreFontAtlas, this.game.deck.cardsLayer);
        this.counter.setColor(0.99607843F, 0.868F, 0.627451F, 1.0F);
        this.counter.setShadowColor(0.24705882F, 0.1764706F, 0.047058824F, 0.8F);
        this.counter.setX(i);
        this.counter.setY(j);
        // Reorders layers after setValue so the counter's place in the stack is set again before
        // it animates.
        raiseLayers();
        this.counter.animate(i, j + this.game.deck.cardHeight / 2, 1.25F, 1.0F, 0.7F);
    }

    /**
     * Reverse of reveal: after paramFloat seconds the body shrinks over 0.1 seconds and hideBody
     * marks the card face down, while the back grows from zero width after a 0.1 second delay.
     */
    public void concealAfter(float paramFloat) {
        this.body.group.addAction(Actions.sequence(
                Actions.delay(paramFloat),
                Actions.scaleTo(0.0F, 1.0F, 0.1F),
                Actions.run(new Runnable() {
                    public void run() {
                        Card.this.hideBody();
                    }
                })));
        this.back.setScale(0.0F, 1.0F);
        this.back.addAction(Actions.sequence(
                Actions.delay(0.1F),
                Actions.scaleTo(1.0F, 1.0F, 0.1F)));
    }

    /**
     * libGDX clamps z-indices to the child count, so these calls in order end with the counter
     * lowest, then the back, then the body, and the overlay, when present, on top to receive
     * touches.
     */
    public void raiseLayers() {
        if (this.counter != null) this.counter.setZIndex(0);
        this.back.setZIndex(10);
        this.body.group.setZIndex(15);
        if (this.layers > 1) this.front.setZIndex(20);
    }

    /**
     * Clears the pending count immediately, while the special image takes 0.75 seconds to fade.
     */
    public void fadeOut() {
        this.pendingSpecialCount = -1;
        this.body.specialImage.addAction(Actions.fadeOut(0.75F));
    }

    public int getAngle() {
        return this.angle;
    }
    public int getX() {
        return this.x;
    }
    public int getY() {
        return this.y;
    }

    /**
     * Checks only the body group and the back image; the overlay and counter are not consulted.
     */
    public boolean isAnimating() {
        return (this.body.group.getActions().f != 0) || (this.back.getActions().f != 0);
    }

    /**
     * Rebuilds every actor for a new deal. container is assigned before reset, so the
     * container.clear in reset empties the newly passed group before new actors are added. After
     * this the card is active but fully hidden, and every flipped and locked entry is false.
     */
    public void setup(int paramInt1, int paramInt2, String paramString, Group paramGroup, boolean paramBoolean, int paramInt3) {
        this.index = paramInt1;
        this.kind = paramInt2;
        this.faceUp = paramBoolean;
        this.initialFaceUp = paramBoolean;
        this.layers = paramInt3;
        this.artName = paramString;
        this.container = paramGroup;

        // Detaches the previous body, back, overlay and counter while the fields still point at
        // them, before they are replaced below.
        reset();
        if (this.layers == 2) {
            this.counter = new Counter(100, this.game.volume.smallScoreFontAtlas, this.game.deck.cardsLayer);
            this.counter.setVisible(false);
            this.counter.setOffsetX(0.05F);
            this.counter.setOffsetY(-0.05F);
            this.counterEnabled = true;
        } else {
            this.counterEnabled = false;
        }

        if (this.body != null) body.removeFromStage();
        body = new CardView(this.game, this.artName, this.container);
        body.group.setVisible(false);
        body.group.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);

        if (this.back != null) {
            this.back.setVisible(false);
            this.back.remove();
        }

        // The back texture name depends on the deck phase, so a card set up in a different phase
        // gets a different back.
        this.back = new Image(this.game.volume.unusedAtlas.F("back" + this.game.deck.phase));
        this.container.addActor(this.back);
        this.back.setWidth(this.game.deck.cardWidth);
        this.back.setHeight(this.game.deck.cardHeight);
        this.back.setVisible(false);
        this.back.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
        if (this.layers > 1) {
            this.highlightable = true;
            this.front = new Image(this.game.volume.imageAtlas.F("white"));
            this.front.setWidth(this.back.getWidth());
            this.front.setHeight(this.back.getHeight());
            this.front.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
            // Fully transparent black, so the overlay takes touches without changing what is
            // drawn.
            this.front.setColor(0.0F, 0.0F, 0.0F, 0.0F);
            this.container.addActor(this.front);
            this.front.setVisible(false);
            addTouchListener();
        }
        if (this.layers == 1) {
            this.singleLayer = true;
        } else {
            this.singleLayer = false;
        }
        setScaleBase(0.95F, 0.95F);
        setTint(0.8F);
        this.active = true;
        raiseLayers();
        applyVisibility(false);
        this.cardReady = false;
        for (int i = 0; i < 10; i++) {
            this.flipped[i] = false;
            this.locked[i] = false;
        }
        this.hidden = false;
        // Takes the deck's wild bar flag when a bar exists, otherwise false.
        if (this.game.deck.wildBar == null) {
            this.flagged = false;
        } else {
            this.flagged = this.game.deck.wildBar.enabled;
        }
    }

    /**
     * An index of -1 or lower leaves both the stored count and the view unchanged.
     */
    public void setPending(int paramInt) {
        if (this.index > -1) {
            this.pendingSpecialCount = paramInt;
            this.body.setSpecial(paramInt);
        }
    }

    /**
     * Does nothing for a face-down card. The card moves horizontally to the stock origin and
     * vertically to -cardHeight. With x 100, y 200, stock origin x 40 and card height 150, it
     * moves by -60 and -350, ending with its top edge at the bottom of the stage in libGDX's
     * upward y axis.
     */
    public void flyOff() {
        if (!this.faceUp) return;
        this.game.volume.playSoundWithVolume("card", 1.33F * this.game.volume.soundVolume);
        int i = this.game.deck.stock.originX - this.x;
        int j = -this.y - this.game.deck.cardHeight;
        // dragging makes finishRelease return false from here on, and the card stops accepting
        // highlights.
        this.dragging = true;
        this.highlightable = false;
        reparent(this.game.deck.stackLayer);
        this.body.group.addAction(Actions.sequence(Actions.parallel(
                Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                Actions.rotateTo(360.0F, 0.63750005F))));
        this.counterEnabled = false;
        this.singleLayer = false;
        if (this.game.deck.autoMove.active) {
            this.game.deck.autoMove.onTap(this.index, this.kind);
        }
    }

    /**
     * Starts the body and back turned 35 degrees past InputState.height, then after paramFloat
     * seconds turns them to height over 1.92 seconds while moving them to (count, width) over 1.6
     * seconds.
     */
    public void animateTo(InputState paramInputState, float paramFloat) {
        this.body.group.setRotation(35 + paramInputState.height);
        Group group = this.body.group;
        DelayAction delayAction = Actions.delay(paramFloat);
        float f1 = paramInputState.height;
        l1.g_2.c0_2 easingMode = l1.g_2.O;
        group.addAction(Actions.sequence(delayAction, Actions.parallel(Actions.rotateTo(f1, 1.9200001F, easingMode), Actions.moveTo(paramInputState.count, paramInputState.width, 1.6F, easingMode))));
        this.back.setRotation(35 + paramInputState.height);
        float f2 = paramInputState.height;
        l1.g_2.c0_2 easingMode2 = l1.g_2.O;
        this.back.addAction(Actions.sequence(Actions.delay(paramFloat), Actions.parallel(Actions.rotateTo(f2, 1.9200001F, easingMode2), Actions.moveTo(paramInputState.count, paramInputState.width, 1.6F, easingMode2))));
    }

    /**
     * Sends the card to the stock origin and records its index as the stock's next card id.
     * paramBoolean or suppressAutoMove skip the auto-move notification, and suppressAutoMove is
     * reset, so it affects a single move.
     */
    public void moveToTarget(boolean paramBoolean) {
        this.body.group.clearActions();
        reparent(this.game.deck.stackLayer);
        int i;
        int j;
        this.animating = true;
        // Outside instant mode the offset uses the stored x/y; in instant mode it is measured from
        // where the body group is drawn now.
        if (!this.game.instant) {
            i = this.game.deck.stock.originX - this.x;
            j = this.game.deck.stock.originY - this.y;

        } else {
            i = (int)(this.game.deck.stock.originX - this.body.group.getX());
            j = (int)(this.game.deck.stock.originY - this.body.group.getY());
        }

        this.highlightable = false;
        if (this.faceUp) {
            this.body.group.addAction(Actions.sequence(Actions.parallel(
                    Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                    Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                    Actions.rotateTo(360.0F, 0.63750005F))));
        } else {
            // Face-down cards flip while moving: the back shrinks over 0.25 seconds and hideBack
            // marks the card face up, the body grows over the next 0.25 seconds, and both travel
            // together.
            this.back.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(0.0F, 1.0F, 0.25F), Actions.run(new Runnable() {
                public void run() {
                    Card.this.hideBack();
                }
            })), Actions.parallel(Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                    Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                    Actions.rotateTo(360.0F, 0.63750005F))));
            this.body.group.setScale(0.0F, 1.0F);
            this.body.group.addAction(Actions.parallel(Actions.sequence(Actions.delay(0.25F), Actions.scaleTo(1.0F, 1.0F, 0.25F)), Actions.parallel(
                    Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                    Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                    Actions.rotateTo(360.0F, 0.63750005F))));
        }
        this.game.deck.stock.nextCardId = this.index;
        this.counterEnabled = false;
        this.singleLayer = false;
        if (paramBoolean || this.suppressAutoMove) {
            this.suppressAutoMove = false;
            return;
        }
        if (this.game.deck.autoMove.active) {
            this.game.deck.autoMove.onTap(this.game.deck.stock.nextCardId, this.kind);
            return;
        }
    }

    /**
     * Offsets are computed from the stock origin to the home spot, so this assumes the card is
     * sitting at the stock origin. Only the visible face is animated; the overlay jumps straight
     * home.
     */
    public void returnHome() {
        reparent(this.game.deck.stackLayer);
        this.rotating = true;
        int i = this.homeX - this.game.deck.stock.originX;
        int j = this.homeY - this.game.deck.stock.originY;
        Object localObject = this.faceUp ? this.body.group : this.back;
        ((Actor)localObject).addAction(Actions.sequence(Actions.parallel(
                Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                Actions.rotateTo(this.angle, 0.63750005F))));
        if (this.front != null) {
            this.front.setX(this.homeX);
            this.front.setY(this.homeY);
        }
    }

    /**
     * Moves the body, back and overlay into paramGroup. Clearing drops any pending actions on the
     * body and back, so callers reparent before queuing new animations. The overlay is moved
     * without clearing, so its touch listener survives.
     */
    public void reparent(Group paramGroup) {
        this.body.group.clear();
        body.removeFromStage();
        body.reattachTo(paramGroup);
        body.group.setVisible(true);
        this.back.clear();
        this.back.remove();
        paramGroup.addActor(this.back);
        if (this.front != null) {
            this.front.remove();
            paramGroup.addActor(this.front);
        }
    }

    /**
     * Animates from the stock back home while flipping face down: faceUp is forced true so
     * hideBody can mark it false once the body has shrunk over 0.25 seconds, and the back grows
     * over the next 0.25 seconds as both turn to 0 degrees.
     */
    public void slideOut() {
        reparent(this.game.deck.stackLayer);
        this.returning = true;
        this.active = true;
        int i = this.homeX - this.game.deck.stock.originX;
        int j = this.homeY - this.game.deck.stock.originY;
        this.faceUp = true;
        this.singleLayer = true;
        this.body.group.setVisible(true);
        this.body.group.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(0.0F, 1.0F, 0.25F), Actions.run(new Runnable() {
                    public void run() {
                        Card.this.hideBody();
                    }
                })), Actions.parallel(Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                Actions.rotateTo(0.0F, 0.63750005F))));
        this.back.setScale(0.0F, 1.0F);
        this.back.addAction(Actions.parallel(Actions.sequence(Actions.delay(0.25F), Actions.scaleTo(1.0F, 1.0F, 0.25F)), Actions.parallel(
                Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                Actions.rotateTo(0.0F, 0.63750005F))));
    }

    /**
     * Offsets are measured from the stored x/y to the waste origin. The body is placed at that
     * offset directly, and the back moves by it over 0.75 seconds.
     */
    public void moveToDeck() {
        reparent(this.game.deck.stackLayer);
        this.animating = false;
        int i = this.game.deck.waste.originX - this.x;
        int j = this.game.deck.waste.originY - this.y;
        this.highlightable = false;
        this.body.group.setVisible(true);
        this.body.group.setX(i);
        this.body.group.setY(j);
        this.back.setScale(1.0F, 1.0F);
        this.back.addAction(Actions.parallel(Actions.parallel(
                Actions.moveBy(i, 0.0F, 0.75F, l1.g_2.z),
                Actions.moveBy(0.0F, j, 0.75F, l1.g_2.I),
                Actions.rotateTo(360.0F, 0.63750005F))));
        this.counterEnabled = false;
        this.returning = true;
        this.singleLayer = true;
        this.active = true;
    }

    /**
     * Detaches every actor and clears flags. The actor part runs only once body exists, so the
     * first call from setup only resets state; it also expects back to be set whenever body is, as
     * setup creates both together.
     */
    public void reset() {
        if (this.body != null) {
            this.body.group.setRotation(0.0F);
            if (this.front != null) this.front.setRotation(0.0F);
            this.back.setRotation(0.0F);
            this.body.group.setVisible(false);
            this.body.group.clear();
            this.body.hide(false);
            this.body.removeFromStage();
            this.back.setVisible(false);
            this.back.clear();
            this.back.remove();
            if (this.front != null) {
                this.front.clear();
                this.front.remove();
            }
            if (this.counter != null) {
                this.counter.setVisible(false);
                this.counter.remove();
            }
            // Empties the whole container group, including any other children it holds.
            this.container.clear();
        }
        this.active = false;
        this.animating = false;
        this.cardReady = false;
        for (int i = 0; i < 10; i++) {
            this.flipped[i] = false;
            this.locked[i] = false;
        }
        this.hidden = false;
        this.pendingSpecialCount = -1;
    }

    /**
     * Resets only the body tint; the back keeps any highlight colour.
     */
    public void resetTint() {
        this.body.group.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Puts the overlay at the stored position and angle; it requires the overlay, which exists
     * only for cards with more than one layer.
     */
    public void snapToHome() {
        this.front.setX(x);
        this.front.setY(y);
        this.front.setRotation(angle);
    }

    public void buildHitArea() {
        // Four corner points of a card-sized rectangle, starting at (0,0) and going round through
        // (cardWidth,0) and (cardWidth,cardHeight); the card's position, centre point and angle
        // are then passed to it.
        polygon = new l1.l_2(new float[]{0.0f, 0.0f, game.deck.cardWidth, 0.0f, game.deck.cardWidth, game.deck.cardHeight, 0.0f, game.deck.cardHeight});
        polygon.d(x, y);
        polygon.c(game.deck.cardWidth / 2, game.deck.cardHeight / 2);
        polygon.b(angle);
    }
}
