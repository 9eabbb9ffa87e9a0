/*
 * Loads one decor image from the atlas by type and layout number and keeps it hidden until place
 * fits it into an area. place scales the image to fill the area's shorter side, capped at twice
 * its size, and centres it. It then pulls the image down if its top would pass 75.1% of the active
 * level screen's first background image. A translucent white rectangle marks the area and is shown
 * only when debug is true.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MapDecor {

    private SharedVariables var;
    private String mtype;
    public Image image;
    public Image test;
    private boolean debug = false;
    /**
     * Unscaled image size in pixels, read once and used by place to compute the scale.
     */
    public int w, h;
    public float ratiow, ratioh;
    private Group group;

    /**
     * Adds the image and a first debug rectangle to the group, both hidden.
     */
    public MapDecor(int iType, int iSub, Group iGroup, SharedVariables iVAR) {
        var = iVAR;
        group = iGroup;
        mtype = new String(iType + "-" + iSub);

        image = new Image(var.file.gameatlas.findRegion("mapdecor-" + iType+"-"+iSub));
        group.addActor(image);
        image.setVisible(false);
        w = (int) image.getWidth();
        h = (int) image.getHeight();
        ratiow = image.getWidth() / image.getHeight();
        ratioh = image.getHeight() / image.getWidth();
        test = new Image(var.file.gameatlas.findRegion("white"));
        group.addActor(test);
        test.setColor(1, 1, 1, 0.5f);
        test.setVisible(false);
    }

    /**
     * Each call removes the previous debug rectangle and adds a new one covering crds, at z-index
     * 0 behind the image at 5.
     */
    public void place(MapDecorCoords crds) {

        if (test != null) {
            test.remove();
        }

        test = new Image(var.file.gameatlas.findRegion("white"));
        group.addActor(test);
        test.setX(crds.screenx);
        test.setY(crds.screeny);
        test.setWidth(crds.screenw);
        test.setHeight(crds.screenh);
        test.setZIndex(0);

        float scale;

        // The scale fits the shorter side: a 300×120 area with an image 80 high gives 1.5, while
        // an image 50 high would give 2.4, capped at 2.
        if (crds.screenw > crds.screenh) {
            scale = crds.screenh * 1.0f / this.h;
            if (scale > 2.00f) {
                scale = 2.00f;
            }
            // Scaling applies from the image's bottom-left corner, so centring subtracts half the
            // scaled size.
            image.setX(crds.screenx + crds.screenw / 2 - image.getWidth() * scale / 2);
            image.setY(crds.screeny + crds.screenh / 2 - image.getHeight() * scale / 2);
            image.setScale(scale, scale);
        } else {
            scale = crds.screenw * 1.0f / this.w;
            if (scale > 2.00f) {
                scale = 2.00f;
            }
            image.setX(crds.screenx + crds.screenw / 2 - image.getWidth() * scale / 2);
            image.setY(crds.screeny + crds.screenh / 2 - image.getHeight() * scale / 2);
            image.setScale(scale, scale);
        }

        // If the scaled top rises above 75.1% of back[0]'s height, the image moves down until its
        // top sits on that line.
        if (image.getY() + (image.getHeight() * scale)
                > var.GameMenu.levelscreen[var.GameMenu.activescreen].back[0].getY()
                + var.GameMenu.levelscreen[var.GameMenu.activescreen].back[0].getHeight() * 0.751f) {
            image.setY(var.GameMenu.levelscreen[var.GameMenu.activescreen].back[0].getY()
                    + var.GameMenu.levelscreen[var.GameMenu.activescreen].back[0].getHeight() * 0.751f
                    - (image.getHeight() * scale));
        }

        image.setZIndex(5);

    }

    /**
     * The debug rectangle follows the visibility only when debug is set.
     */
    public void setVisible(boolean isVis) {
        image.setVisible(isVis);
        if (debug) {
            test.setVisible(isVis);
        } else {
            test.setVisible(false);
        }
    }
}
