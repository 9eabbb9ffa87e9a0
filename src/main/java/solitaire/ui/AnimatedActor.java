/*
 * Plays a frame animation from the atlas regions matching a resource name through a single Image
 * that is added to a parent Group. The Image stays hidden until the first advance call. Each
 * advance copies the key frame for the current state time into one shared region and then moves
 * the state time forward. isDone reports when a run ends and rewinds the state time for the next
 * run. An optional shadow Image can copy the sprite's transform (syncShadow) or supply it
 * (syncFromShadow). A speed of 0 makes advance and setReversed do nothing and makes isDone always
 * return true.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AnimatedActor {
    public Image sprite;
    public Image shadow;
    /**
     * False when built with speed 0 or after dispose; it gates advance, isDone and setReversed.
     */
    public boolean animated;
    public boolean playing;
    public boolean loop;
    /**
     * Once setOrigin is called, advance keeps reapplying originX/originY instead of recentring the
     * origin.
     */
    private boolean customOrigin = false;
    private float stateTime;
    private float originX;
    private float originY;
    private Group parent;

    /**
     * The one region the Image draws; advance rewrites it with setRegion, so frames change without
     * creating a new Image.
     */
    private TextureRegion display;
    private Animation<TextureRegion> animation;
    private o1.b_2<TextureAtlas.AtlasRegion> regions;
    private TextureRegion currentFrame;

    public AnimatedActor(Group stage, TextureAtlas atlas, String resource, float speed) {
        parent = stage;
        animated = speed != 0;
        regions = atlas.findRegions(resource);
        animation = new Animation<TextureRegion>(speed, regions);
        stateTime = 0;

        loop = true;
        // Seeding display with the frame at time 0 gives the Image its initial size.
        currentFrame = animation.getKeyFrame(0, true);
        display = new TextureRegion(currentFrame);
        sprite = new Image(display);
        sprite.setVisible(false);
        // Centring the origin makes rotation and scale pivot on the sprite's middle.
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

        parent.addActor(sprite);
        playing = false;
    }

    public void advance() {
        if (animated) {
            playing = true;
            // The frame is read before stateTime grows, so the first call shows the frame at time
            // 0.
            currentFrame = animation.getKeyFrame(stateTime, loop);
            display.setRegion(currentFrame);
            sprite.setVisible(true);
            stateTime += p0.h_2.b.a();

            if (!customOrigin) {
                sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            } else {
                sprite.setOrigin(originX, originY);
            }
        }
    }

    /**
     * Returns false before any advance (stateTime 0) or while playing and unfinished. Otherwise it
     * rewinds to 0 and clears playing. Example: 10 frames at 0.05 s last 0.5 s, so once stateTime
     * passes 0.5 one call returns true, and the next returns false again.
     */
    public boolean isDone() {
        boolean done = true;

        if (animated) {
            if ((!animation.isAnimationFinished(stateTime) && playing)
                    || stateTime == 0) {
                done = false;
            } else {
                stateTime = 0;
                playing = false;
            }
        }
        return done;
    }

    /**
     * Unlike isDone, this changes no state and ignores the animated flag.
     */
    public boolean isFinished() {
        return !(stateTime < animation.getAnimationDuration());
    }

    public int getSpriteHeight() {
        return (int)sprite.getHeight();
    }

    public int getSpriteWidth() {
        return (int)sprite.getWidth();
    }

    public int getSpriteX() {
        return (int)sprite.getX();
    }

    public int getSpriteY() {
        return (int)sprite.getY();
    }

    /**
     * Removes only the sprite from its parent; any shadow stays where it is.
     */
    public void dispose() {
        sprite.setVisible(false);
        sprite.clear();
        sprite.remove();
        stateTime = 0;
        animated = false;
        playing = false;
    }

    /**
     * Switching back to normal rewinds to 0, while reversing keeps the current time; display only
     * changes on the next advance.
     */
    public void setReversed(boolean value) {
        if (animated) {
            if (!value) {
                stateTime = 0;
                animation.setPlayMode(Animation.PlayMode.NORMAL);
            } else {
                animation.setPlayMode(Animation.PlayMode.REVERSED);
            }
            currentFrame = animation.getKeyFrame(stateTime, loop);
        }
    }

    /**
     * Total duration becomes frame count times value, which changes when isDone and isFinished
     * report completion.
     */
    public void setSpeed(float value) {
        animation.setFrameDuration(value);
    }

    /**
     * The old shadow is detached first, so repeated calls never leave stacked images in the
     * parent.
     */
    public void createShadow(GameController game) {
        if (shadow != null) {
            shadow.clearActions();
            shadow.setVisible(false);
            shadow.remove();
        }
        shadow = new Image(game.volume.skin.getRegion("white"));
        parent.addActor(shadow);
        shadow.setVisible(false);
    }

    /**
     * Requires createShadow to have run, since shadow is dereferenced without a check.
     */
    public void syncShadow() {
        shadow.setX(sprite.getX());
        shadow.setY(sprite.getY());
        shadow.setRotation(sprite.getRotation());
        shadow.setScale(sprite.getScaleX(), sprite.getScaleY());
    }

    public void setOrigin(float x, float y) {
        originX = x;
        originY = y;
        sprite.setOrigin(x, y);
        customOrigin = true;
    }

    public void setRotation(float value) {
        sprite.setRotation(value);
    }

    public void setScale(float valueX, float valueY) {
        sprite.setScale(valueX, valueY);
        // The shadow follows the scale only if one exists.
        if (shadow != null) {
            shadow.setScale(valueX, valueY);
        }
    }

    /**
     * Hiding also clears playing, so isDone then returns true as soon as stateTime is nonzero.
     */
    public void setVisible2(boolean value) {
        sprite.setVisible(value);
        if (!value) {
            playing = false;
        }
    }

    public void setX(float value) {
        sprite.setX(value);
    }

    public void setY(float value) {
        sprite.setY(value);
    }

    public void setZIndex(int value) {
        sprite.setZIndex(value);
    }

    /**
     * The reverse of syncShadow: the sprite takes the shadow's position, rotation and scale.
     */
    public void syncFromShadow() {
        sprite.setX(shadow.getX());
        sprite.setY(shadow.getY());
        sprite.setRotation(shadow.getRotation());
        sprite.setScale(shadow.getScaleX(), shadow.getScaleY());
    }
}
