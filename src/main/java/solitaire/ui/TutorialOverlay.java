/*
 * Runs a scripted tutorial as a state machine keyed on step, which runStep moves forward on each
 * call. Each case either acts and advances at once, waits for a condition, or waits for the player
 * to drop a card of a given rank, and matchRank or undo does that advance. Two text bubbles take
 * turns: showNextText fades out the current one and slides in the next entry of
 * game.settings.texts. applyState writes the current stage's preset card order into the dealer and
 * tableau. reset returns step, stage and text position to their start only when active is set.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import anim.Easing;

public class TutorialOverlay {
	private GameController game;
	private Group root, bubbleGroups[];
	/**
	 * Swapped by showNextText, so one bubble fades out while the other shows the new text.
	 */
	private TextBlock bubbles[] = new TextBlock[2];
	private Image shade, cornerImages[][] = new Image[2][2], arrows[];
	public boolean active;
	private int[][] sequences;
	private int[] targets, lengths, moves;
	public int stage;
	/**
	 * step starts at -1 so the first runStep shows the first text; textIndex is the next entry of
	 * game.settings.texts to show.
	 */
	private int step = -1, textIndex, activeBubble = 0, bubbleWidth, maxBubbleHeight;


	public TutorialOverlay(GameController game, Group parent) {
		this.game = game;
		this.root = new Group();
		parent.addActor(root);

		bubbleGroups = new Group[2];
		bubbleGroups[0] = new Group();
		root.addActor(bubbleGroups[0]);
		bubbleGroups[1] = new Group();
		root.addActor(bubbleGroups[1]);

		int bubbleWidth = (int) (game.screenWidth * 0.95f);
		// The field must be set before layoutText, which lays text out at this width.
		this.bubbleWidth = bubbleWidth;
		bubbles[0] = new TextBlock("0", game.volume.font, bubbleGroups[0], bubbleWidth);
		bubbles[0].setLineDelay(game.screenWidth);
		bubbles[1] = new TextBlock("0", game.volume.font, bubbleGroups[1], bubbleWidth);
		bubbles[1].setLineDelay(game.screenWidth);
		// Must run before the shade is sized, because the shade's height uses maxBubbleHeight.
		layoutText();

		shade = new Image(game.volume.atlas.findRegion("tutorialshade"));
		shade.setWidth(game.screenWidth);
		shade.setHeight(maxBubbleHeight + bubbles[0].getFirstLineWidth() / 2);
		root.addActor(shade);
		shade.setX(0);
		// Places the shade's top edge at 90% of the screen height.
		shade.setY(game.screenHeight * 0.9f - shade.getHeight());

		cornerImages[0][0] = new Image(game.volume.atlas.findRegion("tlbleft"));
		cornerImages[0][1] = new Image(game.volume.atlas.findRegion("tlbright"));
		cornerImages[1][0] = new Image(game.volume.atlas.findRegion("tltleft"));
		cornerImages[1][1] = new Image(game.volume.atlas.findRegion("tltright"));
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 2; x++) {
				cornerImages[y][x].setWidth(game.screenWidth / 2);
				root.addActor(cornerImages[y][x]);
				cornerImages[y][x].setOrigin(cornerImages[y][x].getWidth() / 2, cornerImages[y][x].getHeight() / 2);
			}
		}

		cornerImages[0][0].setX(game.screenWidth / 2 - cornerImages[0][0].getWidth());
		// Both left corners use the width of [0][0], so their right edges meet the screen centre.
		cornerImages[1][0].setX(game.screenWidth / 2 - cornerImages[0][0].getWidth());
		cornerImages[0][1].setX(game.screenWidth / 2);
		cornerImages[1][1].setX(game.screenWidth / 2);
		// The bottom corners overlap the shade by 24% of their height; with a height of 100, y is
		// shade.y - 76.
		cornerImages[0][0].setY(shade.getY() - cornerImages[0][0].getHeight() + cornerImages[0][0].getHeight() * 0.24f);
		cornerImages[0][1].setY(cornerImages[0][0].getY());
		// The top corners start 24% of their height below the shade's top edge.
		cornerImages[1][0].setY(shade.getY() + shade.getHeight() - cornerImages[1][0].getHeight() * 0.24f);
		cornerImages[1][1].setY(cornerImages[1][0].getY());

		arrows = new Image[1];
		arrows[0] = new Image(game.volume.atlas.findRegion("arrow"));
		root.addActor(arrows[0]);
		arrows[0].setOrigin(arrows[0].getWidth() / 2, arrows[0].getHeight() / 2);
		arrows[0].setVisible(false);
		// Parks the hidden arrow at the right screen edge until a show method moves it.
		arrows[0].setX(game.screenWidth);
		layoutBubbles();
		setActive(false);

		// There are five stages, indexed by stage; entries that are not assigned stay 0, so stages
		// 3 and 4 get a length of 0.
		sequences = new int[5][52];
		targets = new int[5];
		lengths = new int[5];
		sequences[0][0] = 39;
		sequences[0][1] = 15;
		sequences[0][2] = 2;
		sequences[0][3] = 3;
		sequences[1][0] = 39;
		sequences[1][1] = 15;
		sequences[1][2] = 2;
		sequences[1][3] = 29;
		sequences[1][4] = 27;
		sequences[1][5] = -12;
		sequences[1][6] = 42;
		sequences[2][0] = 27;
		sequences[2][1] = 41;
		sequences[2][2] = 42;
		sequences[2][3] = -10;
		sequences[2][4] = 12;
		sequences[2][5] = 15;
		sequences[2][6] = 28;
		sequences[2][7] = 49;
		sequences[2][8] = -11;
		sequences[2][9] = 0;
		sequences[3][0] = 24;
		sequences[3][1] = 48;
		sequences[3][2] = 47;
		sequences[3][3] = 32;
		sequences[3][4] = 33;
		sequences[4][0] = 1;
		sequences[4][1] = 15;
		sequences[4][2] = 27;
		sequences[4][3] = 41;
		targets[0] = 14;
		targets[1] = 14;
		targets[2] = 27;
		targets[3] = 25;
		targets[4] = 13;
		lengths[0] = 12;
		lengths[1] = 12;
		lengths[2] = 12;
	}

	/**
	 * Centres the arrow over the card and sets its base an eighth of a card width above the card's
	 * top. It fades in from alpha 0, then loops forever: a 0.15 s pause, a sound, and a bob down
	 * and back up by a third of its height. clearActions stops an earlier loop from running
	 * alongside.
	 */
	private void showArrowAboveCard(int index, int card) {
		arrows[index].setX(game.deck.tableau.cards[card].getX() + (game.deck.cardWidth - arrows[index].getWidth()) / 2f);
		arrows[index].setY(game.deck.tableau.cards[card].getY() + game.deck.cardWidth * 0.125f + game.deck.cardHeight);
		arrows[index].setVisible(true);
		arrows[index].setRotation(180);
		arrows[index].setColor(1, 1, 1, 0);
		arrows[index].clearActions();
		arrows[index].addAction(
				Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f),
						Actions.run(new Runnable() {
							public void run() {
								game.volume.playSound("iap");
							}
						}), Actions.moveBy(0, -arrows[index].getHeight() / 3, 0.5f, Easing.bob),
						Actions.moveBy(0, arrows[index].getHeight() / 3, 0.5f, Easing.bob)))));
	}

	/**
	 * Mirror of showArrowAboveCard: the arrow hangs below the card unrotated and bobs up toward it
	 * first.
	 */
	private void showArrowBelowCard(int index, int card) {
		arrows[index].setX(game.deck.tableau.cards[card].getX() + (game.deck.cardWidth - arrows[index].getWidth()) / 2f);
		arrows[index].setY(game.deck.tableau.cards[card].getY() - game.deck.cardWidth * 0.125f - arrows[index].getHeight());
		arrows[index].setVisible(true);
		arrows[index].setRotation(0);
		arrows[index].setColor(1, 1, 1, 0);
		arrows[index].clearActions();
		arrows[index].addAction(
				Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f),
						Actions.run(new Runnable() {
							public void run() {
								game.volume.playSound("iap");
							}
						}), Actions.moveBy(0, arrows[index].getHeight() / 3, 0.5f, Easing.bob),
						Actions.moveBy(0, -arrows[index].getHeight() / 3, 0.5f, Easing.bob)))));
	}

	/**
	 * Same arrow and loop as above a card, anchored at the waste pile origin.
	 */
	private void showArrowAtStash(int index) {
		arrows[index].setX(game.deck.waste.originX + (game.deck.cardWidth - arrows[index].getWidth()) / 2f);
		arrows[index].setY(game.deck.waste.originY + game.deck.cardHeight + game.deck.cardWidth * 0.125f);
		arrows[index].setRotation(180);
		arrows[index].setVisible(true);
		arrows[index].setColor(1, 1, 1, 0);
		arrows[index].clearActions();
		arrows[index].addAction(
				Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f),
						Actions.run(new Runnable() {
							public void run() {
								game.volume.playSound("iap");
							}
						}), Actions.moveBy(0, -arrows[index].getHeight() / 3, 0.5f, Easing.bob),
						Actions.moveBy(0, arrows[index].getHeight() / 3, 0.5f, Easing.bob)))));
	}

	/**
	 * Same loop anchored over special button 0, the button that undo listens to.
	 */
	private void showArrowAtFoundation(int index) {
		arrows[index].setX(game.deck.specials.buttons[0].getX() + (game.deck.cardWidth - arrows[index].getWidth()) / 2f);
		arrows[index].setY(
				game.deck.specials.buttons[0].getY() + game.deck.cardHeight + game.deck.cardWidth * 0.125f);
		arrows[index].setRotation(180);
		arrows[index].setVisible(true);
		arrows[index].setColor(1, 1, 1, 0);
		arrows[index].clearActions();
		arrows[index].addAction(
				Actions.sequence(Actions.fadeIn(0.75f), Actions.forever(Actions.sequence(Actions.delay(0.15f),
						Actions.run(new Runnable() {
							public void run() {
								game.volume.playSound("iap");
							}
						}), Actions.moveBy(0, -arrows[index].getHeight() / 3, 0.5f, Easing.bob),
						Actions.moveBy(0, arrows[index].getHeight() / 3, 0.5f, Easing.bob)))));
	}

	/**
	 * Gives the shade z index 0 and each corner x+y, so [1][1] is set highest.
	 */
	private void layoutBubbles() {
		shade.setZIndex(0);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 2; x++)
				cornerImages[y][x].setZIndex(x + y);
		bubbles[0].setLineIndex(50);
		bubbles[1].setLineIndex(75);
	}

	private void hideArrow(int index) {
		arrows[index].clearActions();
		arrows[index].setVisible(false);
	}

	/**
	 * Every tableau card is checked, and finishRelease is called first on each card. For a card
	 * that reports true and is not animating, a rank match plays it and increments step once per
	 * match. Any other released card gets the badcard sound. A negative rank sends the card to
	 * playFromTableau instead of playCard.
	 */
	private boolean matchRank(int rank) {
		boolean matched = false;
		for (int i = 0; i < game.deck.tableau.size; i++)
			if (game.deck.tableau.cards[i].finishRelease() && !game.deck.tableau.cards[i].isAnimating())
				if (game.deck.tableau.cards[i].index == rank) {
					game.volume.playSound("card");
					if (game.deck.tableau.cards[i].index > -1)
						game.deck.playCard(i);
					else
						game.deck.playFromTableau(i);
					step++;
					matched = true;
				} else
					game.volume.playSound("badcard");
		return matched;
	}

	/**
	 * Indexed by a card's kind: 0 gives C, 1 H, 2 S and 3 D.
	 */
	private static char[] letters = new char[] { 'C', 'H', 'S', 'D' };

	/**
	 * Same as matchRank, but the card's suit letter from letters must also equal suit.
	 */
	private boolean matchRankAndSuit(int rank, char suit) {
		boolean matched = false;
		for (int i = 0; i < game.deck.tableau.size; i++)
			if (game.deck.tableau.cards[i].finishRelease() && !game.deck.tableau.cards[i].isAnimating())
				if (game.deck.tableau.cards[i].index == rank && letters[game.deck.tableau.cards[i].kind] == suit) {
					game.volume.playSound("card");
					if (game.deck.tableau.cards[i].index > -1)
						game.deck.playCard(i);
					else
						game.deck.playFromTableau(i);
					step++;
					matched = true;
				} else
					game.volume.playSound("badcard");
		return matched;
	}

	/**
	 * Acts only when special button 0 reports a click; it decrements wildCounts[14], restores that
	 * special, flags undoRequested and advances step.
	 */
	private boolean undo() {
		boolean undone = false;
		if (game.deck.specials.buttons[0].consumeClick()) {
			game.volume.playSound("undo");
			game.deck.wildCounts[Math.abs(-14)]--;
			game.deck.specials.restore(0, true);
			game.deck.undoRequested = true;
			step++;
			undone = true;
		}
		return undone;
	}

	/**
	 * Holds the current step until the tableau has at least one card.
	 */
	private void tryAdvance() {
		if (game.deck.tableau.isEmpty() == false)
			step++;
	}

	/**
	 * Lays out each of the first 17 texts in bubble 0 and skips null texts or texts of three
	 * characters or fewer. If the layout gives more lines than breakCount + 1, every '|' is
	 * replaced by a space, stored back into game.settings.texts, and laid out again. The largest
	 * layout width is kept in maxBubbleHeight, and bubble 0 is left holding the last qualifying
	 * text.
	 */
	public void layoutText() {
		maxBubbleHeight = 0;
		for (int i = 0; i < 17; i++) {
			if (game.settings.texts[i] == null || game.settings.texts[i].length() <= 3)
				continue;
			bubbles[0].setText(game.settings.texts[i], game.volume.font, bubbleGroups[0], bubbleWidth);
			bubbles[0].setLineDelay(game.screenWidth * 2);
			if (bubbles[0].getLineCount() > bubbles[0].breakCount + 1) {
				String newText = new String(game.settings.texts[i].replace('|', ' '));
				game.settings.texts[i] = new String(newText);
				bubbles[0].setText(game.settings.texts[i], game.volume.font, bubbleGroups[0], bubbleWidth);
				bubbles[0].setLineDelay(game.screenWidth * 2);
			}
			if (bubbles[0].getLayoutWidth() > maxBubbleHeight)
				maxBubbleHeight = bubbles[0].getLayoutWidth();
		}
	}

	/**
	 * The bottom-left corner's y position, truncated to an int.
	 */
	public int getCornerY() {
		return (int) cornerImages[0][0].getY();
	}


	/**
	 * Does nothing unless active is true; otherwise it returns to step -1, the first text and
	 * stage 0, and hides both bubbles and the arrow.
	 */
	public void reset() {
		if (active == true) {
			step = -1;
			textIndex = 0;
			activeBubble = 0;
			stage = 0;
			bubbles[0].setLinesVisible(false);
			bubbles[1].setLinesVisible(false);
			hideArrow(0);
			active = false;
			arrows[0].clearActions();
			arrows[0].setVisible(false);
		}
	}

	/**
	 * Reads texts[textIndex] before toggling, so the incoming bubble gets that text; each call
	 * uses the next text in order.
	 */
	public void showNextText() {
		String text = game.settings.texts[textIndex];
		bubbles[activeBubble].fadeOut(0.5f);
		if (activeBubble == 0)
			activeBubble = 1;
		else
			activeBubble = 0;
		bubbles[activeBubble].setText(text, game.volume.font, bubbleGroups[activeBubble], bubbleWidth);
		bubbles[0].setLineAlpha(0.03f);
		if (game.settings.language.equals("kr"))
			bubbles[0].setLineAlpha(0.07f);
		// Alpha and speed are set on both bubbles, and later assignments win: kr ends with alpha
		// 0.07 and speed -0.09, cz and pl with speed -0.08.
		bubbles[0].setLineSpeed(-0.0725f);
		if (game.settings.language.equals("cz") || game.settings.language.equals("pl"))
			bubbles[0].setLineSpeed(-0.08f);
		if (game.settings.language.equals("kr"))
			bubbles[0].setLineSpeed(-0.09f);
		bubbles[1].setLineAlpha(0.03f);
		if (game.settings.language.equals("kr"))
			bubbles[1].setLineAlpha(0.07f);
		bubbles[1].setLineSpeed(-0.0725f);
		if (game.settings.language.equals("cz") || game.settings.language.equals("pl"))
			bubbles[1].setLineSpeed(-0.08f);
		if (game.settings.language.equals("kr"))
			bubbles[1].setLineSpeed(-0.09f);
		// Centres the longest line: with a width of 1000 and a longest line of 600, the delay is
		// 1000 + 200 = 1200.
		bubbles[activeBubble]
				.setLineDelay(game.screenWidth + (game.screenWidth - bubbles[activeBubble].getMaxLineWidth()) / 2);
		bubbles[activeBubble]
				.setLineOffset(cornerImages[1][0].getY() - bubbles[activeBubble].getFirstLineWidth() * 1.25f);
		bubbles[activeBubble].setPadding(0.70980394f, 0.60784316f, 0.44705883f, 1);
		bubbles[activeBubble].setShadow(0, 0, 0, 0);
		bubbles[activeBubble].setLinesVisible(true);
		bubbles[activeBubble].slideOut(game, true);
		layoutBubbles();
		textIndex++;
	}

	/**
	 * Only root visibility changes; the active field stays as it is, and hiding also stops the
	 * arrow's looping sound.
	 */
	public void setActive(boolean show) {
		root.setVisible(show);
		if (show == false) {
			arrows[0].clearActions();
			arrows[0].setVisible(false);
		}
	}

	/**
	 * Clears the listener on every grid slot, visiting depth outermost, then rows, then columns
	 * innermost. Each disabled slot, in that visiting order, takes the next value of
	 * sequences[stage] as both the dealer's order entry and the tableau card index. Since each
	 * stage row holds 52 values, no more than 52 slots may be disabled.
	 */
	public void applyState() {
		// open slots take the stage's preset card order one after another
		int slot = 0;
		for (int i = 0; i < game.deck.grid.depth + 1; i++)
			for (int j = 0; j < game.deck.grid.maxRows; j++)
				for (int k = 0; k < game.deck.grid.maxCols + 1; k++) {
					InputState state = game.deck.grid.slots[k][j][i];
					state.listener = null;
					if (!state.enabled) {
						game.deck.dealer.order[slot] = game.deck.tableau.cards[slot].index = sequences[stage][slot];
						slot++;
					}
				}
		game.deck.dealer.nextMove = targets[stage];
		// Only stage 1 sets peakCount to 0; every other stage sets it to 1.
		game.deck.waste.peakCount = ((stage == 1) ? 0 : 1);
		game.deck.dealer.moves[0] = lengths[stage];
	}

	/**
	 * Makes the overlay visible on every call, then runs one case for the current step. Labels 32,
	 * 45, 48 and 52 share the arrow setup of other cases, and a step with no case (such as 54)
	 * does nothing further.
	 */
	public void runStep() {
		setActive(true);
		switch (step) {
			case -1:
				showNextText();
				step++;
				break;
			case 0:
				// Waits until input is no longer blocked.
				if (game.inputBlocked == false) {
					step++;
				}
				break;
			case 1:
				showArrowBelowCard(0, 2);
				step++;
				break;
			case 2:
				// The step advances inside matchRank, so the following case runs on the next call.
				if (matchRank(2))
					hideArrow(0);
				break;
			case 3:
				tryAdvance();
				break;
			case 4:
			case 45:
				showArrowBelowCard(0, 3);
				step++;
				break;
			case 5:
				if (matchRank(3))
					hideArrow(0);
				break;
			case 6:
				tryAdvance();
				break;
			case 7:
			case 32:
			case 52:
				showArrowBelowCard(0, 1);
				step++;
				break;
			case 8:
				// In the same call that the card matches, the arrow moves to the waste pile, the
				// next text shows and one card is drawn.
				if (matchRank(2)) {
					hideArrow(0);
					showArrowAtStash(0);
					showNextText();
					game.deck.waste.drawNext();
				}
				break;
			case 9:
				// Waits until drawNext returns true, then recycles the waste and points at card 0.
				if (game.deck.waste.drawNext()) {
					game.volume.playSound("stash");
					game.deck.recycleWaste();
					hideArrow(0);
					showArrowBelowCard(0, 0);
					for (int i = 0; i < game.deck.tableau.size; i++)
						game.deck.tableau.cards[i].finishRelease();
					step++;
				}
				break;
			case 10:
				if (matchRank(0))
					hideArrow(0);
				break;
			case 11:
				// Waits until stage, a public field, becomes 1.
				if (stage == 1) {
					bubbles[activeBubble].setLinesVisible(false);
					showNextText();
					step++;
				}
				break;
			case 12:
				matchRank(-12);
				break;
			case 13:
				// Waits until the deck's changed flag is cleared.
				if (game.deck.changed == false) {
					showNextText();
					showArrowAboveCard(0, 2);
					step++;
				}
				break;
			case 14:
				// After card 2 is played, the arrow moves over card 3 for step 15.
				if (matchRank(2))
					showArrowAboveCard(0, 3);
				break;
			case 15:
				if (matchRank(3))
					hideArrow(0);
				break;
			case 16:
				if (stage == 2) {
					bubbles[activeBubble].setLinesVisible(false);
					showNextText();
					step++;
				}
				break;
			case 17:
				matchRank(-11);
				break;
			case 18:
				if (game.deck.changed == false) {
					showNextText();
					matchRank(999);
					step++;
				}
				break;
			case 19:
				matchRank(-10);
				break;
			case 20:
				if (game.deck.changed == false) {
					showNextText();
					showArrowAboveCard(0, 1);
					step++;
				}
				break;
			case 21:
				if (matchRank(2)) {
					hideArrow(0);
					showArrowAtFoundation(0);
					showNextText();
				}
				break;
			case 22:
				// Advances only through a click on special button 0, via undo.
				if (undo()) {
					hideArrow(0);
					showNextText();
					showArrowAboveCard(0, 9);
				}
				break;
			case 23:
				if (matchRank(0)) {
					hideArrow(0);
					showArrowAboveCard(0, 0);
					showNextText();
				}
				break;
			case 24:
				if (matchRank(1)) {
					hideArrow(0);
					showArrowAboveCard(0, 1);
				}
				break;
			case 25:
				tryAdvance();
				break;
			case 26:
				if (matchRank(2)) {
					hideArrow(0);
				}
				break;
			case 27:
				if (stage == 3) {
					bubbles[activeBubble].setLinesVisible(false);
					showNextText();
					step++;
				}
				break;
			case 28:
				if (game.inputBlocked == false)
					step++;
				break;
			case 29:
			case 48:
				showArrowBelowCard(0, 0);
				step++;
				break;
			case 30:
				if (matchRank(11)) {
					hideArrow(0);
					showNextText();
				}
				break;
			case 31:
				tryAdvance();
				break;
			case 33:
				if (matchRank(9)) {
					hideArrow(0);
					showArrowBelowCard(0, 4);
					showNextText();
					game.deck.waste.drawNext();
				}
				break;
			case 34:
				if (matchRank(7)) {
					hideArrow(0);
					showNextText();
				}
				break;
			case 35:
				// Waits until tableau card 3's actor has no running actions.
				if (game.deck.tableau.cards[3].body.actor.getActions().size == 0) {
					showArrowBelowCard(0, 2);
					step++;
				}
				break;
			case 36:
				if (matchRank(8)) {
					hideArrow(0);
					showNextText();
				}
				break;
			case 37:
				// Waits until no drag is in progress.
				if (game.deck.dragger.dragging == false) {
					showArrowBelowCard(0, 3);
					step++;
				}
				break;
			case 38:
				if (matchRank(6)) {
					hideArrow(0);
					showArrowBelowCard(0, 2);
				}
				break;
			case 39:
				tryAdvance();
				break;
			case 40:
				if (matchRank(7)) {
					hideArrow(0);
				}
				break;
			case 41:
				if (stage == 4) {
					bubbles[activeBubble].setLinesVisible(false);
					showNextText();
					step++;
				}
				break;
			case 42:
				if (game.inputBlocked == false) {
					showArrowBelowCard(0, 2);
					step++;
				}
				break;
			case 43:
				// From stage 4 on, cards must match suit as well as rank.
				if (matchRankAndSuit(1, 'S')) {
					hideArrow(0);
					showNextText();
				}
				break;
			case 44:
				tryAdvance();
				break;
			case 46:
				if (matchRankAndSuit(2, 'D')) {
					hideArrow(0);
				}
				break;
			case 47:
				tryAdvance();
				break;
			case 49:
				if (matchRankAndSuit(1, 'C')) {
					hideArrow(0);
				}
				break;
			case 50:
				tryAdvance();
				break;
			case 51:
				// Waits until the autoMove body has no running actions.
				if (game.deck.autoMove.body.getActions().size == 0) {
					step++;
				}
				break;
			case 53:
				if (matchRankAndSuit(2, 'H')) {
					hideArrow(0);
				}
				break;
		}
	}
}
