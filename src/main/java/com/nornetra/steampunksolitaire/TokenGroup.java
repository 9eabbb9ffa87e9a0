/*
 * Builds one row of a token panel for a single token id: a frame, three gray slots with colored
 * tokens over them, the matching wild card with a count badge, and two touch areas. One touch area
 * covers the card and a plus image covers the badge. The owner positions the row with setX and
 * setY, refreshes it from the saved counts in var.table with update, and polls checkTouch for
 * presses. Everything starts hidden, and setVisible shows only the tokens already earned.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TokenGroup {
    // Handle one token group with its wild card
    private static final int numtokens = 3;
    private Image[] empty = new Image[numtokens];
    private Image[] token = new Image[numtokens];
    private Image card;
    private Image frame;
    private Image button;
    private SharedVariables var;
    private Group group;
    private StrokeLabel countlabel;
    public int tokenid;
    private int wildcount;
    private TouchPad touch;
    /**
     * The plus image sits over the count button, while touch covers the card.
     */
    private TouchImage iap;
    /**
     * activetoken and wildcount are copies set by update; setX, setY and setVisible read them, so
     * update should run before those values matter.
     */
    private int activetoken;

    public TokenGroup(SharedVariables var, Group group, int tokenid) {
        this.var = var;
        this.group = new Group();
        group.addActor(this.group);
        this.tokenid = tokenid;
        for (int k = 0; k < numtokens; k++) {
            empty[k] = new Image(var.file.gameatlas.findRegion(tokenid + "_tokengray"));
            empty[k].setWidth(100);
            empty[k].setHeight(100);
            this.group.addActor(empty[k]);
        }
        for (int k = 0; k < numtokens; k++) {
            token[k] = new Image(var.file.gameatlas.findRegion(tokenid + "_token"));
            this.group.addActor(token[k]);
            token[k].setWidth(empty[k].getWidth());
            token[k].setHeight(empty[k].getHeight());
        }
        frame = new Image(var.file.gameatlas.findRegion("tokenframe"));
        this.group.addActor(frame);
        card = new Image(var.file.gameatlas.findRegion((tokenid + 10) + "_wild"));
        card.setHeight(160);
        card.setWidth(116.29956f);
        card.setOrigin(card.getWidth() / 2, card.getHeight() / 2);
        this.group.addActor(card);
        button = new Image(var.file.gameatlas.findRegion("wildcount"));
        this.group.addActor(button);
        button.setWidth(60);
        button.setHeight(60);
        iap = new TouchImage(var.file.gameatlas.findRegion("wildplus"), var.file.gameatlas
                .findRegion("white"), this.group, var.cursor, (int) button.getWidth(), (int) button.getHeight());
        countlabel = new StrokeLabel("0", var.file.buttonfontatlas, this.group);
        countlabel.setScale(.8f, .8f);
        countlabel.setVisible(false);
        countlabel.adjustx = 1;
        countlabel.adjusty = -3;
        countlabel.setScale(1.2f,1.2f);
        // The touch pad is 15% wider and 10% taller than the card; setX and setY line up its right
        // and top edges with the card's, so the extra area lies to the left and below.
        touch = new TouchPad(var.file.gameatlas.findRegion("white"), this.group, var.cursor,
                (int) (card.getWidth() * 1.15f), (int) (card.getHeight() * 1.1f));
        setVisible(false);
    }

    /**
     * Stops a shake early and puts the card back upright, since removing the actions alone would
     * leave it tilted.
     */
    public void clearActions() {
        card.clearActions();
        card.setRotation(0);
    }

    /**
     * Lays the children out from the frame's left edge. With 100-pixel slots the offsets are 12.5
     * + 120 * k, giving x + 12.5, x + 132.5 and x + 252.5. The card's right edge sits at 97.5% of
     * the frame width, and the button overlaps the card's lower-left corner by a quarter of its
     * size.
     */
    public void setX(int x) {
        frame.setX(x);
        for (int k = 0; k < numtokens; k++) {
            empty[k].setX(x + empty[k].getWidth() * 1 / 8 + empty[k].getWidth() * 6 / 5 * k);
            token[k].setX(empty[k].getX());
        }
        card.setX(x + frame.getWidth() * .975f - card.getWidth());
        button.setX(card.getX() - button.getWidth() / 4);
        touch.setX((int) (card.getX() + card.getWidth() - touch.getWidth()));
        // The label offset depends on the wildcount from the last update: one-digit counts are
        // nudged less than two-digit ones.
        if (wildcount < 10) {
            countlabel.setX(button.getX()
                    + (button.getWidth() / 2)
                    - countlabel.getWidth() * .46f);
        } else {
            countlabel.setX(button.getX()
                    + (button.getWidth() / 2)
                    - countlabel.getWidth() * .52f);
        }
        iap.setX((int) button.getX());
    }

    public void setY(int y) {
        frame.setY(y);
        // The card is centered on a point 52.5% up the frame, and the slots are centered
        // vertically in the frame.
        card.setY(y + frame.getHeight() * .525f - card.getHeight() / 2);
        button.setY(card.getY() - button.getHeight() / 4);
        touch.setY((int) (card.getY() + card.getHeight() - touch.getHeight()));
        for (int k = 0; k < numtokens; k++) {
            empty[k].setY(y + frame.getHeight() / 2 - empty[k].getHeight() / 2);
            token[k].setY(empty[k].getY());
        }
        if (wildcount < 10) {
            countlabel.setY(button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 + countlabel.getHeight() * .25f);
        } else {
            countlabel.setY(button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 + countlabel.getHeight() * .75f);
        }
        iap.setY((int) button.getY());
    }

    /**
     * Copies the saved token and wild counts, shows the earned tokens and redraws the badge.
     * Counts of 99 or more show as 99, and two-digit counts shrink to .58 scale. Positions come
     * from the button, so this should run after setX and setY.
     */
    public void update() {
        activetoken = var.table.tokencount[tokenid + 10];
        wildcount = var.table.wildcount[tokenid + 10];
        for (int i = 0; i < numtokens; i++) {
            if (i < activetoken) {
                token[i].setVisible(true);
            } else {
                token[i].setVisible(false);
            }
        }
        if (wildcount < 99) {
            countlabel.setText("" + wildcount, var.file.buttonfontatlas, group);
        } else {
            countlabel.setText("" + 99, var.file.buttonfontatlas, group);
        }
        countlabel.setColor(15 / 255f, 35 / 255f, 70 / 255f, 1);
        countlabel.setStrokeColor(1, 1, 1, .5f);
        if (wildcount < 10) {
            countlabel.adjustx = 1;
            countlabel.adjusty = 0;
            countlabel.setScale(0.8f, 0.8f);
            countlabel.setX(button.getX() + (button.getWidth() - countlabel.getWidth()) / 2 - countlabel.getWidth() * .03f);
            countlabel.setY(button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 + countlabel.getHeight() * .25f);

        } else {
            countlabel.adjustx = 2;
            countlabel.adjusty = -1;
            countlabel.setScale(.58f, .58f);
            countlabel.setX(button.getX() + (button.getWidth() - countlabel.getWidth()) / 2 - countlabel.getWidth() * .01f);
            countlabel.setY(button.getY() + (button.getHeight() - countlabel.getHeight()) / 2 + countlabel.getHeight() * .75f);
        }
        setZIndex();
    }

    /**
     * While either touch area is pressed, the card and button are dimmed to half brightness and
     * the label is darkened to half its color; pressing only the card also darkens the plus image.
     * Returns true when either area reports a touch; because of ||, touch.touched() is skipped
     * when iap.touched() is already true.
     */
    public boolean checkTouch() {
        if (iap.touching() || touch.touching()) {
            if (!iap.touching()) {
                iap.setDark();
            }
            card.setColor(.5f, .5f, .5f, 1);
            button.setColor(.5f, .5f, .5f, 1);
            countlabel.setColor(7.5f / 255f, 17.5f / 255f, 35f / 255f, 1);
            countlabel.setStrokeColor(1, 1, 1, .5f);
        } else {
            card.setColor(1, 1, 1, 1);
            button.setColor(1, 1, 1, 1);
            countlabel.setColor(15 / 255f, 35 / 255f, 70 / 255f, 1);
            countlabel.setStrokeColor(1, 1, 1, .5f);
            iap.resetColor();
        }
        return (iap.touched() || touch.touched());
    }

    public int getHeight() {
        return (int) frame.getHeight();
    }

    private void setZIndex() {
        frame.setZIndex(3);
        for (int k = 0; k < numtokens; k++) {
            empty[k].setZIndex(5);
        }
        for (int k = 0; k < numtokens; k++) {
            token[k].setZIndex(10);
        }
        card.setZIndex(50);
        button.setZIndex(75);
        countlabel.setZIndex(100);
        touch.setZIndex(150);
        iap.setZIndex(200);
    }

    /**
     * Waits delay seconds and plays a sound, then rocks the card to 45, -45, 45 and back to 0
     * degrees at 0.125 s each, 0.5 s in all.
     */
    public void shake(float delay) {
        card.addAction(sequence(delay(delay), run(new Runnable() {
            @Override
            public void run() {
                var.file.playSound("cardshake");
            }
        }), sequence(rotateTo(45, .125f), rotateTo(-45, .125f), rotateTo(45, .125f),
                rotateTo(0, .125f))));
    }

    /**
     * True while the card has any action, including the wait before the shake starts.
     */
    public boolean isShaking() {
        return card.getActions().size != 0;
    }

    /**
     * Tokens follow activetoken the same way as in update. The plus image is shown only when bool
     * is true and the wild count is zero.
     */
    public void setVisible(boolean bool) {
        for (int i = 0; i < numtokens; i++) {
            empty[i].setVisible(bool);
            if (!bool) {
                token[i].setVisible(bool);
            } else {
                if (i < activetoken) {
                    token[i].setVisible(true);
                } else {
                    token[i].setVisible(false);
                }
            }
        }
        if (!bool) {
            iap.setVisible(bool);
            button.setVisible(bool);
            countlabel.setVisible(bool);
        } else {
            if (wildcount != 0) {
                button.setVisible(bool);
                countlabel.setVisible(bool);
                iap.setVisible(false);
            } else {
                button.setVisible(false);
                countlabel.setVisible(false);
                iap.setVisible(bool);
            }
        }
        card.setVisible(bool);
        touch.setVisible(bool);
        button.setVisible(bool);
        countlabel.setVisible(bool);
        frame.setVisible(bool);
    }


}
