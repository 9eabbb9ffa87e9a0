/*
 * Shows a reward panel that drops in from above the screen with a bubble burst and offers three
 * buttons: play (watch a video), restart and home. setVisible(true) sets up a fresh showing by
 * parking the groups one screen height up and animating them to 0,0. Each check() poll then
 * handles presses, rolls the info text on once the drop finishes and feeds the bubbles for about a
 * second. hideAll hides the panel and clears onscreen, while setVisible(false) restores colours,
 * input and timers once the drop animation has ended.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RewardClass {

	private SharedVariables shared;
	private Group group;
	private Group bubblegroup;
	private Image background;
	public TouchImage home;
	public TouchImage reset;
	public TouchImage show;
	private int bspacer;
	private MultiStrokeLabel infotext;
	public boolean onscreen=false;
	/**
	 * Set once the info text has been rolled on for the current showing; cleared by
	 * setVisible(true).
	 */
	private boolean infoshown=false;
	private BubbleEffect bubbles;
	private float bubbletimer=0;

	public RewardClass (SharedVariables inshared, Stage instage) {
		shared=inshared;
		bubblegroup=new Group();
		instage.addActor(bubblegroup);
		group=new Group();
		instage.addActor(group);

		background=new Image(shared.file.gameatlas.findRegion("rewardbg"));
		group.addActor(background);
		background.setWidth(background.getWidth()*0.9f);


		show=new TouchImage(shared.file.gameatlas.findRegion("play"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
		home=new TouchImage(shared.file.gameatlas.findRegion("home"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
		// Spacer is one eighth of the home button height.
		bspacer=(int)((home.getHeight()*0.125f));
		reset=new TouchImage(shared.file.gameatlas.findRegion("restart"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);

		// Same centring as the rate panel: the block of background, spacer and button row is
		// centred, and the background sits at its top.
		background.setY(((shared.height-getHeight())/2)+getHeight()-background.getHeight());
		background.setX((shared.width-background.getWidth())/2);


		show.setX((int)(background.getX()+background.getWidth()/2-show.getWidth()*0.50f));
		// The play button is centred horizontally and placed 39.5% of the way up the space left
		// inside the background.
		show.setY((int)(background.getY()+(background.getHeight()-show.getHeight())*0.395f));

		// Home is inset half its width from the left edge and reset ends half its width before the
		// right edge, so the pair is symmetric.
		home.setX((int)background.getX()+home.getWidth()/2);
		home.setY((int)(background.getY()-bspacer)-home.getHeight());

		reset.setX((int)(background.getX()+background.getWidth()-reset.getWidth()*1.50f));
		reset.setY(home.getY());

		infotext=new MultiStrokeLabel(shared.lang.rewarded,shared.file.buttonfontatlas,group,(int)(shared.width*0.9f));
		infotext.setAdjustX(0.03f);
		// Per-language text offsets: Korean moves further right and down, and Czech and Polish
		// move slightly further down.
		if (shared.lang.lang.equals("kr")) {
			infotext.setAdjustX(0.07f);
		}
		infotext.setAdjustY(-0.0725f);
		if (shared.lang.lang.equals("cz")||shared.lang.lang.equals("pl")) {
			infotext.setAdjustY(-0.08f);
		}
		if (shared.lang.lang.equals("kr")) {
			infotext.setAdjustY(-0.09f);
		}
		infotext.setScale(1.125f,1.125f);
		infotext.setVisible(false);
		infotext.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b,CardTable.infotextcolor.a);
		infotext.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b,CardTable.infotextstroke.a);

		// The text is parked at the top-right corner until rollOn brings it in.
		infotext.setX(shared.width);
		infotext.setY(shared.height);


		background.setZIndex(0);
		show.setZIndex(5);
		home.setZIndex(10);
		reset.setZIndex(10);
		infotext.setZIndex(20);

		group.setX(0);
		// Both groups start one screen height up so the drop-in can bring them to 0,0.
		group.setY(shared.height);

		bubblegroup.setX(0);
		bubblegroup.setY(shared.height);

		bubbles=new BubbleEffect(shared,bubblegroup);
		bubbles.setVisible(false);


		setVisible(false);


	}

	private int getHeight() {
		return (int) (background.getHeight()+bspacer+home.getHeight());
	}


	public boolean check () {
		if (show.touched()) {
			setVisible(false);
			shared.lang.startreward=true;
			shared.lang.stopreward=false;
			shared.BasicGame.videoclicked=true;
			// Volume passed to the video is the mean of the sound and music volumes, e.g. 0.8 and
			// 0.4 give 0.6.
			shared.gameservices.showVideo((shared.file.soundvolume+shared.file.musicvolume)/2.0f);
		}
		if (reset.touched()) {
			shared.file.playSound("button");
			shared.leaving=true;

			shared.destinationmode=1;
			shared.handleInGameAd();
			hideAll();
		}

		if (home.touched()||shared.backbutton) {
			if (shared.backbutton) {
				shared.backbutton=false;
			}
			shared.file.playSound("button");

			// The interstitial is shown only if no reward video was started.
			if (!shared.BasicGame.videoclicked) {
				shared.handleInterstitial();
			}
			shared.leaving=true;
			// Home leaves with destinationmode 0, while restart uses 1.
			shared.destinationmode=0;
			hideAll();
		}


		// roll the info text on once the drop-in animation has finished
		if (group.getActions().size==0&&!infoshown) {
			infoshown=true;
			infotext.rollOn(shared.lang.rewarded,shared);
		}
		bubbletimer=bubbletimer+Gdx.graphics.getDeltaTime();

		// Bubbles are fed only for the first second after setVisible(true) resets the timer,
		// centred on the background.
		if (bubbletimer<1) {
			bubbles.update((int)(background.getX()+(background.getWidth()/2)), (int)(background.getY()+(background.getHeight()/2)));
		}
		return false;
	}

	public void setVisible (boolean vis) {
		if (vis&&!onscreen) {

			// Button touched() results are read and thrown away before the panel appears.
			show.touched();
			home.touched();
			reset.touched();

			shared.shade.shade.setVisible(true);
			shared.shade.shadegroup.setVisible(true);
			shared.shade.shadegroup.clearActions();

			group.setVisible(true);
			home.setVisible(vis);
			reset.setVisible(vis);
			show.setVisible(vis);
			background.setVisible(vis);
			infotext.setVisible(true);
			infotext.clearActions();
			infotext.setX(shared.width);
			infotext.setY(shared.height);

			show.clearActions();
			show.setScale(1.0f,1.0f);
			// The play button bounces after 2.25 s, so the bouncing starts once the 0.25 s delay
			// and 1.5 s drop are over.
			show.background.addAction(
					sequence(
							delay(2.25f),
							forever(
									sequence(
											run(
													new Runnable() {
														@Override
														public void run() {
															shared.file.playSound("buttonbounce");
														}}),
											scaleTo(1.2f,1.2f,1.5f,Interpolation.elasticOut),
											scaleTo(1.00f,1.00f,0.25f)))
							));
			shared.shade.shadegroup.setColor(1.0f, 1.0f, 1.0f,0.0f);
			shared.shade.shadegroup.addAction(fadeIn(0.35f));

			Gdx.input.setInputProcessor(shared.adsiapstage);
			infoshown=false;
			infotext.clearActions();

			group.setVisible(true);
			bubblegroup.setVisible(true);

			group.setX(0);
			group.setY(shared.height);
			group.clearActions();
			group.addAction(
					sequence(
							delay(0.25f),
							run(new Runnable() {
					        @Override
					            public void run() {
					        	shared.file.playSound("gameover");
					        }}),
							moveTo(0,0, 1.5f, Interpolation.bounceOut)
							));

			bubblegroup.setX(0);
			bubblegroup.setY(shared.height);
			bubblegroup.clearActions();
			bubblegroup.addAction(
					sequence(
							delay(0.25f),
							moveTo(0,0, 1.5f, Interpolation.bounceOut)
							));
			bubbles.setVisible(false);
			// Bubble area is 1.125 times the background width by its height.
			bubbles.start((int)(background.getWidth()*1.125f),(int) background.getHeight(), 2);
			bubbletimer=0;

			if (shared.table.matchbox.active) {
				shared.table.matchbox.setVisible(false);
				shared.table.matchbox.active=false;
			}

			onscreen=true;
		}

		// Runs only after the drop animation ends; it restores colours, input and timers but
		// leaves actor visibility to hideAll.
		if (vis==false&&onscreen&&group.getActions().size==0) {

			group.setColor(1.0f, 1.0f, 1.0f,1.0f);
			bubblegroup.setColor(1.0f, 1.0f, 1.0f,1.0f);
			shared.shade.shadegroup.setColor(1.0f, 1.0f, 1.0f,1.0f);

			shared.handleInput();
			shared.rewardtimer=0;
			shared.nativetimer=0;



		}

	}

	public void hideAll () {

		group.setVisible(false);
		bubbles.setVisible(false);
		// onscreen is cleared here, so a later setVisible(false) skips its restore branch.
		onscreen=false;
		show.clearActions();
		home.setVisible(false);
		reset.setVisible(false);
		show.setVisible(false);
		background.setVisible(false);

	}


}
