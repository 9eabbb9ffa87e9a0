/*
 * Runs a wild effect that sweeps an image up the screen through one card column and clears
 * matching cards it passes. Assets go through preload (queues the atlas under data/wild/1/pack),
 * load (fetches it and rebuilds the image and AnimatedActor) and unload; load must run before
 * activate or update, which use image and animation. activate flags matching tableau cards and
 * starts the rise; update, called each frame, keeps the animation on the image, collects flagged
 * cards the image has passed, and hides the effect once it reaches the top of the screen.
 */
package solitaire.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildSkillOne {
    private GameController game;
    public l1.l_2 hitArea;
    public TextureAtlas atlas;
    public Image fadeImage;
    private int lastZ;
    public boolean active;
    private Image image;
    private int halfWidth;
    private int halfHeight;
    private BubbleField hitDetector;
    private int wildId = 1;
    public boolean loaded = false;
    public boolean ready = false;
    private AnimatedActor animation;
    /**
     * Counts update calls on which animation.isDone() was true; the animation stops advancing at
     * 11, and activate resets the count.
     */
    private int frameCount = 0;

    public WildSkillOne(GameController game) {
        this.game = game;
        hitDetector = new BubbleField(game, game.deck.stackLayer);

        fadeImage = new Image(game.volume.skin.F("white"));
        game.deck.stashLayer.addActor(fadeImage);
        fadeImage.setColor(1f,1f,1f,0f);
        fadeImage.setVisible(false);

    }

    private int getImageY() {
        return (int) image.getY();
    }

    /**
     * The null check lets hide run before load; clear() drops the actions on the image and on
     * fadeImage, so a pending rise or sound does not fire later.
     */
    public void hide() {
        active = false;
        if (image != null) {
            image.setVisible(false);
            image.clear();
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
        // Reloading removes the previous image and disposes the previous animation before
        // replacing them.
        if (image != null) {
            image.remove();
        }
        image = new Image(game.volume.skin.F("white"));

        game.deck.stashLayer.addActor(image);

        // The image is one card in size and fully transparent; it only drives the animation's
        // position.
        image.setWidth(game.deck.cardWidth);
        image.setHeight(game.deck.cardHeight);
        image.setVisible(false);
        image.setColor(1f, 1f, 1f, 0f);

        if (animation != null) {
            animation.dispose();
        }

        animation = new AnimatedActor(game.deck.stashLayer, atlas, "wild" + wildId, 0.07f);
        animation.setVisible2(false);
    }


    public void activate(Card card, float delay) {
        halfWidth = game.deck.cardWidth / 2;
        halfHeight = game.deck.cardHeight / 2;
        active = true;
        image.setVisible(true);
        lastZ = game.deck.threshold;
        // The bubble area is one card wide and half a card tall.
        hitDetector.setArea(halfWidth * 2, halfHeight, 1);

        // Corner list of a rectangle one card wide and the full screen tall, passed to d with the
        // card's x and zero.
        hitArea = new l1.l_2(new float[]{0f, 0f, game.deck.cardWidth, 0f, game.deck.cardWidth, game.screenHeight, 0f, game.screenHeight});
        hitArea.d(card.getX(), 0f);

        // A card is flagged when its counter is enabled, the matcher accepts it and l1.h_2.c
        // accepts its polygon against hitArea. It is also locked when it has a smaller slotAngle
        // than the source card, isExposedExcept holds, it is a different card, and its polygon
        // passes l1.h_2.c against the source card's.
        for (int i = 0; i < game.deck.tableau.size; i++) {
            if (game.deck.tableau.cards[i].counterEnabled) {
                if (game.deck.matcher.isMatch(game.deck.tableau.cards[i])) {
                    if (l1.h_2.c(game.deck.tableau.cards[i].polygon, hitArea)) {
                        game.deck.tableau.cards[i].flipped[wildId] = true;

                        if (card.slotAngle > game.deck.tableau.cards[i].slotAngle) {
                            if (game.deck.isExposedExcept(card, game.deck.tableau.cards[i])) {
                                if (card != game.deck.tableau.cards[i]) {
                                    if (l1.h_2.c(game.deck.tableau.cards[i].polygon, card.polygon)) {
                                        game.deck.tableau.cards[i].locked[wildId] = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        image.setX(card.getX());
        // Starts one card below the screen, rises to a quarter of the screen height in 2 s after
        // the delay, then goes to just past the top in 7 s.
        image.setY(-game.deck.cardHeight);
        image.clearActions();
        image.addAction(sequence(delay(delay), moveTo(image.getX(), game.screenHeight / 4, 2f, l1.g_2.Q),
        moveTo(image.getX(), game.screenHeight + image.getHeight(), 7f, l1.g_2.C)));

        // fadeImage carries only a delayed action that plays the sound when the rise begins.
        fadeImage.addAction(sequence(delay(delay), run (new Runnable() {
            @Override
            public void run() {
                game.volume.playSound("wild11");
            }
        })));
        animation.setReversed(false);
        // Parks the animation at twice the screen size, off screen, until update first moves it.
        animation.setX(game.screenWidth * 2);
        animation.setY(game.screenHeight * 2);
        animation.setSpeed(3 / 110f);
        frameCount = 0;

    }

    public void unload() {
        game.assets.manager.h0("data/wild/" + Math.abs(wildId) + "/pack");
        loaded = false;

    }

    public void update() {

        int imageY = getImageY();
        // Centers the sprite horizontally on the card-wide image: a 200-wide sprite over 100-wide
        // cards sits 50 left of the image.
        animation.setX((int) (image.getX() - (animation.getSpriteWidth() - game.deck.cardWidth) / 2));
        animation.setY((int) image.getY());
        if (animation.isDone()) {
            frameCount++;

        }
        if (frameCount < 11) {
            animation.advance();

        }
        animation.setScale(image.getScaleX(), image.getScaleY());

        // While the image is below the screen top, the animator is held each frame and bubbles
        // spawn a quarter card in from the image's corner.
        if (imageY < game.screenHeight) {
            game.animator.hold();
            hitDetector.spawnBubbles((int) image.getX() + halfWidth / 2, (int) image.getY() + halfHeight / 2);

            for (int i = 0; i < game.deck.tableau.size; i++) {
                if (game.deck.tableau.cards[i].flipped[wildId]) {
                    // A flagged card is handled once the image's y passes its y; its flag is then
                    // cleared whether or not it was exposed, so a covered card is not tried again.
                    if (game.deck.tableau.cards[i].getY() < imageY) {
                        if (game.deck.isExposed(game.deck.tableau.cards[i], game.deck.tableau.cards[i].faceUp)) {
                            game.deck.tableau.cards[i].flyOff();
                            game.deck.addBonus(lastZ);
                            game.deck.tableau.cards[i].showCounter(lastZ);
                            // Cards with a negative index are also played from the tableau; every
                            // collected card is committed to the move log, and cards at slotY 0
                            // also trigger effects and autoMove.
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
            // Once the image reaches the screen top, the effect hides and releases the animator
            // with 0.45.
            hide();
            game.animator.release(0.45f);
        }

    }
}
