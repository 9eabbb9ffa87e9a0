/*
 * Shows the end-of-level results panel: a background that slides down from above, a score plate
 * whose number and bar drain to zero while up to three stars fill, and then either a plain prize
 * reveal or a pick-one-of-three chest game that ends in "_wild" or "_token" prize images.
 * openForLevel must run first. It computes the star result, stores the best star count and
 * first-clear coins, builds the chests when the result is exactly three stars, and finally
 * increments game.levelNumber. Each call to updateFrame advances timers by
 * AppContext.timer.getDeltaTime() and steps the integer stage field through a state machine: 0
 * ticks the score, 1 to 3 animate the stars and choose the reveal, 4 to 8 run the chest pick,
 * opening and reward, and 999 only bounces the buttons. It also handles the next, restart and home
 * buttons on every call, and updateZOrder is re-run whenever an Image is swapped, to restore the
 * stacking.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

import animation.Easing;
import core.AppContext;

/**
 * Widgets live in four scene2d groups added to the stage in the order sparkleLayer, mainLayer,
 * prizeLayer, messageLayer, so later groups draw over earlier ones. The star, question, prize,
 * chest and touch-area arrays are indexed by slot from left (0) to right (2).
 */
public class GameOverPanel2 {
   /**
    * setStarFill replaces these elements whenever it draws a partial fill, so a reference held to
    * an element can point at an Image already removed from mainLayer.
    */
   private Image[] starImages = new Image[3];
   private Image[] emptyStarImages = new Image[3];
   /**
    * Built by showPrizeImages on prizeLayer: slot 0 is centred and, in a bonus round, slots 1 and
    * 2 sit to its left and right. Entries stay null until the first reveal.
    */
   private Image[] wildImages = new Image[3];
   private Image[] wildCountImages = new Image[3];
   private CounterLabel[] wildCounters = new CounterLabel[3];
   private Image[] questionImages = new Image[3];
   private Image[] prizeImages = new Image[3];
   /**
    * Entries stay null until openForLevel builds chests for a three-star result; updateZOrder and
    * openForLevel check for null for that reason.
    */
   private AnimatedChest[] chests = new AnimatedChest[3];
   /**
    * Share of the starting score still shown on the bar. openForLevel sets it to 1.0, and
    * tickScore stops rebuilding the bar once it is no longer above 0.
    */
   private float progressFraction = 0.0F;
   /**
    * Target fill per star from openForLevel, either 1, 0 or a fraction no larger than 0.5;
    * animateStars pops only the stars at exactly 1.
    */
   private float[] starFill = new float[3];
   public boolean active = false;
   /**
    * Base time for the question-mark pulse and the prize and chest appear animations, which use it
    * whole, halved and quartered: 0.5, 0.25 and 0.125 s.
    */
   private float animDuration = 0.5F;
   private TouchArea[] chestButtons = new TouchArea[3];
   private Image[] rays = new Image[2];
   /**
    * Slot of the chest that last got a hint wobble. The value 4 matches no slot, so the first
    * wobble after showChestReveal may pick any of the three chests.
    */
   public int lastPick = 4;
   /**
    * Whether the "w-" flag for this level is stored: read in openForLevel and set to true by
    * rollPrize.
    */
   private boolean claimed = false;
   private float sparkleTimer = 0.0F;
   /**
    * Keeps starBar.start to one call per score-tick phase; tickScore clears it again when it
    * advances the stage.
    */
   private boolean scoreDone = false;
   /**
    * Cleared at the top of every updateFrame call, so it only blocks a second startButtonBounce in
    * the same frame; across frames the buttons' own action counts are the guard.
    */
   private boolean buttonsAnimating = false;
   /**
    * Chooses which card effect maybeShowInterstitial starts next: 0 starts wildEffect and 1 starts
    * wildStrike.
    */
   private int rewardTurn = 0;
   /**
    * True when the level just finished equals game.lastLevel. It hides the next button and
    * switches rollPrize and showPrizeImages to their three-wild reward.
    */
   private boolean bonusRound = false;
   /**
    * Set only on a first clear while the board is signed in; animateStars then fades the coin
    * message.
    */
   private boolean firstClear = false;
   /**
    * -1 means no countdown is running; otherwise it holds the seconds since bonusLabel slid in,
    * and the label fades once this passes 4 s.
    */
   private float messageTimer = -1.0F;
   private GameController game;
   private Group sparkleLayer;
   private Group mainLayer;
   private Group prizeLayer;
   private Group messageLayer;
   public GameButton homeButton;
   /**
    * A quarter of the home button's height, used by getLayoutHeight as the gap between the
    * background and the button row.
    */
   private int buttonSpacing;
   public GameButton restartButton;
   public GameButton nextButton;
   private Image background;
   private float starHeight;
   private float starWidth;
   private Image scorePlate;
   private Image scoreBar;
   private Image scoreFrame;
   /**
    * The full bar's geometry is captured once in the constructor, because tickScore replaces
    * scoreBar with narrower Images and their size can no longer be read back.
    */
   private int scoreBarX;
   private int scoreBarY;
   private int scoreBarWidth;
   private int scoreBarHeight;
   private OutlinedLabel scoreLabel;
   /**
    * Baseline y shared by the question marks, the prize images and the chests.
    */
   private int questionY;
   /**
    * Seeded from the clock; drives the choice of chest and tilt direction in cycleChestHints.
    * rollPrize uses its own generator.
    */
   private Random random;
   private MessageLabel coinLabel;
   private MessageLabel bonusLabel;
   private SparkleEmitter sparkles;
   private StarBarEffect starBar;
   /**
    * Star count in the range 1 to 3 derived from the score. After openForLevel it holds the sum of
    * starFill, and the comparison of that sum with 3.0 chooses the chest game over the plain
    * reveal.
    */
   private float starTotal;
   /**
    * Number of starFill entries equal to 1; this is the value stored as the level's best.
    */
   private int fullStars;
   /**
    * Seconds of star ticking counted since the slide-in finished; held at 0 while mainLayer still
    * has actions.
    */
   private float elapsed;
   /**
    * Stars filled per second, rounded up to hundredths, so the stars finish in about 2.5 s.
    */
   private float tickRate;
   private int stage;
   /**
    * Best star count stored before this result, or -1 if the level has no stored entry.
    */
   private int savedStars;
   /**
    * Must be assigned before openForLevel builds chests or the "largechestopen" image, because
    * both read from it.
    */
   public l_2 chestAtlas;
   private int chosenChest;
   /**
    * Reward value from rollPrize. Above 10 shows a wild image with a badge; below 10 shows a token
    * and drives rewardEffect.
    */
   private int prize;
   public RewardEffect rewardEffect;
   /**
    * updateFrame reads bannerTimer.gameOver on every call, so this must be assigned before the
    * first updateFrame; hidePanel tolerates null.
    */
   public Banner bannerTimer;
   /**
    * Either 0 or a lockCodes entry set by openForLevel at the threshold levels; on every tenth
    * level it overrides the reward in rollPrize.
    */
   private int bonusType;
   private int startScore;
   private int scoreLeft;
   private String pendingSound;
   /**
    * Points drained per second, set to score / 2.5 so the counter reaches 0 in about 2.5 s.
    */
   private float tickAmount;

   /**
    * Builds every widget once and leaves the panel hidden; openForLevel later changes only what
    * varies per level. Layout works top-down from the background, so order matters: buttonSpacing
    * and homeButton must exist before getLayoutHeight places the background, and the stars must be
    * placed before the parts positioned from them.
    */
   public GameOverPanel2(GameController game, Stage stage) {
      this.game = game;
      this.sparkleLayer = new Group();
      stage.addActor(this.sparkleLayer);
      this.mainLayer = new Group();
      stage.addActor(this.mainLayer);
      this.prizeLayer = new Group();
      stage.addActor(this.prizeLayer);
      this.messageLayer = new Group();
      stage.addActor(this.messageLayer);
      this.homeButton = new GameButton(this.game.volume.atlas.F("home"), this.game.volume.atlas.F("white"), this.mainLayer, this.game.inputHandler);
      this.buttonSpacing = this.homeButton.getHeightPx() / 4;
      this.restartButton = new GameButton(this.game.volume.atlas.F("restart"), this.game.volume.atlas.F("white"), this.mainLayer, this.game.inputHandler);
      this.nextButton = new GameButton(this.game.volume.atlas.F("next"), this.game.volume.atlas.F("white"), this.mainLayer, this.game.inputHandler);
      this.background = new Image(this.game.volume.atlas.F("gameoverbg"));
      this.mainLayer.addActor(this.background);
      this.background.setVisible(true);
      // The int cast applies before the division, so the left edge lands on a whole pixel: a 1080
      // screen and an 801-wide background give 279 / 2 = 139.
      this.background.setX((float)((int)((float)this.game.screenWidth - this.background.getWidth()) / 2));
      // Centres the block made of the background plus the button row vertically, with the
      // background's top edge at screenHeight/2 + layoutHeight/2. Example: screen 1920, layout
      // 1150, background 1000 gives y = 960 + 575 - 1000 = 535.
      this.background.setY((float)((int)((float)(this.game.screenHeight / 2 + this.getLayoutHeight() / 2) - this.background.getHeight())));

      int i;
      for(i = 0; i < 3; ++i) {
         this.starImages[i] = new Image(this.game.volume.atlas.F("gameoverstar"));
         this.mainLayer.addActor(this.starImages[i]);
         this.starImages[i].setVisible(true);
         this.emptyStarImages[i] = new Image(this.game.volume.atlas.F("gameovernostar"));
         this.mainLayer.addActor(this.emptyStarImages[i]);
         this.emptyStarImages[i].setVisible(true);
         // Each touch area is 115% as wide and 120% as tall as a star image; it is positioned
         // later, in openForLevel, over its chest.
         this.chestButtons[i] = new TouchArea(this.game.volume.atlas.F("white"), this.mainLayer, this.game.inputHandler, (int)(this.starImages[i].getWidth() * 1.15F), (int)(this.starImages[i].getHeight() * 1.2F));
         this.chestButtons[i].setActive(true);
      }

      this.starHeight = (float)((int)this.starImages[0].getHeight());
      this.starWidth = (float)((int)this.starImages[0].getWidth());
      // The middle empty star is centred on the background, with its top 18% of the background's
      // height below the background's top edge.
      this.emptyStarImages[1].setX(this.background.getX() + this.background.getWidth() * 0.5F - this.emptyStarImages[1].getWidth() / 2.0F);
      this.emptyStarImages[1].setY(this.background.getY() + this.background.getHeight() - this.emptyStarImages[1].getHeight() - this.background.getHeight() * 0.18F);
      // The side stars sit 1.69 star widths from the middle one; a 100 px star gives a 169 px
      // offset.
      float starGap = (float)((int)(this.emptyStarImages[0].getWidth() * 1.69F));
      this.emptyStarImages[0].setX(this.emptyStarImages[1].getX() - starGap);
      this.emptyStarImages[2].setX(this.emptyStarImages[1].getX() + starGap);
      this.emptyStarImages[0].setY(this.emptyStarImages[1].getY());
      this.emptyStarImages[2].setY(this.emptyStarImages[1].getY());

      for(i = 0; i < 3; ++i) {
         // Centres each filled star inside its empty-star frame; setStarFill repeats this after
         // every rebuild.
         this.starImages[i].setX(this.emptyStarImages[i].getX() + (this.emptyStarImages[i].getWidth() - this.starWidth) / 2.0F);
         this.starImages[i].setY(this.emptyStarImages[i].getY() + (this.emptyStarImages[i].getHeight() - this.starHeight) / 2.0F);
      }

      this.scorePlate = new Image(this.game.volume.atlas.F("gameoverscore"));
      this.mainLayer.addActor(this.scorePlate);
      this.scorePlate.setVisible(true);
      this.scoreBar = new Image(this.game.volume.atlas.F("gameoverscorebar"));
      this.mainLayer.addActor(this.scoreBar);
      this.scoreBar.setVisible(true);
      this.scoreFrame = new Image(this.game.volume.atlas.F("gameoverscoreframe"));
      this.mainLayer.addActor(this.scoreFrame);
      this.scoreFrame.setVisible(true);
      this.scorePlate.setX(this.background.getX() + this.background.getWidth() * 0.5F - this.scorePlate.getWidth() / 2.0F);
      this.scoreBar.setX(this.scorePlate.getX());
      // The plate sits 1.5 of its own heights below the star row, with the bar drawn at the same
      // spot.
      this.scorePlate.setY(this.emptyStarImages[0].getY() - this.scorePlate.getHeight() * 1.5F);
      this.scoreBar.setY(this.scorePlate.getY());
      this.scoreFrame.setX(this.scoreBar.getX() + (this.scoreBar.getWidth() / 2.0F - this.scoreFrame.getWidth() / 2.0F));
      // The frame is centred on the bar and dropped by 22.5% of its own height so it overhangs the
      // bar's lower edge.
      this.scoreFrame.setY(this.scoreBar.getY() - this.scoreFrame.getHeight() * 0.225F);
      this.scoreBarX = (int)this.scoreBar.getX();
      this.scoreBarY = (int)this.scoreBar.getY();
      this.scoreBarWidth = (int)this.scoreBar.getWidth();
      this.scoreBarHeight = (int)this.scoreBar.getHeight();
      this.scoreLabel = new OutlinedLabel("0", this.game.volume.font, this.mainLayer);
      this.scoreLabel.setOutlineWidth(4.0F);
      this.scoreLabel.setColor(0.8F, 0.59607846F, 0.3254902F, 1.0F);
      this.scoreLabel.setOutlineColor(0.24705882F, 0.1764706F, 0.047058824F, 0.8F);
      this.scoreLabel.setShown(true);
      // Question marks and chests hang from a line at 32% of the background's height.
      this.questionY = (int)(this.background.getY() + this.background.getHeight() * 0.32F);

      for(i = 0; i < 3; ++i) {
         this.questionImages[i] = new Image(this.game.volume.atlas.F("questionmark"));
         this.mainLayer.addActor(this.questionImages[i]);
         // A centre origin makes the 0.8 scale and the later pulses shrink about the image's
         // middle; the second setOrigin call below gives the same result.
         this.questionImages[i].setOrigin(this.questionImages[i].getWidth() / 2.0F, this.questionImages[i].getHeight() / 2.0F);
         this.questionImages[i].setScale(0.8F, 0.8F);
         this.questionImages[i].setY((float)this.questionY - this.questionImages[i].getHeight() * 0.55F);
         this.questionImages[i].setVisible(true);
         this.questionImages[i].setOrigin(this.questionImages[i].getWidth() / 2.0F, this.questionImages[i].getHeight() / 2.0F);
         this.prizeImages[i] = new Image(this.game.volume.atlas.F("noprize"));
         this.mainLayer.addActor(this.prizeImages[i]);
         this.prizeImages[i].setOrigin(this.questionImages[i].getWidth() / 2.0F, this.questionImages[i].getHeight() / 2.0F);
         this.prizeImages[i].setX(this.starImages[i].getX() + (this.starImages[i].getWidth() - this.prizeImages[i].getWidth()) / 2.0F);
         this.prizeImages[i].setY((float)this.questionY - this.prizeImages[i].getHeight() * 0.55F);
         this.prizeImages[i].setVisible(false);
         this.prizeImages[i].setOrigin(this.prizeImages[i].getWidth() / 2.0F, this.prizeImages[i].getHeight() / 2.0F);
      }

      // The middle mark is centred under the middle star, allowing for its 0.8 scale, and the side
      // marks sit 2.125 widths away from it.
      this.questionImages[1].setX(this.starImages[1].getX() + (this.starImages[1].getWidth() / 2.0F - this.questionImages[1].getWidth() * 0.8F / 2.0F));
      this.questionImages[0].setX(this.questionImages[1].getX() - this.questionImages[0].getWidth() * 2.125F);
      this.questionImages[2].setX(this.questionImages[1].getX() + this.questionImages[0].getWidth() * 2.125F);

      for(i = 0; i < 3; ++i) {
         // The prize images take over the question marks' final positions and scale, so each prize
         // appears where its mark shrinks away.
         this.prizeImages[i].setX(this.questionImages[i].getX());
         this.prizeImages[i].setY(this.questionImages[i].getY());
         this.prizeImages[i].setOrigin(this.prizeImages[i].getWidth() / 2.0F, this.prizeImages[i].getHeight() / 2.0F);
         this.prizeImages[i].setScale(0.8F, 0.8F);
      }

      // Restart is centred on the screen with its lower edge 0.75 button heights below the
      // background, so a quarter of the button overlaps the panel.
      this.restartButton.setPosX(this.game.screenWidth / 2 - this.restartButton.getWidthPx() / 2);
      this.restartButton.setPosY((int)(this.background.getY() - (float)this.restartButton.getHeightPx() * 0.75F));
      this.restartButton.setShown(true);
      // Home and next sit two button widths to the left and right of restart, on the same row.
      this.homeButton.setPosX((int)((float)this.restartButton.getPosX() - (float)this.homeButton.getWidthPx() * 2.0F));
      this.homeButton.setPosY(this.restartButton.getPosY());
      this.homeButton.setShown(true);
      this.nextButton.setPosX((int)((float)this.restartButton.getPosX() + (float)this.nextButton.getWidthPx() * 2.0F));
      this.nextButton.setPosY(this.restartButton.getPosY());
      this.nextButton.setShown(true);

      for(i = 0; i < 2; ++i) {
         this.rays[i] = new Image(this.game.volume.atlas.F("rays"));
         this.mainLayer.addActor(this.rays[i]);
         this.rays[i].setVisible(false);
         this.rays[i].setOrigin(this.rays[i].getWidth() / 2.0F, this.rays[i].getHeight() / 2.0F);
      }

      // mainLayer is parked one screen height above its resting place; openForLevel slides it down
      // to y = 0.
      this.mainLayer.setX(0.0F);
      this.mainLayer.setY((float)this.game.screenHeight);
      this.random = new Random(System.currentTimeMillis());
      // The label may span 90% of the screen width. The Korean settings are applied after the
      // Czech and Polish ones, so "kr" ends with spacing 0.07 and offset -0.09.
      this.coinLabel = new MessageLabel("0 " + this.game.settings.coinWord, this.game.volume.font, this.messageLayer, (int)((float)this.game.screenWidth * 0.9F));
      this.coinLabel.setLetterSpacing(0.03F);
      if (this.game.settings.language.equals("kr")) {
         this.coinLabel.setLetterSpacing(0.07F);
      }

      this.coinLabel.setLineOffset(-0.0725F);
      if (this.game.settings.language.equals("cz") || this.game.settings.language.equals("pl")) {
         this.coinLabel.setLineOffset(-0.08F);
      }

      if (this.game.settings.language.equals("kr")) {
         this.coinLabel.setLineOffset(-0.09F);
      }

      this.coinLabel.setScale(1.125F, 1.125F);
      this.coinLabel.setShown(false);
      Color color = SolitaireTable.GREEN;
      this.coinLabel.setColor(color.r, color.g, color.b, color.a);
      Color shadow = SolitaireTable.SHADOW;
      this.coinLabel.setShadowColor(shadow.r, shadow.g, shadow.b, shadow.a);
      // bonusLabel gets the same width, spacing, offset, scale and colours as coinLabel; stage 6
      // sets its text again before showing it.
      this.bonusLabel = new MessageLabel(this.game.settings.wildWord, this.game.volume.font, this.messageLayer, (int)((float)this.game.screenWidth * 0.9F));
      this.bonusLabel.setLetterSpacing(0.03F);
      if (this.game.settings.language.equals("kr")) {
         this.bonusLabel.setLetterSpacing(0.07F);
      }

      this.bonusLabel.setLineOffset(-0.0725F);
      if (this.game.settings.language.equals("cz") || this.game.settings.language.equals("pl")) {
         this.bonusLabel.setLineOffset(-0.08F);
      }

      if (this.game.settings.language.equals("kr")) {
         this.bonusLabel.setLineOffset(-0.09F);
      }

      this.bonusLabel.setScale(1.125F, 1.125F);
      this.coinLabel.setShown(false);
      this.bonusLabel.setColor(color.r, color.g, color.b, color.a);
      this.bonusLabel.setShadowColor(shadow.r, shadow.g, shadow.b, shadow.a);

      // The badges and counters live on prizeLayer, so they fade and scale together with the
      // reward images in showPrizeImages.
      for(i = 0; i < 3; ++i) {
         this.wildCountImages[i] = new Image(this.game.volume.atlas.F("wildcount"));
         this.prizeLayer.addActor(this.wildCountImages[i]);
         this.wildCounters[i] = new CounterLabel("+1", this.game.volume.font, this.prizeLayer);
         this.wildCounters[i].setColor(0.05882353F, 0.13725491F, 0.27450982F, 1.0F);
         this.wildCounters[i].setShadowColor(1.0F, 1.0F, 1.0F, 0.5F);
      }

      this.sparkles = new SparkleEmitter(this.game, this.sparkleLayer);
      this.sparkles.setEnabled(false);
      this.sparkleLayer.setX(0.0F);
      this.sparkleLayer.setY((float)this.game.screenHeight);
      this.starBar = new StarBarEffect(this.game, "starbar");
      // chests and wildImages are still null at this point, which is why updateZOrder checks them.
      this.updateZOrder();
      // Leaves everything hidden and active false until openForLevel.
      this.hidePanel();
   }

   /**
    * Starts the chosen chest's opening on the first call and then only updates it. Stages 6 to 8
    * call this on every frame, and the isOpened check keeps open from restarting each time.
    */
   private void openChosenChest() {
      if (!this.chests[this.chosenChest].isOpened()) {
         this.chests[this.chosenChest].open();
      }

      this.chests[this.chosenChest].update();
   }

   /**
    * Places both ray images on one centre point at 53% across and 60.5% up the background. Each
    * fades in over 0.5 s while growing from 0.25 to 1.7, then spins forever at 180° per 8 s
    * (22.5°/s), the two in opposite directions. The spin runs until hidePanel clears the actions.
    */
   private void startRays() {
      for(int i = 0; i < 2; ++i) {
         this.rays[i].clearActions();
         this.rays[i].setColor(1.0F, 1.0F, 1.0F, 0.0F);
         this.rays[i].setScale(0.25F, 0.25F);
         this.rays[i].setVisible(true);
         this.rays[i].setX(this.background.getX() + this.background.getWidth() * 0.53F - this.rays[i].getWidth() / 2.0F);
         this.rays[i].setY(this.background.getY() + this.background.getHeight() * 0.605F - this.rays[i].getHeight() / 2.0F);
      }

      this.rays[0].addAction(Actions.parallel(Actions.fadeIn(0.5F), Actions.scaleTo(1.7F, 1.7F, 0.5F), Actions.forever(Actions.rotateBy(180.0F, 8.0F))));
      this.rays[1].addAction(Actions.parallel(Actions.fadeIn(0.5F), Actions.scaleTo(1.7F, 1.7F, 0.5F), Actions.forever(Actions.rotateBy(-180.0F, 8.0F))));
   }

   /**
    * Stage 0, run once per frame: fills the stars, drains the score counter and shrinks the bar,
    * all together, then advances the stage once the score reaches 0 and the stars have reached
    * starTotal. Both rates are set in openForLevel so that each part takes about 2.5 s.
    */
   private void tickScore() {
      boolean tickingStars = false;
      // Nothing advances until the slide-in action on mainLayer is gone (getActions().f is 0);
      // before that, elapsed is held at 0.
      if (this.mainLayer.getActions().f == 0) {
         this.elapsed = this.elapsed + AppContext.timer.getDeltaTime();
         // The running total elapsed * tickRate grows until it passes starTotal, and tickingStars
         // keeps the stage from advancing meanwhile. Example: tickRate 0.72 and starTotal 1.5 give
         // star 0 full at about 1.39 s and star 1 at half fill at about 2.08 s.
         if (this.elapsed * this.tickRate < this.starTotal || this.elapsed * this.tickRate == this.starTotal) {
            tickingStars = true;

            for(int i = 0; i < 3; ++i) {
               // Star i counts as full once the total reaches i + 1; otherwise it gets the
               // fraction total - i, and setStarFill turns negative values into a hidden star.
               if (this.elapsed * this.tickRate == (float)(i + 1) || this.elapsed * this.tickRate > (float)(i + 1)) {
                  this.setStarFill(i, 1.0F);
               } else {
                  this.setStarFill(i, this.elapsed * this.tickRate - (float)i);
               }
            }
         }

         if (this.scoreLeft > 0) {
            // The ceil removes at least one point per frame while the step is positive. Example:
            // score 600 gives tickAmount 240; at 1/60 s per frame that is 4 points a frame, which
            // reaches 0 after 150 frames.
            this.scoreLeft -= (int)Math.ceil((double)(this.tickAmount * AppContext.timer.getDeltaTime()));
            if (this.scoreLeft < 0) {
               this.scoreLeft = 0;
            }
         } else {
            this.scoreLeft = 0;
         }

         this.setScoreText(this.scoreLeft);
      } else {
         this.elapsed = 0.0F;
      }

      // Rebuilds the bar at its remaining share of the full width: a 400 px bar at 0.25 becomes
      // 100 px. With a start score of 0 the division gives NaN, which casts to width 0 and then
      // fails the > 0 test on later frames.
      if (this.progressFraction > 0.0F) {
         this.progressFraction = (float)this.scoreLeft / (float)this.startScore;
         if (this.progressFraction < 0.0F) {
            this.progressFraction = 0.0F;
         }

         this.scoreBar.setX((float)this.scoreBarX);
         // crop the bar texture to the remaining score
         int barWidth = (int)((float)this.scoreBarWidth * this.progressFraction);
         m_2 original = this.game.volume.atlas.F("gameoverscorebar");
         m_2 clipped = new m_2(original.f(), original.d(), original.e(), barWidth, this.scoreBarHeight);
         // The old bar is removed before the new one is added, so mainLayer holds one bar. The new
         // one lands on top of the other children, which is why updateZOrder runs right after.
         this.scoreBar.remove();
         this.scoreBar = new Image(clipped);
         this.mainLayer.addActor(this.scoreBar);
         this.scoreBar.setX((float)this.scoreBarX);
         this.scoreBar.setY((float)this.scoreBarY);
      }

      this.updateZOrder();
      if (!this.scoreDone && this.mainLayer.getActions().f == 0) {
         this.starBar.start();
         this.scoreDone = true;
      }

      // Moves to stage 1 only when both the score counter and the star fill are done.
      if (this.scoreLeft == 0 && !tickingStars) {
         this.starBar.stop(0.25F);
         ++this.stage;
         this.scoreDone = false;
      }

   }

   /**
    * Stage 4 idle behaviour while the player has not picked: every chest must first finish its
    * appear animation. After that, one chest at a time does a hint wobble and plays pendingSound,
    * and a different chest is chosen for each new wobble.
    */
   private void cycleChestHints(boolean noAnimation) {
      boolean waiting = false;

      int i;
      for(i = 0; i < 3; ++i) {
         // The appear animation from showChestReveal runs on each chest's sprite; while any of
         // them is still running, nothing happens.
         if (this.chests[i].sprite.getActions().f != 0) {
            waiting = true;
         }
      }

      if (!waiting) {
         if (!noAnimation) {
            boolean pickedOne = false;

            for(i = 0; i < 3; ++i) {
               // A chest whose container still has its wobble running keeps updating, and the
               // others are rewound, so a new wobble starts only after the current one ends.
               if (this.chests[i].container.getActions().f != 0) {
                  this.chests[i].update();
                  pickedOne = true;
               } else {
                  this.chests[i].rewind();
               }
            }

            if (!pickedOne) {
               int rand;
               // Rerolls until the slot differs from lastPick, so the same chest never wobbles
               // twice in a row. The loop ends because only one value is excluded.
               do {
                  rand = this.random.nextInt(3);
               } while(rand == this.lastPick);

               this.lastPick = rand;
               int dir = 25;
               // nextInt(10) > 4 is true for 5 to 9, so the wobble tilts either way with even
               // odds.
               if (this.random.nextInt(10) > 4) {
                  dir = -25;
               }

               this.chests[rand].setShown(true);
               this.chests[rand].container.setScale(0.6F, 0.6F);
               // After a 0.75 s pause the sound plays, then three 0.185 s steps follow: grow to
               // 1.0 while tilting dir°, shrink to 0.48 while tilting -dir°, settle at 0.6 and 0°.
               // One wobble takes about 1.3 s.
               this.chests[rand].container.addAction(Actions.sequence(Actions.delay(0.75F), Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     GameOverPanel2.this.game.volume.playSound(GameOverPanel2.this.pendingSound);
                  }
               }), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.185F, Easing.EASE_OUT), Actions.rotateTo((float)dir, 0.185F)), Actions.parallel(Actions.scaleTo(0.48000002F, 0.48000002F, 0.185F, Easing.EASE_OUT), Actions.rotateTo((float)(-dir), 0.185F)), Actions.parallel(Actions.scaleTo(0.6F, 0.6F, 0.185F, Easing.EASE_OUT), Actions.rotateTo(0.0F, 0.185F))));
               this.chests[rand].update();
            }
         } else {
            for(i = 0; i < 3; ++i) {
               this.chests[i].update();
            }
         }

      }
   }

   /**
    * Stage 1 for a result not already fully claimed: pops each full star in turn, skips partial
    * ones, and advances to stage 2, which waits for the pops to finish.
    */
   private void animateStars() {
      float timeOffset = 0.0F;

      int i;
      for(i = 0; i < 3; ++i) {
         this.starImages[i].setOrigin(this.starImages[i].getWidth() / 2.0F, this.starImages[i].getHeight() / 2.0F);
         if (this.starFill[i] == 1.0F) {
            this.emptyStarImages[i].setVisible(false);
            // Plays "stars.wav" once per full star at the moment it is scheduled; a second "stars"
            // sound follows 0.125 s into that star's pop, at 75% of the volume level.
            this.game.volume.playSound("stars.wav");
            this.starImages[i].addAction(Actions.parallel(Actions.sequence(Actions.delay(0.125F + timeOffset), Actions.run(new Runnable() {
               @Override
               public void run() {
                  GameOverPanel2.this.game.volume.playSound("stars", GameOverPanel2.this.game.volume.level * 0.75F);
               }
            })), Actions.sequence(Actions.delay(timeOffset), Actions.parallel(Actions.scaleTo(2.25F, 2.25F, 0.45F, Easing.EASE_OUT_BACK), Actions.rotateTo(72.0F, 0.45F)), Actions.parallel(Actions.scaleTo(0.5F, 0.5F, 0.4F), Actions.rotateTo(-54.0F, 0.4F)), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.275F, Easing.EASE_OUT), Actions.rotateTo(0.0F, 0.275F)))));
            timeOffset += 0.25F;
         }
      }

      if (this.bonusRound || this.firstClear) {
         this.coinLabel.fadeOut(1.0F);
      }

      ++this.stage;
   }

   /**
    * Makes the three bottom buttons bounce in turn forever. Each loop is a sound, a 1 s grow to
    * 1.25, a 0.25 s return and a 2.5 s wait, so each button bounces every 3.75 s; the start delays
    * of 3, 4.25 and 5.5 s space the buttons 1.25 s apart. Once attached, the forever actions keep
    * the action counts non-zero, so later calls do nothing until hidePanel resets the buttons.
    */
   private void startButtonBounce() {
      if (this.homeButton.getActionCount() == 0 && this.restartButton.getActionCount() == 0 && this.nextButton.getActionCount() == 0 && !this.buttonsAnimating) {
         this.homeButton.frontImage.addAction(Actions.sequence(Actions.delay(3.0F), Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
               GameOverPanel2.this.game.volume.playSound("buttonbounce");
            }
         }), Actions.scaleTo(1.25F, 1.25F, 1.0F, Easing.EASE_IN_OUT), Actions.scaleTo(1.0F, 1.0F, 0.25F), Actions.delay(2.5F)))));
         this.restartButton.frontImage.addAction(Actions.sequence(Actions.delay(4.25F), Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
               GameOverPanel2.this.game.volume.playSound("buttonbounce");
            }
         }), Actions.scaleTo(1.25F, 1.25F, 1.0F, Easing.EASE_IN_OUT), Actions.scaleTo(1.0F, 1.0F, 0.25F), Actions.delay(2.5F)))));
         this.nextButton.frontImage.addAction(Actions.sequence(Actions.delay(5.5F), Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
               GameOverPanel2.this.game.volume.playSound("buttonbounce");
            }
         }), Actions.scaleTo(1.25F, 1.25F, 1.0F, Easing.EASE_IN_OUT), Actions.scaleTo(1.0F, 1.0F, 0.25F), Actions.delay(2.5F)))));
         this.buttonsAnimating = true;
      }

   }

   /**
    * Swells each question mark to 0.85 over animDuration, then shrinks it to 0.5 while fading it
    * out over half that time, clearing the spot for the prizes or chests.
    */
   private void pulseQuestions() {
      for(int i = 0; i < 3; ++i) {
         this.questionImages[i].addAction(Actions.sequence(Actions.scaleTo(0.85F, 0.85F, this.animDuration, Easing.EASE_OUT), Actions.parallel(Actions.scaleTo(0.5F, 0.5F, this.animDuration / 2.0F), Actions.fadeOut(this.animDuration / 2.0F))));
      }

   }

   /**
    * Starts one of two card effects on a random tableau card, but only when both effects are
    * loaded and no bonus, hint or card effect is showing. updateFrame calls this every frame on
    * levels divisible by 5, so these checks keep it from restarting while an effect runs.
    * pile.count must be positive, since Random.nextInt rejects a bound of 0.
    */
   private void maybeShowInterstitial() {
      if (this.game.wildEffect.loaded) {
         if (this.game.wildStrike.loaded && !this.game.bonusState.open && !this.game.hintState.open && !this.game.wildEffect.active && !this.game.wildStrike.visible) {
            CardPile2 pile = this.game.deck.tableau;
            Card targetCard = pile.cards[this.game.visualRandom.nextInt(pile.count)];
            this.game.deck.changed = true;
            // alternate between the two card effects
            if (this.rewardTurn == 0) {
               this.game.wildEffect.start(targetCard, 0.0F);
            } else if (this.rewardTurn == 1) {
               this.game.wildStrike.start(targetCard, 0.0F);
            }

            // Wraps 0 to 1 and back to 0, so successive calls alternate between the two effects.
            ++this.rewardTurn;
            if (this.rewardTurn > 1) {
               this.rewardTurn = 0;
            }

         }
      }
   }

   /**
    * Height of the panel block, meaning the background, the gap and one button row: 1000 + 30 +
    * 120 = 1150.
    */
   private int getLayoutHeight() {
      return (int)(this.background.getHeight() + (float)this.buttonSpacing + (float)this.homeButton.getHeightPx());
   }

   /**
    * Runs once, on the chest pick. It returns the reward shown, adds wild counts to the deck on
    * the bonus round and on levels ending in 5 or 0, marks the level's prize as claimed and stores
    * that flag. The reward base is drawn from the first count entries of SlotPanel.lockCodes, and
    * count grows with the level tier.
    */
   private int rollPrize() {
      Random rnd = new Random(System.currentTimeMillis());
      int reward;
      int count;
      // count is 1 up to the first threshold, 2 up to the second, 3 up to the third and 4 beyond
      // it, then 5 past third + 10 and 6 past third + 20. Only the first tier skips the random
      // draw.
      if (this.game.levelNumber <= SlotPanel.levelThresholds[0]) {
         reward = -4;
         count = 1;
      } else {
         count = 2;
         if (this.game.levelNumber > SlotPanel.levelThresholds[1]) {
            count = this.game.levelNumber > SlotPanel.levelThresholds[2] ? 4 : 3;
            if (this.game.levelNumber > SlotPanel.levelThresholds[2] + 10) {
               count = 5;
            }

            if (this.game.levelNumber > SlotPanel.levelThresholds[2] + 20) {
               count = 6;
            }
         }

         // The draw uses slots 0 to count - 1. The magnitude minus 10 is made positive again just
         // below, so a code of magnitude 7 gives 3.
         reward = Math.abs(SlotPanel.lockCodes[rnd.nextInt(count)]) - 10;
      }

      reward = Math.abs(reward);
      // The wild draw below may reach one slot past the tier's range: count 3 gives slots 0 to 3.
      int index = count + 1;
      int j;
      if (this.bonusRound) {
         reward = Math.abs(SlotPanel.lockCodes[4]);

         for(j = 0; j < 3; ++j) {
            // The bonus round adds 9 to each wild named by lockCodes[4] to lockCodes[6], matching
            // the three "+9" badges in showPrizeImages.
            this.game.deck.wildCounts[Math.abs(SlotPanel.lockCodes[j + 4])] += 9;
            this.game.deck.specials.updateCount(SlotPanel.lockCodes[j + 4], false);
         }
      } else {
         // On levels ending in 5, an index above 4 is reduced by 4: count 4 gives index 5, then 1,
         // so only slot 0 is drawn; count 6 gives index 7, then 3.
         if (this.game.levelNumber % 5 == 0 && this.game.levelNumber % 10 != 0) {
            if (index > 4) {
               index -= 4;
            }

            j = rnd.nextInt(index);
            // The wild is granted only while fewer than 3 of it are held; otherwise reward keeps
            // the earlier value and nothing is added.
            if (this.game.deck.wildCounts[Math.abs(SlotPanel.lockCodes[j])] < 3) {
               reward = Math.abs(SlotPanel.lockCodes[j]);
               ++this.game.deck.wildCounts[reward];
               this.game.deck.specials.updateCount(-reward, false);
            }
         }

         // On levels ending in 0 the index is not reduced, and a non-zero bonusType replaces the
         // drawn wild with the threshold's own wild.
         if (this.game.levelNumber % 10 == 0) {
            j = rnd.nextInt(index);
            if (this.game.deck.wildCounts[Math.abs(SlotPanel.lockCodes[j])] < 3) {
               reward = Math.abs(SlotPanel.lockCodes[j]);
               if (this.bonusType != 0) {
                  reward = Math.abs(this.bonusType);
               }

               ++this.game.deck.wildCounts[reward];
               this.game.deck.specials.updateCount(-reward, false);
            }
         }
      }

      this.claimed = true;
      if (this.game.board.isSignedIn()) {
         this.game.board.unlockAchievement("YOUR_ACHIEVEMENT_ID_4", 1);
      }

      // The key "w-" + levelNumber names the same level that openForLevel read as levelNumber + 1
      // before its final increment.
      this.game.progressStore.putBoolean("w-" + this.game.levelNumber, this.claimed);
      this.game.progressStore.flush();
      return reward;
   }

   /**
    * Draws star starIndex at a fill between 0 and 1. At 0 the star is hidden; a fraction builds a
    * new Image from the star region cut to ceil(starWidth * percent) pixels wide, so a 80 px star
    * at 0.5 becomes 40 px. Exactly 1 keeps whatever Image starImages[starIndex] already holds.
    * Positioning always uses the full starWidth, so a partial star stays anchored at the left of
    * its frame and grows rightward.
    */
   private void setStarFill(int starIndex, float percent) {
      if (percent < 0.0F) {
         percent = 0.0F;
      }

      if (percent != 0.0F) {
         if (percent > 1.0F) {
            percent = 1.0F;
         }

         if (percent != 1.0F) {
            // crop the star texture to the filled part
            m_2 original = this.game.volume.atlas.F("gameoverstar");
            float barWidth = (float)Math.ceil((double)(this.starWidth * percent));
            m_2 clipped = new m_2(original.f(), original.d(), original.e(), (int)barWidth, (int)this.starHeight);
            // The old Image is removed and replaced in the array; any actions or scale on it are
            // lost, which is why animateStars runs only after ticking ends.
            this.starImages[starIndex].remove();
            this.starImages[starIndex] = new Image(clipped);
            this.mainLayer.addActor(this.starImages[starIndex]);
            this.starImages[starIndex].setVisible(true);
         }
      } else {
         this.starImages[starIndex].setVisible(false);
      }

      this.starImages[starIndex].setX(this.emptyStarImages[starIndex].getX() + (this.emptyStarImages[starIndex].getWidth() - this.starWidth) / 2.0F);
      this.starImages[starIndex].setY(this.emptyStarImages[starIndex].getY() + (this.emptyStarImages[starIndex].getHeight() - this.starHeight) / 2.0F);
   }

   /**
    * Restores the stacking after any Image swap, from the background at the bottom up to the chest
    * touch areas on top. The z values for wildImages, badges and counters apply within prizeLayer.
    * scene2d moves an actor to the end when its index exceeds the child count, so the order of
    * these calls matters as much as the numbers.
    */
   private void updateZOrder() {
      this.background.setZIndex(0);
      this.scorePlate.setZIndex(1);
      this.scoreBar.setZIndex(2);

      int i;
      for(i = 0; i < 3; ++i) {
         this.emptyStarImages[i].setZIndex(5);
      }

      for(i = 0; i < 3; ++i) {
         this.prizeImages[i].setZIndex(30);
      }

      for(i = 0; i < 3; ++i) {
         this.questionImages[i].setZIndex(50);
      }

      this.scoreLabel.setLayer(52);
      this.scoreFrame.setZIndex(64);

      for(i = 0; i < 3; ++i) {
         this.starImages[i].setZIndex(65);
      }

      for(i = 0; i < 3; ++i) {
         if (this.chests[i] != null) {
            this.chests[i].setLayer(70);
         }
      }

      for(i = 0; i < 2; ++i) {
         this.rays[i].setZIndex(i * 2 + 80);
      }

      for(i = 0; i < 3; ++i) {
         if (this.wildImages[i] != null) {
            this.wildImages[i].setZIndex(i + 5);
         }
      }

      for(i = 0; i < 3; ++i) {
         this.wildCountImages[i].setZIndex(i + 10);
      }

      for(i = 0; i < 3; ++i) {
         this.wildCounters[i].setLayer(i + 20);
      }

      this.homeButton.setLayer(90);
      this.restartButton.setLayer(90);
      this.nextButton.setLayer(90);

      for(i = 0; i < 3; ++i) {
         this.chestButtons[i].setLayer(100);
      }

   }

   /**
    * Reveal used when the result is not three full stars: the question marks pulse away, and the
    * "noprize" images wait animDuration, fade in while growing from 0 to 1.5 (0.25 s) and settle
    * at 1.0 (0.125 s). The stage then jumps straight to 999.
    */
   private void showWinReveal() {
      this.pulseQuestions();

      for(int i = 0; i < 3; ++i) {
         this.prizeImages[i].setColor(1.0F, 1.0F, 1.0F, 0.0F);
         this.prizeImages[i].setScale(0.0F, 0.0F);
         this.prizeImages[i].setVisible(true);
         this.prizeImages[i].addAction(Actions.sequence(Actions.delay(this.animDuration), Actions.parallel(Actions.fadeIn(this.animDuration / 2.0F), Actions.scaleTo(1.5F, 1.5F, this.animDuration / 2.0F, Easing.EASE_OUT)), Actions.scaleTo(1.0F, 1.0F, this.animDuration / 4.0F)));
      }

      this.startButtonBounce();
      this.game.volume.playSound("questionmarkgood");
      this.stage = 999;
   }

   /**
    * Reveal used for a three-star result: resets lastPick, pulses the question marks away and
    * grows each chest from nothing to 1.5 and then 0.6 after animDuration. Chests exist here
    * because openForLevel built them under the same three-star, not-fully-claimed condition that
    * routes stage 3 here.
    */
   private void showChestReveal() {
      this.lastPick = 4;
      this.pulseQuestions();

      for(int i = 0; i < 3; ++i) {
         // The consumeClick result is dropped here, so an earlier tap on a touch area is not read
         // as a pick by stage 4.
         this.chestButtons[i].consumeClick();
         this.chests[i].sprite.setColor(1.0F, 1.0F, 1.0F, 0.0F);
         this.chests[i].setScale(0.0F, 0.0F);
         this.chests[i].setRotation(0.0F);
         this.chests[i].setShown(true);
         this.chests[i].sprite.addAction(Actions.sequence(Actions.delay(this.animDuration), Actions.parallel(Actions.fadeIn(this.animDuration / 2.0F), Actions.scaleTo(1.5F, 1.5F, this.animDuration / 2.0F, Easing.EASE_OUT)), Actions.scaleTo(0.6F, 0.6F, this.animDuration / 4.0F)));
      }

      this.game.volume.playSound("questionmarkgood");
      ++this.stage;
   }

   /**
    * Builds the reward images after the chest opens, replacing any from an earlier showing. The
    * bonus round shows three wilds with "+9" badges, a prize above 10 shows one wild with "+1",
    * and anything else shows one token without a badge. prizeLayer then animates as a whole from
    * the centre of slot 0.
    */
   private void showPrizeImages() {
      int i;
      for(i = 0; i < 3; ++i) {
         if (this.wildImages[i] != null) {
            this.wildImages[i].clear();
            this.wildImages[i].setVisible(false);
            this.wildImages[i].remove();
         }
      }

      int type = 0;
      if (this.bonusRound) {
         for(i = 0; i < 3; ++i) {
            this.prize = Math.abs(SlotPanel.lockCodes[4]);
            this.wildImages[i] = new Image(this.game.volume.atlas.F(Math.abs(SlotPanel.lockCodes[i + 4]) + "_wild"));
            this.wildCountImages[i].setVisible(true);
            this.wildCounters[i].setText("+9", this.game.volume.font, this.prizeLayer);
            this.wildCounters[i].offsetX = 1;
            this.wildCounters[i].offsetY = -1;
            this.wildCounters[i].setScale(0.9F, 0.9F);
            this.wildCounters[i].setColor(0.05882353F, 0.13725491F, 0.27450982F, 1.0F);
            this.wildCounters[i].setShadowColor(1.0F, 1.0F, 1.0F, 0.5F);
            this.wildCounters[i].setShown(true);
         }

         type = 0;
      } else if (this.prize > 10) {
         type = 0;
         this.wildImages[0] = new Image(this.game.volume.atlas.F(this.prize + "_wild"));
         this.wildCountImages[0].setVisible(true);
         this.wildCounters[0].setText("+1", this.game.volume.font, this.prizeLayer);
         this.wildCounters[0].offsetX = 2;
         this.wildCounters[0].offsetY = -2;
         this.wildCounters[0].setScale(0.9F, 0.9F);
         this.wildCounters[0].setColor(0.05882353F, 0.13725491F, 0.27450982F, 1.0F);
         this.wildCounters[0].setShadowColor(1.0F, 1.0F, 1.0F, 0.5F);
         this.wildCounters[0].setShown(true);
      } else {
         type = 1;
         this.wildImages[0] = new Image(this.game.volume.atlas.F(this.prize + "_token"));
         this.wildCountImages[0].setVisible(false);
         this.wildCounters[0].setShown(false);
      }

      float targetScale;
      float growTime;
      float finalScale;
      // A token starts at scale 1.25, 53% up the background, then swells to 1.7 over 0.45 s and
      // settles at 1.0. A wild sits 52% up, swells to 2.0 over 0.75 s and settles at 1.5.
      if (type == 1) {
         this.wildImages[0].setOrigin(this.wildImages[0].getWidth() / 2.0F, this.wildImages[0].getHeight() / 2.0F);
         this.wildImages[0].setScale(1.25F, 1.25F);
         this.wildImages[0].setX(this.background.getX() + this.background.getWidth() * 0.5F - this.wildImages[0].getWidth() / 2.0F);
         this.wildImages[0].setY(this.background.getY() + (this.background.getHeight() * 0.53F - this.wildImages[0].getHeight() / 2.0F));
         targetScale = 1.7F;
         growTime = 0.45F;
         finalScale = 1.0F;
      } else {
         this.wildImages[0].setX(this.background.getX() + this.background.getWidth() * 0.5F - this.wildImages[0].getWidth() / 2.0F);
         this.wildImages[0].setY(this.background.getY() + (this.background.getHeight() * 0.52F - this.wildImages[0].getHeight() / 2.0F));
         targetScale = 2.0F;
         growTime = 0.75F;
         finalScale = 1.5F;
      }

      this.prizeLayer.addActor(this.wildImages[0]);
      this.wildImages[0].setVisible(true);
      if (this.bonusRound) {
         this.prizeLayer.addActor(this.wildImages[1]);
         this.wildImages[1].setVisible(true);
         // The side wilds are offset 1.5 image widths from the centre one.
         this.wildImages[1].setX(this.wildImages[0].getX() - this.wildImages[0].getWidth() * 1.5F);
         this.wildImages[1].setY(this.wildImages[0].getY());
         this.prizeLayer.addActor(this.wildImages[2]);
         this.wildImages[2].setVisible(true);
         this.wildImages[2].setX(this.wildImages[0].getX() + this.wildImages[0].getWidth() * 1.5F);
         this.wildImages[2].setY(this.wildImages[0].getY());
      }

      for(i = 0; i < 3; ++i) {
         if (this.wildImages[i] != null) {
            // Each badge overlaps the lower-left corner of its image by 12.5% of the badge's
            // height. The counter is centred on the badge, then nudged left by 3% of its width and
            // up by 15% of its height.
            this.wildCountImages[i].setX(this.wildImages[i].getX() - this.wildCountImages[i].getHeight() * 0.125F);
            this.wildCountImages[i].setY(this.wildImages[i].getY() - this.wildCountImages[i].getHeight() * 0.125F);
            this.wildCounters[i].setPosX(this.wildCountImages[i].getX() + (this.wildCountImages[i].getWidth() - this.wildCounters[i].getWidthPx()) / 2.0F - this.wildCounters[i].getWidthPx() * 0.03F);
            this.wildCounters[i].setPosY(this.wildCountImages[i].getY() + (this.wildCountImages[i].getHeight() - this.wildCounters[i].getHeightPx()) / 2.0F + this.wildCounters[i].getHeightPx() * 0.15F);
         } else {
            this.wildCountImages[i].setVisible(false);
            this.wildCounters[i].setShown(false);
         }
      }

      // Scaling prizeLayer about the centre of slot 0 makes the whole group grow out of the opened
      // chest's spot: it starts transparent at 0.25 and, after 0.75 s, fades in over 0.5 s while
      // scaling.
      this.prizeLayer.setOrigin(this.wildImages[0].getX() + this.wildImages[0].getWidth() / 2.0F, this.wildImages[0].getY() + this.wildImages[0].getHeight() / 2.0F);
      this.prizeLayer.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      this.prizeLayer.setScale(0.25F, 0.25F);
      this.prizeLayer.clearActions();
      this.prizeLayer.addAction(Actions.sequence(Actions.delay(0.75F), Actions.parallel(Actions.fadeIn(0.5F), Actions.sequence(Actions.scaleTo(targetScale, targetScale, growTime), Actions.scaleTo(finalScale, finalScale, 0.5F, Easing.EASE_OUT)))));
   }

   /**
    * Redraws the score right-aligned inside the plate with a margin of 5% of the plate width. The
    * vertical centring factor is 0.48 by default, 0.495 for cz, kr and pl, and 0.455 for vn and
    * ru.
    */
   private void setScoreText(int value) {
      this.scoreLabel.setText("" + value, this.game.volume.font, this.mainLayer);
      this.scoreLabel.setColor(0.8F, 0.59607846F, 0.3254902F, 1.0F);
      this.scoreLabel.setOutlineColor(0.24705882F, 0.1764706F, 0.047058824F, 0.8F);
      this.scoreLabel.setPosX(this.scorePlate.getX() + this.scorePlate.getWidth() - this.scoreLabel.getWidthPx() - this.scorePlate.getWidth() * 0.05F);
      this.scoreLabel.setPosY(this.scorePlate.getY() + (this.scorePlate.getHeight() / 2.0F - this.scoreLabel.getHeightPx() * 0.48F));
      if (this.game.settings.language.equals("cz") || this.game.settings.language.equals("kr") || this.game.settings.language.equals("pl")) {
         this.scoreLabel.setPosY(this.scorePlate.getY() + (this.scorePlate.getHeight() / 2.0F - this.scoreLabel.getHeightPx() * 0.495F));
      }

      if (this.game.settings.language.equals("vn") || this.game.settings.language.equals("ru")) {
         this.scoreLabel.setPosY(this.scorePlate.getY() + (this.scorePlate.getHeight() / 2.0F - this.scoreLabel.getHeightPx() * 0.455F));
      }

      this.scoreLabel.setShown(true);
   }

   /**
    * Hides the panel and stops every running animation source it owns, so the next openForLevel
    * starts clean. It null-checks rewardEffect, bannerTimer and the wild images because they may
    * not be assigned yet.
    */
   public void hidePanel() {
      this.active = false;
      this.mainLayer.setVisible(false);
      if (this.rewardEffect != null) {
         this.rewardEffect.hide();
      }

      if (this.bannerTimer != null) {
         this.bannerTimer.hide();
      }

      this.coinLabel.setShown(false);
      this.bonusLabel.setShown(false);

      int i;
      for(i = 0; i < 3; ++i) {
         this.wildCountImages[i].setVisible(false);
         if (this.wildImages[i] != null) {
            this.wildImages[i].setVisible(false);
         }

         this.wildCounters[i].setShown(false);
      }

      this.sparkles.setEnabled(false);
      this.scoreDone = false;
      this.starBar.hide();
      this.homeButton.reset();
      this.restartButton.reset();
      this.nextButton.reset();

      for(i = 0; i < 2; ++i) {
         this.rays[i].clearActions();
      }

      if (this.game.wildEffect != null) {
         this.game.wildEffect.hide();
      }

      if (this.game.wildStrike != null) {
         this.game.wildStrike.hide();
      }

   }

   /**
    * Prepares and starts the panel for a finished level with the given score. It computes the star
    * split, rebuilds the question marks and, for a three-star result, the chests, then starts the
    * slide-in. It also stores first-clear coins and the new best star count. It ends by
    * incrementing game.levelNumber, so before that point levelNumber + 1 names the finished level,
    * and afterwards levelNumber does.
    */
   public void openForLevel(final int score) {
      this.homeButton.isClicked();
      this.restartButton.isClicked();
      this.nextButton.isClicked();
      // The return values of the three isClicked calls above are ignored here.
      this.claimed = this.game.progressStore.getBoolean("w-" + (this.game.levelNumber + 1), false);
      this.bonusRound = false;
      // These are the levels on which updateFrame will call maybeShowInterstitial. rewardTurn is
      // set to 1 when wildEffect is already active, so the next effect started is wildStrike.
      if ((this.game.levelNumber + 1) % 5 == 0) {
         this.rewardTurn = 0;
         if (!this.game.wildEffect.active) {
            this.game.wildEffect.hide();
         } else {
            this.rewardTurn = 1;
         }

         if (!this.game.wildStrike.visible) {
            this.game.wildStrike.hide();
         }
      }

      if (this.game.levelNumber + 1 == this.game.lastLevel) {
         this.bonusRound = true;
      }

      this.nextButton.setShown(!this.bonusRound);
      this.messageTimer = -1.0F;
      this.active = true;
      this.stage = 0;
      this.game.prefs.seen = true;
      this.game.settingsButtons.panel.setVisible(true);
      this.game.settingsButtons.button.setVisible(true);
      this.game.settingsButtons.button.clearActions();
      AppContext.screenManager.showStage(this.game.gameStage);
      this.startScore = score;
      this.scoreLeft = score;
      // Drains the counter in about 2.5 s: a score of 500 gives 200 points per second.
      this.tickAmount = (float)score / 2.5F;
      this.progressFraction = 1.0F;
      this.setScoreText(score);
      // Three stars require a score equal to the dealer's capacity; the result is clamped to the
      // range 1 to 3. Example: 600 against a capacity of 1000 gives 1.8.
      this.starTotal = (float)this.startScore / (float)this.game.deck.dealer.capacity * 3.0F;
      if ((double)this.starTotal > 3.0D) {
         this.starTotal = 3.0F;
      }

      if (this.starTotal < 1.0F) {
         this.starTotal = 1.0F;
      }

      // Rounds starTotal / 2.5 up to hundredths: 1.8 gives 0.72 and 2.9 gives 1.16. It uses the
      // value from before the per-star cap below.
      this.tickRate = this.starTotal / 2.5F * 100.0F;
      this.tickRate = (float)Math.ceil((double)this.tickRate);
      this.tickRate /= 100.0F;

      int i;
      for(i = 0; i < 2; ++i) {
         if (this.rays[i] != null) {
            this.rays[i].setVisible(false);
         }
      }

      for(i = 0; i < 3; ++i) {
         if (this.wildImages[i] != null) {
            this.wildImages[i].setVisible(false);
         }
      }

      float fillSum = 0.0F;

      for(i = 0; i < 3; ++i) {
         this.prizeImages[i].setVisible(false);
         if (this.chests[i] != null) {
            this.chests[i].setShown(false);
         }

         this.emptyStarImages[i].setVisible(true);
         this.starImages[i].clearActions();
         this.starImages[i].setScale(1.0F, 1.0F);
         this.starImages[i].setRotation(0.0F);
         // Every star starts hidden and unscaled; tickScore fills them from 0.
         this.setStarFill(i, 0.0F);
         // Stars below floor(starTotal) are full, the star at that index gets the remainder, and
         // stars beyond it are empty. Because starTotal is at least 1, star 0 is always full.
         // Example: 1.8 gives 1, 0.8 and 0.
         if (Math.floor((double)this.starTotal) > (double)i) {
            this.starFill[i] = 1.0F;
         } else if (Math.floor((double)this.starTotal) < (double)i) {
            this.starFill[i] = 0.0F;
         } else {
            this.starFill[i] = this.starTotal - (float)i;
         }

         // A partial star shows at most half a star, so 1.8 becomes 1, 0.5 and 0.
         if (this.starFill[i] < 1.0F && this.starFill[i] > 0.5F) {
            this.starFill[i] = 0.5F;
         }

         fillSum += this.starFill[i];
      }

      // starTotal now holds the displayed sum (1.5 in the example), which is what tickScore fills
      // toward and what stage 3 compares with 3.0.
      this.starTotal = fillSum;
      this.fullStars = 0;

      for(i = 0; i < 3; ++i) {
         if (this.starFill[i] == 1.0F) {
            ++this.fullStars;
         }
      }

      this.mainLayer.setVisible(true);
      this.sparkleLayer.setVisible(true);
      this.mainLayer.setX(0.0F);
      this.mainLayer.clearActions();
      this.mainLayer.setY((float)this.game.screenHeight);
      // Both layers slide from one screen height above down to 0 over 1.5 s; tickScore waits for
      // this slide to end.
      this.mainLayer.addAction(Actions.moveTo(0.0F, 0.0F, 1.5F, Easing.EASE_OUT));
      this.sparkleLayer.setX(0.0F);
      this.sparkleLayer.setY((float)this.game.screenHeight);
      this.sparkleLayer.clearActions();
      this.sparkleLayer.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 1.5F, Easing.EASE_OUT)));
      this.game.volume.playSound("gameover");
      this.bonusType = 0;
      String levelKey = "lv-" + (this.game.levelNumber + 1);
      this.savedStars = this.game.progressStore.getInteger(levelKey, -1);
      this.firstClear = false;
      // With no stored entry this is a first clear, worth (levelNumber / 10 + 1) * 50 coins with
      // integer division: levelNumber 23 gives 150. The coins are added to leaderboardScore even
      // when the board is not signed in; the message, submission and firstClear happen only when
      // it is signed in.
      if (this.savedStars == -1) {
         int earned = (this.game.levelNumber / 10 + 1) * 50;
         this.game.leaderboardScore += (long)earned;
         if (this.game.board.isSignedIn()) {
            this.game.board.unlockAchievement("YOUR_ACHIEVEMENT_ID_1", 1);
            this.game.board.unlockAchievement("YOUR_ACHIEVEMENT_ID_2", 1);
            this.game.board.unlockAchievement("YOUR_ACHIEVEMENT_ID_3", 1);
            String messageText = new String();
            if (this.bonusRound) {
               messageText = this.game.settings.bonusTitle + "|";
            }

            messageText = messageText + "+" + earned + " " + this.game.settings.coinWord;
            this.coinLabel.showMessage(messageText, this.game);
            this.game.board.submitLeaderboardScore(this.game.leaderboardScore);
            this.firstClear = true;
         }
      }

      // fullStars is at least 1, so a first clear (savedStars -1) always stores. A better result
      // also raises maxLevel, and at the threshold levels it sets bonusType for the chest reward.
      if (this.fullStars > this.savedStars) {
         if (this.game.levelNumber > this.game.maxLevel) {
            this.game.maxLevel = this.game.levelNumber;
            if (this.game.levelNumber == SlotPanel.levelThresholds[1]) {
               this.bonusType = SlotPanel.lockCodes[3];
            }

            if (this.game.levelNumber == SlotPanel.levelThresholds[2]) {
               this.bonusType = SlotPanel.lockCodes[4];
            }

            if (this.game.levelNumber == SlotPanel.levelThresholds[2] + 10) {
               this.bonusType = SlotPanel.lockCodes[5];
            }

            if (this.game.levelNumber == SlotPanel.levelThresholds[2] + 20) {
               this.bonusType = SlotPanel.lockCodes[6];
            }
         }

         this.game.progressStore.putInteger(levelKey, this.fullStars);
         this.game.savePreferences(false);
         this.game.progressStore.flush();
      }

      // When three stars were already stored and the prize claimed, the question marks are
      // replaced by the "largechestopen" image from chestAtlas, and only the middle one is shown,
      // slightly lower.
      String questionName = "questionmark";
      int levelDigit = (this.game.levelNumber + 1) % 10;
      if (this.savedStars == 3 && this.claimed) {
         if (levelDigit == 0) {
            questionName = new String("largechestopen");
         } else if (levelDigit == 5) {
            questionName = new String("largechestopen");
         } else {
            questionName = new String("largechestopen");
         }
      }

      for(i = 0; i < 3; ++i) {
         if (this.questionImages[i] != null) {
            this.questionImages[i].setVisible(false);
            this.questionImages[i].remove();
         }

         if (!questionName.equals("questionmark")) {
            this.questionImages[i] = new Image(this.chestAtlas.F(questionName));
         } else {
            this.questionImages[i] = new Image(this.game.volume.atlas.F(questionName));
         }

         this.mainLayer.addActor(this.questionImages[i]);
         this.questionImages[i].setOrigin(this.questionImages[i].getWidth() / 2.0F, this.questionImages[i].getHeight() / 2.0F);
         this.questionImages[i].setScale(0.8F, 0.8F);
         this.questionImages[i].setY((float)this.questionY - this.questionImages[i].getHeight() * 0.55F);
         this.questionImages[i].setVisible(true);
         this.questionImages[i].setOrigin(this.questionImages[i].getWidth() / 2.0F, this.questionImages[i].getHeight() / 2.0F);
      }

      this.questionImages[1].setX(this.starImages[1].getX() + (this.starImages[1].getWidth() / 2.0F - this.questionImages[1].getWidth() * 0.8F / 2.0F));
      this.questionImages[0].setX(this.questionImages[1].getX() - this.questionImages[0].getWidth() * 2.125F);
      this.questionImages[2].setX(this.questionImages[1].getX() + this.questionImages[0].getWidth() * 2.125F);
      if (this.savedStars == 3 && this.claimed) {
         this.questionImages[0].setVisible(false);
         this.questionImages[2].setVisible(false);
         this.questionImages[1].setY((float)this.questionY - this.questionImages[1].getHeight() * 0.5F);
      }

      // The chest game is built only for a three-star result on a level whose prize is not already
      // claimed with three stars. Old chests are disposed first so that no animation carries over.
      if ((this.savedStars != 3 || !this.claimed) && this.starTotal == 3.0F) {
         this.pendingSound = "chest";
         String chestName;
         if (levelDigit == 0) {
            chestName = new String("largechest");
            this.pendingSound = "chest";
         } else {
            chestName = "largechest";
         }

         if (levelDigit == 5) {
            chestName = new String("largechest");
            this.pendingSound = "chest";
         }

         for(i = 0; i < 3; ++i) {
            if (this.chests[i] != null) {
               this.chests[i].sprite.clearActions();
               this.chests[i].setShown(false);
               this.chests[i].dispose();
            }

            this.chests[i] = new AnimatedChest(this.mainLayer, this.chestAtlas, chestName, 0.09090909F);
            this.chests[i].loop = false;
            this.chests[i].attach(this.game);
            this.chests[i].setAutoPlay(false);
            this.chests[i].loop = false;
            this.chests[i].setShown(false);
            if (chestName.equals("shell")) {
               this.chests[i].setPosX((float)((int)(this.emptyStarImages[i].getX() + (this.emptyStarImages[i].getWidth() - (float)this.chests[i].getWidthPx()) * 0.6F)));
               this.chests[i].setPosY((float)this.questionY - (float)this.chests[i].getHeightPx() * 0.375F);
            }

            if (chestName.equals("largechest")) {
               this.chests[i].setPosX((float)((int)(this.emptyStarImages[i].getX() + (this.emptyStarImages[i].getWidth() - (float)this.chests[i].getWidthPx()) / 2.0F)));
               this.chests[i].setPosY((float)this.questionY - (float)this.chests[i].getHeightPx() * 0.475F);
            }

            if (chestName.equals("smallchest")) {
               this.chests[i].setPosX((float)((int)(this.emptyStarImages[i].getX() + (this.emptyStarImages[i].getWidth() - (float)this.chests[i].getWidthPx()) * 0.425F)));
               this.chests[i].setPosY((float)this.questionY - (float)this.chests[i].getHeightPx() * 0.425F);
            }

            this.chests[i].setOrigin(this.chests[i].getWidthPx() / 2, this.chests[i].getHeightPx() / 2);
            this.chestButtons[i].consumeClick();
         }

         // The middle chest is centred under the middle star, and the side chests sit half a chest
         // width to either side, closer together than the stars.
         this.chests[1].setPosX((float)((int)(this.emptyStarImages[1].getX() + (this.emptyStarImages[1].getWidth() - (float)this.chests[1].getWidthPx()) / 2.0F)));
         this.chests[0].setPosX(this.chests[1].getPosX() - this.chests[0].getWidthPx() * 0.5F);
         this.chests[2].setPosX(this.chests[1].getPosX() + this.chests[0].getWidthPx() * 0.5F);

         // Each touch area is centred on its chest horizontally and placed so that 60% of its
         // height lies below the chest's centre.
         for(i = 0; i < 3; ++i) {
            this.chestButtons[i].setPosX(this.chests[i].getPosX() + this.chests[i].getWidthPx() / 2 - this.chestButtons[i].getWidthPx() / 2);
            this.chestButtons[i].setPosY((int)(this.chests[i].getPosY() + this.chests[i].getHeightPx() / 2 - this.chestButtons[i].getHeightPx() * 0.6F));
         }
      }

      this.sparkles.setEnabled(false);
      // Sparkles cover the whole background width and 70% of its height; sparkleTimer restarts the
      // 1.25 s emission window in updateFrame.
      this.sparkles.setArea((int)(this.background.getWidth() * 1.0F), (int)(this.background.getHeight() * 0.7F), 2);
      this.sparkleTimer = 0.0F;
      this.homeButton.isClicked();
      this.homeButton.reset();
      this.homeButton.setScale(1.0F, 1.0F);
      this.restartButton.isClicked();
      this.restartButton.reset();
      this.restartButton.setScale(1.0F, 1.0F);
      this.nextButton.isClicked();
      this.nextButton.reset();
      this.nextButton.setScale(1.0F, 1.0F);
      this.updateZOrder();
      // From here on game.levelNumber names the finished level: rollPrize, maybeShowInterstitial
      // and the restart handler all rely on this increment.
      ++this.game.levelNumber;
   }

   /**
    * Called repeatedly while the panel is open: runs the current stage, then handles the message
    * timer, banner, the three buttons, sparkles, the star bar and the card-effect trigger. Each
    * stage either finishes in one call and increments stage, or waits until its animations end.
    */
   public void updateFrame() {
      this.buttonsAnimating = false;
      switch(this.stage) {
      case 0:
         this.tickScore();
         break;
      case 1:
         // Three stars already stored and the prize claimed: the stars are skipped and the panel
         // goes straight to the idle state.
         if (this.savedStars == 3 && this.claimed) {
            if (this.bonusRound && !this.bannerTimer.gameOver) {
               this.bannerTimer.showGameOver(5.5F);
            }

            this.coinLabel.showMessage(this.game.settings.winMessage, this.game);
            this.startButtonBounce();
            this.stage = 999;
         } else {
            this.animateStars();
         }
         break;
      case 2:
         boolean animating = false;

         // Stage 2 waits until no star has a running action.
         for(int i = 0; i < 3; ++i) {
            if (this.starImages[i].getActions().f != 0) {
               animating = true;
            }
         }

         if (!animating) {
            ++this.stage;
         }
         break;
      case 3:
         // Stage 3 runs for one frame: both reveal helpers set stage themselves, to 999 or 4.
         if (this.starTotal != 3.0F) {
            this.coinLabel.showMessage(this.game.settings.lowMessage, this.game);
            this.showWinReveal();
         } else {
            this.coinLabel.showMessage(this.game.settings.perfectMessage, this.game);
            this.showChestReveal();
         }
         break;
      case 4:
         boolean pickedChest = false;

         for(int i = 0; i < 3; ++i) {
            // A tapped chest fades the message and rolls the prize right away, so the prize is
            // known before the chest opens.
            if (this.chestButtons[i].consumeClick()) {
               this.coinLabel.fadeOut(0.5F);
               this.chosenChest = i;
               this.prize = this.rollPrize();
               pickedChest = true;
            }
         }

         if (pickedChest) {
            this.game.volume.stopSound("chest");
            this.game.volume.playSound("chestopen");
            ++this.stage;
         } else {
            this.cycleChestHints(pickedChest);
         }
         break;
      case 5:
         // Stage 5, one frame: the unchosen chests fade out over 0.5 s, and the chosen one is
         // rewound and moved to the background's centre, growing to 1.5 in 0.25 s while its tilt
         // returns to 0.
         for(int i = 0; i < 3; ++i) {
            this.chests[i].container.clearActions();
            if (i != this.chosenChest) {
               this.chests[i].sprite.addAction(Actions.fadeOut(0.5F));
            } else {
               this.chests[i].rewind();
               this.chests[i].container.addAction(Actions.parallel(Actions.scaleTo(1.5F, 1.5F, 0.25F, Easing.EASE_IN), Actions.rotateTo(0.0F, 0.5F), Actions.moveTo(this.background.getX() + this.background.getWidth() * 0.5F - (float)(this.chests[i].getWidthPx() / 2), this.background.getY() + this.background.getHeight() * 0.5F - (float)(this.chests[i].getHeightPx() / 2), 0.5F, Easing.EASE_OUT)));
            }
         }

         if (this.bonusRound && !this.bannerTimer.gameOver) {
            this.bannerTimer.showGameOver(2.25F);
         }

         ++this.stage;
         break;
      case 6:
         this.openChosenChest();
         boolean chestAnimating = false;

         for(int i = 0; i < 3; ++i) {
            if (this.chests[i].container.getActions().f != 0) {
               chestAnimating = true;
            }
         }

         // The reveal waits both for the move to finish and for the chest's open animation to
         // report opened.
         if (!chestAnimating && !this.chests[this.chosenChest].isOpened()) {
            chestAnimating = true;
         }

         if (!chestAnimating) {
            if (this.bonusType != 0) {
               this.coinLabel.showMessage(this.game.settings.bonusMessage, this.game);
            }

            ++this.stage;
            this.startRays();
            this.showPrizeImages();
            // Only token prizes (below 10) get rewardEffect. On level 1, bonusLabel also slides in
            // from off the right edge, two button heights above the home row, and the 4 s
            // messageTimer starts.
            if (this.prize < 10) {
               this.rewardEffect.show(this.prize);
               if (this.game.levelNumber == 1) {
                  this.bonusLabel.setText(this.game.settings.wildWord, this.game.volume.font, this.messageLayer, (int)((float)this.game.screenWidth * 0.85F));
                  this.bonusLabel.setColor(SolitaireTable.GREEN.r, SolitaireTable.GREEN.g, SolitaireTable.GREEN.b, SolitaireTable.GREEN.a);
                  this.bonusLabel.setShadowColor(SolitaireTable.SHADOW.r, SolitaireTable.SHADOW.g, SolitaireTable.SHADOW.b, SolitaireTable.SHADOW.a);
                  this.bonusLabel.setShown(true);
                  this.bonusLabel.setLetterSpacing(0.03F);
                  if (this.game.settings.language.equals("kr")) {
                     this.bonusLabel.setLetterSpacing(0.07F);
                  }

                  this.bonusLabel.setLineOffset(-0.0725F);
                  if (this.game.settings.language.equals("cz") || this.game.settings.language.equals("pl")) {
                     this.bonusLabel.setLineOffset(-0.08F);
                  }

                  if (this.game.settings.language.equals("kr")) {
                     this.bonusLabel.setLineOffset(-0.09F);
                  }

                  this.bonusLabel.setPosX(this.game.screenWidth + (this.game.screenWidth - this.bonusLabel.getWidthPx()) / 2);
                  this.bonusLabel.setPosY(this.homeButton.getPosY() + this.homeButton.getHeightPx() + this.homeButton.getHeightPx());
                  this.bonusLabel.slideIn(this.game, true);
                  this.messageTimer = 0.0F;
               }
            }
         }

         this.updateZOrder();
         break;
      case 7:
         this.openChosenChest();
         // Once prizeLayer finishes growing, the token effect starts from the prize image's spot
         // at the group's current scale. A wild prize never leaves stage 7 and only bounces the
         // buttons.
         if (this.prize < 10) {
            if (this.prizeLayer.getActions().f == 0) {
               this.rewardEffect.flyFrom(this.wildImages[0].getX(), this.wildImages[0].getY(), this.prizeLayer.getScaleX());
               ++this.stage;
            }
         } else {
            this.startButtonBounce();
         }

         this.updateZOrder();
         break;
      case 8:
         if (this.prize < 10) {
            this.rewardEffect.update();
         }

         this.startButtonBounce();
         this.openChosenChest();
         this.updateZOrder();
         break;
      case 999:
         this.startButtonBounce();
      }

      if (this.messageTimer != -1.0F) {
         this.messageTimer += AppContext.timer.getDeltaTime();
         if (this.messageTimer > 4.0F) {
            this.messageTimer = -1.0F;
            this.bonusLabel.fadeOut(0.5F);
         }
      }

      if (this.bannerTimer.gameOver) {
         this.bannerTimer.update();
      }

      // Next works only once per showing, because the handler sets ratePrompted. trackCount
      // becomes 1 while levels remain and 0 on the last.
      if (this.nextButton.isClicked() && !this.game.ratePrompted) {
         this.game.volume.playSound("button");
         this.game.ratePrompted = true;
         if (this.game.levelNumber < this.game.lastLevel) {
            this.game.trackCount = 1;
         } else {
            this.game.trackCount = 0;
         }

         this.game.changeScreen();
         this.hidePanel();
      }

      if (this.restartButton.isClicked()) {
         // Undoes the increment from openForLevel, so the same level is played again.
         --this.game.levelNumber;
         this.game.volume.playSound("button");
         this.game.ratePrompted = true;
         this.game.trackCount = 1;
         this.game.changeScreen();
         this.hidePanel();
      }

      // A pending exit request is handled like a home tap and cleared. The menu opens unless
      // prefs.blocked is set, and the panel hides only if adController.shown is true. On the last
      // level, levelNumber is stepped back.
      if (this.homeButton.isClicked() || this.game.exitRequested) {
         if (this.game.exitRequested) {
            this.game.exitRequested = false;
         }

         this.game.volume.playSound("button");
         if (!this.game.prefs.blocked) {
            this.game.openMenu();
            if (this.game.adController.shown) {
               this.hidePanel();
            }
         }

         this.game.ratePrompted = true;
         this.game.trackCount = 0;
         if (this.game.levelNumber == this.game.lastLevel) {
            --this.game.levelNumber;
         }
      }

      this.sparkleTimer += AppContext.timer.getDeltaTime();
      // Sparkles are emitted only during the first 1.25 s after openForLevel resets sparkleTimer.
      if (this.sparkleTimer < 1.25F) {
         this.sparkles.emitAt((int)(this.background.getX() + this.background.getWidth() / 2.0F), (int)(this.background.getY() + this.background.getHeight() * 0.7F));
      }

      if (this.starBar.running) {
         this.starBar.update();
      }

      // levelNumber already names the finished level here, so card effects run on every fifth
      // level's panel; maybeShowInterstitial guards against restarting them.
      if (this.game.levelNumber % 5 == 0) {
         this.maybeShowInterstitial();
      }

   }

}
