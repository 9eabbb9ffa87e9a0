/*
 * Builds and runs a yes/no panel: a centered background with five star slots, five spinning bubble
 * images, a text block and two bouncing buttons, all placed in frontGroup on the given stage. The
 * constructor lays everything out once, relative to the background, and ends hidden. The caller
 * polls handleClick, which starts the button bounce loops and reacts to touches; a tap on either
 * button, or a pending game.exitRequested, ends in setShown(false). setShown switches every
 * actor's visibility, and it runs enter or exit work only when the shown flag actually changes.
 */
package solitaire.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameOverDialog {

    public TouchButton yesButton;
    public TouchButton noButton;
    private Group frontGroup;
    private Group backGroup;
    private GameController game;
    private Image background;
    /**
     * Vertical space left between background and buttons: a quarter of the no button's height,
     * read only by getPanelHeight.
     */
    private int buttonGap;
    private Image[] stars = new Image[5];
    // actors for empty stars
    private Image[] noStars = new Image[5];
    private Image[] bubbles = new Image[5];
    private TextBlock scoreLabel;
    /**
     * Last state passed to setShown; it starts false, so the constructor's setShown(false) runs
     * neither transition branch.
     */
    public boolean shown = false;

    public GameOverDialog(GameController game, Stage stage) {
        this.game = game;
        // create local group
        backGroup = new Group();
        // Adding backGroup to the stage first places it below frontGroup in draw order.
        stage.addActor(backGroup);
        // create local group
        frontGroup = new Group();
        stage.addActor(frontGroup);

        // load background image
        background = new Image(game.volume.skin.F("gameoverbg"));

        // add background to the group
        frontGroup.addActor(background);
        // Shrinks the background to three quarters of its height before getPanelHeight reads it,
        // so all layout below uses the reduced size.
        background.setHeight(background.getHeight() * 0.75f);

        // create no button object
        noButton = new TouchButton(game.volume.skin.F("no"), game.volume.skin.F("white"), frontGroup, game.camera);

        // calculate space between buttons
        buttonGap = noButton.getHeightPx() / 4;

        // create yes button object
        yesButton = new TouchButton(game.volume.skin.F("yes"), game.volume.skin.F("white"), frontGroup, game.camera);

        // Centers the whole panel (background, gap, buttons) vertically, with the background at
        // its top: for screen 800, background 300 and button 80, the gap is 20 and the panel 400,
        // so y = 200 + 400 - 300 = 300.
        background.setY((game.screenHeight - getPanelHeight()) / 2 + getPanelHeight() - background.getHeight());
        background.setX((game.screenWidth - background.getWidth()) / 2);

        // position the no button
        noButton.setPositionX((int) (background.getX() + noButton.getWidthPx() * 0.75f));
        // Buttons sit 1.0625 button heights below the background; in the example above that is 300
        // - 85 = 215.
        noButton.setPositionY((int) ((background.getY()) - noButton.getHeightPx() * 1.0625f));

        // position the yes button, pad for the button heights
        yesButton.setPositionX((int) ((int) background.getX() + background.getWidth() - yesButton.getWidthPx() * 1.75f));
        // Uses the no button's height so both buttons share one baseline.
        yesButton.setPositionY((int) ((background.getY()) - noButton.getHeightPx() * 1.0625f));

        // Created with a placeholder, then set to settings.scoreText; both calls wrap to 70% of
        // the background width.
        scoreLabel = new TextBlock("?", game.volume.font, frontGroup, (int) (background.getWidth() * 0.7f));
        scoreLabel.setScale(0.7f, 0.7f);
        scoreLabel.setText(game.settings.scoreText, game.volume.font, frontGroup, (int) (background.getWidth() * 0.7f));


        // Each slot pairs a filled star, scaled to 70% with a centered origin, with an empty-star
        // image scaled the same way.
        for (int i = 0; i < stars.length; i++) {
            stars[i] = new Image(game.volume.skin.F("gameoverstar"));
            frontGroup.addActor(stars[i]);
            stars[i].setWidth(stars[i].getWidth() * 0.7f);
            stars[i].setHeight(stars[i].getHeight() * 0.7f);
            stars[i].setOrigin(stars[i].getWidth() / 2, stars[i].getHeight() / 2);

            noStars[i] = new Image(game.volume.skin.F("gameovernostar"));
            frontGroup.addActor(noStars[i]);
            noStars[i].setWidth(noStars[i].getWidth() * 0.7f);
            noStars[i].setHeight(noStars[i].getHeight() * 0.7f);

        }

        for (int i = 0; i < stars.length; i++) {
            // All empty stars share a top edge 80% of the way up the background.
            noStars[i].setY(background.getY() + background.getHeight() * 0.8f - noStars[i].getHeight());
        }

        // The middle slot is centered on the background, and the others step out from it by 1.2
        // widths each, leaving a 0.2-width gap; every empty slot uses the same region and scale,
        // so any index gives the width.
        noStars[2].setX(background.getX() + background.getWidth() * 0.5f - noStars[1].getWidth() / 2);
        noStars[3].setX(noStars[2].getX() + noStars[3].getWidth() * 1.2f);
        noStars[4].setX(noStars[3].getX() + noStars[4].getWidth() * 1.2f);
        noStars[1].setX(noStars[2].getX() - noStars[1].getWidth() * 1.2f);
        noStars[0].setX(noStars[1].getX() - noStars[0].getWidth() * 1.2f);

        for (int i = 0; i < stars.length; i++) {
            // Centers each filled star over its empty slot, so a star region of a different size
            // still lines up.
            stars[i].setX(noStars[i].getX() + (noStars[i].getWidth() - stars[i].getWidth()) / 2);
            stars[i].setY(noStars[i].getY() + (noStars[i].getHeight() - stars[i].getHeight()) / 2);

        }

        // The five bubbles share one region and a centered origin, so rotation turns them in
        // place.
        for (int i = 0; i < 5; i++) {
            bubbles[i] = new Image(game.volume.skin.F("bubble0"));
            frontGroup.addActor(bubbles[i]);
            bubbles[i].setOrigin(bubbles[i].getWidth()/2, bubbles[i].getHeight()/2);
        }

        // Bubble 0 is centered, 23.5% up the background; 1 and 2 step left and 3 and 4 step right
        // by 0.95 widths, so neighbours overlap slightly. Odd indices start at 90 degrees,
        // matching the spin setup in setShown.
        bubbles[0].setRotation(0);
        bubbles[0].setX(background.getX() + background.getWidth() / 2 - bubbles[0].getWidth() / 2);
        bubbles[0].setY(background.getY() + background.getHeight() * 0.235f);

        bubbles[1].setRotation(90);
        bubbles[1].setX(bubbles[0].getX() - bubbles[1].getWidth() * 0.95f);
        bubbles[1].setY(bubbles[0].getY());

        bubbles[2].setRotation(0);
        bubbles[2].setX(bubbles[1].getX() - bubbles[2].getWidth() * 0.95f);
        bubbles[2].setY(bubbles[0].getY());

        bubbles[3].setRotation(90);
        bubbles[3].setX(bubbles[0].getX() + bubbles[3].getWidth() * 0.95f);
        bubbles[3].setY(bubbles[0].getY());

        bubbles[4].setRotation(0);
        bubbles[4].setX(bubbles[3].getX() + bubbles[4].getWidth() * 0.95f);
        bubbles[4].setY(bubbles[0].getY());

        scoreLabel.setLineAlpha(0.035f);
        scoreLabel.setLineSpeed(-0.03f);
        scoreLabel.setLineDelay(background.getX() + background.getX() * 0.24f);
        scoreLabel.setPadding(230 / 255f, 182 / 255f, 121 / 255f, 1f);
        scoreLabel.setShadow(136 / 255f, 56 / 255f, 27 / 255f, 1f);
        // Keeps the background at the back of frontGroup so the stars and the label draw over it.
        background.setZIndex(0);
        scoreLabel.setLineIndex(20);
        float labelOffset = background.getHeight() * 0.35f;


        // The line offset depends on how many lines the text wrapped to: under three lines adds a
        // third of the first line's width, three or more subtracts 0.8 of it.
        if (scoreLabel.getLineCount() < 3) {
            scoreLabel.setLineOffset(background.getY() + labelOffset + scoreLabel.getLayoutWidth() + scoreLabel.getFirstLineWidth() / 3);
        } else {
            scoreLabel.setLineOffset(background.getY() + labelOffset + scoreLabel.getLayoutWidth() - scoreLabel.getFirstLineWidth() * 0.8f);
        }

        background.setZIndex(0);

        // Empty slots get lower z-indices than filled stars (i + 50), so filled stars draw on top.
        for (int i = 0; i < noStars.length; i++) {
            noStars[i].setZIndex(i+5);

        }

        for (int i = 0; i < stars.length; i++) {
            stars[i].setZIndex(i + 50);
        }

        scoreLabel.setLineIndex(100);


        // hide the dialog
        setShown(false);
    }

    /**
     * Total height of background, gap and one button row; background, buttonGap and noButton must
     * all be set before this is called.
     */
    private int getPanelHeight() {
        return (int) (background.getHeight() + buttonGap + noButton.getHeightPx());
    }

    // checks for touch control events
    public boolean handleClick() {

        // The bounce loops are added only while the no button reports no actions, so repeated
        // polling does not stack them. Each cycle plays a sound, scales to 1.25 over 1 s, back
        // over 0.25 s, and waits 2.5 s, a 3.75 s period; the yes button starts 1.75 s later, so
        // the two alternate.
        if (noButton.getActionCount() == 0) {
            noButton.frontImage.addAction(sequence(delay(0f), forever(sequence(run (new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   game.volume.playSound("buttonbounce");
                                                                               }
                                                                           }), scaleTo(1.25f, 1.25f, 1f, l1.g_2.L),
                    scaleTo(1, 1, 0.25f),
                    delay(2.5f)))));

            yesButton.frontImage.addAction(sequence(delay(1.75f), forever(sequence(run (new Runnable() {
                                                                                   @Override
                                                                                   public void run() {
                                                                                       game.volume.playSound("buttonbounce");
                                                                                   }
                                                                               }), scaleTo(1.25f, 1.25f, 1f, l1.g_2.L),
                    scaleTo(1, 1, 0.25f),
                    delay(2.5f)))));
        }


        // A pending game.exitRequested is consumed here and treated the same as a tap on no.
        if ((noButton.handleTouch()) || (game.exitRequested)) {
            if (game.exitRequested) {
                game.exitRequested = false;
            }
            game.volume.playSound("button");
            setShown(false);
            // Either answer marks the prompt as done and sets trackCount to 1.
            game.ratePrompted = true;
            game.trackCount = 1;
        }

        // Yes also sets game.rated and hands settings.rateUrl to p0.h_2.f.a before hiding.
        if (yesButton.handleTouch()) {
            game.rated = true;
            p0.h_2.f.a(game.settings.rateUrl);
            game.ratePrompted = true;
            game.trackCount = 1;
            setShown(false);
        }

        return false;
    }

    public void setShown(boolean shown) {
        noButton.setVisible3(shown);
        yesButton.setVisible3(shown);
        background.setVisible(shown);
        scoreLabel.setLinesVisible(shown);

        for (int i = 0; i < stars.length; i++) {
            stars[i].setVisible(shown);
            noStars[i].setVisible(shown);
        }

        for (int i = 0; i < bubbles.length; i++) {
            bubbles[i].setVisible(shown);
        }

        // Enter work runs only on a hidden-to-shown change: both groups start transparent and fade
        // in over 0.35 s, and the bubbles spin one turn per 5.5 s, even ones clockwise from 0 and
        // odd ones the other way from 90 degrees.
        if ((shown) && (!this.shown)) {
            frontGroup.setColor(1, 1, 1, 0);
            frontGroup.addAction(fadeIn(0.35f));
            backGroup.setColor(1, 1, 1, 0);
            backGroup.addAction(fadeIn(0.35f));
            p0.h_2.d.h(game.gameStage);

            for (int i = 0; i < 5; i++) {
                if (i % 2 == 0) {
                    bubbles[i].setRotation(0);
                    bubbles[i].addAction(forever(rotateBy(360f, 5.5f)));

                } else {
                    bubbles[i].setRotation(90);
                    bubbles[i].addAction(forever(rotateBy(-360f, 5.5f)));

                }
            }
        }

        // Exit work runs only on a shown-to-hidden change: forever actions are cleared, full alpha
        // is restored, game.showScreen is called, and the idle and session timers restart from
        // zero.
        if ((!shown) && (this.shown)) {
            for (int i = 0; i < 5; i++) {
                bubbles[i].clearActions();

            }
            yesButton.clearActions();
            noButton.clearActions();

            frontGroup.setColor(1, 1, 1, 1);
            backGroup.setColor(1, 1, 1, 1);
            game.showScreen();
            game.idleTimer = 0;
            game.sessionTimer = 0;
        }

        this.shown = shown;
    }
}
