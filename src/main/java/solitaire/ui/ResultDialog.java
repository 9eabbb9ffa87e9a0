/*
 * Builds and runs a modal result panel on the stage: two alternative background panels, a close
 * button and a group that fades in. The constructor sizes and centres both panels from the game
 * settings and starts hidden. setShown switches visibility, and on each change between hidden and
 * shown it also updates game flags and audio levels. handleClose polls the close button, or a
 * pending exit request, and hides the dialog through setShown.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.AppContext;

public class ResultDialog
{
// private variables

   private Group group;

   /**
    * Two panel images; settings.panelIndex chooses which one setShown makes visible.
    */
   private Image[] buttons = new Image[2];

   /**
    * shown mirrors the last value given to setShown; fitsScreen is false when the scaled panel
    * height times 1.48 exceeds the screen height.
    */
   public boolean shown, fitsScreen;

   /**
    * Counts transitions from hidden to shown.
    */
   public int showCount;

   private GameController game;

   public TouchButton closeButton;

   public ResultDialog(GameController game, Stage stage)
   {
      this.shown = false;
      this.fitsScreen = true;
      this.showCount = 0;

      this.game = game;
      this.group = new Group();

      stage.addActor(this.group);

      if (this.game.scaleY(this.game.settings.panelHeight) * 1.48 > this.game.screenHeight)
      {
         this.fitsScreen = false;
      }

      AppContext.logger.log("com.example.cardgame","" +
		            "native size : " + this.game.settings.panelWidth + " " +
				this.game.settings.panelHeight + "  " +
                                this.game.scaleY(this.game.settings.panelHeight) + " " +
				(this.game.scaleY(this.game.settings.panelHeight) * 1.475f) + " " +
				(this.game.screenHeight * 0.99f) + " " +
				this.fitsScreen);

      this.buttons[0] = new Image(this.game.volume.resources.F("nativelg"));

      this.group.addActor(this.buttons[0]);

      this.buttons[0].setWidth(this.game.scaleX(this.game.settings.panelWidth) * 1.6f);

      this.buttons[0].setHeight(this.game.scaleY(this.game.settings.panelHeight) * 1.475f);

      this.buttons[1] = new Image(this.game.volume.resources.F("nativelg"));

      this.group.addActor(this.buttons[1]);

      this.buttons[1].setWidth(this.game.scaleX(this.game.settings.altPanelWidth) * 1.6f);

      this.buttons[1].setHeight(this.game.scaleY(this.game.settings.altPanelHeight) * 1.475f);

      // Close button size is 14.4% of the first panel's width, passed as both of the last two
      // TouchButton arguments; a 1000-pixel panel gives 144.
      int bw = (int)(this.buttons[0].getWidth() * 0.144f);

      this.closeButton = new TouchButton(this.game.volume.resources.F("nativex"),
                                         this.game.volume.resources.F("white"),
         			         this.group,
					 this.game.camera,
					 bw,bw);

      for (int i = 0; i < 2; i++)
      {
         // Each panel is centred horizontally; vertically its bottom sits 43.7% of its height
         // below the screen centre, so a 600-high panel on a 1000-high screen starts at y = 237.8
         // and its centre is 37.8 above the screen's middle.
         this.buttons[i].setX(this.game.screenWidth / 2 - (this.buttons[i].getWidth() * 0.500f));
         this.buttons[i].setY(this.game.screenHeight / 2 - (this.buttons[i].getHeight() * 0.437f));

         this.buttons[i].setZIndex(0);
      }

      this.closeButton.setLayer(5);

      // Since shown is already false, this call only hides both panels and the close button and
      // leaves the audio levels alone.
      this.setShown(false);
   }

// -----------------------------------------------------------------------------

   public boolean handleClose()
   {
      // Either a touch on the close button or a pending exit request closes the dialog; the
      // request flag is cleared so it is used once. Both paths return false.
      if (this.closeButton.handleTouch() || game.exitRequested)
      {
         if (game.exitRequested)
         {
            game.exitRequested = false;
         }

         this.game.volume.playSound("xout");

         this.setShown(false);

         return false;
      }

      return false;
   }

// -----------------------------------------------------------------------------

   public void setShown(boolean shown)
   {
      // panelIndex must be 0 or 1 to index the two panels.
      Image image = this.buttons[this.game.settings.panelIndex];

      this.closeButton.setVisible3(shown);

      // Hiding always hides both panels, whichever one was shown.
      if (!shown)
      {
         this.buttons[0].setVisible(shown);
         this.buttons[1].setVisible(shown);
      }

      // The work below runs only on a real change of state, so repeated calls with the same value
      // do not divide or multiply the volumes again.
      if (shown && !this.shown)
      {
         image.setVisible(shown);

         // close button sits in the top right corner of the panel
         int fx = (int)(image.getX() + (image.getWidth() * 0.984f));

         this.closeButton.setPositionX(fx - this.closeButton.getWidthPx());

         // Vertically the button's bottom lies 1.14 button widths below the panel top.
         int fy = (int)(image.getY() + image.getHeight() - (this.closeButton.getWidthPx() * 1.14f));

         this.closeButton.setPositionY(fy);

         this.game.settings.interactive = false;

         // The group starts fully transparent and fades in over 0.45 seconds.
         this.group.setColor(1.0f,1.0f,1.0f,0.0f);
         this.group.addAction(Actions.fadeIn(0.45f));

         AppContext.ads.showAd(this.game.gameStage);

         this.game.dialogShown = true;

         this.game.pauseMenu.root.setVisible(true);

         this.showCount++;

         // turn the audio down while the dialog is open
         this.game.volume.musicVolume /= 16.0f;

         for (int i = 0; i < 3; i++)
         {
	    this.game.music[i].setVolume(this.game.volume.musicVolume);
         }

         this.game.volume.soundVolume /= 16.0f;
      }

      if (!shown && this.shown)
      {
         // Alpha is reset to opaque on hide so that a later show can set it to zero and fade in
         // again.
         this.group.setColor(1.0f,1.0f,1.0f,1.0f);

         this.game.showScreen();

         this.game.dialogShown = false;

         // Both timers restart from zero when the dialog closes.
         this.game.idleTimer = 0.0f;

         this.game.sessionTimer = 0.0f;

         this.game.volume.musicVolume *= 16.0f;

         for (int i = 0; i < 3; i++)
         {
	    this.game.music[i].setVolume(this.game.volume.musicVolume);
         }

         this.game.volume.soundVolume *= 16.0f;
      }

      this.shown = shown;
   }
}

// =============================================================================
