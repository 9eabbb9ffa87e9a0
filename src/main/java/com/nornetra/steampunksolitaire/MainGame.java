/*
 * Runs the per-frame logic of the card-table game screen. The constructor stacks the scene groups,
 * and each Logic call then takes one of three paths: judging a loss and driving the reward and
 * fail popups, stepping through tutorial puzzles, or running the won-round score flow. All screens
 * and the table are reached through the shared SharedVariables object. The rewardshown and
 * failshown flags keep each popup from reopening after a loss until HideAll clears them.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MainGame extends Object {

	//debug
	private static final boolean debug = false;
	//debug
	
	//constants
	public static final int numfish = 2;
	
	/**
	 * Shared state for every screen; the constructor fills in its betweengroup and table fields.
	 */
	public SharedVariables var;
	public BackGround back;
	
	//variables
	private ShadowLabel fpslabel;
		
	//controls
	private boolean rewardshown = false;
	/**
	 * Set once the fail or multi-native screen has opened for the current loss; with rewardshown
	 * it blocks repeat popups.
	 */
	private boolean failshown = false;
	public boolean videoclicked = false;
	public boolean gameovershown = false;

	/**
	 * Seconds gathered in tutorial mode; after 1.75 it moves to the next puzzle and is reset to
	 * zero.
	 */
	private float tutorialtimer = 0;
	public boolean gameover = false;

	//groups
	private Group backgroup; 
	private Group group;
	private Group tablegroup;
	private Group tutorialgroup;

	public TutorialClass tutorial;
	
	/**
	 * Groups are added to gamestage in this order, so betweengroup draws under the main group, the
	 * table and then the tutorial on top; the background goes on the separate backstage.
	 */
	public MainGame(SharedVariables variables){

		var = variables;

		backgroup = new Group();
		var.backstage.addActor(backgroup);

		var.betweengroup = new Group();
		var.gamestage.addActor(var.betweengroup);
		
		group = new Group();
		var.gamestage.addActor(group);

		tablegroup = new Group();
		var.gamestage.addActor(tablegroup);
		var.table = new CardTable(var,tablegroup);

		tutorialgroup = new Group();
		var.gamestage.addActor(tutorialgroup);
		tutorial = new TutorialClass(var,tutorialgroup);
		
		back = new BackGround(var,backgroup);
		
	}
	
	public void Logic(){

		back.setVisible(true);

		// Becomes true once the table has updated this frame, so the ad popups below skip a second
		// update.
		boolean pauseupdate = false;

		//if out of tries and no action for player...
		if(var.table.gamewon == false){

			//if no one has any possible moves and deal pile is exhausted, set game over
			if(var.table.stash.index == 0 && var.table.inundo == false){
				// Only the -9991 result counts as a loss; -9992 (a card still moving) puts off the
				// check to a later frame.
				if(findPlayableCard() == -9991) gameover = true;

				if(var.table.wildcardactive) gameover = false;

				if(var.table.cardspin.active) gameover = false;
				
			}else if(var.table.matchbox.active){

				// With matchbox active, the round is lost only when no active card is left in the
				// deck.
				boolean nomatch = true;

				for(int i = 0; i < var.table.deck.activecards && nomatch == true; i++){

					if(var.table.deck.card[i].indeck){
						nomatch = false;
					}

				}

				if(nomatch == true){
					gameover = true;
				}

			}else{
				// Clears any earlier loss, for example once the stash has cards again.
				gameover = false;

			}
			
			var.table.update(true);

			if(gameover == false){

				//if iapscreen is on, check for player response
				if(var.iapscreen.onscreen) var.iapscreen.check();

				rewardshown = false;

			}else{

				if(var.table.addcards.active && var.lang.startreward == false){
					var.table.addcards.check();

				}else if(var.lang.startreward == false){

					// Counts cards still in the deck; when this is zero and matchbox is active, no
					// reward is offered and the fail path runs instead.
					int numvalidmoves = 0;

					for(int i = 0; i < var.table.deck.activecards; i++){

						if(var.table.deck.card[i].indeck) numvalidmoves++;

					}

					if(var.reward.onscreen == false && var.gameservices.rewardReady() && rewardshown == false && failshown == false && videoclicked == false && var.leaving == false && (numvalidmoves != 0 || var.table.matchbox.active == false)){
						rewardshown = true;
						var.reward.setVisible(true);
					}

					// In the frame the reward opens, rewardshown is already true, so only one of
					// reward or fail is shown.
					if(var.reward.onscreen == false && rewardshown == false && failshown == false && var.leaving == false){
						//if no video displaying, show fail screen and network interests
						if(var.gameservices.rewardReady() == false) var.gameservices.loadNewAd(0);

						failshown = true;

						if(var.gameservices.multiNativeReady() && var.multinativead.possible && var.showads){
							var.multinativead.setVisible(true);
						}else{
							var.failed.setVisible(true);
						}
					}
				}else if(var.reward.onscreen && var.lang.stopreward){
					// Both flags are cleared first so the reward result is handled only once.
					var.lang.startreward = false;
					var.lang.stopreward = false;

					if(var.lang.rewardearned){
						// Starts addcards with 2 and gives input back to the table.
						var.table.addcards.start(2);
						var.reward.hideAll();
						var.shade.shade.setVisible(false);
						var.handleInput();
						var.lang.rewardearned = false;
					}else{
						var.reward.hideAll();
						var.failed.setVisible(true);
						
					}

				}

				if(var.reward.onscreen) var.reward.check();

				if(var.failed.onscreen) var.failed.check();
				
				if(var.table.matchbox.active) var.table.matchbox.showFail();
				
			}
			
			//table was already updated this frame
			pauseupdate = true;
			
		}else if(var.tutorialmode){
			
			tutorialtimer += Gdx.graphics.getDeltaTime();
			
			if(tutorialtimer > 1.75f){
				
				tutorial.puzzleid++;
				// Reaching puzzle 5 ends tutorial mode, and the prefs are flushed so this
				// persists.
				if(tutorial.puzzleid == 5){
					var.tutorialmode = false;
					var.prefs.flush();
				}
				
				tutorialtimer = 0;
				var.leaving = true;
				var.destinationmode = 1;
								
			}
			
			
			
		}else{
					
			if(var.table.gamewon){

				// The addedbonus guard makes bonusPoints run only once per win.
				if(var.table.addedbonus == false){
					var.table.addedbonus = true;
					var.table.stash.bonusPoints();
				}
				
			}
			
			if(var.leaving == false){
				
				var.table.score.update();

				if(var.table.wildcardactive == true || var.table.deck.isMoving()){
					var.table.update(false);
					pauseupdate = true;
				}
				
				// Starts the game-over screen with the total score; on later frames, once it is
				// active, it is only updated.
				if(var.gameoverscreen.active == false && gameovershown == false){
					var.gameoverscreen.start(var.table.totalscore);
				}else{
					var.gameoverscreen.update();
				}

			}
			
		}
		
		if(var.nativead.onscreen){
			// A click on the native ad closes it instead of checking it again.
			if(var.lang.nativeclicked){
				var.nativead.setVisible(false);
			}else{
				var.nativead.check();
				if(pauseupdate == false) var.table.update(false);
			}
		}
		
		if(var.multinativead.onscreen){
			var.multinativead.check();
			if(pauseupdate == false) var.table.update(false);
		}
		
		if(var.rate.onscreen) var.rate.check();
		
		if(var.bubblesound.fadeout) var.bubblesound.fadeUpdate();
				
		//if back button pressed then leave
		checkExit();

	}

	/**
	 * Returns the index of the first card the table can match. Failing that, it returns the first
	 * active, in-deck, uncovered card with a negative value, or else -9991. If any scanned card is
	 * moving, the result is -9992. For example, if card 2 matches while card 1 is moving, the
	 * result is -9992, not 2.
	 */
	private int findPlayableCard(){
		int result = -9991;
		boolean moving = false;
		
		for(int i = 0; i < var.table.deck.activecards; i++){
			
			if(var.table.deck.card[i].isMoving()) moving = true;
			
			if(var.table.isMatch(var.table.deck.card[i])){
				result = i;
				// Sets the index past the end to stop the loop, so cards after a match are not
				// checked for movement.
				i = var.table.deck.activecards;				
			}
			
		}

		//if no match is found, look for an uncovered negative-value card still in play
		if(result == -9991){
			for(int i = 0; i < var.table.deck.activecards; i++){
				
				if(var.table.deck.card[i].value < 0 && var.table.deck.card[i].indeck == true && var.table.deck.card[i].active == true){
					if(var.table.isCovered(var.table.deck.card[i]) == false){
						result = i;
						i = var.table.deck.activecards;					
					}			
				}
			}			
		}
		if(moving) result = -9992;

		return result;

	}
	
	private void checkExit(){
		
		//if back button pressed then leave
		if(var.backbutton == true){
			
			// The flag is cleared at once so one press leads to one exit.
			var.backbutton = false;
			
			//disallow double backbutton leave attempts
			var.leaving = true;
			
			var.destinationmode = 0;
			
			var.BasicGame.tutorial.backedout = true;
			
			var.handleInterstitial();
		}
		
	}
		
	/**
	 * Resets every popup flag so the next round can show the reward and fail screens again.
	 */
	public void HideAll(){

		back.setVisible(false);
	
		var.table.setVisible(false);
		var.gameoverscreen.hideAll();
		
		gameover = false;
		
		var.shownative = false;

		var.reward.hideAll();
		var.failed.hideAll();
		rewardshown = false;
		failshown = false;
		videoclicked = false;
		gameovershown = false;

		var.iapscreen.setVisible(false);
		var.shade.shade.setVisible(false);
		
		tutorial.setVisible(false);

		var.rate.setVisible(false);
		var.file.stopAllSound();
		
	}
		
}
