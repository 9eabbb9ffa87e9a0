/*
 * Shows a "play more games" banner: a bar image with a touchable shadow label, kept together in
 * one group. start places the group above the top edge and, after a delay, plays a sound and drops
 * it into view with a bounce. check is meant to be called each frame while the banner is shown. It
 * centres the label on the bar, restarts a pulse on the label group whenever no animation is
 * running, and opens the language's URL when the label is touched. hideAll stops all animations
 * and hides the banner.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MoreGames {

    private SharedVariables var;
    private Group group, labelgroup;
    public ShadowLabel label;
    private Image background;
    public boolean onscreen;

    public MoreGames(SharedVariables var, Stage stage)
    {
        this.var = var;

        group = new Group();
        stage.addActor(group);
        labelgroup = new Group();
        group.addActor(labelgroup);

        background = new Image(this.var.file.gameatlas.findRegion("tokenbar"));
        group.addActor(background);
        background.setX(this.var.width / 2 - background.getWidth() * 0.465f);
        background.setY(background.getHeight() * 0.27499998f);
        background.setVisible(true);
        label = new ShadowLabel(this.var.lang.playmoregames, this.var.file.buttonfontatlas, labelgroup);
        label.setUpTouch(this.var.file.gameatlas.findRegion("white"), labelgroup, this.var.cursor);
        label.setScale(1.5f, 1.5f);
        // These language scales replace the default 1.5, and each language matches at most one of
        // them.
        if (var.lang.lang.equals("de"))
            label.setScale(1.05f, 1.05f);
        if (var.lang.lang.equals("nl") || var.lang.lang.equals("ms"))
            label.setScale(1.1f, 1.1f);
        if (var.lang.lang.equals("it") || var.lang.lang.equals("kr") || var.lang.lang.equals("af") || var.lang.lang.equals("vn") || var.lang.lang.equals("ru") || var.lang.lang.equals("pl"))
            label.setScale(1.25f, 1.25f);
        label.setZIndex(0);
        label.setColor(0.9019608f, 0.7137255f, 0.4745098f, 1);
        label.setShadowColor(0.53333336f, 0.21960784f, 0.105882354f, 1);
        label.setX((float) (background.getX() + background.getWidth() / 2 - label.getWidth() / 2));
        label.setY((float) (background.getY() + background.getHeight() * 0.42f - label.getHeight() / 2));
        if (var.lang.standard == 3)
            label.setY((float) (background.getY() + background.getHeight() * 0.44f - label.getHeight() / 2));

        // The origin is set at the label's centre, so the pulse in check shrinks and grows the
        // label around its middle.
        labelgroup.setOrigin(label.getX()+label.getWidth()/2, label.getY()+label.getHeight()/2);

        label.setVisible(false);
        group.setVisible(false);
        // Parked with its bottom at the screen height, out of view until start moves it down.
        group.setY(this.var.height);
        onscreen = false;
    }

    public void check()
    {
        if (label.touched())
        {
            Gdx.net.openURI(var.lang.url);

            var.gameservices.setScreenName("Web Site");

            // Sets the scale back to 1.5, not to the language-specific scale set in the
            // constructor.
            label.setScale(1.5f, 1.5f);
        }

        // Centres the label again each frame, at 0.4 of the bar height, or 0.42 for standard 3.
        label.setX((float) (background.getX() + background.getWidth()/2 - label.getWidth()/2));
        label.setY((float) (background.getY() + background.getHeight() * 0.4f - label.getHeight() / 2));
        if (var.lang.standard == 3)
            label.setY(background.getY() + background.getHeight() * 0.42f - label.getHeight() / 2);

        // The pulse restarts only when neither group has an action, so it waits until the drop-in
        // and the previous pulse are done. Each cycle waits 0.25 s, shrinks to 0.75 over 0.5 s,
        // plays a sound, then springs back to 1 over 1.5 s, about 2.25 s in all.
        if (labelgroup.getActions().size == 0 && group.getActions().size == 0) {
            labelgroup.setScale(1,1);
            labelgroup.addAction(Actions.sequence(Actions.delay(0.25f),Actions.scaleTo(0.75f, 0.75f, 0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    var.file.playSound("iap");
                }
            }),Actions.scaleTo(1f, 1f, 1.5f, Interpolation.elasticOut)));
        }
    }
    /**
     * The label group was added before the bar, so without this it would be drawn behind the bar.
     */
    private void setZIndex() {
        background.setZIndex(0);
        labelgroup.setZIndex(100);
    }
    /**
     * Resets to x 0 at the top edge, waits the given delay, plays a sound, then drops over 1.5 s
     * to the screen height minus 1.125 times the bar height. For example, a height of 720 and a
     * 100-high bar end at y 607.5.
     */
    public void start(float delay)
    {
        label.setVisible(true);
        group.setX(0);
        group.setY(var.height);
        group.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {

                var.file.playSound("gameover");
            }
        }), Actions.moveTo(0, var.height-background.getHeight()*1.125f, 1.5f, Interpolation.bounceOut)));
        setZIndex();
        group.setVisible(true);
        labelgroup.setVisible(true);
        onscreen = true;
    }


    /**
     * Clearing the actions stops any pending drop or pulse; the next start resets the position.
     */
    public void hideAll() {
        onscreen = false;
        labelgroup.clearActions();
        labelgroup.setVisible(false);
        group.clearActions();
        group.setVisible(false);
    }
}
