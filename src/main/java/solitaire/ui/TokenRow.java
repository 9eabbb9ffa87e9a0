/*
 * Builds and lays out one row of token UI for a given index. The row holds three gray slots with
 * up to three filled tokens over them, a frame, and a wild card icon with a count badge, a plus
 * button and a touch area. The constructor creates every image in its own Group under the parent
 * and starts hidden. refreshCount reads the filled-token and wild counts from state.table at
 * index+10, updates visibility and the count label, and reapplies stacking. placeX and placeY
 * position the parts relative to the frame, and refreshColors dims the wild parts while a button
 * is active and reports touches.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TokenRow{


	private Image[] grayTokens;
	private Image[] tokens;
	private Image frame;
	private Image wildIcon;
	private Image countIcon;
	private NumberLabel countLabel;
	public int index;
	private GameController state;
	/**
	 * Filled tokens, copied from table.slots by refreshCount; token i shows only when i is below
	 * this.
	 */
	private int tokenCount;
	/**
	 * Wild count from table.wildCounts; it chooses the label's one- or two-digit layout and
	 * whether the count badge or the plus button shows.
	 */
	private int count;
	private TouchButton plusButton;
	private TouchButton2 wildBadge;
	private Group group;

	/**
	 * Atlas keys are built from index; for index 2 they are "2_tokengray", "2_token" and
	 * "12_wild". Filled tokens copy the 100x100 gray sizes so they sit exactly on the slots.
	 */
	public TokenRow(GameController screen,Group parent, int number) {

		grayTokens=new Image[3];
		tokens=new Image[3];
		state=screen;
		group=new Group();

		parent.addActor(group);
		index=number;

		for(int i=0;i<3;i++){
			grayTokens[i]=new Image(state.volume.imageAtlas.F(index+"_tokengray"));						
			grayTokens[i].setWidth(100);				
			grayTokens[i].setHeight(100);					
			group.addActor(grayTokens[i]);
		}
		for(int i=0;i<3;i++){
			tokens[i]=new Image(state.volume.imageAtlas.F(index+"_token"));						
			group.addActor(tokens[i]);
			tokens[i].setWidth(grayTokens[i].getWidth());
			tokens[i].setHeight(grayTokens[i].getHeight());
		}
		frame=new Image(state.volume.imageAtlas.F("tokenframe"));
		group.addActor(frame);

		wildIcon=new Image(state.volume.imageAtlas.F((index+10)+"_wild")); 			
		wildIcon.setHeight(160);
		wildIcon.setWidth(116.29956f);
		wildIcon.setOrigin(wildIcon.getWidth()/2, wildIcon.getHeight()/2);			
		group.addActor(wildIcon);

		countIcon=new Image(state.volume.imageAtlas.F("wildcount"));			
		group.addActor(countIcon);
		countIcon.setWidth(60);
		countIcon.setHeight(60);
		// Sized to the 60x60 count icon, and placed at its position by placeX and placeY, so it
		// takes the badge's place when the count is zero.
		plusButton=new TouchButton(state.volume.imageAtlas.F("wildplus"),state.volume.imageAtlas.F("white"),group,state.camera,(int)countIcon.getWidth(),(int)countIcon.getHeight());
		countLabel=new NumberLabel("0",state.volume.buttonFontAtlas,group);
		countLabel.setScale(0.8f,0.8f);
		countLabel.setVisible(false);
		countLabel.align=1;
		countLabel.offsetY=-3;
		countLabel.setScale(1.2f,1.2f);



		// The touch area is 15% wider and 10% taller than the wild icon: 116.3x160 gives 133x176
		// after truncation.
		wildBadge=new TouchButton2(state.volume.imageAtlas.F("white"),group,state.camera,(int)(wildIcon.getWidth()*1.15f),(int)(wildIcon.getHeight()*1.1f));		
		setVisibleState(false);
	}

	/**
	 * scene2d treats setZIndex as a position in the parent's child list, clamped to its end, so
	 * values past the child count stack actors in the order of these calls. Keep that order.
	 */
	private void applyZIndices() {
		frame.setZIndex(3);			
		for(int i = 0; i < 3; i++){			
			grayTokens[i].setZIndex(5);			
		}
		for(int i = 0; i < 3; i++){			
			tokens[i].setZIndex(10);			
		}
		wildIcon.setZIndex(50);	

		countIcon.setZIndex(75);			
		countLabel.setZIndex(100);				
		wildBadge.setZIndex(150);			
		plusButton.setLayer(200);			
	}

	/**
	 * The wild icon, count icon and label show full colour only while neither button is active;
	 * otherwise they are dimmed to half. Text colours such as 0.15f/2.55f equal 15/255, about
	 * 0.059. The || short-circuits, so consumeClick is not called when the plus button handled the
	 * touch.
	 */
	public boolean refreshColors() {
		if(!plusButton.isActive()&&!wildBadge.isActive()){
			wildIcon.setColor(1, 1, 1, 1);  
			countIcon.setColor(1, 1, 1, 1);
			countLabel.setTextColor(0.15f/2.55f, 0.35f/2.55f, 0.7f/2.55f, 1);
			countLabel.setShadowColor(1,1,1,0.5f);
			plusButton.resetTint();
		}else{
			if(!plusButton.isActive()){
				plusButton.applyRestTint();
			}
			wildIcon.setColor(0.5f, 0.5f, 0.5f, 1);                 
			countIcon.setColor(0.5f, 0.5f, 0.5f, 1);
			countLabel.setTextColor(0.075f/2.55f, 0.175f/2.55f, 0.35f/2.55f, 1);
			countLabel.setShadowColor(1,1,1,0.5f);                
		}
		return plusButton.handleTouch()||wildBadge.consumeClick();
	}
	/**
	 * Cancels any pending or running shake and straightens the card.
	 */
	public void resetRotation(){
		wildIcon.clearActions();
		wildIcon.setRotation(0f);
	}

	public int getFrameHeight() {			
		return (int)frame.getHeight();
	}

	public boolean isRotating(){				
		return wildIcon.getActions().f!=0;	       
	}		

	/**
	 * When shown, tokens are limited to tokenCount; for example, 2 shows tokens 0 and 1 and hides
	 * token 2. The plus button appears only when showing with a count of 0.
	 */
	public void setVisibleState(boolean b){
		for(int i = 0; i < 3; i++){        	
			grayTokens[i].setVisible(b);
			if(b==false){
				tokens[i].setVisible(b);
			}else{
				if(i<tokenCount){
					tokens[i].setVisible(true);
				}else{
					tokens[i].setVisible(false);
				}
			}

		}
		if(b==false){
			plusButton.setVisible3(b);
			countIcon.setVisible(b);
			countLabel.setVisible(b);
		}else{				
			if(count!=0) {
				countIcon.setVisible(b);
				countLabel.setVisible(b);
				plusButton.setVisible3(false);
			}else{
				countIcon.setVisible(false);
				countLabel.setVisible(false);
				plusButton.setVisible3(b);
			}				
		}				  
		wildIcon.setVisible(b); 
		wildBadge.setVisible4(b);
		countIcon.setVisible(b);
		countLabel.setVisible(b);
		frame.setVisible(b);
	}

	/**
	 * Slots are inset by an eighth of their width and spaced 1.2 widths apart; at x 0 with width
	 * 100 they land at 12.5, 132.5 and 252.5. The wild icon's right edge is at 97.5% of the frame
	 * width.
	 */
	public void placeX(int x) {
		frame.setX(x);
		for(int i=0;i<3;i++){
			grayTokens[i].setX(x+grayTokens[i].getWidth()*0.125f+(grayTokens[i].getWidth()*1.2f*i));	
			tokens[i].setX(grayTokens[i].getX());

		}	
		wildIcon.setX(x+frame.getWidth()*0.975f-wildIcon.getWidth());
		countIcon.setX(wildIcon.getX()-countIcon.getWidth()/4f);
		wildBadge.setX((int)(wildIcon.getX()+wildIcon.getWidth()-wildBadge.getWidth()));		
		if(count<10){
			countLabel.setX(countIcon.getX()+((countIcon.getWidth()/2f)-countLabel.getWidth()*0.46f));
		}else{
			countLabel.setX(countIcon.getX()+((countIcon.getWidth()/2f)-countLabel.getWidth()*0.52f));
		}
		plusButton.setPositionX((int)(countIcon.getX()));

	}

	/**
	 * The wild icon is centred at 52.5% of the frame height, and the slots are centred vertically.
	 * The label is raised by a quarter of its height for one digit and three quarters for two.
	 */
	public void placeY(int y) {
		frame.setY(y);
		wildIcon.setY(y+frame.getHeight()*0.525f-wildIcon.getHeight()/2);	
		countIcon.setY(wildIcon.getY()-countIcon.getHeight()/4f);
		wildBadge.setY((int)(wildIcon.getY()+wildIcon.getHeight()-wildBadge.getHeight()));
		for(int i=0;i<3;i++){			
			grayTokens[i].setY(y+frame.getHeight()/2-grayTokens[i].getHeight()/2);
			tokens[i].setY(grayTokens[i].getY());
		}		
		if(count<10){
			countLabel.setY(countIcon.getY()+(countIcon.getHeight()-countLabel.getHeight())/2+countLabel.getHeight()*0.25f);
		}else{
			countLabel.setY(countIcon.getY()+(countIcon.getHeight()-countLabel.getHeight())/2+countLabel.getHeight()*0.75f);
		}	
		plusButton.setPositionY((int)(countIcon.getY()));

	}

	/**
	 * The wobble lasts 0.5 s in four 0.125 s turns and ends at 0°, after the delay and the sound.
	 */
	public void shake(float delay) {
		// after the delay play the shake sound and wobble the wild card
		wildIcon.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.run(new Runnable(){
					@Override
					public void run(){						
						state.volume.playSound("cardshake");
					}
				})
				,Actions.sequence(
						Actions.rotateTo(45f,0.125f),
						Actions.rotateTo(-45f,0.125f),
						Actions.rotateTo(45f,0.125f),
						Actions.rotateTo(0f,0.125f)
						)
				));

	}


	/**
	 * Reads the table at index+10, the same offset used for the wild atlas key. Counts of 99 or
	 * more show "99". Below 10 the label uses scale 0.8 and align 1; for example, 7 shows at 0.8
	 * while 150 shows "99" at 0.58. Stacking is reapplied last.
	 */
	public void refreshCount() {			
		tokenCount=state.table.slots[index+10];
		count=state.table.wildCounts[index+10];
		for(int i = 0; i < 3; i++){        	
			if(i<tokenCount){
				tokens[i].setVisible(true);
			}else{
				tokens[i].setVisible(false);
			}
		}

		if(count<99){
			countLabel.setText(""+count,state.volume.buttonFontAtlas,group);
		}else{
			countLabel.setText("99",state.volume.buttonFontAtlas,group);
		}
		countLabel.setTextColor(0.15f/2.55f, 0.35f/2.55f, 0.7f/2.55f, 1);
		countLabel.setShadowColor(1,1,1,0.5f);
		if(count<10){
			countLabel.align=1;
			countLabel.offsetY=0;
			countLabel.setScale(0.8f,0.8f);
			countLabel.setX(countIcon.getX()+((countIcon.getWidth()-countLabel.getWidth())/2)-countLabel.getWidth()*0.03f);
			countLabel.setY(countIcon.getY()+(countIcon.getHeight()-countLabel.getHeight())/2+countLabel.getHeight()*0.25f);
		}else{
			countLabel.align=2;
			countLabel.offsetY=-1;
			countLabel.setScale(0.58f,0.58f);
			countLabel.setX(countIcon.getX()+((countIcon.getWidth()-countLabel.getWidth())/2)-countLabel.getWidth()*0.01f);
			countLabel.setY(countIcon.getY()+(countIcon.getHeight()-countLabel.getHeight())/2+countLabel.getHeight()*0.75f);
		}	
		applyZIndices();
	}
}
