/*
 * Shows a modal popup built from two stage groups: an overlay holding a full-screen shade, and a
 * content group holding a token bar, a wild icon, a close button and three slot views. The
 * constructor lays all of these out, fills the slots from levelData row 0 and leaves both groups
 * hidden. setWild picks the wild icon and a selectedValue from the SlotPanel tables, then refills
 * the slots from that wild's levelData row. updateSlots is polled while the popup is open: it
 * routes slot taps to game.board.moveTo, closes on the close button or an exit request, and keeps
 * the slots pulsing. setShown slides the content in from the top and hands control back through
 * game.showScreen on close.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import l1.Easing;
import p0.AppContext;

public class BonusPopup {

	private GameController game;
	public boolean shown = false;
	private Group overlay;
	private Group contentGroup;

	private SlotView[] slots = new SlotView[3];

	private Image tokenBar;
	public Image wildIcon;
	private TouchButton closeButton;
	private Image shade;
	public int selectedValue;
	private int wildId;

	public BonusPopup(GameController game, Stage gameStage) {

		this.game = game;

		this.overlay = new Group();
		gameStage.addActor(overlay);
		this.contentGroup = new Group();
		gameStage.addActor(contentGroup);

		this.shade = new Image(this.game.volume.imageAtlas.F("shade"));
		overlay.addActor(this.shade);
		// The shade is a square twice the larger screen side, so it covers the screen in either
		// orientation; a 1280x720 screen gives a 2560x2560 shade.
		if (this.game.screenWidth > this.game.screenHeight) {
			this.shade.setWidth(this.game.screenWidth * 2);
			this.shade.setHeight(this.game.screenWidth * 2);
		} else {
			this.shade.setWidth(this.game.screenHeight * 2);
			this.shade.setHeight(this.game.screenHeight * 2);
		}

		tokenBar = new Image(this.game.volume.imageAtlas.F("tokenbar"));
		tokenBar.setWidth(tokenBar.getWidth() * 1.5f);
		tokenBar.setHeight(tokenBar.getHeight() * 1.5f);
		contentGroup.addActor(tokenBar);
		// The bar sits slightly left of centre: its x is half the screen width minus 0.465 of its
		// own scaled width.
		tokenBar.setX(game.screenWidth / 2 - tokenBar.getWidth() * 0.465f);
		tokenBar.setY(tokenBar.getHeight()*0.27499998f);

		wildIcon = new Image(this.game.volume.imageAtlas.F("13_wild"));
		wildIcon.setWidth(wildIcon.getWidth() * 1.5f);
		wildIcon.setHeight(wildIcon.getHeight() * 1.5f);
		contentGroup.addActor(wildIcon);
		wildIcon.setOrigin(wildIcon.getWidth() / 2, wildIcon.getHeight() / 2);

		// These fractional offsets place the icon on the bar. setWild repeats the same numbers for
		// its replacement icon, so both places must change together.
		wildIcon.setX(tokenBar.getX() + tokenBar.getWidth() * 0.7176f);
		wildIcon.setY(tokenBar.getY() + tokenBar.getHeight() * 0.082f);
		wildIcon.setVisible(true);

		this.closeButton = new TouchButton(game.volume.imageAtlas.F("xout"),
			game.volume.imageAtlas.F("white"),
			contentGroup, game.camera);
		this.closeButton.setVisible3(true);

		for (int i = 0; i < 3; i++) {
			slots[i] = new SlotView(game, contentGroup);
		}

		contentGroup
			.setOrigin(tokenBar.getX() + tokenBar.getWidth() / 2, tokenBar.getY() + tokenBar.getHeight() / 2);

		// The shade is in the overlay group and the rest are in contentGroup, so each group is
		// ordered separately. The slots use layers 50 to 52, so they draw above the bar, the close
		// button and the icon.
		shade.setZIndex(0);
		tokenBar.setZIndex(5);
		this.closeButton.setLayer(10);
		wildIcon.setZIndex(20);

		for (int i = 0; i < 3; i++) {
			slots[i].setLayer(i + 50);
		}
		// Slot Y positions depend on each slot's height, so layout runs again after setContent in
		// case the content changed those heights.
		layoutSlots();
		populateSlots(0);
		layoutSlots();

		contentGroup.setVisible(false);
		overlay.setVisible(false);
	}

	/**
	 * Every slot is reactivated on each poll. A tap on slot i calls moveTo with the current wild's
	 * row id and that slot's index.
	 */
	public void updateSlots() {
		for (int i = 0; i < 3; i++) {

			this.slots[i].setActive(true);
			if (this.slots[i].isTapped()) {
				game.board.moveTo(wildId, i);
			}

		}

		if (game.exitRequested || this.closeButton.handleTouch()) {
			this.game.volume.playSound("xout");
			this.game.exitRequested = false;
			this.setShown(false);
		}

		// Slot 2 has the longest sequence (1.5 s delay + 0.5 s shrink + 1.5 s bounce = 3.5 s), so
		// its empty action list means all three pulses have finished. Only then is the staggered
		// pulse restarted, at 0.5, 1.0 and 1.5 s.
		if ((this.slots[2].body.getActions().size == 0)) {

			for (int i = 0; i < 3; i++) {
				this.slots[i].body.setScale(1, 1);
				this.slots[i].body.addAction(Actions.sequence(Actions.delay((1 + i) * 0.5f),
				                                           Actions.scaleTo(0.75f, 0.75f, 0.5f),
				                                           Actions.run(new Runnable() {

					                                           @Override
					                                           public void run() {
						                                           game.volume
							                                           .playSound("iap");
					                                           }

				                                           }),
				                                           Actions.scaleTo(1, 1, 1.5f,
				                                                           Easing.bounce)));
			}
		}

	}

	/**
	 * Looks up wildTarget in SlotPanel.lockCodes; if it is absent, entry stays 0. Entries 0 to 2
	 * take threshold 0, entry 3 takes threshold 1, and entries 4, 5 and 6 take threshold 2 plus 0,
	 * 10 or 20. Any entry above 6 leaves selectedValue as it was.
	 */
	public void setWild(int wildTarget) {
		int entry = 0;
		for (int i = 0; i < SlotPanel.lockCodes.length; i++) {
			if (SlotPanel.lockCodes[i] == wildTarget) {
				entry = i;
				break;
			}
		}

		if (entry < 3) {
			selectedValue = SlotPanel.levelThresholds[0];
		} else if (entry < 4) {
			selectedValue = SlotPanel.levelThresholds[1];
		} else {

			if (entry == 4) {
				selectedValue = SlotPanel.levelThresholds[2];
			}

			if (entry == 5) {
				selectedValue = SlotPanel.levelThresholds[2] + 10;
			}

			if (entry == 6) {
				selectedValue = SlotPanel.levelThresholds[2] + 20;
			}

		}

		// The old icon is cleared and removed before its replacement is built, so contentGroup
		// never holds two icons.
		if (wildIcon != null) {
			this.wildIcon.clear();
			this.wildIcon.setVisible(false);
			wildIcon.remove();
		}

		this.wildIcon = new Image(this.game.volume.imageAtlas.F(Math.abs(wildTarget) + "_wild"));
		wildIcon.setWidth(wildIcon.getWidth() * 1.5f);
		wildIcon.setHeight(wildIcon.getHeight() * 1.5f);
		contentGroup.addActor(wildIcon);
		wildIcon.setOrigin(wildIcon.getWidth() / 2, wildIcon.getHeight() / 2);

		wildIcon.setX(tokenBar.getX() + tokenBar.getWidth() * 0.7176f);
		wildIcon.setY(tokenBar.getY() + tokenBar.getHeight() * 0.082f);
		wildIcon.setVisible(true);

		// The row id is the absolute target minus 13, so a target of 15 or -15 loads "15_wild" and
		// row 2. A target of 13 gives row 0, which matches the constructor's "13_wild" and
		// populateSlots(0).
		int id = Math.abs(wildTarget) - 13;

		this.wildId = id;

		populateSlots(id);
	}

	/**
	 * Each slot is as wide as the bar and shifted left by 7.525% of the bar's width. The slots
	 * stack downward from 0.65 of the bar's height in steps of 1.375 slot heights. For example,
	 * with barY 0, bar height 200 and slot height 40, slot 0 lands at 75 and slot 1 at 20.
	 */
	public void layoutSlots() {
		for (int i = 0; i < 3; i++) {
			this.slots[i].setWidth((int) (tokenBar.getWidth()));
			this.slots[i].setX((int) (tokenBar.getX() - tokenBar.getWidth() * 0.07525f));
			this.slots[i].setY(
				(int) (tokenBar.getY() + tokenBar.getHeight() * 0.65f - this.slots[i].getHeight() *
					1.375f *
					(1 + i)));

			// The kr and cz/pl branches overwrite the default Y with a higher start (0.79) and
			// wider steps: 1.75 and 1.54 slot heights respectively.
			if(this.game.settings.locale.equals("kr")) {
				this.slots[i].setY(
					(int) (tokenBar.getY() + tokenBar.getHeight() * 0.79f - this.slots[i].getHeight() *
						1.75f *
						(1 + i)));
			}
			if(this.game.settings.locale.equals("cz") || this.game.settings.locale.equals("pl")) {
				this.slots[i].setY(
					(int) (tokenBar.getY() + tokenBar.getHeight() * 0.79f - this.slots[i].getHeight() *
						1.54f *
						(1 + i)));
			}
		}
		// The close button sits just right of the bar, one eighth of its own width past the bar's
		// edge, at 55% of the bar's height.
		this.closeButton.setPositionX((int) (tokenBar.getX() + tokenBar.getWidth() + closeButton.getWidthPx()*0.125));
		this.closeButton.setPositionY((int) (tokenBar.getY() + tokenBar.getHeight() * 0.55f));

	}

	public void populateSlots(int id) {
		int maxW = 0;
		for (int i = 0; i < 3; i++) {
			LevelData data = game.settings.levelData[id][i];
			// A slot with a best score above zero shows it as "+N%". Any other slot gets a single
			// space, so its label stays empty.
			if (data.bestScore > 0) {
				slots[i].setContent(
					data.progress,
					data.stars,
					"+" + game.settings.levelData[id][i].bestScore + "%",
					i);
			} else {
				slots[i].setContent(data.progress,
				           data.stars,
				           " ",
				           i);
			}

			if (maxW < slots[i].getContentWidth()) {
				maxW = slots[i].getContentWidth();
			}
		}
	}

	/**
	 * The open and close work runs only when the state actually changes. Visibility and slot
	 * activity are reapplied on every call.
	 */
	public void setShown(boolean value) {
		if ((value) && (!shown)) {

			this.game.volume.playSound("popup");

			// set start alpha values

			this.overlay.setColor(1.0f, 1.0f, 1.0f, 0.0f);
			this.overlay.addAction(Actions.fadeIn(0.5f));

			this.contentGroup.setColor(1, 1, 1, 1);
			// Pending actions are cleared so that a new slide does not compete with a previous
			// one. The content restarts at y = screenHeight and moves to screenHeight minus 1.25
			// bar heights over 1.5 s.
			this.contentGroup.clearActions();

			this.contentGroup
				.setOrigin(this.game.screenWidth / 2, this.game.screenHeight / 2);

			this.contentGroup.setX(0);
			this.contentGroup.setY(this.game.screenHeight);

			this.contentGroup.addAction(Actions.moveTo(0,
			                                           this.game.screenHeight - tokenBar
				                                           .getHeight() * 1.25f,
			                                           1.5f, Easing.slide));

			AppContext.input.setInputProcessor(this.game.gameStage);
		}

		// Closing an open popup returns to the game screen before the groups are hidden below.
		if ((!value) && (shown)) {
			game.showScreen();
		}

		for (int i = 0; i < 3; i++) {
			slots[i].setActive(value);
		}

		this.contentGroup.setVisible(value);
		this.tokenBar.setVisible(value);

		this.shade.setVisible(value);
		overlay.setVisible(value);

		shown = value;
	}

}
