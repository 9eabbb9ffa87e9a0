/*
 * Drives start-up of a GameScreen: the constructor creates the screen's state for a level and
 * gives it the settings and board, d() builds a stage 1200 units high showing the splash image,
 * and e() then works through the phases kept in phase. Phase 0 resets the screen and queues its
 * assets, phase 1 draws a gold progress bar under the splash until loading reports more than full,
 * and phase 2 passes each call on to the game screen. d() must run before e(), because e() sizes
 * the bar from the background that d() creates. Every e() call first checks the audio condition,
 * and pauseGame and resumeGame keep paused, the current music track and the ad dialog in step.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LoadingScreen implements p0.d_2 {
    Stage stage;
    GameScreen screen;
    Image background;
    Image bar;
    long startTime;
    float progress;
    int phase;
    x0.j_2 camera;
    int width;
    int height;
    int levelIndex;
    float aspectWidth;
    float designHeight;
    /**
     * Last portrait and sfx values sent to the music and sound controls; both start false, so a
     * true value is sent on the first phase 2 call.
     */
    boolean prevStateA = false;
    boolean prevStateB = false;
    boolean tempFlag = false;
    private x0.e_2 tempBuffer = new x0.e_2();
    Color darkColor;
    Color goldColor;
    private MainMenu menu;
    private MusicControl musicControl;
    private SoundControl sfxControl;

    public LoadingScreen(GameBoard game, MainMenu menu, MusicControl musicControl, SoundControl sfxControl, Settings settings, int levelIndex) {
        this.darkColor = new Color(0.050980393f, 0.02745098f, 0.003921569f, 1.0f);
        this.goldColor = new Color(0.89411765f, 0.7882353f, 0.27450982f, 1.0f);
        this.menu = menu;
        this.musicControl = musicControl;
        this.sfxControl = sfxControl;
        this.levelIndex = levelIndex;
        this.screen = new GameScreen();
        this.screen.createState(levelIndex);
        // The new state starts unpaused, so the first audio check can pause it.
        this.screen.state.paused = false;
        this.screen.state.settings = settings;
        this.screen.state.board = game;
    }

    private void updateAudioState() {
        GameController state = this.screen.state;
        boolean audioOn;
        // Platform mode 0 uses the board's readiness, any other mode the audioEnabled setting;
        // pause or resume is called only when this disagrees with paused, so repeated calls each
        // frame do nothing.
        if (state.platform.mode == 0) audioOn = state.board.isReady();
        else audioOn = state.settings.audioEnabled;
        if (!audioOn && !this.screen.state.paused) this.pauseGame();
        if (audioOn && this.screen.state.paused) this.resumeGame();
    }

    private void pauseGame() {
        // startTime is stamped on every call, even when the game is already paused.
        this.startTime = System.currentTimeMillis();
        GameScreen s = this.screen;
        if (s != null && s.state != null) {
            // Saving, suspending assets, stopping the track and hiding the ad happen only when
            // entering pause; paused is set either way.
            if (!s.state.paused) {
                s.state.savePreferences(true);
                this.screen.assets.suspend();
                GameController st = this.screen.state;
                t0.a_2 m = st.tracks[st.trackIndex];
                if (m != null) m.a();
                ResultDialog rd = this.screen.state.adController;
                if (rd != null && rd.shown) rd.setShown(false);
            }
            this.screen.state.paused = true;
        }
    }

    @Override public void a() {
        // Pauses only when a screen exists; b() needs no such check because resumeGame makes it
        // itself.
        if (this.screen != null) this.pauseGame();
    }
    @Override public void b() { this.resumeGame(); }
    @Override public void c(int i1, int i2) {}

    @Override public void d() {
        this.phase = 0;
        // Fixed design height of 1200; the width follows the screen's aspect ratio.
        this.aspectWidth = p0.h_2.b.getWidth() * 1200 / p0.h_2.b.getHeight();
        this.designHeight = 1200.0f;
        this.width = (int) this.aspectWidth;
        this.height = (int) this.designHeight;
        this.camera = new x0.j_2(this.width, this.height);
        this.camera.a.q(this.width / 2, this.height / 2, 0.0f);
        this.stage = new Stage();
        this.stage.getViewport().k(this.camera);
        this.screen.assets.loadSplash();
        this.background = new Image(this.screen.assets.splash);
        this.background.setOrigin(0.0f, 0.0f);
        this.background.setVisible(true);
        // The splash is centred on the design area; the progress bar is later lined up with its
        // left and bottom edges.
        this.background.setX(this.width / 2 - this.background.getWidth() / 2.0f);
        this.background.setY(this.height / 2 - this.background.getHeight() / 2.0f);
        this.stage.addActor(this.background);
    }

    @Override public void dispose() {
        if (this.screen != null) this.screen.dispose();
    }

    @Override public void e() {
        // Runs before the phase work on every call, so a pause takes effect even during loading.
        this.updateAudioState();
        switch (this.phase) {
            default: return;
            case 0:
                this.screen.reset();
                this.screen.assets.queueAll();
                this.phase++;
                // falls through to the first loading frame
            case 1:
                this.progress = this.screen.assets.updateProgress();
                // Only a value above 1 ends loading, and progress is then clamped so the bar
                // matches the splash width. A progress of 0.4 with a splash 500 wide gives a bar
                // 200 wide.
                if (this.progress > 1.0f) {
                    this.phase++;
                    this.progress = 1.0f;
                }
                // The bar is rebuilt on every call; removing the old actor keeps a single bar on
                // the stage.
                if (this.bar != null) this.bar.remove();
                this.bar = new Image(this.screen.assets.barTexture);
                this.bar.setWidth(this.progress * this.background.getWidth());
                this.bar.setVisible(true);
                this.bar.setColor(this.goldColor);
                this.bar.setX(this.width / 2 - this.background.getWidth() / 2.0f);
                // Placed two bar heights below the bottom edge of the splash.
                this.bar.setY(this.height / 2 - this.background.getHeight() / 2.0f - this.bar.getHeight() * 2.0f);
                this.stage.addActor(this.bar);
                // darkColor's components go to p0.h_2.g before b0 is called, and then the stage is
                // advanced and drawn.
                p0.h_2.g.d(this.darkColor.r, this.darkColor.g,
                        this.darkColor.b, this.darkColor.a);
                p0.h_2.g.b0(16384);
                this.stage.act(p0.h_2.b.a());
                this.stage.draw();
                // Runs once, on the call where loading finished: the game stage is built and takes
                // the loading colours, and phase 2 work starts on the next call.
                if (this.phase == 2) {
                    this.screen.initStage();
                    this.screen.refresh();
                    this.screen.stage.fadeColor = this.darkColor;
                    this.screen.stage.barColor = this.goldColor;
                }
                return;
            case 2:
                // An interstitial flagged by the screen pauses the menu and closes the ad dialog;
                // clearing the flag means this runs once for each interstitial.
                if (this.screen.interstitialShown) {
                    this.menu.setPaused(true);
                    this.screen.interstitialShown = false;
                    this.screen.state.adController.setShown(false);
                }
                // The controls are told only when portrait or sfxEnabled changes.
                if (this.screen.state.portrait != this.prevStateA) {
                    this.prevStateA = this.screen.state.portrait;
                    this.musicControl.setEnabled(this.prevStateA);
                }
                if (this.screen.state.sfxEnabled != this.prevStateB) {
                    this.prevStateB = this.screen.state.sfxEnabled;
                    this.sfxControl.setEnabled(this.prevStateB);
                }
                // The game screen is rendered only while not paused.
                if (!this.screen.state.paused) this.screen.render();
        }
    }

    public void resumeGame() {
        GameScreen s = this.screen;
        if (s != null && s.state != null) {
            // There is no transition check: each call with a screen and state clears paused, sets
            // the current track to the music volume and calls u() on it.
            this.screen.state.paused = false;
            GameController st = this.screen.state;
            t0.a_2 m = st.tracks[st.trackIndex];
            if (m != null) {
                m.setVolume(this.screen.state.volume.musicVolume);
                GameController st2 = this.screen.state;
                st2.tracks[st2.trackIndex].u();
            }
        }
    }
}
