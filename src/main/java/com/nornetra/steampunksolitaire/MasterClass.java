/*
 * Drives the whole game: it builds the shared state, menu, game and transition objects, then runs
 * one frame per Draw call. Set-up runs in order: setUpShared, Init, setupClasses and loadData.
 * Each frame updates the ad timers and the music, and runs the logic for the current gamemode. It
 * then draws the stages in a fixed back-to-front order. When var.leaving is set, ChangeGameMode
 * moves gamemode one step through the cycle menu or game, transition in, transition out,
 * destination. It waits while a native ad is still on screen.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MasterClass 
	{
		private boolean debug=false;
		public boolean showmyad;
		
		public SharedVariables var;
		public MainGame BasicGame;
		public Menu GameMenu;
		public Transition GameTransition;
		public SharedFiles file;
		private ShapeRenderer shapeRenderer;
		
		/**
		 * Must run before Init and setupClasses, which read var; SharedVariables and SharedFiles
		 * are linked to each other here.
		 */
		public void setUpShared(int mode)
		{
			var=new SharedVariables(mode);
			var.master=this;
			file=new SharedFiles ();
			var.file=file;
			file.var=var;
		}
		public void Init ()
		{
			
			showmyad=false;
			var.adcount=0;
			var.gamemode=0;
			var.destinationmode=0;
			var.backbutton=false;
			var.setupKeys();
			var.setMenuInput();
			Gdx.input.setCatchBackKey(true);
			var.screenSetUp();
			// The game and score stages share one camera, and the background, ad, menu and
			// transition stages share topcamera; both are centred on the screen.
			if (var.screenresize)
			{
				var.camera = new OrthographicCamera(var.width, var.height);
				var.camera.position.set(var.width / 2, var.height / 2, 0);
				var.gamestage.getViewport().setCamera(var.camera);
				var.ingamescorestage.getViewport().setCamera(var.camera);
				
				var.topcamera= new OrthographicCamera(var.width, var.height);
				var.topcamera.position.set(var.width / 2, var.height / 2, 0);
				var.backstage.getViewport().setCamera(var.topcamera);
				var.adsiapstage.getViewport().setCamera(var.topcamera);
				var.menustage.getViewport().setCamera(var.topcamera);
				var.menufgstage.getViewport().setCamera(var.topcamera);
				var.transitionstage.getViewport().setCamera(var.topcamera);
			}
			
			if (debug)
			{
				shapeRenderer=new ShapeRenderer();
			}
		}
		

		public void setupClasses()
		{	
			BasicGame = new MainGame(var);
			var.BasicGame=BasicGame;
			GameMenu =new Menu(var);
			var.GameMenu=GameMenu;
			var.GameMenu.Init();
			var.continueSetupCommon();
			var.cursorlayer=new Group();
			var.gamestage.addActor(var.cursorlayer);
			var.cursor.setImage(file.gameatlas.findRegion("cursor"), var.cursorlayer);
			var.cursor.setSpeed(var.height*.65f);
			GameTransition=new Transition();
			GameTransition.Init(var);
			var.transition=GameTransition;
		}
		
		public void loadData()
		{
			var.loadPrefs();
			var.checkLoadData();	
		}
		public void showAd()
		{
			// An interstitial is flagged only once per request, because ingamead is cleared here
			// and adcount counts each flagged ad.
			if (var.ingamead && !var.firsttimenoads)
			{
				showmyad=true;
				var.gameservices.setScreenName("InterStitial");
				var.lang.showingad=true;
				var.adcount++;
				var.ingamead=false;
			}
			if (!showmyad)
			{
				var.lang.showingad=false;
			}
		}
		private void changeScreenName()
		{
			if (var.gamemode==0)
			{
				var.gameservices.setScreenName("Main Menu");
			}
			if (var.gamemode==1)
			{
				// Shows the level as 1-based, so level number 0 is reported as Game 1.
				var.gameservices.setScreenName("Game "+(var.levelnumber+1));
			}
			var.firstscreen=false;
		}
		public void Draw()
		{
			// The same frame delta drives the ad timers and every stage's act call.
			float gdx=Gdx.graphics.getDeltaTime();
			var.interstitialtimer+=gdx;
			var.rewardtimer+=gdx;
			var.nativetimer+=gdx;
			//screen name change
			if (var.firstscreen)
			{
				changeScreenName();
			}
			
			var.checkPurchases();
		
			// start the next music track when the current one has finished
			if (!var.gametrack[var.trackindex].isPlaying() && var.file.musicvolume > 0 && var.settingsloaded && !var.paused && var.lang.focus)
			{
				
				// Cycles the three tracks 0, 1, 2 and back to 0, setting the current music volume
				// on all of them first.
				var.trackindex++;
				if (var.trackindex == 3)
				{
					var.trackindex = 0;
				}
				for (int c = 0; c < 3; c++)
				{
					var.gametrack[c].setVolume(var.file.musicvolume);
				}
				var.gametrack[var.trackindex].play();
			}
			// gamemode 0 is the menu, 1 the game, 2 the transition in and 3 the transition out.
			switch (var.gamemode)
			{
				case 0:
					GameMenu.Logic();
					break;
				case 1:
					BasicGame.Logic();
					break;
				case 2:			
					GameTransition.LogicIn();
					break;
				case 3:
					GameTransition.LogicOut();
					break;
			}
			
			// The cameras exist only when Init created them for a resized screen.
			if (var.camera!=null)
			{
				var.camera.update();
				var.topcamera.update();
			}
			//clear the screen
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);


			// The stages are drawn back to front: background, game, score, menu, then the ad and
			// purchase overlays, and finally the transition.
			var.backstage.act(gdx);
			var.backstage.draw();
			
			var.gamestage.act(gdx);
			var.gamestage.draw();
			
			var.ingamescorestage.act(gdx);
			var.ingamescorestage.draw();
			

			if (var.GameMenu.visible)
			{
				var.menustage.act(gdx);
				var.menustage.draw();
				// The menu foreground stage is drawn but never acted, so its actions do not
				// advance here.
				var.menufgstage.draw();
			}
			
			
			// The overlay stage runs only while at least one of its screens is showing.
			if (var.reward.onscreen || var.failed.onscreen || var.nativead.onscreen || var.multinativead.onscreen || var.gameoverscreen.active || var.iapscreen.onscreen || var.rate.onscreen || var.iapeffect.onscreen)
			{
				var.adsiapstage.act(gdx);
				var.adsiapstage.draw();
			}
			
			if (debug)
			{
				shapeRenderer.setProjectionMatrix(var.camera.combined);
				shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
				shapeRenderer.setColor(Color.RED);
				if (var.gamemode==1)
				{
				if (var.wildleftright.active)
				{
					shapeRenderer.polygon(var.wildleftright.polygon.getTransformedVertices());
				}
				if (var.wilddownup.active)
				{
					shapeRenderer.polygon(var.wilddownup.polygon.getTransformedVertices());
				}
				if (var.wildexpand.active)
				{
					shapeRenderer.polygon(var.wildexpand.polygon.getTransformedVertices());
				}
				if (var.wildupdown.active)
				{
					shapeRenderer.polygon(var.wildupdown.polygon.getTransformedVertices());
				}
				if (var.wildrightleft.active)
				{
					shapeRenderer.polygon(var.wildrightleft.polygon.getTransformedVertices());
				}
				if (var.wildspecific.active)
				{
					shapeRenderer.polygon(var.wildspecific.polygon.getTransformedVertices());
				}
				if (var.wildmultiple.active)
				{
					shapeRenderer.polygon(var.wildmultiple.polygon.getTransformedVertices());
				}
				}
				if (var.gamemode==0)
				{
					GameMenu.levelscreen[GameMenu.activescreen].mapdecorgrid.drawDebug(shapeRenderer);
				}
				shapeRenderer.end();
			}
			
			// The transition stage is drawn last so it covers every other layer.
			var.transitionstage.act(gdx);
			var.transitionstage.draw();
			// The mode change is held back while a native ad is on screen, and the interstitial
			// request is shown in the meantime.
			if (var.leaving)
			{
				//wait for native
				if (!var.nativead.onscreen)
				{
					//proceed with changing gamne mode
					ChangeGameMode();
				}
				else
				{
					if (var.ingamead)
					{
						showAd();
					}
				}
			}
		}
		private void ChangeGameMode()
		{
			// Starts a cloud load only when signed in and no load has finished or is in progress.
			if ((!var.lang.gotclouddata) && (!var.lang.loadingcloud) && var.gameservices.getSignedInGPGS())
			{
				var.gameservices.loadCloudData();
			}
			//only called when native ad finished showing or no native add to show
			switch (var.gamemode)
			{
				// Each call moves gamemode one step; sourcemode records where the transition
				// started so the right screens can be hidden later.
				case 0:
					//show transition screen
					var.gamemode=2;
					var.sourcemode=0;		
					break;
				case 1:
					var.gamemode=2;
					var.sourcemode=1;	
					break;
				// Before the transition out, the source screens are hidden, the destination's
				// input is set up and its Logic runs once, so it is ready when revealed.
				case 2:
					var.gamemode=3;
					if (var.sourcemode==0)
					{
						GameMenu.HideAll();
					}
					if (var.sourcemode==1)
					{
						BasicGame.HideAll();
					}
					showAd();
					if (var.destinationmode==0)
					{
						var.setMenuInput();
						GameMenu.prepareLevelScreens();
						GameMenu.Logic();
					}
					if (var.destinationmode==1)
					{
						var.setGameInput();
						BasicGame.Logic();
					}
					break;
				case 3:
					// The cycle ends by switching to the mode chosen in destinationmode.
					var.gamemode=var.destinationmode;
					break;
			}
			changeScreenName();	
			// Clearing leaving means the next step waits until leaving is set again.
			var.leaving=false;
		}
		/**
		 * Disposes the stages created in shared set-up, then the transition, then the shared
		 * files.
		 */
		public void CleanUp()
		{
			var.backstage.dispose();	
			var.menustage.dispose();	
			var.menufgstage.dispose();
			var.gamestage.dispose();
			var.transitionstage.dispose();
			if (GameTransition!=null)
			{
				GameTransition.cleanup();
			}
			file.cleanUp();
		}
	}
