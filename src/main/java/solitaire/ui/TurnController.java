/*
 * Runs the per-frame turn logic over the game held in GameController. The constructor builds the
 * scene groups, the table on its card group, the tutorial overlay and the card-back layout. While
 * the table is settling, update() steps the tutorial or the board view. Otherwise it decides
 * whether the player is stuck and, if so, works through a wild bar use, a token offer, and then
 * rewards or a menu, with busy, waiting and locked keeping each from being raised twice. After
 * that it services the ad dialog, the tutorial controller's menu, the rate dialog and the
 * animator, and startTurn handles a pending exit request; reset() clears the flags and hides the
 * panels.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

public class TurnController {
    /**
     * busy marks that the token panel was raised while stuck and is cleared once no longer stuck;
     * waiting marks that the rewards step has run and is cleared only by reset.
     */
    private boolean busy;
    private boolean waiting;
    public GameController game;
    public boolean locked;
    /**
     * Adds up p0.h_2.b.a() between tutorial stage steps.
     */
    private float timer;
    public boolean paused;
    public TutorialOverlay dragger;
    /**
     * Set when update finds no move and kept across frames; only specific signals clear it.
     */
    public boolean stuck;
    private Group rootGroup;
    private Group lowerGroup;
    private Group cardGroup;
    private Group dragGroup;
    public CardBackLayout hud;

    public TurnController(GameController game) {
        this.busy = false;
        this.waiting = false;
        this.locked = false;
        this.paused = false;
        this.timer = 0.0f;
        this.stuck = false;
        this.game = game;
        this.rootGroup = new Group();
        // Scene2d draws children in the order they are added, so on debugStage the overlay group
        // is drawn first, with the lower, card and drag groups above it.
        game.uiGroup.addActor(this.rootGroup);
        game.overlayGroup = new Group();
        game.debugStage.addActor(game.overlayGroup);
        this.lowerGroup = new Group();
        game.debugStage.addActor(this.lowerGroup);
        this.cardGroup = new Group();
        game.debugStage.addActor(this.cardGroup);
        // game.overlayGroup is already set when the table is built here.
        game.deck = new SolitaireTable(game, this.cardGroup);
        this.dragGroup = new Group();
        game.debugStage.addActor(this.dragGroup);
        this.dragger = new TutorialOverlay(game, this.dragGroup);
        this.hud = new CardBackLayout(game, this.rootGroup);
    }

    private void startTurn() {
        // Handles an exit request once: it is cleared, ratePrompted is set, trackCount is zeroed
        // and preferences are marked dirty before the ad timer is updated.
        if (this.game.exitRequested) {
            this.game.exitRequested = false;
            this.game.ratePrompted = true;
            this.game.trackCount = 0;
            this.game.prefs.state.dirty = true;
            this.game.updateAdTimer();
        }
    }

    // Returns the index of a playable card, -9991 if none, or -9992 while a card is still animating.
    private int findPlayableIndex() {
        int busy = 0, result = -9991;
        // Setting i to size ends the scan at the first match, so cards after it are not checked
        // for animation and the result can stay an index.
        for (int i = 0; i < this.game.deck.tableau.size; i++) {
            if (this.game.deck.tableau.cards[i].isAnimating()) busy = 1;
            SolitaireTable deck = this.game.deck;
            if (deck.canPlayToFoundation(deck.tableau.cards[i])) {
                result = i;
                i = this.game.deck.tableau.size;
            }
        }
        if (result == -9991) {
            // Used when no card plays to the foundation: the first card with a negative index that
            // is counterEnabled, active and not blocked.
            for (int i = 0; i < this.game.deck.tableau.size; i++) {
                Card card = this.game.deck.tableau.cards[i];
                SolitaireTable deck = this.game.deck;
                if (card.index < 0 && card.counterEnabled && card.active && !deck.isBlocked(card)) {
                    result = i;
                    i = this.game.deck.tableau.size;
                }
            }
        }
        // Animation seen in the first pass overrides any index found.
        if (busy == 1) result = -9992;
        return result;
    }

    public void reset() {
        // Backs hidden here are shown again by the next update.
        this.hud.setBacksVisible(false);
        this.game.deck.setPaused(false);
        this.game.boardView.close();
        this.stuck = false;
        this.game.portrait = false;
        this.game.tokenPanel.hide();
        this.game.rewards.hide();
        this.busy = false;
        this.waiting = false;
        this.locked = false;
        this.paused = false;
        this.game.statusBar.setShown(false);
        this.game.pauseMenu.background.setVisible(false);
        this.dragger.setActive(false);
        this.game.rateDialog.setShown(false);
        this.game.volume.reset();
    }

    public void update() {
        boolean frameUpdated = false;
        this.hud.setBacksVisible(true);
        if (this.game.deck.settling) {
            if (this.game.tutorialMode) {
                // The tutorial moves on one stage each time more than 1.75 of p0.h_2.b.a() has
                // built up; reaching stage 5 ends tutorial mode and flushes storage.
                this.timer += p0.h_2.b.a();
                if (this.timer > 1.75f) {
                    this.dragger.stage++;
                    if (this.dragger.stage == 5) {
                        this.game.tutorialMode = false;
                        this.game.storage.flush();
                    }
                    this.timer = 0.0f;
                    // ratePrompted is set on every step, which holds off the non-tutorial settling
                    // work and the prompts in the stuck flow.
                    this.game.ratePrompted = true;
                    this.game.trackCount = 1;
                }
            } else {
                // flipped makes the waste flip only once per settle.
                if (this.game.deck.settling && !this.game.deck.flipped) {
                    this.game.deck.flipped = true;
                    this.game.deck.waste.flip();
                }
                if (!this.game.ratePrompted) {
                    this.game.deck.effects.update();
                    // The table is updated only when it or the tableau changed, and frameUpdated
                    // records this so the dialogs below don't update it again.
                    if (this.game.deck.changed || this.game.deck.tableau.isDirty()) {
                        this.game.deck.update(false);
                        frameUpdated = true;
                    }
                    BoardView boardView = this.game.boardView;
                    // The board view is opened once with the bonus points and updated on later
                    // frames; while paused it is only updated, even if closed.
                    if (!boardView.active && !this.paused) boardView.openForLevel(this.game.deck.bonusPoints);
                    else this.game.boardView.updateFrame();
                }
            }
        } else {
            // With cards in the waste or an undo active, stuck follows the auto-move: while it
            // runs, the player is stuck if no tableau card is counterEnabled, and a counterEnabled
            // card leaves stuck as it was.
            if (this.game.deck.waste.count != 0 || this.game.deck.undoActive) {
                int autoVisible;
                if (this.game.deck.autoMove.active) {
                    autoVisible = 1;
                    for (int i = 0; i < this.game.deck.tableau.size && autoVisible == 1; i++)
                        if (this.game.deck.tableau.cards[i].counterEnabled) autoVisible = 0;
                    if (autoVisible == 1) this.stuck = true;
                } else this.stuck = false;
            } else {
                // With an empty waste, stuck is set only for -9991; -9992 or a found index leave
                // it unchanged, and a table change or an active drag clears it.
                if (findPlayableIndex() == -9991) this.stuck = true;
                if (this.game.deck.changed) this.stuck = false;
                SolitaireTable deck = this.game.deck;
                if (deck.dragger.active) this.stuck = false;
            }
            // Outside settling the table is updated every frame, before the stuck outcome is
            // handled.
            this.game.deck.update(true);
            if (!this.stuck) {
                if (this.game.statusBar.shown) this.game.statusBar.updateSlots();
                int wasteCount = this.game.deck.waste.count;
                // Leaving the stuck state lets the token panel be raised again the next time.
                this.busy = false;
            } else {
                WildBar wildBar = this.game.deck.wildBar;
                Settings settings = this.game.settings;
                // A ready wild bar is used first, unless an offer is in progress.
                if (wildBar.ready && !settings.offerActive) {
                    wildBar.use();
                } else if (settings.offerActive) {
                    GameOverPanel3 tokenPanel = this.game.tokenPanel;
                    // The offer result is handled only once the panel is visible and the offer is
                    // done: accepting sets the wild bar to mode 2 and shows the screen, declining
                    // moves on to rewards.
                    if (tokenPanel.visible && settings.offerDone) {
                        settings.offerActive = false;
                        settings.offerDone = false;
                        if (settings.offerAccepted) {
                            wildBar.setMode(2);
                            this.game.tokenPanel.hide();
                            this.game.pauseMenu.background.setVisible(false);
                            this.game.showScreen();
                            this.game.settings.offerAccepted = false;
                        } else {
                            tokenPanel.hide();
                            this.game.rewards.setShown(true);
                        }
                    }
                } else {
                    int visibleCount = 0;
                    for (int i = 0; i < this.game.deck.tableau.size; i++)
                        if (this.game.deck.tableau.cards[i].counterEnabled) visibleCount++;
                    // busy lets the token panel be raised only once while stuck; it also needs the
                    // board done, no rate prompt, and either a counterEnabled card or no
                    // auto-move.
                    if (!this.game.tokenPanel.visible && this.game.board.isDone()
                            && !this.busy && !this.waiting && !this.locked) {
                        if (!this.game.ratePrompted &&
                                (visibleCount != 0 || !this.game.deck.autoMove.active)) {
                            this.busy = true;
                            this.game.tokenPanel.setShown(true);
                        }
                    }
                    // Otherwise the rewards step runs once, guarded by waiting; on game over the
                    // tutorial controller's menu takes its place only when it fits the screen and
                    // a purchase is pending.
                    if (!this.game.tokenPanel.visible && !this.busy &&
                               !this.waiting && !this.game.ratePrompted) {
                        if (!this.game.board.isDone()) this.game.board.selectIndex(0);
                        this.waiting = true;
                        if (this.game.board.isGameOver()) {
                            PauseMenu tutorial = this.game.tutorialController;
                            if (tutorial.fitsScreen && this.game.purchasePending)
                                tutorial.setMenuVisible(true);
                            else this.game.rewards.setShown(true);
                        } else this.game.rewards.setShown(true);
                    }
                }
                if (this.game.tokenPanel.visible) this.game.tokenPanel.update();
                if (this.game.rewards.shown) this.game.rewards.update();
                if (this.game.deck.autoMove.active) this.game.deck.autoMove.animateArrows();
            }
            // deck.update(true) above already updated the table this frame.
            frameUpdated = true;
        }
        ResultDialog adController = this.game.adController;
        if (adController.shown) {
            // With ads disabled the dialog is closed at once; otherwise it handles its close
            // input, and the table is updated unless something else already did so this frame.
            if (this.game.settings.adsDisabled) adController.setShown(false);
            else {
                adController.handleClose();
                if (!frameUpdated) this.game.deck.update(false);
            }
        }
        PauseMenu tutorial = this.game.tutorialController;
        if (tutorial.menuShown) {
            tutorial.handleButtons();
            if (!frameUpdated) this.game.deck.update(false);
        }
        GameOverDialog rateDialog = this.game.rateDialog;
        if (rateDialog.shown) rateDialog.handleClick();
        BubbleEffect animator = this.game.animator;
        if (animator.active) animator.update();
        // The exit request is handled after all of this frame's dialogs.
        this.startTurn();
    }
}
