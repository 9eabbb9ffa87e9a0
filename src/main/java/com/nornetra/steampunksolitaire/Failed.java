/*
 * Builds and runs the failed game-over panel: a background, a fitted text label, a gauge needle
 * and home and restart buttons in one group, with a bubble effect in a second group drawn beneath
 * it. The constructor lays every piece out relative to the background, then parks both groups one
 * shared.height above the origin. setVisible(true) drops both groups in with a bounce, fades in
 * the shared shade, starts the needle swing, the looping button pulses and the bubbles, and sends
 * input to shared.adsiapstage. check() accumulates Gdx delta time, so it is meant to be called
 * once per frame while shown; setVisible(false) or hideAll() take the panel down.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Failed {
	
	/**
	 * Set by setVisible and cleared by hideAll; setVisible runs its show or hide branch only when
	 * the requested state differs from this flag.
	 */
	public boolean onscreen = false;
	private SharedVariables shared;	
	
	private BubbleEffect bubbles;
	/**
	 * Seconds since the panel was shown; bubbles are updated only while this is under one second.
	 */
	private float bubbletimer = 0;
	/**
	 * Reset to 3.5 on show, so the first cry plays about 0.45 s later and then every 3.95 s.
	 */
	private float soundtimer = 0;
	
	private Group group, bubblegroup;
	private Image background;
	public TouchImage home;
	/**
	 * Gap between the background's bottom edge and the buttons, a quarter of the home button's
	 * height, e.g. 80 px tall gives 20.
	 */
	private int bspacer;
	public TouchImage reset;
	private MultiStrokeLabel label;
	private Image needle, needlefg;
	
	public Failed(SharedVariables sharedvars, Stage stage){
		super();
		shared = sharedvars;
		
		//Groups added in order of draw
		
		bubblegroup = new Group();
		group = new Group();
		
		// The bubble group is added before the panel group so the bubbles draw behind the panel.
		stage.addActor(bubblegroup);
		
		stage.addActor(group);
		
		background = new Image(shared.file.gameatlas.findRegion("failedbg"));
		group.addActor(background);
		
		home = new TouchImage(shared.file.gameatlas.findRegion("home"), shared.file.gameatlas.findRegion("white"), group, shared.cursor);
		
		bspacer = (int)((float)home.getHeight() * 0.25f);
		
		reset = new TouchImage(shared.file.gameatlas.findRegion("restart"), shared.file.gameatlas.findRegion("white"), group, shared.cursor);
		
		background.setX((int)(shared.width - background.getWidth()) / 2);
		// getHeight() reads bspacer and home, so it must run after both are set. With total height
		// H, the background's top sits at shared.height/2 + 0.6H and the buttons' bottom at
		// shared.height/2 − 0.4H, so the block sits slightly above the screen centre.
		background.setY((int)((shared.height / 2) + (getHeight() * 0.6f) - background.getHeight()));
		
		home.setX((int)(background.getX() + (home.getWidth() * 0.65f)));
		home.setY((int)(background.getY() - bspacer) - home.getHeight());
		
		label = new MultiStrokeLabel(shared.lang.failed, shared.file.buttonfontatlas, group, (int)(background.getWidth() * 0.66f));
		label.setScale(0.7f, 0.7f);
		label.setText(shared.lang.failed, shared.file.buttonfontatlas, group, (int)(background.getWidth() * 0.66f));
		label.setAdjustX(0.035f);
		label.setAdjustY(-0.03f);
		label.setVisible(false);
		label.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a);
		label.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b, CardTable.infotextstroke.a);
		label.setX(background.getX() + (background.getWidth() * 0.155f));
		label.setY(background.getY() + (background.getHeight() * 0.65f));
		
		// Starts at the scale already applied above. Each pass over the size limit lowers it by
		// 0.02, e.g. two passes give 0.66.
		float disponefloat = 0.7f;
		boolean placeok = false;
		
		// shrink the label until it fits the panel
		while(placeok == false){
			
			
			// The label must end up shorter than 26% of the background's height.
			if(label.getHeight() < (background.getHeight() * 0.26f)){
				placeok = true;
			}
			else{
				disponefloat -= 0.02f;
				
				label.setText(shared.lang.failed, shared.file.buttonfontatlas, group, (int)(background.getWidth() * 0.66f));
				label.setScale(disponefloat, disponefloat);
				
				label.setX(background.getX() + (background.getWidth() * 0.155f));
				label.setY(background.getY() + (background.getHeight() * 0.675f));
				
				label.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a);
				label.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b, CardTable.infotextstroke.a);
			}
		}

		needle = new Image(shared.file.gameatlas.findRegion("needle"));
		group.addActor(needle);
		
		needlefg = new Image(shared.file.gameatlas.findRegion("needlefg"));
		
		group.addActor(needlefg);
		
		needlefg.setX(background.getX() + (background.getWidth() / 2) - (needlefg.getWidth() / 2));
		needlefg.setY(background.getY() + (background.getHeight() * 0.1957f));
		
		needle.setX(needlefg.getX() + (needlefg.getWidth() / 2) - (needle.getWidth() / 2));
		needle.setY(needlefg.getY() + (needlefg.getHeight() * 0.70f));
		
		// The offset of the needle's y above needlefg's y is 0.7 of needlefg's height, so this
		// origin puts the pivot at the horizontal centre of needlefg's bottom edge.
		needle.setOrigin((needle.getWidth() / 2), -(needle.getY() - needlefg.getY()));
		
		needle.setRotation(-63);
		
		
		
		// Home's left edge is 0.65 button widths inside the background's left edge; here reset's
		// right edge is 0.67 widths inside the right edge, giving a near mirror.
		reset.setX((int)(background.getX() + background.getWidth() - (reset.getWidth() * 1.67f)));
		reset.setY(home.getY());
		
		
		group.setX(0);
		// Both groups start one shared.height up and are animated to 0 on show.
		group.setY(shared.height);
		
		bubblegroup.setX(0);
		bubblegroup.setY(shared.height);
		
		// Draw order within the group, from the bottom up: background, buttons, needle, needle
		// foreground, label.
		background.setZIndex(0);
		
		home.setZIndex(5);
		reset.setZIndex(5);
		needle.setZIndex(20);
		needlefg.setZIndex(25);
		label.setZIndex(50);
		
		bubbles = new BubbleEffect(shared, bubblegroup);
		bubbles.setVisible(false);
		
		// onscreen is still false here, so neither branch runs and only the flag is stored.
		setVisible(false);
		
	}
	
	/**
	 * Full panel height: background, gap and a button row, all in pixels.
	 */
	public int getHeight(){
		int amount = (int)(background.getHeight() + bspacer + home.getHeight());
		return amount;
	}
	
	/**
	 * Restart sets destinationmode 1 and hides the panel at once. Home or the back button sets
	 * destinationmode 0 and hides only when no video was clicked and a native ad is showing after
	 * the interstitial. The result is always false.
	 */
	public boolean check(){
		if(reset.touched()){
			shared.file.playSound("button");
			shared.leaving = true;
			shared.destinationmode = 1;
			shared.handleInGameAd();
			hideAll();
		}
		
		if(home.touched() || shared.backbutton){
			// The back flag is consumed so one press is handled once.
			if(shared.backbutton){
				shared.backbutton = false;
			}
			shared.file.playSound("button");
			if(!shared.BasicGame.videoclicked){
				shared.handleInterstitial();
				if(shared.nativead.onscreen){hideAll();}
			}
			shared.leaving = true;
			shared.destinationmode = 0;
		}
		
		bubbletimer += Gdx.graphics.getDeltaTime();
		
		if(bubbletimer < 1f){
			bubbles.update((int)(background.getX() + (background.getWidth() / 2)),(int)(background.getY() + (background.getHeight() / 2f)));
		}
		
		soundtimer += Gdx.graphics.getDeltaTime();
		
		if(soundtimer > 3.95f){
			soundtimer = 0;
			shared.file.playSound("cry");
		}
		
		return false;
	}
	
	//-----------------------------
		// ON / OFF
		//-----------------------------
		
		public void setVisible(boolean visible){
			
			// Guarding on onscreen keeps repeated show calls from restarting the animations.
			if(visible && onscreen == false){
				home.touched();
				reset.touched();
				
				soundtimer = 3.5f;
				
				shared.shade.shade.setVisible(visible);
				
				home.setVisible(visible);
				reset.setVisible(visible);
				background.setVisible(visible);
				label.setVisible(visible);
				shared.shade.shade.setVisible(true);
				shared.shade.shadegroup.setVisible(true);
				shared.shade.shadegroup.clearActions();
				
				group.setVisible(true);
				bubblegroup.setVisible(true);
				
				
				
				// The shade starts fully transparent and fades in over 0.35 s.
				shared.shade.shadegroup.setColor(1.0f, 1.0f, 1.0f, 0.0f);
				shared.shade.shadegroup.addAction(Actions.fadeIn(0.35f));
				
				group.setX(0);
				group.setY(shared.height);
				group.clearActions();
				// After 0.25 s the game-over sound plays and the group falls from shared.height to
				// 0 in 1.5 s; the bubble group below uses the same timing so the two move
				// together.
				group.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
					@Override
			        public void run () {
						shared.file.playSound("gameover");
			        }
			       }), Actions.moveTo(0,0,1.5f, Interpolation.bounceOut)));
				
				bubblegroup.setX(0);
				bubblegroup.setY(shared.height);
				bubblegroup.clearActions();
				bubblegroup.addAction(Actions.sequence(Actions.delay(0.25f), Actions.moveTo(0,0,1.5f, Interpolation.bounceOut)));
				
				Gdx.input.setInputProcessor(shared.adsiapstage); 
				
				shared.reward.onscreen = false;
				
				home.touched();
				home.clearActions();
				home.setScale(1.0f, 1.0f);
				
				reset.touched();
				reset.clearActions();
				reset.setScale(1.0f, 1.0f);
				
				// Each loop plays a sound, grows to 1.25 over 1 s, shrinks over 0.25 s and waits
				// 1.25 s, a 2.5 s cycle. Reset starts at 3.5 s rather than 2.25 s, so the two
				// buttons pulse half a cycle apart.
				home.background.addAction(
						Actions.sequence(
								Actions.delay(2.25f), 
								Actions.forever(Actions.sequence(Actions.run(new Runnable() {
									@Override
							        public void run () {
										shared.file.playSound("buttonbounce", shared.file.soundvolume * 0.75f);
							        }
							       }), Actions.scaleTo(1.25f,1.25f,1.0f, Interpolation.elasticOut), Actions.scaleTo(1.0f,1.0f,0.25f), Actions.delay(1.25f))))
						);
				
				reset.background.addAction(
						Actions.sequence(
								Actions.delay(3.5f), 
								Actions.forever(Actions.sequence(Actions.run(new Runnable() {
									@Override
							        public void run () {
										shared.file.playSound("buttonbounce", shared.file.soundvolume * 0.75f);
							        }
							       }), Actions.scaleTo(1.25f,1.25f,1.0f, Interpolation.elasticOut), Actions.scaleTo(1.0f,1.0f,0.25f), Actions.delay(1.25f))))
						);
				
				
				bubbles.setVisible(false);
				bubbles.start((int)(background.getWidth() * 1.125f), (int)background.getHeight(), 2);
				bubbletimer = 0;
				
				// The needle starts at 63 degrees; after 0.6 s it swings to −56 over 2 s, then
				// falls back to 63 over 1.375 s.
				needle.setRotation(63);
				needle.addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {
					@Override
			        public void run () {
						shared.file.playSound("needle");
			        }
			       }), Actions.rotateTo(-56, 2f, Interpolation.elasticOut), Actions.rotateTo(63, 1.375f, Interpolation.bounceOut)));
			}
			
			// Hiding stops the needle, restores full opacity on both groups and the shade, and
			// returns input to the game when gamemode is 1, otherwise to the menu.
			if(visible == false && onscreen == true){
				needle.clearActions();
				
				group.setColor(1,1,1,1);
				bubblegroup.setColor(1,1,1,1);
				shared.shade.shadegroup.setColor(1,1,1,1);
				
				if(shared.gamemode == 1){
					shared.setGameInput();
				}
				else{
					shared.setMenuInput();
				}
			}
			
			onscreen = visible;
		}
		
		//-----------------------------
		// HIDE
		//-----------------------------
		
		public void hideAll(){
			bubbles.setVisible(false);
			group.setVisible(false);
			onscreen = false;
			home.clearActions();
			reset.clearActions();
			shared.file.stopSound("cry");
			
		}
		
}
