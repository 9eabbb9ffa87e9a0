/*
 * Builds and runs the settings popup: a dimming shade, a panel with sound and music volume
 * sliders, percentage labels, a close button and link labels. The constructor lays every piece out
 * relative to the panel background and ends hidden. setVisible shows or hides the pieces together
 * and animates the entrance. check reads input to apply slider changes to the shared volumes and
 * music tracks, open links, and close the popup on the back button or the close button. Volume
 * state lives in shared.file, and the sliders are seeded from it at construction.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SettingsClass {

	public SliderClass sound, music;
	
	private Image shade, background;
	private TouchImage xout;
	private SharedVariables shared;
	private Group shadegroup, group;
	private Color fontcolor, shadecolor;
	private StrokeLabel mmin, mmax, smin, smax, policy, moregames;
	
	/**
	 * Tracks whether the popup is shown; setVisible uses it so the entrance plays only on a change
	 * from hidden to shown.
	 */
	public boolean onscreen = false;
	
	
	
	public SettingsClass( SharedVariables shared, Stage stage )
	{
		this.shared = shared;
		
		// The shade's group is added to the stage before the panel group, so the shade draws
		// beneath the panel.
		shadegroup = new Group();
		stage.addActor(shadegroup);
		
		group = new Group();
		stage.addActor(group);
		
		
		shade = new Image(this.shared.file.gameatlas.findRegion( "shade" ));
		shadegroup.addActor(shade);
		// The shade is square and twice the larger screen dimension, so it covers the screen in
		// either orientation; for example, 1280x720 gives a 2560x2560 image.
		if( this.shared.width > this.shared.height )
		{
			shade.setWidth( this.shared.width * 2 );
			shade.setHeight( this.shared.width * 2 );
		}
		else
		{
			shade.setWidth( this.shared.height * 2 );
			shade.setHeight( this.shared.height * 2 );
		}
		
		
		background = new Image(this.shared.file.gameatlas.findRegion( "settingsbg" ));
		
		// The panel is centred horizontally, with 40% of its height below the screen's middle; for
		// screen height 800 and panel height 500, y = 400 - 200 = 200.
		background.setX( ( this.shared.width - background.getWidth() ) / 2 );
		background.setY( this.shared.height/2 - background.getHeight() * 0.4f );
		
		group.addActor(background);
		
		
		
		sound = new SliderClass( this.shared, group, this.shared.file.gameatlas.findRegion( "soundvolume" ) );
		// Both sliders share an x at 37.7% of the panel width and are stacked at 60% and 36.25% of
		// its height, each starting from the stored volume.
		sound.setX( (int)( background.getX() + background.getWidth() * 0.377f ) );
		sound.setVolume( this.shared.file.soundvolume );
		sound.setY( (int)( background.getY() + background.getHeight() * 0.6f) );
		
		music = new SliderClass( this.shared, group, this.shared.file.gameatlas.findRegion( "musicvolume" ) );
		music.setX( (int)( background.getX() + background.getWidth() * 0.377f ) );
		music.setVolume( this.shared.file.musicvolume );
		music.setY( (int)( background.getY() + background.getHeight() * 0.3625f) );
		
		
		
		
		xout = new TouchImage( this.shared.file.gameatlas.findRegion( "xout" ), this.shared.file.gameatlas.findRegion( "white" ), group, this.shared.cursor );
		// The close button sits just outside the panel's top-right corner, shifted right by an
		// eighth of its width and down by a third of its height.
		xout.setX( (int)(background.getX() + background.getWidth()) + xout.getWidth()/8 );
		xout.setY( (int)(background.getY() + background.getHeight()) - xout.getHeight()/3 );
		
		
		
		fontcolor = new Color( CardTable.infotextcolor.r, CardTable.infotextcolor.g, CardTable.infotextcolor.b, CardTable.infotextcolor.a );
		shadecolor = new Color( 0, 0, 0, 0.85f );
		
		
		policy = new StrokeLabel( this.shared.lang.policy, this.shared.file.buttonfontatlas, group );
		policy.setScale( 0.825f, 0.825f );
		// These languages get a slightly smaller policy label than the 0.825 default.
		if( this.shared.lang.lang.equals("es") || this.shared.lang.lang.equals("pt") || this.shared.lang.lang.equals("de") || this.shared.lang.lang.equals("cz") || this.shared.lang.lang.equals("fr") || this.shared.lang.lang.equals("ru") ) policy.setScale( 0.80f, 0.80f );
		policy.adjustx = 2;
		policy.adjusty = -2;
		policy.setColor( fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a );
		policy.setStrokeColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
		policy.setUpTouch( this.shared.file.gameatlas.findRegion( "white" ), group, this.shared.cursor );
		policy.setX( (int)( background.getX() + ( background.getWidth() - policy.getWidth() ) / 2 ) );
		policy.setY( background.getY() + background.getHeight() * 0.0510f );
		policy.setVisible( true );
		
		moregames = new StrokeLabel( this.shared.lang.moregames, this.shared.file.buttonfontatlas, group );
		moregames.adjustx = 2;
		moregames.adjusty = -2;
		moregames.setScale( 0.825f, 0.825f );
		moregames.setColor( fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a );
		moregames.setStrokeColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
		moregames.setUpTouch( this.shared.file.gameatlas.findRegion( "white" ), group, this.shared.cursor );
		moregames.setX( (int)( background.getX() + ( background.getWidth() - moregames.getWidth() ) / 2 ) );
		// The label sits directly above the policy label and starts hidden; setVisible never
		// changes its visibility.
		moregames.setY( policy.getY() + policy.getHeight() );
		moregames.setVisible( false );
		
		mmin = new StrokeLabel( "0%", shared.file.smallscorefontatlas, group );
		// The offset uses mmin's height before it is scaled to 0.4, and all four percentage labels
		// reuse it.
		float yadjust = mmin.getHeight() * .9f;
		mmin.setScale( 0.4f, 0.4f );
		mmin.setColor( 0.4196078431f, 0.6039215686f, 0.1490196078f, 1 );
		mmin.setStrokeColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
		mmin.setUpTouch( this.shared.file.gameatlas.findRegion( "white" ), group, this.shared.cursor );
		mmin.setX( music.leftgetX() - mmin.getWidth() );
		mmin.setY( music.getY() + yadjust );
		mmin.setVisible( true );
		
		mmax = new StrokeLabel( "100%", shared.file.smallscorefontatlas, group );
		mmax.setScale( 0.4f, 0.4f );
		mmax.setColor( 0.9568627451f, 0.4235294118f, 0, 1 );
		mmax.setStrokeColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
		mmax.setUpTouch( this.shared.file.gameatlas.findRegion( "white" ), group, this.shared.cursor );
		mmax.setX( music.getMaxX() );
		mmax.setY( music.getY() + yadjust );
		mmax.setVisible( true );
		
		smin = new StrokeLabel( "0%", shared.file.smallscorefontatlas, group );
		smin.setScale( 0.4f, 0.4f );
		smin.setColor( 0.4196078431f, 0.6039215686f, 0.1490196078f, 1 );
		smin.setStrokeColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
		smin.setUpTouch( this.shared.file.gameatlas.findRegion( "white" ), group, this.shared.cursor );
		smin.setX( sound.leftgetX() - smin.getWidth() );
		smin.setY( sound.getY() + yadjust );
		smin.setVisible( true );
		
		smax = new StrokeLabel( "100%", shared.file.smallscorefontatlas, group );
		smax.setScale( 0.4f, 0.4f );
		smax.setColor( 0.9568627451f, 0.4235294118f, 0, 1 );
		smax.setStrokeColor( shadecolor.r, shadecolor.g, shadecolor.b, shadecolor.a );
		smax.setUpTouch( this.shared.file.gameatlas.findRegion( "white" ), group, this.shared.cursor );
		smax.setX( sound.getMaxX() );
		smax.setY( sound.getY() + yadjust );
		smax.setVisible( true );
		
		
		
		// The sliders get the highest index within the group, so they draw above the labels and
		// the background.
		shade.setZIndex( 0 );
		background.setZIndex( 5 );
		xout.setZIndex( 10 );
		policy.setZIndex(15);
		moregames.setZIndex(35);
		smin.setZIndex(15);
		smax.setZIndex(15);
		mmin.setZIndex(15);
		mmax.setZIndex(15);
		
		
		music.setZIndex(150);
		sound.setZIndex(150);
		
		setVisible( false );
		
	}
	
	
	
	public boolean check()
	{
		boolean touched = false;
		
		// Clearing the back flag consumes the press, so it closes the popup once.
		if( shared.backbutton == true || xout.touched() == true )
		{
			shared.file.playSound( "xout" );
			shared.backbutton = false;
			setVisible( false );
		}
		
		//check sound slider and input for help
		if( sound.check() == true )
		{
			//update volume
			if( shared.file.soundvolume != sound.v )
			{
				// The slider value is written to both the volume and its real counterpart.
				shared.file.soundvolume = sound.v;
				shared.file.realsoundvolume = sound.v;
			}
			
			
			touched  = true;
		}
		
		
		
		//check music slider and input for help
		if( music.check() == true )
		{
			//update volume
			if( shared.file.musicvolume != music.v )
			{
				//kick start the music
				if( shared.file.musicvolume == 0 && music.v != 0 )
				{
					shared.gametrack[shared.trackindex].setVolume( shared.file.musicvolume );
					shared.gametrack[shared.trackindex].play();
				}
				
				
				shared.file.musicvolume = music.v;
				shared.file.realmusicvolume = music.v;
			
				// All three tracks get the new volume, not just the one playing.
				for( int i = 0; i < 3; i++ )
				{
					shared.gametrack[i].setVolume( shared.file.musicvolume );
				}
				
				if( music.v == 0 ) shared.gametrack[shared.trackindex].pause();
				
			}
			
			touched = true;
		}
		
		
		// The percentage labels are hidden on every call, so they show only from setVisible(true)
		// until the first check.
		mmin.setVisible( false );
		mmax.setVisible( false );
		smin.setVisible( false );
		smax.setVisible( false );
		
		
		if( moregames.touched() == true )
		{
			Gdx.net.openURI( shared.lang.url );
			shared.gameservices.setScreenName("Web Site");
			touched = true;
		}
		
		
		if( policy.touched() == true )
		{
			Gdx.net.openURI( "https://www.gamestudio.example/privacy/" );
			shared.gameservices.setScreenName("Privacy Policy");
			touched = true;
		}
		
		
		// A slider's icon is greyed to 0.6 whenever its volume is zero.
		if( music.v == 0 )
		{
			music.icon.setColor( 0.6f, 0.6f, 0.6f, 1 );
		}
		else
		{
			music.icon.setColor( 1, 1, 1, 1 );
		}
		
		if( sound.v == 0 )
		{
			sound.icon.setColor( 0.6f, 0.6f, 0.6f, 1 );
		}
		else
		{
			sound.icon.setColor( 1, 1, 1, 1 );
		}
		
		// The result is true when a slider or link was used; closing the popup alone leaves it
		// false.
		return touched;
	}
	
	
	
	
	
	public void setVisible( boolean show )
	{
		
		// The entrance scales the group from 0.8 to 1 over 1.1 s with elastic easing around the
		// screen centre; clearing actions first cancels any entrance still running.
		if( onscreen == false && show == true ) //do a grand entrance
		{
			shared.file.playSound( "popup" );
			
			group.clearActions();
			group.setOrigin( shared.width/2, shared.height/2 );
			group.setScale( 0.8f );
			group.addAction( Actions.scaleTo( 1, 1, 1.1f, Interpolation.elasticOut ) );
		}
		
		
		shade.setVisible( show );
		
		background.setVisible( show );
		
		music.setVisible( show );
		sound.setVisible( show );
		
		xout.setVisible( show );
		
		policy.setVisible( show );
		
		smin.setVisible( show );
		smax.setVisible( show );
		mmin.setVisible( show );
		mmax.setVisible( show );
		
		onscreen = show;
	}
	
	
	
	
	
	
}
