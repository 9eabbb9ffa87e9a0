/*
 * Shows an overlay panel with a background, home and restart buttons, and a rolled-on message, and
 * routes the player out of the game from it. The constructor builds everything hidden inside one
 * group added to the stage. check() is polled for button or back presses, sets v.leaving and
 * v.destinationmode, then hides the panel. setVisible() acts only on a change of state, tracked in
 * onscreen: showing fades the group in, switches input to v.adsiapstage and divides music and
 * sound volume by 16, and hiding undoes both.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MultiNativeClass
{
	private SharedVariables v;
	private Group group;
	private Image background;
	public TouchImage home;
	public TouchImage reset;
	public TouchImage decline;
	private MultiStrokeLabel infotext;
	
	public boolean onscreen = false;
	public boolean possible = true;
	public int count = 0;
	public boolean shown = false;
	
	public MultiNativeClass (SharedVariables sv, Stage stage)
	{
		v = sv;
		group = new Group();
		stage.addActor(group);
		// With two layout rows, a panel taller than 57% of the screen marks the layout as not
		// possible; the flag is only set here.
		if ((v.lang.maxmulti == 2) && (v.realToScreenY(v.lang.multih) > v.height*0.57f))		// make sure fits on screen
		{
			possible = false;
		}
		
		Gdx.app.log("com.nornetra.steampunksolitaire","multi size : " + v.lang.rectwm + " " + v.lang.multih + "  " + v.realToScreenY(v.lang.multiy) + " " + possible + " " + v.lang.maxmulti);
		
		background = new Image(v.file.gameatlas.findRegion("nativelg"));
		background.getHeight();
		group.addActor(background);
		background.setWidth(v.realToScreenX(v.lang.rectwm)*1.6f);
		background.setHeight(v.realToScreenY(v.lang.multih)*1.475f);
		background.setX(v.width/2 - background.getWidth()*0.5f);
		
		// Places the panel below the multiy offset and multih height, lowered further by 9.6% of
		// its own scaled height.
		background.setY(v.height - v.realToScreenY(v.lang.multiy)-v.realToScreenY(v.lang.multih) - background.getHeight()*0.096f);
		background.setZIndex(0);
		
		// Default button size is 21.5% of the panel height.
		int size = (int)(background.getHeight()*0.215f);
		if (v.lang.maxmulti == 2)
		{
			// Two-row layout sizes the buttons to 85% of the space under the panel and centres
			// them vertically in it, e.g. panel y 200 gives size 170 at y 15.
			size = (int)(background.getY()*0.85f);
			home =  new TouchImage(v.file.gameatlas.findRegion("home"),v.file.gameatlas.findRegion("white"), group, v.cursor, size, size);
			reset =  new TouchImage(v.file.gameatlas.findRegion("restart"),v.file.gameatlas.findRegion("white"), group, v.cursor,size, size);
			home.setY((int)((background.getY()-home.getHeight())/2.0f));
			reset.setY(home.getY());
		}
		else
		{
			home =  new TouchImage(v.file.gameatlas.findRegion("home"),v.file.gameatlas.findRegion("white"), group, v.cursor, size, size);
			reset =  new TouchImage(v.file.gameatlas.findRegion("restart"),v.file.gameatlas.findRegion("white"), group, v.cursor,size, size);
			// Other layouts hang the buttons just under the panel, with a gap of 6.25% of their
			// height.
			home.setY((int)(background.getY()-home.getHeight()*1.0625f));
			reset.setY((int)(background.getY()-home.getHeight()*1.0625f));
		}
			
		// Home sits 8% in from the panel's left edge and restart ends 8% in from its right edge.
		home.setX((int)(background.getX()+background.getWidth()*0.08f));
		reset.setX((int)(background.getX()+background.getWidth()*0.92f - reset.getWidth()));

		infotext = new MultiStrokeLabel("0",v.file.buttonfontatlas,group,(int)(v.width*0.9f));
		infotext.setAdjustX(0.03f);
		infotext.setAdjustY(-0.0725f);
		infotext.setScale(1.125f,1.125f);
		infotext.setVisible(false);
		infotext.setColor(CardTable.infotextcolor.r,CardTable.infotextcolor.g,CardTable.infotextcolor.b,CardTable.infotextcolor.a);
		infotext.setStrokeColor(CardTable.infotextstroke.r,CardTable.infotextstroke.g,CardTable.infotextstroke.b,CardTable.infotextstroke.a);

		// onscreen is still false here, so this only hides the actors and leaves volumes and input
		// untouched.
		setVisible(false);
	}
	
	public boolean check()
	{
		if ((home.touched()) || (v.backbutton))
		{ 
			// Clears the back flag so one press is handled only once.
			if (v.backbutton) v.backbutton = false;
			v.file.playSound("button");
			setVisible(false);
			v.leaving = true;
			v.destinationmode = 0;
		}
		
		if (reset.touched())
		{ 
			v.file.playSound("button");
			v.leaving = true;
			v.destinationmode = 1;
			// Gives v.handleInGameAd() its chance before the panel hides and input is handed back.
			v.handleInGameAd();
			setVisible(false);
		}
	
		// Always returns false; callers learn the outcome through v.leaving and v.destinationmode.
		return(false);
	}
	
	public void setVisible(boolean state)
	{
		group.setVisible(state);
		home.setVisible(state);
		reset.setVisible(state);
		background.setVisible(state);
		infotext.setVisible(state);
		
		// Entered only on a hidden-to-shown change, so volumes are divided once per showing, e.g.
		// music 0.8 becomes 0.05.
		if ((state == true) && (onscreen == false))
		{
			v.lang.nativeclicked = false;
			// Starts fully transparent so the 0.45 second fade-in is visible.
			group.setColor(1, 1, 1, 0.00f);
			group.addAction(Actions.fadeIn(0.45f));

			Gdx.input.setInputProcessor(v.adsiapstage);

			v.showmultinative = true;
			v.shade.shade.setVisible(true);
			count++;
			v.file.musicvolume = v.file.musicvolume / 16.0f;
			for (int t = 0; t < 3; t++) v.gametrack[t].setVolume(v.file.musicvolume);  // turn down music
			v.file.soundvolume = v.file.soundvolume / 16.0f;

			infotext.rollOn(v.lang.failed, v);								// show roll message
			
			shown = true;
		}
		
		// Reverses the show branch exactly, multiplying by 16 so 0.05 returns to 0.8.
		if ((state == false) && (onscreen == true))
		{
			group.setColor(1, 1, 1, 1);
			v.handleInput();
			v.showmultinative = false;
			v.rewardtimer = 0;
			v.nativetimer = 0;
			
			v.file.musicvolume = v.file.musicvolume * 16.0f;
			for (int t = 0; t < 3; t++) v.gametrack[t].setVolume(v.file.musicvolume);  // put sound back	
			v.file.soundvolume = v.file.soundvolume * 16.0f;
		}
	
		onscreen = state;
	}

}
