/*
 * Manages a row of three bonus slots aligned to the right edge of the screen. Each slot shows a
 * symbol card or a locked image, a wild-count badge with a number, or a plus sign when the count
 * is zero, and a touch button laid over it. The constructor places starting images and hides them.
 * setupWilds must then build the buttons, badges and counters before spin or updateCount run,
 * since both use them without null checks. spin picks each slot's symbol from a generator seeded
 * by the level number; setSymbol swaps the image and reads the count from the deck's wildCounts
 * table; updateCount refreshes the badge.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class SlotPanel
{
    /**
     * Example: with maxLevel 9 the test 9 < 10 passes, so slot 1 opens. Slot 2 stays locked until
     * maxLevel reaches 29, and slot 0 (-1) is open for any maxLevel of 0 or more.
     */
    public  static final int[] levelThresholds = {-1, 9, 29};  // a slot is unlocked once the max level passes its threshold
    public  static final int[] lockCodes = { -14, -18, -19, -16, -17, -13, -15 };
    private GameController screen;

    /**
     * One entry per slot, indexed 0 to 2 like symbols and counts.
     */
    public Image[] slotImages = new Image[3];

    /**
     * Created in setupWilds and null until then, which is why setActive checks for null.
     */
    public Image[] wildCountImages=new Image[3];
    public Image[] wildPlusImages=new Image[3];
    public TouchButton2[] buttons=new TouchButton2[3];
    public NumberLabel[] counters  = new NumberLabel[3];



    public int[] symbols=new int[3];  // symbol code per slot, -999 when locked
    public int[] counts=new int[3];  // wild count per slot

    /**
     * Per-spin tally of how many slots took each symbol, indexed by the absolute symbol code; 20
     * entries cover codes down to -19.
     */
    private int[] symbolCounts = new int[20];
    /**
     * Holds the slot images inside the overlay layer; setSymbol removes and re-adds images here.
     */
    private Group group;


    public SlotPanel(GameController scrn, Group overlayLayer)
    {
        this.screen=scrn;



        group = new Group();
        overlayLayer.addActor(group);

        for (int i=0; i<3; i++)
        {
            // Every slot starts on the card image for code -19, and spin replaces it.
            slotImages[i] = new Image(screen.volume.imageAtlas.findRegion(screen.deck.cardName(-19)));
            group.addActor(slotImages[i]);
            slotImages[i].setZIndex(i);

            slotImages[i].setOrigin((float) slotImages[i].getWidth()/2, (float) slotImages[i].getHeight()/2);
            // Right-aligns the row: slot 2 sits one gap in from the screen edge, and each lower
            // slot moves left by one card width plus one gap, so slot 0 is two such steps further
            // left.
            slotImages[i].setX(screen.screenWidth - screen.deck.cardWidth - screen.deck.stock.gap - (3-i-1)*(screen.deck.cardWidth+ screen.deck.stock.gap));
            slotImages[i].setY(screen.deck.stock.gap);
        }

        // Hidden at start; badges and buttons don't exist yet, so setActive skips them.
        setActive(false);
    }


    /**
     * Replaces one slot's image and count for a symbol code, or for -999 (the locked state), then
     * refreshes that slot's badge.
     */
    private void setSymbol(int slotNum, int symbolCode)
    {
        // A fresh Image is built below for the new region, so the old actor is taken out of the
        // group first.
        slotImages[slotNum].remove();

        symbols[slotNum] = symbolCode;
        // -999 marks a slot that is still locked
        if (symbolCode != -999) {

            // The count is read at the symbol's absolute value, e.g. code -14 reads
            // wildCounts[14].
            counts[slotNum] = screen.deck.wildCounts[Math.abs(symbolCode)];

            // index by positive code
            slotImages[slotNum] = new Image(screen.volume.imageAtlas.findRegion(screen.deck.cardName(symbolCode)));
            screen.deck.enableSpecial(symbolCode);

        } else {

            counts[slotNum] = 0;
            slotImages[slotNum] = new Image(screen.volume.imageAtlas.findRegion("locked"));
        }

        // Centred origin so highlight's 1.125 scale enlarges the image around its middle.
        slotImages[slotNum].setOrigin((float) slotImages[slotNum].getWidth() / 2, (float) slotImages[slotNum].getHeight() / 2);

        // addActor puts the new image last in the group, so the loop below restores stacking order
        // 0, 1, 2.
        group.addActor(slotImages[slotNum]);


        for (int i = 0; i < 3; i++) {
            slotImages[i].setZIndex(i);
        }

        // Relies on counters and wildCountImages from setupWilds, which updateCount uses without
        // null checks.
        updateCount(slotNum, true);
    }


    /**
     * Builds each slot's touch button, count badge, plus sign and number label, placed from the
     * slot images' current positions.
     */
    public void setupWilds() {


        for (int i = 0; i < 3; i++) {

            // Each button takes its slot image's size; spin moves it onto the slot later.
            buttons[i]= new TouchButton2(screen.volume.imageAtlas.findRegion("white"), screen.deck.overlayLayer, screen.camera,(int)  slotImages[i].getWidth(),  (int) slotImages[i].getHeight());
            // Symbols are reset to 0 here, and spin assigns the real codes.
            symbols[i] = 0;


            wildCountImages[i] = new Image(screen.volume.imageAtlas.findRegion("wildcount"));
            screen.deck.effectsLayer.addActor(wildCountImages[i]);

            // The badge is shifted down and left by an eighth of its own height so it overlaps the
            // slot's lower-left corner.
            wildCountImages[i].setX(slotImages[i].getX() - wildCountImages[i].getHeight()*0.125f );
            wildCountImages[i].setY(slotImages[i].getY() - wildCountImages[i].getHeight()*0.125f );

            wildPlusImages[i] = new Image(screen.volume.imageAtlas.findRegion("wildplus"));
            screen.deck.effectsLayer.addActor(wildPlusImages[i]);

            // The plus sign shares the badge position; only one of the two is shown at a time.
            wildPlusImages[i].setX(wildCountImages[i].getX());
            wildPlusImages[i].setY(wildCountImages[i].getY());


            counters[i] = new NumberLabel("+", screen.volume.buttonFontAtlas, screen.deck.effectsLayer);

            // Single-digit counts get a 1.2 scale; updateCount redoes this layout whenever the
            // count changes.
            if (counts[i] < 10) {

                counters[i].setScale(1.2f, 1.2f);
                counters[i].setX(wildCountImages[i].getX() + (wildCountImages[i].getWidth() - counters[i].getWidth()) / 2 - counters[i].getWidth()*0.03f);
            } else {

                counters[i].setX(wildCountImages[i].getX() + (wildCountImages[i].getWidth() - counters[i].getWidth()) / 2 + counters[i].getWidth()*0.01f);
            }
            counters[i].setY(wildCountImages[i].getY() + (wildCountImages[i].getHeight() - counters[i].getHeight()) / 2 + counters[i].getHeight()*0.03f);

            wildCountImages[i].setZIndex(0);
            counters[i].setOffsetY(20);
        }
    }


    /**
     * True while any action is still attached to the slot image.
     */
    public boolean isAnimating(int slotNum) {
        return (slotImages[slotNum].getActions().size != 0);
    }


    /**
     * Undoes highlight: full colour, unit scale and original stacking order for all three slots.
     */
    public void resetColors() {
        for (int i=0; i < 3; i++) {
            slotImages[i].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            slotImages[i].setScale(1.0f, 1.0f);
            slotImages[i].setZIndex(i);
        }
    }



    /**
     * Dims the other two slots to 80% and stacks them at index 1, then lifts the chosen slot to
     * index 10 and enlarges it by 12.5%. resetColors reverses this.
     */
    public void highlight(int slot) {
        for (int i=0; i < 3; i++) {
            if (i == slot) continue;
            slotImages[i].setColor(0.8f, 0.8f, 0.8f, 1.0f);
            slotImages[i].setZIndex(1);
        }
        slotImages[slot].setZIndex(10);
        slotImages[slot].setScale(1.125f, 1.125f);
    }



    /**
     * Shows or hides the slots and their buttons. The badge, plus and counter follow the current
     * count, but only for slots whose widgets already exist.
     */
    public void setActive(boolean isActive) {

        for (int i=0; i<3; i++) {

            slotImages[i].setVisible(isActive);

            if (wildCountImages[i] != null) {


                // Badges appear only on an unscaled slot, so a slot enlarged by highlight draws
                // without its badge.
                if (isActive && slotImages[i].getScaleX() == 1f) {

                    if (counts[i] == 0) {

                        counters[i].setVisible(false);
                        wildCountImages[i].setVisible(false);

                        // With a zero count, an unlocked slot shows the plus sign and a locked
                        // slot shows nothing.
                        if (symbols[i] != -999) {
                            wildPlusImages[i].setVisible(true);

                        } else {
                            wildPlusImages[i].setVisible(false);
                        }
                    } else {

                        wildCountImages[i].setVisible(true);
                        counters[i].setVisible(true);
                        wildPlusImages[i].setVisible(false);
                    }

                } else {

                    wildCountImages[i].setVisible(false);
                    wildPlusImages[i].setVisible(false);
                    counters[i].setVisible(false);
                }
            }


            // Buttons exist only after setupWilds.
            if (buttons[i] != null) {
                buttons[i].setVisible4(isActive);
            }

        }

    }


    /**
     * Assigns a symbol to each unlocked slot and -999 to each locked one, then repositions images
     * and buttons.
     */
    public void spin()
    {

        int chance = 0;

        // Seeded with the level number, so the same level always gives the same sequence of rolls
        // and therefore the same symbols.
        Random rand = new Random(screen.levelNumber + 0);
        // Cleared on each spin so the no-repeat checks below only see this spin's picks.
        for (int i=0; i<symbolCounts.length; i++) symbolCounts[i] = 0;


        for (int i=0; i<3; i++) {

            // threshold < maxLevel+1 is the same as maxLevel >= threshold.
            if (levelThresholds[i] < screen.maxLevel+1) {

                switch (i)
                {
                    case 0:

                        // Rolls 0–99: below 60 gives -14, 60–79 gives -19, and 80–99 gives -18,
                        // while level 0 and tutorial mode always give -14. Example: a roll of 72
                        // on level 3 outside the tutorial gives -19.
                        chance = rand.nextInt(100);

                        if ((chance < 60) || screen.levelNumber == 0 || screen.tutorialMode) {
                            symbolCounts[Math.abs(-14)]++;
                            setSymbol(i, -14);
                        } else if (chance < 80) {
                            symbolCounts[Math.abs(-19)]++;
                            setSymbol(i, -19);
                        } else {
                            symbolCounts[Math.abs(-18)]++;
                            setSymbol(i, -18);
                        }
                        break;

                    case 1:

                        // Retries until it picks a symbol slot 0 didn't take. Slot 0 never takes
                        // -16, so the last branch always succeeds and the loop ends on its first
                        // pass. Example: slot 0 took -19 and the roll is 25; the first branch
                        // fails on the tally, and 25 < 70 gives -18.
                        boolean done = false;
                        do {
                            chance = rand.nextInt(100);

                            if ((chance < 40) && symbolCounts[Math.abs(-19)] == 0) {
                                symbolCounts[Math.abs(-19)]++;
                                setSymbol(i, -19);

                            } else if ((chance < 70) && symbolCounts[Math.abs(-18)] == 0) {
                                symbolCounts[Math.abs(-18)]++;
                                setSymbol(i, -18);

                            } else if (symbolCounts[Math.abs(-16)] == 0) {
                                symbolCounts[Math.abs(-16)]++;
                                setSymbol(i, -16);

                            } else {
                                // continue jumps to the while test with done still false, so
                                // another roll is made.
                                continue;
                            }
                            done = true;

                        } while (!done);
                        break;


                    case 2:

                        // Slot 2 picks from -17, -13 and -15, which slots 0 and 1 never take, so
                        // every tally check here passes and one roll decides. maxLevel 29–38
                        // always gives -17. maxLevel 39–48 gives -17 for rolls below 40 and -13
                        // otherwise. From 49 up, rolls below 40, 40–69 and 70–99 give -17, -13 and
                        // -15; e.g. maxLevel 45 with a roll of 55 gives -13.
                        done = false;
                        do {
                            chance = rand.nextInt(100);

                            if ((chance < 40 && symbolCounts[Math.abs(-17)] == 0)
                                    || levelThresholds[i]+10 >= screen.maxLevel+1) {

                                symbolCounts[Math.abs(-17)]++;
                                setSymbol(i, -17);

                            } else
                                    if (   ((chance < 70) && symbolCounts[Math.abs(-13)] == 0 && levelThresholds[i]+10 <screen.maxLevel+1  )
                                        || (levelThresholds[i]+20 >= screen.maxLevel+1)
                                      )
                            {

                                symbolCounts[Math.abs(-13)]++;
                                setSymbol(i, -13);
                            } else if (symbolCounts[Math.abs(-15)] == 0) {

                                symbolCounts[Math.abs(-15)]++;
                                setSymbol(i, -15);

                            } else {
                                continue;
                            }
                            done = true;

                        } while (!done);
                        break;

                }

            } else { // not unlocked
                // A locked slot gets a zero count and the locked image.
                setSymbol(i, -999);
            }


        }

        // setSymbol built new images at the default position, so the right-aligned layout is
        // applied again here.
        for (int i=0; i<3; i++) {
            slotImages[i].setX(screen.screenWidth - screen.deck.cardWidth - screen.deck.stock.gap - (3-i-1)*(screen.deck.cardWidth+ screen.deck.stock.gap));
            slotImages[i].setY(screen.deck.stock.gap);

            // Buttons must already exist from setupWilds.
            buttons[i].setX((int) slotImages[i].getX());
            buttons[i].setY((int) slotImages[i].getY());
        }
    }


    /**
     * Calls consumeClick on every button without stopping at the first true, and reports whether
     * any returned true.
     */
    public boolean hasWild() {

        boolean clicked = false;

        for (int i=0; i<3; i++) {
            if (buttons[i].consumeClick()) clicked = true;
        }

        return clicked;
    }

    /**
     * Delegates to the slot's button, so a slot counts as ready while that button's isActive
     * holds.
     */
    public boolean isReady(int i) {

        return buttons[i].isActive();
    }


    /**
     * Refreshes one slot's count and badge layout from the deck's wildCounts table.
     */
    public void updateCount(int i, boolean byIndex) {

        boolean skip = true;

        int index = i;

        // When byIndex is false, i is a symbol code and index becomes the last slot holding it. If
        // no slot holds it, or the code is -999, nothing is updated.
        if (!byIndex) {
            if (i != -999) {
                index = 0;
                for (int j = 0; j < 3; j++) {
                    if (symbols[j] == i) {
                        index = j;
                        skip = false;
                    }
                }
            } else {
                index = 0;
            }
        } else {
            skip = false;
        }



        if (!skip) {

            if (symbols[index] != -999) {

                // Reloads the count from the deck; a negative table value, e.g. -2, is clamped to
                // 0 both in the table and for the slot.
                counts[index] =  screen.deck.wildCounts[Math.abs(symbols[index])];

                if (  screen.deck.wildCounts[Math.abs(symbols[index])] < 0) {
                     screen.deck.wildCounts[Math.abs(symbols[index])] = 0;
                    counts[index] = 0;
                }
            }


                // The display stops at two digits: 99 and above show "99".
                if (counts[index] < 99) {

                    counters[index].setText(counts[index] + "", screen.volume.buttonFontAtlas, screen.deck.effectsLayer);
                } else {

                    counters[index].setText("99", screen.volume.buttonFontAtlas, screen.deck.effectsLayer);
                }

                // Colour components are written on the 0–255 scale and divided by 255 to get the
                // 0–1 range libGDX uses.
                counters[index].setOutlineColor(15f / 255.0f, 35f / 255.0f, 70f / 255.0f, 1f);
                counters[index].setTint(255f / 255.0f, 255f / 255.0f, 255f / 255.0f, 0.5f);



                // A single digit gets the larger 1.2 scale with a small downward nudge; two digits
                // get 0.85 with an upward nudge, so both fit the badge.
                if (counts[index] < 10) {

                    counters[index].anchorMode = 1;
                    counters[index].anchorShift = -3;

                    counters[index].setScale(1.2f, 1.2f);
                    counters[index].setX(wildCountImages[index].getX() + (wildCountImages[index].getWidth() - counters[index].getWidth()) / 2 - counters[index].getWidth() * 0.03f);
                    counters[index].setY(wildCountImages[index].getY() + (wildCountImages[index].getHeight() - counters[index].getHeight()) / 2 - counters[index].getHeight() * 0.15f);
                } else {

                    counters[index].anchorMode = 2;
                    counters[index].anchorShift = -1;

                    counters[index].setScale(0.85f, 0.85f);
                    counters[index].setX(wildCountImages[index].getX() + (wildCountImages[index].getWidth() - counters[index].getWidth()) / 2 - counters[index].getWidth() * 0.01f);
                    counters[index].setY(wildCountImages[index].getY() + (wildCountImages[index].getHeight() - counters[index].getHeight()) / 2 + counters[index].getHeight() * 0.17f);
                }




                wildCountImages[index].setZIndex(0);
                counters[index].setOffsetY(20);

                wildPlusImages[index].setZIndex(50); // wild plus sign


                // A zero count swaps the number badge for the plus sign.
                if (counts[index] == 0) {

                    wildCountImages[index].setVisible(false);
                    wildPlusImages[index].setVisible(true);
                    counters[index].setVisible(false);

                } else {

                    wildCountImages[index].setVisible(true);
                    wildPlusImages[index].setVisible(false);
                    counters[index].setVisible(true);
                }
            }

    }

}
