/*
 * Builds a horizontal slider from a green bar left of the value, a red bar right of it, a knob and
 * an icon, all in one parent group. handleTouch turns a touch over the bar into a value from 0 to
 * 1 and passes it to setValue. setValue rebuilds both bars as texture slices, then reapplies
 * position and z order. The knob's X is set only in setValue, from the bar's current X, so after
 * setPosX call setValue to move the knob.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ProgressSlider {
    private GameController game;
    private com.badlogic.gdx.scenes.scene2d.Group parent;
    private com.badlogic.gdx.graphics.g2d.m_2 redTexture;
    private com.badlogic.gdx.graphics.g2d.m_2 greenTexture;
    private com.badlogic.gdx.graphics.g2d.m_2 greenFill;
    private com.badlogic.gdx.graphics.g2d.m_2 redFill;
    private com.badlogic.gdx.scenes.scene2d.ui.Image knob;
    private com.badlogic.gdx.scenes.scene2d.ui.Image rightBar;
    private com.badlogic.gdx.scenes.scene2d.ui.Image leftBar;
    public Image icon;
    private int zOrder;
    private int knobGap;
    private int barHeight;
    private int barWidth;

    private int posX;
    private int posY;
    public float value;

    public ProgressSlider(GameController game,
                          com.badlogic.gdx.scenes.scene2d.Group parent,
                          com.badlogic.gdx.graphics.g2d.m_2 region){
        this.game = game;
        this.parent = parent;

        greenTexture = this.game.volume.textures.find("slidegreen");
        redTexture = this.game.volume.textures.find("slidered");

        leftBar = new Image(greenTexture);
        this.parent.addActor(leftBar);

        rightBar =new Image(redTexture);
        this.parent.addActor(rightBar);

        barWidth = (int) rightBar.getWidth();
        barHeight = (int) rightBar.getHeight();

        // A quarter of the bar width, used to widen the horizontal touch zone on both sides.
        knobGap = barWidth / 4;

        knob = new Image(this.game.volume.textures.find("slidebutton"));
        this.parent.addActor(knob);

        icon = new Image(region);
        this.parent.addActor(icon);
    }
    /****************************
     * 处理触屏或鼠标按下事件
     *
     * Returns:
     * 如果进度被拖动返回true
     ****************************/
    public boolean handleTouch() {

        boolean modified = false;

        // Only acts when p0.h_2.d.d() returns true; the point from s() and u() is mapped into
        // levelStage coordinates, with e read as X and f as Y.
        if (p0.h_2.d.d()) {
            l1.p_2 hit = game.levelStage.screenToStageCoordinates(
                    new l1.p_2(p0.h_2.d.s(), p0.h_2.d.u()));
            if (hit.e >= leftBar.getX() - knobGap && hit.e <= leftBar.getX() + barWidth + knobGap) {
                // The vertical zone is the knob's height plus 17.5% of it above and below.
                if (hit.f >= knob.getY() - knob.getHeight() * 0.175f
                            && hit.f <= knob.getY() + knob.getHeight() + knob.getHeight()*0.175f) {
                    modified = true;
                    if (hit.e < leftBar.getX()) hit.e = leftBar.getX();
                    if (hit.e > leftBar.getX() + barWidth) hit.e = leftBar.getX() + barWidth;
                    // E.g. a bar at X 100, width 200: a touch at 250 gives 0.75, one at 80 (inside
                    // the gap) clamps to 100 and gives 0, and 297 gives 0.985, which snaps to 1.
                    value = (hit.e - leftBar.getX()) / barWidth;
                    if (value < 0.02f){
                        value = 0f;
                    }else if(value > 0.98f){
                        value = 1f;
                    }
                    setValue(value);
                }
            }
        }

        return modified;
    }

    public float getRightEdge() {return leftBar.getX() + barWidth;}
    public int getPosY() {return posY;}

    public float getLeftX(){
        return leftBar.getX();
    }

    public void setVisible(boolean visible) {
        parent.setVisible(visible);
    }
    public void setValue(float value) {
        this.value = value;
        knob.setX(leftBar.getX() + barWidth * value - knob.getWidth() / 2);
        // The old bar images are detached before new ones are added, so the group holds one pair
        // at a time; new images start at the default position, hence the setPos calls below.
        leftBar.remove();
        rightBar.remove();
        // The green slice is barWidth * value wide; the red slice is the remaining width, offset
        // from d() by barWidth minus that width, e.g. width 200 and value 0.5 give green 100 and
        // red 100 starting 100 in.
        greenFill = new com.badlogic.gdx.graphics.g2d.m_2(greenTexture.f(),
                greenTexture.d(),
                greenTexture.e(),
                (int)(barWidth * value),
                barHeight);
        leftBar = new Image(greenFill);
        parent.addActor(leftBar);
        redFill = new com.badlogic.gdx.graphics.g2d.m_2(redTexture.f(),
                redTexture.d() + barWidth - (int)(barWidth * (1 - value)),
                redTexture.e(),
                (int)(barWidth * (1 - value)),
                barHeight);
        rightBar = new Image(redFill);
        parent.addActor(rightBar);
        setPosX(posX);
        setPosY(posY);
        setZOrder(zOrder);
    }

    public void setPosX(int posX) {
        this.posX = posX;
        leftBar.setX(posX);
        if (value != 0) {
            rightBar.setX(leftBar.getX() + leftBar.getWidth());
        } else {
            rightBar.setX(leftBar.getX());
        }
        // The icon is centred half a bar width left of posX, e.g. posX 300, bar 200, icon 40: 300
        // - 20 - 100 = 180.
        icon.setX(posX - icon.getWidth() / 2 - barWidth * 0.5f);
    }

    public void setPosY(int posY) {
        this.posY = posY;

        leftBar.setY(this.posY);
        rightBar.setY(this.posY);
        // The knob sits below the bar by 0.65 of the amount its height exceeds the bar's.
        knob.setY(leftBar.getY() - (knob.getHeight() - barHeight) * 0.65f);

        icon.setY(this.posY + barHeight / 2 - icon.getHeight() / 2);
    }

    public void setZOrder(int index) {
        this.zOrder = index;
        leftBar.setZIndex(index);
        rightBar.setZIndex(index);
        icon.setZIndex(index);
        knob.setZIndex(index + 10);
    }
}
