/*
 * Shows a centred panel with a close button, using one of two differently sized backgrounds chosen
 * by var.lang.nativetype. Showing it sends input to var.adsiapstage, sets shownative, shows the
 * shade and divides music and sound volume by 16. Hiding it restores input through handleInput,
 * zeroes the reward and native timers and multiplies the volumes back by 16. onscreen makes each
 * of these run only on a real change of state, so division and multiplication stay paired. check
 * is polled to close the panel.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class NativeClass {
    private Image[] background = new Image[2];
    public boolean onscreen=false;
    public boolean possible = true;
    public int count=0;
    private SharedVariables var;
    private Group group;
    public TouchImage decline;

    public NativeClass(SharedVariables vars, Stage stage) {
        var = vars;
        group = new Group();
        stage.addActor(group);
        // possible is cleared when the screen-scaled recthi times 1.48 is taller than the screen.
        if(var.realToScreenY(var.lang.recthi)*1.48 > var.height) {
            possible = false;
        }
        Gdx.app.log("com.nornetra.monstersolitaire", "native size : "+var.lang.rectwi+" "+var.lang.recthi+"  "+var.realToScreenY(var.lang.recthi)+" "+var.realToScreenY(var.lang.recthi)*1.475f+" "+var.height*0.99f+" "+possible);
        background[0] = new Image(var.file.gameatlas.findRegion("nativelg"));
        group.addActor(background[0]);
        background[0].setWidth(var.realToScreenX(var.lang.rectwi)*1.6f);
        background[0].setHeight(var.realToScreenY(var.lang.recthi)*1.475f);
        background[1] = new Image(var.file.gameatlas.findRegion("nativelg"));
        group.addActor(background[1]);
        background[1].setWidth(var.realToScreenX(var.lang.rectwc)*1.6f);
        background[1].setHeight(var.realToScreenY(var.lang.recthc)*1.475f);
        // The close button's side is 14.4% of background[0]'s width, so a 500 px panel gives 72
        // px.
        int decsize = (int) (background[0].getWidth() * 0.144f);
        decline = new TouchImage(var.file.gameatlas.findRegion("nativex"), var.file.gameatlas.findRegion("white"), group, var.cursor, decsize, decsize);
        for(int n=0; n<2; n++) {
            background[n].setX((var.width/2)-(background[n].getWidth()*0.5f));
            // Placing the bottom at 0.437 of the height below centre puts the panel slightly above
            // the vertical middle.
            background[n].setY((var.height/2)-(background[n].getHeight()*0.437f));
            background[n].setZIndex(0);
        }
        decline.setZIndex(5);
        // Here onscreen is still false, so this only hides the parts and leaves the volumes alone.
        setVisible(false);
    }

    /**
     * Closes on the decline button or the back button, and clears the back flag so it is not
     * handled twice.
     */
    public boolean check() {
        boolean result=false;
        if((decline.touched())||(var.backbutton)){
            if(var.backbutton) var.backbutton=false;
            var.file.playSound("xout");
            setVisible(false);
        }
        return result;
    }
    public void setVisible(boolean visible) {
        Image ad = background[var.lang.nativetype];
        decline.setVisible(visible);
        int n=0;
        if(!visible) { background[0].setVisible(visible); background[1].setVisible(visible); };
        if((visible)&&(!onscreen)) {
            ad.setVisible(visible);
            // Pins the close button inside the top-right corner of whichever background is shown.
            decline.setX ((int) (ad.getX() + (ad.getWidth()*0.984f)) - decline.getWidth());
            decline.setY ((int) (ad.getY() + ad.getHeight() - (decline.getWidth()*1.14f)));
            var.lang.nativeclicked = false;
            // Starts fully transparent and fades in over 0.45 seconds.
            group.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            group.addAction(Actions.fadeIn(0.45f));
            Gdx.input.setInputProcessor(var.adsiapstage);
            var.shownative = true;
            var.shade.shade.setVisible(true);
            count++;
            var.file.musicvolume /= 16f;
            for(n=0; n<3; n++) {
                var.gametrack[n].setVolume(var.file.musicvolume);
            }
            var.file.soundvolume /= 16f;
        }
        if((!visible)&&(onscreen)) {
            group.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            var.handleInput();
            var.shownative = false;
            var.rewardtimer = 0.0f;
            var.nativetimer = 0f;
            var.file.musicvolume *= 16f;
            for(n=0; n<3; n++) {
                var.gametrack[n].setVolume(var.file.musicvolume);
            }
            var.file.soundvolume *= 16f;
        }
        onscreen = visible;
    }
}
