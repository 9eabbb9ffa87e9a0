/*
 * Runs a wild effect that grows and collapses a burst over one target card and clears matching
 * cards within its reach. It uses the same preload, load and unload sequence as WildSkillOne, with
 * the path data/wild/2/pack; load must run before activate and update. activate flags matching
 * cards inside a rectangle twice the card size around the target and starts the scale sequence.
 * update, called each frame, rebuilds the reach from the image's current scale, collects flagged
 * cards inside it, holds the animator until the burst has lasted long enough near full size, and
 * hides the effect when the scale sequence ends.
 */
package solitaire.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildSkillTwo {
    private Card target;
    private GameController game;
    public l1.l_2 hitArea;
    public TextureAtlas atlas;
    public Image fadeImage;
    private int lastZ;
    public boolean active;
    private Image effectImage;
    private BubbleField hitDetector;
    private int wildId = 2;
    public boolean loaded = false;
    public boolean ready = false;
    private AnimatedActor animation;
    private int scaledWidth;
    private int scaledHeight;
    private int targetX;
    private int targetY;
    /**
     * Sum of p0.h_2.b.a() over updates where the x scale exceeds 1.4; the animator is released
     * once this reaches 0.8.
     */
    private float elapsed;
    /**
     * Makes the release call happen only once per activation.
     */
    private boolean triggered = false;

    public WildSkillTwo(GameController game) {
        this.game = game;
        hitDetector = new BubbleField(game, game.deck.stackLayer);

        fadeImage = new Image(game.volume.skin.F("white"));
        game.deck.stashLayer.addActor(fadeImage);
        fadeImage.setColor(1f,1f,1f,0f);
        fadeImage.setVisible(false);

    }

    /**
     * Half the current x scale, so at scale 1.5 the rebuilt reach is 0.75 of the doubled card
     * size, that is 1.5 cards.
     */
    private float getHalfScale() {
        return (effectImage.getScaleX() / 2f);
    }

    public void hide() {
        active = false;
        if (effectImage != null) {
            effectImage.setVisible(false);
            // clear() drops pending scale and sound actions, so a hidden effect does not resume.
            effectImage.clear();
            fadeImage.clear();
            animation.setVisible2(false);
        }
    }

    public void preload() {
        game.assets.manager.a0("data/wild/" + Math.abs(wildId) + "/pack", TextureAtlas.class);
        loaded = true;
    }

    public void load() {
        atlas = game.assets.manager.M("data/wild/" + Math.abs(wildId) + "/pack", TextureAtlas.class);
        if (effectImage != null) {
            effectImage.remove();
        }
        effectImage = new Image(game.volume.skin.F("white"));

        game.deck.stashLayer.addActor(effectImage);

        // A square image whose side equals the card height, so it is wider than a card when cards
        // are taller than wide.
        effectImage.setWidth(game.deck.cardHeight);
        effectImage.setHeight(game.deck.cardHeight);
        effectImage.setVisible(false);
        effectImage.setColor(1f, 1f, 1f, 0f);

        if (animation != null) {
            animation.dispose();
        }

        animation = new AnimatedActor(game.deck.stashLayer, atlas, "wild" + wildId, 1 / 10f);
        animation.loop = false;
        animation.setVisible2(false);
    }

    public void activate(Card card, float delay) {
        elapsed = 0f;
        triggered = false;
        target = card;
        // Centers the square image on the card: for a 100x140 card, targetX = x - 20.
        targetX = (int) (card.getX() - (effectImage.getWidth() - game.deck.cardWidth) / 2f);
        targetY = card.getY();

        scaledWidth = game.deck.cardWidth * 2;
        scaledHeight = game.deck.cardHeight * 2;

        // scaledWidth and scaledHeight are double the card, so the bubble area is one card in
        // size.
        hitDetector.setArea(scaledWidth / 2, scaledHeight / 2, 3);
        active = true;
        effectImage.setVisible(true);
        lastZ = game.deck.threshold;

        // Corner list of a rectangle twice the card size, passed to d with offsets of half a card
        // left of targetX and half a card below targetY.
        hitArea = new l1.l_2(new float[]{0f, 0f, scaledWidth, 0f, scaledWidth, scaledHeight, 0f, scaledHeight});
        hitArea.d(targetX - (scaledWidth - game.deck.cardWidth) / 2, targetY - (scaledHeight - game.deck.cardHeight) / 2);

        // Same flag and lock rules as in WildSkillOne, with target as the source card.
        for (int i = 0; i < game.deck.tableau.size; i++) {
            if (game.deck.tableau.cards[i].counterEnabled) {
                if (game.deck.matcher.isMatch(game.deck.tableau.cards[i])) {
                    if (l1.h_2.c(game.deck.tableau.cards[i].polygon, hitArea)) {
                        game.deck.tableau.cards[i].flipped[wildId] = true;

                        if (target.slotAngle > game.deck.tableau.cards[i].slotAngle) {
                            if (game.deck.isExposedExcept(target, game.deck.tableau.cards[i])) {
                                if (target != game.deck.tableau.cards[i]) {
                                    if (l1.h_2.c(game.deck.tableau.cards[i].polygon, target.polygon)) {
                                        game.deck.tableau.cards[i].locked[wildId] = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Starts at a quarter scale about a centered origin, grows to 1.5 over 1.5 s after the
        // delay, then collapses to 0 in 0.125 s; the sound plays 0.2 s into the growth.
        effectImage.setX(targetX - effectImage.getWidth() * 0.125f);
        effectImage.setY(targetY);
        effectImage.setScale(0.25f, 0.25f);
        effectImage.clearActions();
        effectImage.setOrigin(effectImage.getWidth() / 2f, effectImage.getHeight() / 2f);
        effectImage.addAction(sequence(delay(delay), scaleTo(1.5f, 1.5f, 1.5f, l1.g_2.L),
                scaleTo(0, 0, 0.125f)));
        fadeImage.addAction(sequence(delay(delay + 0.2f), run (new Runnable() {
            @Override
            public void run() {
                game.volume.playSound("wild12");
            }
        })));

        // Parks the animation off screen until the first update moves it onto the image.
        animation.setX(game.screenWidth * 2);
        animation.setY(game.screenHeight * 2);
    }

    public void unload() {
        game.assets.manager.h0("data/wild/" + Math.abs(wildId) + "/pack");
        loaded = false;

    }

    public void update() {
        float halfScale = getHalfScale();
        // The reach is rebuilt every frame: at scale 0.25 it is an eighth of the doubled size, a
        // quarter of a card; at 1.5 it is one and a half cards.
        hitArea = new l1.l_2(new float[]{0f, 0f, scaledWidth * halfScale, 0f, scaledWidth * halfScale, scaledHeight * halfScale, 0f, scaledHeight * halfScale});
        hitArea.d(targetX - (scaledWidth * halfScale - game.deck.cardWidth) / 2f, targetY - (scaledHeight * halfScale - game.deck.cardHeight) / 2f);
        animation.setX((int) effectImage.getX());
        animation.setY((int) effectImage.getY());
        animation.advance();

        animation.setScale(effectImage.getScaleX(), effectImage.getScaleY());
        // While scale actions remain, the burst is live; once they finish, hide ends the effect.
        if (effectImage.getActions().size != 0) {
            if (effectImage.getScaleX() > 1.4f) {
                elapsed += p0.h_2.b.a();
            }
            // The animator is held until elapsed reaches 0.8, then released once, guarded by
            // triggered.
            if (elapsed < 0.8f) {
                game.animator.hold();
            } else {
                if (!triggered) {
                    triggered = true;
                    game.animator.release(0.45f);
                }
            }

            // Bubbles spawn one card right and one card up from the image's corner.
            hitDetector.spawnBubbles((int) effectImage.getX() + scaledWidth / 2, (int) effectImage.getY() + scaledHeight / 2);

            for (int i = 0; i < game.deck.tableau.size; i++) {
                if (game.deck.tableau.cards[i].flipped[wildId]) {
                    // Flagged cards are collected on first contact with the current reach, and the
                    // flag is then cleared even for covered cards.
                    if (l1.h_2.c(game.deck.tableau.cards[i].polygon, hitArea)) {
                        if (game.deck.isExposed(game.deck.tableau.cards[i], game.deck.tableau.cards[i].faceUp)) {

                            game.deck.tableau.cards[i].flyOff();
                            game.deck.addBonus(lastZ);
                            game.deck.tableau.cards[i].showCounter(lastZ);
                            // Collection follows the same steps as in WildSkillOne: fly off, then
                            // bonus and counter at the threshold saved in activate, then a commit,
                            // with extra effects and autoMove for slotY 0.
                            if (game.deck.tableau.cards[i].index < 0) {
                                game.deck.playFromTableau(i);
                            }
                            game.deck.moveLog.commit();
                            if (game.deck.tableau.cards[i].slotY == 0) {
                                game.deck.effects.play();
                                game.deck.autoMove.run();
                            }

                        }

                        game.deck.tableau.cards[i].flipped[wildId] = false;
                    }
                }
            }
        } else {
            hide();
        }

    }
}
