/*
 * Runs the game's screen loop as a small state machine over state.mode. Each frame, render
 * advances timers and moves music on to the next of three tracks. It then calls the menu, turn
 * controller or loading overlay for the current mode, and acts and draws the stages in a fixed
 * order. Modes 0 and 1 are steady. Mode 2 is a transition that records in frame the mode it came
 * from, and mode 3 returns to the mode held in trackCount. createState must run before the other
 * methods, since they all dereference state or assets.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GameScreen {

	public MainMenu menu;
	public TurnController turnController;
	public LoadingOverlay loadingOverlay;	
	public AssetLoader assets;
	/**
	 * Only ever false here, so reset never builds renderer and render skips its outline drawing;
	 * both check this same flag.
	 */
	private boolean debugDraw=false;
	/**
	 * Shared game state built by createState and read by every other method here.
	 */
	public GameController state;
	private j1.n_2 renderer;	
	/**
	 * Set by showInterstitial once an ad is counted and cleared only by reset; while it is false,
	 * showInterstitial keeps settings.showing off.
	 */
	public boolean interstitialShown;

	/**
	 * Advances the mode machine by one step per call. Trace from the menu: mode 0 becomes 2 with
	 * frame 0; the next call hides the menu, sets mode 3 and, with trackCount 0, shows the level
	 * stage and menu; the call after that sets mode back to trackCount.
	 */
	private void updateState(){
		// The && chain short-circuits, so clearHelperFlags runs only when input is unlocked and
		// autoplay is off, and the board is rebuilt only if it returns true.
		if(state.settings.inputLocked == false && state.settings.autoPlaying == false && state.board.clearHelperFlags()){
			state.board.initialize();
		}		
		switch(state.mode){
		case 0:
			state.mode=2;
			state.frame=0;
			break;
		case 1:
			state.mode=2;
			state.frame=1;
			break;
		case 2:
			state.mode=3;
			// frame remembers which steady mode led into the transition: 0 hides the menu, 1 lets
			// the turn controller prepare.
			if(state.frame==0){
				menu.hide();
			}
			if(state.frame==1){
				turnController.prepare();
			}		 
			showInterstitial();
			if(state.trackCount==0){
				state.showLevelStage();
				menu.resetNavigation();
				menu.show();
			}
			// trackCount chooses the destination; a value other than 0 or 1 runs neither block.
			if(state.trackCount==1){
				state.showOverlayStage();
				turnController.update();
			}
			break;
		case 3:
			// Whatever trackCount holds becomes the mode, so it must stay 0 or 1 for render's
			// dispatch to act.
			state.mode=state.trackCount;
			break;
		}
		updateLabel();	
		// Cleared here so render does not call this method again until ratePrompted is set once
		// more.
		state.ratePrompted=false;
	}
	/**
	 * Sets the status text only in modes 0 and 1. Clearing firstRun stops render from calling this
	 * method every frame.
	 */
	private void updateLabel(){
		if(state.mode==0){
			state.board.setStatus("Main Menu");
			
		}
		if(state.mode==1){
			state.board.setStatus("Game "+(state.levelNumber+1));
			
			
		}
		state.firstRun=false;
	}

	public void dispose(){

		state.menuStage.dispose();
		state.levelStage.dispose();
		state.hudStage.dispose();
		state.debugStage.dispose();
		state.loadingStage.dispose(); 
		if(loadingOverlay!=null){
			loadingOverlay.dispose();
		}
		assets.dispose();
	}
	public void render(){
		// dt feeds the three timers and every stage's act call in this frame.
		float dt=p0.h_2.b.a();
		state.adTimer+=dt;
		state.idleTimer+=dt;
		state.sessionTimer+=dt;
		if(state.firstRun)
		{
			updateLabel();
		}
		state.updateBoard();
		// move on to the next music track once the current one has stopped
		if(state.tracks[state.trackIndex].s() == false
				&& state.volume.musicVolume > 0
				&& state.started == true 
				&& state.paused == false 
				&& state.settings.musicOn == true ){


			// The index cycles 0, 1, 2, 0; for example, 2 becomes 3 and wraps to 0. The volume is
			// applied to all three tracks before the next one starts, so any change made during
			// the last track takes effect.
			state.trackIndex++;
			if(state.trackIndex==3){
				state.trackIndex=0;
			}
			for(int i=0;i<3;i++){
				state.tracks[i].setVolume(state.volume.musicVolume);
			}
			state.tracks[state.trackIndex].u();

		}
		// Mode 0 calls menu.show on every frame, not just once; mode 3 keeps hiding the overlay
		// until updateState leaves it.
		switch(state.mode){
		case 0:

			menu.show();
			break;
		case 1:
			turnController.update();			    
			break;
		case 2:
			loadingOverlay.update();
			break;
		case 3:
			loadingOverlay.hide();				    
			break;
		}
		// Both cameras are created together in reset only when fixedResolution is set, so checking
		// gameCamera covers uiCamera too.
		if(state.gameCamera!=null){
			state.gameCamera.c();
			state.uiCamera.c();
		}
		p0.h_2.g.d(0,0,0, 1);
		// clear the color and depth buffers
		p0.h_2.g.b0(16640);

		// Stages draw in call order, so later stages appear on top, and the loading stage drawn
		// last covers everything.
		state.menuStage.act(dt);
		state.menuStage.draw();

		state.debugStage.act(dt);
		state.debugStage.draw();

		state.dialogStage.act(dt);
		state.dialogStage.draw();

		// resourceManager is the menu set in initStage. The HUD is drawn here but never acted.
		if(state.resourceManager.active){
			state.levelStage.act(dt);
			state.levelStage.draw();
			state.hudStage.draw();					    	
		}

		// The game stage runs only while at least one of these panels, ads, tutorials or popups
		// needs it.
		if(state.tokenPanel.visible||state.rewards.pending||state.adController.loaded||state.tutorialController.active||state.boardView.dirty||state.statusBar.visible||state.rateDialog.shown||state.popupQueue.pending){					    					    
			state.gameStage.act(dt);
			state.gameStage.draw();					    	        
		}
		if(debugDraw){

			renderer.I(state.gameCamera.f);
			renderer.h(j1.n_2.a_2.Line);
			renderer.setColor(Color.RED); 

			if(state.mode==1&&state.infoPanel.active){
				renderer.K(state.infoPanel.boundary.a());
			}
			if(state.mode==1&&state.effects.active){
				renderer.K(state.effects.hitArea.a());
			}
			if(state.mode==1&&state.menuScreen.active){
				renderer.K(state.menuScreen.hitArea.a());
			}
			if(state.mode==1&&state.optionsScreen.active){
				renderer.K(state.optionsScreen.zone.a());
			}
			if(state.mode==1&&state.shopScreen.visible){
				renderer.K(state.shopScreen.bounds.a());
			}
			if(state.mode==1&&state.helpScreen.active){
				renderer.K(state.helpScreen.bounds.a());
			}
			if(state.mode==1&&state.winScreen.visible){
				renderer.K(state.winScreen.polygon.a());
			}				      				    	
			if(state.mode==0){		    		
				menu.pages[menu.pageIndex].content.draw(renderer);				    		
			}		    	 
			renderer.f();		    	
		}

		state.loadingStage.act(dt);
		state.loadingStage.draw();

		// When no ad is loaded the mode machine steps at once. Otherwise a shown ad is reported
		// through showInterstitial, which clears adShown, so that branch fires once per ad.
		if(state.ratePrompted){				    
			if(state.adController.loaded==false){
				updateState();					    		
			}else if(state.adShown){
				showInterstitial();
			}					    	
		}
	}
	/**
	 * Returns to the menu mode with fresh stages and layout and zeroes the ad count.
	 */
	public void reset(){
		interstitialShown=false;
		state.adCount=0;
		state.mode=0;
		state.trackCount=0;
		state.exitRequested=false;
		state.createStages();
		state.showLevelStage();
		p0.h_2.d.c(true);
		state.computeLayout();
		// With a fixed resolution, two cameras are sized to the screen and centred on it; at
		// 1280x720 the centre is (640, 360). gameCamera serves the debug and dialog stages and
		// uiCamera serves the rest.
		if (state.fixedResolution == true) {
			state.gameCamera = new x0.j_2(state.screenWidth, state.screenHeight);
			state.gameCamera.a.q(state.screenWidth/2, state.screenHeight/2, 0);				      

			state.debugStage.getViewport().k(state.gameCamera);
			state.dialogStage.getViewport().k(state.gameCamera);
			state.uiCamera = new x0.j_2(state.screenWidth, state.screenHeight);
			state.uiCamera.a.q(state.screenWidth/2, state.screenHeight/2, 0);	


			state.menuStage.getViewport().k(state.uiCamera);
			state.gameStage.getViewport().k(state.uiCamera);
			state.levelStage.getViewport().k(state.uiCamera);
			state.hudStage.getViewport().k(state.uiCamera);                               
			state.loadingStage.getViewport().k(state.uiCamera);                               
		}
		if(this.debugDraw){		        
			renderer = new j1.n_2();
		}	
	}
	/**
	 * Reloads preferences, then runs actions queued in state.
	 */
	public void refresh(){
		state.loadPreferences();
		state.processQueuedActions();

	}
	/**
	 * Links the new state and asset loader both ways: sounds and atlases are reached elsewhere
	 * through state.volume, and this screen through state.scoreTracker.
	 */
	public void createState(int type) {
		state=new GameController(type);
		state.scoreTracker=this;
		assets=new AssetLoader();
		state.volume=assets;
		assets.game=this.state;
	}
	/**
	 * The turn controller also serves as state.prefs, the menu as state.resourceManager and the
	 * overlay as state.overlay. The cursor's group sits on the debug stage, and zoom is 0.65 of
	 * screen height, so 720 gives 468.
	 */
	public void initStage(){	
		turnController=new TurnController(state);
		state.prefs=turnController;

		menu=new MainMenu(state);
		state.resourceManager=menu;
		menu.layout();			    
		state.createScreens();


		state.uiGroup=new Group();		
		state.debugStage.addActor(state.uiGroup);

		state.camera.setCursor(assets.imageAtlas.F("cursor"),
				state.uiGroup);
		state.camera.setZoom(state.screenHeight*0.65f);
		loadingOverlay = new LoadingOverlay();
		loadingOverlay.init(state);

		state.overlay=loadingOverlay;
	}
	/**
	 * Counts each shown ad once and consumes adShown; noAds suppresses it. Because
	 * interstitialShown stays true until reset, later calls leave settings.showing as it is.
	 */
	public void showInterstitial(){
		if(state.adShown && state.noAds == false){
			interstitialShown = true;	            
			state.board.setStatus("InterStitial");
			state.settings.showing=true;	            
			state.adCount=state.adCount+1;
			state.adShown=false;


		}
		if (interstitialShown == false){
			state.settings.showing=false;
		}		
	}

}
