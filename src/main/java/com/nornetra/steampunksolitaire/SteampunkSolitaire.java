/*
 * Runs the game as an application listener: the constructor builds the main loop and its shared
 * state, create sets up a splash screen on a camera 1200 units high, and render walks a
 * three-stage state kept in inSplash. Stage 0 starts asset loading, stage 1 draws a progress bar
 * until loading passes 1 and then sets up the game classes, and stage 2 passes ad visibility
 * changes to the platform handlers and draws the game. Each frame first checks window focus, and
 * pause and resume both go through setPaused and setResume.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class SteampunkSolitaire implements ApplicationListener 
{
	public static final String LOG = "SteampunkSolitaire";
	private IActivityRequestHandler myRequestHandler;
	private INativeRequestHandler bannerRequestHandler;
	private IMultiNativeRequestHandler multiRequestHandler;

	int deviceID;

	/**
	 * Built in the constructor, so its shared vars exist before create and render touch them.
	 */
	MasterClass MainLoop;
	long starttime;
	long pausetime;
	boolean showingbanner = false;
	boolean showingmultibanner = false;


	boolean splashLoaded = false;


	Stage splashStage;
	Image splashactor;
	Image splashbaractor;

	OrthographicCamera camera;
	ScalingViewport viewport;
	int SW, SH;
	float sw, sh;
	int inSplash = 0;

	float progress;
	private FPSLogger fpslogger = new FPSLogger();

	/**
	 * Colour components are byte values scaled into the 0 to 1 range; both colours are also handed
	 * to the game transition once loading ends.
	 */
	Color splashbackgroundcolor = new Color(13.0f / 255.0f, 7.0f / 255.0f, 1.0f / 255.0f, 1.0f);
	Color splashbarcolor = new Color(228.0f / 255.0f, 201.0f / 255.0f, 70.0f / 255.0f, 1.0f );

	public SteampunkSolitaire(ActionResolver gameservices, IActivityRequestHandler myRequestHandler, INativeRequestHandler bannerRequestHandler, IMultiNativeRequestHandler multiRequestHandler, GameLang lang, int deviceID) 
	{
		this.myRequestHandler = myRequestHandler;
		this.bannerRequestHandler = bannerRequestHandler;
		this.multiRequestHandler = multiRequestHandler;
		this.deviceID = deviceID;

		MainLoop = new MasterClass();			
		MainLoop.setUpShared(deviceID);

		MainLoop.var.paused = false;
		MainLoop.var.lang = lang;
		MainLoop.var.gameservices = gameservices;

	}

	@Override
	public void create() 
	{	
		this.inSplash = 0;

		// The height is fixed at 1200 and the width follows the screen's aspect: a 1920 by 1080
		// screen gives 1920 * 1200 / 1080 = 2133 in int arithmetic.
		sw = Gdx.graphics.getWidth() * 1200 / Gdx.graphics.getHeight();
		sh = 1200; 
		SW = (int) sw; SH = (int) sh;


		camera = new OrthographicCamera(SW,SH); //use consitent size
		camera.position.set(SW/2,SH/2,0);

		splashStage = new Stage();
		splashStage.getViewport().setCamera(camera);

		MainLoop.file.loadSplash();
		splashactor = new Image(MainLoop.file.splashregion);

		splashactor.setOrigin(0,0);
		splashactor.setVisible(true);
		splashactor.setX(SW/2 - splashactor.getWidth()/2);
		splashactor.setY(SH/2 - splashactor.getHeight()/2);
		splashStage.addActor(splashactor);
	}

	@Override
	public void dispose() 
	{
		if(MainLoop != null)
		{
			MainLoop.CleanUp();
		}
	}

	@Override
	public void render() 
	{
		checkFocus();

		switch(this.inSplash)
		{
		// Case 0 has no break, so loading starts and its first progress check runs in the same
		// frame.
		case 0:
		{
			MainLoop.Init();

			MainLoop.file.loadFiles(); 
			this.inSplash++;
		}
		case 1:
		{
			progress = MainLoop.file.checkProgress();  

			// Progress above 1 ends loading; it is clamped to 1 so the bar is drawn at full splash
			// width.
			if(progress > 1)
			{
				this.inSplash++;
				progress = 1;
			}

			// The bar is rebuilt every frame, so the previous one is removed first to keep just
			// one on stage.
			if(splashbaractor != null)
			{
				splashbaractor.remove();
			}

			splashbaractor = new Image(MainLoop.file.splashbarregion);
			splashbaractor.setWidth(progress * splashactor.getWidth());
			splashbaractor.setVisible(true);
			splashbaractor.setColor(splashbarcolor);
			splashbaractor.setX(SW/2 - splashactor.getWidth()/2);
			// The bar sits two bar heights below the bottom edge of the splash image, with its
			// left edge aligned to the image.
			splashbaractor.setY(SH/2 - splashactor.getHeight()/2 - (splashbaractor.getHeight() * 2));
			splashStage.addActor(splashbaractor);

			Gdx.gl.glClearColor(splashbackgroundcolor.r,splashbackgroundcolor.g,splashbackgroundcolor.b,splashbackgroundcolor.a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);       
			splashStage.act(Gdx.graphics.getDeltaTime());
			splashStage.draw();

			// Runs just once, in the frame where the state first reaches 2.
			if(this.inSplash == 2)
			{
				MainLoop.setupClasses();
				MainLoop.loadData();

				MainLoop.GameTransition.fadecolor = splashbackgroundcolor;
				MainLoop.GameTransition.splashbarcolor = splashbarcolor;
			}
		}
		break;
		case 2:
		{
			if(MainLoop.showmyad)
			{
				myRequestHandler.showAds(true);
				MainLoop.showmyad = false;
				MainLoop.var.nativead.setVisible(false);
			}
			// The handlers are called only when a flag changes, with the last sent value kept in
			// showingbanner and showingmultibanner.
			if(MainLoop.var.shownative != showingbanner)
			{
				showingbanner = MainLoop.var.shownative;
				bannerRequestHandler.showNative(showingbanner);
			}

			if(MainLoop.var.showmultinative != showingmultibanner)
			{
				showingmultibanner = MainLoop.var.showmultinative;
				multiRequestHandler.showMultiNative(showingmultibanner);
			}

			// While paused, stage 2 draws nothing.
			if(!MainLoop.var.paused)
			{
				MainLoop.Draw();
			}
		}
		break;
		}
	}

	private void checkFocus()
	{	
		// Device 0 asks the game services for focus, and other devices read the focus flag kept in
		// the language object.
		boolean newfocus = true;
		if(MainLoop.var.build.mydevice == 0)
		{
			if(!MainLoop.var.gameservices.haveFocus()) newfocus = false;
		}
		else
		{
			newfocus = MainLoop.var.lang.focus;
		}

		// Acts only when focus and pause disagree, so pausing or resuming happens once per focus
		// change.
		if(!newfocus && !MainLoop.var.paused)
		{
			this.setPaused();
		}

		if(newfocus && MainLoop.var.paused)
		{
			this.setResume();
		}
	}

	@Override
	public void pause() 
	{
		if(MainLoop != null)
		{
			this.setPaused();
		}
	}

	private void setPaused()
	{
		// pausetime is recorded on every call, even when the game is already paused.
		pausetime = System.currentTimeMillis();

		if(MainLoop != null)
		{
			if(MainLoop.var != null)
			{
				// Saving prefs, stopping sound, pausing the track and hiding the native ad run
				// only when the game goes from running to paused.
				if(!MainLoop.var.paused)
				{
					MainLoop.var.savePrefs(true);


					MainLoop.file.stopAllSound();
					if(MainLoop.var.gametrack[MainLoop.var.trackindex] != null)
					{
						MainLoop.var.gametrack[MainLoop.var.trackindex].pause();
					}

					if(MainLoop.var.nativead != null)
					{
						if(MainLoop.var.nativead.onscreen) MainLoop.var.nativead.setVisible(false);
					}
				}
				MainLoop.var.paused = true;
			}
		}
	}


	@Override
	public void resume() 
	{
		this.setResume();
	}



	/**
	 * Clears the pause flag and, if the current track exists, restarts it at the stored music
	 * volume.
	 */
	public void setResume()
	{
		if(MainLoop != null)
		{
			if(MainLoop.var != null)
			{
				MainLoop.var.paused = false;

				if(MainLoop.var.gametrack[MainLoop.var.trackindex] != null)
				{
					MainLoop.var.gametrack[MainLoop.var.trackindex].setVolume(MainLoop.var.file.musicvolume);
					MainLoop.var.gametrack[MainLoop.var.trackindex].play();
				}
			}
		}
	}

	@Override
	public void resize(int width, int height) {


	}
}
