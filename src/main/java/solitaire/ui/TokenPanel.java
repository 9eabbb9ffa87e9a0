/*
 * Drives a modal panel of seven token rows over a full-screen shade, with a two-part background
 * and a close button. The constructor lays out every actor once and leaves the panel hidden.
 * update() shakes a random unlocked token whenever none is rotating. It opens the status bar for
 * an unlocked token whose refreshColors() returns true, or shows an unlock message for a locked
 * one, and it closes the panel on the close button or exitRequested. Each token row maps to a
 * status bar entry through -(10+index), and that entry's selectedValue compared with maxLevel
 * decides whether the row is unlocked.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import math.Easing;

public class TokenPanel {
	private Image[] tokenBgs = new Image[2];
	private GameController world;
	private TouchButton closeButton;
	private TokenRow[] tokens = new TokenRow[7];
	private Group tokenGroup, shadeGroup;
	public boolean shown;
	private Image shade;
	public TextBlock scoreLabel;
	private int lastIndex;
	public TokenPanel(GameController level, Stage stage) {
		world = level;
		shadeGroup = new Group(); stage.addActor(shadeGroup);
		tokenGroup = new Group(); stage.addActor(tokenGroup);
		shade = new Image(world.volume.atlas.findRegion("shade"));
		shadeGroup.addActor(shade);
		// A square twice the larger screen side covers the screen in either orientation.
		if(world.screenWidth>world.screenHeight) {
			shade.setWidth(world.screenWidth*2);
			shade.setHeight(world.screenWidth*2);
		} else {
			shade.setWidth(world.screenHeight*2);
			shade.setHeight(world.screenHeight*2);
		}
		
		shade.setX(0); shade.setY(0);
		tokenBgs[0] = new Image(world.volume.atlas.findRegion("tokenbgl")); tokenGroup.addActor(tokenBgs[0]);
		tokenBgs[1] = new Image(world.volume.atlas.findRegion("tokenbgr")); tokenGroup.addActor(tokenBgs[1]);
		closeButton = new TouchButton(world.volume.atlas.findRegion("xout"),world.volume.atlas.findRegion("white"), tokenGroup, world.camera);
		// The left half ends at the screen center and the right half starts there.
		tokenBgs[0].setX(world.screenWidth/2-tokenBgs[0].getWidth());
		tokenBgs[0].setY(world.screenHeight*0.18f);
		tokenBgs[1].setX(tokenBgs[0].getX()+tokenBgs[0].getWidth());
		tokenBgs[1].setY(tokenBgs[0].getY());
		closeButton.setPositionX((int)(tokenBgs[1].getX()+tokenBgs[1].getWidth())+closeButton.getWidthPx()/8);
		closeButton.setPositionY((int)(tokenBgs[1].getY()+tokenBgs[1].getHeight()-closeButton.getHeightPx()*1.55f));
		// When the close button would run past the right edge, both halves shift left by half the
		// button width and the button sits flush against the right half.
		if(closeButton.getXPos()+closeButton.getWidthPx()>world.screenWidth){
			int oldPos = (int)tokenBgs[0].getX();
			tokenBgs[0].setX(oldPos-(closeButton.getWidthPx()/2));
			tokenBgs[1].setX(tokenBgs[0].getX()+tokenBgs[0].getWidth());
			closeButton.setPositionX((int)(tokenBgs[1].getX()+tokenBgs[1].getWidth()));
		}
		for(int i=0;i<7;i++){
			// Each row's index is Math.abs(lockCodes[i]) - 10.
			tokens[i] = new TokenRow(world, tokenGroup, Math.abs(SlotPanel.lockCodes[i])-10);
		}
		for(int i=0;i<7;i++){
			// Even rows go in the left column and odd rows in the right, with row pair i/2
			// stepping down. For example, i=5 lands in the right column at the top minus one frame
			// minus 2*1.02 frames.
			if(i%2==0) tokens[i].placeX((int) (tokenBgs[0].getX()+tokenBgs[0].getWidth()*0.17f)); 
			else tokens[i].placeX((int) (tokenBgs[0].getX()+tokenBgs[0].getWidth()*1.07f));
			tokens[i].placeY((int)(tokenBgs[0].getY()+tokenBgs[0].getHeight()*0.89f-tokens[i].getFrameHeight()
					-tokens[i].getFrameHeight()*1.02f*(i/2)));
		}
		scoreLabel = new TextBlock("0",world.volume.font, tokenGroup, (int)(world.screenWidth*0.9f));
		scoreLabel.setLineAlpha(0.03f);
		if(world.settings.language.equals("kr")) { scoreLabel.setLineAlpha(0.07f); }
		scoreLabel.setLineSpeed(-0.0725f);
		if(world.settings.language.equals("cz") || world.settings.language.equals("pl")) { scoreLabel.setLineSpeed(-0.08f); }
		if(world.settings.language.equals("kr")) { scoreLabel.setLineSpeed(-0.09f); }
		scoreLabel.setScale(1.125f, 1.125f);
		scoreLabel.setLinesVisible(false);
		scoreLabel.setPadding(SolitaireTable.GREEN.r,SolitaireTable.GREEN.g,
				SolitaireTable.GREEN.b,SolitaireTable.GREEN.a);
		scoreLabel.setShadow(SolitaireTable.SHADOW.r,SolitaireTable.SHADOW.g,
				SolitaireTable.SHADOW.b,SolitaireTable.SHADOW.a);
		scoreLabel.setLineDelay(world.screenWidth);
		setPanelShown(false);
	}
	// when no token is rotating, picks another random token and shakes it if it is unlocked
	private void setupWilds(){
		// No shaking happens while the status bar or the popup queue is shown.
		if(world.statusBar.shown || world.popupQueue.shown) return;
		boolean sorters = false;
		for(int i=0;i<7;i++){
			if(tokens[i].isRotating()) {sorters = true; break;}
		}
		if(sorters==false) {
			// Draws until it gets a token other than lastIndex and shakes it only if it is
			// unlocked. A locked pick leaves r at 0, so lastIndex becomes 0.
			int cache = lastIndex; int r = 0;
			world.statusBar.select(-(10+(tokens[cache].index)));
			while(cache==lastIndex) { 
				cache = world.visualRandom.nextInt(7);
				world.statusBar.select(-(10+(tokens[cache].index)));
				if(cache==lastIndex) continue;
				if(world.maxLevel>=world.statusBar.selectedValue) {tokens[cache].shake(0.75f); r = cache;}
			}
			lastIndex = r;
		}
	}
	public void update() {
		setupWilds();
		if(world.statusBar.shown) {
			world.statusBar.updateSlots();
		}
		for(int i=0;i<7;i++){
			if(tokens[i].refreshColors()){
				world.statusBar.select(-(10+(tokens[i].index)));
				if(world.maxLevel>=world.statusBar.selectedValue) world.statusBar.setShown(true);
				else {
					if(world.settings.language.equals("kr")) {
						// The Korean message leaves out the space before the suffix, and the level
						// shown is selectedValue+1.
						scoreLabel.show(world.settings.unlockPrefix+" "+(world.statusBar.selectedValue+1)+""+world.settings.unlockSuffix,world);
					} else {
						scoreLabel.show(world.settings.unlockPrefix+" "+(world.statusBar.selectedValue+1)+" "+world.settings.unlockSuffix,world);
					}
				}
			}
		}
		// exitRequested closes the panel the same way the close button does and is cleared here.
		if(closeButton.handleTouch()|| world.exitRequested) {
			world.volume.playSound("xout");
			setPanelShown(false); world.exitRequested = false;
		}
	}
	public void setPanelShown(boolean on) {
		// The open sound and the scale from 0.8 about the screen center run only on a
		// hidden-to-shown change.
		if(on == true && shown == false) {
			scoreLabel.setLineDelay(world.screenWidth);
			world.volume.playSound("popup");
			tokenGroup.clearActions();
			tokenGroup.setOrigin((int)world.screenWidth/2, (int)world.screenHeight/2);
			tokenGroup.setScale(0.8f,0.8f);
			tokenGroup.addAction(Actions.scaleTo(1.0f, 1.0f, 1.1f, Easing.settle));
		}
		shade.setVisible(on);
		tokenBgs[0].setVisible(on);
		tokenBgs[1].setVisible(on);
		closeButton.setShown(on);
		for(int i=0;i<7;i++){
			// Rotations reset and the shake sound stops only on a shown-to-hidden change, which is
			// why shown is updated last.
			if(on==false && shown==true) tokens[i].resetRotation();
			tokens[i].setVisibleState(on);
		}
		if(on==false && shown==true) world.volume.stopSound("cardshake");
		shown = on;
	}
	public void stopTokens(){
		for(int i=0;i<7;i++){
			// Calls refreshCount on each of the seven rows.
			tokens[i].refreshCount();
		}
	}
}
