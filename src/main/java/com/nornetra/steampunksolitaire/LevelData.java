/*
 * Wraps one level button on the map: it builds a LevelImage from the shared game atlas, keeps a
 * rectangle Polygon the size of that image, and remembers the last x, y and z so they can be
 * reapplied. setText reads saved results from preferences to decide whether the level is open,
 * then rebuilds the image and restores its position and depth.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LevelData 
{
	private SharedVariables var;
	private Group group;
	private TextureAtlas atlas;

	public LevelImage image;
	public Polygon poly;

	private int x;
	private int y;
	private int z;
	
	public LevelData(SharedVariables loadinto, Group loadintogroup,  String regionname, int setnum, TextureAtlas loadatlas)
	{
		var=loadinto;
		group=loadintogroup;
		atlas=loadatlas;
		
		image = new LevelImage(var.file.gameatlas.findRegion(regionname),""+setnum, atlas, var.file.gameatlas.findRegion("white"),group,var.cursor,var);
		image.setColor(1, 1, 1, 1);
		image.setStrokeColor(0, 0, 0, 1);
		image.setAdjustX(0.08f);
		image.setAdjustY(-0.05f);
		setZIndex(10);
		
		// The rectangle sits at the local origin and is sized from the image as first built; setX
		// and setY move it but do not resize it.
		poly = new Polygon(new float[] {0, 0, image.getWidth(), 0, image.getWidth(), image.getHeight(), 0, image.getHeight()});	
	}
	
	public void setText(String text)
	{
		image.open=false;
		// check to see if this level is open
		if (var.prefs!=null)
		{
			// -1 means this level has no saved entry; otherwise the value is its star count.
			image.numstars=var.prefs.getInteger("lv-"+(text), -1);
			if ((image.numstars>-1)||(Integer.parseInt(text)==1)) image.open=true; // already played, or the first level
			// Example: for text "7" the level opens if "lv-7" or "lv-6" holds 0 or more.
			if (var.prefs.getInteger("lv-"+(Integer.parseInt(text)-1), -1)>-1) image.open=true; // previous level has been played
		}
		
		image.setText(text, atlas);
		// Reapplied because image.setText replaces the background and touch actors, which start at
		// the origin and are appended on top of the group.
		setX(x);
		setY(y);
		setZIndex(z);
	}
	
	public int getWidth()
	{
		return image.getWidth();
	}
	
	public int getHeight()
	{
		return image.getHeight();
	}
	
	public void setX(int loadx)
	{
		x=loadx;
		image.setX(x);
		poly.setPosition(image.getX(), image.getY());
	}
	
	public void setY(int loady)
	{
		y=loady;
		image.setY(y);
		poly.setPosition(image.getX(), image.getY());
	}
	
	public int getX()
	{
		return image.getX();
	}
	
	public int getY()
	{
		return image.getY();
	}
	
	public void setZIndex(int z)
	{
		this.z=z;
		image.setZIndex(this.z);
	}
	
	public void setVisible(boolean visible)
	{
		image.setVisible(visible);
	}
}
