/*
 * Builds and runs a rate-the-game panel with a message, five star slots, five spinning gears and
 * two bouncing buttons, laid out once in the constructor and then shown or hidden through
 * setVisible. check() is meant to be polled while the panel is up: it starts the button bounce if
 * none is running and turns a button press or the back flag into shared state changes.
 * setVisible(true) fades the panel in and routes input to shared.adsiapstage, and
 * setVisible(false) after it was on screen stops the animations and hands input back via
 * shared.handleInput. The onscreen flag keeps both transitions from running twice.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RateClass {

	private SharedVariables shared;
	private Group group;
	/**
	 * Added to the stage before group, so it is drawn beneath the panel; it is faded together with
	 * group.
	 */
	private Group shadegroup;
	private Image background;
	private static final float starsize=0.7f;
	private static final int numstars=5;
	private static final int numgears=5;
	private Image []star=new Image[numstars];
	private Image []nostar=new Image[numstars];
	private Image []gear=new Image[numgears];
	private MultiStrokeLabel label;
	public TouchImage decline;
	public TouchImage show;
	/**
	 * Gap between the background and the buttons below it, a quarter of the decline button height.
	 */
	private int bspacer;
	public boolean onscreen=false;

	public RateClass (SharedVariables inshared, Stage instage) {
		shared=inshared;
		shadegroup=new Group();
		instage.addActor(shadegroup);
		group=new Group();
		instage.addActor(group);

		background=new Image(shared.file.gameatlas.findRegion("gameoverbg"));
		group.addActor(background);
		background.setHeight(background.getHeight()*0.75f);


		decline=new TouchImage(shared.file.gameatlas.findRegion("no"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
		// decline must exist before this line and before any getHeight() call, since both read its
		// height.
		bspacer=(decline.getHeight()/4);

		show=new TouchImage(shared.file.gameatlas.findRegion("yes"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);

		// Centres the whole block (background, spacer, buttons) vertically and puts the background
		// at its top. Example: height 1000, background 300, decline 80 gives bspacer 20 and a
		// block of 400, so the background spans 400 to 700.
		background.setY(((shared.height-getHeight())/2)+getHeight()-background.getHeight());
		background.setX((shared.width-background.getWidth())/2);


		decline.setX((int)(background.getX()+decline.getWidth()*(0.75f)));
		// Buttons sit just under the background: with decline 80 and the background at 400, they
		// start at 315.
		decline.setY((int)(background.getY()-decline.getHeight()*1.0625f));


		show.setX((int)((int)background.getX() + background.getWidth()-show.getWidth()*1.75f));
		show.setY((int)(background.getY()-decline.getHeight()*1.0625f));


		label=new MultiStrokeLabel("?",shared.file.buttonfontatlas,group,(int)(background.getWidth()*0.7f));
		label.setScale(0.7f,0.7f);
		label.setText(shared.lang.rate,shared.file.buttonfontatlas,group,(int)(background.getWidth()*0.7f));

		for (int i=0;i<numstars;i++) {
			star[i]=new Image(shared.file.gameatlas.findRegion("gameoverstar"));
			group.addActor(star[i]);
			star[i].setWidth(star[i].getWidth()*starsize);
			star[i].setHeight(star[i].getHeight()*starsize);
			star[i].setOrigin(star[i].getWidth()/2, star[i].getHeight()/2);

			nostar[i]=new Image(shared.file.gameatlas.findRegion("gameovernostar"));
			group.addActor(nostar[i]);
			nostar[i].setWidth(nostar[i].getWidth()*starsize);
			nostar[i].setHeight(nostar[i].getHeight()*starsize);
		}



		for (int i=0;i<numstars;i++) {
			// Every empty slot's top edge is 80% up the background.
			nostar[i].setY(background.getY()+(background.getHeight()*0.8f)-nostar[i].getHeight());
		}

		// The middle slot is centred first, and the other four are chained from it at 1.2 slot
		// widths, so the row stays symmetric.
		nostar[2].setX(background.getX()+(background.getWidth()*0.5f)-(nostar[1].getWidth()/2));


		nostar[3].setX(nostar[2].getX()+nostar[3].getWidth()*1.2f);
		nostar[4].setX(nostar[3].getX()+nostar[4].getWidth()*1.2f);

		nostar[1].setX(nostar[2].getX()-nostar[1].getWidth()*1.2f);
		nostar[0].setX(nostar[1].getX()-nostar[0].getWidth()*1.2f);




		for (int i=0;i<5;i++) {
			// Each filled star is centred over its empty slot.
			star[i].setX(nostar[i].getX()+(nostar[i].getWidth()-star[i].getWidth())/2);
			star[i].setY(nostar[i].getY()+(nostar[i].getHeight()-star[i].getHeight())/2);
		}



		for (int i=0;i<numgears;i++) {
			gear[i]=new Image(shared.file.gameatlas.findRegion("bubble0"));
			group.addActor(gear[i]);
			gear[i].setOrigin(gear[i].getWidth()/2, gear[i].getHeight()/2);

		}

		// The gears alternate 0 and 90 degrees and sit 0.95 widths apart, outward from the centred
		// gear 0.
		gear[0].setRotation(0);
		gear[0].setX((background.getX()+background.getWidth()/2)-gear[0].getWidth()/2);
		gear[0].setY(background.getY()+(background.getHeight()*0.235f));

		gear[1].setRotation(90);
		gear[1].setX(gear[0].getX()-gear[1].getWidth()*0.95f);
		gear[1].setY(gear[0].getY());

		gear[2].setRotation(0);
		gear[2].setX(gear[1].getX()-gear[2].getWidth()*0.95f);
		gear[2].setY(gear[0].getY());

		gear[3].setRotation(90);
		gear[3].setX(gear[0].getX()+gear[3].getWidth()*0.95f);
		gear[3].setY(gear[0].getY());

		gear[4].setRotation(0);
		gear[4].setX(gear[3].getX()+gear[4].getWidth()*0.95f);
		gear[4].setY(gear[0].getY());


		label.setAdjustX(0.035f);
		label.setAdjustY(-0.03f);


		label.setX(background.getX()+(background.getX()*0.24f));
		label.setColor(0.90196078431f, 0.71372549019f, 0.47450980392f, 1f);
		label.setStrokeColor(0.53333333333f, 0.21960784313f, 0.10588235294f, 1f);

		background.setZIndex(0);
		label.setZIndex(20);
		float temp=background.getHeight()*0.35f;
		// Short messages are raised by a third of a line, while three or more lines are lowered by
		// 0.8 of a line so the text stays clear of the stars.
		if (label.getLines()<3) {
			label.setY(background.getY()+temp+label.getHeight()+(label.getLineHeight()/3));
		} else {
			label.setY(background.getY()+temp+label.getHeight()-(label.getLineHeight()*0.8f));
		}



		background.setZIndex(0);

		for (int i=0;i<numstars;i++) {
			// Empty slots take z 5 to 9 and filled stars 50 to 54, so stars draw over slots and
			// the label at 100 tops them all.
			nostar[i].setZIndex(5+i);
		}

		for (int i=0;i<numstars;i++) {
			star[i].setZIndex(50+i);
		}

		label.setZIndex(100);

		// onscreen is still false here, so this only hides the actors without the teardown branch.
		setVisible(false);


	}

	/**
	 * Height of the background plus spacer plus button row, used only for vertical centring.
	 */
	private int getHeight() {
		return (int) (background.getHeight()+bspacer+decline.getHeight());
	}

	public boolean check () {

		// start the bouncing of both buttons once
		if (decline.getActions()==0) {
			// Decline bounces at once and show after 1.75 s. Each cycle lasts 1 + 0.25 + 2.5 =
			// 3.75 s, so the two buttons stay out of step.
			decline.background.addAction(
					sequence(
							delay(0f),
							forever(
									sequence(
											run(
													new Runnable() {
														@Override
														public void run() {
															shared.file.playSound("buttonbounce");
														}}),
											scaleTo(1.25f,1.25f,1.0f,Interpolation.elasticOut),
											scaleTo(1.00f,1.00f,0.25f),
											delay(2.5f)))
							));
			show.background.addAction(
					sequence(
							delay(1.75f),
							forever(
									sequence(
											run(
													new Runnable() {
														@Override
														public void run() {
															shared.file.playSound("buttonbounce");
														}}),
											scaleTo(1.25f,1.25f,1.0f,Interpolation.elasticOut),
											scaleTo(1.00f,1.00f,0.25f),
											delay(2.5f)))
							));
		}



		if (decline.touched()||shared.backbutton) {
			if (shared.backbutton) {
				// The back flag is consumed here so it is not handled again on the next poll.
				shared.backbutton=false;
			}
			shared.file.playSound("button");
			setVisible(false);

			shared.leaving=true;

			// Both buttons leave with destinationmode 1 and leaving set; only the show button also
			// marks the game as rated and opens the URL.
			shared.destinationmode=1;
		}


		if (show.touched()) {
			shared.rated=true;
        	Gdx.net.openURI(shared.lang.gameurl);
			shared.leaving=true;

			shared.destinationmode=1;
			setVisible(false);

		}

		// Returns false on every path; the outcome is passed on through the shared fields.
		return false;
	}

	public void setVisible (boolean vis) {
		decline.setVisible(vis);
		show.setVisible(vis);
		background.setVisible(vis);
		label.setVisible(vis);
		for (int i=0;i<numstars;i++) {
			star[i].setVisible(vis);
			nostar[i].setVisible(vis);
		}
		for (int i=0;i<numgears;i++) {
			gear[i].setVisible(vis);
		}

		// Runs only on a hidden-to-shown change: both groups start at alpha 0 and fade in over
		// 0.35 s, and even gears spin clockwise while odd ones spin counter-clockwise, each taking
		// 5.5 s per turn.
		if (vis&&!onscreen) {

			group.setColor(1.0f, 1.0f, 1.0f,0.0f);
			group.addAction(fadeIn(0.35f));
			shadegroup.setColor(1.0f, 1.0f, 1.0f,0.0f);
			shadegroup.addAction(fadeIn(0.35f));

			Gdx.input.setInputProcessor(shared.adsiapstage);
			for (int i=0;i<numgears;i++) {
				if (i%2==0) {
					gear[i].setRotation(0);
					gear[i].addAction(forever(rotateBy(360, 5.5f)));
				} else {
					gear[i].setRotation(90);
					gear[i].addAction(forever(rotateBy(-360, 5.5f)));
				}
			}
		}

		// Alpha is reset to 1 so the next fade-in starts from a known state, and the ad timers
		// restart from zero.
		if (vis==false&&onscreen) {

			for (int i=0;i<numgears;i++) {
				gear[i].clearActions();
			}
			show.clearActions();
			decline.clearActions();
			group.setColor(1.0f, 1.0f, 1.0f,1.0f);
			shadegroup.setColor(1.0f, 1.0f, 1.0f,1.0f);
			shared.handleInput();
			shared.rewardtimer=0;
			shared.nativetimer=0;



		}

		onscreen=vis;

	}

}
