/*
 * Generates a random solitaire layout and proves it can be cleared by simulating play. play()
 * resets state, draws distinct card numbers (kind * 13 + index, 0..51) into order, lays them out
 * with layoutBoard and picks a first stock card. fillMoves then alternates foundation plays from
 * tryMove with stock draws from pickCard until the tableau is clear or no draw remains, and play
 * retries with a fresh layout while stuck stays set. The simulated steps are logged in slots,
 * moves and marked, which the hint methods, fillResult and resolveMatches read afterwards, so they
 * depend on a finished play(). Shared fields such as cardUse, stuck, complete, bonus and score
 * link these steps, so their call order matters.
 */
package solitaire.ui;

import java.util.Random;
import geometry.Intersector;
import geometry.Point;
import geometry.Polygon;

/**
 * Solitaire level generator.
 * Randomly places a set of cards, then checks the layout can be cleared by simulating play
 * with a series of greedy "best" moves. Also provides the hint and feedback routines.
 */

public class Solver {
    /**
     * Use count per card number; shuffleOrder and findAdjacent raise an entry to claim a card, so
     * later picks skip it until clearArrays zeroes the array.
     */
    private int[] cardUse = new int[52];
    /**
     * Card number for each tableau position n; layoutBoard splits it into index order[n] % 13 and
     * kind order[n] / 13, and assignCard may overwrite an entry with a special code.
     */
    public int[] order = new int[52];
    /**
     * Stock card number chosen by selectCard for the first draw, or -1 when none was found.
     */
    public int nextMove = 0;
    /**
     * Stock card numbers in draw order as built by fillMoves; moveCount of them are valid, and
     * that count is handed to waste.moveTotal.
     */
    public int[] moves = new int[52];
    /**
     * True once updateCards finds no tableau card with counterEnabled, meaning every card reached
     * the foundation in the simulation.
     */
    private boolean complete = false;
    /**
     * Set by the wrap-around searches when they pass their whole range without a result; play
     * keeps generating layouts while it ends an attempt true.
     */
    private boolean stuck = false;
    private int moveCount = 0;
    /**
     * Points for the next foundation play; fillMoves resets it to 100 before each run of plays and
     * every play adds 10, so three plays in a row score 100 + 110 + 120 = 330.
     */
    private int bonus = 100;
    /**
     * Special card codes picked by chooseExtras and placed by play; 999 marks an empty entry.
     */
    private int[] extras = new int[3];
    /**
     * Log of the simulation: each Point's state is 1 for a foundation play, 2 for a stock draw and
     * -1 for empty, and value holds the card number; filled counts the used entries.
     */
    public Point[] slots = new Point[52];
    private int filled = 0;
    /**
     * Draw number at which fillMoves records the exposed cards into marked; set by play.
     */
    public int target = -1;
    /**
     * Number of stock draws logged by fillMoves; the hint methods need it above a threshold.
     */
    private int movesMade = 0;

    /**
     * Card numbers exposed at the target draw, ended by -1 because reset fills every entry with
     * -1; read by resolveMatches.
     */
    private int[] marked = new int[52];
    /**
     * True after resolveMatches leaves a highlight in place.
     */
    public boolean flagged = false;

    private GameController game;
    /**
     * Random number engine.
     */

    private Random random;

    /**
     * Simulated score, rounded down to a multiple of 100 at the end of play.
     */
    public int score;
    /**
     * Layout extent measured by layoutBoard, together with height.
     */
    public int width;
    public int height;

    /**
     * initSlots must run before reset, since reset writes into every Point of slots.
     */
    public Solver(GameController g) {
        game = g;
        random = new Random();
        initSlots();
        reset();
    }

    /**
     * Writes a special code over one entry of order and enables it on the deck. With chance 40 in
     * 100 (nextInt(100) below 40) it uses a random tableau position, retrying at most count times
     * while that card's index is negative. Otherwise it targets the trailing run of cards sharing
     * the last card's slotAngle, or all cards when that angle is 0, and replaces the order entry
     * of a random card from that run, excluding the last card.
     */
    private void assignCard(int card) {
        int tries = 0;
        if (random.nextInt(100) < 40) {
            int cardIndex = random.nextInt(game.deck.tableau.count);
            while (game.deck.tableau.cards[cardIndex].index < 0 && tries < game.deck.tableau.count) {
                cardIndex = random.nextInt(game.deck.tableau.count);
                tries++;
            }
            order[cardIndex] = card;
        } else {
            // The last tableau card's slotAngle defines the run.
            int cardIndex = game.deck.tableau.count - 1;
            int angle = game.deck.tableau.cards[cardIndex].slotAngle;
            int last;
            if (angle != 0) {
                last = cardIndex;
                // The walk stops on the first card before the run with a different angle, and
                // stepping one forward makes last the run's first card. Example: 20 cards whose
                // last five share angle 30 give last = 15, size = 4 and a pick from 15 to 18.
                while (game.deck.tableau.cards[last].slotAngle == angle) {
                    last--;
                }
                if (last != cardIndex) last++;
            } else {
                last = 0;
            }
            int size = cardIndex - last;
            if (size > 0) {
                game.deck.enableSpecial(card);
                int pick = random.nextInt(Math.max(size, 1)) + last;
                // Rebuilds the picked card's number and finds its first position in order; with no
                // match before cardIndex, j stops at cardIndex.
                int c = game.deck.tableau.cards[pick].index + (game.deck.tableau.cards[pick].kind * 13);
                int j = 0;
                while (order[j] != c && j < cardIndex) {
                    j++;
                }
                order[j] = card;
                // This branch enables the special card itself and returns, so each path calls
                // enableSpecial exactly once.
                return;
            } else {
                // With no run to use, falls back to a random position as in the first branch.
                int pick = random.nextInt(game.deck.tableau.count);
                while (game.deck.tableau.cards[pick].index < 0 && tries < game.deck.tableau.count) {
                    pick = random.nextInt(game.deck.tableau.count);
                    tries++;
                }
                order[pick] = card;
            }
        }
        game.deck.enableSpecial(card);
    }

    /**
     * Recomputes every tableau card's ready flag and face state after a change. A card still in
     * play is ready when canPlayToFoundation allows it; cards not started face up turn up once
     * isExposed(card, false) holds and back down when isExposed(card, true) fails; cards out of
     * play are never ready. complete ends true only if no card is still in play.
     */
    private void updateCards() {
        complete = true;
        for (int i = 0; i < game.deck.tableau.count; i++) {
            game.deck.tableau.cards[i].ready = game.deck.canPlayToFoundation(game.deck.tableau.cards[i]);
            if (game.deck.tableau.cards[i].counterEnabled) {
                complete = false;
                if (!game.deck.tableau.cards[i].faceUp && !game.deck.tableau.cards[i].startsFaceUp && game.deck.isExposed(game.deck.tableau.cards[i], false)) {
                    game.deck.tableau.cards[i].faceUp = true;
                }
                if (game.deck.tableau.cards[i].faceUp && !game.deck.tableau.cards[i].startsFaceUp && !game.deck.isExposed(game.deck.tableau.cards[i], true)) {
                    game.deck.tableau.cards[i].faceUp = false;
                }
            } else {
                game.deck.tableau.cards[i].ready = false;
            }
        }
    }

    /**
     * Clears the simulation log, draw count and marked list; cardUse, order and moves are cleared
     * separately by clearArrays.
     */
    private void reset() {
        filled = 0;
        movesMade = 0;
        for (int i = 0; i < 52; i++) {
            marked[i] = -1;
            slots[i].state = -1; slots[i].value = -1;
        }
    }

    /**
     * Returns an unused card number whose rank (i % 13) is one above or below the rank node, with
     * ranks 0 and 12 counting as neighbours, and claims it in cardUse. The scan starts at a random
     * card number and steps by +1 or -1, wrapping across 0..51. Example: node 4 and i = 18 match
     * because 18 % 13 = 5. After more than 52 steps without a match it sets the shared stuck flag
     * and returns -1; if stuck is already set on entry it returns -1 at once.
     */
    private int findAdjacent(int node) {
        int i = random.nextInt(52); //start pos
        int j = random.nextInt(2);
        boolean checked = false;
        int next = -1;
        int steps = 1;
        if (j == 0) {
            steps = -1;
        }
        int size = 0;
        while (!checked && !stuck) {
            if (cardUse[i] == 0
                    && (node != 12 && node == i % 13 - 1
                    || (node != 0 && node == i % 13 + 1)
                    || (node == 0 && i % 13 == 12)
                    || (node == 12 && i % 13 == 0))) {
                next = i;
                cardUse[i]++;
                checked = true;
            }
            if (!checked) {
                // The wrap keeps i within 0..51 in either direction.
                i += steps;
                if (i == 52) {
                    i = 0;
                }
                if (i < 0) {
                    i = 52 - 1;
                }
            }
            if (size > 52) {
                stuck = true;
            }
            size++;
        }
        return next;
    }

    /**
     * Chooses the next stock card: walks the tableau from a random position in a random direction
     * and, for the first card passing isExposed(card, true), asks findAdjacent for an unused card
     * one rank away. It returns that card number, already claimed in cardUse, or -1 with stuck set
     * once the walk passes the whole tableau; a failed findAdjacent also sets stuck, which ends
     * the loop early.
     */
    private int pickCard() {
        int i = random.nextInt(game.deck.tableau.count);
        int j = random.nextInt(2);
        boolean integer = false;
        int next = -1;
        int steps = 1;
        if (j == 0) {
            steps = -1;
        }
        int size = 0;
        while (!integer && !stuck) {
            if (game.deck.isExposed(game.deck.tableau.cards[i], true)) {
                int k = findAdjacent(game.deck.tableau.cards[i].index);
                if (k != -1) {
                    next = k;
                    integer = true;
                }
            }
            if (!integer) {
                i += steps;
                if (i == game.deck.tableau.count) {
                    i = 0;
                }
                if (i < 0) {
                    i = game.deck.tableau.count - 1;
                }
            }
            size++;
            if (size > game.deck.tableau.count) {
                stuck = true;
            }
        }
        if (!stuck) {
            return next;
        } else {
            return -1;
        }
    }

    /**
     * Fills order[0..count-1] with distinct card numbers by drawing from 0..51 and rejecting any
     * already claimed in cardUse. It relies on cardUse being cleared beforehand and on the tableau
     * count being at most 52, or the loop cannot finish.
     */
    private void shuffleOrder() {
        int i = 0;
        while (i < game.deck.tableau.count) {
            int j = random.nextInt(52);
            if (cardUse[j] == 0) {
                order[i] = j;
                cardUse[j]++;
                i++;
            }
        }
    }

    /**
     * Simulates one foundation play and returns whether one was made. With autoDiscard false it
     * plays the first in-play card that canPlayToFoundation, scanning from a random position in a
     * random direction; with true it scores every playable card and plays the best. Either way the
     * play is logged as state 1, the card leaves play, is pushed to the stock and earns the
     * current bonus.
     */
    private boolean tryMove(boolean autoDiscard) {
        int[] cards = new int[52];
        int[] found = new int[52];
        int[] scores = new int[52];
        int index = 0;
        boolean keep = true;
        if (!autoDiscard) {
            int i = random.nextInt(game.deck.tableau.count);
            int j = random.nextInt(2);
            int steps = 1;
            if (j == 0) {
                steps = -1;
            }
            keep = false;
            boolean searching = true;
            int played = -1;
            int size = 0;
            while (!keep && searching) {
                if (game.deck.tableau.cards[i].counterEnabled && game.deck.canPlayToFoundation(game.deck.tableau.cards[i])) {
                    slots[filled].state = 1;
                    slots[filled].value = game.deck.tableau.cards[i].kind * 13 + game.deck.tableau.cards[i].index;
                    filled++;
                    game.deck.tableau.cards[i].counterEnabled = false;
                    game.deck.stock.nextCardId = game.deck.tableau.cards[i].index;
                    game.deck.stock.pushCard(game.deck.tableau.cards[i]);
                    // updateCards must follow the push so newly uncovered cards are refreshed
                    // before the next search.
                    updateCards();
                    score += bonus;
                    bonus += 10;
                    played = i;
                    keep = true;
                }
                if (!keep) {
                    i += steps;
                    if (i == game.deck.tableau.count) {
                        i = 0;
                    }
                    if (i < 0) {
                        i = game.deck.tableau.count - 1;
                    }
                }
                // The walk gives up after passing every tableau position once.
                if (size > game.deck.tableau.count) {
                    searching = false;
                }
                size++;
            }
            if (played == -1) {
                return false;
            } else {
                return true;
            }
        } else {
            // cards[r] counts exposed in-play cards of rank r; found lists the tableau positions
            // of the playable ones, with index holding their count.
            for (int i = 0; i < game.deck.tableau.count; i++) {
                if (game.deck.tableau.cards[i].counterEnabled) {
                    if (game.deck.isExposed(game.deck.tableau.cards[i], true)) {
                        cards[game.deck.tableau.cards[i].index]++;
                    }
                    if (game.deck.canPlayToFoundation(game.deck.tableau.cards[i])) {
                        found[index] = i;
                        index++;
                    }
                }
            }
            if (index == 0) {
                return false;
            }
            // Each candidate scores the exposed cards of its own rank plus those along the
            // unbroken chain of ranks above and below it, wrapping between 12 and 0, each walk
            // stopping at the first rank with no exposed card. Example: counts rank 2:0, 3:1, 4:2,
            // 5:1, 6:0 give a rank 4 candidate 2 + 1 + 1 = 4.
            for (int i = 0; i < index; i++) {
                int k = game.deck.tableau.cards[found[i]].index;
                scores[i] = cards[k];
                int j = k + 1;
                if (j > 12) {
                    j = 0;
                }
                keep = true;
                for (int size = 0; size < 13 && keep == true; size++) {
                    if (cards[j] == 0) {
                        keep = false;
                    } else {
                        scores[i] += cards[j];
                    }
                    j++;
                    if (j > 12) {
                        j = 0;
                    }
                }
                j = k - 1;
                if (j < 0) {
                    j = 12;
                }
                keep = true;
                for (int size = 0; size < 13 && keep == true; size++) {
                    if (cards[j] == 0) {
                        keep = false;
                    } else {
                        scores[i] += cards[j];
                    }
                    j--;
                    if (j < 0) {
                        j = 12;
                    }
                }
            }
            // One more point for each tableau card with a smaller slotAngle whose polygon overlaps
            // the candidate's.
            for (int i = 0; i < index; i++) {
                for (int j = 0; j < game.deck.tableau.count; j++) {
                    if (game.deck.tableau.cards[found[i]].counterEnabled) {
                        if (game.deck.tableau.cards[found[i]].slotAngle > game.deck.tableau.cards[j].slotAngle) {
                            if (Intersector.overlaps(game.deck.tableau.cards[found[i]].polygon, game.deck.tableau.cards[j].polygon)) {
                                scores[i]++;
                            }
                        }
                    }
                }
            }
            // Visits 13 score positions from a random start in a random direction, wrapping by the
            // tableau count, and keeps the first highest score seen; best starts at -1 so any
            // score beats it.
            int cardIndex = random.nextInt(index);
            int dir = 0;
            if (random.nextInt(2) == 0) {
                dir = -1;
            } else {
                dir = 1;
            }
            int best = -1;
            int bestIndex = 0;
            for (int i = 0; i < 13; i++) {
                if (scores[cardIndex] > best) {
                    best = scores[cardIndex];
                    bestIndex = cardIndex;
                }
                cardIndex += dir;
                if (cardIndex == game.deck.tableau.count) {
                    cardIndex = 0;
                }
                if (cardIndex < 0) {
                    cardIndex = game.deck.tableau.count - 1;
                }
            }
            // The chosen score position is turned back into a tableau position through found.
            cardIndex = found[bestIndex];
            slots[filled].state = 1;
            slots[filled].value = game.deck.tableau.cards[cardIndex].kind * 13 + game.deck.tableau.cards[cardIndex].index;
            filled++;
            game.deck.tableau.cards[cardIndex].counterEnabled = false;
            game.deck.stock.nextCardId = game.deck.tableau.cards[cardIndex].index;
            game.deck.stock.pushCard(game.deck.tableau.cards[cardIndex]);
            updateCards();
            score += bonus;
            bonus += 10;
            return true;
        }
    }

    /**
     * Creates the Point objects that reset and the logging steps then reuse.
     */
    private void initSlots() {
        for (int i = 0; i < 52; i++) slots[i] = new Point(-1, -1);
    }

    /**
     * Picks the first stock card; on failure stuck makes play discard this layout, otherwise the
     * stock is reset to that card.
     */
    private void selectCard() {
        nextMove = pickCard();
        if (nextMove == -1) {
            stuck = true;
        } else {
            game.deck.stock.resetToCard(nextMove);
        }
    }

    /**
     * Runs the simulation and builds the draw list. Each round resets bonus, plays foundation
     * cards until tryMove finds none, then draws a stock card with pickCard, logging it in moves
     * and as state 2 in slots. The loop ends when the tableau is clear or no draw is possible, and
     * success is judged by complete. When not stuck, a negative relocate appends up to -relocate
     * cards adjacent in rank to cards with slotAngle 0, a positive one swaps unused cards into
     * random draw positions, and manualShuffle replaces the draws with random distinct cards.
     */
    private void fillMoves(int relocate, boolean totalShuffle, boolean manualShuffle) {
        moveCount = 0;
        score = 0;
        int[] em = new int[52];
        int[] idx = new int[52];
        boolean locked = false;
        while (!locked && !complete) {
            bonus = 100;
            while (tryMove(totalShuffle)) ;
            int node = pickCard();
            if (node != -1) {
                moves[moveCount++] = node;
                game.deck.stock.resetToCard(node);
                // The check runs before movesMade is incremented, so target 0 records the cards
                // exposed at the first draw.
                if (target == movesMade) {
                    int pos = 0;

                    for (int i = 0; i < game.deck.tableau.count; i++) {
                        if (game.deck.isExposed(game.deck.tableau.cards[i], true)) {
                            marked[pos] = game.deck.tableau.cards[i].kind * 13 + game.deck.tableau.cards[i].index;
                            pos++;
                        }
                    }
                }
                slots[filled].state = 2;
                slots[filled].value = node;
                filled++;
                movesMade++;
            } else {
                // pickCard set stuck on failure; the outcome is decided again here from complete,
                // so a cleared tableau counts as success.
                updateCards();
                if (complete) {
                    stuck = false;
                } else {
                    stuck = true;
                }
                locked = true;
            }
        }
        if (!stuck) {
            // Collect the cards not used by the solution
            int free = 0;
            // em is zeroed for reuse; idx collects the card numbers never claimed, with free
            // holding their count.
            for (int i = 0; i < 52; i++) {
                em[i] = 0;
                if (cardUse[i] == 0) {
                    idx[free] = i;
                    free++;
                }
            }
            // Clears cardUse and picks moveCount distinct random card numbers, so the simulated
            // draws are replaced.
            if (manualShuffle) {
                for (int i = 0; i < 52; i++) {
                    cardUse[i] = 0;
                }
                for (int i = 0; i < moveCount; i++) {
                    int j;
                    do {
                        j = random.nextInt(52);
                    } while (cardUse[j] != 0);
                    moves[i] = j;
                    cardUse[j]++;
                }
            }
            // Append cards adjacent to the cards without slot angle
            if (relocate < 0) {
                // Example: relocate -2 with 10 free cards becomes 2, so at most two cards are
                // appended.
                relocate = -relocate;
                if (free < relocate) {
                    relocate = free;
                }
                int l = 0;
                // em collects one adjacent card per tableau card with slotAngle 0, l counting
                // them; findAdjacent sets stuck when it fails, so the else clears it to keep the
                // scan going.
                for (int i = 0; i < game.deck.tableau.count; i++) {
                    if (game.deck.tableau.cards[i].slotAngle == 0) {
                        int k = findAdjacent(game.deck.tableau.cards[i].index);
                        if (k != -1) {
                            em[l] = k;
                            l++;
                        } else {
                            stuck = false;
                        }
                    }
                }
                // With no adjacent card found the attempt counts as stuck and play starts over.
                if (l < 1) {
                    stuck = true;
                }
                if (!stuck) {
                    int j = random.nextInt(l);
                    int s = random.nextInt(2);
                    if (s == 0) {
                        s = -1;
                    }
                    // Appends entries from a random start in em, stepping +1 or -1 with wrap
                    // within l; each taken entry becomes -1, so the loop also stops on coming back
                    // to one already used.
                    for (int i = 0; em[j] != -1 && i < relocate; i++) {
                        moves[moveCount++] = em[j];
                        em[j] = -1;
                        j += s; //increases by +- 1
                        if (j < 0) {
                            j = l - 1;
                        }
                        if (j >= l) {
                            j = 0;
                        }
                    }
                    // Zero skips the positive branch below.
                    relocate = 0;
                }
            }
            // Move a limited number of unused cards to random move positions
            if (relocate > 0 && !stuck) {
                // Caps the count by free cards and by draw positions; example: free 5, moveCount 3
                // and relocate 4 give 3, replacing every draw. Each step takes a free card not yet
                // used (idx set to -1 after) and a draw position not yet replaced (em flag).
                if (free < relocate) {
                    relocate = free;
                }
                if (relocate > moveCount) {
                    relocate = moveCount;
                }
                for (int i = 0; i < relocate; i++) {
                    int k;
                    do {
                        k = random.nextInt(free);
                    } while (idx[k] == -1);
                    int l;
                    do {
                        l = random.nextInt(moveCount);
                    } while (em[l] != 0);
                    moves[l] = idx[k];
                    em[l]++;
                    idx[k] = -1;
                }
            }
        }
        // The draw count reaches the waste pile even for a stuck attempt, and its position
        // restarts at 0.
        game.deck.waste.moveTotal = moveCount;
        game.deck.waste.moveIndex = 0;
    }

    /**
     * Builds the tableau from order, placing one card per non-hole grid slot, then measures the
     * layout. Slots are visited layer by layer, row by row, column by column, and card n takes
     * order[n]; the later polygon scans rely on the same traversal to match card k to its slot.
     * Minimum and maximum card positions give a first width and height, and a scan of the card
     * polygons then refines the height.
     */
    private void layoutBoard() {
        int minY = game.height;
        int maxY = -minY;
        int minX = game.width;
        int maxX = -minX;
        // The horizontal origin centres maxCols cards and their gaps: width 800, maxCols 6,
        // cardWidth 100 and slotWidth 10 give 400 - 300 - 25 = 75.
        int k = game.width / 2;
        k = k - (game.deck.grid.maxCols * game.deck.cardWidth / 2) - ((game.deck.grid.maxCols - 1) * game.deck.grid.slotWidth / 2);
        originX = k;
        // The vertical origin is half the height left after stock.bottomY, less half the rows and
        // their gaps, with bottomY then added back through the bracketed subtraction.
        int l = (game.height - game.deck.stock.bottomY) / 2;
        l = l - (game.deck.grid.maxRows * game.deck.cardHeight / 2) - ((game.deck.grid.maxRows - 1) * game.deck.grid.slotHeight / 2 - game.deck.stock.bottomY);
        originY = l;
        shiftX = 0;
        shiftY = 0;
        int n = 0;
        for (int z = 0; z < game.deck.grid.depth + 1; z++) {
            for (int y = 0; y < game.deck.grid.maxRows; y++) {
                for (int x = 0; x < game.deck.grid.maxCols + 1; x++) {
                    if (game.deck.grid.slots[x][y][z].hole == false) {
                        // Card objects are created on first use and reused by later layouts.
                        if (game.deck.tableau.cards[n] == null) {
                            game.deck.tableau.cards[n] = new Card(game);
                        }
                        // setup receives the rank order[n] % 13 and the kind order[n] / 13.
                        game.deck.tableau.cards[n].setup(order[n] % 13, order[n] / 13, game.deck.cardName(order[n]), game.deck.tableau.slotGroups[x][y][z], game.deck.grid.slots[x][y][z].faceUp, 2);
                        game.deck.tableau.cards[n].moveToX((int) (game.deck.grid.slots[x][y][z].x + originX + (game.deck.cardWidth + game.deck.grid.slotWidth) * x), true);
                        // Row y is placed (maxRows - y - 1) row steps from originY, so the last
                        // row sits at originY plus the slot's own y.
                        game.deck.tableau.cards[n].moveToY((int) (game.deck.grid.slots[x][y][z].y + originY + (game.deck.grid.maxRows - y - 1) * (game.deck.cardHeight + game.deck.grid.slotHeight)), true);
                        game.deck.tableau.cards[n].setAngle(game.deck.grid.slots[x][y][z].angle);
                        game.deck.tableau.cards[n].buildHitArea();
                        game.deck.tableau.cards[n].setSlot(x, y, z);

                        if (minY > game.deck.tableau.cards[n].getY()) {
                            minY = game.deck.tableau.cards[n].getY();
                        }
                        if (maxY < game.deck.tableau.cards[n].getY()) {
                            maxY = game.deck.tableau.cards[n].getY();
                        }
                        if (minX > game.deck.tableau.cards[n].getX()) {
                            minX = game.deck.tableau.cards[n].getX();
                        }
                        if (maxX < game.deck.tableau.cards[n].getX()) {
                            maxX = game.deck.tableau.cards[n].getX();
                        }
                        // shiftX keeps the largest distance a card's Y falls below originY and
                        // shiftY the largest distance its X falls below originX; each is
                        // subtracted twice from the measured size.
                        if (game.deck.tableau.cards[n].getY() < originY) {
                            if (shiftX < originY - game.deck.tableau.cards[n].getY()) {
                                shiftX = originY - game.deck.tableau.cards[n].getY();
                            }
                        }
                        if (game.deck.tableau.cards[n].getX() < originX) {
                            if (shiftY < originX - game.deck.tableau.cards[n].getX()) {
                                shiftY = originX - game.deck.tableau.cards[n].getX();
                            }
                        }
                        n++;
                    }
                }
            }
        }

        // Sets ready flags and face state for the fresh layout.
        updateCards();
        // minY is clamped to at most originY, and a card below originY pushes it down by the same
        // gap again; example: originY 100 and minY 80 give 60.
        if (minY > originY) {
            minY = originY;
        }
        if (minY < originY) {
            minY = minY - (originY - minY);
        }
        height = (maxY - minY) + game.deck.cardHeight;
        if (shiftX != 0) {
            height = height - shiftX * 2;
        }
        width = (maxX + game.deck.cardWidth) - minX;
        if (shiftY != 0) {
            width = width - shiftY * 2;
        }

        // Scan a one pixel high strip down and then up the screen to find the first rows touching a card
        int start = 0;
        // The scans need at least one card polygon touching a row between 0 and game.height,
        // otherwise they never stop.
        int top = 0;
        boolean compressed = false;
        // A polygon one pixel high and as wide as the screen, moved to each row in turn.
        float[] polygonVertices = {0, 0, game.width, 0, game.width, 1, 0, 1};
        Polygon screen = new Polygon(polygonVertices);
        while (!compressed) {
            screen.setPosition(0, start);
            k = 0;
            for (int z = 0; z < game.deck.grid.depth + 1; z++) {
                for (int y = 0; y < game.deck.grid.maxRows; y++) {
                    for (int x = 0; x < game.deck.grid.maxCols + 1; x++) {
                        if (game.deck.grid.slots[x][y][z].hole == false) {
                            if (Intersector.overlaps(screen, game.deck.tableau.cards[k].polygon)) {
                                top = start;
                                compressed = true;
                            }
                            k++;
                        }
                    }
                }
            }
            start++;
        }
        start = game.height;
        int end = 0;
        compressed = false;
        while (!compressed) {
            screen.setPosition(0, start);
            k = 0;
            for (int z = 0; z < game.deck.grid.depth + 1; z++) {
                for (int y = 0; y < game.deck.grid.maxRows; y++) {
                    for (int x = 0; x < game.deck.grid.maxCols + 1; x++) {
                        if (game.deck.grid.slots[x][y][z].hole == false) {
                            if (Intersector.overlaps(screen, game.deck.tableau.cards[k].polygon)) {
                                end = start;
                                compressed = true;
                            }
                            k++;
                        }
                    }
                }
            }
            start--;
        }
        // The final height is the span between the first touched rows, replacing the earlier
        // estimate, still less twice shiftX.
        height = (end - top);
        if (shiftX != 0) {
            height -= shiftX * 2;
        }
    }

    /**
     * Origin of the centred grid and the overhang values, all set by layoutBoard.
     */
    private int originX;
    private int originY;
    private int shiftX;
    private int shiftY;


    /**
     * Marks a card played a few moves into the solution as a hint (pending state 0).
     */
    public void useFirstHint() {
        // Works only after more than 5 draws. count is 3 plus 0..movesMade-5, so 8 draws give 3 to
        // 6, and the walk stops just after the count-th entry that is not a foundation play.
        if (movesMade > 5) {
            int count = 3 + random.nextInt(Math.max(movesMade - 4, 1));
            int i = 0; int j = 0;
            while (i < filled && j < count) {
                if (slots[i].state != 1) j++;
                i++;
            }
            if (i < filled) {
                //go back to find last player move
                while (i > 0 && slots[i].state != 1) i--;
                // Index 0 is never used as a hint; the first matching tableau card not already
                // pending gets state 0 and deck.tick advances.
                if (i != 0) {
                    int cardFound = 0; int k = 0;
                    while (cardFound == 0 && k < game.deck.tableau.count) {
                        if (game.deck.tableau.cards[k].kind * 13 + game.deck.tableau.cards[k].index == slots[i].value) {
                            if (game.deck.tableau.cards[k].pendingIndex == -1) {
                                game.deck.tableau.cards[k].setPending(0);
                                game.deck.tick++;
                                cardFound = 1;
                            }
                        }
                        k++;
                    }
                }
            }
        }
    }

    /**
     * Marks a card played a few moves into the solution as a hint (pending state 1).
     */
    public void useSecondHint() {
        // Same selection as useFirstHint, marking with pending state 1 and leaving deck.tick
        // unchanged.
        if (movesMade > 5) {
            int count = 3 + random.nextInt(Math.max(movesMade - 4, 1));
            int i = 0; int j = 0;
            while (i < filled && j < count) {
                if (slots[i].state != 1) j++;
                i++;
            }
            if (i < filled) {
                //go back to find last player move
                while (i > 0 && slots[i].state != 1) i--;
                if (i != 0) {
                    int cardFound = 0; int k = 0;
                    while (cardFound == 0 && k < game.deck.tableau.count) {
                        if (game.deck.tableau.cards[k].kind * 13 + game.deck.tableau.cards[k].index == slots[i].value) {
                            if (game.deck.tableau.cards[k].pendingIndex == -1) {
                                game.deck.tableau.cards[k].setPending(1);
                                cardFound = 1;
                            }
                        }
                        k++;
                    }
                }
            }
        }
    }

    /**
     * Marks a card played a few moves into the solution as a hint (pending state 4);
     * the minimum number of moves drops as the level number rises.
     */
    public void useThirdHint() {
        // Thresholds by level: above 250 gives 2, above 200 gives 3, above 100 gives 4, above 50
        // gives 5, otherwise 6.
        int p1 = 6;
        if (game.levelNumber > 250) {
            p1 = 2;
        } else {
            if (game.levelNumber > 200) {
                p1 = 3;
            } else {
                if (game.levelNumber > 100) {
                    p1 = 4;
                } else {
                    if (game.levelNumber > 50) {
                        p1 = 5;
                    }
                }
            }
        }
        // Example: level 300 needs at least 3 draws; with 3, count is 3 because nextInt gets
        // max(-1, 1) = 1.
        if (movesMade > p1) {
            int count = 3 + random.nextInt(Math.max(movesMade - 4, 1));
            int i = 0; int j = 0;
            while (i < filled && j < count) {
                if (slots[i].state != 1) j++;
                i++;
            }
            if (i < filled) {
                //go back to find last player move
                while (i > 0 && slots[i].state != 1) i--;
                if (i != 0) {
                    int cardFound = 0; int k = 0;
                    while (cardFound == 0 && k < game.deck.tableau.count) {
                        if (game.deck.tableau.cards[k].kind * 13 + game.deck.tableau.cards[k].index == slots[i].value) {
                            if (game.deck.tableau.cards[k].pendingIndex == -1) {
                                game.deck.tableau.cards[k].setPending(4);
                                game.deck.tick++;
                                cardFound = 1;
                            }
                        }
                        k++;
                    }
                }
            }
        }
    }






    /**
     * Decides whether a guess panel shows size consecutive foundation plays from the solution and
     * fills in their ranks and letters. A random check that depends on the level sets val, and a
     * start offset in slots sits near the middle of the plays and shifts with the level. The panel
     * turns active only if exactly size plays were collected, which the cap of 4 rules out for
     * size above 4.
     */
    public void fillResult(CardGuessPanel result, int size) {
        Random r = new Random(game.levelNumber);
        boolean yes = false;
        boolean val = false;
        // Levels where levelNumber + 1 is divisible by 10, such as 9 or 19, always pass above 750
        // and otherwise need a visualRandom draw above seed / 2.
        if ((game.levelNumber + 1) % 10 == 0 && game.levelNumber != 0) {
             if (game.levelNumber > 750 || game.visualRandom.nextInt((game.levelNumber * 6) + game.seed) > (game.seed / 2))  val = true;
        } else {
            // Other levels above 50 where levelNumber + 1 is divisible by 5, such as 54, use a
            // smaller range; all remaining levels pass when nextInt(60) < sqrt(level), e.g. 10
            // values in 60 at level 100.
            if (game.levelNumber > 50 && (game.levelNumber + 1) % 5 == 0) {
                if (game.visualRandom.nextInt((game.levelNumber * 4) + game.seed) > (game.seed / 2)) val = true;
            } else {
                if (game.visualRandom.nextInt(60) < Math.sqrt(game.levelNumber)) val = true;
            }
        }
        int solutionCount = 0;
        for (int i = 0; i < filled; i++) {
            if (slots[i].state == 1) solutionCount++;
        }
        int k = 0;
        if (game.levelNumber > 9) {
            // Example: 30 plays, size 4, level 100: 15 - 2 = 13, plus (int)(-400 / 500 * 3) =
            // (int)(-2.4) = -2 gives 11; the clamp keeps k + size at most solutionCount - 1.
            k = (solutionCount / 2) - (size / 2);
            k = k + (int) ((float) (game.levelNumber - 500) / 500f * 3f);
            if (k + size > solutionCount - 1) {
                k = (solutionCount - 1) - size;
            }
            // A negative start hides the panel; k indexes slots directly, so draws between plays
            // lie in the range too.
            if (k < 0) val = false;
        }
        if (val == true) {
            int i = 0; int j = 0;
            // Walks slots from k, taking only foundation plays, at most min(size, 4) of them.
            while (i < size && i < 4 && k < filled) {
                if (slots[k++].state == 1) {
                    String s = game.deck.cardName((int) slots[k-1].value);
                    result.cards[j].count = (int) slots[k-1].value;
                    // Subtracting 13 until below 13 leaves the rank.
                    while (result.cards[j].count >= 13) {
                        result.cards[j].count -= 13;
                    }
                    // Relies on cardName holding two underscores followed by a character; letter
                    // is that character after the second underscore, uppercased.
                    int in = 0;
                    while (s.charAt(in) != '_') in++;
                    in++;
                    while (s.charAt(in) != '_') in++;
                    result.cards[j].letter = Character.toUpperCase(s.charAt(in + 1));
                    i++; j++;
                }
            }
            if (i == size) yes = true;
        } else yes = false;
        result.active = yes;
    }

    /**
     * Highlights the cards that were exposed at the target move and the card played before it.
     */
    public void resolveMatches() {
        boolean flag = false;
        boolean found = false;
        int pos = 0;
        int counter = 0;
        flagged = false;
        int i = 0;
        // Finds the log entry just before the draw numbered target: each pass skips foundation
        // plays and steps past one draw, and the two decrements step back. Example: log draw,
        // play, play, draw with target 1 gives i = 2, the last play before the second draw; target
        // 0 gives -1 and no highlight.
        for (int k = 0; k < target + 1; k++) {
            if (i < 50) {
                while (slots[i].state == 1&&i<52) i++;
            }
            i++;
        }
        i--;
        i--;
        // Only a filled entry below 48 is used; pos becomes the tableau position of that card.
        if (i >= 0 && slots[i].value != -1&&i<48) {
            found = false; pos = 0;
            int k = 0;
            while (k < game.deck.tableau.count && !found) {
                if (game.deck.tableau.cards[k].kind * 13 + game.deck.tableau.cards[k].index == slots[i].value) {
                    pos = k;
                    found = true;
                }
                k++;
            }
            if (found&&game.deck.tableau.cards[k]!=null) {
                // Each marked card not already pending gets state 2; the first one also marks the
                // card at pos with state 3 and sets flagged, and counter counts the highlighted
                // cards.
                for (int m = 0; marked[m] != -1; m++) {
                    found = false; k = 0;
                    while (k < game.deck.tableau.count && !found) {
                        if (game.deck.tableau.cards[k].kind * 13 + game.deck.tableau.cards[k].index == marked[m]) {
                            if (game.deck.tableau.cards[k].pendingIndex == -1) {
                                game.deck.tableau.cards[k].setPending(2);
                                if (counter == 0) {
                                    game.deck.tableau.cards[pos].setPending(3);
                                    flagged = true;
                                }
                                counter++;
                            }
                            found = true;
                        }
                        k++;
                    }
                }
            }
        }

        flag = false; found = false;
        // The highlight is withdrawn when a face-up card carries state 2 or 3, or fewer than two
        // cards were highlighted: every card in state 2 or 3 has its body reset and its pending
        // state cleared.
        if (flagged) {
            int k = 0;
            while (k < game.deck.tableau.count && !found && !flag) {
                if (game.deck.tableau.cards[k].faceUp) {
                    if (game.deck.tableau.cards[k].pendingIndex == 3) flag = true;
                    if (game.deck.tableau.cards[k].pendingIndex == 2) found = true;
                }
                k++;
            }
            if (found || flag || counter < 2) {
                flagged = false;
                for (k = 0; k < game.deck.tableau.count; k++) {
                    if (game.deck.tableau.cards[k].pendingIndex == 3||game.deck.tableau.cards[k].pendingIndex == 2) {
                        game.deck.tableau.cards[k].body.reset();
                        game.deck.tableau.cards[k].pendingIndex = -1;
                    }
                }
            }
        }
    }

    /**
     * For levels above 9 each of three codes is chosen on its own, the first with chance 19 in 100
     * (values 81 to 99) and the others 14 in 100, packed at the front of extras and enabled on the
     * deck. Tutorial levels 1 and 2 enable fixed codes on the deck without storing them in extras,
     * so play does not place them through assignCard.
     */
    public void chooseExtras() {
        for (int i = 0; i < 3; i++) extras[i] = 999;


        if (game.levelNumber > 9) {
            int j = 0;
            if (random.nextInt(100) > 80) {
                extras[j++] = -12;
            }
            if (random.nextInt(100) > 85) {
                extras[j++] = -10;
            }
            if (random.nextInt(100) > 85) {
                extras[j++] = -11;
            }
            for (int i = 0; i < 3; i++) {
                if (extras[i] != 999) {
                    game.deck.enableSpecial(extras[i]);
                }
            }
        }
        if (game.tutorialMode && game.prefs.progress.level == 1) {
            game.deck.enableSpecial(-12);
        }
        if (game.tutorialMode && game.prefs.progress.level == 2) {
            game.deck.enableSpecial(-10);
            game.deck.enableSpecial(-11);
        }
    }

    /**
     * Zeroes the card claims, tableau order and draw list so a new attempt starts with every card
     * free.
     */
    public void clearArrays() {
        for (int i = 0; i < 52; i++) {
            cardUse[i] = 0;
        }
        for (int i = 0; i < 52; i++) {
            order[i] = 0;
        }
        nextMove = 0;
        for (int i = 0; i < 52; i++) {
            moves[i] = 0;
        }

    }

    /**
     * Generates a new random level, retrying until the simulated play clears it.
     *
     * @param u move number at which the exposed cards are recorded for match feedback.
     */
    public void play(int u) {
        // Starting with stuck true forces the first attempt; each failed simulation sets it again
        // and a whole new layout is generated.
        flagged = false;
        target = u;
        stuck = true;
        while (stuck) {
            reset();
            stuck = false;
            game.deck.stock.refreshEmptyMarker();
            game.deck.tableau.clearEmpty();
            game.deck.waste.reset();
            clearArrays();
            // The order matters: clearArrays frees every card before shuffleOrder, layoutBoard
            // needs order, and selectCard needs the laid-out tableau to find exposed cards.
            shuffleOrder();
            layoutBoard();
            selectCard();
            if (!stuck) {
                // Levels below 6 use first-found plays and append up to two adjacent cards to the
                // draws; later levels use scored plays without relocation.
                if (game.levelNumber < 6) {
                    fillMoves(-2, false, false);
                } else {
                    fillMoves(0, true, false);
                }
                // Place the chosen special cards
                for (int i = 0; i < 3; i++) {
                    // extras comes from an earlier chooseExtras call; play only places the codes.
                    if (extras[i] != 999) {
                        assignCard(extras[i]);
                    }
                }
            }
        }
        // score / 100 is integer division, so 1450 becomes 1400 and floor changes nothing.
        score = (int) Math.floor(score / 100) * 100;
    }
}
