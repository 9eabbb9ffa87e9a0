/*
 * Runs a scripted five-puzzle tutorial on top of the game table. The constructor builds a group
 * that holds a shade banner, two alternating text labels, four edge lines and one bouncing arrow.
 * It also stores the preset deck values, center cards and stash cards for each puzzle. Each update
 * call handles one step of a numbered script: some steps place the arrow, and others poll the
 * table until a condition holds (a matching card touched, the deck at rest, a wildcard finished,
 * puzzleid reaching the next puzzle) before step advances. setText uses the tutorial strings in
 * order through textid, shuffle loads the current puzzle into the table, and reset restarts the
 * script once backedout is set.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TutorialClass
{
    // class containing the tutorial
    //*********************************************************************************************************
    private SharedVariables shared;
    /**
     * Child of the game group passed to the constructor; every tutorial actor is added here, so
     * setVisible on it shows or hides the whole overlay at once.
     */
    private Group group;
    /**
     * Height of the tallest tutorial text, measured by getMaxHeight; it sets the shade height so
     * that any text fits inside the banner.
     */
    private int maxh;
    private int labelwidth;
    private Image shade;
    /**
     * Two labels take turns: setText fades out the shown one and fills the other, so old and new
     * text can animate at the same time; currentlabel indexes the one in use.
     */
    private MultiStrokeLabel[] label = new MultiStrokeLabel[2];
    private Group[] labelgroup = new Group[2];
    private int currentlabel = 0;
    private Image[][] line = new Image[2][2]; // bottom/top, left/right
    private static final int suits = 41;
    /**
     * Maps a card's suit index 0 to 3 to a letter, so waitForExactCard can compare against 'C',
     * 'H', 'S' or 'D'; a suit outside 0 to 3 would go out of bounds.
     */
    private char[] suitchar;
    private Image[] arrow;
    private static final int numarrows = 1;
    /**
     * reset does nothing unless this is true, and it clears the flag after restarting the script.
     */
    public boolean backedout;
    //*********************************************************************************************************
    private static final int numtutpuzzles = 5;
    /**
     * One row of 52 deck values per tutorial puzzle, read by shuffle in layout order; slots not
     * assigned in the constructor stay 0.
     */
    private int[][] puzzles = new int[numtutpuzzles][52];
    /**
     * Selects the puzzles, center and stash row used by shuffle; update's script waits for it to
     * reach 1, 2, 3 and then 4 before it starts each later puzzle's steps.
     */
    public int puzzleid; // puzzle id
    private int[] center;
    private int[] stash;
    /**
     * Current position in update's script; -1 means nothing has been shown yet, and any value past
     * 53 matches no case, so update then only keeps the overlay visible.
     */
    private int step = -1;
    /**
     * Index of the next string in shared.lang.tutorial; setText reads it and then increments it,
     * so each setText call uses exactly one string.
     */
    private int textid; // text id
    //*********************************************************************************************************
    public TutorialClass(SharedVariables shar,Group gam)
    {
        shared = shar;

        // tutorial group
        group = new Group();
        gam.addActor(group);

        // 2 groups for switching labels for fading
        labelgroup[0] = new Group();
        group.addActor(labelgroup[0]);
        labelgroup[1] = new Group();
        group.addActor(labelgroup[1]);

        // 2 labels
        labelwidth = (int)(shared.width * 0.95f);
        label[0] = new MultiStrokeLabel("0", shared.file.buttonfontatlas, labelgroup[0], labelwidth);
        // x equal to the screen width places the label just off the right edge until setText
        // positions and scrolls it.
        label[0].setX(shared.width);
        label[1] = new MultiStrokeLabel("0", shared.file.buttonfontatlas, labelgroup[1], labelwidth);
        label[1].setX(shared.width);
        // This must run after both labels exist, because it measures text with label[0], and
        // before the shade is sized, because the shade uses maxh.
        getMaxHeight();

        // shade - tallest text plus half a line
        shade = new Image(shared.file.gameatlas.findRegion("tutorialshade"));
        shade.setWidth(shared.width);
        // Extra half line of padding; e.g. maxh 300 with a line height of 40 gives a shade 320
        // high.
        shade.setHeight(maxh + label[0].getLineHeight() / 2);
        group.addActor(shade);
        shade.setX(0);
        // The shade's top edge sits at 90% of the screen height, measured from the bottom as in
        // libGDX.
        shade.setY(shared.height * 0.900f - shade.getHeight());

        // fancy lines
        line[0][0] = new Image(shared.file.gameatlas.findRegion("tlbleft"));
        line[0][1] = new Image(shared.file.gameatlas.findRegion("tlbright"));
        line[1][0] = new Image(shared.file.gameatlas.findRegion("tltleft"));
        line[1][1] = new Image(shared.file.gameatlas.findRegion("tltright"));
        for (int z=0; z < 2; z++)
        {
            for (int c=0; c < 2; c++)
            {
                line[z][c].setWidth(shared.width / 2);
                group.addActor(line[z][c]);
                // Centered origin, so any rotation or scaling of a line happens about its middle.
                line[z][c].setOrigin(line[z][c].getWidth() / 2, line[z][c].getHeight() / 2);
            }
        }
        // Each line is half the screen wide, so the left pieces end at the center and the right
        // pieces start there; line[1][0] reuses line[0][0]'s width because all four have the same
        // width.
        line[0][0].setX(shared.width / 2 - line[0][0].getWidth());
        line[1][0].setX(shared.width / 2 - line[0][0].getWidth());
        line[0][1].setX(shared.width / 2);
        line[1][1].setX(shared.width / 2);
        // The bottom lines hang below the shade but overlap it by 24% of their own height; the top
        // lines, two lines down, overlap the shade's top edge by the same share.
        line[0][0].setY(shade.getY() - line[0][0].getHeight() + line[0][0].getHeight() * 0.24f);
        line[0][1].setY(line[0][0].getY());
        line[1][0].setY(shade.getY() + shade.getHeight() - line[1][0].getHeight() * 0.24f);
        line[1][1].setY(line[1][0].getY());

        // arrows
        arrow = new Image[numarrows];
        for (int a=0; a < numarrows; a++)
        {
            arrow[a] = new Image(shared.file.gameatlas.findRegion("arrow"));
            group.addActor(arrow[a]);
            arrow[a].setOrigin(arrow[a].getWidth() / 2, arrow[a].getHeight() / 2);
            arrow[a].setVisible(false);
            // Parked off-screen and hidden until a set...Arrow method places it.
            arrow[a].setX(shared.width);
        }

        // Sets the layering before the group is hidden, so the order is already right when update
        // first shows it.
        setZIndex();
        setVisible(false);

        // puzzles
        // negative numbers are wildcards
        puzzles[0][0] = 39; puzzles[0][1] = 15; puzzles[0][2] = 2; puzzles[0][3] = 3;
        puzzles[1][0] = 39; puzzles[1][1] = 15; puzzles[1][2] = 2;
        puzzles[1][3] = 29; puzzles[1][4] = 27; puzzles[1][5] = -12; puzzles[1][6] = 42;
        puzzles[2][0] = 27; puzzles[2][1] = 41; puzzles[2][2] = 42;
        puzzles[2][3] = -10; puzzles[2][4] = 12; puzzles[2][5] = 15; puzzles[2][6] = 28; puzzles[2][7] = 49;
        puzzles[2][8] = -11; puzzles[2][9] = 0;
        puzzles[3][0] = 24; puzzles[3][1] = 48; puzzles[3][2] = 47; puzzles[3][3] = 32; puzzles[3][4] = 33;
        puzzles[4][0] = 1; puzzles[4][1] = 15; puzzles[4][2] = 27; puzzles[4][3] = 41;

        // center card for each puzzle
        center = new int[numtutpuzzles];
        center[0] = 14; center[1] = 14; center[2] = 27; center[3] = 25; center[4] = 13;

        // stash card for each puzzle
        stash = new int[numtutpuzzles];
        // Puzzles 3 and 4 get no entry here and keep stash card 0.
        stash[0] = 12; stash[1] = 12; stash[2] = 12;

        //****************************************************
        suitchar = new char[4];
        suitchar[0] = 'C';
        suitchar[1] = 'H';
        suitchar[2] = 'S';
        suitchar[3] = 'D';
    }

    /**
     * Clearing the actions also stops the looping bob and its repeating sound, not just the fade.
     */
    private void stopArrow(int which)
    {
        arrow[which].clearActions();
        arrow[which].setVisible(false);
    }

    /**
     * Each of the first 17 tutorial strings longer than 3 characters is laid out on label[0],
     * parked off-screen at twice the width, and its height updates maxh. If wrapping gives more
     * lines than its '|' breaks allow (pipecount + 1), the string in shared.lang is overwritten
     * with every '|' turned into a space and measured again. For example, 2 pipes allow 3 lines; a
     * 4-line result triggers the rewrite. setText later shows the rewritten string.
     */
    public void getMaxHeight()
    {
        maxh = 0;
        // The bound of 17 is fixed, so shared.lang.tutorial must have at least 17 entries.
        for (int t=0; t < 17; t++)
        {
            if (shared.lang.tutorial[t] != null)
            {
                if (shared.lang.tutorial[t].length() > 3)
                {
                    label[0].setText(shared.lang.tutorial[t], shared.file.buttonfontatlas, labelgroup[0], labelwidth);
                    label[0].setX(shared.width*2);
                    if (label[0].getLines() > label[0].pipecount + 1)
                    {
                        // more lines than the | breaks allow, so replace each | with a space
                        String newstring = new String(shared.lang.tutorial[t].replace('|',' '));
                        shared.lang.tutorial[t] = new String(newstring);
                        label[0].setText(shared.lang.tutorial[t], shared.file.buttonfontatlas, labelgroup[0], labelwidth);
                        label[0].setX(shared.width *2);
                    }
                    if (label[0].getHeight() > maxh)
                    {
                        maxh = label[0].getHeight();
                    }
                }
            }
        }
    }

    public void update()
    {
        // tutorial update step
        //*******************************************************************************************************************************
        setVisible(true);

        switch (step)
        {
            //*********************** first puzzle
            case -1:
                // textid starts at 0, so this shows the first tutorial string.
                setText(); // set start text
                step++;
                break;

            case 0: // wait for the introfx to stop
                if (!shared.introfx)
                {
                    step++;
                }
                break;

            case 1: // point under card 2
                setArrowUnder(0, 2);
                step++;
                break;

            case 2: // wait for a card of value 2
                // waitForCard advances step itself on a correct touch, which is why none of the
                // waiting cases increments step directly.
                if (waitForCard(2))
                {
                    stopArrow(0);
                }
                break;

            case 3: // wait for the deck to stop moving
                // isDeckMoving advances step only once the deck has stopped; until then this case
                // repeats on each call.
                isDeckMoving();
                break;

            case 4: // point under card 3
                setArrowUnder(0,3);
                step++;
                break;

            case 5: // wait for a card of value 3
                if (waitForCard(3))
                {
                    stopArrow(0);
                }
                break;

            case 6: // wait for the deck to stop moving
                isDeckMoving();
                break;

            case 7: // point under card 1
                setArrowUnder(0,1);
                step++;
                break;

            case 8: // wait for a card of value 2, then point to the stash
                if (waitForCard(2))
                {
                    stopArrow(0);
                    setStashArrow(0);
                    setText();
                    shared.table.stash.touched();
                }
                break;

            case 9: // wait for the stash touch
                // Unlike the card waits, this case advances step itself, after the stash action
                // has been run.
                if (shared.table.stash.touched())
                {
                    shared.file.playSound("stash");
                    // The tutorial handles the touch itself, so the stash action runs here only
                    // after the expected touch.
                    shared.table.doStashTouch();
                    stopArrow(0);
                    setArrowUnder(0, 0);
                    for (int d = 0; d < shared.table.deck.activecards; d++)
                    {
                        shared.table.deck.card[d].touched();
                    }
                    step++;
                }
                break;

            case 10: // wait for a card of value 0
                if (waitForCard(0))
                {
                    stopArrow(0);
                }
                break;

            // *************** second puzzle
            case 11: // wait for puzzle 1
                if (puzzleid == 1)
                {
                    // Hides the shown label at once; setText then fades it and swaps to the other
                    // label for the new puzzle's text.
                    label[currentlabel].setVisible(false);
                    setText();
                    step++;
                }
                break;

            case 12: // wait for the -12 wildcard
                // A negative value matches a wildcard card, and waitForCard sends it to handleWild
                // instead of doDeckTouch.
                if (waitForCard(-12))
                {
                    // no action here
                }
                break;

            case 13: // wait for the wildcard to finish
                // The next text and arrow appear only after the table reports that the wildcard
                // has finished.
                if (!shared.table.wildcardactive)
                {
                    setText();
                    setArrowOver(0,2);
                    step++;
                }
                break;

            case 14: // wait for a card of value 2
                if (waitForCard(2))
                {
                    setArrowOver(0,3);
                }
                break;

            case 15: // wait for a card of value 3
                if (waitForCard(3))
                {
                    stopArrow(0);
                }
                break;

            // ************************ third puzzle
            case 16: // wait for puzzle 2
                if (puzzleid == 2)
                {
                    label[currentlabel].setVisible(false);
                    setText();
                    step++;
                }
                break;

            case 17: // wait for the -11 wildcard
                if (waitForCard(-11))
                {
                    // no action here
                }
                break;

            case 18: // wait for the wildcard to finish
                if (!shared.table.wildcardactive)
                {
                    setText();
                    waitForCard(999);
                    step++;
                }
                break;

            case 19: // wait for the -10 wildcard
                if (waitForCard(-10))
                {
                    // no action here
                }
                break;

            case 20: // wait for the wildcard to finish
                if (!shared.table.wildcardactive)
                {
                    setText();
                    setArrowOver(0,1);
                    step++;
                }
                break;

            case 21: // wait for a card of value 2, then point to undo
                if (waitForCard(2))
                {
                    stopArrow(0);
                    // Moves the arrow from the cards to the undo control on the wild bar for the
                    // next step.
                    setUndoArrow(0);
                    setText();
                }
                break;

            case 22: // wait for the user to click the undo button
                // waitForUndo advances step and triggers the undo through shared.table.doundo.
                if (waitForUndo())
                {
                    stopArrow(0);
                    setText();
                    setArrowOver(0,9);
                }
                break;

            case 23: // wait for a card of value 0
                if (waitForCard(0))
                {
                    stopArrow(0);
                    setArrowOver(0,0);
                    setText();
                }
                break;

            case 24: // wait for a card of value 1
                if (waitForCard(1))
                {
                    stopArrow(0);
                    setArrowOver(0,1);
                }
                break;

            case 25: // wait for the deck to stop moving
                isDeckMoving();
                break;

            case 26: // wait for a card of value 2
                if (waitForCard(2))
                {
                    stopArrow(0);
                }
                break;

            // ******************* fourth puzzle
            case 27: // wait for puzzle 3
                if (puzzleid == 3)
                {
                    label[currentlabel].setVisible(false);
                    setText();
                    step++;
                }
                break;

            case 28: // wait for the introfx to stop
                if (!shared.introfx)
                {
                    step++;
                }
                break;

            case 29: // point under card 0
                setArrowUnder(0,0);
                step++;
                break;

            case 30: // wait for a card of value 11
                if (waitForCard(11))
                {
                    stopArrow(0);
                    setText();
                }
                break;

            case 31: // wait for the deck to stop moving
                isDeckMoving();
                break;

            case 32: // point under card 1
                setArrowUnder(0,1);
                step++;
                break;

            case 33: // wait for a card of value 9
                if (waitForCard(9))
                {
                    stopArrow(0);
                    setArrowUnder(0,4);
                    setText();
                    shared.table.stash.touched();
                }
                break;

            case 34: // wait for a card of value 7
                if (waitForCard(7))
                {
                    stopArrow(0);
                    setText();
                }
                break;

            case 35: // wait for the special image on card 3 to finish its actions
                // Waits until the special image on card 3 has no actions left, so the arrow
                // appears only after that animation ends.
                if (shared.table.deck.card[3].image.special.getActions().size == 0)
                {
                    setArrowUnder(0,2);
                    step++;
                }
                break;

            case 36: // wait for a card of value 8
                if (waitForCard(8))
                {
                    stopArrow(0);
                    setText();
                }
                break;

            case 37: // wait for the card spin to finish
                if (!shared.table.cardspin.active)
                {
                    setArrowUnder(0,3);
                    step++;
                }
                break;

            case 38: // wait for a card of value 6
                if (waitForCard(6))
                {
                    stopArrow(0);
                    setArrowUnder(0,2);
                }
                break;

            case 39: // wait for the deck to stop moving
                isDeckMoving();
                break;

            case 40: // wait for a card of value 7
                if (waitForCard(7))
                {
                    stopArrow(0);
                }
                break;

            // ********************* fifth puzzle
            case 41: // wait for puzzle 4
                if (puzzleid == 4)
                {
                    label[currentlabel].setVisible(false);
                    setText();
                    step++;
                }
                break;

            case 42: // wait for introfx to stop
                if (!shared.introfx)
                {
                    setArrowUnder(0,2);
                    step++;
                }
                break;

            case 43: // wait for the value 1 spade
                // This stage needs both value and suit, because several cards of the same value
                // can be on the table.
                if (waitForExactCard(1, 'S'))
                {
                    stopArrow(0);
                    setText();
                }
                break;

            case 44: // wait for the deck to stop moving
                isDeckMoving();
                break;

            case 45: // point under card 3
                setArrowUnder(0,3);
                step++;
                break;

            case 46: // wait for the value 2 diamond
                if (waitForExactCard(2, 'D'))
                {
                    stopArrow(0);
                }
                break;

            case 47: // wait for the deck to stop moving
                isDeckMoving();
                break;

            case 48: // point under card 0
                setArrowUnder(0,0);
                step++;
                break;

            case 49: // wait for the value 1 club
                if (waitForExactCard(1, 'C'))
                {
                    stopArrow(0);
                }
                break;

            case 50: // wait for the deck to stop moving
                isDeckMoving();
                break;

            case 51: // wait for the matchbox actions to finish
                // Checks the matchbox group's action list rather than the deck, so the script
                // waits for that animation too.
                if (shared.table.matchbox.group.getActions().size == 0)
                {
                    step++;
                }
                break;

            case 52: // point under card 1
                setArrowUnder(0,1);
                step++;
                break;

            case 53: // wait for the value 2 heart
                if (waitForExactCard(2, 'H'))
                {
                    stopArrow(0);
                }
                break;
        }

    }

    /**
     * Despite the name, this returns nothing: it advances step once the deck has stopped and
     * otherwise leaves step unchanged.
     */
    private void isDeckMoving()
    {
        if (!shared.table.deck.isMoving())
        {
            step++;
        }
    }

    /**
     * Polls the undo touch. On a touch it plays the sound, decrements wildcount entry 14,
     * refreshes count display 0 and sets shared.table.doundo so the table runs the undo, then
     * advances step. It returns true only on the call that saw the touch.
     */
    private boolean waitForUndo()
    {
        boolean returnval = false;

        if (shared.table.wild.touch[0].touched())
        {
            // undo click
            shared.file.playSound("undo");
            shared.table.wildcount[Math.abs(-14)]--;
            shared.table.wild.updateCount(0,true);
            shared.table.doundo = true;
            step++;
            returnval = true;
        }

        return returnval;
    }

    private void setUndoArrow(final int index)
    {
        // Centers the arrow over a slot ow wide, e.g. ow 100 and an arrow 40 wide give an offset
        // of 30.
        arrow[index].setX(shared.table.wild.touch[0].getX() + (shared.table.ow - arrow[index].getWidth()) / 2);
        // Sits one card height plus an eighth of the card width above the control; the 180-degree
        // turn makes it point down at it.
        arrow[index].setY(shared.table.wild.touch[0].getY() + shared.table.oh + shared.table.ow * 0.125f);
        arrow[index].setRotation(180);
        arrow[index].setVisible(true);
        arrow[index].setColor(1,1,1,0);
        arrow[index].clearActions();
        // Fades in over 0.75 s, then repeats forever: a 0.15 s pause, a sound, then a 1 s bob down
        // by a third of its height and back.
        arrow[index].addAction(Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f), Actions.run(new Runnable(){@Override public void run(){shared.file.playSound("iap");}}),
                                                                              Actions.moveBy(0,-arrow[index].getHeight() / 3, 0.5f, Interpolation.sine), Actions.moveBy(0,arrow[index].getHeight() / 3, 0.5f, Interpolation.sine)))));
    }

    /**
     * Same placement and animation as setUndoArrow, but aimed at the stash position (cx, cy).
     */
    private void setStashArrow(final int index)
    {
        arrow[index].setX(shared.table.stash.cx + (shared.table.ow - arrow[index].getWidth()) / 2);
        arrow[index].setY(shared.table.stash.cy + shared.table.oh + shared.table.ow * 0.125f);
        arrow[index].setRotation(180);
        arrow[index].setVisible(true);
        arrow[index].setColor(1,1,1,0);
        arrow[index].clearActions();
        arrow[index].addAction(Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f), Actions.run(new Runnable(){@Override public void run(){shared.file.playSound("iap");}}),
                                                                                        Actions.moveBy(0,-arrow[index].getHeight() / 3, 0.5f, Interpolation.sine), Actions.moveBy(0,arrow[index].getHeight() / 3, 0.5f, Interpolation.sine)))));
    }

    /**
     * Puts the arrow below the card, an eighth of the card width under its bottom edge, unrotated
     * so it points up; the bob runs upward first, toward the card.
     */
    private void setArrowUnder(final int index, int cardindex)
    {
        arrow[index].setX(shared.table.deck.card[cardindex].getX() + (shared.table.ow - arrow[index].getWidth()) / 2);
        arrow[index].setY(shared.table.deck.card[cardindex].getY() - shared.table.ow * 0.125f - arrow[index].getHeight());
        arrow[index].setVisible(true);
        arrow[index].setRotation(0);
        arrow[index].setColor(1,1,1,0);
        arrow[index].clearActions();
        arrow[index].addAction(Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f), Actions.run(new Runnable(){@Override public void run(){shared.file.playSound("iap");}}),
                                                                                        Actions.moveBy(0,arrow[index].getHeight() / 3, 0.5f, Interpolation.sine), Actions.moveBy(0,-arrow[index].getHeight() / 3, 0.5f, Interpolation.sine)))));
    }

    /**
     * Puts the arrow above the card, one card height plus an eighth of its width over the card's
     * y, turned 180 degrees so it points down; the bob runs downward first.
     */
    private void setArrowOver(final int index, int cardindex)
    {
        arrow[index].setX(shared.table.deck.card[cardindex].getX() + (shared.table.ow - arrow[index].getWidth()) / 2);
        arrow[index].setY(shared.table.deck.card[cardindex].getY() + shared.table.ow * 0.125f + shared.table.oh);
        arrow[index].setVisible(true);
        arrow[index].setRotation(180);
        arrow[index].setColor(1,1,1,0);
        arrow[index].clearActions();
        arrow[index].addAction(Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f), Actions.run(new Runnable(){@Override public void run(){shared.file.playSound("iap");}}),
                                                                                        Actions.moveBy(0,-arrow[index].getHeight() / 3, 0.5f, Interpolation.sine), Actions.moveBy(0,arrow[index].getHeight() / 3, 0.5f, Interpolation.sine)))));
    }

    /**
     * Scans every active card for one that is touched and not moving. A card whose value matches
     * is played, through doDeckTouch for values of 0 or more and through handleWild for negative
     * ones, and step advances. Any other touched card only plays the bad-card sound. Returns true
     * when a matching card was played during this call.
     */
    private boolean waitForCard(int value)
    {
        boolean success = false;

        for (int d=0; d < shared.table.deck.activecards; d++)
        {
            if (shared.table.deck.card[d].touched() && !shared.table.deck.card[d].isMoving())
            {
                if (shared.table.deck.card[d].value == value) // correct card, move on
                {
                    shared.file.playSound("card");
                    if (shared.table.deck.card[d].value > -1)
                    {
                        shared.table.doDeckTouch(d);
                    }
                    else
                    {
                        shared.table.handleWild(d);
                    }
                    step++;
                    success = true;
                }
                else
                {
                    // bad card was clicked, play a sound
                    shared.file.playSound("badcard");
                }
            }
        }
        return success;
    }

    /**
     * Works like waitForCard, but a card counts only if its suit letter from suitchar also
     * matches, e.g. value 2 and 'D' needs suit index 3.
     */
    private boolean waitForExactCard(int value, char suit)
    {
        boolean success = false;

        for (int d=0; d < shared.table.deck.activecards; d++)
        {
            if (shared.table.deck.card[d].touched() && !shared.table.deck.card[d].isMoving())
            {
                if (shared.table.deck.card[d].value == value && suitchar[shared.table.deck.card[d].suit] == suit) // correct card, move on
                {
                    shared.file.playSound("card");
                    if (shared.table.deck.card[d].value > -1)
                    {
                        shared.table.doDeckTouch(d);
                    }
                    else
                    {
                        shared.table.handleWild(d);
                    }
                    step++;
                    success = true;
                }
                else
                {
                    // bad card was clicked, play a sound
                    shared.file.playSound("badcard");
                }
            }
        }
        return success;
    }

    /**
     * Fades out the shown label over 0.5 s, switches currentlabel to the other one and fills it
     * with the string at textid. It then sets language offsets on both labels, places the new
     * label and starts it scrolling on, and advances textid.
     */
    public void setText()
    {
        String newtext = shared.lang.tutorial[textid];
        label[currentlabel].fadeOut(0.5f); // fade out
        if (currentlabel == 0)
        {
            currentlabel = 1;
        }
        else
        {
            currentlabel = 0;
        }
        label[currentlabel].setText(newtext, shared.file.buttonfontatlas, labelgroup[currentlabel], labelwidth);

        // Offsets are set on both labels every time, so each label carries them whichever one is
        // shown next; for "kr" the later checks override the default values.
        label[0].setAdjustX(0.030f);
        if (shared.lang.lang.equals("kr"))
        {
            label[0].setAdjustX(0.070f);
        }

        label[0].setAdjustY(-0.0725f);
        if (shared.lang.lang.equals("cz") || shared.lang.lang.equals("pl"))
        {
            label[0].setAdjustY(-0.080f);
        }
        if (shared.lang.lang.equals("kr"))
        {
            label[0].setAdjustY(-0.090f);
        }

        label[1].setAdjustX(0.030f);
        if (shared.lang.lang.equals("kr"))
        {
            label[1].setAdjustX(0.070f);
        }

        label[1].setAdjustY(-0.0725f);
        if (shared.lang.lang.equals("cz") || shared.lang.lang.equals("pl"))
        {
            label[1].setAdjustY(-0.080f);
        }
        if (shared.lang.lang.equals("kr"))
        {
            label[1].setAdjustY(-0.090f);
        }

        // Starts one screen width to the right, plus the offset that centers it, e.g. width 1000
        // and a label 900 wide give x 1050; scrollOn starts from this position.
        label[currentlabel].setX(shared.width + ((shared.width - label[currentlabel].getWidth()) / 2));
        // The first line sits 1.25 line heights below the top edge line.
        label[currentlabel].setY(line[1][0].getY() - label[currentlabel].getLineHeight() * 1.25f);
        label[currentlabel].setColor(0.70980394f,0.60784316f,0.44705883f,1); // B59B72
        label[currentlabel].setStrokeColor(0,0,0,0);
        label[currentlabel].setVisible(true);
        label[currentlabel].scrollOn(shared, true);
        // Layering is set again after each text change so the labels keep their place relative to
        // the shade and lines.
        setZIndex();

        textid++;
    }

    /**
     * The shade goes to index 0, under the label groups that were added to the group before it.
     * The lines get indices 0, 1, 1 and 2, and the labels 50 and 75.
     */
    private void setZIndex()
    {
        shade.setZIndex(0);
        for (int z=0; z < 2; z++)
        {
            for (int c=0; c < 2; c++)
            {
                line[z][c].setZIndex(z + c);
            }
        }
        label[0].setZIndex(50);
        label[1].setZIndex(75);
    }

    /**
     * Walks the layout slots for z 0 to mz, y 0 to my - 1 and x 0 to mx, clearing each slot's
     * card. Each non-blank slot takes the next value of the current puzzle, written into both
     * shuffle.deckint and the deck card with the same running index r. r counts the non-blank
     * slots, so there can be no more than 52.
     */
    public void shuffle()
    {
        // reset the puzzle
        int r = 0;
        for (int z=0; z < shared.table.layout.mz + 1; z++)
        {
            for (int y=0; y < shared.table.layout.my; y++)
            {
                for (int x=0; x < shared.table.layout.mx + 1; x++)
                {
                    shared.table.layout.data[x][y][z].card = null;
                    if (!shared.table.layout.data[x][y][z].blank)
                    {
                        shared.table.shuffle.deckint[r] = shared.table.deck.card[r].value = puzzles[puzzleid][r];
                        r++;
                    }
                }
            }
        }
        // Center and stash values come from the per-puzzle arrays; puzzle 1 starts with an empty
        // stash, and every other puzzle starts with one stash card.
        shared.table.shuffle.centerint = center[puzzleid];
        if (puzzleid == 1)
        {
            shared.table.stash.activecards = 0; // no stash initial card
        }
        else
        {
            shared.table.stash.activecards = 1;
        }
        shared.table.shuffle.stashint[0] = stash[puzzleid];
    }

    public void setVisible(boolean visible)
    {
        // show or hide the tutorial, stopping the arrows when hidden
        group.setVisible(visible);
        if (!visible)
        {
            for (int a=0; a < numarrows; a++)
            {
                arrow[a].clearActions();
                arrow[a].setVisible(false);
            }
        }
    }

    /**
     * Only restarts when backedout is set: the script returns to step -1 with text 0, label 0 and
     * puzzle 0, and both labels and the arrow are hidden.
     */
    public void reset()
    {
        if (backedout) // reset the tutorial after backing out
        {
            step = -1;
            textid = 0;
            currentlabel = 0;
            puzzleid = 0;
            label[0].setVisible(false);
            label[1].setVisible(false);
            for (int a=0; a < numarrows; a++)
            {
                stopArrow(a);
            }
            backedout = false;
            for (int a=0; a < numarrows; a++)
            {
                arrow[a].clearActions();
                arrow[a].setVisible(false);
            }
        }
    }

    public int getY()
    {
        // Bottom edge of the tutorial banner, taken from the lower-left line and truncated to int.
        return (int) line[0][0].getY();
    }
}
