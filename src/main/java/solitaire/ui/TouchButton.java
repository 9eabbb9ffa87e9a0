/*
 * A tappable image built from two stacked actors: a visible front image that is tinted and shrunk
 * while pressed, and a transparent back image of the same size that takes input. Clicks arrive two
 * ways: a scene2d listener on the back image sets pressed and released flags, and a polled HitArea
 * has its hovered and pressed flags tested against the back image. Callers poll handleTouch, which
 * reports a click once and resets its state. Both images start hidden, and scene2d does not
 * deliver touches to hidden actors, so setVisible3 and the position setters are needed first.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TouchButton {

    public Image frontImage, backImage;
    /**
     * Scale and grey level used while highlighted; both constructors default them to 0.95 and 0.8.
     */
    private float pressScaleX, pressScaleY,  dimLevel;
    /**
     * Centre of the front image, taken when it is created and reused each time highlighting resets
     * the origin.
     */
    public float originX, originY;
    private boolean highlighted;
    /**
     * When set, hit tests go through hitsImageInGroup with this group; null uses hitsImage on the
     * back image.
     */
    public Group touchGroup;
    private Group group;
    /**
     * pressed and released are set by the scene2d listener and consumed by handleTouch; enabled
     * gates both input paths.
     */
    public boolean pressed=false, released=false,tintEnabled=true, scaleEnabled=true, enabled=true;

    private HitArea inputManager;
    private com.badlogic.gdx.graphics.g2d.m_2 hoverTexture;

    /**
     * Grey level applied by applyRestTint.
     */
    public float restTint=0.5f;

    public TouchButton(final com.badlogic.gdx.graphics.g2d.m_2 frontTexture, com.badlogic.gdx.graphics.g2d.m_2 tempTexture2, Group _drawGroup, HitArea in){


        inputManager=in;
        hoverTexture=tempTexture2;

        group = new Group();
        _drawGroup.addActor(group);


        frontImage = new Image(frontTexture);
        frontImage.setVisible(false);
        // Centred origin so the press scale shrinks the image toward its middle.
        originX = frontImage.getWidth() / 2;
        originY = frontImage.getHeight() / 2;
        frontImage.setOrigin(originX, originY);
        group.addActor(frontImage);

        // invisible touch area over the front image
        backImage = new Image(hoverTexture);
        backImage.setVisible(false);
        // The back image copies the front image's size so both cover the same area, whatever size
        // the hover texture has.
        backImage.setWidth(frontImage.getWidth());
        backImage.setHeight(frontImage.getHeight());
        backImage.setColor(0, 0, 0, 0);  // transparent
        backImage.setOrigin(originX, originY);
        group.addActor(backImage);




        addTouchListener();

        // default params
        setPressScale(0.95f, 0.95f);
        setDimLevel(0.8f);

        highlighted = false;
        touchGroup = null;
    }




    /**
     * Polled click test against the HitArea: a press over the button is a click, while hovering
     * without a press only highlights.
     */
    private boolean tryClick()

    {



        if (  inputManager!=null && inputManager.hovered)
        {

            boolean hit;

            if (touchGroup == null)
            {
                hit = inputManager.hitsImage(backImage);
            }
            else
            {
                hit = inputManager.hitsImageInGroup(backImage, touchGroup);
            }

            if (hit)
            {

                // The HitArea's hovered and pressed flags are cleared so later polls against it
                // see no pending press.
                if (inputManager.pressed)
                {

                    clearHighlight();

                    inputManager.pressed = false;
                    inputManager.hovered = false;

                    return true;
                }
                else
                {

                    if (!highlighted)
                    {
                        applyHighlight();
                    }

                }
            }
            else
            {
                // Moving off the area clears the highlight, but only while the button is shown.
                if (highlighted&&backImage.isVisible())
                {
                    clearHighlight();
                }
            }
        }

        return false;
    }



    /**
     * Same hit test as tryClick, but it changes no highlight or input state.
     */
    private boolean isTouched() {

        boolean hit;


        if (inputManager!=null&&inputManager.hovered) {

            if (touchGroup == null) {
                hit = inputManager.hitsImage(backImage);
            } else {
                hit = inputManager.hitsImageInGroup(backImage, touchGroup);
            }

            if (hit && inputManager.hovered)
                return true;
        }

        return false;
    }



    private void applyHighlight() {
        highlighted = true;

        if (tintEnabled) {
            frontImage.setColor(dimLevel, dimLevel, dimLevel, 1);
        }

        if (scaleEnabled) {

            frontImage.setOrigin(originX, originY);
            frontImage.setScale(pressScaleX, pressScaleY);
        }
    }


    private void clearHighlight() {

        highlighted = false;

        if (tintEnabled)
            frontImage.setColor(1, 1, 1, 1);

        if (scaleEnabled) {
            frontImage.setOrigin(originX, originY);
            frontImage.setScale(1,1);
        }
    }

    /**
     * Copies only rotation; the back image's scale and position are set by the other setters.
     */
    public void syncRotation() {
        backImage.setRotation(frontImage.getRotation());
    }





    public void addTouchListener() {

        backImage.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (enabled) {

                    pressed = true;

                    if (!released)
                        applyHighlight();

                } else {
                    // While disabled, any press is discarded.
                    pressed = false;
                    released = false;
                }

                return true;
            }


            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (enabled) {
                    released = true;


                    // After a release both flags stay set until handleTouch reports the click.
                    if (pressed) {
                        clearHighlight();
                    }
                } else {
                    pressed = false;
                    released = false;
                }
            }

        });

    }




    /**
     * The new image keeps its texture's own size and starts hidden. Its origin is set only when
     * highlighting runs, using originX and originY from the first image. It is added last in the
     * group, above the back image.
     */
    public void setFrontTexture(com.badlogic.gdx.graphics.g2d.m_2 t) {

        if (frontImage != null)
            frontImage.remove();

        frontImage = new Image(t);
        frontImage.setVisible(false);
        group.addActor(frontImage);
    }











    /**
     * Disabling also drops any half-finished press and the visual highlight.
     */
    public void setEnabled(boolean enable) {

        enabled = enable;
        if (!enabled) {
            clearHighlight();
            pressed = false;
            released = false;
        }
    }



    public void clearActions() {
        frontImage.clearActions();
    }

    public int getActionCount() {
        return frontImage.getActions().size;
    }

    public int getHeightPx() {
        return (int)frontImage.getHeight();
    }

    public int getWidthPx() {
        return (int)frontImage.getWidth();
    }

    public int getXPos() {
        return (int)frontImage.getX();
    }

    public int getYPos() {
        return (int)frontImage.getY();
    }


    public void resetTint() {

        frontImage.setColor(1,1,1,1);
    }


    public void setDimLevel(float lvl) {
        dimLevel = lvl;
    }

    public void applyRestTint() {

        frontImage.setColor(restTint,restTint,restTint,1);
    }



    public void setPressScale(float x, float y){

        pressScaleX=x;
        pressScaleY=y;

    }


    public void setScale(float x, float y){

        frontImage.setScale(x,y);
        backImage.setScale(x, y);
    }

    public void setVisible3(boolean vis){

        frontImage.setVisible(vis);
        backImage.setVisible(vis);
    }


    public void setPositionX(int x){

        frontImage.setX(x);
        backImage.setX(x);
    }

    public void setPositionY(int y){

        frontImage.setY(y);
        backImage.setY(y);
    }




    /**
     * The back image is stacked two above the front so the transparent touch area stays on top.
     */
    public void setLayer(int val){

        group.setZIndex(val);
        frontImage.setZIndex(val);
        backImage.setZIndex(val+2);
    }


    /**
     * Returns true once per click. A listener press followed by a release wins: the flags reset,
     * any running actions on the front image are cleared and the image is unscaled. Otherwise, if
     * the button is shown and enabled, the HitArea is polled through tryClick.
     */
    public boolean handleTouch(){

        if (pressed && released) {
            released = false;
            pressed = false;
            frontImage.clearActions();
            frontImage.setScale(1, 1);

            return true;

        } else if (backImage.isVisible() && enabled) {

            return tryClick();
        }

        return false;
    }

    /**
     * True while a listener press is pending or the HitArea reports the pointer over the button.
     */
    public boolean isActive(){
        if (pressed) {
            return true;
        } else {
            return isTouched();
        }
    }



    /**
     * Same as the first constructor, except the front image is forced to szX by szY before its
     * centre is taken, so the origin and the back image match that size.
     */
    public TouchButton(final com.badlogic.gdx.graphics.g2d.m_2 frontTexture, com.badlogic.gdx.graphics.g2d.m_2 tempTexture2, Group _drawGroup, HitArea in, int szX, int szY){

        inputManager=in;
        hoverTexture=tempTexture2;

        group = new Group();
        _drawGroup.addActor(group);


        frontImage = new Image(frontTexture);

        frontImage.setWidth(szX);
        frontImage.setHeight(szY);
        frontImage.setVisible(false);
        originX=frontImage.getWidth()/2;
        originY=frontImage.getHeight()/2;
        frontImage.setOrigin(originX,originY);
        group.addActor(frontImage);


        // invisible touch area over the front image
        backImage = new Image(hoverTexture);
        backImage.setVisible(false);
        backImage.setWidth(frontImage.getWidth());
        backImage.setHeight(frontImage.getHeight());
        backImage.setColor(0,0,0,0);  // transparent
        backImage.setOrigin(originX,originY);
        group.addActor(backImage);




        addTouchListener();




        // default params
        setPressScale(0.95f,0.95f);
        setDimLevel(0.8f);



        highlighted = false;
        touchGroup = null;
    }

}
