/*
 * Plays a frame animation from the atlas regions that share one name, shown through a scene2d
 * Image. animate() advances a time index by the frame delta and copies the current key frame into
 * the actor's own TextureRegion. checkDone() reports when a run has ended and rewinds it. A
 * duration of 0 makes a still image that animate() leaves untouched. An optional hidden white
 * Image can carry actions, with its position, rotation and scale copied to or from the actor.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class AnimatedImage {
	
	private Array <TextureAtlas.AtlasRegion>animframes;
	private Animation<TextureRegion>myanim;
	private float animindex,orx,ory;
	public boolean loop,animated,running;
	private TextureRegion frame;
	/**
	 * A copy of the first frame, given to the Image; animate() changes its region, so the actor
	 * never needs a new drawable.
	 */
	private TextureRegion actorframe;
	private boolean customorigin=false;
	
	public Image actor,moveimage ;
	private Group group;
	
	public Polygon polygon;
	
	public AnimatedImage(Group group,TextureAtlas regions,String name,float duration){
		this.group=group;
		// A zero frame duration marks the image as static.
		animated=!(duration==0);
		animframes=regions.findRegions(name);
		myanim = new Animation<TextureRegion>(duration, animframes);
		animindex=0;
		loop=true;
		frame=myanim.getKeyFrame(animindex,loop);
		actorframe=new TextureRegion(frame);
		
		actor=new Image(actorframe);actor.setVisible(false);
		actor.setOrigin(actor.getWidth()/2,actor.getHeight()/2);
		group.addActor(actor);
		running=false;
	}
	
	public void setFrameDuration(float time){
		myanim.setFrameDuration(time);
	}
	/**
	 * Swaps in new frames and a new actor, removing the old actor from the group. The new actor is
	 * added last among the group's children and is hidden. It keeps any custom origin set earlier,
	 * because customorigin is not reset.
	 */
	public void changeAnim(TextureAtlas regions,String name,float duration){
		animated=!(duration==0);
		animframes.clear();
		animframes=regions.findRegions(name);
		myanim = new Animation<TextureRegion>(duration, animframes);
		animindex=0;
		loop=true;
		frame=myanim.getKeyFrame(animindex,loop);
		actorframe=new TextureRegion(frame);
		
		if (actor!=null){
			actor.setVisible(false);actor.clear();actor.remove();actor=null;
		}
		actor=new Image(actorframe);actor.setVisible(false);
		actor.setOrigin(actor.getWidth()/2,actor.getHeight()/2);
		group.addActor(actor);
		running=false;
	}
	public void setColor (float r,float g, float b,float a){
		actor.setColor(r, g, b, a);
	}
	public void setMoveImage(SharedVariables var){
		// Any previous move image is removed first, so only one is attached at a time.
		if (moveimage!=null){
			moveimage.clearActions();
			moveimage.setVisible(false);
			moveimage.remove();
			moveimage=null;
		}
		this.moveimage=new Image(var.file.gameatlas.findRegion("white"));
		group.addActor(moveimage);
		moveimage.setVisible(false);
	}
	public void updateFromMoveImage(){
		actor.setX(moveimage.getX());actor.setY(moveimage.getY());
		actor.setRotation(moveimage.getRotation());
		actor.setScale(moveimage.getScaleX(), moveimage.getScaleY());
	}
	public void setMoveImageFromActor(){
		moveimage.setX(actor.getX());moveimage.setY(actor.getY());
		moveimage.setRotation(actor.getRotation());
		moveimage.setScale(actor.getScaleX(), actor.getScaleY());
	}
	public void setAnimIndex(float index){
		this.animindex=index;
	}
	/**
	 * True once the time index reaches the total length; for example, 4 frames of 0.1 s give 0.4
	 * s.
	 */
	public boolean checkTimeDone(){
		return !(animindex<myanim.getAnimationDuration());
	}
	/**
	 * Static images always report done. An animated one is not done while it is running and short
	 * of the end, or before any time has accrued. Otherwise the index rewinds to 0 and running
	 * clears, so the next call returns false again until animate() runs.
	 */
	public boolean checkDone(){
		boolean done=true;
		if (animated)
			if ((!myanim.isAnimationFinished(animindex) && running) || animindex==0) done=false;
			else {
				animindex=0;//restart
				running=false;
			}
		return done;
	}
	public void setX(float x){actor.setX(x);}
	public void setY(float y){actor.setY(y);}
	public int getX() { return (int) actor.getX();}
	public int getY() { return (int) actor.getY();}
	public void setVisible(boolean visible) { actor.setVisible(visible);
		// Hiding clears running, so checkDone() then treats a started animation as finished.
		if (!visible) running=false;
	}
	public void reset(boolean reverse){
		// Forward play resets to the first frame, while reverse keeps the current index and only
		// switches the play mode. frame is recomputed but reaches the actor only on the next
		// animate().
		if (animated){ //in case sit for while, start from correct picture
			if (!reverse) {myanim.setPlayMode(Animation.PlayMode.NORMAL);animindex=0;}
			else myanim.setPlayMode(Animation.PlayMode.REVERSED);
			frame=myanim.getKeyFrame(animindex,loop);
	}}
	
	public void animate(){
		if (animated){
			running=true;
			// With loop true, getKeyFrame wraps the index, so 4 frames of 0.1 s show frame 0 again
			// at 0.45 s.
			frame=myanim.getKeyFrame(animindex,loop);
			actorframe.setRegion(frame);actor.setVisible(true);
			animindex+=Gdx.graphics.getDeltaTime();
			if (!customorigin) actor.setOrigin(actor.getWidth()/2,actor.getHeight()/2);
			else actor.setOrigin(orx,ory);
		}
	}
	public void setOrigin(float x,float y){
		orx=x;ory=y;actor.setOrigin(orx,ory);customorigin=true;
	}
	public void setRotation(float rot){actor.setRotation(rot);}
	public void setScale(float scalex,float scaley){actor.setScale(scalex,scaley);if (moveimage!=null )moveimage.setScale(scalex,scaley);}
	public void setZIndex(int index){actor.setZIndex(index);}
	public int getWidth() {return (int) actor.getWidth(); }
	public int getHeight() {return (int) actor.getHeight();}

	/**
	 * Also sets animated to false, so afterwards animate() does nothing and checkDone() always
	 * returns true.
	 */
	public void remove() { actor.setVisible(false);actor.clear();actor.remove();animindex=0;animated=false;running=false;}

}
