/*
 * Shows a bar that drops in from above the screen with three token slots and a wild card, flies a
 * newly won token into the next free slot, and plays a reward animation when the third slot fills.
 * start records the win in the saved counts for index tokenid + 10 and rebuilds the images.
 * moveToken then launches the large token, and checkAddCard must be polled each frame after that
 * to run its phase machine. hideAll stops the animations and hides the bar. The counts live in
 * var.table arrays that TokenGroup reads as well.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TokenBar {
    // Handle the Token Bar
    private static final int tokensize = 122;
    private static final int numtokens = 3;
    /**
     * Gray placeholder per slot; token holds the colored images drawn over them at the same
     * positions. Both arrays stay null until start first runs.
     */
    private Image[] empty = new Image[numtokens];
    private Image[] token = new Image[numtokens];
    private Image card;
    private Image button;
    private SharedVariables var;
    /**
     * bubblegroup is added to the stage before group, so the bubble effect draws underneath the
     * bar.
     */
    private Group bubblegroup;
    /**
     * Holds the card, the count button and the label so they scale together around the card's
     * center.
     */
    private Group cardgroup;
    private Group group;
    private Image background;
    private StrokeLabel countlabel;
    private BubbleEffect bubbles;
    /**
     * Index of the token graphics; the saved counts and the wild card region use tokenid + 10
     * instead.
     */
    private int tokenid;
    private Image largetoken;
    /**
     * Step of checkAddCard: 0 waits for a full bar, 1 waits on the timer before raising the count,
     * 2 repeats the card pop.
     */
    private int phase;
    private float timer;
    /**
     * Slot that moveToken fills next; reaching 3 means all slots are full.
     */
    private int activetoken;
    /**
     * Wild count read before start raises the saved value, so the label can show the old number
     * first and wildcount + 1 later.
     */
    private int wildcount;

    // Set up the groups, background, count button and bubbles
    public TokenBar(SharedVariables var, Stage stage) {
        this.var = var;
        bubblegroup = new Group();
        stage.addActor(bubblegroup);
        group = new Group();
        stage.addActor(group);
        background = new Image(var.file.gameatlas.findRegion("tokenbar"));
        group.addActor(background);
        background.setX(var.width / 2 - background.getWidth() * .5f);
        background.setY(background.getHeight() * .27499998f);
        background.setVisible(true);
        cardgroup = new Group();
        group.addActor(cardgroup);
        button = new Image(var.file.gameatlas.findRegion("wildcount"));
        cardgroup.addActor(button);
        countlabel = new StrokeLabel("0", var.file.buttonfontatlas, cardgroup);
        countlabel.setVisible(false);
        group.setVisible(false);
        cardgroup.setVisible(false);
        // Parked just above the top edge so start can slide it down.
        group.setY(var.height);
        bubbles = new BubbleEffect(var, bubblegroup);
        bubbles.setVisible(false);
    }

    /**
     * Fixes draw order after start recreates the images: background, empty slots, tokens, then the
     * card group, with the label over the button over the card. It needs the arrays and card to be
     * filled.
     */
    private void setZIndex() {
        // Set all the Z Index
        background.setZIndex(0);
        for (int i = 0; i < numtokens; i++) {
            empty[i].setZIndex(5);
        }
        for (int i = 0; i < numtokens; i++) {
            token[i].setZIndex(15);
        }
        cardgroup.setZIndex(50);
        card.setZIndex(50);
        button.setZIndex(75);
        countlabel.setZIndex(100);
    }

    // Start the Token Bar
    public void start(int tokenid) {
        phase = 0;
        // activetoken counts tokens already earned, capped at 2 so one slot stays free for the
        // token being won. Example: a saved count of 2 gives activetoken 2, then the saved count
        // rolls to 0 and the wild count rises by one; a saved count of 1 gives activetoken 1 and
        // becomes 2.
        activetoken = var.table.tokencount[tokenid + 10];
        if (activetoken > 2) {
            activetoken = 2;
        }
        wildcount = var.table.wildcount[tokenid + 10];
        if (var.table.tokencount[tokenid + 10] == 2
                || var.table.tokencount[tokenid + 10] > 2) {
            var.table.tokencount[tokenid + 10] = 0;
            var.table.wildcount[tokenid + 10]++;
        } else {
            var.table.tokencount[tokenid + 10]++;
        }
        var.prefs.flush();
        this.tokenid = tokenid;
        // Removes the images of an earlier run before new ones are made; on the first call the
        // arrays and card are still null.
        for (int k = 0; k < numtokens; k++) {
            if (empty[k] != null) {
                empty[k].setVisible(false);
                empty[k].remove();
            }
            if (token[k] != null) {
                token[k].clear();
                token[k].setVisible(false);
                token[k].remove();
            }
        }
        if (card != null) {
            card.setVisible(false);
            card.remove();
        }
        // The label shows the count from before this win, and any value of 99 or more shows as 99.
        if (wildcount < 99) {
            countlabel.setText("" + wildcount, var.file.buttonfontatlas,
                    cardgroup);
        } else {
            countlabel.setText("99", var.file.buttonfontatlas, cardgroup);
        }
        countlabel.setColor(15f / 255f, 35f / 255f, 70f / 255f, 1);
        countlabel.setStrokeColor(1, 1, 1, .5f);
        countlabel.setVisible(true);
        card = new Image(var.file.gameatlas.findRegion((tokenid + 10) + "_wild"));
        cardgroup.addActor(card);
        card.setVisible(true);
        // The card sits near the right of the background, and the count button overlaps the card's
        // lower-left corner by a quarter of its own size.
        card.setX(background.getX() + background.getWidth() * .7176f);
        card.setY(background.getY() + background.getHeight() * .082f);
        button.setX(card.getX() - button.getWidth() / 4);
        button.setY(card.getY() - button.getHeight() / 4);
        // Slots start 7% in from the left and step by 9/8 of the slot size: 122 * 9 / 8 = 137.25,
        // so x = startx, startx + 137.25, startx + 274.5.
        int startx = (int) (background.getX() + background.getWidth() * .07f);
        for (int k = 0; k < numtokens; k++) {
            empty[k] = new Image(var.file.gameatlas.findRegion(tokenid
                    + "_tokengray"));
            group.addActor(empty[k]);
            empty[k].setWidth(tokensize);
            empty[k].setHeight(tokensize);
            empty[k].setVisible(true);
            empty[k].setX(startx + empty[k].getWidth() * 9 / 8 * k);
            empty[k].setY(card.getY() + card.getHeight() / 2
                    - empty[k].getHeight() / 2);
        }
        for (int k = 0; k < numtokens; k++) {
            token[k] = new Image(var.file.gameatlas.findRegion(tokenid
                    + "_token"));
            group.addActor(token[k]);
            token[k].setWidth(tokensize);
            token[k].setHeight(tokensize);
            // Only slots filled by earlier wins start visible; the slot for the new token stays
            // empty until moveToken lands there.
            if (k < activetoken) {
                token[k].setVisible(true);
            } else {
                token[k].setVisible(false);
            }
            token[k].setX(empty[k].getX());
            token[k].setY(empty[k].getY());
        }
        // One-digit counts are drawn larger and centered on the button; two-digit counts, for
        // example 12, take the else branch and are scaled to .78 so they fit.
        if (wildcount < 10) {
            countlabel.adjustx = 1;
            countlabel.adjusty = -3;
            countlabel.setScale(1.15f, 1.15f);
            countlabel.setX(button.getX()
                    + (button.getWidth() - countlabel.getWidth()) / 2
                    - countlabel.getWidth() * .03f);
            countlabel.setY(button.getY()
                    + (button.getHeight() - countlabel.getHeight()) / 2
                    - countlabel.getHeight() * .12f);
        } else {
            countlabel.adjustx = 2;
            countlabel.adjusty = -1;
            countlabel.setScale(.78f, .78f);
            countlabel
                    .setX(button.getX() + (button.getWidth() / 2f) - countlabel.getWidth() * .52f);
            countlabel.setY(button.getY()
                    + (button.getHeight() - countlabel.getHeight()) / 2
                    + countlabel.getHeight() * .29f);
        }
        group.setX(0);
        group.setY(var.height);
        // Slides from above the screen down to its height minus 1.125 background heights over 1.5
        // s, with a bounce at the end.
        group.addAction(moveTo(0, var.height - background.getHeight() * 1.125f,
                1.5f, Interpolation.bounceOut));
        setZIndex();
        group.setVisible(true);
        cardgroup.setVisible(true);
        // Each call of start adds one step to an achievement, but only while the player is signed
        // in to game services.
        if (var.gameservices.getSignedInGPGS()) {
            var.gameservices.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER", 1);
        }
    }

    // Move token into spot
    public void moveToken(float x, float y, float startscale) {
        if (largetoken != null) {
            largetoken.clear();
            largetoken.setVisible(false);
            largetoken.remove();
        }
        largetoken = new Image(var.file.gameatlas.findRegion(tokenid + "_token"));
        group.addActor(largetoken);
        largetoken.setColor(1, 1, 1, 0);
        largetoken.setVisible(true);
        largetoken.setScale(startscale, startscale);
        largetoken.setOrigin(largetoken.getWidth() / 2, largetoken.getHeight() / 2);
        largetoken.setX(x);
        // Subtracting the group's y turns the stage coordinate into one local to group, which may
        // still be sliding.
        largetoken.setY(y - group.getY());
        // Scale that makes the region's natural width equal tokensize; the origin is centered, so
        // scaling keeps the token centered on its target.
        float endscale =  tokensize / largetoken.getWidth();
        largetoken.addAction(parallel(fadeIn(.5f), scaleTo(endscale, endscale, .75f),
                moveTo(token[activetoken].getX() + (token[activetoken].getWidth() / 2) - (largetoken.getWidth() / 2),
                        token[activetoken].getY() + (token[activetoken].getHeight() / 2)-(largetoken.getHeight() / 2), .75f)));
        activetoken++;
    }

    // Animate added card being pulled from bar along with effects
    public void checkAddCard() {
        if (largetoken.getActions().size == 0) {
            switch (phase) {
                case 0:
                    // Only a third token, placed into slot 2, starts the reward; otherwise phase
                    // stays 0 and the bar just shows the new token.
                    if (activetoken == 3) {
                        background.addAction(sequence(delay(0.5f), sequence(run(new Runnable() {
                            @Override
                            public void run() {
                                var.file.playSound("tokenbar");
                            }
                        }))));
                        bubbles.start((int) background.getWidth() * 4,(int) background.getHeight(),1);
                        int i;
                        // Each token pops 0.3 s after the previous one, starting at 0.25, 0.55 and
                        // 0.85 s.
                        for (i = 0; i < numtokens; i++) {
                            token[i].setVisible(true);
                            token[i].setOrigin(token[i].getWidth() / 2, token[i].getHeight() / 2);
                            largetoken.setVisible(false);
                            token[i].addAction(sequence(delay(.25f + .3f * i), run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    var.file.playSound("popup");
                                                }}), scaleTo(1.5f, 1.5f, .75f, Interpolation.bounceIn), scaleTo(1, 1, .75f, Interpolation.bounceOut)));
                        }
                        // After the loop i is 3, so the card group pops at 0.25 + 0.9 = 1.15 s,
                        // right after the last token. Its origin is the card's center so it grows
                        // in place.
                        cardgroup.setOrigin(card.getX() + card.getWidth() / 2, card.getY() + card.getHeight() / 2);
                        cardgroup.setScale(1, 1);
                        cardgroup.addAction(sequence(delay(.25f + .3f * i), run(new Runnable() {
                            @Override
                            public void run() {
                                var.file.playSound("popup");
                            }
                        }), scaleTo(1.5f, 1.5f, .75f, Interpolation.bounceIn), run(new Runnable() {
                            @Override
                            public void run() {
                                var.file.playSound("chest");
                            }
                        }), scaleTo(1, 1, .75f, Interpolation.bounceOut)));
                        timer = 0;
                        bubbles.update(var.width / 2, (int) (background.getY() + background.getHeight() / 4)); //Just to show at midpoint as it starts
                        phase++;
                    }
                    break;
                case 1:
                    // Counts frame time since the reward began; after about 1.525 s the label
                    // switches to the new count, with 99 as its ceiling.
                    timer += Gdx.graphics.getDeltaTime();
                    if (timer > 1.5250001f) {
                        if (wildcount + 1 < 99) {
                            countlabel.setText("" + (wildcount + 1), var.file.buttonfontatlas, cardgroup);
                        } else {
                            countlabel.setText("" + 99, var.file.buttonfontatlas, cardgroup);
                        }
                        countlabel.setColor(15 / 255f, 35 / 255f, 70 / 255f, 1);
                        countlabel.setStrokeColor(1, 1, 1, .5f);
                        countlabel.setVisible(true);
                        countlabel.setZIndex(40);
                        if (wildcount < 10) {
                            countlabel.adjustx = 1;
                            countlabel.adjusty = -3;
                            countlabel.setScale(1.15f, 1.15f);
                            countlabel.setX(button.getX() + (button.getWidth() - countlabel.getWidth()) / 2
                                    - countlabel.getWidth() * .03f);
                            countlabel.setY(button.getY() + (button.getHeight() - countlabel.getHeight()) / 2
                                    - countlabel.getHeight() * .12f);
                        } else {
                            countlabel.adjustx = 2;
                            countlabel.adjusty = -1;
                            countlabel.setScale(.78f, .78f);
                            countlabel.setX(button.getX() + (button.getWidth() / 2) - countlabel.getWidth() * .52f);
                            countlabel.setY(button.getY() + (button.getHeight() - countlabel.getHeight()) / 2
                                    + countlabel.getHeight() * .29f);
                        }
                        setZIndex();
                        // Called only once, since phase moves past 1 in the same step.
                        var.table.wild.updateCount(-(tokenid + 10), false);
                        phase++;
                    }
                    // The bubbles are repositioned every frame in phases 1 and 2, at screen center
                    // a quarter of the way up the background.
                    bubbles.update(var.width / 2,(int) (background.getY() + background.getHeight()/ 4));
                    break;
                case 2:
                    // Phase 2 never ends by itself: whenever one pop finishes, another starts
                    // after a 1 s delay, until hideAll clears the actions.
                    if (cardgroup.getActions().size == 0) {
                        cardgroup.setScale(1,1);
                        cardgroup.addAction(sequence(delay(1), run(new Runnable() {
                            @Override
                            public void run() {
                                var.file.playSound("popup");
                            }
                        }), scaleTo(1.5f, 1.5f, .75f, Interpolation.bounceIn), run(new Runnable() {
                            @Override
                            public void run() {
                                var.file.playSound("chest");
                            }
                        }), scaleTo(1, 1, .75f, Interpolation.bounceOut)));
                    }
                    bubbles.update(var.width / 2,(int) (background.getY() + background.getHeight()/ 4));
                    break;
            }
        }
    }

    /**
     * Stops running animations and hides the bar, card group and bubbles; phase and the images are
     * kept until the next start.
     */
    public void hideAll() {
        cardgroup.clearActions();
        cardgroup.setVisible(false);
        group.clearActions();
        group.setVisible(false);
        bubbles.setVisible(false);
    }
}
