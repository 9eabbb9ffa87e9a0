package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import l1.Easing;
import p0.AppContext;
import q0.d_2;

/**
 * Full-screen overlay driven by update() each frame: fade in, wait for the queued atlases, then
 * finish once frames settle or time runs out.
 */
public class LoadingOverlay {
	private GameController game;
	private Group root;
	private Image logo;
	private Image background;
	private Image progressBar;
	public Color fadeColor;
	
	private boolean active;
	
	// on show, background doesn't start fading until all assets are loaded
	private boolean assetsQueued = false;
	private boolean finishing = false;
	private int frameCount = 0;
	private int stableFrames = 0;
	
	public d_2 assets;
	private float progress;
	private float elapsed;
	public Color barColor;
	
	public void init (GameController g) {
		game = g;
		active = false;
		
		root = new Group();
		game.loadingStage.addActor(root);
		
		fadeColor = new Color(8f/255, 8f/255, 8f/255, 1);
		
		background = new Image(game.volume.imageAtlas.F("black"));
		background.setWidth(game.screenWidth);
		background.setHeight(game.screenHeight);
		background.setX(0);
		background.setY(0);
		background.setZIndex(0);
		background.setVisible(false);
		root.addActor(background);
		
		logo = new Image(game.volume.splashTexture);
		root.addActor(logo);
		logo.setVisible(false);
		
		// adjust splash position 
		logo.setX(game.screenWidth/2 - logo.getWidth()/2);
		logo.setY(game.screenHeight/2 - logo.getHeight()/2);
		
		assets = new d_2();
	}
	
	public void update () {
		// fade in the background, wait for the assets, then finish loading
		if (!active) {
			// keep the level number below the level count
			if (game.levelNumber > game.levelCount) {
				game.levelNumber = game.levelCount - 1;
			}
			
			finishing = false;
			// save out
			game.savePreferences(false);
			
			active = true;
			background.setColor(1, 1, 1, 0);
			background.setVisible(true);
			background.addAction(Actions.fadeIn(.2f, Easing.fade));	
			
			// check for assets to load
			if (game.trackCount == 1) {
				// display the on screen logo while loading extra assets
				logo.setVisible(true);
				logo.setColor(1, 1, 1, 0);
				logo.addAction(Actions.sequence(
						Actions.delay(.1f),
						Actions.fadeIn(.1f, Easing.fade)));
						
				// don't double add resources
				if (assets.Z("data/chests/pack") == false) assets.a0("data/chests/pack", TextureAtlas.class);
				if (assets.Z("data/cards/pack") == false) assets.a0("data/cards/pack", TextureAtlas.class);
				// The background folder is levelNumber % 3, so only folders 0 to 2 are used; level
				// 7 picks data/backgrounds/1/pack. The loaded branch and the loop below use the
				// same expression and must stay in step.
				if (assets.Z("data/backgrounds/" + game.levelNumber % 3 + "/pack") == false) assets.a0("data/backgrounds/" + game.levelNumber % 3 + "/pack", TextureAtlas.class);
				
				game.deck.start();
				assetsQueued = true;
			} else {
				assetsQueued = false; // just finish the load state and dont wait for assets to load
			}
		} else {		
			// Progress is checked only once the 0.2 s fade-in has no actions left.
			if (assetsQueued && background.getActions().size == 0) {
				if (assets.i0()) {
					// all assets loaded
					background.setColor(1, 1, 1, 1);
					assetsQueued = false; // stop checking
					
					// assign assets
					game.volume.extraAtlas = assets.M("data/backgrounds/" + game.levelNumber % 3 + "/pack",    TextureAtlas.class);
					game.prefs.volume.applyMusic();

					
					// only load if not already exists
					if (game.boardView.chestAtlas == null) game.boardView.chestAtlas = assets.M("data/chests/pack", TextureAtlas.class);
					if (game.volume.unusedAtlas == null) game.volume.unusedAtlas = assets.M("data/cards/pack", TextureAtlas.class);
					
					// notify deck that assets are ready
					game.deck.onFinish();
				} else {
					
					// display progress
					progress  = assets.T();
					// The old bar is removed before a new one is added each frame, so root holds
					// at most one.
					if (progressBar != null) progressBar.remove();
					progressBar = new Image(game.volume.splashBarTexture);
					progressBar.setWidth(progress * logo.getWidth());
					progressBar.setColor(barColor);
					progressBar.setX(game.screenWidth/2 - logo.getWidth()/2);
					progressBar.setY(game.screenHeight/2 - logo.getHeight()/2 - progressBar.getHeight() * 2);
					root.addActor(progressBar);
					background.setZIndex(0);
					logo.setZIndex(5);
					logo.setVisible(true);
					progressBar.setZIndex(10);
				}
			}
		
			if (background.getActions().size == 0 && !assetsQueued && !finishing) {
				// Set at once so this block runs a single time per load.
				finishing = true;
				
				// unload unused background atlas
				for (int i = 0; i < 3; i++) {
					if (assets.Z("data/backgrounds/" + i + "/pack") && game.levelNumber % 3 != i) 
						assets.h0("data/backgrounds/" + i + "/pack");
				}
				
				if (game.trackCount == 1) game.deck.onLoaded();
				elapsed = 0;
				stableFrames = 0;
			}
		} 
		
		// finish loading checks
		if (finishing) {
			// Below 33 the threshold is frameCount itself. For example, frameCount 40 gives a
			// threshold of 38. With fps capped at 50, counts above about 52 can never pass.
			float threshold = frameCount < 33 ? frameCount : (float)frameCount * .95f;
			// increment stable frames
			if (Math.min(AppContext.timer.getFps(), 50) > threshold) {
				stableFrames++;
			} else {
				stableFrames = 0;
			}
			
			elapsed += AppContext.timer.getDelta();
			// Done after more than one second, after six consecutive stable frames, or at once
			// when trackCount is 0.
			if (elapsed > 1 || stableFrames > 5 || game.trackCount == 0) {
				// action completed
				logo.setVisible(false);
				if (progressBar != null) progressBar.setVisible(false);
				active = false;
				game.ratePrompted = true;
				finishing = false;
			}
		}
	}
	
	/**
	 * Must be called repeatedly: the first call starts a 0.2 s fade-out, and a later call after it
	 * ends hides the background and clears active. With ads disabled, nothing fades.
	 */
	public void hide () {	
		if (game.settings.adsDisabled == false) {
			// start fading out 
			if (!active) {	
				game.adController.setActive(false);
				active = true;
				background.setColor(1, 1, 1, 1);
				background.setVisible(true);
				background.addAction(Actions.fadeOut(.2f));
				game.overlayActive = false;
				if (game.trackCount == 1) game.deck.onHidden();
			} else if (background.getActions().size == 0) {
				// action completed
				background.setVisible(false);
				active = false;
				game.ratePrompted = true;
			}
		}
		// Runs on every call when trackCount is 1, whether or not ads are disabled.
		if (game.trackCount == 1) {
			// reset all ad agression timers
			game.adTimer = 0;
			game.sessionTimer = 0;
			game.idleTimer = 0;
		}
	}

	public void dispose () {
		// game is ending
		assets.dispose();
		
		// The logo and progress bars are built from these textures, so they must not be drawn
		// after this.
		game.volume.splashTexture.dispose();
		game.volume.splashBarTexture.dispose();
	}
}
