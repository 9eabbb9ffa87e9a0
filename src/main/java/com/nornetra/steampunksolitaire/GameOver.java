/*
 * Runs the end-of-level results screen. It slides a panel in, drains the score into a shrinking
 * bar while up to three stars fill, then shows either a "no prize" marker or three chests the
 * player picks from, and animates the chosen reward. The constructor builds and lays out the
 * actors once across four stage groups. start(score) resets them for the level just finished and
 * works out the star target. update() advances by Gdx delta time, so it is polled each frame while
 * the screen is open, and steps a phase counter through bar filling, star counting, prize reveal,
 * chest picking and reward display; 999 is the idle end state. Results are saved in var.prefs
 * under per-level keys, and the home, reset and next buttons set var.leaving and
 * var.destinationmode for the caller.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class GameOver {

    /**
     * Seconds taken to drain the score bar and fill the stars: diff = score / speed and starspeed
     * = stars / speed, so a score of 500 drains at 200 points per second.
     */
    public static final float speed = 2.5f;
    /**
     * Sizes every per-star and per-chest array. The layout and several loops also use the indices
     * 0 to 2 or the literal 3 directly, so they rely on this being 3.
     */
    private static final int numstars = 3;
    private static final int numrays = 2;
    /**
     * Resting scale the chests settle to after their pop-in in showPrize.
     */
    private static final float prizescale = 0.6f;

    private SharedVariables var;

    /**
     * The groups are added to the stage in this order: bubbles, main panel, reward display, text.
     * Scene2d draws children in add order, so each later group draws over the earlier ones.
     */
    private Group group, bubblegroup, prizewongroup, textgroup;

    private Image[] star = new Image[numstars];
    private Image[] nostar = new Image[numstars];
    private Image[] prizewonimage = new Image[numstars];
    private Image[] button = new Image[numstars];
    private StrokeLabel[] label = new StrokeLabel[numstars];
    private Image[] questionmark = new Image[numstars];
    private Image[] noprize = new Image[numstars];

    private AnimatedImage[] prize = new AnimatedImage[numstars];

    /**
     * Fraction of the score bar still drawn. start sets it to 1, and barFillPhase keeps rebuilding
     * the bar only while it stays above 0.
     */
    private float scorebarlen = 0;
    /**
     * Fill target per star slot. It is 1 for a whole star, otherwise a fraction no larger than
     * 0.5, or 0.
     */
    private float[] starsize = new float[numstars];

    private Random rand;

    private int score, newscore;
    /**
     * After start, stars holds the sum of starsize, which is the fill the bar animates up to.
     * starspeed is star units per second, rounded up to hundredths. time accumulates seconds of
     * filling.
     */
    private float stars, time, starspeed, diff;
    /**
     * Number of fully earned stars; this is the value saved for the level.
     */
    private int intstars;
    /**
     * Star count saved earlier for this level, or -1 when the level had never been completed.
     */
    private int oldstars;

    /**
     * State for update's switch. The value 999 leaves only the button bounce running.
     */
    private int phase;

    public boolean active = false;

    /**
     * Base duration for the question-mark shrink and for the pop-in of the no-prize markers and
     * chests.
     */
    private float qtime = 0.5f;
    private static final float qscale = 0.8f;

    public TouchImage home, reset, next;
    private int bspacer;

    private Image background;

    private TouchPad[] touch = new TouchPad[numstars];

    private Image[] ray = new Image[numrays];

    public MoreGames moregames;

    private BubbleEffect bubbles;

    /**
     * Reward id from pickPrizeWon. update hands values below 10 to the token bar, and showPrizeWon
     * draws values above 10 as a wild-card image, otherwise as a token image.
     */
    private int prizewon;
    /**
     * Index of the chest bounced last, so consecutive bounces pick different chests. 4 matches no
     * chest, because chest indices run from 0 to 2.
     */
    public int lastchest = 4;

    private Image scorebackground;
    private Image scorebar;
    private Image scoreframe;

    /**
     * The bar's position and full size, captured once, because barFillPhase replaces the scorebar
     * image each frame with a cropped copy.
     */
    private int scorebarx, scorebary;
    private int barwidth, barheight;
    /**
     * Full star size, used to crop partial stars and to centre every star image on its empty slot.
     */
    private float starw, starh;

    /**
     * Vertical line on which the question marks, no-prize markers and chests are aligned.
     */
    private int prizey;

    private ShadowLabel scorelabel;

    /**
     * Index of the chest the player touched.
     */
    private int treasurepicked;

    public TokenBar tokenbar;

    /**
     * Loaded from prefs key "w-<level>" in start; pickPrizeWon sets it to true and saves it.
     */
    private boolean treasurewon = false;

    private MultiStrokeLabel infotext, collectinfo;
    private float bubbletimer = 0;

    public TextureAtlas chestatlas;

    private String prizesound;

    private boolean fillsound = false;

    /**
     * Cleared at the top of each update, so doButtonBounce adds its actions at most once per
     * frame.
     */
    private boolean buttonbounced = false;
    /**
     * Selects which of the two wild effects doWildEffects starts next; it toggles between 0 and 1.
     */
    private int wildeffectindex = 0;
    /**
     * Set to a wild id when a new max level hits a milestone in start. pickPrizeWon then awards it
     * on tenth levels, and update shows the "new wildcard unlocked" text when it is nonzero.
     */
    private int forcewin;
    /**
     * True when the finished level is the last puzzle.
     */
    private boolean endlevel = false;
    /**
     * True when the leaderboard-points text was rolled on, so countStarPhase fades it out.
     */
    private boolean showleader = false;
    /**
     * Seconds the collect hint has been shown, or -1 when it is inactive. update fades the hint
     * once this passes 4.
     */
    private float collecttimer = -1;
    private FadeSoundClass barfillsound;

    /**
     * Builds every actor once. start only resets state, swaps question-mark and chest images, and
     * repositions; it does not rebuild the panel.
     */
    public GameOver(SharedVariables sharedvars, Stage stage) {
        var = sharedvars;

        bubblegroup = new Group();
        stage.addActor(bubblegroup);

        group = new Group();
        stage.addActor(group);

        prizewongroup = new Group();
        stage.addActor(prizewongroup);

        textgroup = new Group();
        stage.addActor(textgroup);

        home = new TouchImage(var.file.gameatlas.findRegion("home"), var.file.gameatlas.findRegion("white"), group, var.cursor);
        // Spacer is a quarter of a button height. It is part of getHeight, which is used to centre
        // the panel vertically.
        bspacer = (home.getHeight() / 4);
        reset = new TouchImage(var.file.gameatlas.findRegion("restart"), var.file.gameatlas.findRegion("white"), group, var.cursor);
        next = new TouchImage(var.file.gameatlas.findRegion("next"), var.file.gameatlas.findRegion("white"), group, var.cursor);

        this.background = new Image(var.file.gameatlas.findRegion("gameoverbg"));
        this.group.addActor(background);
        this.background.setVisible(true);
        this.background.setX((int) (var.width - background.getWidth()) / 2);
        // Centres panel, spacer and button row as one block. With a screen height of 1000, a
        // background height of 600 and a button height of 100, the spacer is 25, getHeight is 725,
        // and y = 500 + 362 - 600 = 262.
        this.background.setY((int) ((var.height / 2) + (getHeight() / 2) - background.getHeight()));

        for (int i = 0; i < numstars; i++) {
            this.star[i] = new Image(var.file.gameatlas.findRegion("gameoverstar"));
            this.group.addActor(star[i]);
            this.star[i].setVisible(true);

            this.nostar[i] = new Image(var.file.gameatlas.findRegion("gameovernostar"));
            this.group.addActor(nostar[i]);
            this.nostar[i].setVisible(true);

            // Touch pads are 15% wider and 20% taller than a star; start later centres them on the
            // chests.
            this.touch[i] = new TouchPad(var.file.gameatlas.findRegion("white"), group, var.cursor, (int) (star[i].getWidth() * 1.15f), (int) (star[i].getHeight() * 1.20f));
            this.touch[i].setVisible(true);
        }

        // Size of the full star image, captured before setStar starts replacing star images with
        // cropped ones.
        starh = (int) star[0].getHeight();
        starw = (int) star[0].getWidth();

        // The middle empty star is centred horizontally, with its top 18% of the panel height
        // below the panel top. The outer ones sit 1.69 star widths to either side.
        nostar[1].setX(background.getX() + background.getWidth() * 0.5f - nostar[1].getWidth() / 2f);
        nostar[1].setY((background.getY() + background.getHeight() - nostar[1].getHeight()) - background.getHeight() * 0.18f);

        float stardistance = (int) (nostar[0].getWidth() * 1.69f);

        nostar[0].setX(nostar[1].getX() - stardistance);
        nostar[2].setX(nostar[1].getX() + stardistance);

        nostar[0].setY(nostar[1].getY());
        nostar[2].setY(nostar[1].getY());

        // Each filled star is centred on its empty-star slot, so a partial star grows from the
        // left edge of the full star's box.
        for (int i = 0; i < numstars; i++) {
            star[i].setX(nostar[i].getX() + (nostar[i].getWidth() - starw) / 2);
            star[i].setY(nostar[i].getY() + (nostar[i].getHeight() - starh) / 2);
        }

        this.scorebackground = new Image(var.file.gameatlas.findRegion("gameoverscore"));
        this.group.addActor(scorebackground);
        this.scorebackground.setVisible(true);

        this.scorebar = new Image(var.file.gameatlas.findRegion("gameoverscorebar"));
        this.group.addActor(scorebar);
        this.scorebar.setVisible(true);

        this.scoreframe = new Image(var.file.gameatlas.findRegion("gameoverscoreframe"));
        this.group.addActor(scoreframe);
        this.scoreframe.setVisible(true);

        this.scorebackground.setX(background.getX() + background.getWidth() * 0.5f - scorebackground.getWidth() / 2f);
        this.scorebar.setX(this.scorebackground.getX());

        // The score strip sits 1.5 of its own heights below the star row. The bar overlays the
        // strip, and the frame is centred on the bar and lowered by 22.5% of the frame's height.
        this.scorebackground.setY(this.nostar[0].getY() - this.scorebackground.getHeight() * 1.5f);
        this.scorebar.setY(scorebackground.getY());

        this.scoreframe.setX(scorebar.getX() + (scorebar.getWidth() / 2 - scoreframe.getWidth() / 2));
        this.scoreframe.setY(scorebar.getY() - scoreframe.getHeight() * 0.225f);

        this.scorebarx = (int) scorebar.getX();
        this.scorebary = (int) scorebar.getY();

        this.barwidth = (int) scorebar.getWidth();
        this.barheight = (int) scorebar.getHeight();

        // The label starts as "0"; updateScoreLabel repositions it whenever its text changes.
        this.scorelabel = new ShadowLabel("0", var.file.buttonfontatlas, group);

        scorelabel.setOffSetX(4);
        scorelabel.setColor(0.8f, 0.596078431f, 0.325490196f, 1f);
        scorelabel.setShadowColor(0.24705882f, 0.1764706f, 0.047058824f, 0.8f);
        scorelabel.setVisible(true);

        // Prize row height is 32% of the way up the panel.
        prizey = (int) (background.getY() + background.getHeight() * 0.32f);

        // Initial question marks and no-prize markers. start rebuilds the question marks each
        // time, because their image can change.
        for (int i = 0; i < numstars; i++) {
            questionmark[i] = new Image(var.file.gameatlas.findRegion("questionmark"));
            this.group.addActor(questionmark[i]);
            this.questionmark[i].setOrigin(questionmark[i].getWidth() / 2f, questionmark[i].getHeight() / 2f);
            this.questionmark[i].setScale(qscale, qscale);
            this.questionmark[i].setY(prizey - questionmark[i].getHeight() * 0.55f);
            this.questionmark[i].setVisible(true);
            this.questionmark[i].setOrigin(questionmark[i].getWidth() / 2f, questionmark[i].getHeight() / 2f);

            noprize[i] = new Image(var.file.gameatlas.findRegion("noprize"));
            this.group.addActor(noprize[i]);
            // The origin first uses the question-mark size and is reset to the marker's own size a
            // few lines later.
            noprize[i].setOrigin(questionmark[i].getWidth() / 2f, questionmark[i].getHeight() / 2f);
            noprize[i].setX(star[i].getX() + (star[i].getWidth() - noprize[i].getWidth()) / 2);
            this.noprize[i].setY(prizey - noprize[i].getHeight() * 0.55f);
            this.noprize[i].setVisible(false);
            this.noprize[i].setOrigin(noprize[i].getWidth() / 2f, noprize[i].getHeight() / 2f);
        }

        // The middle mark is centred under the middle star using its scaled width. The outer marks
        // sit 2.125 unscaled widths away from it.
        this.questionmark[1].setX((star[1].getX()) + (star[1].getWidth() / 2 - (questionmark[1].getWidth() * qscale) / 2));
        this.questionmark[0].setX(questionmark[1].getX() - questionmark[0].getWidth() * 2.125f);
        this.questionmark[2].setX(questionmark[1].getX() + questionmark[0].getWidth() * 2.125f);

        // No-prize markers take the question-mark positions and scale exactly, so one appears
        // where the other shrinks away.
        for (int i = 0; i < numstars; i++) {
            noprize[i].setX(questionmark[i].getX());
            noprize[i].setY(questionmark[i].getY());
            noprize[i].setOrigin(noprize[i].getWidth() / 2f, noprize[i].getHeight() / 2f);
            noprize[i].setScale(qscale, qscale);
        }

        // Reset is centred horizontally, 75% of its height below the panel bottom. Home and next
        // sit two button widths to either side of it.
        this.reset.setX((int) ((var.width / 2) - reset.getWidth() / 2));
        this.reset.setY((int) (background.getY() - reset.getHeight() * 0.75f));
        this.reset.setVisible(true);

        this.home.setX((int) (reset.getX() - home.getWidth() * 2));
        this.home.setY(reset.getY());
        this.home.setVisible(true);

        this.next.setX((int) (reset.getX() + next.getWidth() * 2));
        this.next.setY(reset.getY());
        this.next.setVisible(true);

        // The rays' origins are centred so the rotate actions in animateRays spin them in place.
        for (int i = 0; i < numrays; i++) {
            this.ray[i] = new Image(var.file.gameatlas.findRegion("rays"));
            this.group.addActor(ray[i]);
            this.ray[i].setVisible(false);
            ray[i].setOrigin(ray[i].getWidth() / 2f, ray[i].getHeight() / 2f);
        }

        this.group.setX(0);
        // The panel starts above the screen; start slides it down.
        this.group.setY(var.height);

        // Used only for the chest bounce choices in bounceChests.
        this.rand = new Random(System.currentTimeMillis());

        // The language-specific adjust values shift the text placement for scripts whose glyph
        // metrics differ.
        this.infotext = new MultiStrokeLabel("0 " + var.lang.leaderboardpoints, var.file.buttonfontatlas, textgroup, (int) (var.width * 0.9f));
        infotext.setAdjustX(0.03f);
        if (var.lang.lang.equals("kr")) {
            infotext.setAdjustX(0.07f);
        }
        infotext.setAdjustY(-0.0725f);

        if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl")) {
            infotext.setAdjustY(-0.08f);
        }

        if (var.lang.lang.equals("kr")) {
            infotext.setAdjustY(-0.09f);
        }

        infotext.setScale(1.125f, 1.125f);
        infotext.setVisible(false);
        infotext.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a);
        infotext.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b, CardTable.infotextstroke.a);

        this.collectinfo = new MultiStrokeLabel(var.lang.collect3, var.file.buttonfontatlas, textgroup, (int) (var.width * 0.9f));
        collectinfo.setAdjustX(0.03f);
        if (var.lang.lang.equals("kr")) {
            collectinfo.setAdjustX(0.07f);
        }
        collectinfo.setAdjustY(-0.0725f);

        if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl")) {
            collectinfo.setAdjustY(-0.08f);
        }

        if (var.lang.lang.equals("kr")) {
            collectinfo.setAdjustY(-0.09f);
        }

        collectinfo.setScale(1.125f, 1.125f);
        infotext.setVisible(false);
        collectinfo.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a);
        collectinfo.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b, CardTable.infotextstroke.a);

        // One reward badge and one count label per slot, drawn inside the reward group.
        // showPrizeWon sets their text and visibility.
        for (int i = 0; i < numstars; i++) {
            button[i] = new Image(var.file.gameatlas.findRegion("wildcount"));
            this.prizewongroup.addActor(button[i]);
            this.label[i] = new StrokeLabel("+1", var.file.buttonfontatlas, this.prizewongroup);
            this.label[i].setColor(0.05882353f, 0.13725491f, 0.27450982f, 1f);
            this.label[i].setStrokeColor(1f, 1f, 1f, 0.5f);
        }

        this.bubbles = new BubbleEffect(var, bubblegroup);
        bubbles.setVisible(false);

        this.bubblegroup.setX(0);
        // The bubbles slide in with the panel, from the same offscreen start.
        this.bubblegroup.setY(var.height);

        barfillsound = new FadeSoundClass(var, "starbar");

        // Sets the initial draw order before everything is hidden until start.
        setZIndex();

        hideAll();
    }

    /**
     * Height of the whole block: panel, spacer and button row. It is used only to centre the panel
     * vertically in the constructor.
     */
    private int getHeight() {
        return (int) (background.getHeight() + bspacer + home.getHeight());
    }

    /**
     * Sets the text and colours again, then right-aligns the label inside the score strip with a
     * margin of 5% of the strip width. It centres the label vertically with per-language factors,
     * because the font's visual centre shifts between scripts.
     */
    private void updateScoreLabel(final int score) {
        scorelabel.setText("" + score, var.file.buttonfontatlas, group);
        scorelabel.setColor(0.8f, 0.596078431f, 0.325490196f, 1f);
        scorelabel.setShadowColor(0.24705882f, 0.1764706f, 0.047058824f, 0.8f);
        scorelabel.setX(scorebackground.getX() + scorebackground.getWidth() - scorelabel.getWidth() - scorebackground.getWidth() * 0.05f);
        scorelabel.setY(scorebackground.getY() + (scorebackground.getHeight() / 2f - scorelabel.getHeight() * 0.48f));

        if (var.lang.lang.equals("cz") || var.lang.lang.equals("kr") || var.lang.lang.equals("pl")) {
            scorelabel.setY(scorebackground.getY() + (scorebackground.getHeight() / 2f - scorelabel.getHeight() * 0.495f));
        }

        if (var.lang.lang.equals("vn") || var.lang.lang.equals("ru")) {
            scorelabel.setY(scorebackground.getY() + (scorebackground.getHeight() / 2f - scorelabel.getHeight() * 0.455f));
        }

        scorelabel.setVisible(true);

    }

    /**
     * Expects var.levelnumber to be the zero-based index of the level just finished, and the prize
     * chests to come from chestatlas, a public field that must be set before this runs.
     * levelnumber is incremented at the end, so update and pickPrizeWon see the one-based number.
     */
    public void start(final int score) {

        // The results of these calls are discarded.
        home.touched();
        reset.touched();
        next.touched();

        // Treasure flag for this level. The key uses the one-based level number, matching the key
        // pickPrizeWon writes after the increment.
        treasurewon = var.prefs.getBoolean("w-" + (var.levelnumber + 1), false);

        endlevel = false;

        // On every fifth level, wild effects that aren't running are hidden. If the wild-card
        // effect is already active, the next effect started by doWildEffects is the right-left
        // one.
        if ((var.levelnumber + 1) % 5 == 0) {
            wildeffectindex = 0;

            if (!var.wildwildcard.active) {
                var.wildwildcard.hide();
            } else {
                wildeffectindex = 1;
            }

            if (!var.wildrightleft.active) {
                var.wildrightleft.hide();
            }
        }

        if ((var.levelnumber + 1) == var.numpuzzles) {
            endlevel = true;
        }

        // There is no next level after the last puzzle.
        next.setVisible(!endlevel);

        collecttimer = -1;

        active = true;

        phase = 0;

        var.BasicGame.gameovershown = true;
        var.shade.shade.setVisible(true);
        var.shade.shadegroup.setVisible(true);
        var.shade.shadegroup.clearActions();
        // Input goes to the ad stage while this screen is up.
        Gdx.input.setInputProcessor(var.adsiapstage);

        this.score = score;
        this.newscore = this.score;

        // Points removed per second so the whole score drains in speed seconds.
        diff = newscore / speed;

        scorebarlen = 1;
        updateScoreLabel(this.score);

        // Star count is 3 × score / total score, clamped to the range 1 to 3. A score at 55% of
        // the total gives 1.65 stars, and starspeed = 1.65 / 2.5 = 0.66, rounded up to hundredths.
        stars = (float) this.score / var.table.shuffle.totalscore;
        stars *= numstars;

        if (stars > 3) {
            stars = 3;
        }

        if (stars < 1) {
            stars = 1;
        }

        starspeed = stars / speed;

        starspeed *= 100f;
        starspeed = (float) Math.ceil(starspeed);
        starspeed /= 100f;

        for (int i = 0; i < numrays; i++) {
            if (ray[i] != null) {
                this.ray[i].setVisible(false);
            }
        }

        for (int i = 0; i < numstars; i++) {
            if (prizewonimage[i] != null) {
                this.prizewonimage[i].setVisible(false);
            }
        }
        float stargoal = 0;

        // Every star is hidden through setStar(i, 0) before refilling. For stars = 1.65 the sizes
        // become 1, 0.5 (0.65 clamped) and 0, giving a sum of 1.5 and one whole star. For 2.3 they
        // are 1, 1 and 0.3.
        for (int i = 0; i < numstars; i++) {

            noprize[i].setVisible(false);
            if (prize[i] != null) {
                prize[i].setVisible(false);
            }

            nostar[i].setVisible(true);

            this.star[i].clearActions();
            this.star[i].setScale(1, 1);
            this.star[i].setRotation(0);
            setStar(i, 0);

            if (Math.floor(stars) > i) {
                starsize[i] = 1;
            } else if (Math.floor(stars) < i) {
                starsize[i] = 0;
            } else {
                starsize[i] = stars - i;
            }

            if (starsize[i] < 1 && starsize[i] > 0.5f) {
                starsize[i] = 0.5f;
            }

            stargoal += starsize[i];

        }

        // The bar then fills exactly to what the slots can show. stars equals 3 only when all
        // three slots are whole.
        stars = stargoal;

        intstars = 0;

        for (int i = 0; i < numstars; i++) {
            if (starsize[i] == 1) {
                intstars++;
            }
        }

        this.group.setVisible(true);
        this.bubblegroup.setVisible(true);

        this.group.setX(0);
        this.group.clearActions();
        this.group.setY(var.height);
        // Bounce-in slide of 1.5 seconds. barFillPhase holds off until this group has no actions
        // left.
        this.group.addAction(Actions.moveTo(0, 0, 1.5f, Interpolation.bounceOut));

        this.bubblegroup.setX(0);
        this.bubblegroup.setY(var.height);
        this.bubblegroup.clearActions();
        this.bubblegroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 1.5f, Interpolation.bounceOut)));

        var.file.playSound("gameover");

        forcewin = 0;

        String levelkey = "lv-" + (var.levelnumber + 1);
        // -1 marks a level with no saved result, i.e. a first completion.
        this.oldstars = var.prefs.getInteger(levelkey, -1);

        showleader = false;

        if (oldstars == -1) {
            // A first completion adds leaderboard points of 50 per block of ten levels: index 0–9
            // gives 50, index 10–19 gives 100. When signed in to game services, three achievements
            // are incremented, the running total is submitted, and the points message is rolled
            // on, prefixed with the all-puzzles message on the last level.
            int levelleaderpoints = 50 * ((var.levelnumber / 10) + 1);
            var.leaderboardscore += levelleaderpoints;

            if (var.gameservices.getSignedInGPGS()) {
                var.gameservices.incrementAchievementGPGS("CgkIw_zOps4JEAIQAQ", 1);
                var.gameservices.incrementAchievementGPGS("CgkIw_zOps4JEAIQAg", 1);
                var.gameservices.incrementAchievementGPGS("CgkIw_zOps4JEAIQAw", 1);

                String leaderboardstring = new String();

                if (endlevel) {
                    leaderboardstring = var.lang.allpuzzles + "|";
                }

                leaderboardstring += "+" + levelleaderpoints + " " + var.lang.leaderboardpoints;

                infotext.rollOn(leaderboardstring, var);

                var.gameservices.submitScoreGPGS(var.leaderboardscore);
                showleader = true;
            }

        }

        // Stars are saved only when they beat the saved count. A new max level equal to a CardWild
        // milestone sets forcewin to the matching wild from CardWild.wildorder.
        if (intstars > oldstars) {

            if (var.levelnumber > var.maxlevel) {
                var.maxlevel = var.levelnumber;

                if (var.maxlevel == CardWild.levelrequired[1]) {
                    forcewin = CardWild.wildorder[3];
                }

                if (var.maxlevel == CardWild.levelrequired[2]) {
                    forcewin = CardWild.wildorder[4];
                }

                if (var.maxlevel == CardWild.levelrequired[2] + 10) {
                    forcewin = CardWild.wildorder[5];
                }

                if (var.maxlevel == CardWild.levelrequired[2] + 20) {
                    forcewin = CardWild.wildorder[6];
                }

            }

            var.prefs.putInteger(levelkey, intstars);

            // Saves the shared state through savePrefs and then flushes prefs directly.
            var.savePrefs(false);

            var.prefs.flush();

        }

        int typemod = (var.levelnumber + 1) % 10;
        final String type;

        type = "questionmark";
        String questiontype = type;

        // On a replay of a three-star level whose treasure was already taken, an open chest image
        // from chestatlas replaces the question mark.
        if (oldstars == 3 && treasurewon) {

            if (typemod == 0) {
                questiontype = new String("largechestopen");
            } else if (typemod == 5) {
                questiontype = new String("largechestopen");
            } else {
                questiontype = new String("largechestopen");
            }

        }

        // Old question marks are removed from the group and rebuilt, because the image type can
        // change between runs.
        for (int i = 0; i < numstars; i++) {
            if (questionmark[i] != null) {
                this.questionmark[i].setVisible(false);
                this.questionmark[i].remove();
            }

            if (!questiontype.equals("questionmark")) {
                questionmark[i] = new Image(chestatlas.findRegion(questiontype));
            } else {
                questionmark[i] = new Image(var.file.gameatlas.findRegion(questiontype));
            }

            this.group.addActor(questionmark[i]);
            this.questionmark[i].setOrigin(questionmark[i].getWidth() / 2f, questionmark[i].getHeight() / 2f);
            this.questionmark[i].setScale(qscale, qscale);
            this.questionmark[i].setY(prizey - questionmark[i].getHeight() * 0.55f);
            this.questionmark[i].setVisible(true);
            this.questionmark[i].setOrigin(questionmark[i].getWidth() / 2f, questionmark[i].getHeight() / 2f);

        }

        this.questionmark[1].setX((star[1].getX()) + (star[1].getWidth() / 2 - (questionmark[1].getWidth() * qscale) / 2));
        this.questionmark[0].setX(questionmark[1].getX() - questionmark[0].getWidth() * 2.125f);
        this.questionmark[2].setX(questionmark[1].getX() + questionmark[0].getWidth() * 2.125f);

        // In that replay case, only the middle image is shown, lifted slightly.
        if (oldstars == 3 && treasurewon) {
            this.questionmark[0].setVisible(false);
            this.questionmark[2].setVisible(false);
            this.questionmark[1].setY(prizey - questionmark[1].getHeight() * 0.5f);
        }

        // Chests are built only when all three stars are whole and the treasure was not already
        // taken. Each run removes the previous chests, so their animations don't carry over.
        if (((oldstars != 3) || (!treasurewon)) && stars == 3) {

            final String type2;

            type2 = "largechest";
            prizesound = "chest";
            String type3 = type2;

            if (typemod == 0) {
                type3 = new String("largechest");
                prizesound = "chest";
            }

            if (typemod == 5) {
                type3 = new String("largechest");
                prizesound = "chest";
            }

            for (int i = 0; i < numstars; i++) {

                if (prize[i] != null) {
                    prize[i].actor.clearActions();
                    prize[i].setVisible(false);
                    prize[i].remove();
                }
                prize[i] = new AnimatedImage(group, chestatlas, type3, 0.09090909f);
                prize[i].loop = false;

                prize[i].setMoveImage(var);
                prize[i].reset(false);
                prize[i].loop = false;
                prize[i].setVisible(false);
                if (type3.equals("shell")) {
                    prize[i].setX((int) (nostar[i].getX() + (nostar[i].getWidth() - (prize[i].getWidth())) * 0.6f));
                    prize[i].setY(prizey - (prize[i].getHeight()) * 0.375f);
                }
                if (type3.equals("largechest")) {
                    prize[i].setX((int) (nostar[i].getX() + (nostar[i].getWidth() - (prize[i].getWidth())) / 2f));
                    prize[i].setY((prizey - (prize[i].getHeight()) * 0.475f));
                }
                if (type3.equals("smallchest")) {
                    prize[i].setX((int) (nostar[i].getX() + (nostar[i].getWidth() - (prize[i].getWidth())) * 0.425f));
                    prize[i].setY(prizey - (prize[i].getHeight()) * 0.425f);
                }

                prize[i].setOrigin(prize[i].getWidth() / 2, prize[i].getHeight() / 2);
                touch[i].touched();

            }

            // The chests overlap: the side ones sit half a chest width left and right of the
            // middle one.
            this.prize[1].setX((int) (nostar[1].getX() + (nostar[1].getWidth() - (prize[1].getWidth())) / 2f));
            this.prize[0].setX(prize[1].getX() - (prize[0].getWidth()) * 0.5f);
            this.prize[2].setX(prize[1].getX() + (prize[0].getWidth()) * 0.5f);

            // Touch pads are centred on each chest and dropped slightly, at 60% of the pad height.
            for (int i = 0; i < numstars; i++) {
                touch[i].setX(prize[i].getX() + prize[i].getWidth() / 2 - touch[i].getWidth() / 2);
                touch[i].setY((int) (prize[i].getY() + prize[i].getHeight() / 2 - touch[i].getHeight() * 0.6f));
            }

        }

        this.bubbles.setVisible(false);
        // Restarts the bubble effect over the panel area; update feeds it only for its first 1.25
        // seconds.
        this.bubbles.start((int) (background.getWidth() * 1f), (int) (background.getHeight() * 0.7f), 2);
        this.bubbletimer = 0;

        this.home.touched();
        this.home.clearActions();
        this.home.setScale(1, 1);

        this.reset.touched();
        this.reset.clearActions();
        this.reset.setScale(1, 1);

        this.next.touched();
        this.next.clearActions();
        this.next.setScale(1, 1);

        setZIndex();

        // After this, levelnumber is the one-based number of the finished level, which is also the
        // zero-based index of the next level.
        var.levelnumber++;
    }

    public void update() {

        buttonbounced = false;

        // Each case either waits for animations to finish or starts the next group of them, and
        // then moves phase on.
        switch (phase) {
            case 0:
                barFillPhase();
                break;
            // A replay whose treasure was already claimed skips star counting and prizes, shows
            // the "already opened" message, and goes idle. On the last level it also opens
            // more-games after 5.5 seconds.
            case 1:
                if (oldstars == 3 && treasurewon) {
                    if (endlevel) {
                        if (!moregames.onscreen) {
                            moregames.start(5.5f);
                        }
                    }

                    infotext.rollOn(var.lang.alreadyopened, var);
                    doButtonBounce();
                    phase = 999;
                } else {
                    countStarPhase();
                }
                break;
            // Waits until every star has finished its count animation.
            case 2:
                int done = 1;
                for (int i = 0; i < numstars; i++) {
                    if (star[i].getActions().size != 0) {
                        done = 0;
                    }

                }
                if (done == 1) {
                    phase++;
                }
                break;
            // stars equals 3 only when all three stars are whole; otherwise the no-prize markers
            // are shown.
            case 3:
                if (stars != 3) {
                    infotext.rollOn(var.lang.threestarsneeded, var);
                    showNoPrize();
                } else {
                    infotext.rollOn(var.lang.selecttreasure, var);
                    showPrize();
                }
                break;
            // Polls every pad. A touched pad records its index and the reward is chosen at once;
            // until a pad is touched, the chests keep bouncing.
            case 4:

                boolean touched = false;

                for (int i = 0; i < numstars; i++) {
                    if (touch[i].touched()) {
                        infotext.fadeOut(0.5f);
                        treasurepicked = i;
                        prizewon = pickPrizeWon();
                        touched = true;
                    }
                }

                if (touched) {
                    var.file.stopSound("chest");
                    var.file.playSound("chestopen");
                    phase++;
                } else {
                    bounceChests(touched);
                }

                break;
            // Unpicked chests fade out. The picked chest's move image swells to 1.5 and bounces to
            // the panel centre.
            case 5:

                for (int i = 0; i < numstars; i++) {
                    prize[i].moveimage.clearActions();
                    if (i != treasurepicked) {
                        prize[i].actor.addAction(Actions.fadeOut(0.5f));
                    } else {
                        prize[i].setMoveImageFromActor();

                        prize[i].moveimage.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.25f, Interpolation.swingOut), Actions.rotateTo(0, 0.5f),
                                Actions.moveTo(background.getX() + background.getWidth() * 0.5f - prize[i].getWidth() / 2, background.getY() + background.getHeight() * 0.5f - prize[i].getHeight() / 2, 0.5f, Interpolation.bounceOut)));
                    }

                }

                if (endlevel) {
                    if (!moregames.onscreen) {
                        moregames.start(2.25f);
                    }
                }

                phase++;

                break;
            case 6:
                animatePrize();

                // done2 is true while any chest is still moving or the picked chest's opening
                // animation hasn't finished.
                boolean done2 = false;

                for (int i = 0; i < numstars; i++) {
                    if (prize[i].moveimage.getActions().size != 0) {
                        done2 = true;
                    }
                }

                if (!done2 && !prize[treasurepicked].checkTimeDone()) {
                    done2 = true;
                }

                if (!done2) {
                    if (forcewin != 0) {
                        infotext.rollOn(var.lang.newwildcardunlocked, var);
                    }
                    phase++;
                    animateRays();
                    showPrizeWon();

                    // Rewards below 10 are tokens and go to the token bar. After the first level,
                    // a collect hint is also scrolled in.
                    if (prizewon < 10) {
                        tokenbar.start(prizewon);

                        if (var.levelnumber == 1) {
                            collectinfo.setText(var.lang.collect3, var.file.buttonfontatlas, textgroup, (int) (var.width * 0.85f));
                            collectinfo.setColor(CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a);
                            collectinfo.setStrokeColor(CardTable.infotextstroke.r, CardTable.infotextstroke.g, CardTable.infotextstroke.b, CardTable.infotextstroke.a);
                            collectinfo.setVisible(true);

                            collectinfo.setAdjustX(0.03f);
                            if (var.lang.lang.equals("kr")) {
                                collectinfo.setAdjustX(0.07f);
                            }
                            collectinfo.setAdjustY(-0.0725f);

                            if (var.lang.lang.equals("cz") || var.lang.lang.equals("pl")) {
                                collectinfo.setAdjustY(-0.08f);
                            }

                            if (var.lang.lang.equals("kr")) {
                                collectinfo.setAdjustY(-0.09f);
                            }

                            // The hint starts one screen width to the right, and scrollOn slides
                            // it into place. collecttimer then fades it after 4 seconds.
                            collectinfo.setX(var.width + (var.width - collectinfo.getWidth()) / 2);

                            collectinfo.setY(home.getY() + home.getHeight() + home.getHeight());

                            collectinfo.scrollOn(var, true);
                            collecttimer = 0;

                        }

                    }
                }
                this.setZIndex();

                break;
            case 7:
                animatePrize();

                if (prizewon < 10) {
                    // Once the reward group's pop-in has finished, the token flies from the reward
                    // image to the bar, scaled by the group's current scale.
                    if (prizewongroup.getActions().size == 0) {
                        tokenbar.moveToken(prizewonimage[0].getX(), prizewonimage[0].getY(), prizewongroup.getScaleX());
                        phase++;
                    }
                } else {
                    doButtonBounce();
                }

                this.setZIndex();
                break;
            case 8:

                if (prizewon < 10) {
                    tokenbar.checkAddCard();
                }

                doButtonBounce();

                animatePrize();
                this.setZIndex();
                break;

            case 999:
                doButtonBounce();
                break;

        }

        // Fades the collect hint 4 seconds after it appeared.
        if (collecttimer != -1) {
            collecttimer += Gdx.graphics.getDeltaTime();
            if (collecttimer > 4) {
                collecttimer = -1;
                collectinfo.fadeOut(0.5f);
            }
        }

        if (moregames.onscreen) {
            moregames.check();
        }

        // levelnumber has already been incremented, so while it is below numpuzzles there is
        // another level to go to (destinationmode 1); otherwise the game goes home (0).
        if (next.touched() && !var.leaving) {

            var.file.playSound("button");

            var.leaving = true;

            if (var.levelnumber < var.numpuzzles) {
                var.destinationmode = 1;
            } else {
                var.destinationmode = 0;
            }

            var.handleInGameAd();

            hideAll();

        }

        // Steps levelnumber back so the restart replays the level just finished.
        if (reset.touched()) {
            var.levelnumber--;

            var.file.playSound("button");

            var.leaving = true;
            var.destinationmode = 1;

            var.handleInGameAd();

            hideAll();
        }

        // Home or the back button both go home. An interstitial is tried unless a video was
        // clicked, and the screen is hidden if a native ad is showing.
        if (home.touched() || var.backbutton) {

            if (var.backbutton) {
                var.backbutton = false;
            }

            var.file.playSound("button");

            if (!var.BasicGame.videoclicked) {
                var.handleInterstitial();

                if (var.nativead.onscreen) {
                    hideAll();
                }

            }

            var.leaving = true;
            var.destinationmode = 0;

            // After the last puzzle levelnumber equals numpuzzles, so it is stepped back to stay a
            // valid level index.
            if (var.levelnumber == var.numpuzzles) {
                var.levelnumber--;
            }

        }

        bubbletimer += Gdx.graphics.getDeltaTime();

        // Bubbles are updated only for their first 1.25 seconds, centred 70% of the way up the
        // panel.
        if (bubbletimer < 1.25f) {
            bubbles.update((int) (background.getX() + background.getWidth() / 2f), (int) (background.getY() + background.getHeight() * 0.7f));
        }

        if (barfillsound.fadeout) {
            barfillsound.update();
        }

        // Wild effects run on every fifth level; the check uses the one-based level number.
        if ((var.levelnumber % 5) == 0) {
            doWildEffects();
        }

    }

    /**
     * Starts an effect only when both are loaded and none of the four wild effects is running, so
     * at most one runs at a time. Effects alternate between wild-card and right-left on a random
     * active card.
     */
    private void doWildEffects() {
        if (var.wildwildcard.loaded && var.wildrightleft.loaded && !var.wildupdown.active && !var.wilddownup.active && !var.wildwildcard.active && !var.wildrightleft.active) {
            Card c = var.table.deck.card[var.truerandom.nextInt(var.table.deck.activecards)];
            var.table.wildcardactive = true;

            switch (wildeffectindex) {
                case 0:
                    var.wildwildcard.start(c, 0);
                    break;
                case 1:
                    var.wildrightleft.start(c, 0);
                    break;
            }

            wildeffectindex++;
            if (wildeffectindex > 1) {
                wildeffectindex = 0;
            }

        }
    }

    /**
     * Chooses and grants the reward. The count of unlocked wild types comes from the
     * CardWild.levelrequired tiers. Up to the first tier the reward is fixed at 4. Otherwise a
     * random one of the first wildposition entries of CardWild.wildorder, minus 10, is used: 13 or
     * -13 gives 3. Fifth and tenth levels may instead grant a wild, and the last level grants
     * three.
     */
    private int pickPrizeWon() {

        Random trueprize = new Random(System.currentTimeMillis());

        int wildposition = 0;
        int wos = 0;

        if (var.levelnumber <= CardWild.levelrequired[0]) {
            wos = -4;
            wildposition = 1;
        } else if (var.levelnumber < CardWild.levelrequired[1] + 1) {
            wildposition = 2;
        } else {
            if (var.levelnumber < CardWild.levelrequired[2] + 1) {
                wildposition = 3;
            } else {
                wildposition = 4;
            }

            if (var.levelnumber >= CardWild.levelrequired[2] + 10 + 1) {
                wildposition = 5;
            }

            if (var.levelnumber >= CardWild.levelrequired[2] + 20 + 1) {
                wildposition = 6;
            }
        }

        if (wos == 0) {
            int ri = trueprize.nextInt(wildposition);
            wos = Math.abs(CardWild.wildorder[ri]);
            wos -= 10;
        }

        wos = Math.abs(wos);

        // After this increment, the tenth-level pick can reach one entry past the current unlock
        // count.
        wildposition++;

        // The last level adds 9 to each of the three wildorder entries at indices 4 to 6, and
        // reports the entry at index 4 as the reward.
        if (endlevel) {
            wos = Math.abs(CardWild.wildorder[4]);

            for (int i = 0; i < 3; i++) {
                var.table.wildcount[Math.abs(CardWild.wildorder[i + 4])] = var.table.wildcount[Math.abs(CardWild.wildorder[i + 4])] + 9;
                var.table.wild.updateCount(CardWild.wildorder[i + 4], false);
            }

        } else {

            // Fifth, non-tenth levels draw from at most four entries: a bound of 7 becomes 3. A
            // wild is granted only while its count is below 3.
            if ((var.levelnumber % 5) == 0) {
                if (((var.levelnumber % 10) != 0)) {
                    int pos = wildposition;

                    if (pos > 4) {
                        pos -= 4;
                    }

                    int wildpos = trueprize.nextInt(pos);

                    if (var.table.wildcount[Math.abs(CardWild.wildorder[wildpos])] < 3) {

                        wos = Math.abs(CardWild.wildorder[wildpos]);

                        var.table.wildcount[wos]++;

                        var.table.wild.updateCount(-wos, false);
                    }

                }

            }

            // Tenth levels draw from every unlocked entry. A pending forcewin overrides the pick,
            // but only when the random pick is still below the cap of 3.
            if ((var.levelnumber % 10) == 0) {
                int wildpos = trueprize.nextInt(wildposition);

                if (var.table.wildcount[Math.abs(CardWild.wildorder[wildpos])] < 3) {
                    wos = Math.abs(CardWild.wildorder[wildpos]);

                    if (forcewin != 0) {
                        wos = Math.abs(forcewin);
                    }

                    var.table.wildcount[wos]++;
                    var.table.wild.updateCount(-wos, false);
                }
            }

        }

        treasurewon = true;

        if (var.gameservices.getSignedInGPGS()) {
            var.gameservices.incrementAchievementGPGS("CgkIw_zOps4JEAIQBQ", 1);
        }

        // The key uses the one-based level number, matching the key start reads as levelnumber +
        // 1.
        var.prefs.putBoolean("w-" + var.levelnumber, treasurewon);
        var.prefs.flush();

        return wos;

    }

    /**
     * Does nothing until every chest's pop-in actions are done. While any move image is still
     * animating, each chest copies that state. Otherwise one chest is chosen at random, never the
     * same as the previous one, and it tilts in a random direction: dir 5 to 9 gives -1. After
     * 0.75 seconds it plays the chest sound, swells to 1, squashes to 0.48 and settles back to
     * 0.6.
     */
    private void bounceChests(final boolean touched) {

        int done2 = 0;
        for (int i = 0; i < numstars; i++) {
            if (prize[i].actor.getActions().size != 0) {
                done2 = 1;
            }

        }

        if (done2 == 0) {

            if (!touched) {
                int moving = 0;
                for (int i = 0; i < 3; i++) {
                    if (prize[i].moveimage.getActions().size != 0) {
                        moving = 1;
                        prize[i].updateFromMoveImage();
                    } else {
                        prize[i].setMoveImageFromActor();
                    }

                }

                if (moving == 0) {
                    final int tilt = 25;

                    int q = rand.nextInt(3);

                    // lastchest starts at 4, which nextInt(3) never returns, so the first pick
                    // needs no retry.
                    while (q == lastchest) {
                        q = rand.nextInt(3);
                    }

                    lastchest = q;

                    int dir = rand.nextInt(10);

                    int d = 1;

                    if (dir > 4) {
                        d = -1;
                    }

                    prize[q].setVisible(true);
                    prize[q].moveimage.setScale(0.6f, 0.6f);
                    prize[q].moveimage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.run(new Runnable() {
                        public void run() {
                            var.file.playSound(prizesound);

                        }
                    }), Actions.parallel(Actions.scaleTo(1, 1, 0.185f, Interpolation.bounceOut), Actions.rotateTo(tilt * d, 0.185f)),
                            Actions.parallel(Actions.scaleTo(0.48f, 0.48f, 0.185f, Interpolation.bounceOut), Actions.rotateTo(-tilt * d, 0.185f)),
                            Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.185f, Interpolation.bounceOut), Actions.rotateTo(0, 0.185f))));

                    prize[q].updateFromMoveImage();
                }

            } else {
                for (int i = 0; i < 3; i++) {
                    prize[i].updateFromMoveImage();
                }

            }

        }

    }

    /**
     * Starts only when none of the three buttons has actions. The buttons begin 3, 4.25 and 5.5
     * seconds in, then repeat forever: sound, swell to 1.25 over 1 second, shrink back over 0.25
     * seconds, wait 2.5 seconds. That is a 3.75-second cycle, so the three bounces stay staggered.
     */
    private void doButtonBounce() {
        if (home.getActions() == 0 && reset.getActions() == 0 && next.getActions() == 0 && !buttonbounced) {

            home.background.addAction(Actions.sequence(Actions.delay(3f), Actions.forever(
                    Actions.sequence(Actions.run(new Runnable() {
                        public void run() {
                            var.file.playSound("buttonbounce");
                        }
                    }), Actions.scaleTo(1.25f, 1.25f, 1f, Interpolation.elasticOut), Actions.scaleTo(1, 1, 0.25f), Actions.delay(2.5f)))));

            reset.background.addAction(Actions.sequence(Actions.delay(4.25f), Actions.forever(
                    Actions.sequence(Actions.run(new Runnable() {
                        public void run() {
                            var.file.playSound("buttonbounce");
                        }
                    }), Actions.scaleTo(1.25f, 1.25f, 1f, Interpolation.elasticOut), Actions.scaleTo(1, 1, 0.25f), Actions.delay(2.5f)))));

            next.background.addAction(Actions.sequence(Actions.delay(5.5f), Actions.forever(
                    Actions.sequence(Actions.run(new Runnable() {
                        public void run() {
                            var.file.playSound("buttonbounce");
                        }
                    }), Actions.scaleTo(1.25f, 1.25f, 1f, Interpolation.elasticOut), Actions.scaleTo(1, 1, 0.25f), Actions.delay(2.5f)))));

            buttonbounced = true;

        }
    }

    /**
     * Removes any previous reward images, then builds new ones. The last level gets three wild
     * images with "+9" badges. A reward above 10 is one wild with a "+1" badge; anything else is a
     * single token with no badge. The reward group then fades in from 25% scale after 0.75
     * seconds, overshoots to l over t seconds, and bounces back to f.
     */
    private void showPrizeWon() {

        int singlereward = 0;

        for (int i = 0; i < numstars; i++) {
            if (prizewonimage[i] != null) {
                prizewonimage[i].clear();
                prizewonimage[i].setVisible(false);
                prizewonimage[i].remove();
            }
        }

        float s = 1.25f;

        if (endlevel) {
            for (int i = 0; i < 3; i++) {

                prizewon = Math.abs(CardWild.wildorder[4]);

                prizewonimage[i] = new Image(var.file.gameatlas.findRegion((Math.abs(CardWild.wildorder[i + 4])) + "_wild"));

                button[i].setVisible(true);

                label[i].setText("+9", var.file.buttonfontatlas, prizewongroup);
                label[i].adjustx = 1;
                this.label[i].adjusty = -1;
                this.label[i].setScale(0.9f, 0.9f);

                this.label[i].setColor(0.05882353f, 0.13725491f, 0.27450982f, 1f);
                this.label[i].setStrokeColor(1f, 1f, 1f, 0.5f);

                label[i].setVisible(true);
            }

        } else {
            {
                if (this.prizewon > 10) {
                    prizewonimage[0] = new Image(var.file.gameatlas.findRegion((prizewon) + "_wild"));
                    button[0].setVisible(true);

                    label[0].setText("+1", var.file.buttonfontatlas, prizewongroup);
                    label[0].adjustx = 2;
                    this.label[0].adjusty = -2;
                    this.label[0].setScale(0.9f, 0.9f);

                    this.label[0].setColor(0.05882353f, 0.13725491f, 0.27450982f, 1f);
                    this.label[0].setStrokeColor(1f, 1f, 1f, 0.5f);

                    label[0].setVisible(true);
                } else {
                    singlereward = 1;
                    s = 1.25f;
                    prizewonimage[0] = new Image(var.file.gameatlas.findRegion((prizewon) + "_token"));
                    button[0].setVisible(false);
                    label[0].setVisible(false);
                }

            }

        }

        float t, l, f = 0;

        // A token overshoots to 1.7 over 0.45 seconds and settles at 1. Wild cards overshoot to 2
        // over 0.75 seconds and settle at 1.5.
        if (singlereward == 1) {
            prizewonimage[0].setOrigin(prizewonimage[0].getWidth() / 2f, prizewonimage[0].getHeight() / 2f);
            s = 1.25f;
            prizewonimage[0].setScale(s, s);

            prizewonimage[0].setX(background.getX() + background.getWidth() * 0.5f - prizewonimage[0].getWidth() / 2);
            prizewonimage[0].setY(background.getY() + (background.getHeight() * 0.53f - prizewonimage[0].getHeight() / 2));
            t = 0.45f;
            l = 1.7f;
            f = 1f;
        } else {
            prizewonimage[0].setX(background.getX() + background.getWidth() * 0.5f - prizewonimage[0].getWidth() / 2);
            prizewonimage[0].setY(background.getY() + (background.getHeight() * 0.52f - prizewonimage[0].getHeight() / 2));
            t = 0.75f;
            l = 2f;
            f = 1.5f;
        }

        this.prizewongroup.addActor(prizewonimage[0]);
        this.prizewonimage[0].setVisible(true);

        // The extra last-level images sit 1.5 image widths either side of the first one, on the
        // same row.
        if (endlevel) {
            this.prizewongroup.addActor(prizewonimage[1]);
            this.prizewonimage[1].setVisible(true);
            this.prizewonimage[1].setX(prizewonimage[0].getX() - (prizewonimage[0].getWidth()) * 1.5f);
            this.prizewonimage[1].setY(prizewonimage[0].getY());

            this.prizewongroup.addActor(prizewonimage[2]);
            this.prizewonimage[2].setVisible(true);
            this.prizewonimage[2].setX(prizewonimage[0].getX() + (prizewonimage[0].getWidth()) * 1.5f);
            this.prizewonimage[2].setY(prizewonimage[0].getY());

        }

        // Each badge sits at the lower-left corner of its image, offset by 12.5% of the badge
        // height, with its label centred on it. Empty slots hide their badge and label.
        for (int i = 0; i < 3; i++) {
            if (prizewonimage[i] != null) {
                button[i].setX(prizewonimage[i].getX() - button[i].getHeight() * 0.125f);
                button[i].setY(prizewonimage[i].getY() - button[i].getHeight() * 0.125f);

                this.label[i].setX(button[i].getX() + (button[i].getWidth() - label[i].getWidth()) / 2 - label[i].getWidth() * 0.03f);
                this.label[i].setY(button[i].getY() + (button[i].getHeight() - label[i].getHeight()) / 2 + label[i].getHeight() * 0.15f);
            } else {
                button[i].setVisible(false);
                label[i].setVisible(false);
            }
        }

        // The group scales around the centre of the main reward image.
        prizewongroup.setOrigin(prizewonimage[0].getX() + prizewonimage[0].getWidth() / 2, prizewonimage[0].getY() + prizewonimage[0].getHeight() / 2);
        prizewongroup.setColor(1, 1, 1, 0);
        prizewongroup.setScale(0.25f, 0.25f);
        prizewongroup.clearActions();
        prizewongroup.addAction(Actions.sequence(Actions.delay(0.75f), Actions.parallel(Actions.fadeIn(0.5f), Actions.sequence(Actions.scaleTo(l, l, t), Actions.scaleTo(f, f, 0.5f, Interpolation.bounceOut)))));
    }

    /**
     * Two ray images fade in and grow to 1.7 in half a second while rotating in opposite
     * directions, 180 degrees every 8 seconds, forever. hideAll clears these actions.
     */
    private void animateRays() {

        for (int i = 0; i < numrays; i++) {
            ray[i].clearActions();
            ray[i].setColor(1, 1, 1, 0);
            ray[i].setScale(0.25f, 0.25f);
            ray[i].setVisible(true);
            ray[i].setX(background.getX() + background.getWidth() * 0.53f - ray[i].getWidth() / 2);
            ray[i].setY(background.getY() + background.getHeight() * 0.605f - ray[i].getHeight() / 2);
        }

        ray[0].addAction(Actions.parallel(Actions.fadeIn(0.5f), Actions.scaleTo(1.7f, 1.7f, 0.5f), Actions.forever(Actions.rotateBy(180f, 8f))));
        ray[1].addAction(Actions.parallel(Actions.fadeIn(0.5f), Actions.scaleTo(1.7f, 1.7f, 0.5f), Actions.forever(Actions.rotateBy(-180f, 8f))));
    }

    /**
     * Advances the picked chest's opening animation until its time is done. The chest copies its
     * move image's transform every call, so the move and scale actions from phase 5 show.
     */
    private void animatePrize() {
        if (!prize[treasurepicked].checkTimeDone()) {
            prize[treasurepicked].animate();
        }
        prize[treasurepicked].updateFromMoveImage();

    }

    /**
     * Each mark bumps slightly above qscale over qtime, then shrinks to 0.5 and fades over half of
     * qtime.
     */
    private void doQuestionMarks() {
        for (int i = 0; i < numstars; i++) {
            this.questionmark[i].addAction(Actions.sequence(Actions.scaleTo(qscale + 0.05f, qscale + 0.05f, qtime, Interpolation.bounceOut),
                    Actions.parallel(Actions.scaleTo(0.5f, 0.5f, qtime / 2f), Actions.fadeOut(qtime / 2f))));
        }
    }

    /**
     * The markers start invisible at scale 0 and wait qtime so the question marks can bump first.
     * They then fade in while overshooting to 1.5 and settle at 1. After this the screen goes
     * idle.
     */
    private void showNoPrize() {

        doQuestionMarks();

        for (int i = 0; i < numstars; i++) {
            noprize[i].setColor(1, 1, 1, 0);
            noprize[i].setScale(0, 0);
            noprize[i].setVisible(true);
            noprize[i].addAction(Actions.sequence(Actions.delay(qtime), Actions.parallel(Actions.fadeIn(qtime / 2f), Actions.scaleTo(1.5f, 1.5f, qtime / 2f, Interpolation.bounceOut)), Actions.scaleTo(1f, 1f, qtime / 4f)));

        }

        doButtonBounce();

        var.file.playSound("questionmarkgood");

        this.phase = 999;
    }

    /**
     * Resets the bounce memory and discards pending pad taps, then pops the chests in after the
     * question marks. The chests overshoot to 1.5 and settle at prizescale. phase moves on to
     * chest picking.
     */
    private void showPrize() {

        this.lastchest = 4;

        doQuestionMarks();

        for (int i = 0; i < numstars; i++) {

            touch[i].touched();

            prize[i].actor.setColor(1, 1, 1, 0);
            prize[i].setScale(0, 0);
            prize[i].setRotation(0);
            prize[i].setVisible(true);
            prize[i].actor.addAction(Actions.sequence(Actions.delay(qtime), Actions.parallel(Actions.fadeIn(qtime / 2f), Actions.scaleTo(1.5f, 1.5f, qtime / 2f, Interpolation.bounceOut)), Actions.scaleTo(prizescale, prizescale, qtime / 4f)));

        }

        var.file.playSound("questionmarkgood");

        phase++;
    }

    /**
     * Only whole stars animate, each starting 0.25 seconds after the previous one, with its sound
     * 0.125 seconds after its start. Each star grows and spins, shrinks, and settles back over
     * 1.125 seconds. Partial stars keep the crop the bar fill left them.
     */
    private void countStarPhase() {

        float inc = 0;

        for (int i = 0; i < numstars; i++) {
            this.star[i].setOrigin(star[i].getWidth() / 2f, star[i].getHeight() / 2f);
            if (starsize[i] == 1) {
                nostar[i].setVisible(false);

                var.file.playSound("stars.wav");

                this.star[i].addAction(Actions.parallel(Actions.sequence(Actions.delay(0.125f + inc), Actions.run(new Runnable() {
                    public void run() {
                        var.file.playSound("stars", var.file.soundvolume * 0.75f);
                    }
                })), Actions.sequence(Actions.delay(inc), Actions.parallel(Actions.scaleTo(2.25f, 2.25f, 0.45f, Interpolation.pow5Out), Actions.rotateTo(72, 0.45f)),
                        Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.4f), Actions.rotateTo(-54, 0.4f)),
                        Actions.parallel(Actions.scaleTo(1, 1, 0.275f, Interpolation.bounceOut), Actions.rotateTo(0, 0.275f)))));

                inc += 0.25;
            }

        }
        if (endlevel || showleader) {
            infotext.fadeOut(1);
        }

        phase++;

    }

    /**
     * Waits until the panel's slide-in has finished, resetting time while it moves. t = time ×
     * starspeed is the current fill in star units: slots below t are whole and the slot containing
     * t is cropped. With starspeed 0.66, one second in gives t = 0.66, so the first star is 66%
     * filled. Filling stops once t passes stars.
     */
    private void barFillPhase() {
        boolean stillfilling = false;

        //set all of the stars in front of the bar 0 to 100% according to how filled bar is
        if (group.getActions().size == 0) {
            time += Gdx.graphics.getDeltaTime();

            float t = time * starspeed;

            if (t < stars || t == stars) {
                stillfilling = true;
                for (int i = 0; i < numstars; i++) {
                    if (t == i + 1 || t > i + 1) {
                        setStar(i, 1);
                    } else {
                        setStar(i, t - i);
                    }
                }
            }

            if (newscore > 0) {
                // Drains ceil(diff × delta) points per frame: diff 200 at a 0.016-second frame
                // removes 4 points.
                newscore -= (int) Math.ceil(diff * Gdx.graphics.getDeltaTime());

                if (newscore < 0) {
                    newscore = 0;
                }
            } else {
                newscore = 0;
            }

            updateScoreLabel(newscore);

        } else {
            time = 0;
        }

        // Rebuilds the bar each frame as a new image of the same atlas region, cropped to newscore
        // / score of its width from the left. setZIndex then puts it back under the frame and
        // label.
        if (scorebarlen > 0) {
            scorebarlen = (float) newscore / score;

            if (scorebarlen < 0) {
                scorebarlen = 0;
            }

            this.scorebar.setX(scorebarx);

            int bw = (int) (barwidth * scorebarlen);

            TextureRegion tr = var.file.gameatlas.findRegion("gameoverscorebar");

            TextureRegion etr = new TextureRegion(tr.getTexture(), tr.getRegionX(), tr.getRegionY(), bw, barheight);

            scorebar.remove();

            scorebar = new Image(etr);

            group.addActor(scorebar);

            scorebar.setX(scorebarx);
            scorebar.setY(scorebary);

        }

        setZIndex();

        // The fill sound starts once, when the slide-in has ended.
        if (!fillsound && group.getActions().size == 0) {
            barfillsound.play();
            fillsound = true;
        }

        // Moves to star counting only when the score has fully drained and the star fill has
        // passed its target.
        if (newscore == 0 && !stillfilling) {
            barfillsound.fadeOut(0.25f);
            phase++;
            fillsound = false;
        }

    }

    /**
     * A fill at or below 0 hides the star. A fill between 0 and 1 replaces the star with a new
     * image cropped from the left to ceil(starw × fill) pixels: starw 100 and fill 0.374 give 38.
     * A fill of exactly 1 keeps the current image. Because the array entry is replaced, later
     * actions and origins apply to the new image.
     */
    private void setStar(final int which, float fill) {

        if (fill < 0) {
            fill = 0;
        }

        if (fill != 0) {

            if (fill > 1) {
                fill = 1;
            }

            if (fill != 1) {

                TextureRegion tr = var.file.gameatlas.findRegion("gameoverstar");
                float f = (float) Math.ceil(starw * fill);
                TextureRegion etr = new TextureRegion(tr.getTexture(), tr.getRegionX(), tr.getRegionY(), (int) f, (int) starh);

                this.star[which].remove();

                star[which] = new Image(etr);
                this.group.addActor(star[which]);
                this.star[which].setVisible(true);
            }

        } else {
            star[which].setVisible(false);
        }

        star[which].setX(nostar[which].getX() + (nostar[which].getWidth() - starw) / 2);
        star[which].setY(nostar[which].getY() + (nostar[which].getHeight() - starh) / 2);

    }

    /**
     * In scene2d a z-index is a position among the parent's children, and a value past the end
     * moves the actor to the end. So calls made later with large values end up on top: the touch
     * pads are drawn last. This is called again after images are replaced, because new actors are
     * appended above everything. Reward images, badges and labels are ordered inside their own
     * group.
     */
    private void setZIndex() {

        background.setZIndex(0);

        scorebackground.setZIndex(1);
        scorebar.setZIndex(2);

        for (int i = 0; i < numstars; i++) {
            nostar[i].setZIndex(5);
        }

        for (int i = 0; i < numstars; i++) {
            noprize[i].setZIndex(30);
        }

        for (int i = 0; i < numstars; i++) {
            questionmark[i].setZIndex(50);
        }

        scorelabel.setZIndex(50 + 2);

        scoreframe.setZIndex(50 + 14);

        for (int i = 0; i < numstars; i++) {
            star[i].setZIndex(50 + 15);
        }

        for (int i = 0; i < numstars; i++) {
            if (prize[i] != null) {
                prize[i].setZIndex(50 + 20);
            }
        }

        for (int i = 0; i < numrays; i++) {
            ray[i].setZIndex(80 + i * 2);
        }

        for (int i = 0; i < numstars; i++) {
            if (prizewonimage[i] != null) {
                prizewonimage[i].setZIndex(5 + i);
            }
        }

        for (int i = 0; i < numstars; i++) {
            button[i].setZIndex(i + 10);
        }

        for (int i = 0; i < numstars; i++) {
            label[i].setZIndex(i + 20);
        }

        home.setZIndex(100 - 10);

        reset.setZIndex(100 - 10);

        next.setZIndex(100 - 10);

        for (int i = 0; i < numstars; i++) {
            touch[i].setZIndex(100);
        }

    }

    /**
     * Closes the screen: marks it inactive and hides the panel, token bar, more-games, texts,
     * reward badges and bubbles. It also stops the fill sound, clears button and ray animations,
     * and hides both wild effects. update's button handlers call this before leaving, and the
     * constructor calls it at the end.
     */
    public void hideAll() {
        this.active = false;

        this.group.setVisible(false);

        if (tokenbar != null) {
            tokenbar.hideAll();
        }

        if (moregames != null) {
            moregames.hideAll();
        }

        infotext.setVisible(false);

        collectinfo.setVisible(false);

        for (int i = 0; i < numstars; i++) {
            button[i].setVisible(false);
            if (prizewonimage[i] != null) {
                prizewonimage[i].setVisible(false);
            }
            label[i].setVisible(false);
        }

        bubbles.setVisible(false);

        fillsound = false;

        barfillsound.stop();

        home.clearActions();
        reset.clearActions();
        next.clearActions();

        for (int i = 0; i < numrays; i++) {
            ray[i].clearActions();
        }

        if (var.wildwildcard != null) {
            var.wildwildcard.hide();
        }

        if (var.wildrightleft != null) {
            var.wildrightleft.hide();
        }

    }

}
