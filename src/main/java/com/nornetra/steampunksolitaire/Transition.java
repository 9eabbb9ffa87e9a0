/*
 * Runs the fade screens shown when entering and leaving a game view, driven by repeated per-frame
 * calls. Init builds a full-screen dark image and a centred splash icon on the transition stage.
 * LogicIn fades the dark image in and, when destinationmode is 1, loads texture atlases with a
 * progress bar. It then waits for the frame rate to settle before setting var.leaving. LogicOut
 * fades the dark image out and sets var.leaving when the fade ends; the active flag carries each
 * sequence across frames.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Transition {
	private SharedVariables var;

	private boolean active;
	private Image dark;
	private Image icon;
	public Color splashbarcolor, fadecolor;
	private Image progressbar;
	private float progress;
	public AssetManager assets;
	private boolean loading = false;

	private Group group;
	public final static float transtime = 0.2f;
	
	/**
	 * Seconds spent in the settle wait, which ends after aidelay (one second) at the latest.
	 */
	private float aidelaytimer;
	public final static float aidelay = 1;
	private boolean aiwait = false;
	
	public final static int fpslimit = 50;
	private int maxfps = 0;
	private int goodframes = 0;
	/**
	 * The wait also ends once more than this many consecutive frames pass the frame-rate test, so
	 * on the sixth good frame.
	 */
	public final static int numgoodframes = 5;
	
	public void Init (SharedVariables msvar) {
		var = msvar;
		active = false;
		
		group = new Group();
		var.transitionstage.addActor(group);
		
		fadecolor = new Color(0x08 / 255f, 0x08 / 255f, 0x08 / 255f, 1f);
		
		dark = new Image(var.file.gameatlas.findRegion("black"));
		dark.setWidth(var.width);
		dark.setHeight(var.height);
		dark.setX(0);
		dark.setY(0);
		dark.setZIndex(0);
		dark.setVisible(false);
		group.addActor(dark);

		icon = new Image(var.file.splashregion);
		group.addActor(icon);
		icon.setVisible(false);
		icon.setX(var.width / 2 - icon.getWidth() / 2);
		icon.setY(var.height / 2 - icon.getHeight() / 2);
		
		assets = new AssetManager();
		
	}
	
	public void LogicIn() {
		
		// The first call starts the fade-in; later calls, while active, poll loading and the
		// settle wait.
		if (!active) {
			// Clamps an out-of-range level before prefs are saved, e.g. numpuzzles + 1 becomes
			// numpuzzles - 1.
			if (var.levelnumber > var.numpuzzles) {
				var.levelnumber = var.numpuzzles - 1;
			}
			aiwait = false;
			var.savePrefs(false);
			
			active = true;
			dark.setColor(1, 1, 1, 0);
			dark.setVisible(true);
			dark.addAction(Actions.fadeIn(transtime, Interpolation.sineIn));
			
			if (var.destinationmode == 1) {
				icon.setVisible(true);
				icon.setColor(1, 1, 1, 0);
				icon.addAction(Actions.sequence(Actions.delay(transtime * 0.5f), Actions.fadeIn(transtime * 0.5f, Interpolation.sineIn)));

				// Each atlas is queued only if not already held; the background folder is
				// levelnumber % 3, so level 7 uses backgrounds/1.
				if (!assets.isLoaded("data/chests/pack"))
					assets.load("data/chests/pack", TextureAtlas.class);
				if (!assets.isLoaded("data/cards/pack"))
					assets.load("data/cards/pack", TextureAtlas.class);
				if (!assets.isLoaded("data/backgrounds/"+(var.levelnumber % 3)+"/pack"))
					assets.load("data/backgrounds/"+(var.levelnumber % 3)+"/pack", TextureAtlas.class);
				var.table.transitionWilds();
					
				loading = true;
			} else {
				loading = false;
			}
			
		} else {
			// Polling waits until the fade-in action finishes, so the screen is fully dark before
			// atlases are swapped in.
			if (loading && dark.getActions().size == 0) {
				if (assets.update()) {
					//finished loading
					dark.setColor(1, 1, 1, 1);
					loading = false;
					var.file.levelatlas = assets.get("data/backgrounds/"+(var.levelnumber % 3)+"/pack", TextureAtlas.class);
					var.BasicGame.back.resetBackGround();
					
					if (var.gameoverscreen.chestatlas == null)
						var.gameoverscreen.chestatlas = assets.get("data/chests/pack", TextureAtlas.class);
					if (var.file.cardatlas == null)
						var.file.cardatlas = assets.get("data/cards/pack", TextureAtlas.class);
					var.table.setUpWilds();
					
				} else {
					//still loading
					progress = assets.getProgress();
					// The bar is rebuilt each frame at progress times icon width, e.g. 0.5 with a
					// 200-pixel icon gives 100 pixels; removing the old one keeps a single bar.
					if (progressbar != null) progressbar.remove();
					progressbar = new Image(var.file.splashbarregion);
					progressbar.setWidth(progress * icon.getWidth());
					progressbar.setColor(splashbarcolor);
					progressbar.setX(var.width / 2 - icon.getWidth() / 2);
					progressbar.setY(var.height / 2 - icon.getHeight() / 2 - progressbar.getHeight() * 2);
					group.addActor(progressbar);
					
					// Z order puts the bar above the icon and the icon above the dark image.
					dark.setZIndex(0);
					icon.setZIndex(5);
					icon.setVisible(true);
					progressbar.setZIndex(10);
				}
			}
			// Setting aiwait makes this block run once, after both the fade and loading end.
			if (dark.getActions().size == 0 && !loading && !aiwait) { 
				aiwait = true;
				// Unloads the other two background atlases so only the current level's stays in
				// memory.
				for (int i = 0; i < 3; i++) {
					if (assets.isLoaded("data/backgrounds/"+i+"/pack")) {
						if (var.levelnumber % 3 != i)
							assets.unload("data/backgrounds/"+i+"/pack");
					}
				}
				if (var.destinationmode == 1) {
					var.table.reset();
				}
				aidelaytimer = 0;
				goodframes = 0;
			}
			
			
		}
		
		if (aiwait) {
			// Wait until the frame rate settles near its maximum, or until the delay runs out
			float compval = maxfps;
			if (compval >= 33) {
				compval *= 0.95f;
			}
			// The frame rate is capped at fpslimit (50), and the target drops 5% once it is 33 or
			// more, e.g. 40 becomes 38.
			if (Math.min(Gdx.graphics.getFramesPerSecond(), fpslimit) > compval) {
				goodframes++;
			} else {
				goodframes = 0;
			}
			
			aidelaytimer += Gdx.graphics.getDeltaTime();
			// In destinationmode 0 the wait ends on its first frame.
			if (aidelaytimer > aidelay || goodframes > numgoodframes || var.destinationmode == 0) {
				icon.setVisible(false);
				if (progressbar != null) progressbar.setVisible(false);
				
				active = false;
				var.leaving = true;	
				aiwait = false;
			}
		}
		
	}
	
	public void LogicOut() {
		/* Flow
		 * Trigger fadeout
		 * Fadeout completes
		 * Leaving flag set to true
		 */
		if (!var.lang.showingad) {
			// While an ad shows, the fade is neither started nor advanced.
			if (active == false) {
				var.nativead.setVisible(false);

				active = true;
				dark.setVisible(true);
				dark.setColor(1, 1, 1, 1);
				dark.addAction(Actions.fadeOut(transtime));
				var.shownative = false;

				if (var.destinationmode == 1) {
					var.table.moveOnToScreen();
				}

			} else {
				if (dark.getActions().size == 0) {
					dark.setVisible(false);
					active = false;
					var.leaving = true;
				}
			}
		}
		
		// In mode 1 the ad timers are zeroed on every call, even while an ad shows.
		if (var.destinationmode == 1) {
			var.interstitialtimer = 0f;
			var.nativetimer = 0f;
			var.rewardtimer = 0f;
		}
	}

	public void cleanup() {
		// Disposing the manager releases every atlas it loaded.
		assets.dispose();
		var.file.splashregion.dispose();
		var.file.splashbarregion.dispose();
	}
}
