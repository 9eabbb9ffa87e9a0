/*
 * Plays each job of the game through a GameHarness: a test sets up a preferences file or a number
 * of played levels, drives the game with clicks, keys and rendered frames, then checks the shared
 * variables, the card table and the stored preferences. Every test builds its own harness, but the
 * headless application, the mocked GL and the TestInput are static in GameHarness, so all tests
 * share one input and one preferences directory. That is why each test begins by deleting the
 * "steampunk" file, through fresh(), played() or newPrefs(). Levels count from 0 in play() and in
 * levelnumber, but from 1 in the "lv-" keys.
 */
package com.nornetra.steampunksolitaire;

import static com.nornetra.steampunksolitaire.GameHarness.field;
import static com.nornetra.steampunksolitaire.GameHarness.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import org.junit.jupiter.api.Test;

// One test for each job of shared/JOBS.md, played through the game as the launcher joins it
class JobsTest {

	/**
	 * Reading GameHarness.prefsdir loads GameHarness, and its static block creates the headless
	 * application, so Gdx.app exists on the next line before any harness is built.
	 */
	static Preferences newPrefs() {
		new java.io.File(GameHarness.prefsdir, "steampunk").delete();
		return Gdx.app.getPreferences("steampunk");
	}

	@Test
	void startShowsTheSplashThenReadsThePreferencesAndShowsTheMenu() {
		Preferences prefs = newPrefs();
		prefs.putInteger("sessions", 4);
		prefs.putInteger("maxlevel", 3);
		prefs.flush();
		// Uses the constructor rather than fresh(), because fresh() would delete the values just
		// stored.
		GameHarness h = new GameHarness();
		assertEquals(0, h.var.gamemode);
		assertTrue(h.var.GameMenu.visible);
		assertTrue(h.var.settingsloaded);
		// The start counts itself as a session: 4 stored, 5 read.
		assertEquals(5, h.var.sessions);
		assertEquals(3, h.var.maxlevel);
		assertEquals(30, h.var.numpuzzles);
	}

	@Test
	void theMapTurnsPagesAndStartsOnlyOpenLevels() {
		GameHarness h = GameHarness.fresh();
		Menu menu = h.var.GameMenu;
		// "up" turns the map forward one page of ten levels, so levelnumber goes from 0 to 10, and
		// "down" brings it back to 0.
		h.click(GameHarness.<TouchImage>field(menu, "up").touch);
		h.frames(90);
		assertEquals(10, h.var.levelnumber);
		h.click(GameHarness.<TouchImage>field(menu, "down").touch);
		h.frames(90);
		assertEquals(0, h.var.levelnumber);

		// On a fresh file only level 0 is open, so a click on level 2 starts nothing: the game is
		// not leaving and gamemode stays 0.
		assertFalse(h.levelImage(2).open);
		h.click(h.levelImage(2).touch);
		assertFalse(h.var.leaving);
		assertEquals(0, h.var.gamemode);

		assertTrue(h.levelImage(0).open);
		h.click(h.levelImage(0).touch);
		h.settle();
		assertEquals(1, h.var.gamemode);
		assertEquals(0, h.var.levelnumber);
	}

	@Test
	void theTutorialPlaysItsFirstPuzzleAndDealsTheSecond() {
		GameHarness h = GameHarness.fresh();
		assertTrue(h.var.tutorialmode);
		// With the fresh file tutorialmode is on, so play(0) deals the tutorial's first puzzle.
		// Values run from 0 for the ace to 12 for the king, as the stash's king (12) and the
		// closing ace (0) below show.
		h.play(0);
		TutorialClass tutorial = h.var.BasicGame.tutorial;
		assertEquals(0, tutorial.puzzleid);
		assertEquals(4, h.table().deck.activecards);
		assertEquals(1, h.table().center.value);
		MultiStrokeLabel[] label = field(tutorial, "label");
		// shown() joins the label's lines with spaces, so the expected text swaps each '|' of the
		// language string for a space.
		assertEquals(h.var.lang.tutorial[0].replace('|', ' '), shown(label[(int) field(tutorial, "currentlabel")]));

		// the steps the tutorial points to: 2, 3, 2, the stash (a king), then the ace
		h.playValue(2);
		h.playValue(3);
		h.playValue(2);
		assertEquals(2, h.table().center.value);
		assertEquals(h.var.lang.tutorial[1].replace('|', ' '), shown(label[(int) field(tutorial, "currentlabel")]));
		// The stash draw puts a king (12) on the centre, and the ace (0) then plays on it because
		// king and ace are joined.
		h.clickStash();
		assertEquals(12, h.table().center.value);
		h.playValue(0);
		assertTrue(h.table().gamewon);
		// The won puzzle needs frames and a settle before the tutorial deals its second puzzle,
		// which has 7 cards and text 3.
		h.frames(120);
		h.settle();
		assertEquals(1, tutorial.puzzleid);
		assertEquals(7, h.table().deck.activecards);
		assertEquals(3, (int) field(tutorial, "textid"));
	}

	@Test
	void aLevelIsDealtFromItsLineOfTheDataFile() {
		GameHarness h = GameHarness.played(7);
		h.play(7);
		assertEquals(1, h.var.gamemode);
		String line = Gdx.files.internal("data/data/data.txt").readString().split("\n")[7];
		assertEquals(line.length() - line.replace("{", "").length(), h.table().deck.activecards);
		assertEquals(line.length() - line.replace("^", "").length(), h.table().layout.mz);
		assertTrue(h.table().stash.activecards > 0);
		assertNotNull(h.playable());
		// Each card scores at least 100, so the deal's best score must be at least 100 per card.
		assertTrue(h.table().shuffle.totalscore >= h.table().deck.activecards * 100);
	}

	@Test
	void aCardOneRankAwayGoesToTheCentrePileAndScores() {
		GameHarness h = GameHarness.played(0);
		h.play(0);
		Card card = h.playable();
		int centre = h.table().center.value;
		// A difference of 12 is the king and ace joined: |0 - 12| = 12.
		assertTrue(Math.abs(card.value - centre) == 1 || Math.abs(card.value - centre) == 12);
		h.clickCard(card);
		assertSame(card, h.table().center.getActiveCard());
		assertFalse(card.indeck);
		// The first card of a chain scores 100, and the next one is worth 110.
		assertEquals(100, h.table().totalscore);
		assertEquals(110, h.table().scorepercard);
	}

	@Test
	void drawingFromTheStashResetsTheChainAndShakesAMissedCard() {
		GameHarness h = GameHarness.played(0);
		h.play(0);
		// missed is a card that could have been played. The shake is checked right after the
		// click, before any frame could end its action.
		Card missed = h.playable();
		int index = h.table().stash.index;
		Card top = h.table().stash.getActiveCard();
		h.click(GameHarness.<TouchPad>field(h.table().stash, "touch").touch);
		assertTrue(missed.image.group.getActions().size > 0);
		h.frames(60);
		// After the draw the stash is one card shorter, its top card is on the centre, and the
		// chain's worth is back to 100.
		assertEquals(index - 1, h.table().stash.index);
		assertSame(top, h.table().center.getActiveCard());
		assertEquals(100, h.table().scorepercard);
	}

	@Test
	void bubblesHintAtTheStashWhenNothingCanBePlayed() {
		// the tutorial's first puzzle, where the ace left over does not go on the 2
		GameHarness h = GameHarness.fresh();
		// Uses the fresh file, so this is the tutorial's first puzzle. The loop renders up to 600
		// frames and stops as soon as any bubble shows.
		h.play(0);
		Image[] bubble = field(field(h.table().stash, "bubbles"), "bubble");
		h.playValue(2);
		h.playValue(3);
		h.playValue(2);
		assertNull(h.playable());
		boolean shown = false;
		for (int i = 0; i < 600 && !shown; i++) {
			h.game.render();
			for (Image b : bubble) shown |= b.isVisible();
		}
		assertTrue(shown);
	}

	@Test
	void undoCostsOneUndoCardAndSaysWhenThereIsNothingToUndo() {
		GameHarness h = GameHarness.played(0);
		h.play(0);
		// wildcount is indexed by the negated wild value (see theBarsWildCards), and 14 holds the
		// undo cards.
		assertEquals(CardTable.wildundo, h.table().wild.value[0]);
		int undos = h.table().wildcount[14];
		h.clickWild(0);
		h.frames(30);
		// Undo with no move done only shows noundo and spends nothing.
		assertEquals(h.var.lang.noundo, shown(h.table().infotext));
		assertEquals(undos, h.table().wildcount[14]);

		int centre = h.table().center.value;
		Card card = h.playable();
		h.clickCard(card);
		h.clickWild(0);
		h.frames(120);
		assertTrue(card.indeck);
		assertEquals(centre, h.table().center.value);
		assertEquals(undos - 1, h.table().wildcount[14]);

		// a tap while the played card still moves spends no undo card
		h.click(GameHarness.<Image>field(h.playable(), "touch"));
		h.clickWild(0);
		h.frames(120);
		assertEquals(undos - 1, h.table().wildcount[14]);
	}

	@Test
	void theWildBarOpensSlotsByLevelPicksACardAndCancels() {
		// maxlevel 9 opens the second slot but not the third, which needs 29 (see RulesTest).
		GameHarness h = GameHarness.played(9);
		h.play(0);
		CardWild wild = h.table().wild;
		assertEquals(CardWild.locked, wild.value[2]);
		h.clickWild(2);
		h.frames(10);
		assertEquals(h.var.lang.solvepuzzle + " 30 " + h.var.lang.tounlock, shown(h.table().infotext));

		// slot 1 of level 1 holds the wild wild card: pick mode, cancelled by the stash
		assertEquals(CardTable.wildwildcard, wild.value[1]);
		h.clickWild(1);
		// wildpickmode holds the wild value being picked, and 0 when none is.
		assertEquals(CardTable.wildwildcard, (int) field(h.table(), "wildpickmode"));
		h.clickStash();
		assertEquals(0, (int) field(h.table(), "wildpickmode"));

		// picked again and used on a card: it takes the card away and costs one
		int count = h.table().wildcount[18];
		h.clickWild(1);
		h.frames(30);
		Card card = h.playable();
		h.clickCard(card);
		assertTrue(h.var.wildwildcard.active);
		assertEquals(count - 1, h.table().wildcount[18]);
		// Renders up to 600 frames until the wild's effect has ended.
		for (int i = 0; i < 600 && h.table().wildcardactive; i++) h.game.render();
		assertFalse(card.indeck);

		// a wild with no cards left opens the purchase screen
		h.table().wildcount[18] = 0;
		wild.updateCount(CardTable.wildwildcard, false);
		h.clickWild(1);
		assertTrue(h.var.iapscreen.onscreen);
	}

	@Test
	void theBarsWildCardsEachTakeCardsFromTheLayout() {
		// wild up-down and right-left reach the bar with more than 40 and 50 levels played; the prefs say so here
		// wild, levels played
		int[][] wilds = {{CardTable.wildspecific, 29}, {CardTable.wildmultiple, 29}, {CardTable.wildupdown, 49}, {CardTable.wildrightleft, 49}};
		for (int[] w : wilds) {
			GameHarness h = GameHarness.played(w[1]);
			int level = 0;
			for (int slot = -1; slot == -1; level++) {
				h.var.levelnumber = level;
				h.table().wild.setup();
				for (int s = 0; s < 3; s++) if (h.table().wild.value[s] == w[0]) slot = s;
			}
			h.play(level - 1);
			int slot = 0;
			while (h.table().wild.value[slot] != w[0]) slot++;
			int count = h.table().wildcount[-w[0]];
			h.clickWild(slot);
			h.frames(30);
			Card card = null;
			for (int i = 0; i < h.table().deck.activecards; i++) {
				Card c = h.table().deck.card[i];
				// value >= 0 leaves out wild cards in the layout, which have negative values. The
				// last flipped, playable card is taken.
				if (c.value >= 0 && c.flipped && h.table().isPlayable(c, true)) card = c;
			}
			h.clickCard(card);
			assertEquals(count - 1, h.table().wildcount[-w[0]], "wild " + w[0]);
			for (int i = 0; i < 900 && h.table().wildcardactive; i++) h.game.render();
			h.frames(60);
			assertFalse(card.indeck, "wild " + w[0]);
		}
	}

	@Test
	void addFiveCardsPutsFivePickedCardsOnTheStash() {
		// played(9) opens level 4, whose first slot holds the add-five wild.
		GameHarness h = GameHarness.played(9);
		h.play(4);
		assertEquals(CardTable.wildplusfive, h.table().wild.value[0]);
		int stash = h.table().stash.index, count = h.table().wildcount[19];
		h.clickWild(0);
		h.frames(60);
		assertTrue(h.table().addcards.active);
		TouchImage[][] cards = field(h.table().addcards, "card");
		// Clicking the first card of each of the five rows picks five cards. The stash grows by 5,
		// and one wild is spent.
		for (int i = 0; i < 5; i++) {
			h.click(cards[i][0].touch);
			h.frames(30);
		}
		h.frames(120);
		assertFalse(h.table().addcards.active);
		assertEquals(stash + 5, h.table().stash.index);
		assertEquals(count - 1, h.table().wildcount[19]);
	}

	@Test
	void aWildInTheLayoutFromLevelTenClearsCardsWhenUncovered() {
		// A wild in level ten's layout is not always uncovered at the deal, so the level is played
		// again, leaving with Esc after each miss, up to 40 times.
		GameHarness h = GameHarness.played(29);
		Card wild = null;
		for (int tries = 0; tries < 40 && wild == null; tries++) {
			h.play(10);
			for (int i = 0; i < h.table().deck.activecards; i++) {
				Card c = h.table().deck.card[i];
				if (c.value < 0 && !h.table().isCovered(c)) wild = c;
			}
			if (wild == null) {
				h.key(Keys.ESCAPE);
				h.settle();
			}
		}
		assertNotNull(wild);
		int before = 0;
		// Counts the cards still in the layout before and after the wild clears some.
		for (int i = 0; i < h.table().deck.activecards; i++) if (h.table().deck.card[i].indeck) before++;
		h.clickCard(wild);
		assertTrue(h.table().wildcardactive);
		for (int i = 0; i < 900 && h.table().wildcardactive; i++) h.game.render();
		int after = 0;
		for (int i = 0; i < h.table().deck.activecards; i++) if (h.table().deck.card[i].indeck) after++;
		assertTrue(after < before);
		assertFalse(wild.indeck);
	}

	@Test
	void outOfMovesShowsTheFailScreenThenTheRewardOfferThatGivesTwoCards() {
		GameHarness h = GameHarness.played(5);
		h.play(5);
		h.runOutOfMoves();
		assertTrue(h.var.failed.onscreen);
		assertFalse(h.var.reward.onscreen);

		// restart: the stand-in has a reward video ready now that the game asked for one
		h.click(h.var.failed.reset.touch);
		h.settle();
		assertFalse(h.var.failed.onscreen);
		h.runOutOfMoves();
		assertTrue(h.var.reward.onscreen);
		h.click(h.var.reward.show.touch);
		h.frames(10);
		assertTrue(h.table().addcards.active);
		assertEquals(2, (int) field(h.table().addcards, "topick"));
	}

	@Test
	void winningSavesTheStarsAndTheLevelAndOffersTheChests() {
		// With maxlevel -1, unlock(0, 3) stores no level, and the tutorial is off, so this is the
		// first play of level 0.
		GameHarness h = GameHarness.played(-1);
		h.play(0);
		h.win();
		assertTrue(h.table().gamewon);
		assertTrue(h.var.gameoverscreen.active);
		assertEquals(0, h.var.maxlevel);
		// After the win, lv-1 holds at least one star, maxlevel is 0, and levelnumber has moved on
		// to the next level.
		assertTrue(h.var.prefs.getInteger("lv-1", -1) >= 1);
		assertEquals(1, h.var.levelnumber);

		// three stars: a chest to pick, which holds a token of a wild card
		TouchPad[] chests = field(h.var.gameoverscreen, "touch");
		// Clicks the middle of the chests, then waits 600 frames for its opening to finish before
		// counting tokens over all kinds.
		h.click(chests[1].touch);
		h.frames(600);
		int tokens = 0;
		for (int t : h.table().tokencount) tokens += t;
		assertEquals(1, tokens);

		h.click(h.var.gameoverscreen.next.touch);
		h.settle();
		assertEquals(1, h.var.gamemode);
		assertEquals(1, h.var.levelnumber);
	}

	@Test
	void theCollectionPageOpensFromTheMenuAndClosesWithEsc() {
		GameHarness h = GameHarness.fresh();
		// The collection page closes with Esc, which does not exit while the page is open.
		h.click(GameHarness.<TouchImage>field(h.var.GameMenu, "collection").touch);
		assertTrue(h.var.tokenpage.onscreen);
		h.key(Keys.ESCAPE);
		assertFalse(h.var.tokenpage.onscreen);
		assertFalse(GameHarness.exited);
	}

	@Test
	void thePurchaseScreenAsksTheBillingServiceAndAddsADeliveredPurchase() {
		GameHarness h = GameHarness.played(0);
		h.play(0);
		// With no undo card left, the undo tap opens the purchase screen instead.
		h.table().wildcount[14] = 0;
		h.table().wild.updateCount(CardTable.wildundo, false);
		h.clickWild(0);
		assertTrue(h.var.iapscreen.onscreen);
		h.frames(120);
		IAPItem[] items = field(h.var.iapscreen, "iap");
		h.click(GameHarness.<TouchPad>field(items[1], "touch").touch);
		h.frames(5);
		assertEquals(0, h.table().wildcount[14]);

		// the billing callback delivers the purchase
		h.var.lang.iap[1][1].purchased = true;
		h.frames(2);
		assertEquals(h.var.lang.iap[1][1].quantity, h.table().wildcount[14]);
		assertTrue(h.var.iapeffect.onscreen);
		assertFalse(h.var.showads);
	}

	@Test
	void settingsSetTheVolumesAndKeepThem() {
		GameHarness h = GameHarness.fresh();
		h.click(GameHarness.<TouchImage>field(h.var.GameMenu, "settings").touch);
		assertTrue(h.var.settings.onscreen);
		h.frames(90);
		SliderClass sound = h.var.settings.sound;
		Image bar = field(sound, "slider");
		// Clicks the left end of the slider at mid-height of its bar, which sets the sound volume
		// to 0.
		h.clickAt(sound.leftgetX(), bar.getY() + bar.getHeight() / 2);
		assertEquals(0f, h.var.file.soundvolume);
		h.key(Keys.ESCAPE);
		assertFalse(h.var.settings.onscreen);
		assertFalse(GameHarness.<StrokeLabel>field(h.var.settings, "policy").actor[0].isVisible());
		h.play(0);
		// The default of 1 makes a missing key fail: only a stored 0 passes.
		assertEquals(0f, Gdx.app.getPreferences("steampunk").getFloat("soundvolume", 1f));
	}

	@Test
	void theRateDialogComesAfterThirtySessionsAndDeclineGoesOn() {
		// tutorialmode false skips the tutorial, and level 0 is open without any lv- key. The test
		// expects the rate dialog on the next-level click once 30 sessions were stored.
		Preferences prefs = newPrefs();
		prefs.putInteger("sessions", 30);
		prefs.putBoolean("tutorialmode", false);
		prefs.flush();
		GameHarness h = new GameHarness();
		h.play(0);
		h.win();
		h.click(h.var.gameoverscreen.next.touch);
		assertTrue(h.var.rate.onscreen);
		assertTrue(h.var.rate30);
		h.click(h.var.rate.decline.touch);
		h.settle();
		assertFalse(h.var.rate.onscreen);
		assertFalse(h.var.rated);
		assertEquals(1, h.var.gamemode);
		assertEquals(1, h.var.levelnumber);
	}

	@Test
	void musicPlaysInTurnAndLosingFocusPausesAndSaves() {
		GameHarness h = GameHarness.fresh();
		// The three tracks play in turn: one frame later the index is one further, wrapping from 2
		// to 0.
		int track = h.var.trackindex;
		h.frames(1);
		assertEquals((track + 1) % 3, h.var.trackindex);

		h.var.levelnumber = 7;
		h.services.focus = false;
		h.frames(1);
		assertTrue(h.var.paused);
		assertEquals(7, Gdx.app.getPreferences("steampunk").getInteger("levelnumber", 0));
		track = h.var.trackindex;
		h.frames(5);
		assertEquals(track, h.var.trackindex);

		h.services.focus = true;
		h.frames(1);
		assertFalse(h.var.paused);
	}

	@Test
	void escClosesADialogLeavesALevelAndExitsFromTheMap() {
		GameHarness h = GameHarness.played(0);
		h.click(GameHarness.<TouchImage>field(h.var.GameMenu, "settings").touch);
		// Esc closes the settings first, then leaves the level for the map, and only the third
		// Esc, on the map, exits.
		h.key(Keys.ESCAPE);
		assertFalse(h.var.settings.onscreen);
		assertFalse(GameHarness.exited);
		h.play(0);
		h.key(Keys.ESCAPE);
		h.settle();
		assertEquals(0, h.var.gamemode);
		assertFalse(GameHarness.exited);
		h.key(Keys.ESCAPE);
		assertTrue(GameHarness.exited);
	}

	@Test
	void progressIsReadBackAtTheNextStart() {
		// played(4) stores lv-1 to lv-5 with 3 stars each, so level 5 is open. The game is left
		// with Esc and saved by the loss of focus, and the second harness starts on the same file.
		GameHarness h = GameHarness.played(4);
		h.play(5);
		h.table().wildcount[16] = 7;
		h.table().tokencount[12] = 2;
		h.var.file.realmusicvolume = 0.25f;
		h.key(Keys.ESCAPE);
		h.settle();
		h.services.focus = false;
		h.frames(1);

		GameHarness next = new GameHarness();
		assertEquals(4, next.var.maxlevel);
		assertEquals(5, next.var.levelnumber);
		assertFalse(next.var.tutorialmode);
		assertEquals(7, next.table().wildcount[16]);
		assertEquals(2, next.table().tokencount[12]);
		assertEquals(0.25f, next.var.file.musicvolume);
		// The file was new for the first start, so the second start is session 2.
		assertEquals(2, next.var.sessions);
		assertEquals(3, next.var.prefs.getInteger("lv-5", -1));
		// lv-5 was played, which opens level 5 on the map.
		assertTrue(next.levelImage(5).open);
		assertNotEquals(-1, next.var.prefs.getInteger("lv-1", -1));
	}
}
