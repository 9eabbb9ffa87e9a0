/*
 * Checks single rules on a dealt level or a fresh game, mostly by calling the table's and screens'
 * methods directly (doDeckTouch, doStashTouch, isMatch, setup, start, and the private parse by
 * reflection) rather than by clicks. Frames are rendered only where a move must finish before the
 * next call.
 */
package com.nornetra.steampunksolitaire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import org.junit.jupiter.api.Test;

// The rules that the jobs rest on, on a game booted as the launcher joins it
class RulesTest {

	/**
	 * played(level) stores lv-1 up to lv-(level+1), so the level dealt is open. Math.max keeps
	 * played() from getting a negative maxlevel.
	 */
	static GameHarness dealt(int level) {
		GameHarness h = GameHarness.played(Math.max(level, 0));
		h.play(level);
		return h;
	}

	@Test
	void aCardMatchesOneRankUpOrDownWithKingAndAceJoinedAndOnlyWhenUncovered() {
		GameHarness h = dealt(1);
		CardTable table = h.table();
		Card card = h.playable();
		// Each case is {centre, card, matches}: one rank either way matches, king 12 and ace 0
		// join both ways, but a gap of two, such as {0, 11} or {12, 1}, does not. The same
		// uncovered card is reused with only its value changed.
		int[][] cases = {{5, 4, 1}, {5, 6, 1}, {0, 12, 1}, {12, 0, 1}, {5, 7, 0}, {5, 5, 0}, {0, 11, 0}, {12, 1, 0}};
		for (int[] c : cases) {
			table.center.value = c[0];
			card.value = c[1];
			assertEquals(c[2] == 1, table.isMatch(card), "centre " + c[0] + ", card " + c[1]);
		}
		// a card under another layer's card does not play, whatever its rank
		for (int i = 0; i < table.deck.activecards; i++) {
			Card under = table.deck.card[i];
			if (table.isCovered(under)) {
				// Sets the centre one above the card, so only the cover can refuse it: value 12
				// gives (12 + 1) % 13 = 0.
				table.center.value = (under.value + 1) % 13;
				assertFalse(table.isMatch(under));
			}
		}
	}

	@Test
	void eachCardInAChainScoresTenMoreAndTheStashStartsTheChainAgain() {
		GameHarness h = dealt(0);
		CardTable table = h.table();
		table.doDeckTouch(0);
		table.doDeckTouch(1);
		// Cards 0 and 1 of the deal score 100 and then 110 in one chain, which leaves the next
		// card worth 120.
		assertEquals(100 + 110, table.totalscore);
		assertEquals(120, table.scorepercard);
		h.frames(90);
		table.doStashTouch();
		assertEquals(100, table.scorepercard);
		// After the stash draw the chain is back at 100, so the total becomes 100 + 110 + 100 =
		// 310.
		table.doDeckTouch(2);
		assertEquals(100 + 110 + 100, table.totalscore);
	}

	@Test
	void undoTakesBackTheMovesLastFirst() {
		GameHarness h = dealt(0);
		CardTable table = h.table();
		int centre = table.center.value, stash = table.stash.index;
		Card card = table.deck.card[0];
		table.doDeckTouch(0);
		h.frames(90);
		Card drawn = table.stash.getActiveCard();
		table.doStashTouch();
		h.frames(90);
		assertEquals(drawn.value, table.center.value);

		// Each doundo, with 90 frames, takes back one move: first the stash draw, which restores
		// the stash index, then the deck card. No undo data is left after both.
		table.doundo = true;
		h.frames(90);
		assertEquals(stash, table.stash.index);
		assertEquals(card.value, table.center.value);
		table.doundo = true;
		h.frames(90);
		assertTrue(card.indeck);
		assertEquals(centre, table.center.value);
		assertFalse(table.undo.haveData());
	}

	@Test
	void starsFollowTheScoreAgainstTheDealsBestAndOnlyABetterResultIsKept() {
		GameHarness h = dealt(0);
		int best = h.table().shuffle.totalscore;
		// score, stars kept
		int[][] cases = {{best, 3}, {best * 2 / 3 + 1, 2}, {best / 2, 1}, {0, 1}};
		for (int level = 0; level < cases.length; level++) {
			h.var.levelnumber = level;
			h.var.gameoverscreen.start(cases[level][0]);
			assertEquals(cases[level][1], h.var.prefs.getInteger("lv-" + (level + 1), -1), "score " + cases[level][0]);
			assertEquals(level + 1, h.var.levelnumber);
		}
		assertEquals(3, h.var.maxlevel);
		h.var.levelnumber = 0;
		// Playing level 0 again with 0 points keeps its 3 stars.
		h.var.gameoverscreen.start(0);
		assertEquals(3, h.var.prefs.getInteger("lv-1", -1));
	}

	@Test
	void aLevelIsOpenWhenPlayedFirstOrAfterAPlayedOne() {
		GameHarness h = GameHarness.fresh();
		assertTrue(h.levelImage(0).open);
		assertFalse(h.levelImage(1).open);
		h.unlock(3, 1);
		h.var.GameMenu.prepareLevelScreens();
		// With lv-1 to lv-3 stored, levels 0 to 3 are open: level i opens when it is the first or
		// when lv-i is stored.
		for (int i = 0; i < 10; i++) assertEquals(i < 4, h.levelImage(i).open, "level " + (i + 1));
	}

	@Test
	void theSecondAndThirdWildSlotsOpenAfterLevelsTenAndThirty() {
		GameHarness h = GameHarness.fresh();
		// Each case is {maxlevel, slots opened beyond the first}: 8 opens none, 9 opens the second
		// slot, and 29 opens the third.
		int[][] cases = {{-1, 0}, {8, 0}, {9, 1}, {28, 1}, {29, 2}};
		for (int[] c : cases) {
			h.var.maxlevel = c[0];
			h.var.levelnumber = 0;
			h.table().wild.setup();
			assertEquals(CardTable.wildundo, h.table().wild.value[0]);
			for (int slot = 1; slot < 3; slot++) {
				assertEquals(slot > c[1], h.table().wild.value[slot] == CardWild.locked, "maxlevel " + c[0] + ", slot " + slot);
			}
		}
	}

	@Test
	void theLayoutParserReadsEachTokenKind() throws Exception {
		GameHarness h = GameHarness.fresh();
		TableLayout layout = h.table().layout;
		Method parse = TableLayout.class.getDeclaredMethod("parse", String.class);
		parse.setAccessible(true);
		int ow = h.table().ow, oh = h.table().oh;
		layout.reset();
		// W and H give the spacers as percentages of the card size, '|' ends a row, X is a blank,
		// and '^' starts a new layer. The rows "{V}X{VF}" and "{VHR=15;}" give 4 cards, 3 columns
		// and 2 rows, and the one '^' gives mz 1. data is indexed [column][row][layer].
		parse.invoke(layout, "W10|H20|{V}X{VF}|{VHR=15;}|^X{VFX=50;Y=-25;}|");
		assertEquals(ow * 10 / 100, layout.xspacer);
		assertEquals(oh * 20 / 100, layout.yspacer);
		assertEquals(4, layout.totalcards);
		assertEquals(3, layout.mx);
		assertEquals(2, layout.my);
		assertEquals(1, layout.mz);

		LayoutData down = layout.data[0][0][0], blank = layout.data[1][0][0], up = layout.data[2][0][0];
		assertFalse(down.blank);
		assertFalse(down.flipped);
		assertTrue(blank.blank);
		assertTrue(up.flipped);
		assertTrue(layout.data[0][1][0].horizontal);
		assertEquals(15, layout.data[0][1][0].rotation);
		assertTrue(layout.data[0][0][1].blank);
		LayoutData offset = layout.data[1][0][1];
		assertTrue(offset.flipped);
		assertEquals(ow * 50 / 100, offset.xoff);
		assertEquals(-oh * 25 / 100, offset.yoff);
	}

	@Test
	void savedGameStringsCarryProgressAndKeepTheBetterOfTwo() {
		GameHarness h = dealt(4);
		h.var.maxlevel = 4;
		h.var.levelnumber = 4;
		h.table().wildcount[16] = 9;
		h.table().tokencount[12] = 2;
		h.var.sessions = 40;
		// A save string from one game is loaded into a fresh one. fromGString(null) leaves the
		// fresh game unchanged, with the tutorial still on.
		SaveVars save = new SaveVars();
		save.setVars(h.var);
		String saved = save.toGString();

		GameHarness other = GameHarness.fresh();
		other.table().wildcount[17] = 20;
		SaveVars load = new SaveVars();
		load.setVars(other.var);
		load.fromGString(null);
		assertTrue(other.var.tutorialmode);
		load.fromGString(saved);
		assertFalse(other.var.tutorialmode);
		assertEquals(4, other.var.maxlevel);
		assertEquals(4, other.var.levelnumber);
		assertEquals(9, other.table().wildcount[16]);
		// The loading game's 20 in wildcount[17] survives the load.
		assertEquals(20, other.table().wildcount[17]);
		assertEquals(2, other.table().tokencount[12]);
		assertEquals(40, other.var.sessions);
		// lv-5 comes with the save, from played(4)'s unlock(5, 3), and lv-6 stays unset.
		assertEquals(3, other.var.prefs.getInteger("lv-5", -1));
		assertEquals(-1, other.var.prefs.getInteger("lv-6", -1));
	}
}
