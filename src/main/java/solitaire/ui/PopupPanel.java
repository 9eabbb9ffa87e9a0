/*
 * Builds and drives a settings popup on a scene2d stage: a full-screen shade in one group and, in
 * a second group added after it, a background panel with sound and music sliders, percentage
 * labels, a close button and two clickable link labels. The constructor lays every piece out
 * relative to the background image and finishes with the popup hidden. update reads touches,
 * writes slider values back into the game's volume settings and music tracks, and reports whether
 * anything was acted on. setShown switches visibility and plays the opening sound and scale
 * animation only when the popup goes from hidden to visible.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PopupPanel {
    private GameController game;

    private Group backdrop;
    private Group panel;

    /**
     * True while the popup is visible; setShown compares against it to spot the hidden-to-visible
     * change that starts the animation.
     */
    public boolean shown = false;

    private Color buttonColor;
    private Color dimColor;

    private Image backgroundImage;
    private Image shadeImage;

    private TouchButton closeButton;

    private NumberLabel privacyLabel;
    private NumberLabel websiteLabel;

    private NumberLabel musicMinLabel;
    private NumberLabel musicMaxLabel;
    private NumberLabel soundMinLabel;
    private NumberLabel soundMaxLabel;

    public ProgressSlider soundSlider;
    public ProgressSlider musicSlider;

    public PopupPanel(GameController game, Stage stage) {
        this.game = game;

        // The backdrop group is added to the stage before the panel group, so the shade is drawn
        // underneath all panel content.
        backdrop = new Group();
        stage.addActor(backdrop);

        panel = new Group();
        stage.addActor(panel);

        shadeImage = new Image(game.volume.imageAtlas.findRegion("shade"));
        backdrop.addActor(shadeImage);

        // The shade is a square twice the larger screen side, so it covers the screen in either
        // orientation; a 1080x1920 screen gives a 3840x3840 shade.
        if (game.screenWidth > game.screenHeight) {
            shadeImage.setWidth(game.screenWidth * 2);
            shadeImage.setHeight(game.screenWidth * 2);
        } else {
            shadeImage.setWidth(game.screenHeight * 2);
            shadeImage.setHeight(game.screenHeight * 2);
        }

        backgroundImage = new Image(game.volume.imageAtlas.findRegion("settingsbg"));
        // Centred horizontally; vertically, 40% of the background's height hangs below the
        // screen's middle line, e.g. screen height 1920 and image height 1000 give y = 960 - 400 =
        // 560.
        backgroundImage.setX((game.screenWidth - backgroundImage.getWidth()) / 2f);
        backgroundImage.setY(game.screenHeight / 2 - backgroundImage.getHeight() * 0.4f);
        panel.addActor(backgroundImage);

        soundSlider = new ProgressSlider(game, panel, game.volume.imageAtlas.findRegion("soundvolume"));
        // Both sliders share an x at 37.7% of the background width; sound sits at 60% of its
        // height and music at 36.25%, so with y growing upward the sound slider is the higher one.
        soundSlider.setPosX((int) (backgroundImage.getX() + backgroundImage.getWidth() * 0.377f));
        soundSlider.setValue(game.volume.soundVolume);
        soundSlider.setPosY((int) (backgroundImage.getY() + backgroundImage.getHeight() * 0.6f));

        musicSlider = new ProgressSlider(game, panel, game.volume.imageAtlas.findRegion("musicvolume"));
        musicSlider.setPosX((int) (backgroundImage.getX() + backgroundImage.getWidth() * 0.377f));
        musicSlider.setValue(game.volume.musicVolume);
        musicSlider.setPosY((int) (backgroundImage.getY() + backgroundImage.getHeight() * 0.3625f));

        closeButton = new TouchButton(game.volume.imageAtlas.findRegion("xout"), game.volume.imageAtlas.findRegion("white"), panel, game.camera);
        // Puts the close button just past the background's top-right corner: one eighth of its
        // width to the right of the edge and one third of its height below the top.
        closeButton.setPositionX((int) (backgroundImage.getX() + backgroundImage.getWidth()) + closeButton.getWidthPx() / 8);
        closeButton.setPositionY((int) (backgroundImage.getY() + backgroundImage.getHeight()) - closeButton.getHeightPx() / 3);

        // A separate copy of the table's green, so the label colours do not share the
        // SolitaireTable.GREEN object.
        buttonColor = new Color(SolitaireTable.GREEN.r, SolitaireTable.GREEN.g, SolitaireTable.GREEN.b, SolitaireTable.GREEN.a);
        dimColor = new Color(0f, 0f, 0f, 0.85f);

        privacyLabel = new NumberLabel(game.settings.privacyText, game.volume.buttonFontAtlas, panel);
        privacyLabel.setScale(0.825f, 0.825f);
        // Default label scale is 0.825; for these language codes it drops to 0.8, a slightly
        // smaller privacy label.
        if (game.settings.language.equals("es") || game.settings.language.equals("pt") || game.settings.language.equals("de") || game.settings.language.equals("cz")
            || game.settings.language.equals("fr") || game.settings.language.equals("ru")) {
            privacyLabel.setScale(0.8f, 0.8f);
        }
        privacyLabel.shadowOffsetX = 2;
        privacyLabel.shadowOffsetY = -2;
        privacyLabel.setColor(buttonColor.r, buttonColor.g, buttonColor.b, buttonColor.a);
        privacyLabel.setShadowColor(dimColor.r, dimColor.g, dimColor.b, dimColor.a);

        privacyLabel.makeClickable(game.volume.imageAtlas.findRegion("white"), panel, game.camera);
        // Centred on the background using the label's width, then placed 5.1% of the background's
        // height above the background's bottom edge.
        privacyLabel.setX((int) (backgroundImage.getX() + (backgroundImage.getWidth() - privacyLabel.getWidth()) / 2f));
        privacyLabel.setY(backgroundImage.getY() + backgroundImage.getHeight() * 0.051f);
        privacyLabel.setVisible(true);

        websiteLabel = new NumberLabel(game.settings.websiteText, game.volume.buttonFontAtlas, panel);
        websiteLabel.shadowOffsetX = 2;
        websiteLabel.shadowOffsetY = -2;
        websiteLabel.setScale(0.825f, 0.825f);
        websiteLabel.setColor(buttonColor.r, buttonColor.g, buttonColor.b, buttonColor.a);
        websiteLabel.setShadowColor(dimColor.r, dimColor.g, dimColor.b, dimColor.a);

        websiteLabel.makeClickable(game.volume.imageAtlas.findRegion("white"), panel, game.camera);
        websiteLabel.setX((int) (backgroundImage.getX() + (backgroundImage.getWidth() - websiteLabel.getWidth()) / 2f));
        // Stacked directly above the privacy label by exactly one privacy-label height; it starts
        // hidden.
        websiteLabel.setY(privacyLabel.getY() + privacyLabel.getHeight() * 1f);
        websiteLabel.setVisible(false);

        musicMinLabel = new NumberLabel("0%", game.volume.smallScoreFontAtlas, panel);
        // Read once from the 0% label before setScale is called and reused as the vertical lift
        // for all four percentage labels.
        float sliderLabelOffset = musicMinLabel.getHeight() * 0.9f;
        musicMinLabel.setScale(0.4f, 0.4f);
        musicMinLabel.setColor(0.41960785f, 0.6039216f, 0.14901961f, 1f);
        musicMinLabel.setShadowColor(dimColor.r, dimColor.g, dimColor.b, dimColor.a);
        musicMinLabel.makeClickable(game.volume.imageAtlas.findRegion("white"), panel, game.camera);
        // Each 0% label ends at its slider's left end and each 100% label starts at the slider's
        // right end, so the pair brackets the track.
        musicMinLabel.setX(musicSlider.getLeftX() - musicMinLabel.getWidth());
        musicMinLabel.setY(musicSlider.getBaseY() + sliderLabelOffset);
        musicMinLabel.setVisible(true);

        musicMaxLabel = new NumberLabel("100%", game.volume.smallScoreFontAtlas, panel);
        musicMaxLabel.setScale(0.4f, 0.4f);
        musicMaxLabel.setColor(0.95686275f, 0.42352942f, 0.00f, 1f);
        musicMaxLabel.setShadowColor(dimColor.r, dimColor.g, dimColor.b, dimColor.a);
        musicMaxLabel.makeClickable(game.volume.imageAtlas.findRegion("white"), panel, game.camera);
        musicMaxLabel.setX(musicSlider.getRightX());
        musicMaxLabel.setY(musicSlider.getBaseY() + sliderLabelOffset);
        musicMaxLabel.setVisible(true);

        soundMinLabel = new NumberLabel("0%", game.volume.smallScoreFontAtlas, panel);
        soundMinLabel.setScale(0.4f, 0.4f);
        soundMinLabel.setColor(0.41960785f, 0.6039216f, 0.14901961f, 1f);
        soundMinLabel.setShadowColor(dimColor.r, dimColor.g, dimColor.b, dimColor.a);
        soundMinLabel.makeClickable(game.volume.imageAtlas.findRegion("white"), panel, game.camera);
        soundMinLabel.setX(soundSlider.getLeftX() - soundMinLabel.getWidth());
        soundMinLabel.setY(soundSlider.getBaseY() + sliderLabelOffset);
        soundMinLabel.setVisible(true);

        soundMaxLabel = new NumberLabel("100%", game.volume.smallScoreFontAtlas, panel);
        soundMaxLabel.setScale(0.4f, 0.4f);
        soundMaxLabel.setColor(0.95686275f, 0.42352942f, 0.00f, 1f);
        soundMaxLabel.setShadowColor(dimColor.r, dimColor.g, dimColor.b, dimColor.a);
        soundMaxLabel.makeClickable(game.volume.imageAtlas.findRegion("white"), panel, game.camera);
        soundMaxLabel.setX(soundSlider.getRightX());
        soundMaxLabel.setY(soundSlider.getBaseY() + sliderLabelOffset);
        soundMaxLabel.setVisible(true);

        // Draw order inside the groups: shade at 0, background at 5, close button layer 10,
        // percentage and privacy labels at 15, website label at 35, sliders at 150 on top.
        shadeImage.setZIndex(0);
        backgroundImage.setZIndex(5);
        closeButton.setLayer(10);

        privacyLabel.setZIndex(15);
        websiteLabel.setZIndex(35);
        soundMinLabel.setZIndex(15);
        soundMaxLabel.setZIndex(15);
        musicMinLabel.setZIndex(15);
        musicMaxLabel.setZIndex(15);
        musicSlider.setZOrder(150);
        soundSlider.setZOrder(150);

        // shown is still false, so this hides everything without playing the popup sound or the
        // animation.
        setShown(false);
    }

    public boolean update() {
        boolean changed = false;

        // A pending exit request closes the popup the same way as the close button; the flag is
        // cleared so it fires once. The rest of update still runs in the same call.
        if (game.exitRequested || closeButton.handleTouch()) {
            game.volume.playSound("xout");
            game.exitRequested = false;
            setShown(false);
        }

        // Both sound volume fields are written only when the value changed, but any handled touch
        // marks the call as changed.
        if (soundSlider.handleTouch()) {
            if (game.volume.soundVolume != soundSlider.value) {
                game.volume.soundVolume = soundSlider.value;
                game.volume.soundVolumeAlt = soundSlider.value;
            }

            changed = true;
        }

        if (musicSlider.handleTouch()) {
            if (game.volume.musicVolume != musicSlider.value) {
                // Coming back from muted: restart the current track before applying the new volume.
                if (game.volume.musicVolume == 0.0f && musicSlider.value != 0.0f) {
                    // The volume is still the old 0 here, so the current track resumes silent; the
                    // loop below then raises every track to the new value.
                    game.musicTracks[game.trackIndex].setVolume(game.volume.musicVolume);
                    game.musicTracks[game.trackIndex].play();
                }

                // Both music volume fields receive the same slider value in one chained
                // assignment.
                game.volume.musicVolumeAlt = game.volume.musicVolume = musicSlider.value;

                // Applies the volume to tracks 0 to 2, so musicTracks needs at least three entries
                // or this throws.
                for (int i = 0; i < 3; i++) {
                    game.musicTracks[i].setVolume(game.volume.musicVolume);
                }

                // Dragging to 0 pauses the current track, which is what lets the restart branch
                // above fire on the next non-zero value.
                if (musicSlider.value == 0.0f) {
                    game.musicTracks[game.trackIndex].pause();
                }
            }

            changed = true;
        }

        // All four percentage labels are hidden on every call, so after the popup opens they show
        // only until the first update.
        musicMinLabel.setVisible(false);
        musicMaxLabel.setVisible(false);
        soundMinLabel.setVisible(false);
        soundMaxLabel.setVisible(false);

        // A click on either link label passes a URL to p0.h_2.f.a, logs a named event through
        // game.board and counts as a change.
        if (websiteLabel.isClicked()) {
            p0.h_2.f.a(game.settings.websiteUrl);
            game.board.logEvent("Web Site");
            changed = true;
        }

        if (privacyLabel.isClicked()) {
            p0.h_2.f.a("https://www.game-studio.example/privacy/");
            game.board.logEvent("Privacy Policy");
            changed = true;
        }

        // An icon is greyed to 0.6 while its slider is at exactly 0 and restored to white
        // otherwise.
        Actor volumeIcon = musicSlider.icon;
        if (musicSlider.value == 0.0f) {
            volumeIcon.setColor(0.6f, 0.6f, 0.6f, 1f);
        } else {
            volumeIcon.setColor(1f, 1f, 1f, 1f);
        }

        Actor soundIcon = soundSlider.icon;
        if (soundSlider.value == 0.0f) {
            soundIcon.setColor(0.6f, 0.6f, 0.6f, 1f);
        } else {
            soundIcon.setColor(1f, 1f, 1f, 1f);
        }

        // True if a slider handled a touch or a link was clicked; closing alone leaves it false.
        return changed;
    }

    /**
     * Shows or hides every popup element except the website label, which keeps whatever visibility
     * it last had.
     */
    public void setShown(boolean visible) {
        if (!this.shown && visible) {
            this.game.volume.playSound("popup");
            // Clearing actions first stops any scale animation still running, so reopening quickly
            // starts again from 0.8.
            this.panel.clearActions();
            // The scale origin is the screen centre, so the panel grows outward from the middle of
            // the screen.
            this.panel.setOrigin(game.screenWidth / 2, game.screenHeight / 2);
            this.panel.setScale(0.8f, 0.8f);
            // Scales from 0.8 to full size over 1.1 seconds using the l1.g_2.L interpolation.
            this.panel.addAction(Actions.scaleTo(1.0f, 1.0f, 1.1f, l1.g_2.L));
        }

        this.shadeImage.setVisible(visible);
        this.backgroundImage.setVisible(visible);
        this.musicSlider.setVisible(visible);
        this.soundSlider.setVisible(visible);

        this.closeButton.setVisible(visible);
        this.privacyLabel.setVisible(visible);

        this.soundMinLabel.setVisible(visible);
        this.soundMaxLabel.setVisible(visible);
        this.musicMinLabel.setVisible(visible);
        this.musicMaxLabel.setVisible(visible);
        this.shown = visible;
    }
}
