/*
 * Drives the game-over banner: a container group holding a token bar image and a content group
 * with a clickable label is built hidden and parked at the top of the screen. showGameOver slides
 * the container down after a delay with a sound, and update, called repeatedly afterwards, keeps
 * the label centred on the bar, opens the configured site on click and loops a shrink-and-grow
 * pulse once all animations are idle. reset clears pending actions and hides everything;
 * showGameOver repositions the container itself, so reset need not.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import l1.Easing;
import p0.AppContext;

public class GameOverPanel {
	// handles game over animation 
	
	private GameController game;
	private Group container;
	private Group content;
	private Image tokenImage;
	public Label label;
	public boolean gameOver;
	
	public GameOverPanel (GameController g, Stage stage) {
		game = g;
		
		container = new Group();
		stage.addActor(container);
		
 		content = new Group();
		container.addActor(content);

		// token bar image
		tokenImage = new Image(g.volume.imageAtlas.F("tokenbar"));
		container.addActor(tokenImage);
		// For a screen 480 wide and a bar 400 wide, x is 240 - 186 = 54.
		tokenImage.setX(g.screenWidth/2 - tokenImage.getWidth() * .465f);
		tokenImage.setY(tokenImage.getHeight() * .27499998f);
		tokenImage.setVisible(true);
		
		// clickable label on the token bar
		label = new Label(g.settings.font, g.volume.buttonFontAtlas, content);
		label.setup(g.volume.imageAtlas.F("white"), content, g.camera);
		label.setScale(1.5f, 1.5f);
		// Each later check overrides the earlier scale, so a language code keeps 1.5 unless it
		// appears in one of these lists.
		if (g.settings.languageCode.equals("de")) label.setScale(1.05f, 1.05f);
		if (g.settings.languageCode.equals("nl") || g.settings.languageCode.equals("ms")) label.setScale(1.1f, 1.1f);
		if (g.settings.languageCode.equals("it") || g.settings.languageCode.equals("kr") || g.settings.languageCode.equals("af")
				|| g.settings.languageCode.equals("vn") || g.settings.languageCode.equals("ru") || g.settings.languageCode.equals("pl")) label.setScale(1.25f, 1.25f);
		label.setAlignment(0);

		label.setColor(230f/255, 182f/255, 121f/255, 1);			
		label.setOutlineColor(136f/255, 56f/255, 27f/255, 1);
		label.setX(tokenImage.getX() + tokenImage.getWidth()/2 - label.getWidth()/2);
		label.setY(tokenImage.getY() + tokenImage.getHeight() * .42f - label.getHeight()/2);
		if (g.settings.tokenStyle == 3) label.setY(tokenImage.getY() + tokenImage.getHeight() * .44f - label.getHeight()/2);

		// Pivots the content group on the label's centre so the pulse in update scales around the
		// label, not the group corner.
		content.setOrigin(label.getX() + label.getWidth()/2, label.getY() + label.getHeight()/2);
		
		label.setVisible(false);
		
		container.setVisible(false);
		// Starting at screenHeight keeps the banner above the visible area until showGameOver
		// slides it in.
		container.setY(g.screenHeight);
		gameOver = false;
	}
	
	private void resetZIndex () {
		// sets the z indexes for layering the items
		tokenImage.setZIndex(0);
		content.setZIndex(100);
	}
	
	public void update () {
		// update animations, and label tracking
		// check for web site click 
		if (label.isClicked()) {
			AppContext.platform.openUrl(game.settings.siteUrl);
			game.board.trackEvent("Web Site");
			// Resets the label to 1.5 after a click, regardless of the language-specific scale set
			// in the constructor.
			label.setScale(1.5f, 1.5f);
		}
		label.setX(tokenImage.getX() + tokenImage.getWidth()/2 - label.getWidth()/2);
		label.setY(tokenImage.getY() + tokenImage.getHeight() * .4f - label.getHeight()/2);
		// Recomputed every call so the label follows the bar while the container moves; this
		// replaces the constructor's position on the first update.
		if (game.settings.tokenStyle == 3) label.setY(tokenImage.getY() + tokenImage.getHeight() * .42f - label.getHeight()/2);
		
		// handle the web site button flash 
		if (content.getActions().size == 0 && container.getActions().size == 0) {
			content.setScale(1, 1);
			content.addAction(Actions.sequence(Actions.delay(.25f), Actions.scaleTo(.75f, .75f, .5f), 
				Actions.run(new Runnable() {
					@Override
					public void run () {
						game.volume.playSound("iap");
					}
				}), 
				Actions.scaleTo(1, 1, 1.5f, Easing.easeOut)));
		}
		
	}

	public void reset () {
		gameOver = false;
		content.clearActions();
		content.setVisible(false);
		// Clearing actions stops a pending slide or pulse from completing after the panel is
		// hidden.
		container.clearActions();
		container.setVisible(false);
	}
	
	public void showGameOver (float delay) {
		// start animation 
		label.setVisible(true);
		container.setX(0);
		container.setY(game.screenHeight);
		container.addAction(Actions.sequence(Actions.delay(delay), 
				Actions.run(new Runnable() {
					@Override
					public void run () {
						game.volume.playSound("gameover");
					}
				}), 
				Actions.moveTo(0, game.screenHeight - tokenImage.getHeight() * 1.125f, 1.5f, Easing.easeIn)));
		resetZIndex();
		container.setVisible(true);
		content.setVisible(true);
		gameOver = true;
	}

}
