/*
 * Runs the level-select menu on the menu stage: a background, two LevelScreen pages that each show
 * ten levels, arrow buttons for paging, settings and collection buttons, and a Google Play panel
 * with a dark shade behind it. The constructor creates and layers the actors, Init positions them
 * from the level screen and arrow sizes, and prepareLevelScreens loads the first visible page.
 * Logic is called each frame and runs showButtons, buttonTouch and levelTouch in that order. All
 * of these share var.levelnumber: paging moves it in steps of ten, and choosing a level sets it to
 * the exact level. To page, the visible screen slides out while the other screen, loaded with the
 * new page, slides in, and then activescreen flips.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Menu {
    public SharedVariables var;
    private Group backgroup, menugroup, levelgroup, updowngroup, googleshadegroup, textshadegroup, buttongroup;
    private Image back;
    private TouchImage down, up, settings, collection;
    private Image dark;
    private TouchImage googlebutton, achievements, leaderboard, signout;
    private MultiStrokeLabel infotext;
    /**
     * Set by changeArrows and read by buttonTouch, which pages only when the matching flag is
     * true.
     */
    private boolean upactive, downactive;
    public int menumode = 0;
    public boolean visible = false;
    /**
     * With two screens, one can slide out while the other slides in.
     */
    public static final int levelscreens = 2;
    public LevelScreen levelscreen[] = new LevelScreen [levelscreens];
    /**
     * Index of the LevelScreen now showing, always 0 or 1; otherScreen returns the other index.
     */
    public int activescreen = 0;
    /**
     * When true, the sign-out, achievements and leaderboard buttons and the dark shade are shown.
     */
    private boolean googleplayopen = false;
    public FadeSoundClass mapsound;
    private Image[] foreground = new Image[2];

    public static final int chains = 2, coins = 3;

    public Menu(SharedVariables var)
    {
        this.var = var;

        // The groups are added in this order, which sets their draw order: background first, then
        // level pages, arrows, shade, text, and the Google Play buttons on top.
        backgroup = new Group(); this.var.menustage.addActor(backgroup);
        menugroup = new Group(); this.var.menustage.addActor(menugroup);
        levelgroup = new Group(); this.var.menustage.addActor(levelgroup);
        updowngroup = new Group(); this.var.menustage.addActor(updowngroup);
        googleshadegroup = new Group(); this.var.menustage.addActor(googleshadegroup);
        textshadegroup = new Group(); this.var.menustage.addActor(textshadegroup);
        buttongroup = new Group(); this.var.menustage.addActor(buttongroup);

        back = new Image(this.var.file.menubgatlas.findRegion("menubg")); backgroup.addActor(back);
        back.setWidth(this.var.width);
        back.setHeight(this.var.height);
        back.setPosition(0,0);

        for (int i = 0; i < levelscreens; i++)
            levelscreen[i] = new LevelScreen(this.var, levelgroup);

        down = new TouchImage(this.var.file.gameatlas.findRegion("down"), this.var.file.gameatlas.findRegion("white"), updowngroup, this.var.cursor);
        up = new TouchImage(this.var.file.gameatlas.findRegion("up"), this.var.file.gameatlas.findRegion("white"), updowngroup, this.var.cursor);
        settings = new TouchImage(this.var.file.gameatlas.findRegion("settings"), this.var.file.gameatlas.findRegion("white"), updowngroup, this.var.cursor);
        collection = new TouchImage(this.var.file.gameatlas.findRegion("collection"), this.var.file.gameatlas.findRegion("white"), updowngroup, this.var.cursor);

        dark = new Image(this.var.file.gameatlas.findRegion("shade"));
        googleshadegroup.addActor(dark); dark.setWidth(this.var.width); dark.setHeight(this.var.height); dark.setVisible(false);

        googlebutton = new TouchImage(this.var.file.gameatlas.findRegion("googleplay"), this.var.file.gameatlas.findRegion("white"), buttongroup, this.var.cursor);
        achievements = new TouchImage(this.var.file.gameatlas.findRegion("achievements"), this.var.file.gameatlas.findRegion("white"), buttongroup, this.var.cursor);
        leaderboard = new TouchImage(this.var.file.gameatlas.findRegion("leaderboard"), this.var.file.gameatlas.findRegion("white"), buttongroup, this.var.cursor);
        signout = new TouchImage(this.var.file.gameatlas.findRegion("signout"), this.var.file.gameatlas.findRegion("white"), buttongroup, this.var.cursor);

        int wid = (levelscreen[activescreen].getX()-down.getWidth())/2;
        infotext = new MultiStrokeLabel("0", this.var.file.buttonfontatlas, textshadegroup,(int) (this.var.width*0.9f));
        infotext.setAdjustX(0.03f);
        if (var.lang.lang.equals("kr")) infotext.setAdjustX(0.07f);
        infotext.setAdjustY(-0.0725f);
        // Korean is checked last, so its -0.09 replaces the -0.0725 default.
        if (var.lang.lang.equals("cz")|| var.lang.lang.equals("pl")) infotext.setAdjustY(-0.08f);
        if (var.lang.lang.equals("kr")) infotext.setAdjustY(-0.09f);
        infotext.setScale(1.125f,1.125f);
        infotext.setVisible(false);
        // Parks the label at the right screen edge, outside the view; HideAll moves it back here.
        infotext.setX(this.var.width);
        infotext.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
        infotext.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);

        mapsound = new FadeSoundClass(this.var, "swingin");

        menumode = 0;


        foreground[0] = new Image(this.var.file.gameatlas.findRegion("menufgleft")); this.var.menufgstage.addActor(foreground[0]);
        foreground[1] = new Image(this.var.file.gameatlas.findRegion("menufgright")); this.var.menufgstage.addActor(foreground[1]);

        // If the two foreground halves are narrower than half the screen, both are stretched to
        // half the width. The left half then ends at the centre and the right half starts where
        // the left one ends. For example, a width of 1280 and a 500-wide image give two 640-wide
        // halves at x 0 and x 640.
        if (var.width/2 > foreground[0].getWidth())
        {
            foreground[0].setWidth(var.width/2);
            foreground[1].setWidth(var.width/2);
        }
        foreground[0].setX(var.width/2  - foreground[0].getWidth());
        foreground[1].setX(foreground[0].getX() + foreground[0].getWidth());
    }

    public void Init()
    {
        // The arrow column sits centred in the space left beside the level screen, offset by half
        // an arrow. For example, a width of 1280, a level screen of 900 and a 100-wide arrow give
        // upx 1000 and updown 140+950=1090. That is under the 1155 limit, so it is kept; past the
        // limit it would be set to 1280-112.5, which is 1167.
        int upx =levelscreen[0].getWidth()+up.getWidth();
        int updown = (int) ((var.width-upx)/2+(upx-up.getWidth()*0.5f));
        if (updown > var.width-up.getWidth()*1.25f)
            updown =(int) (var.width-up.getWidth()*1.125f);

        up.setX(updown);
        down.setX(up.getX());

        settings.setX(up.getX()+(up.getWidth()-settings.getWidth())/2);
        googlebutton.setX(settings.getX());
        collection.setX(settings.getX());

        int downy = (int) (var.height-levelscreen[activescreen].getMapHeight());
        float spacer = googlebutton.getHeight()*0.1875f;

        // Builds a vertical column with gaps of 0.1875 times the Google button height. The Google
        // button is centred on the screen, collection sits just above the middle, up is above
        // collection, settings is below collection, and down is below settings.
        googlebutton.setY(var.height/2 - googlebutton.getHeight()/2);
        collection.setY((int) (var.height/2+spacer));
        up.setY((int) (collection.getY()+collection.getHeight()+spacer));
        settings.setY((int) (collection.getY()-settings.getHeight()-spacer));
        down.setY((int) (settings.getY()-down.getHeight()-spacer));

        // The Google Play panel buttons go in a row to the left of the settings column, at the
        // Google button's height. The gap is two spacers before signout and one spacer between the
        // other buttons.
        signout.setX((int) (settings.getX()-spacer*2-settings.getWidth()));
        leaderboard.setX((int) (signout.getX()-spacer-leaderboard.getWidth()));
        achievements.setX((int) (leaderboard.getX()-spacer-achievements.getWidth()));

        signout.setY(googlebutton.getY());
        achievements.setY(googlebutton.getY());
        leaderboard.setY(googlebutton.getY());

        for (int i = 0; i < levelscreens; i++)
            levelscreen[i].setMapXY(up.getX()+up.getWidth()/3);
    }

    /**
     * Runs the activation steps for screen 0 and then for screen 1. Both end up loaded with the
     * current page, screen 1 stays active and screen 0 stays hidden.
     */
    public void fixLevelScreenDisplacement()
    {
        activescreen = 0;
        levelscreen[activescreen].setActive();
        levelscreen[otherScreen()].setHidden();
        levelscreen[activescreen].setLevels(var.levelnumber);
        levelscreen[activescreen].setZIndex();

        activescreen = 1;
        levelscreen[activescreen].setActive();
        levelscreen[otherScreen()].setHidden();
        levelscreen[activescreen].setLevels(var.levelnumber);
        levelscreen[activescreen].setZIndex();
    }

    /**
     * Makes screen 0 the visible page for var.levelnumber, hides screen 1 and refreshes the arrow
     * states.
     */
    public void prepareLevelScreens()
    {
        activescreen = 0;
        levelscreen[activescreen].setActive();
        levelscreen[otherScreen()].setHidden();
        levelscreen[activescreen].setLevels(var.levelnumber);

        levelscreen[activescreen].setZIndex();
        changeArrows();
    }

    public void changeArrows()
    {
        downactive = false;
        upactive = false;

        // Down is enabled from level 10 upward.
        if (var.levelnumber/10 != 0)
            downactive = true;
        if (var.prefs != null)
        {
            // The key is the first level of the next page, so levelnumber 23 gives "lv-30". The
            // upactive value found here is replaced by the forced value below.
            String key = new String("lv-"+(((var.levelnumber/10)*10)+10));
            if (var.prefs.getInteger(key, -1) > -1)
                upactive = true;
        }

        if (downactive)
            down.resetColor();
        else
        {
            // Determine if any levels are unlocked on last page
            if (onPage(var.levelnumber)==1 && var.prefs.getInteger("lv-"+var.numpuzzles, -1)!=-1) {
                down.resetColor();
                downactive = true;
            }
            else down.setDark();
        }

        upactive = true; // The up arrow is always active
        if (upactive)
            up.resetColor();
        else
            up.setDark();
    }

    /**
     * Called each frame while the menu is shown.
     */
    public void Logic()
    {
        visible = true;

        // Cloud data is requested only when none is loaded or loading and the player is signed in,
        // so it is not asked for again every frame.
        if (!var.lang.gotclouddata && !var.lang.loadingcloud && !var.lang.cloudloaded && var.gameservices.getSignedInGPGS())
            var.gameservices.loadCloudData();

        for (int i = 0; i < levelscreens; i++)
            levelscreen[i].setVisible(true);

        showButtons();
        // buttonTouch runs before the exit check below. With the Google Play panel open, it clears
        // backbutton, so back closes the panel instead of quitting.
        buttonTouch();
        levelTouch();

        if (var.settings.onscreen)
            var.settings.check();

        if (var.tokenpage.onscreen)
            var.tokenpage.check();

        // If the back button is pressed, exit the app completely
        if (var.backbutton)
            Gdx.app.exit();
    }

    /**
     * Rounds up the page number: 1 to 10 give 1, 11 to 20 give 2, and 0 gives 0.
     */
    private int onPage(int levellevel) {
        return (int) Math.ceil(levellevel/10f);
    }

    public void showButtons()
    {
        back.setVisible(true);
        down.setVisible(true);

        // Only show up button if there are puzzles on next page
        if (onPage(var.levelnumber+1) < onPage(var.numpuzzles))
            up.setVisible(true);
        else { // Only show up button if level after last has been unlocked
            if (var.prefs.getInteger("lv-" + var.numpuzzles, -1) != -1)
                up.setVisible(true);
            else up.setVisible(false);
        }

        settings.setVisible(true);
        // The Google button is hidden on every frame.
        googlebutton.setVisible(false);
        collection.setVisible(true);

        if (googleplayopen)
        {
            signout.setVisible(true);
            achievements.setVisible(true);
            leaderboard.setVisible(true);
        }
        else
        {
            signout.setVisible(false);
            achievements.setVisible(false);
            leaderboard.setVisible(false);
        }
    }

    private void buttonTouch()
    {
        boolean sometouched = false;

        // Previous page
        if (down.touched())
        {
            // isMoving stops a new slide from starting while the previous one is still running.
            if (!isMoving() && downactive) // On the first page, wrap around to the last page once the last level is unlocked
            {
                // Set 10 past numpuzzles-1 so that the subtraction below lands on numpuzzles-1.
                // For example, 50 puzzles give 59, which becomes 49.
                if (onPage(var.levelnumber)==1 && var.prefs.getInteger("lv-"+var.numpuzzles, -1)!=-1)
                    var.levelnumber = (var.numpuzzles-1)+10;

                mapsound.play();

                var.levelnumber -= 10;
                if (var.levelnumber < 0)
                    var.levelnumber = 0;
                // Order matters: the other screen is given the new page before it slides in, and
                // activescreen flips only after both moves start.
                levelscreen[activescreen].moveOutDown();
                levelscreen[otherScreen()].setLevels(var.levelnumber);
                levelscreen[otherScreen()].moveInDown();
                activescreen = otherScreen();

                changeArrows();
            }
            // Applies the dark tint again so a touched inactive arrow still looks disabled.
            if (!downactive)
                down.setDark();
        }

        // Next page
        if (up.touched())
        {
            if (!isMoving() && upactive && (onPage(var.levelnumber+1) < onPage(var.numpuzzles) || var.prefs.getInteger("lv-"+var.numpuzzles, -1)!=-1)) // Move on if there is a next page, or wrap around to the first page once the last level is unlocked
            {
                // On the last page, -1 plus 10 gives 9, which wraps to the first page. For
                // example, 50 puzzles at levelnumber 45 go to 9.
                if (onPage(var.levelnumber+1) >= onPage(var.numpuzzles))
                    var.levelnumber = -1;

                mapsound.play();

                var.levelnumber += 10;
                levelscreen[activescreen].moveOutUp();
                levelscreen[otherScreen()].setLevels(var.levelnumber);
                levelscreen[otherScreen()].moveInUp();
                activescreen = otherScreen();

                changeArrows();
            }
            if (!upactive)
                up.setDark();
        }

        // Handle android back button
        if (var.backbutton && googleplayopen)
        {
            var.backbutton = false;
            googleplayopen = false;
        }

        if (googlebutton.touched())
        {
            // Marks that a panel button took the touch, so the close-on-tap check below leaves the
            // panel open.
            sometouched = true;

            if (!googleplayopen)
            {
                // If already signed in, the panel just opens; otherwise a login starts and a
                // connecting message rolls in.
                if (var.gameservices.getSignedInGPGS())
                    googleplayopen = true;
                else {
                    var.gameservices.loginGPGS();
                    infotext.rollOn(var.lang.connectgp, var);
                }
            }
            else googleplayopen = false;
        }
        if (settings.touched())
        {
            if (!var.settings.onscreen)
                var.settings.setVisible(true);
        }
        if (collection.touched())
        {
            if (!var.tokenpage.onscreen)
            {
            	var.tokenpage.update();
                var.tokenpage.setVisible(true);
            }
        }
        if (googleplayopen)
        {
            if (signout.touched())
            {
                sometouched = true;
                googleplayopen = false;
                var.gameservices.logoutGPGS();
                infotext.rollOn(var.lang.disconnectgp, var);
            }
            if (achievements.touched())
            {
                sometouched = true;
                var.gameservices.getAchievementsGPGS();
            }
            if (leaderboard.touched())
            {
                sometouched = true;
                var.gameservices.getLeaderboardGPGS();
            }

            // A new touch this frame that lands on none of the panel buttons or the Google button,
            // and fires none of them, closes the panel.
            if (!sometouched && googleplayopen && !signout.touching() && !achievements.touching() && !leaderboard.touching() && !googlebutton.touching() && var.justTouched())
                googleplayopen = false;
        }

        if (googleplayopen)
            dark.setVisible(true);
        else
            dark.setVisible(false);

        // The map sound is updated only while it fades out.
        if (mapsound.fadeout)
            mapsound.update();
    }

    /**
     * Checks both screens without stopping early and reports true if either one is still sliding.
     */
    public boolean isMoving()
    {
        boolean moving = false;
        for (int i = 0; i < levelscreens; i++)
            if (levelscreen[i].isMoving())
                moving = true;
        return moving;
    }

    private void levelTouch()
    {
        // check returns -1 when no level is picked, or otherwise the level's index on the page.
        int level = levelscreen[activescreen].check();

        if (level != -1)
        {
            var.leaving = true;

            var.destinationmode = 1;
            // Keeps the page start and adds the picked index, so levelnumber 23 with pick 4
            // becomes 24. It also sets leaving, with destination mode 1.
            var.levelnumber/=10;
            var.levelnumber = var.levelnumber*10 + level;
        }
    }

    public int otherScreen()
    {
        if (activescreen == 0) return 1;
        else return 0;
    }

    /**
     * Hides every menu actor and both level screens, and calls check on each screen after hiding
     * it.
     */
    public void HideAll()
    {
        visible = false;

        var.shownative = false;

        up.setVisible(false);
        down.setVisible(false);
        settings.setVisible(false);
        googlebutton.setVisible(false);
        signout.setVisible(false);
        leaderboard.setVisible(false);
        achievements.setVisible(false);
        collection.setVisible(false);
        dark.setVisible(false);
        for (int i = 0; i < levelscreens; i++) {
            levelscreen[i].setVisible(false);
            levelscreen[i].check();
        }
        infotext.setVisible(false);
        infotext.setX(var.width);
    }
}
