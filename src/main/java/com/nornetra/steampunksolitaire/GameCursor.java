/*
 * Keeps an on-screen pointer that four direction flags and a center button steer, drawn as an
 * image added to a scene2d group. Callers set left, right, up and down and call centerDown and
 * centerUp, while show() runs each frame to move and clamp the position, show or hide the image,
 * and end a finished tap. setImage must run before show, which positions that image. The hit point
 * used by isOver and the getters sits at the horizontal middle and top edge of the image, offset
 * from the stored bottom-left x,y.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameCursor 
{
	private int maxwidth,maxheight;
	public int x,y;
	/**
	 * Time of the last centerUp in milliseconds, or 0 when no release is pending.
	 */
	private long uptimer;
	/**
	 * imagew is half the image width and imageh its full height, so x+imagew, y+imageh is the hit
	 * point.
	 */
	private int imagew,imageh;
	public boolean touchd=false;
	public boolean touchu=false;
	public boolean active;
	public boolean alwayson;
	private float speed;
	public boolean left=false,right=false,up=false,down=false;
	private int cursorWidth,cursorHeight;
	private Image image;
	public GameCursor(boolean alwayson)
	{
		this.alwayson=alwayson;
		uptimer=0;
	}
	public void setSpeed(float speed)
	{
		this.speed=speed;
	}
	public boolean isActive()
	{
		if (alwayson)return true;
		return active;
	}
	public void setImage(TextureRegion texture,Group group)
	{
		image=new Image(texture);
		image.setVisible(false);
		image.setZIndex(5);
		group.addActor(image);
		imageh=(int)image.getHeight();
		imagew=(int)(image.getWidth()/2);
		cursorWidth=(int)image.getWidth();
		cursorHeight=(int)image.getHeight();
	}
	public void show()
	{
		// inc is frames per second, so speed/inc equals speed times frame time; at speed 300 and
		// 0.016 s a frame the step is (int)4.8 = 4 pixels.
		float inc=(1/Gdx.graphics.getDeltaTime());
		if (left) x-=(int)(speed/inc);
		if (right) x+=(int)(speed/inc);
		if (down) y-=(int)(speed/inc);
		if (up) y+=(int)(speed/inc);
		if (x>maxwidth-cursorWidth) x=maxwidth-cursorWidth;
		if (x<0) x=0;
		if (y>maxheight-cursorHeight) y=maxheight-cursorHeight;
		// y may sink to half the image height below zero.
		if (y<-(imageh/2)) y=-(imageh/2);
		if (alwayson || active)
		{
			image.setX(x);
			image.setY(y);
			image.setVisible(true);
		}
		else image.setVisible(false);
		// A tap stays readable, with touchd and touchu both true, for about 100 ms after centerUp
		// and then both clear; a release without a press just drops the timer.
		if (uptimer!=0)
		{
			if (touchd && touchu)
			{
				if (System.currentTimeMillis()-uptimer>100)
				{
					uptimer=0;
					touchd=false;
					touchu=false;
				}
			}
			else uptimer=0;
		}
			
	}
	public void setMax(int width,int height)
	{
		maxwidth=width;
		maxheight=height;
	}
	public void setCoords(int cx,int cy)
	{
		x=cx;
		y=cy;
	}
	public void centerDown()
	{
		touchd=true;
		touchu=false;
		active=true;
	}
	public void centerUp()
	{
		touchu=true;
		uptimer=System.currentTimeMillis();
	}
	public boolean isOver(Image over)
	{
		int a=(int)over.getX();
		int b=(int)over.getY();
		Group parent=over.getParent();
		if (parent!=null)
		{
			if ((int)parent.getX()>0)a+=(int)parent.getX();
			else a+=(int)parent.getX();
			if ((int)parent.getY()>0)b+=(int)parent.getY();
			else b-=(int)parent.getY();
		}
		if (x+imagew>a && x+imagew<a+over.getWidth() )
		{
			if (y+imageh>b && y+imageh<b+over.getHeight()) return true;
		}
		return false;

	}
	public boolean isOverDoubleGroup(Image over,Group parent)
	{
		int a=(int)over.getX();
		int b=(int)over.getY();
		if (parent!=null)
		{
			if ((int)parent.getX()>0)a+=(int)parent.getX();
			else a+=(int)parent.getX();
			if ((int)parent.getY()>0)b+=(int)parent.getY();
			else b-=(int)parent.getY();
		}
		if (x+imagew>a && x+imagew<a+over.getWidth() )
		{
			if (y+imageh>b && y+imageh<b+over.getHeight()) return true;
		}
		return false;

	}
	public int getX()
	{
		return x+imagew;
	}

	public int getY()
	{
		return y+imageh;
	}
	public int getHeight()
	{
		return imageh;
	}
	public int getWidth()
	{
		return imagew;
	}
}
