package com.nornetra.steampunksolitaire;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.nornetra.steampunksolitaire.desktop.DesktopLauncher;
import com.nornetra.steampunksolitaire.desktop.PlayServicesStandIn;
import java.io.File;
import java.nio.IntBuffer;

// Boots the game as the desktop launcher joins it, on a headless libGDX with a mocked GL, and plays it frame by frame:
// the test thread renders each frame itself and clicks through the game's input processor and polled input.
class GameHarness {
	static final int screenw = 1280, screenh = 720;
	static final File prefsdir = new File("target/test-prefs");
	static boolean exited;
	private static TestInput input;

	final DesktopLauncher launcher = new DesktopLauncher();
	final SteampunkSolitaire game;
	final SharedVariables var;
	final PlayServicesStandIn services;

	// the polled input that TouchImage, SliderClass and SharedVariables read, and the processor the game sets
	static class TestInput extends MockInput {
		InputProcessor processor;
		boolean touched, justtouched;
		int x, y;

		@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
		@Override public InputProcessor getInputProcessor() { return processor; }
		@Override public boolean isTouched() { return touched; }
		@Override public boolean isTouched(int pointer) { return touched; }
		@Override public boolean justTouched() { return justtouched; }
		@Override public int getX() { return x; }
		@Override public int getX(int pointer) { return x; }
		@Override public int getY() { return y; }
		@Override public int getY(int pointer) { return y; }
	}

	static {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate keeps the headless loop from ever rendering, so only the test thread
		// calls render and every run steps through the same frames.
		config.updatesPerSecond = -1;
		// The adapter is empty; the application only supplies Gdx.app, files and preferences, and
		// the harness creates and renders the game itself.
		new HeadlessApplication(new ApplicationAdapter() {}, config) {
			@Override
			public Preferences getPreferences(String name) {
				// Preferences live in the same file that fresh() and JobsTest.newPrefs() delete,
				// so one delete gives the next game an empty store.
				return new HeadlessPreferences(new HeadlessFileHandle(new File(prefsdir, name), FileType.Absolute));
			}

			@Override
			public void exit() {
				// Exiting only records the request, so the JVM keeps running and a test can assert
				// on it.
				exited = true;
			}
		};
		GL20 gl = mock(GL20.class, withSettings().stubOnly());//keeps no record of the calls
		// libGDX shader code takes handle 0 or a status of 0 as failure; nonzero handles and a
		// status of 1 let every shader compile and link.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		// With gl30 null, code that checks for GL30 takes its GL20 path.
		Gdx.gl30 = null;
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return screenw; }
			@Override public int getHeight() { return screenh; }
			@Override public int getBackBufferWidth() { return screenw; }
			@Override public int getBackBufferHeight() { return screenh; }
			// Every frame advances timers by the same step, so 60 frames are one second of game
			// time.
			@Override public float getDeltaTime() { return 1 / 60f; }
		};
		Gdx.input = input = new TestInput();
	}

	// a new preferences file, then the game up to the map
	static GameHarness fresh() {
		new File(prefsdir, "steampunk").delete();
		return new GameHarness();
	}

	// a fresh game past the tutorial, with the levels up to maxlevel played
	static GameHarness played(int maxlevel) {
		GameHarness h = fresh();
		h.var.tutorialmode = false;
		h.var.maxlevel = maxlevel;
		h.unlock(maxlevel + 1, 3);
		return h;
	}

	// the game started from the launcher, up to the map; the preferences file stays as it is
	GameHarness() {
		// The flag is static and is shared by all games in the run, so each new game clears it.
		exited = false;
		game = launcher.createGame(7.5f);
		services = launcher.services;
		game.create();
		var = game.MainLoop.var;
		while (game.inSplash < 2) game.render();
		frames(30);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	// renders until the game has left one mode for another and the transition has ended
	void settle() {
		// The wait is capped at 600 frames (10 s), then one more second lets the new mode's
		// effects end.
		for (int i = 0; i < 600 && (var.leaving || var.gamemode > 1); i++) game.render();
		frames(60);
	}

	void clickAt(float stagex, float stagey) {
		// Stage y runs up and screen y runs down. With var.width 1280, the stage point (640, 0)
		// becomes screen (640, 720).
		int sx = (int) (stagex * screenw / var.width), sy = (int) (screenh - stagey * screenh / var.height);
		input.x = sx;
		input.y = sy;
		// Some widgets poll Gdx.input and others listen to the processor, so both get the press;
		// justtouched holds for this one render only.
		input.touched = input.justtouched = true;
		input.processor.touchDown(sx, sy, 0, 0);
		game.render();
		// The polled state is cleared before touchUp, so no widget sees a release while the press
		// still reads as held.
		input.justtouched = false;
		input.touched = false;
		input.processor.touchUp(sx, sy, 0, 0);
		frames(2);
	}

	void click(Actor actor) {
		// Clicks the actor's centre, in stage coordinates.
		Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		clickAt(v.x, v.y);
	}

	void key(int keycode) {
		input.processor.keyDown(keycode);
		frames(2);
	}

	// a private member of one of the game's classes, for the buttons that the game keeps private
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only in the owner's own class, so a field declared in a
			// superclass fails with an AssertionError.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// the text a label shows, its lines joined by spaces
	static String shown(MultiStrokeLabel label) {
		StringBuilder b = new StringBuilder();
		// Empty lines are skipped. Lines join with one space, which is why tests compare against
		// text with '|' replaced by ' '.
		for (StrokeLabel line : GameHarness.<StrokeLabel[]>field(label, "line")) {
			if (line != null) b.append(b.length() > 0 ? " " : "").append(line.getText());
		}
		return b.toString();
	}

	// opens the first levels as if they had been played, with the stars given
	void unlock(int levels, int stars) {
		// Keys count levels from 1 ("lv-1" is level 0 of play()); the flush writes them to the
		// file at once.
		for (int i = 1; i <= levels; i++) var.prefs.putInteger("lv-" + i, stars);
		var.prefs.flush();
	}

	CardTable table() {
		return var.table;
	}

	void clickCard(Card card) {
		click(GameHarness.<Actor>field(card, "touch"));
		// Waits up to 600 frames for the card and the layout to stop moving.
		for (int i = 0; i < 600 && (card.isMoving() || table().deck.isMoving()); i++) game.render();
		frames(5);
	}

	void clickStash() {
		click(GameHarness.<TouchPad>field(table().stash, "touch").touch);
		frames(60);
	}

	void clickWild(int slot) {
		click(table().wild.touch[slot].touch);
	}

	// plays an uncovered card of that rank on the centre pile
	void playValue(int value) {
		Card card = null;
		// The last match in layout order is taken; if nothing matches, card stays null.
		for (int i = 0; i < table().deck.activecards; i++) {
			Card c = table().deck.card[i];
			if (c.indeck && c.value == value && table().isPlayable(c, true)) card = c;
		}
		clickCard(card);
	}

	// the first card in the layout that can be played on the centre pile, or null
	Card playable() {
		for (int i = 0; i < table().deck.activecards; i++) {
			if (table().isMatch(table().deck.card[i])) return table().deck.card[i];
		}
		return null;
	}

	LevelImage levelImage(int level) {
		// Each map screen holds ten levels: level 17 is slot 7 of the active screen, so the page
		// must already be turned to it.
		return var.GameMenu.levelscreen[var.GameMenu.activescreen].level[level % 10].image;
	}

	// turns the map to the page of a level and clicks it as a player does; levels count from 0
	void play(int level) {
		// prepareLevelScreens turns the map to the page of levelnumber, so the level's image is on
		// the active screen before the click.
		var.levelnumber = level;
		var.GameMenu.prepareLevelScreens();
		frames(2);
		click(levelImage(level).touch);
		settle();
		// the cards fly in and the goal rolls across the top
		for (int i = 0; i < 1200 && (var.introfx || table().infotext.isMoving() || table().infotext.isRolling()); i++) game.render();
	}

	// follows the solution that the shuffle dealt the level from, to the last card
	void win() {
		ShuffleClass shuffle = table().shuffle;
		// The trail ends at an x of -1 or after 52 steps. An x of 2 is a stash draw; an x of 1 is
		// the layout card whose suit*13+value equals y, e.g. suit 2, value 4 gives 30.
		for (int i = 0; i < 52 && shuffle.trail[i].x != -1; i++) {
			if (shuffle.trail[i].x == 2) clickStash();
			// A clicked card leaves the layout, so later passes of this scan skip it.
			for (int c = 0; c < table().deck.activecards && shuffle.trail[i].x == 1; c++) {
				Card card = table().deck.card[c];
				if (card.indeck && card.suit * 13 + card.value == (int) shuffle.trail[i].y) clickCard(card);
			}
		}
		frames(600);
	}

	// draws the whole stash, then plays what still matches, until the game says it is over
	void runOutOfMoves() {
		// Up to 400 rounds. The stash is drawn first, so layout cards are played only once it is
		// empty.
		for (int i = 0; i < 400 && !var.BasicGame.gameover; i++) {
			if (table().stash.index > 0) clickStash();
			else if (playable() != null) clickCard(playable());
			else frames(10);
		}
		frames(200);
	}
}
