/*
 * Builds the level-select map page: two half-map backgrounds in mapgroup, the MapClass dots in
 * dotgroup and ten LevelData buttons in levelgroup, all inside one group that slides across the
 * screen. setLevels fills the buttons for the page of ten that contains a level number, then
 * redraws the map dots and decor, and check reports which open button was pressed. The move
 * methods clear running actions, reset the group and slide it one screen width with a swing-out
 * ease while fading the map sound, and isMoving reports whether that slide is still running.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelScreen 
{
	private SharedVariables var;
	/**
	 * The groups are added in this order, so mapgroup draws beneath the dots, which draw beneath
	 * the level buttons.
	 */
	private Group group,mapgroup,dotgroup,levelgroup;
	private TextureAtlas fontatlas;
	public Image[] back=new Image[2];
	
	public MapClass map; // the map with dots
	public MapDecorGrid mapdecorgrid; // the decor of the map
	
	/**
	 * One button per slot on a page; the loops below index it from 0 to 9.
	 */
	public LevelData[] level= new LevelData[maxlevels];
	public int mapx,mapy;
	public int cellx,celly;
	/**
	 * Held in degrees and replaced in setMapXY.
	 */
	private float angle=35;
	
	public LevelScreen(SharedVariables loadinto,Group loadgroup)
	{
		var=loadinto;
		fontatlas=var.file.buttonfontatlas;
		
		group=new Group();
		loadgroup.addActor(group);
		
		mapgroup=new Group();
		group.addActor(mapgroup);
		
		dotgroup=new Group();
		group.addActor(dotgroup);
		
		levelgroup=new Group();
		group.addActor(levelgroup);
		
		// set the back
		back[0]= new Image(var.file.gameatlas.findRegion("mapleft"));
		mapgroup.addActor(back[0]);
		// The two halves meet at the screen centre: the left half ends and the right half starts
		// at width/2.
		back[0].setX(var.width/2-back[0].getWidth());
		back[0].setY(var.height*0.15f);
		back[1]= new Image(var.file.gameatlas.findRegion("mapright"));
		mapgroup.addActor(back[1]);
		back[1].setX((int)(var.width/2));
		back[1].setY(back[0].getY());
		
		// set the ten levels
		for (int i=0; i<10; i++)
		{
			// Buttons start as levels 1 to 10 with the "maplevel" background; setLevels relabels
			// them.
			level[i]= new LevelData(var,levelgroup,"maplevel",i+1,fontatlas);
		}
		
		map=new MapClass(var,dotgroup,this);
		mapdecorgrid=new MapDecorGrid(var,this);
	}
	
	public void setMapXY(int currx)
	{
		back[0].setX(currx/2-back[0].getWidth());
		back[1].setX((int)(back[0].getX()+back[0].getWidth()));
		
		mapgroup.setOrigin(back[0].getX()+back[0].getWidth(),back[0].getY()+back[0].getHeight()/2);
		
		// Public values for the map's start point and cell size; this class sets them but does not
		// read them.
		mapx=(int)back[0].getX()+140;
		mapy=(int)back[0].getY()+120;
		
		cellx=128;
		celly=123;
		
		group.setOrigin(back[0].getX()-var.width,back[0].getY()+back[0].getHeight()/2);
		angle=(float) Math.asin(back[0].getHeight()/(back[0].getX()-var.width));
		angle=(float) Math.toDegrees(angle);
	}
	
	public void moveInUp()
	{
		setX(0);
		setY(0);
		group.clearActions();
		group.setRotation(0);
		
		// Starts one screen width to the right and slides back to x 0.
		group.setX(var.width);
		
		// The slide runs for time seconds in parallel with a sequence that waits 0.6 s and then
		// fades the map sound over 0.5 s.
		group.addAction(Actions.parallel(Actions.sequence
		(
			Actions.delay(0.6f),
			Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					var.GameMenu.mapsound.fadeOut(0.5f);
				}
			})
		),Actions.moveBy(-var.width, 0, time,CWInterpolation.swingOut)));
	}
	
	public void moveOutUp()
	{
		// Slides from x 0 to one screen width left, off the screen.
		setX(0);
		setY(0);
		group.clearActions();
		group.setRotation(0);
		group.setRotation(0);
		group.setColor(1, 1, 1, 1);
		group.addAction(Actions.parallel(Actions.sequence
		(
			Actions.delay(0.6f),
			Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					var.GameMenu.mapsound.fadeOut(0.5f);
				}
			})
		),Actions.moveBy(-var.width, 0, time,CWInterpolation.swingOut)));
	}
	
	public void moveInDown()
	{
		setX(0);
		setY(0);
		group.clearActions();
		group.setColor(1, 1, 1, 1);
		group.setRotation(0);
		// Enters from the left, starting at -width and moving right to 0.
		group.setX(-var.width);
		group.addAction(Actions.parallel(Actions.sequence
		(
			Actions.delay(0.6f),
			Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					var.GameMenu.mapsound.fadeOut(0.5f);
				}
			})
		),Actions.moveBy(var.width, 0, time,CWInterpolation.swingOut)));
	}
	
	public void moveOutDown()
	{
		// Leaves to the right, ending one screen width past 0.
		setX(0);
		setY(0);
		group.clearActions();
		group.setRotation(0);
		group.setRotation(0);
		group.setColor(1, 1, 1, 1);
		group.addAction(Actions.parallel(Actions.sequence
		(
			Actions.delay(0.6f),
			Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					var.GameMenu.mapsound.fadeOut(0.5f);
				}
			})
		),Actions.moveBy(var.width, 0, time,CWInterpolation.swingOut)));
	}
	
	public void setActive()
	{
		setX(0);
		setY(0);
	}
	
	public int getX()
	{
		return (int) back[0].getX();
	}
	
	public int getY()
	{
		return (int) back[0].getY();
	}
	
	public int getWidth()
	{
		return (int) (back[0].getWidth()*2);
	}
	
	public boolean isMoving()
	{
		// True while any action, including the sound-fade sequence, is still queued on the group.
		if (group.getActions().size!=0) return true;
		return false;
	}
	
	public void setHidden()
	{
		setX(0);
		// Parks the group two screen heights up, out of view.
		setY(var.height*2);
		group.setRotation(0);
	}
	
	public void setLevels(int num)
	{
		// Make sure levels page isnt out of range
		int levelspage=(num/10)*10;
		// Start of the last page: with 45 puzzles it is 40, so a request for level 57 is held to
		// page 40.
		int backpage=((var.numpuzzles-1)/10)*10;
		
		if(levelspage>backpage) levelspage = backpage; 
			
		// make sure the current level isnt out of range
		
		if (var.levelnumber>var.numpuzzles) 
		{
			var.levelnumber=var.numpuzzles-1;
		}
		
		// set the levels
		group.setRotation(0);
		map.createNew(levelspage);
		for (int i=0; i<10; i++)
		{
			// Levels past numpuzzles on the last page still get a number, and their open state
			// comes from saved prefs as usual.
			level[i].setText(""+(levelspage+i+1));
		}
		
		// setText rebuilt each button's actors, so the depths are reapplied afterwards.
		setZIndex();
		
		mapdecorgrid.createGrid();
		map.doDecor(this);
	}
	
	public void setZIndex()
	{
		back[0].setZIndex(0);
		back[1].setZIndex(1);
		for (int i=0; i<10; i++)
		{
			level[i].setZIndex(5);
		}
	}
	
	public int check()
	{
		// Every button is polled, so each one's touched() flags are consumed even after a hit; if
		// several report a press, the last open one wins, and -1 means none did.
		int z=-1;
		for (int i=0; i<10; i++)
		{
			if (level[i].image.touched())
			{
				if (level[i].image.open==false)
				{
					var.file.playSound("levelbad");
				}
				else
				{
					var.file.playSound("level");
					z=i;
				}
			}
			
		}
		return z;
	}
	
	public void setVisible(boolean visible)
	{
		group.setVisible(visible);
		for (int i=0; i<10; i++)
		{
			level[i].setVisible(visible);
		}
	}
		
	public void setX(int value)
	{
		group.setX(value);
	}
	
	public void setY(int value)
	{
		group.setY(value);
	}	
	
	/**
	 * Level number above which a level ending in 5 shows no chest; it is read by
	 * LevelImage.setText.
	 */
	public static final int nosmallchestafter=1000;
	
	public static final int maxlevels=10; // levels shown on one map page
	
	private static final float time=0.85f; // time take for the map to travel on or off the screen
	
	public int getMapHeight()
	{
		return (int) back[0].getHeight();
	}
}
