/*
 * Builds a pause overlay in its own group on the given stage: a background image sized from the
 * board dimensions, home and restart buttons, and a score text bubble. handleButtons is polled to
 * react to either button or a pending exit request, and each path ends by hiding the menu.
 * setMenuVisible toggles every element, but runs its side effects only on a real change of state,
 * tracked in menuShown. Opening fades the group in, blocks board input and divides music and sound
 * volume by 16. Closing multiplies both back by 16 and resets the idle and session timers.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import p0.AppContext;

public class PauseMenu{
	private Image background;
	public boolean menuShown = false;
	
	public boolean wideLayout = true;
	public TouchButton homeButton, restartButton;
	private GameController game; //parent
	private Group group;
	
	public int timesShown = 0;
	
	private TextBubble scoreLabel;
	public boolean wasShown = false;
		
	public PauseMenu(GameController parent, Stage stage){
		game = parent;
		group = new Group();
		stage.addActor(group);
		
		BoardSettings bs = game.settings;
		
		// The narrow layout is chosen only for layout type 2 with a tall board: with screenHeight
		// 1000 and a scaled board height of 600, 600 > 570, so wideLayout becomes false.
		if (bs.layoutType==2 && game.scaleY(bs.boardHeight)>game.screenHeight*0.57f) wideLayout=false;

		AppContext.logger.log("com.example.steampunksolitaire", "multi size : "+bs.boardWidth+" "+bs.boardHeight+"  "+ game.scaleY(bs.topOffset)+" "+wideLayout+" "+bs.layoutType);
		
		background = new Image(game.volume.textures.region("nativelg"));
		background.getHeight();
		group.addActor(background);

		background.setWidth(game.scaleX(bs.boardWidth)*1.60f); 
		background.setHeight(game.scaleY(bs.boardHeight)*1.475f);
		background.setX(game.screenWidth/2-background.getWidth()*0.5f);
				
		// Scene2d y grows upward, so subtracting the scaled top offset from the screen height
		// gives the y of the board's top edge.
		int offset = game.screenHeight -game.scaleY(bs.topOffset);
		// The background's bottom sits below the board's bottom by 9.6% of the background's own
		// height.
		background.setY(offset - game.scaleY(bs.boardHeight) - background.getHeight()*0.096f);
		background.setZIndex(0);
		
		if (game.settings.layoutType==2){
			
			// In layout type 2 the buttons fill 85% of the space under the background and are
			// centred in it: a background y of 200 gives a side of 170 and, with a 170 px button,
			// a y of (200-170)/2 = 15.
			int buttonr = (int) (background.getY()*0.850f);
			homeButton = new TouchButton(game.volume.textures.region("home"), game.volume.textures.region("white"), group, game.camera, buttonr,buttonr);
			restartButton = new TouchButton(game.volume.textures.region("restart"), game.volume.textures.region("white"), group, game.camera, buttonr,buttonr);
			homeButton.setPositionY((int) ((background.getY()-homeButton.getHeightPx())/2));
			restartButton.setPositionY(homeButton.getYPos());
		} else{
			// In other layouts the button side is 21.5% of the background height, and the buttons
			// hang just below the background with a gap of 6.25% of a button's height.
			int buttonh = (int) (background.getHeight()*0.215f);
			homeButton = new TouchButton(game.volume.textures.region("home"), game.volume.textures.region("white"), group, game.camera, buttonh,buttonh);
			restartButton = new TouchButton(game.volume.textures.region("restart"), game.volume.textures.region("white"), group, game.camera, buttonh,buttonh);
			homeButton.setPositionY((int) (background.getY()-homeButton.getHeightPx()*1.0625f));
			restartButton.setPositionY((int) (background.getY()-homeButton.getHeightPx()*1.0625f));
		}
		// The home button starts 8% in from the background's left edge, and the restart button
		// ends 8% in from its right edge.
		homeButton.setPositionX((int) (background.getX()+background.getWidth()*0.08f));
		restartButton.setPositionX((int) (background.getX()+background.getWidth()*0.92f-restartButton.getWidthPx()));
		
		scoreLabel = new TextBubble("0", game.volume.font,group,(int)(game.screenWidth*0.9f));
		scoreLabel.setLineAlpha(0.03f);
		scoreLabel.setLineSpeed(-0.0725f);
		scoreLabel.setScale(1.125f, 1.125f);
		scoreLabel.setLinesVisible(false);
		scoreLabel.setPadding(Palette.GREEN.r,Palette.GREEN.g,Palette.GREEN.b,Palette.GREEN.a);
		scoreLabel.setShadow(Palette.SHADOW.r,Palette.SHADOW.g,Palette.SHADOW.b,Palette.SHADOW.a);
		
		// menuShown is still false here, so this call only hides the elements and skips both
		// transition blocks.
		this.setMenuVisible(false);
	}
	
	
	public boolean handleButtons(){
		boolean wasRestart = false;
		// A pending exit request acts as a home press and is cleared, so it is handled only once.
		if (homeButton.handleTouch() ||	game.exitRequested){
			
			if (game.exitRequested) game.exitRequested = false; //escape back button exit
			
			game.volume.playSound("button");
			
			this.setMenuVisible(false);
			game.ratePrompted = true;
			game.trackCount = 0;
		}
		
		if (restartButton.handleTouch()){
			game.volume.playSound("button");
			game.ratePrompted = true;
			game.trackCount = 1;
			
			game.updateRateAndAds();
			this.setMenuVisible(false);
		}
			
			
		return wasRestart;
	}

	public void setMenuVisible(boolean visible){
		
		group.setVisible(visible);		
		homeButton.setVisible3(visible);
		restartButton.setVisible3(visible);
		background.setVisible(visible);
		scoreLabel.setLinesVisible(visible);
		
		// This block runs only on a hidden-to-shown change, so repeated show calls never divide
		// the volume twice.
		if (visible && !menuShown){
			game.settings.inputActive = false;
			group.setColor(1f, 1f, 1f, 0f);
			group.addAction(Actions.fadeIn(0.45f));
			AppContext.display.setStage(game.gameStage);
			game.menuOpen = true;
			game.pauseMenu.homeIcon.setVisible(true); //home visible
	
			timesShown++;
			
			// dim the audio while the menu is open
			game.volume.musicVolume/=16f;
			for (int i=0; i<3; i++)
			{
				game.musicTracks[i].setVolume(game.volume.musicVolume);
			}
			game.volume.soundVolume/=16f;
			scoreLabel.show(game.settings.score,game);
			wasShown = true;
		}
		
		// This block runs only on a shown-to-hidden change, which keeps each divide by 16 paired
		// with exactly one multiply.
		if (!visible && menuShown){
			group.setColor(1f, 1f, 1f, 1f);
			
			game.showScreen();
			game.menuOpen = false;
			game.idleTimer=0f;
			game.sessionTimer=0f;
			
			// restore the audio volume
			game.volume.musicVolume*=16f;
			for (int i=0; i<3; i++)
			{
				game.musicTracks[i].setVolume(game.volume.musicVolume);
			}
			game.volume.soundVolume*=16f;
		}
		// The new state is stored last so that both guards above compare against the previous
		// state.
		menuShown = visible;
	}
}
