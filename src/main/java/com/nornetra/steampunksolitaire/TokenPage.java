/*
 * Shows a pop-up panel of seven tokens over a full-screen shade and lets the player pick one. Each
 * call to check runs the idle shake animation and forwards input to the purchase screen while that
 * screen is up. It then sends a touched token either to that screen or, when the player's level is
 * too low, to a rolling hint. The shade and panel live in two groups added to the stage in that
 * order, so the shade draws under the panel. setVisible is the single switch for showing and
 * hiding, and onscreen records its last state.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TokenPage {
	
	/**
	 * Index into tokens of the token shaken most recently; doShakes picks a different index next
	 * time.
	 */
	private int lastshake;
	private Image background[];
	private Group shadegroup;
	private Group group;
	private Image shade;
	private TouchImage xout;
	private TokenGroup tokens[];
	private static final int numtokens = 7;
	public MultiStrokeLabel infotext;
	public boolean onscreen;
	private SharedVariables shared;
	
	public TokenPage(SharedVariables shared,Stage stage) {
		background = new Image[2];
		tokens = new TokenGroup[numtokens];
		this.shared = shared;
		shadegroup = new Group(); 
		stage.addActor(shadegroup);
		group = new Group();
		stage.addActor(group);
		shade = new Image(shared.file.gameatlas.findRegion("shade"));
		shadegroup.addActor(shade);
		// A square twice the longer screen side covers the whole screen in either orientation.
		if (shared.width > shared.height) {
			shade.setWidth(shared.width*2);
			shade.setHeight(shared.width*2);
		} else {
			shade.setWidth(shared.height*2);
			shade.setHeight(shared.height*2);
		}
		shade.setX(0);
		shade.setY(0);
		background[0] = new Image(shared.file.gameatlas.findRegion("tokenbgl"));
		group.addActor(background[0]);
		background[1] = new Image(shared.file.gameatlas.findRegion("tokenbgr"));
		group.addActor(background[1]);
		xout = new TouchImage(shared.file.gameatlas.findRegion("xout"),shared.file.gameatlas.findRegion("white"),group,shared.cursor);
		// The left half ends exactly at screen centre and the right half starts there, so the two
		// images form one panel centred horizontally, with its bottom at 18% of the screen height.
		background[0].setX(shared.width/2-background[0].getWidth());
		background[0].setY(shared.height*0.18f);
		background[1].setX(background[0].getX()+background[0].getWidth());
		background[1].setY(background[0].getY());
		// The close button sits just right of the panel, an eighth of its own width away, with its
		// top 0.55 of its height below the panel top.
		xout.setX((int)(background[1].getX()+background[1].getWidth())+xout.getWidth()/8);
		xout.setY((int)(background[1].getY()+background[1].getHeight()-xout.getHeight()*1.55f));
		// If that pushes the button past the right edge, the panel moves left by half the button
		// width and the button drops its gap to sit flush against the panel.
		if (xout.getX() + xout.getWidth() > shared.width) {
			int oldx = (int) background[0].getX();
			background[0].setX(oldx-xout.getWidth()/2);
			background[1].setX(background[0].getX()+background[0].getWidth());
			xout.setX((int)(background[1].getX()+background[1].getWidth()));
		}
		for (int i = 0; i < numtokens; i++) {
			// Token ids drop the sign and an offset of 10 from the wild order, and check reverses
			// this for setCard: an entry of -13 gives id 3 and setCard(-13).
			tokens[i] = new TokenGroup(shared,group,Math.abs(CardWild.wildorder[i])-10);
		}
		// Even indices go in the left column, odd ones just past the left half's width, inside the
		// right half. Rows are i/2 counted from the top, starting at 89% of the panel height and
		// stepping down 1.02 token heights, so index 5 lands in row 2 of the right column.
		for (int i = 0; i < numtokens; i++) {
			if (i%2 == 0) {
				tokens[i].setX((int)(background[0].getX()+background[0].getWidth()*0.17f));
			} else {
				tokens[i].setX((int)(background[0].getX()+background[0].getWidth()*1.07f));
			}
			tokens[i].setY((int)(background[0].getY()+background[0].getHeight()*0.89f-tokens[i].getHeight()-(tokens[i].getHeight()*1.02f)*(i/2)));
		}
		// Korean replaces both the X and Y adjustments below, while Czech and Polish change only
		// Y.
		infotext = new MultiStrokeLabel("0",shared.file.buttonfontatlas, group, (int)(shared.width*.9f));
		infotext.setAdjustX(0.03f);
		if (shared.lang.lang.equals("kr")) {
			infotext.setAdjustX(0.07f);;
		}
		infotext.setAdjustY(-0.0725f);
		if (shared.lang.lang.equals("cz") || shared.lang.lang.equals("pl")) {
			infotext.setAdjustY(-0.08f);
		}
		if (shared.lang.lang.equals("kr")) {
			infotext.setAdjustY(-0.09f);
		}
		infotext.setScale(1.125f,1.125f);
		infotext.setVisible(false);
		infotext.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
		infotext.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);
		// Parked just beyond the right edge while hidden; setVisible parks it there again each
		// time the page opens.
		infotext.setX(shared.width);
		// onscreen is still false here, so this only hides the actors, without stopping sounds or
		// clearing actions.
		setVisible(false);
	}
	
	public void check() {
		doShakes();
		if (shared.iapscreen.onscreen) {  
			shared.iapscreen.check();
		}
		for (int i = 0; i < numtokens; i++) {
			if (tokens[i].checkTouch()) {
				// The token's negative wild value selects the card, which also sets the
				// levelneeded compared below.
				shared.iapscreen.setCard(-(tokens[i].tokenid+10));
				if (shared.maxlevel >= shared.iapscreen.levelneeded) {
					shared.iapscreen.setVisible(true);
				} else {
					if (shared.lang.lang.equals("kr")) {
						// The Korean string leaves out the space before the unlock phrase; both
						// versions show one more than levelneeded.
						infotext.rollOn(shared.lang.solvepuzzle+" "+(shared.iapscreen.levelneeded+1)+shared.lang.tounlock, shared);
					} else {
						infotext.rollOn(shared.lang.solvepuzzle+" "+(shared.iapscreen.levelneeded+1)+" "+shared.lang.tounlock, shared);
					}
				}
			}
		}
		if (xout.touched() || shared.backbutton) {
			shared.file.playSound("xout");
			setVisible(false);
			// Cleared so the same back press is not handled again elsewhere.
			shared.backbutton = false;
		}
	}
	
	private void doShakes() {
		// Shakes pause while either purchase overlay is up and while any token is still shaking,
		// so only one token shakes at a time.
		if (!shared.iapscreen.onscreen && !shared.iapeffect.onscreen) {
			boolean shaking = false;
			for (int i = 0; i < numtokens; i++) {
				if (tokens[i].isShaking()) {
					shaking = true;
					break;
				}
			}
			if (!shaking) {	
				// pick a token other than the last one; only unlocked tokens get shaken
				int nextshake = lastshake;
				int shaken = 0;
				// setCard is how a token's levelneeded is looked up, so this call and each draw
				// below also leave that card selected on the purchase screen.
				shared.iapscreen.setCard(-(tokens[nextshake].tokenid+10));
				while (nextshake == lastshake) {
					nextshake = shared.truerandom.nextInt(numtokens);
					shared.iapscreen.setCard(-(tokens[nextshake].tokenid+10));
					// A locked pick still ends the loop, but it starts no shake and leaves shaken
					// at 0.
					if (nextshake != lastshake && shared.maxlevel >= shared.iapscreen.levelneeded) {
						tokens[nextshake].shake(0.75f);
						shaken = nextshake;
					}
				}
				lastshake = shaken;
			}
		}
	}
	
	public void update() {
		for (int i = 0; i < numtokens; i++) {	
			tokens[i].update();
		}
	}
	
	public void setVisible(boolean visible) {
		// Only the change from hidden to shown replays the pop: earlier group actions are cleared,
		// then the panel scales from 0.8 to 1 around the screen centre with an elastic bounce over
		// 1.1 seconds.
		if (visible && !onscreen) {
			infotext.setX(shared.width);
			shared.file.playSound("popup");
			group.clearActions();
			group.setOrigin(shared.width/2, shared.height/2);
			group.setScale(0.8f,0.8f);
			group.addAction(Actions.scaleTo(1.0f,1.0f,1.1f,Interpolation.elasticOut));
		}
		shade.setVisible(visible);
		background[0].setVisible(visible);
		background[1].setVisible(visible);
		xout.setVisible(visible);
		for (int i = 0; i < numtokens; i++) {
			// On the change from shown to hidden, token actions, including a shake in progress,
			// are dropped and the shake sound is stopped.
			if (!visible && onscreen) {
				tokens[i].clearActions();
			}
			tokens[i].setVisible(visible);
		}
		if (!visible && onscreen) {
			shared.file.stopSound("cardshake");
		}
		// Updated last because the checks above compare against the previous state.
		onscreen = visible;
	}
	
}
