/*
 * Plays a timed reward animation. A full-screen shade fades in, and a card image flies from just
 * past the top-right edge to the centre of row y while spinning. Two counter-rotating ray images
 * bloom behind the card, and a "+quantity" label drifts upward once the card lands. start builds
 * and launches every action at once, with delays chosen so the phases line up. checkDone and
 * hideAll both read the card, so they must follow at least one start. The shade's group is added
 * to the stage before the effect group, so the shade draws beneath the card, rays and label.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class IAPEffect {

	private SharedVariables var;
	private Image shade;
	private Image card;
	private Group shadegroup,group;
	private StrokeLabel label;
	public boolean onscreen = false;
	private static final int numrays = 2;
	private Image[] ray = new Image[2];
	/**
	 * These are phase lengths in seconds: fxon for the fly-in, fxwait for the pause at the centre,
	 * and fxoff for the exit. Every delay in start is derived from these three values.
	 */
	private float fxon = 1.75f;
	private float fxwait = 2.5f;
	private float fxoff = 1f;

	public IAPEffect(SharedVariables var, Stage hookstage) {
		this.var = var;

		shadegroup = new Group();
		hookstage.addActor(shadegroup);

		group = new Group();
		hookstage.addActor(group);

		shade = new Image(this.var.file.gameatlas.findRegion("shade"));
		shadegroup.addActor(shade);
		shade.setWidth(this.var.width);
		shade.setHeight(this.var.height);
		shade.setX(0);
		shade.setY(0);
		shade.setVisible(false);

		for (int i = 0; i < IAPEffect.numrays; i++) {
			ray[i] = new Image(this.var.file.gameatlas.findRegion("rays"));
			group.addActor(ray[i]);
			ray[i].setVisible(false);
			// The origin is set to the centre, so the rays spin and scale about their middle.
			ray[i].setOrigin(ray[i].getWidth() / 2, ray[i].getHeight() / 2);
		}

		label = new StrokeLabel("0",this.var.file.buttonfontatlas,group);
		label.setVisible(false);
	}

	public void start(int type, int section, int y) {

		// The text, scale and colour are reset on every start because the quantity, language and y
		// may differ between runs. The label stays hidden until moveLabel runs.
		label.setText("+"+var.lang.iap[type][section].quantity,this.var.file.buttonfontatlas,group);
		label.setScale(2, 2);
		label.setAdjustX(0.0405f);
		if (this.var.lang.lang.equals("kr")) {
			label.setAdjustX(0.07f);
		}
		label.setAdjustY(-0.097875f);
		if (this.var.lang.lang.equals("cz") || this.var.lang.lang.equals("pl")) {
			label.setAdjustY(-0.08f);
		}
		if (this.var.lang.lang.equals("kr")) {
			label.setAdjustY(-0.09f);
		}
		// The label is centred horizontally using its width after setText and setScale.
		label.setX( (var.width / 2) - (label.getWidth() / 2));
		label.setY(y);

		label.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a);
		label.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b, CardTable.infotextstroke.a);

		label.setVisible(false);

		onscreen = true;
		shade.setVisible(true);
		shade.setColor(1, 1, 1, 0);

		// A previous card is stopped and detached, so repeated starts never leave an old animation
		// running in the group.
		if (card != null) {
			card.clearActions();
			card.setVisible(false);
			card.remove();
		}

		// The two ints add before the string is joined, so type 2 gives region "15_wild". A
		// negative type maps to the same region as its absolute value.
		String v = Math.abs(type) + Math.abs(-13) + "_wild";
		card = new Image(this.var.file.gameatlas.findRegion(v));
		group.addActor(card);
		card.setVisible(true);
		card.setColor(1, 1, 1, 0);
		card.setX(var.width);
		card.setY(var.height - var.table.oh);
		card.setRotation(0);
		// The origin stays at the corner during the fly-in. It is switched to the centre on
		// landing, so the elastic scale grows about the middle.
		card.setOrigin(0, 0);
		// With fxon 1.75, fxwait 2.5 and fxoff 1, the card flies in from 0 to 1.75 s, grows to 1.2
		// until 3.625 s and holds until 4.25 s. It then exits left and fades from 4.75 s to 5.25
		// s. The 1.75 s rotateTo keeps the card's action list busy until 6.0 s.
		card.addAction(Actions.parallel(
				Actions.sequence(
						Actions.delay(0.5f),
						Actions.run(new Runnable() {					
							@Override
							public void run() {
								var.file.playSound("stars");											
							}
						})						
				),
				Actions.sequence(
						Actions.parallel(
								Actions.fadeIn(fxon/4f),
								Actions.moveTo((var.width / 2) - (var.table.ow / 2), y, fxon),
								Actions.rotateTo(360, fxon)
						),
						Actions.run(new Runnable() {					
							@Override
							public void run() {			
								moveLabel();
								card.setOrigin(card.getWidth() / 2f,card.getHeight() / 2f);
							}
						}),
						Actions.scaleTo(1.2f,1.2f,(fxwait/4f)*3f,Interpolation.elasticOut),
						Actions.delay(fxwait/4f),
						Actions.parallel(
								Actions.run(new Runnable() {					
									@Override
									public void run() {
										var.file.playSound("swingin");											
									}
								}),
								Actions.scaleTo(0.9f,0.9f,fxoff/2f),
								Actions.moveTo(-var.table.ow, var.height - var.table.oh, fxoff,Interpolation.sineIn),
								Actions.rotateTo(0, fxon),
								Actions.sequence(
										Actions.delay(fxoff/2f),
										Actions.fadeOut(fxoff/2f)
								)
						)
				)
		)
		);

		// Fade-in plus delay is 0.4375 + 4.3125 = 4.75 s, so the shade fades out over the same
		// half second as the card.
		shade.addAction(Actions.sequence(
				Actions.fadeIn(fxon/4f),
				Actions.delay(((fxon/4f)*3f)+fxwait+(fxoff/2f)),
				Actions.fadeOut(fxoff/2f)
		));				

		// The rays start at half size and transparent. They are centred horizontally, and
		// vertically on y plus half of var.table.oh.
		for (int i = 0; i < IAPEffect.numrays; i++) {
			ray[i].setScale(0.5f, 0.5f);
			ray[i].setColor(1, 1, 1, 0);
			ray[i].setVisible(true);
			ray[i].setX((var.width / 2) - (ray[i].getWidth() / 2));
			ray[i].setY((var.table.oh / 2) + y - (ray[i].getHeight() / 2));
		}		

		// The delay of 1.75 - 2.5/17, about 1.60 s, starts the rays just before the card lands.
		// They fade in and grow to 1.25 over 0.625 s, turn 55 degrees over 2.5 s, and begin fading
		// 2.0 s into that phase.
		ray[0].addAction(
				Actions.sequence(
						Actions.delay((fxon)-(fxwait/17f)),
						Actions.run(new Runnable() {					
							@Override
							public void run() {
								var.file.playSound("chestopen");											
							}
						}),
						Actions.parallel(
								Actions.fadeIn(fxwait/4f), 
								Actions.scaleTo(1.25f, 1.25f, fxwait/4f),
								Actions.parallel(
										Actions.sequence(
												Actions.delay(fxwait*0.8f),
												Actions.parallel(
														Actions.fadeOut(fxwait/3f),
														Actions.scaleTo(0.95f, 0.95f, fxwait/2f)
												)
										),
										Actions.rotateBy(22f*fxwait,fxwait)
								)
						)
				)
		);

		// This matches ray 0, but it turns the opposite way and plays no sound, so the two layers
		// cross as they spin.
		ray[1].addAction(
				Actions.sequence(
						Actions.delay((fxon)-(fxwait/17f)),
						Actions.parallel(
								Actions.fadeIn(fxwait/4f), 
								Actions.scaleTo(1.25f, 1.25f, fxwait/4f),
								Actions.parallel(
										Actions.sequence(
												Actions.delay(fxwait*0.8f),
												Actions.parallel(
														Actions.fadeOut(fxwait/3f),
														Actions.scaleTo(0.95f, 0.95f, fxwait/2f)
												)
										),
										Actions.rotateBy(-22f*fxwait,fxwait)
								)
						)
				)
		);	


		// After these calls, the card is on top within the group, then the label, then the rays.
		for (int i = 0; i < IAPEffect.numrays; i++) {
			ray[i].setZIndex(i);
		}	
		label.setZIndex(5);
		card.setZIndex(10);

	}

	/**
	 * Shows the label and passes it to moveFadeScale, aimed at the horizontal centre and half of
	 * var.table.oh below the top, over fxwait seconds. It runs from the card's action once the
	 * card lands.
	 */
	private void moveLabel() {

		label.setVisible(true);
		label.moveFadeScale((int)( (var.width / 2) - (label.getWidth()/2f)), var.height-(var.table.oh/2), fxwait, 2f, 0.6f);

	}

	/**
	 * Returns true once the card has no actions left, which with the default timings is about 6 s
	 * after start.
	 */
	public boolean checkDone() {

		if (card.getActions().size == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Changes only the visibility and the onscreen flag; running actions are left in place.
	 */
	public void hideAll() {
		onscreen = false;
		shade.setVisible(false);
		card.setVisible(false);
		label.setVisible(false);
		for (int i = 0; i < IAPEffect.numrays; i++) {
			ray[i].setVisible(false);
		}
	}

}
