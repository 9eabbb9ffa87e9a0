/*
 * Holds the state the game's screens share. One instance carries the screen size, stages, cameras,
 * screen objects, ad and rating flags, and saved progress, and each object built in
 * continueSetupCommon gets a reference back to it. setupKeys creates the stages that
 * continueSetupCommon passes to the overlay objects. loadPrefs writes saved values into the table,
 * file, settings and GameMenu objects, so those must already exist when it runs. checkPurchases,
 * checkLoadData and handleInGameAd later read and change the same flags, and savePrefs writes them
 * back to local preferences and, on request, to the cloud.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

public class SharedVariables {

	public boolean settingsloaded=false;

	//game modes
	public final static int mainmenu=0;
	/**
	 * Values for gamemode; handleInput uses maingame to choose which stage receives input.
	 */
	public final static int maingame=1;
	public final static int transitionin=2;
	public final static int transitionout=3;
	//in app purchase modes
	public final static int oiap=3;
	public final static int wiap=7;

	public final static float wildbubblefade=0.45f;
	
	public final static float rightsound=1.0f;
	public final static float leftsound=-1.0f;
	
	public final static float popuptime=1.1f;
	public final static float popupscaleinitial=0.8f;

	public boolean leaving=false;

	public int width,height;
	public int gamemode;
	public int overscanx;
	public boolean landscape;
	public Boolean screenresize;
	public boolean ingamead;
	public MasterClass master;
	public Group cursorlayer;
	public Group betweengroup;
	public GameCursor cursor;
	public int screensize;


	public Stage menustage;
	public Stage menufgstage;
	public Stage gamestage;
	public Stage backstage;
	public Stage ingamescorestage;
	public Stage transitionstage;
	public Stage adsiapstage;

	public OrthographicCamera camera;
	public OrthographicCamera topcamera;

	public MainGame BasicGame;
	public Transition transition;

	public NativeClass nativead;
	public MultiNativeClass multinativead;
	public RewardClass reward;

	//wild spells
	public WildDownUp wilddownup;
	public WildUpDown wildupdown;
	public WildRightLeft wildrightleft;
	public WildLeftRight wildleftright;
	public WildSpecific wildspecific;
	public WildMultiple wildmultiple;
	public WildWildCard wildwildcard;
	public WildExpand wildexpand;

	public Failed failed;

	//menu items
	public IAPClass iapscreen;
	public GameLang lang;
	public CardTable table;
	public RateClass rate;
	public BubbleSoundFX bubblesound;
	public Shade shade;
	public TokenPage tokenpage;
	public SharedFiles file;
	public SettingsClass settings;
	/**
	 * Set true in the constructor, which makes screenSetUp always take its fixed-resolution
	 * branch.
	 */
	private Boolean alwaysresize;
	public Menu GameMenu;

	public ActionResolver gameservices;
	public int sessions;
	//gameoverscreen
	public GameOver gameoverscreen;
	public boolean paused = false;
	public boolean backbutton;
	
	/**
	 * The constructor replaces both generators. This one is seeded with 0, so it gives the same
	 * sequence on every run; truerandom is seeded from the clock.
	 */
	public Random fixedrandom=new Random();
	public Random truerandom=new Random();
	
	public boolean firstad=true;//used to switch on native ads straight away

	public IAPEffect iapeffect;

	public float wratio;//width ratio for menu screen and various menu items

	public boolean firsttimenoads;
	public boolean firstscreen=true;// 1 ad need to load on first display
	public boolean shownative=false;
	public boolean showmultinative=false;
	public boolean showads;
	public boolean enablesound;

	public int adcount=0;
	/**
	 * Target length in pixels of the virtual screen's short side when screenSetUp rescales.
	 */
	private int resizevalue;

	public  int destinationmode;
	public int sourcemode;

	public float interstitialtimer, rewardtimer, nativetimer;

	public GameBuild build;


	public int levelnumber=0;
	public int maxlevel=-1;
	public int numpuzzles;

	public boolean introfx=false;//show game on startup, no menu

	public Music[] gametrack=new Music[3];
	public int trackindex=0;
	public boolean showfish=true;
	public boolean tutorialmode=false;
	public boolean rate30=false;
	public boolean rated=false;
	public boolean rate50=false;
	

	/**
	 * Indexed like lang.iap, with 7 items and 3 tiers. Marks purchases credited by checkPurchases
	 * whose on-screen effect has not been shown yet.
	 */
	private boolean[] [] purchased= new boolean[7] [3];

	private String prefName;
	public Preferences prefs;

	public SharedVariables(int buildtype){
		alwaysresize=true;
		resizevalue=1200;
		fixedrandom=new Random(0);
		truerandom=new Random(System.currentTimeMillis());	//get true random number generator
		// The build must exist before the cursor and the preferences name are read from it.
		build=new GameBuild(buildtype);
		cursor=new GameCursor(build.forcecursor);//get cursor class

		ingamead=false;//flag to show if content loaded and ready, only used for interstitial

		for (int w=0;w<7;w++)
		{
			for (int t=0;t<3;t++)
			{
				purchased[w] [t]=false;
			}
		}
			
		prefName=build.preferencesname;
		
		// SaveVars gets this instance so it can turn the shared state into a cloud save string and
		// back.
		savedata=new SaveVars();
		savedata.setVars(this);
	}

	/**
	 * Each call installs a new multiplexer holding only one stage, so any other stage stops
	 * receiving input until this runs again.
	 */
	public void	handleInput()//used for non game modes, intended for keyboard and mouse
	{
		if (gamemode==maingame)setGameInput();
		else setMenuInput();
	}

	public void setMenuInput(){
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(menustage);//allow stage to process input
		Gdx.input.setInputProcessor(im);
	}

	public void setGameInput(){
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(gamestage);//allow stage to process input
		Gdx.input.setInputProcessor(im);
	}

	/**
	 * Nothing is written when loadPrefs has not yet created prefs. firsttimenoads is always stored
	 * as false, so once any save has happened, handleInterstitial no longer blocks ads for the
	 * first run. The 20 wild and token counts are saved under the index appended to their key.
	 */
	public void savePrefs(boolean cloud){
		if (prefs!=null)
		{
			//store
			prefs.putLong("leaderboardscore",leaderboardscore);
			prefs.putBoolean("showads",showads);
			prefs.putBoolean("enablesound",enablesound);
			prefs.putBoolean("showfish",showfish);
			prefs.putBoolean("firsttimenoads",false);
			prefs.putInteger("levelnumber",levelnumber);
			prefs.putInteger("maxlevel",maxlevel);
			prefs.putBoolean("tutorialmode",tutorialmode);
			for (int i=0;i<20;i++)
			{
				prefs.putInteger("wildcount"+i,table.wildcount[i]);
				prefs.putInteger("tokencount"+i,table.tokencount[i]);
			}
			prefs.putFloat("musicvolume",file.realmusicvolume);
			prefs.putFloat("soundvolume",file.realsoundvolume);
			prefs.putInteger("trackindex",trackindex);
			prefs.putInteger("sessions",sessions);
			prefs.putBoolean("rate30",rate30);
			prefs.putBoolean("rated",rated);
			prefs.putBoolean("rate50",rate50);
			prefs.flush();
			if (cloud)sendToCloud();
		}
	}

	public long leaderboardscore;
	private SaveVars savedata;

	private void sendToCloud(){
		//store cloud data
		gameservices.saveGame(savedata.toGString());
	}

	/**
	 * prefs is created on first use. sessions goes up by one on every call, so it counts loads
	 * rather than games played. wildcount slot 14 defaults to 6 and every other slot defaults to
	 * 1.
	 */
	public void loadPrefs(){//called on menu create or start of game if create already run and music needs to be loaded

		if (prefs==null)prefs=Gdx.app.getPreferences(prefName);
			
		leaderboardscore=prefs.getLong("leaderboardscore",0);
		trackindex=prefs.getInteger("trackindex",0);

		firsttimenoads=prefs.getBoolean("firsttimenoads",true);
		firstad=prefs.getBoolean("firstad",true);
		enablesound=prefs.getBoolean("enablesound",true);
		showfish=prefs.getBoolean("showfish",true);
		showads=prefs.getBoolean("showads",build.ads);
		tutorialmode=prefs.getBoolean("tutorialmode",true);
		levelnumber=prefs.getInteger("levelnumber",0);
		maxlevel=prefs.getInteger("maxlevel",-1);


		for (int i=0;i<20;i++)
		{
			if (i!=14)table.wildcount[i]=prefs.getInteger("wildcount"+i,1);
			else table.wildcount[i]=prefs.getInteger("wildcount"+i,6);//initial number of multiple cards (the J)
			table.tokencount[i]=prefs.getInteger("tokencount"+i,0);
		}
		sessions=prefs.getInteger("sessions",0);
		sessions++;
		rate30=prefs.getBoolean("rate30",false);
		rated=prefs.getBoolean("rated",false);
		rate50=prefs.getBoolean("rate50",false);
		
		file.musicvolume=prefs.getFloat("musicvolume",0.75f);
		file.realmusicvolume=file.musicvolume;
		settings.music.setVolume(file.musicvolume);
		file.soundvolume=prefs.getFloat("soundvolume",0.75f);
		file.realsoundvolume=file.soundvolume;
		settings.sound.setVolume(file.soundvolume);

		
		// Runs after the level fields are loaded, so the level screens are built from the saved
		// levelnumber and maxlevel.
		GameMenu.fixLevelScreenDisplacement();
		GameMenu.prepareLevelScreens();
		settingsloaded=true;//set flag to only get settings once per run of game
		//send cloud load request
		
		if (!lang.cloudloaded&&lang.loadingcloud)gameservices.loadCloudData();

	}

	/**
	 * Rescales the display to a virtual resolution whose short side is resizevalue, keeping the
	 * aspect ratio. For example, a 1080x1920 portrait display first maps to the 1024 step, and
	 * because alwaysresize is true it becomes width 1200 and height (int)(1920*1200/1080)=2133. A
	 * square display takes the landscape branch.
	 */
	public void screenSetUp()
	{
		float oldw,oldh;
		oldw=Gdx.graphics.getWidth();
		oldh=Gdx.graphics.getHeight();
		if (oldh>oldw){
			//Portrait init
			landscape=false;
			screensize=240;
			if (oldw>288)screensize=320;
			if (oldw>440)screensize=480;
			if (oldw>550)screensize=600;
			if (oldw>660)screensize=720;
			if (oldw>740)	screensize=800;
			if (oldw>924)screensize=1024;
			if (oldw>1084)screensize=1200;
			if (oldw>resizevalue*1.25f||alwaysresize) {
				screenresize=true;
				screensize=resizevalue;
				height=(int)((float)Gdx.graphics.getHeight()*((float)screensize/(float)Gdx.graphics.getWidth()));
				width=screensize;
			}
			else{
				screenresize=false;
				width=Gdx.graphics.getWidth();
				height=Gdx.graphics.getHeight();
			}

		} else {
			//Landscape init
			landscape=true;
			screensize=240;
			if (oldh>288)screensize=320;
			if (oldh>440)screensize=480;
			if (oldh>550)screensize=600;
			if (oldh>660)screensize=720;
			if (oldh>740)	screensize=800;
			if (oldh>924)screensize=1024;
			if (oldh>1084)screensize=1200;
			if (oldh>resizevalue*1.25f||alwaysresize) {
				screenresize=true;
				screensize=resizevalue;
				width=(int)((float)Gdx.graphics.getWidth()*((float)screensize/(float)Gdx.graphics.getHeight()));
				height=screensize;
			}
			else{
				screenresize=false;
				width=Gdx.graphics.getWidth();
				height=Gdx.graphics.getHeight();
			}
		}

		cursor.setMax(width,height);
		// Starts the cursor at about 79% across and a third of the way up; for 1200x2133 that is
		// (945, 711).
		cursor.setCoords((int)((float)width/4.0f*3.15f),(int)((float)height/3.0f));
		// Overscan margin of 3.5% of the width, for example 42 for width 1200.
		if (build.overscan)overscanx=(int)(width*0.035f);else overscanx=0;
	}

	/**
	 * Every object is built with this instance and, where a stage is passed, with the stages made
	 * in setupKeys, so setupKeys must run first. table.init runs before everything else here.
	 */
	void continueSetupCommon()
	{
		//non game creates
		table.init();

		bubblesound=new BubbleSoundFX(this, 0.4f);

		gameoverscreen=new GameOver(this,adsiapstage);

		wilddownup=new WildDownUp(this);
		wildexpand = new WildExpand(this);
		wildupdown=new WildUpDown(this);
		wildrightleft=new WildRightLeft(this);
		wildspecific=new WildSpecific(this);
		wildmultiple=new WildMultiple(this);
		wildwildcard=new WildWildCard(this);
		wildleftright=new WildLeftRight(this);

		settings= new SettingsClass(this, menustage);
		tokenpage=new TokenPage(this, menustage);

		shade=new Shade(this, ingamescorestage);

		reward=new RewardClass(this,adsiapstage);
		
		rate=new RateClass(this,adsiapstage);
		
		failed=new Failed(this,adsiapstage);
		
		gameoverscreen.tokenbar=new TokenBar(this, adsiapstage);
		gameoverscreen.moregames=new MoreGames(this, adsiapstage);

		nativead=new NativeClass(this, adsiapstage);
		multinativead=new MultiNativeClass(this, adsiapstage);

		// iap screen reqs
		iapscreen=new IAPClass(this,adsiapstage);
		iapeffect=new IAPEffect(this,adsiapstage);

	}

	/**
	 * The first pass credits every item that lang.iap marks as bought to wildcount slots 13 to 19,
	 * clears that flag so it is counted only once, turns ads off and saves to the cloud. The
	 * second pass, which runs only when no purchase effect is on screen and the game services
	 * report focus, shows the effect for just one pending purchase. Any others wait for later
	 * calls.
	 */
	public void checkPurchases()
	{
		for (int w=0;w<7;w++)
		{
			for (int t=0;t<3;t++)
			{
				if(lang.iap[w] [t].purchased)
				{
					table.wildcount[w+13]+=lang.iap[w] [t].quantity;
					purchased[w] [t]=true;	//in case token screen is open
					lang.iap[w] [t].purchased=false;
					gameservices.hasPurchased(w, t);
					showads=false;
					Gdx.app.log("com.nornetra.steampunksolitaire", "checkPurchases : "+showads);
					savePrefs(true);//save to cloud on purchase
					prefs.flush();
				}
			}
		}

		if (iapeffect.onscreen&&iapeffect.checkDone())iapeffect.hideAll();

		if (!iapeffect.onscreen&&gameservices.haveFocus())
		{
			for (int w=0;w<7;w++)
			{
				for (int t=0;t<3;t++)
				{
					if (purchased[w] [t])
					{
						showads=false;
						Gdx.app.log("com.nornetra.steampunksolitaire","iapeffect.onscreen==false"+showads);
						purchased[w] [t]=false;
						if (tokenpage.onscreen) {
							tokenpage.update();
							tokenpage.setVisible(true);
						}
						if (gamemode==maingame) 	table.wild.updateCount((-(13+w)), false);
						iapeffect.start(w, t, (int)this.height/2-this.table.oh/2);
						// Pushing both counters past their bounds leaves both loops after the
						// first purchase that is shown.
						w=7;//end both loops after one purchase
						t=3;
					}	
				}	
			}
		}	
		// Called on every pass, so cloud data is applied as soon as it arrives.
		checkLoadData();
	}

	/**
	 * The game, ads and menu stages turn Back or Escape into the backbutton flag and report the
	 * key as handled. On the game stage, U also requests an undo through two table flags. Every
	 * other key is returned as unhandled.
	 */
	public void setupKeys(){

		gamestage = new Stage(){
			@Override
			public boolean keyDown (int keycode) {

				if (keycode == Keys.BACK||keycode == Keys.ESCAPE) {
					handleBackButton();
					return true;
				}
				if (keycode == Keys.U){
					table.doundo=true;
					table.inundo=true;
					return true;
				}
				else{
					return false;
				}
			}
		};	
		
		adsiapstage = new Stage(){
			@Override
			public boolean keyDown (int keycode) {

				if (keycode == Keys.BACK||keycode == Keys.ESCAPE) {
					handleBackButton();
					return true;
				} else
					
				{
					return false;
				}
			}
		};	
		
		menustage = new Stage(){
			@Override
			public boolean keyDown (int keycode) {

				if (keycode == Keys.BACK||keycode == Keys.ESCAPE) {
					handleBackButton();
					return true;
				} else
					
				{
					return false;
				}
			}
		};	
		
		menufgstage= new Stage();
		backstage= new Stage();
		ingamescorestage= new Stage();
		transitionstage= new Stage();
	}



	/**
	 * Treats the software cursor's pressed flag the same as a real touch.
	 */
	public boolean isTouched() {
		if (Gdx.input.isTouched()) return true;
		if (cursor.touchd)return true;
		return false;
	}

	/**
	 * A cursor click counts only once both its down and up flags are set. Both flags are cleared
	 * here so the same click is not reported twice.
	 */
	public boolean justTouched() {
		if (Gdx.input.justTouched()) return true;
		else{
			if (cursor.touchd&&cursor.touchu){
				cursor.touchd=false;
				cursor.touchu=false;
				return true;
			}
		}
		return false;
	}

	public void handleBackButton(){
		backbutton=true;
	}

	/**
	 * gotclouddata is set before applying the data, so a cloud save is applied at most once per
	 * run even if cloudloaded is raised again.
	 */
	public void checkLoadData() {//if pending and ready load clouddata
		if (lang.cloudloaded&&!lang.gotclouddata)
		{
			lang.gotclouddata=true;
			lang.cloudloaded=false;
			savedata.fromGString(gameservices.loadGamedata());					
		}
	}

	/**
	 * Maps a device pixel to the virtual width; for example, x=540 on a 1080-wide display with
	 * width 1200 gives 600.
	 */
	public int realToScreenX(int x) {//could be used to keep aspect ratio
		return (int)((float)x/Gdx.graphics.getWidth()*(float)width);
	}

	public int realToScreenY(int y) {//could be used to keep aspect ratio
		return (int)((float)y/Gdx.graphics.getHeight()*(float)height);
	}

	/**
	 * For example, 1200x2133 gives 0.56 and counts as narrow, while 2133x1200 gives 1.78 and does
	 * not.
	 */
	public boolean isNarrow() {
		return ((float)width/(float)height<1.44f);
	}

	/**
	 * The rating prompt comes first: it is shown once after 30 sessions, setting rate30, and once
	 * more after 50, setting rate50, unless the player has rated. Otherwise a native ad is shown
	 * when one is allowed and ready. After lang.replacenative natives, an interstitial replaces it
	 * if one can be shown, and the native count resets.
	 */
	public void handleInGameAd() {
		if (!lang.showingad){									// stop calls when showing a prompt 

			if (((sessions>30&&!rated&&!rate30)||(sessions>50&&!rate50&&!rated))){
				if (!rate30)rate30=true;else rate50=true;
				rate.setVisible(true);
				leaving=false;
			}else{
			Gdx.app.log("com.nornetra.steampunksolitaire", "show native? "+nativead.possible +" "+showads+" "+ gameservices.nativeReady());
			if (nativead.possible&&showads&&nativetimer>(lang.nativedelaysecs)&&gameservices.nativeReady()&&!lang.disablenatives&&!multinativead.shown ){
				firstad=false;
				if (nativead.count>lang.replacenative-1&&gameservices.interStitialReady()&&!lang.disableinterstitials&&adcount<lang.maxinterstitials&&interstitialtimer>(lang.interstitialdelaysecs)){
					nativead.count=0;
					handleInterstitial();
				}
				else{
					// Preloads an interstitial while the native ad is on screen, so one may be
					// ready for the next call.
					if (!gameservices.interStitialReady())gameservices.loadNewAd(1);
					nativead.setVisible(true);
					ingamead=false;
				}
			}else {
				if (nativetimer>(lang.nativedelaysecs)&&!multinativead.shown) {
					nativead.setVisible(false);
					handleInterstitial();
				}
				// Cleared on every pass through this branch, so a shown multi-native ad holds back
				// only one call.
				multinativead.shown=false;
			}
			}
		}
	}

	/**
	 * Shows an interstitial by setting ingamead, resetting its timer and counting it against
	 * lang.maxinterstitials, only when ads are on, the delay has passed and this is not the first
	 * ad-free run. Otherwise, when interstitials are unavailable or disabled, it falls back to a
	 * native ad and also resets the interstitial timer.
	 */
	public void handleInterstitial() {
		if (adcount<lang.maxinterstitials&&showads&&interstitialtimer>lang.interstitialdelaysecs&&(!firsttimenoads)&&gameservices.interStitialReady()&&!lang.disableinterstitials){
			ingamead=true;
			interstitialtimer=0;
			adcount++;
			nativead.setVisible(false);
		}else {
			if (((!gameservices.interStitialReady())||lang.disableinterstitials)&&(!firsttimenoads))
			{
				if (gameservices.nativeReady()&&!lang.disablenatives){
					if (!gameservices.interStitialReady())gameservices.loadNewAd(1);
					firstad=false;
					nativead.setVisible(true);
					ingamead=false;
					interstitialtimer=0;
				}else{
					if (gameservices.interStitialReady()&&!lang.disableinterstitials&&adcount<lang.maxinterstitials&&interstitialtimer>lang.interstitialdelaysecs){
						nativead.setVisible(false);
						ingamead=true;
						interstitialtimer=0;
						adcount++;
					}
				}
			}
		}
	}

}
