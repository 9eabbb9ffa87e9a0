/*
 * Runs one solitaire table: it builds the pile components and display layers, deals a scored
 * layout, and advances play once per frame. initialize() must run after the constructor and before
 * startNewGame() or update(), because every pile, panel and layer is still null until then.
 * update() is the frame loop. It settles cards whose animations have ended, resolves an armed
 * power-up or runs auto play, stash and power-up input, then recomputes which cards are playable,
 * drains a requested undo and updates active helper screens. The fields threshold, pendingWild,
 * changed and dropped carry the scoring streak, the armed power-up, the helper-update request and
 * the undo message choice between these steps.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import geometry.ShapeMath;

public class SolitaireTable
{
	/**
	 * Length of wildCounts and slots. wildCounts is indexed by Math.abs of a power-up symbol, so a
	 * symbol of -18 uses index 18, and every symbol used must stay above -20.
	 */
	private static final int MAX_TRACKED_TURNS = 20;
	/**
	 * Default line speed passed to infoLabel.setLineSpeed; languages handled in initialize()
	 * replace it.
	 */
	private static final float BLOCK_SPEED_DEFAULT = -0.0725f;
	private static final float BLOCK_ALPHA_DEFAULT = 0.03f;
	/**
	 * Minimum gap in milliseconds between two waste recycles, compared against lastMoveTime in
	 * recycleWaste().
	 */
	private static final long PLAY_DELAY_MS = 300L;
	/**
	 * Per-column and per-layer stagger in seconds for celebrate(); a card at column 2, layer 1
	 * starts after 2*0.05 + 0.05 = 0.15.
	 */
	private static final float CELEBRATE_DELAY = 0.05f;
	/**
	 * waste.timer is parked at this value while any tableau card is playable. updateCardStates()
	 * resets it to 0 once nothing is playable.
	 */
	private static final float SETTLE_TIMER_THRESHOLD = 99f;

	/**
	 * The info label is this fraction of screen width wide; on a 1080-pixel screen that is (int)
	 * 972.
	 */
	private static final float LABEL_WIDTH_RATIO = 0.9f;
	/**
	 * Line alpha used instead of BLOCK_ALPHA_DEFAULT when the language is "kr".
	 */
	private static final float BLOCK_ALPHA_KR = 0.07f;
	/**
	 * Line speed used for the "cz" and "pl" languages.
	 */
	private static final float BLOCK_SPEED_DENSE = -0.08f;
	private static final float INFO_LABEL_SCALE = 1.125f;
	public static final Color PADDING_COLOR = new Color(0.59607846f, 1.0f, 0.043137256f, 1f);
	public static final Color BORDER_COLOR = new Color(0f, 0f, 0f, 0.85f);

	/**
	 * Set to levelNumber % 3 at each deal, so it is always 0, 1 or 2.
	 */
	public int phase;
	public boolean undoActive;
	public Group cardsLayer;
	public Group effectsLayer;
	public Group stackLayer;
	public Group stashLayer;
	public Group tableLayer;
	public Group labelLayer;
	public Group overlayLayer;
	private Group root;
	public Solver dealer;
	public boolean undoRequested;
	public PileLayout grid;
	public CardPile stock;
	public CardStack waste;
	public TableauPile tableau;
	public CardActions matcher;
	public MoveHistory moveLog;
	public MoveAnimator dragger;
	public SlotPanel specials;
	public Rules wildBar;
	public ScoreBoard effects;
	public CardGuessPanel autoMove;
	public TextBlock infoLabel;
	/**
	 * Set when a move or power-up starts a helper. While it stays true, update() calls
	 * finishMoves(), which keeps it true for as long as any helper is still active.
	 */
	public boolean changed;
	/**
	 * cardWidth and cardHeight come from the size of the "13_wild" atlas region and are used as
	 * grid spacing in layoutTableau().
	 */
	public int cardHeight;
	public int cardWidth;
	/**
	 * Points awarded for the next foundation play. It starts at 100, rises by 10 per play, and
	 * returns to 100 on a recycle, a finished undo or a new deal.
	 */
	public int threshold;
	public int tick;
	/**
	 * Sum of threshold values awarded by playCard(), cleared at each deal.
	 */
	public int bonusPoints;
	/**
	 * Symbol of the power-up waiting for a target card, or 0 when none is armed. applyPowerups()
	 * arms it and applyWildEffects() consumes or cancels it.
	 */
	private int pendingWild;
	/**
	 * True only after updateCardStates() finds no tableau card with counterEnabled while autoMove
	 * is inactive. While true, update() skips auto play and power-up input.
	 */
	public boolean settling;
	public boolean flipped;
	public int[] slots;
	public int[] wildCounts;
	private GameController game;
	/**
	 * Timestamp of the last recycle; 0 lets the first recycle after a reset pass the delay check
	 * at once.
	 */
	private long lastMoveTime;
	/**
	 * Set when history was cleared or a wild was applied. applyPowerups() uses it to pick which
	 * "no undo" message to show.
	 */
	private boolean dropped;

	/**
	 * Only counters, the card size and the two helpers that need nothing but the controller are
	 * set here; the piles and layers come from initialize().
	 */
	public SolitaireTable(GameController game, Group root)
	{
		this.wildCounts = new int[MAX_TRACKED_TURNS];
		this.slots = new int[MAX_TRACKED_TURNS];
		this.undoRequested = false;
		this.undoActive = false;
		this.dropped = false;
		this.threshold = 100;
		this.changed = false;
		this.pendingWild = 0;
		this.lastMoveTime = 0L;
		this.phase = 0;
		this.tick = 0;
		this.game = game;
		this.root = root;
		// The image exists only to read the region size; it is hidden and detached right after.
		Actor image = new Image(game.volume.imageAtlas.findRegion("13_wild"));
		this.cardWidth = (int) image.getWidth();
		this.cardHeight = (int) image.getHeight();
		image.setVisible(false);
		image.remove();
		matcher = new CardActions(this.game);
		dragger = new MoveAnimator(this.game);
	}

	/**
	 * Called from recycleWaste(). It shakes each card whose ready flag was left true by the last
	 * updateCardStates(), skipping the card the dragger is moving, and plays the miss sound once
	 * if at least one card shook.
	 */
	private void penalizeMissed()
	{
		boolean hit = false;
		
		for (int i = 0; i < tableau.count; i++)
		{
			if (tableau.cards[i].ready && (!dragger.active || tableau.cards[i] != dragger.moveData))
			{
				tableau.cards[i].shake();
				hit = true;
			}
		}
		if (hit)
		{
			game.volume.playSound("cardmissed");
		}
	}

	/**
	 * Recomputes each card's ready flag from canPlayToFoundation() and turns cards over as they
	 * become uncovered or covered. settling starts true and drops to false as soon as one card
	 * with counterEnabled is seen.
	 */
	private void updateCardStates()
	{
		settling = true;
		boolean playable = true;
		for (int i = 0; i < tableau.count; i++)
		{
			if (tableau.cards[i].counterEnabled)
			{
				tableau.cards[i].ready = canPlayToFoundation(tableau.cards[i]);
				if (tableau.cards[i].ready)
				{
					playable = false;
				}
				settling = false;
				// Only cards that did not start face up and are not animating flip. An uncovered
				// face-down card is revealed here, and the next block hides a face-up one that
				// became covered again.
				if (!tableau.cards[i].faceUp && !tableau.cards[i].startsFaceUp && !tableau.cards[i].isAnimating() && isExposed(tableau.cards[i], false))
				{
					tableau.cards[i].reveal(0f);
				}
				if (tableau.cards[i].faceUp && !tableau.cards[i].startsFaceUp && !tableau.cards[i].isAnimating() && !isExposed(tableau.cards[i], true))
				{
					tableau.cards[i].concealAfter(0f);
				}
			}
			else
			{
				tableau.cards[i].ready = false;
			}
		}
		// The timer is reset to 0 only once, on the first pass after the last playable card
		// disappears. While any card is playable, it stays parked at 99.
		if (playable && waste.timer == SETTLE_TIMER_THRESHOLD)
		{
			waste.timer = 0f;
		}
		if (!playable)
		{
			waste.timer = SETTLE_TIMER_THRESHOLD;
		}
		if (autoMove.active)
		{
			settling = false;
		}
	}


	/**
	 * Clears the armed power-up and the changed flag, hides every helper screen that exists, and
	 * turns the rules bar off. setPaused(false) and resetTurn() both call it.
	 */
	private void resetControllers()
	{
		pendingWild = 0;
		changed = false;
		if (game.effects != null)
		{
			game.effects.hide();
		}
		if (game.menuScreen != null)
		{
			game.menuScreen.hide();
		}
		if (game.infoPanel != null)
		{
			game.infoPanel.hide();
		}
		if (game.winScreen != null)
		{
			game.winScreen.hide();
		}
		if (game.shopScreen != null)
		{
			game.shopScreen.hide();
		}
		if (game.helpScreen != null)
		{
			game.helpScreen.hide();
		}
		if (game.optionsScreen != null)
		{
			game.optionsScreen.hide();
		}
		if (game.loseScreen != null)
		{
			game.loseScreen.hide();
		}
		wildBar.setEnabled(false);
	}

	/**
	 * game.cardsOnTable is recomputed here from the tableau. update() calls this only while the
	 * flag was true, so an emptied tableau flips it off and takes the first branch once.
	 */
	private void resetBoard()
	{
		game.cardsOnTable = tableau.hasCards();
		if (!game.cardsOnTable)
		{
			stock.handleDrag();
			waste.drawNext();
			lastMoveTime = 0L;
			for (int i = 0; i < 3; i++)
			{
				specials.buttons[i].isPressed();
			}
			for (int i = 0; i < tableau.count; i++)
			{
				tableau.cards[i].finishRelease();
				tableau.cards[i].snapToHome();
			}
		}
		else
		{
			for (int i = 0; i < tableau.count; i++)
			{
				// Re-places each card at its actor's current position and rotation, truncated to
				// ints, so the card state matches what is on screen.
				tableau.cards[i].placeFront((int) tableau.cards[i].body.actor.getX(), (int) tableau.cards[i].body.actor.getY(), (int) tableau.cards[i].body.actor.getRotation());
			}
			if (!game.tutorialMode)
			{
				autoPlay();
			}
		}
	}

	/**
	 * tableau.count follows the loaded layout. layoutTableau() reads dealer.order and
	 * tableau.cards up to this count.
	 */
	private void refreshDeckOrder()
	{
		grid.loadLayout();
		tableau.count = grid.cardCount;
	}

	private void layoutTableau()
	{
		// The layout is centred horizontally on dealer.width.
		int startX = game.screenWidth / 2 - dealer.width / 2;
		// In tutorial mode the tableau hangs a quarter card below the variant's top. Otherwise it
		// is centred in the space above stock.bottomY; for example, height 1920, bottomY 400 and
		// dealer.height 600 give 1520/2 - 300 + 400 = 860.
		int startY = game.tutorialMode ? (int) (game.prefs.variant.getTop() - game.deck.cardHeight * 0.25f - dealer.height) : (game.screenHeight - stock.bottomY) / 2 - dealer.height / 2 + stock.bottomY;
		int cardIndex = 0;

		// Slots are visited layer by layer, then row, then column. cardIndex grows only on free
		// slots, so dealer.order and tableau.cards are consumed in that same slot order.
		for (int z = 0; z < grid.depth + 1; z++)
		{
			for (int y = 0; y < grid.maxRows; y++)
			{
				for (int x = 0; x < grid.maxCols + 1; x++)
				{
					// Occupied slots keep a null card, which celebrate() later skips.
					grid.slots[x][y][z].card = null;
					if (grid.slots[x][y][z].occupied)
					{
						continue;
					}
					if (tableau.cards[cardIndex] == null)
					{
						tableau.cards[cardIndex] = new Card(game);
					}
					grid.slots[x][y][z].card = tableau.cards[cardIndex];
					int cardValue = dealer.order[cardIndex];
					int suit;
					if (cardValue > -1)
					{
						// Values 0..51 pack suit*13 + rank; 27 gives suit 2, rank 1.
						suit = cardValue / 13;
						tableau.cards[cardIndex].setup(cardValue % 13, suit, cardName(cardValue), tableau.groups[x][y][z], grid.slots[x][y][z].faceUp, 2);
					}
					else
					{
						// Wild cards keep their negative code as rank
						suit = 0;
						tableau.cards[cardIndex].setup(cardValue, suit, cardName(cardValue), tableau.groups[x][y][z], grid.slots[x][y][z].faceUp, 2);
					}
					tableau.cards[cardIndex].moveToX((int) (grid.slots[x][y][z].offsetX + startX + (cardWidth + grid.slotWidth) * x), true);
					// Rows are flipped so row 0 sits highest on screen; with maxRows 4, row 0 is
					// placed 3 row-steps above startY.
					tableau.cards[cardIndex].moveToY((int) (grid.slots[x][y][z].offsetY + startY + (grid.maxRows - y - 1) * (cardHeight + grid.slotHeight)), true);
					tableau.cards[cardIndex].setAngle(grid.slots[x][y][z].baseAngle);
					tableau.cards[cardIndex].buildHitArea();
					tableau.cards[cardIndex].setSlot(x, y, z);
					// Draw depth is slotAngle*36 + slotY*9 + slotX, so a higher layer always draws
					// above a lower one; 1, 2, 3 gives 57. restoreTableau() repeats this formula
					// and the two must stay the same.
					tableau.cards[cardIndex].setDepth(tableau.cards[cardIndex].slotAngle * 4 * 9 + tableau.cards[cardIndex].slotY * 9 + tableau.cards[cardIndex].slotX);
					// The final position and angle are saved in the slot so that celebrate() can
					// animate cards back to them.
					grid.slots[x][y][z].x = tableau.cards[cardIndex].getX();
					grid.slots[x][y][z].y = tableau.cards[cardIndex].getY();
					grid.slots[x][y][z].angle = tableau.cards[cardIndex].getAngle();
					cardIndex++;
				}
			}
		}
	}

	/**
	 * Places dealer.moves onto the waste newest-index first: with peakCount 3 the order is
	 * moves[2], moves[1], moves[0].
	 */
	private void playWasteCards()
	{
		for (int i = 0; i < waste.peakCount; i++)
		{
			waste.placeCard(dealer.moves[waste.peakCount - 1 - i]);
		}
	}

	public void celebrate()
	{
		game.cardsOnTable = true;
		for (int z = 0; z < grid.depth + 1; z++)
		{
			for (int y = 0; y < grid.maxRows; y++)
			{
				for (int x = 0; x < grid.maxCols + 1; x++)
				{
					if (grid.slots[x][y][z].card == null)
					{
						continue;
					}
					// Each card is first moved one screen width plus half a card to the left of
					// its slot, then slides back in.
					grid.slots[x][y][z].card.placeX(grid.slots[x][y][z].x - (game.screenWidth + game.deck.cardWidth / 2));
					grid.slots[x][y][z].card.animateTo(grid.slots[x][y][z], x * CELEBRATE_DELAY + CELEBRATE_DELAY * z);
				}
			}
		}
		if (!game.tutorialMode)
		{
			if (game.settings.language.equals("kr"))
			{
				// For "kr" the suffix is joined without a space; the other branch inserts one.
				infoLabel.show(game.settings.swingPrefix + " " + dealer.score + game.settings.swingSuffix, game);
			}
			else
			{
				infoLabel.show(game.settings.swingPrefix + " " + dealer.score + " " + game.settings.swingSuffix, game);
			}
		}
		game.volume.playSound("swingin");
	}

	/**
	 * Resets piles, dragger, history and grid before dealing, then clears the per-game counters
	 * after the layout is accepted.
	 */
	public void startNewGame()
	{
		waste.drawNext();
		lastMoveTime = 0L;
		stock.handleDrag();
		specials.hasWild();
		dragger.clearMove();
		phase = game.levelNumber % 3;
		if (game.tutorialMode)
		{
			game.prefs.variant.begin();
		}
		moveLog.clear();
		grid.clearCells();
		refreshDeckOrder();

		// Re-deal until the layout scores high enough and has at least one playable card
		boolean retry = true;
		while (retry)
		{
			retry = false;


			// Each pass makes a fresh deal with dealer.play(6) and rebuilds the stock, tableau and
			// waste from it before the deal is checked.
			dealer.play(6);

			if (game.tutorialMode)
			{
				game.prefs.variant.advance();
			}
			stock.refreshEmptyMarker();
			tableau.refill();
			waste.reset();

			stock.resetToCard(dealer.nextMove);
			layoutTableau();
			playWasteCards();

			// In tutorial mode deadDeal is cleared on the first card, so tutorial deals are never
			// rejected.
			boolean deadDeal = true;
			for (int i = 0; i < tableau.count; i++)
			{
				if (canPlayToFoundation(tableau.cards[i]) || game.tutorialMode)
				{
					deadDeal = false;
				}
			}
			// Outside tutorial mode the deal must score at least 100 per card; 28 cards need a
			// score of 2800. Failing that, or having no playable card, loops again.
			if (dealer.score < tableau.count * 100 && !game.tutorialMode)
			{
				retry = true;
			}
			else if (deadDeal)
			{
				retry = true;
			}
		}
		autoMove.active = false;
		autoMove.deal();
		autoMove.setShown(autoMove.active);
		if (autoMove.active)
		{
			autoMove.updateHighlight();
		}
		tick = 0;
		
		// Each assist fires when nextInt(levelNumber*10 + difficulty) > difficulty/2. At level 8
		// with difficulty 20, nextInt(100) > 10 succeeds for 89 of the 100 values.
		if (game.levelNumber > 6)
		{
			if (dealer.target != -1 && game.visualRandom.nextInt(game.levelNumber * 10 + game.difficulty) > game.difficulty / 2)
			{
				dealer.resolveMatches();
			}
			if (game.visualRandom.nextInt(game.levelNumber * 10 + game.difficulty) > game.difficulty / 2)
			{
				dealer.useFirstHint();
			}
			// Levels 7 to 9 always take the else branch, since they are above 4. There a coin toss
			// (nextInt(100) > 50, 49 of 100 values) picks the third or the second hint, and the
			// chosen one then faces the same roll.
			if (game.levelNumber > 9)
			{
				if (game.visualRandom.nextInt(game.levelNumber * 10 + game.difficulty) > game.difficulty / 2)
				{
					dealer.useThirdHint();
				}
				if (game.visualRandom.nextInt(game.levelNumber * 10 + game.difficulty) > game.difficulty / 2)
				{
					dealer.useSecondHint();
				}
			}
			else if (game.levelNumber > 4)
			{
				if (game.visualRandom.nextInt(100) > 50)
				{
					if (game.visualRandom.nextInt(game.levelNumber * 10 + game.difficulty) > game.difficulty / 2)
					{
						dealer.useThirdHint();
					}
				}
				else if (game.visualRandom.nextInt(game.levelNumber * 10 + game.difficulty) > game.difficulty / 2)
				{
					dealer.useSecondHint();
				}
			}
		}
		if (game.tutorialMode)
		{
			// Tutorial variant 3 scripts a tap order through setPending over the first five cards.
			// The other variants clear pendingIndex so playCard() treats taps normally.
			if (game.prefs.variant.kind != 3)
			{
				for (int i = 0; i < tableau.count; i++)
				{
					tableau.cards[i].pendingIndex = -1;
					tableau.cards[i].body.reset();
				}
			}
			else
			{
				tableau.cards[0].setPending(0);
				tableau.cards[1].setPending(1);
				tableau.cards[2].setPending(4);
				tableau.cards[3].setPending(2);
				tableau.cards[4].setPending(3);
			}
		}
		if (game.tutorialMode)
		{
			// Only tutorial variant 4 shows the auto-move panel; any other variant hides it,
			// whatever deal() decided above.
			if (game.prefs.variant.kind == 4)
			{
				autoMove.active = true;
				autoMove.setShown(true);
			}
			else
			{
				autoMove.active = false;
				autoMove.setShown(false);
			}
		}
		matcher.changed = false;
		bonusPoints = 0;
		pendingWild = 0;
		changed = false;
		flipped = false;
		effects.updateHighlight();
		waste.updateCount();
		settling = false;
		game.boardView.refresh();
		threshold = 100;
		infoLabel.setLinesVisible(false);
		dropped = false;
	}

	/**
	 * Clears the request flags that enableSpecial() sets, one per helper. Note that some helpers
	 * use ready, some paused and one finished.
	 */
	public void clearHelperFlags()
	{
		game.infoPanel.ready = false;
		game.effects.ready = false;
		game.menuScreen.ready = false;
		game.optionsScreen.ready = false;
		game.shopScreen.paused = false;
		game.helpScreen.paused = false;
		game.winScreen.finished = false;
		game.loseScreen.paused = false;
	}

	/**
	 * Runs the next setup or show step of each helper already marked loaded; the win screen is
	 * checked by active instead.
	 */
	public void runPendingActions()
	{
		if (game.infoPanel.loaded)
		{
			game.infoPanel.setup();
		}
		if (game.effects.loaded)
		{
			game.effects.load();
		}
		if (game.menuScreen.loaded)
		{
			game.menuScreen.load();
		}
		if (game.optionsScreen.loaded)
		{
			game.optionsScreen.load();
		}
		if (game.shopScreen.loaded)
		{
			game.shopScreen.show();
		}
		if (game.helpScreen.loaded)
		{
			game.helpScreen.show();
		}
		if (game.winScreen.active)
		{
			game.winScreen.show();
		}
		if (game.loseScreen.loaded)
		{
			game.loseScreen.initialize();
		}
	}

	/**
	 * The same flag goes to each pile, the slot panel and the score label. update() passes true
	 * every frame. Passing false also clears pending state and refreshes the board view.
	 */
	public void setPaused(boolean paused)
	{
		tableau.setEnabled(paused);
		waste.setActive(paused);
		stock.layoutCards(paused);
		specials.setActive(paused);
		effects.setLabelVisible(paused);
		if (!paused)
		{
			if (!game.cardsOnTable)
			{
				// paused is false here, so the label lines are hidden when no cards are on the
				// table.
				infoLabel.setLinesVisible(paused);
			}
			resetControllers();
			game.boardView.refresh();
		}
	}

	/**
	 * Sets the request flag of the helper for a power-up code. -14, -19 and any other code are
	 * ignored.
	 */
	public void enableSpecial(int power)
	{
		switch (power)
		{
		case -18:
			game.loseScreen.paused = true;
			break;
		case -17:
			game.winScreen.finished = true;
			break;
		case -16:
			game.helpScreen.paused = true;
			break;
		case -15:
			game.shopScreen.paused = true;
			break;
		case -13:
			game.optionsScreen.ready = true;
			break;
		case -12:
			game.menuScreen.ready = true;
			break;
		case -11:
			game.effects.ready = true;
			break;
		case -10:
			game.infoPanel.ready = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: flags are cleared before the dealer picks extras. startHelpers() then unloads
	 * helpers that were not requested, and enableHelpers() loads those that were.
	 */
	public void resetTurn()
	{
		resetControllers();
		clearHelperFlags();
		specials.spin();
		dealer.chooseExtras();
		// Every fifth level by this test (levels 4, 9, 14, ...) forces the lose and shop helpers
		// on.
		if ((game.levelNumber + 1) % 5 == 0)
		{
			game.loseScreen.paused = true;
			game.shopScreen.paused = true;
		}
		startHelpers();
		enableHelpers();
		specials.setActive(false);
	}

	/**
	 * Undoes the newest run of history entries that share a move type, unless moveLog.containsFlag
	 * reports that type. If an entry's card is still animating, it returns early with
	 * undoRequested still true, so the next update() resumes.
	 */
	public void processUndoQueue()
	{
		byte movementType = moveLog.peekType();
		if (!moveLog.containsFlag(movementType))
		{
			while (moveLog.hasEntry() && movementType == moveLog.peekType())
			{
				HistoryEntry entry = moveLog.peek();
				if (!entry.card.isAnimating())
				{
					entry.card.resetTint();
					// A 'D','C' entry comes from playCard(); the card goes back to its home slot
					// with its counter re-enabled. An 'S','C' entry comes from recycleWaste() and
					// slides out. Both pop the stock and set nextCardId from the new top, so the
					// foundation target reverts.
					if (entry.first == 'D' && entry.second == 'C')
					{
						entry.card.active = true;
						entry.card.returnHome();
						entry.card.counterEnabled = true;
						stock.popCard();
						stock.nextCardId = stock.topCard().index;
					}
					if (entry.first == 'S' && entry.second == 'C')
					{
						entry.card.active = true;
						entry.card.slideOut();
						stock.popCard();
						stock.nextCardId = stock.topCard().index;
					}
					moveLog.pop();
				}
				else
				{
					return;
				}
			}
		}
		// Only reached once the run is drained or the type is flagged; the scoring streak restarts
		// at 100.
		undoRequested = false;
		threshold = 100;
	}

	/**
	 * Unloads each helper that is loaded but whose request flag is off. enableHelpers() is the
	 * loading counterpart.
	 */
	public void startHelpers()
	{
		if (!game.infoPanel.ready && game.infoPanel.loaded)
		{
			game.infoPanel.unload();
		}
		if (!game.effects.ready && game.effects.loaded)
		{
			game.effects.unload();
		}
		if (!game.menuScreen.ready && game.menuScreen.loaded)
		{
			game.menuScreen.unload();
		}
		if (!game.optionsScreen.ready && game.optionsScreen.loaded)
		{
			game.optionsScreen.unload();
		}
		if (!game.shopScreen.paused && game.shopScreen.loaded)
		{
			game.shopScreen.unload();
		}
		if (!game.helpScreen.paused && game.helpScreen.loaded)
		{
			game.helpScreen.unloadAssets();
		}
		if (!game.winScreen.finished && game.winScreen.active)
		{
			game.winScreen.unload();
		}
		if (!game.loseScreen.paused && game.loseScreen.loaded)
		{
			game.loseScreen.unload();
		}
	}

	/**
	 * The restore steps run before updateCardStates(), so ready flags account for cards that have
	 * just landed this frame.
	 */
	public void update(boolean mainStep)
	{
		setPaused(true);
		if (game.cardsOnTable)
		{
			resetBoard();
		}
		if (game.tutorialMode)
		{
			game.prefs.variant.finish();
		}
		if (dragger.active)
		{
			dragger.onAnimationTick();
		}
		restoreTableau();
		restoreWaste();
		restoreStashCards();
		flipTableau();
		if (mainStep)
		{
			if (!settling)
			{
				// An armed power-up takes priority. Auto play, stashing and power-up input run
				// only when none is armed, no rules bar is active, and neither cardsOnTable nor
				// tutorial mode is set.
				if (pendingWild != 0)
				{
					applyWildEffects();
				}
				else if (!wildBar.active && !game.cardsOnTable && !game.tutorialMode)
				{
					for (int i = 0; i < 3; i++)
					{
						// A ready slot holding -14 resets the waste, stock and tableau before auto
						// play.
						if (specials.symbols[i] == -14 && specials.isReady(i))
						{
							waste.drawNext();
							stock.handleDrag();
							tableau.reset();
						}
					}
					autoPlay();
					stashCard();
					applyPowerups();
				}
			}
			if (wildBar.active)
			{
				wildBar.finish();
			}
		}
		updateCardStates();
		if (undoRequested)
		{
			processUndoQueue();
		}
		// finishMoves() recomputes changed, so this repeats each frame until no helper is active;
		// waste.timer is held at 0 meanwhile.
		if (changed)
		{
			finishMoves();
			waste.timer = 0f;
		}
		effects.updateScore();
	}

	/**
	 * changed ends true if at least one helper was active and updated. When none is, the streak
	 * value gains 10 and each card's first ten flipped and locked entries are cleared, so those
	 * arrays need at least 10 slots.
	 */
	public void finishMoves()
	{
		changed = false;
		if (game.infoPanel.active)
		{
			game.infoPanel.update();
			changed = true;
		}
		if (game.effects.active)
		{
			game.effects.update();
			changed = true;
		}
		if (game.menuScreen.active)
		{
			game.menuScreen.update();
			changed = true;
		}
		if (game.optionsScreen.active)
		{
			game.optionsScreen.update();
			changed = true;
		}
		if (game.shopScreen.active)
		{
			game.shopScreen.update();
			changed = true;
		}
		if (game.helpScreen.active)
		{
			game.helpScreen.update();
			changed = true;
		}
		if (game.winScreen.visible)
		{
			game.winScreen.update();
			changed = true;
		}
		if (game.loseScreen.active)
		{
			game.loseScreen.update();
			changed = true;
		}
		if (!changed)
		{
			threshold += 10;
			for (int i = 0; i < tableau.count; i++)
			{
				for (int j = 0; j < 10; j++)
				{
					tableau.cards[i].flipped[j] = false;
					tableau.cards[i].locked[j] = false;
				}
			}
		}
		if (wildBar.active)
		{
			wildBar.finish();
		}
	}

	/**
	 * Three stages run in order. Drawing, stock dragging or an exit request cancels the armed
	 * power-up. Then pressing any of the three slot buttons cancels it. Finally, the first
	 * released, non-animating card is tried as the target.
	 */
	public void applyWildEffects()
	{
		if (waste.drawNext() || stock.handleDrag() || game.exitRequested)
		{
			if (game.exitRequested)
			{
				game.exitRequested = false;
			}
			game.deck.infoLabel.fadeOut(0.5f);
			pendingWild = 0;
			game.volume.playSound("wilddown");
		}
		if (pendingWild != 0)
		{
			for (int i = 0; i < 3; i++)
			{
				if (specials.buttons[i].isPressed())
				{
					game.deck.infoLabel.fadeOut(0.5f);
					pendingWild = 0;
					game.volume.playSound("wilddown");
				}
			}
		}
		if (pendingWild != 0)
		{
			boolean blocked = false;

			for (int i = 0; i < tableau.count; i++)
			{
				if (tableau.cards[i].finishRelease() && !tableau.cards[i].isAnimating())
				{
					switch (pendingWild)
					{
						case -18:
							// A target must be face up, uncovered and draggable. Otherwise blocked
							// stays set and the power-up remains armed for a later card.
							if (!tableau.cards[i].faceUp || !isExposed(tableau.cards[i], true) || !game.deck.matcher.isDraggable(game.deck.tableau.cards[i]))
							{
								blocked = true;
								break;
							}
							// Under -18 a wild card as target disarms without marking changed,
							// because pendingWild is already 0 when the check below reads it.
							if (tableau.cards[i].index < 0)
							{
								pendingWild = 0;
								game.volume.playSound("wilddown");
								break;
							}
							dropped = true;
							game.loseScreen.start(tableau.cards[i], 0f);
							// Spends one charge; for -18 that is wildCounts[18].
							wildCounts[Math.abs(pendingWild)]--;
							specials.updateCount(pendingWild, false);
							break;
						case -17:
							if (!tableau.cards[i].faceUp || !isExposed(tableau.cards[i], true) || !game.deck.matcher.isDraggable(game.deck.tableau.cards[i]))
							{
								blocked = true;
								break;
							}
							dropped = true;
							game.winScreen.activate(tableau.cards[i], 0f);
							wildCounts[Math.abs(pendingWild)]--;
							specials.updateCount(pendingWild, false);
							break;
						case -16:
							if (!tableau.cards[i].faceUp || !isExposed(tableau.cards[i], true) || !game.deck.matcher.isDraggable(game.deck.tableau.cards[i]))
							{
								blocked = true;
								break;
							}
							dropped = true;
							game.helpScreen.activate(tableau.cards[i], 0f);
							wildCounts[Math.abs(pendingWild)]--;
							specials.updateCount(pendingWild, false);
							break;
						case -15:
							if (!tableau.cards[i].faceUp || !isExposed(tableau.cards[i], true) || !game.deck.matcher.isDraggable(game.deck.tableau.cards[i]))
							{
								blocked = true;
								break;
							}
							dropped = true;
							game.shopScreen.strike(tableau.cards[i], 0f);
							wildCounts[Math.abs(pendingWild)]--;
							specials.updateCount(pendingWild, false);
							break;
						case -13:
							if (!tableau.cards[i].faceUp || !isExposed(tableau.cards[i], true) || !game.deck.matcher.isDraggable(game.deck.tableau.cards[i]))
							{
								blocked = true;
								break;
							}
							dropped = true;
							game.optionsScreen.startEncounter(tableau.cards[i], 0f);
							wildCounts[Math.abs(pendingWild)]--;
							specials.updateCount(pendingWild, false);
							break;
						default:
							break;
					}
					// Any code not listed, such as -19, falls to default: it is marked changed and
					// disarmed without a target.
					if (!blocked)
					{
						if (pendingWild != 0)
						{
							changed = true;
						}
						pendingWild = 0;
					}
				}
			}
		}
		if (pendingWild == 0)
		{
			specials.resetColors();
		}
	}

	/**
	 * Reports whether the helper behind a slot's symbol is currently running; -19 maps to the
	 * rules bar, and -14 and unknown codes report false.
	 */
	public boolean isWildReady(int slot)
	{
		switch (specials.symbols[slot])
		{
		case -19:
			return wildBar.active;
		case -18:
			return game.loseScreen.active;
		case -17:
			return game.winScreen.visible;
		case -16:
			return game.helpScreen.active;
		case -15:
			return game.shopScreen.active;
		case -13:
			return game.optionsScreen.active;
		default:
			break;
		}
		return false;
	}

	/**
	 * applyPowerups() calls this with 5 when the -19 slot is used.
	 */
	public void setBonusMode(int val)
	{
		wildBar.start(val);
	}

	public void addBonus(int val)
	{
		bonusPoints += val;
	}

	/**
	 * Checks all three slots; the result is true if any one reports ready.
	 */
	public boolean anyWildReady()
	{
		boolean active = false;
		for (int i = 0; i < 3; i++)
		{
			if (isWildReady(i))
			{
				active = true;
			}
		}
		return active;
	}

	/**
	 * && binds tighter than ||, so a card is skipped when finishRelease() returns false, when the
	 * rules bar is active, or when it is animating and there are no cards on the table, or it is a
	 * wild, or it is moving.
	 */
	public void autoPlay()
	{
		for (int i = 0; i < tableau.count; i++)
		{
			if (!tableau.cards[i].finishRelease() || tableau.cards[i].isAnimating() && (!game.cardsOnTable || tableau.cards[i].index <= -1 || tableau.cards[i].moving) || wildBar.active)
			{
				continue;
			}
			if (canPlayToFoundation(tableau.cards[i]))
			{
				playCard(i);
				game.volume.playSound("card");
			}
			else if (tableau.cards[i].index <= -1)
			{
				playFromTableau(i);
			}
			else
			{
				game.volume.playSound("badcard");
			}
		}
	}

	/**
	 * Cards flagged moving whose animation has ended are pushed onto the stock and snapped to the
	 * stock origin without animation. Waste cards also trigger a stock drag and a waste draw for
	 * each one moved.
	 */
	public void restoreStashCards()
	{
		int i;
		for (i = 0; i < tableau.count; i++)
		{
			if (!tableau.cards[i].active || !tableau.cards[i].moving || tableau.cards[i].isAnimating())
			{
				continue;
			}
			stock.pushCard(tableau.cards[i]);
			stock.topCard().applyVisibility(true);
			tableau.cards[i].moveToX(stock.originX, false);
			tableau.cards[i].moveToY(stock.originY, false);
			tableau.cards[i].moving = false;
			tableau.cards[i].finishRelease();
		}
		for (i = 0; i < waste.peakCount; i++)
		{
			if (waste.cards[i].active && waste.cards[i].moving && !waste.cards[i].isAnimating())
			{
				stock.pushCard(waste.cards[i]);
				stock.topCard().applyVisibility(true);
				stock.handleDrag();
				waste.cards[i].moveToX(stock.originX, false);
				waste.cards[i].moveToY(stock.originY, false);
				waste.cards[i].moving = false;
				waste.drawNext();
			}
		}
	}

	/**
	 * Once a card's rotation animation has ended, it is reattached to its slot group with the
	 * layoutTableau() depth formula and returned to its home position. It can then be counted and
	 * hovered again.
	 */
	public void restoreTableau()
	{
		for (int i = 0; i < tableau.count; i++)
		{
			if (tableau.cards[i].active && tableau.cards[i].rotating && !tableau.cards[i].isAnimating())
			{
				tableau.cards[i].reparent(tableau.groups[tableau.cards[i].slotX][tableau.cards[i].slotY][tableau.cards[i].slotAngle]);
				tableau.cards[i].setDepth(tableau.cards[i].slotAngle * 4 * 9 + tableau.cards[i].slotY * 9 + tableau.cards[i].slotX);
				tableau.cards[i].applyVisibility(true);
				tableau.cards[i].moveToX(tableau.cards[i].homeX, false);
				tableau.cards[i].moveToY(tableau.cards[i].homeY, false);
				tableau.cards[i].rotating = false;
				tableau.cards[i].counterEnabled = true;
				tableau.cards[i].hoverable = true;
				// Row-0 cards update the score highlight here, as they do in playCard().
				if (tableau.cards[i].slotY == 0)
				{
					effects.updateHighlight();
				}
				tableau.cards[i].finishRelease();
			}
		}
	}

	/**
	 * Cards whose drag animation has ended are hidden and released.
	 */
	public void flipTableau()
	{
		for (int i = 0; i < tableau.count; i++)
		{
			if (tableau.cards[i].active && tableau.cards[i].dragging && !tableau.cards[i].isAnimating())
			{
				tableau.cards[i].dragging = false;
				tableau.cards[i].hidden = true;
				tableau.cards[i].finishRelease();
			}
		}
	}

	/**
	 * Returning waste cards are reattached to the waste group. Unflagged ones count again in
	 * cardCount and go home without animation. Flagged ones lose the flag and animate to the waste
	 * origin without being counted.
	 */
	public void restoreWaste()
	{
		for (int i = 0; i < waste.peakCount; i++)
		{
			if (!waste.cards[i].active || !waste.cards[i].returning || waste.cards[i].isAnimating())
			{
				continue;
			}

			waste.cards[i].reparent(waste.cardGroup);
			waste.cards[i].applyVisibility(true);
			waste.cards[i].returning = false;
			waste.cards[i].singleLayer = true;

			if (!waste.cards[i].flagged)
			{
				waste.cardCount++;
				waste.cards[i].moveToX(waste.cards[i].homeX, false);
				waste.cards[i].moveToY(waste.cards[i].homeY, false);
			}
			else
			{
				waste.cards[i].flagged = false;
				waste.cards[i].moveToX(waste.originX, true);
				waste.cards[i].moveToY(waste.originY, true);
			}
			waste.updateCount();
			waste.cards[i].finishRelease();
		}
	}

	/**
	 * When drawNext() reports true and a top card exists, the top card is recycled. An empty waste
	 * hands control to the stock drag.
	 */
	public void stashCard()
	{
		if (waste.drawNext() && waste.topCard() != null)
		{
			recycleWaste();
			game.volume.playSound("stash");
		}
		if (waste.cardCount == 0)
		{
			stock.handleDrag();
		}
	}

	/**
	 * Handles each pressed, non-animating slot button. actionUsed carries across slots: once one
	 * slot in this call is handled, later pressed slots other than -19 are not armed.
	 */
	public void applyPowerups()
	{
		boolean actionUsed = false;

		for (int i = 0; i < 3; i++)
		{
			if (specials.buttons[i].isPressed() && !specials.isAnimating(i))
			{
				// An empty slot with a real symbol opens the status bar for that symbol.
				if (specials.counts[i] == 0 && !game.statusBar.shown && specials.symbols[i] != -999)
				{
					game.statusBar.setWild(specials.symbols[i]);
					game.statusBar.setShown(true);
				}
				// -999 marks a slot that is still locked
				if (!game.statusBar.shown && specials.symbols[i] == -999)
				{
					if (game.settings.language.equals("kr"))
					{
						// Shows the unlock level as the threshold plus one; a threshold of 4
						// displays 5.
						infoLabel.show(game.settings.unlockPrefix + " " + (SlotPanel.levelThresholds[i] + 1) + game.settings.unlockSuffix, game);
					}
					else
					{
						infoLabel.show(game.settings.unlockPrefix + " " + (SlotPanel.levelThresholds[i] + 1) + " " + game.settings.unlockSuffix, game);
					}
				}
				// Undo needs history and an idle board. It spends one charge from wildCounts[14]
				// and sets undoRequested, so update() drains the history through
				// processUndoQueue().
				if (specials.symbols[i] == -14 && !game.statusBar.shown && specials.counts[i] > 0)
				{
					if (moveLog.hasEntry())
					{
						if (!changed && !waste.isMoving() && !stock.isMoving())
						{
							undoActive = true;
							undoRequested = true;
							wildCounts[Math.abs(specials.symbols[i])]--;
							specials.updateCount(i, true);
							game.volume.playSound("undo");
						}
					}
					else if (!infoLabel.isShowing())
					{
						// With no history, dropped picks between the "unavailable" text and the
						// "nothing to undo" text.
						if (dropped)
						{
							infoLabel.show(game.settings.undoUnavailableText, game);
						}
						else
						{
							infoLabel.show(game.settings.nothingToUndoText, game);
						}
					}
					actionUsed = true;
				}

				boolean handled = true;
				if (specials.symbols[i] == -19 && !anyWildReady() && !wildBar.active && !game.statusBar.shown && specials.counts[i] > 0)
				{
					setBonusMode(5);
					specials.highlight(i);
					game.volume.playSound("wildup");
				}
				else
				{
					// Outside the -19 branch, handled is true only if an earlier step (undo, or a
					// previous slot) used the press.
					handled = actionUsed;
				}

				// Other symbols show their explanatory text and arm pendingWild.
				// applyWildEffects() then waits for a target card on later frames.
				if (!handled && specials.symbols[i] != -19 && !game.statusBar.shown && !isWildReady(i) && specials.counts[i] > 0)
				{
					switch (specials.symbols[i])
					{
					case -18:
						infoLabel.show(game.settings.powerup18Text, game);
						break;
					case -17:
						infoLabel.show(game.settings.powerup16Text + "|" + game.settings.powerup17Extra, game);
						break;
					case -16:
						infoLabel.show(game.settings.powerup16Text, game);
						break;
					case -15:
						infoLabel.show(game.settings.powerup15Text, game);
						break;
					case -13:
						infoLabel.show(game.settings.powerup13Text, game);
						break;
					default:
						break;
					}
					specials.highlight(i);
					pendingWild = specials.symbols[i];
					game.volume.playSound("wildup");
				}
				actionUsed = handled;
			}
		}
	}

	/**
	 * A card with a scripted pendingIndex goes to the matcher. Otherwise the card scores the
	 * current streak value; three plays in a row score 100, 110 and 120.
	 */
	public void playCard(int i)
	{
		if (tableau.cards[i].pendingIndex != -1)
		{
			matcher.onCardTapped(tableau.cards[i]);
		}
		else
		{
			addBonus(threshold);
			// Recorded as 'D','C' so processUndoQueue() can return the card to its slot.
			moveLog.push(tableau.cards[i], 'D', 'C');
			moveLog.advanceStamp();
			tableau.cards[i].showCounter(threshold);
			threshold += 10;
			tableau.cards[i].moveToTarget(false);
			if (tableau.cards[i].slotY == 0)
			{
				effects.updateHighlight();
			}
		}
	}

	public void recycleWaste()
	{
		// Skipped while the top card animates or within 300 ms of the previous recycle.
		if (!waste.topCard().isAnimating() && System.currentTimeMillis() - lastMoveTime > PLAY_DELAY_MS)
		{
			// Parks the timer and records an 'S','C' entry for undo. The missed-card penalty runs
			// before the streak resets to 100.
			waste.timer = SETTLE_TIMER_THRESHOLD;
			moveLog.push(waste.topCard(), 'S', 'C');
			moveLog.advanceStamp();
			waste.topCard().moveToTarget(true);
			waste.cardCount--;
			penalizeMissed();
			threshold = 100;
			waste.updateCount();
			lastMoveTime = System.currentTimeMillis();
		}
	}

	public void playFromTableau(int i)
	{
		// A wild that is uncovered, or being dragged, flies off and clears all history, so undo
		// cannot cross it. It also sets changed, so finishMoves() drives the helper started for
		// its index (-10 to -13).
		if (!isBlocked(tableau.cards[i]) || tableau.cards[i].dragging)
		{
			moveLog.clear();
			dropped = true;
			changed = true;
			tableau.cards[i].flyOff();
			if (tableau.cards[i].index == -10)
			{
				game.infoPanel.spawn(tableau.cards[i], 0.375f);
			}
			if (tableau.cards[i].index == -11)
			{
				game.effects.activate(tableau.cards[i], 0.375f);
			}
			if (tableau.cards[i].index == -12)
			{
				game.menuScreen.activate(tableau.cards[i], 0f);
			}
			if (tableau.cards[i].index == -13)
			{
				game.optionsScreen.startEncounter(tableau.cards[i], 0f);
			}
		}
	}

	/**
	 * Layers are added to root in draw order: table, stack, cards, stash and effects, with overlay
	 * last. The label layer lives on the dialog stage instead. wildBar needs tableLayer, so it is
	 * created after it.
	 */
	public void initialize()
	{
		dealer = new Solver(game);
		moveLog = new MoveHistory();
		grid = new PileLayout(game);
		stock = new CardPile(game, root);
		waste = new CardStack(game, root);
		tableau = new TableauPile(game, root);
		specials = new SlotPanel(game, root);
		tableLayer = new Group();
		root.addActor(tableLayer);
		stackLayer = new Group();
		root.addActor(stackLayer);
		cardsLayer = new Group();
		root.addActor(cardsLayer);
		stashLayer = new Group();
		root.addActor(stashLayer);
		effectsLayer = new Group();
		root.addActor(effectsLayer);

		float scale = 1.0f;
		// Screens whose scaleLimit is below 3 get 1.45x dialogs.
		if (game.settings.scaleLimit < 3.0f)
		{
			scale = 1.45f;
		}
		effects = new ScoreBoard(game, game.dialogStage, scale);
		autoMove = new CardGuessPanel(game, game.dialogStage, scale);
		labelLayer = new Group();
		game.dialogStage.addActor(labelLayer);
		infoLabel = new TextBlock("0", game.volume.buttonFontAtlas, labelLayer, (int) (game.screenWidth * LABEL_WIDTH_RATIO));
		infoLabel.setLineAlpha(BLOCK_ALPHA_DEFAULT);
		if (game.settings.language.equals("kr"))
		{
			infoLabel.setLineAlpha(BLOCK_ALPHA_KR);
		}
		infoLabel.setLineSpeed(BLOCK_SPEED_DEFAULT);
		if (game.settings.language.equals("cz") || game.settings.language.equals("pl"))
		{
			infoLabel.setLineSpeed(BLOCK_SPEED_DENSE);
		}
		// "kr" overrides both the alpha and the speed set above.
		if (game.settings.language.equals("kr"))
		{
			infoLabel.setLineSpeed(-0.09f);
		}
		infoLabel.setScale(INFO_LABEL_SCALE, INFO_LABEL_SCALE);
		infoLabel.setLinesVisible(false);
		infoLabel.setPadding(PADDING_COLOR.r, PADDING_COLOR.g, PADDING_COLOR.b, PADDING_COLOR.a);
		infoLabel.setShadow(BORDER_COLOR.r, BORDER_COLOR.g, BORDER_COLOR.b, BORDER_COLOR.a);
		overlayLayer = new Group();
		root.addActor(overlayLayer);
		wildBar = new Rules(game, tableLayer);
		waste.init();
		specials.setupWilds();
	}

	/**
	 * A card counts as blocked when it is inactive or not counted, or when any active, counted
	 * card on a higher layer overlaps its polygon. It returns at the first such card.
	 */
	public boolean isBlocked(Card el)
	{
		if (!el.active || !el.counterEnabled)
		{
			return true;
		}
		for (int i = 0; i < tableau.count; i++)
		{
			if (tableau.cards[i].active && tableau.cards[i].slotAngle > el.slotAngle && tableau.cards[i].counterEnabled && ShapeMath.overlaps(el.polygon, tableau.cards[i].polygon))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs an uncovered face-up card that the matcher allows to move, and a rank one away from
	 * stock.nextCardId. With nextCardId 5, indexes 4 and 6 qualify.
	 */
	public boolean canPlayToFoundation(Card el)
	{
		if (isExposed(el, true) && game.deck.matcher.isMovable(el))
		{
			// Ranks are one apart; ace and king wrap around
			if (stock.nextCardId == el.index - 1 || stock.nextCardId == el.index + 1 || stock.nextCardId == 0 && el.index == 12 || stock.nextCardId == 12 && el.index == 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same overlap test as isBlocked(), but also requires the face state to equal faceUp.
	 * updateCardStates() passes false to find face-down cards to reveal.
	 */
	public boolean isExposed(Card el, boolean faceUp)
	{
		boolean exposed = false;
		if (!el.active || el.faceUp != faceUp || !el.counterEnabled)
		{
			return false;
		}
		exposed = true;
		for (int i = 0; i < tableau.count; i++)
		{
			if (tableau.cards[i].active && tableau.cards[i].slotAngle > el.slotAngle && tableau.cards[i].counterEnabled && ShapeMath.overlaps(el.polygon, tableau.cards[i].polygon))
			{
				exposed = false;
			}
		}
		return exposed;
	}

	/**
	 * Uses the overlap test with except treated as already gone and the face state ignored.
	 */
	public boolean isExposedExcept(Card except, Card target)
	{
		boolean free = false;
		if (!target.active || !target.counterEnabled)
		{
			return false;
		}
		free = true;
		for (int i = 0; i < tableau.count; i++)
		{
			if (tableau.cards[i].active && tableau.cards[i].slotAngle > target.slotAngle && tableau.cards[i].counterEnabled && !(tableau.cards[i] == except) && ShapeMath.overlaps(target.polygon, tableau.cards[i].polygon))
			{
				free = false;
			}
		}
		return free;
	}

	/**
	 * Loads each helper whose request flag is set and that is not yet loaded.
	 */
	public void enableHelpers()
	{
		if (game.infoPanel.ready && !game.infoPanel.loaded)
		{
			game.infoPanel.load();
		}
		if (game.effects.ready && !game.effects.loaded)
		{
			game.effects.preload();
		}
		if (game.menuScreen.ready && !game.menuScreen.loaded)
		{
			game.menuScreen.preload();
		}
		if (game.optionsScreen.ready && !game.optionsScreen.loaded)
		{
			game.optionsScreen.preload();
		}
		if (game.shopScreen.paused && !game.shopScreen.loaded)
		{
			game.shopScreen.loadAssets();
		}
		if (game.helpScreen.paused && !game.helpScreen.loaded)
		{
			game.helpScreen.loadAssets();
		}
		if (game.winScreen.finished && !game.winScreen.active)
		{
			game.winScreen.preload();
		}
		if (game.loseScreen.paused && !game.loseScreen.loaded)
		{
			game.loseScreen.preload();
		}
	}

	/**
	 * Values 0..51 become rank_of_suit names; 27 gives 27 - 26 = 1, so "2_of_spades", and 51 gives
	 * "king_of_diamonds". Negative values name wilds, so -13 gives "13_wild".
	 */
	public String cardName(int value)
	{
		String name;
		if (value > -1)
		{
			// Suit codes are the characters 'C', 'H', 'S' and 'D'
			int suitIndex;
			if (value < 13)
			{
				suitIndex = 67;
			}
			else if (value < 26)
			{
				suitIndex = 72;
				value -= 13;
			}
			else if (value < 39)
			{
				suitIndex = 83;
				value -= 26;
			}
			else
			{
				suitIndex = 68;
				value -= 39;
			}
			String rankName = null;
			switch (value)
			{
			case 0:
				rankName = new String("ace");
				break;
			case 10:
				rankName = new String("jack");
				break;
			case 11:
				rankName = new String("queen");
				break;
			case 12:
				rankName = new String("king");
				break;
			}
			if (rankName == null)
			{
				// Ranks 1 to 9 become their face numbers, so value 1 gives "2".
				rankName = "" + (value + 1);
			}
			name = new String(rankName) + "_of_";
			switch (suitIndex)
			{
			case 67:
				name += "clubs";
				break;
			case 68:
				name += "diamonds";
				break;
			case 72:
				name += "hearts";
				break;
			case 83:
				name += "spades";
				break;
			}
		}
		else
		{
			name = "" + Math.abs(value) + "_wild";
		}
		return name;
	}
}
