/*
 * Runs a card-clearing effect: an overlay falls down one card's column, an animated sprite tracks
 * it, and cards marked in that column fly off once the overlay passes them. The calls run in
 * order: preload queues the atlas for the current slot; load fetches it and rebuilds the overlay
 * and animator; startEncounter marks cards and starts the overlay's actions. After that, update
 * must run each frame until the overlay leaves the screen, and unload releases the atlas. Cards
 * share state with this class through their flipped[slot] and locked[slot] flags.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildEncounter {
    public boolean active;
    public l1.l_2 zone;
    public Image fader;
    public boolean loaded = false;
    public boolean ready = false;
    private int centerX;
    private int centerY;
    /**
     * Copied from board.threshold at start and passed to addBonus and showCounter for every card
     * cleared.
     */
    private int savedZIndex;
    /**
     * Picks the atlas path, the region name and the index into each card's flag arrays: 3 gives
     * data/wild/3/pack and regions "wild3".
     */
    private int slot = 3;
    private float elapsed = 0;
    private Image overlay;
    private GameController game;
    private BubbleField camera;

    private AnimatedActor animator;
    public TextureAtlas atlas;

    public WildEncounter(GameController parent) {
        game = parent;
        // The fader starts fully transparent and hidden on stashLayer; the bubble field draws into
        // stackLayer.
        camera = new BubbleField(game, game.board.stackLayer);
        fader = new Image(game.volume.skin.getRegion("white"));
        game.board.stashLayer.addActor(fader);
        fader.setColor(1, 1, 1, 0);
        fader.setVisible(false);
    }

    private int getOverlayY() {
        return (int)overlay.getY();
    }

    public void hide() {
        active = false;
        // Before the first load there is no overlay or animator, so nothing needs hiding.
        if (overlay != null) {
            overlay.setVisible(false);
            overlay.clear();
            fader.clear();
            animator.setVisible2(false);
        }
    }

    public void preload() {
        game.resources.manager.load("data/wild/"
                + Math.abs(slot) + "/pack", TextureAtlas.class);
        loaded = true;
    }

    /**
     * The asset manager's get only succeeds after the queued atlas has finished loading, so
     * preload must come first.
     */
    public void load() {
        atlas = game.resources.manager.get("data/wild/"
                + Math.abs(slot) + "/pack", TextureAtlas.class);

        // The old overlay and animator are removed before new ones are built, so repeated loads
        // leave no stray actors on stashLayer.
        if (overlay != null) {
            overlay.remove();
        }
        overlay = new Image(game.volume.skin.getRegion("white"));
        game.board.stashLayer.addActor(overlay);

        overlay.setWidth(game.board.cardWidth);
        overlay.setHeight(game.board.cardHeight);
        overlay.setVisible(false);
        overlay.setColor(1, 1, 1, 0);

        if (animator != null) {
            animator.dispose();
        }
        // A nonzero frame duration keeps the animator animated; startEncounter later sets 1/22 s.
        animator = new AnimatedActor(game.board.stashLayer, atlas,
                "wild" + slot, 0.05f);
        animator.setVisible2(false);
    }

    /**
     * Requires load to have run, since overlay and animator are used unguarded.
     */
    public void startEncounter(Card card, float delay) {
        game.board.infoLabel.setFontScale(1);

        centerX = game.board.cardWidth / 2;
        centerY = game.board.cardHeight / 2;

        active = true;
        overlay.setVisible(true);
        savedZIndex = game.board.threshold;
        camera.setArea(centerX, centerY, 1);
        elapsed = 0;
        // The corners (0,0), (cardWidth,0), (cardWidth,screenHeight) and (0,screenHeight) describe
        // one card width by full screen height.
        zone = new l1.l_2(new float[]{0, 0,
                game.board.cardWidth, 0,
                game.board.cardWidth, game.screenHeight,
                0, game.screenHeight});
        zone.d(card.getX(), 0);

        // mark the cards that lie inside the column swept by the overlay
        for (int index = 0; index < game.board.tableau.count; index++) {
            // Only cards with counterEnabled that the matcher accepts can be marked.
            if (game.board.tableau.cards[index].counterEnabled
                    && game.board.matcher.canMatch
                    (game.board.tableau.cards[index])) {
                if (l1.h_2.c
                        (game.board.tableau.cards[index].polygon, zone)) {
                    game.board.tableau.cards[index].flipped[slot] = true;
                    // locked is set only for an exposed card other than the chosen one, with a
                    // smaller slotAngle and a polygon that passes the same l1.h_2.c test against
                    // the chosen card.
                    if (card.slotAngle
                    > game.board.tableau.cards[index].slotAngle) {
                        if (game.board.isExposedExcept(card,
                                game.board.tableau.cards[index])
                                && card != game.board.tableau.cards[index]) {
                            if (l1.h_2.c(game.board.tableau.cards[index].polygon, card.polygon)) {
                                game.board.tableau.cards[index].locked[slot] = true;
                            }
                        }
                    }
                }
            }
        }

        // The overlay starts above the screen: with a card height of 100 it sits at screenHeight +
        // 25, shifted right by 7.5% of its width.
        overlay.setX(card.getX() + overlay.getWidth() * 0.075f);
        overlay.setY(game.screenHeight + overlay.getHeight() * 0.25f);
        overlay.clearActions();
        overlay.setRotation(0);
        int position = (int)card.getX();
        int middle = game.board.cardWidth / 2;
        int screenCenter = game.screenWidth / 2;

        game.volume.play("wild13");
        overlay.setOrigin(overlay.getWidth() / 2, 0);
        // After the delay it falls to -2×height over 3 s; 1.125 s in, it tilts -30° and back over
        // 0.75 s each, ending level.
        overlay.addAction(Actions.sequence(Actions.delay(delay),
        Actions.parallel(Actions.moveTo(overlay.getX(), -overlay.getHeight() * 2, 3, l1.g_2.g),
            Actions.sequence(
                Actions.delay(1.125f),
                    Actions.sequence(Actions.rotateBy(-30, 0.75f),
                    Actions.rotateBy(30, 0.75f))))));

        animator.setReversed(false);
        // Parked at twice the screen size, off-screen, until update first positions it.
        animator.setX(game.screenWidth * 2);
        animator.setY(game.screenHeight * 2);
        animator.setSpeed(1f/22f);
    }

    public void unload() {
        game.resources.manager.unload("data/wild/"
                + Math.abs(slot) + "/pack");
        loaded = false;
    }

    /**
     * While the overlay's y is above -height it is still on screen: with height 100, tracking
     * stops at y ≤ -100, before the move to -200 ends.
     */
    public void update() {
        int position = getOverlayY();
        if (position > -overlay.getHeight()) {
            // Centres the animator on the column: a sprite 140 wide over a card 100 wide sits 20
            // left of the overlay.
            animator.setX((int)(overlay.getX() - (animator.getSpriteWidth()
                    - game.board.cardWidth) / 2));
            animator.setY((int)overlay.getY());
            animator.setRotation(overlay.getRotation());
            animator.advance();
            game.animator.advance();
            elapsed += p0.h_2.b.a();

            camera.spawnBubbles((int) overlay.getX() + centerX,
                    (int) overlay.getY() + centerY);

            for (int index = 0; index < game.board.tableau.count; index++) {
                if (game.board.tableau.cards[index].flipped[slot]) {
                    // A card clears once its y is above the overlay's current y.
                    if (game.board.tableau.cards[index].getY() > position) {
                        if (game.board.isExposed(game.board.tableau.cards[index],
                                game.board.tableau.cards[index].faceUp)) {
                            game.board.tableau.cards[index].flyOff();
                            game.board.addBonus(savedZIndex);
                            game.board.tableau.cards[index].showCounter(savedZIndex);

                            if (game.board.tableau.cards[index].index < 0) {
                                game.board.playFromTableau(index);
                            }

                            game.board.moveLog.flush();

                            if (game.board.tableau.cards[index].slotY == 0) {
                                game.board.effects.trigger();
                                game.board.autoMove.run();
                            }
                        }
                        // The flag is reset even when the card is not exposed, so a passed card is
                        // never retried.
                        game.board.tableau.cards[index].flipped[slot] = false;
                    }
                }
            }
        } else {
            // Once the overlay is off-screen the effect hides itself and shakes the game animator
            // for 0.45.
            hide();
            game.animator.shake(0.45f);
        }
    }
}
