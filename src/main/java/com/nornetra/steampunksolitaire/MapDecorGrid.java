/*
 * Finds free rectangular areas on the level-select map where decorations can be placed. createGrid
 * must run first. It lays a 44 by 28 cell grid over the map area and marks every cell that
 * overlaps one of the ten level boxes or a visible map dot. Each findLargest call then returns the
 * largest free rectangle whose sides stay within a 2:1 ratio. It also marks that rectangle, plus a
 * one-cell margin, as occupied, so repeated calls hand out separate places. createGrid clears the
 * grid, so decorations marked by earlier calls are forgotten when it runs again.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;

public class MapDecorGrid 
{
	
	/**
	 * Grid size in cells; the on-screen cell size pixw by pixh is the map area divided by these
	 * counts.
	 */
	private static final int maxx=44;
	private static final int maxy=28;
	
	private boolean debug=false;
	
	
	public Polygon [] levels=new Polygon [10];
	public Polygon [] dots=new Polygon [150];
	/**
	 * Indexed [column][row] with row 0 at the bottom; true means the cell is taken by a level box,
	 * a dot or an earlier decoration with its margin.
	 */
	private boolean [][] grid;
	public float pixw,pixh;
	private int startx,starty;
	private float totalw,totalh;
	public Polygon poly;
	public SharedVariables var;
	private LevelScreen levelscreen;
	
	public MapDecorGrid(SharedVariables sentvar,LevelScreen sentlevelscreen)
	{
		grid = new boolean[maxx][maxy];
       
		var=sentvar;
		levelscreen=sentlevelscreen;
		
	}
	public void createGrid()
	{
		
		for (int c=0;c<10;c++)
		{
			// Axis-aligned box from the origin to the actor's width and height, then moved to the
			// actor's position.
			float [] tmp={0,0,levelscreen.level[c].getWidth(),0,levelscreen.level[c].getWidth(),levelscreen.level[c].getHeight(),0,levelscreen.level[c].getHeight()};
			levels[c]=new Polygon(tmp);
			levels[c].setPosition(levelscreen.level[c].getX(), levelscreen.level[c].getY());
		}
		for (int c=0;c<150;c++)
		{
			if (levelscreen.map.dot[c].hasParent())
			{
				float [] tmp={0,0,levelscreen.map.dot[c].getWidth(),0,levelscreen.map.dot[c].getWidth(),levelscreen.map.dot[c].getHeight(),0,levelscreen.map.dot[c].getHeight()};
				dots[c]=new Polygon(tmp);
				dots[c].setPosition(levelscreen.map.dot[c].getX(), levelscreen.map.dot[c].getY());
				// Dots keep their actor rotation; dots without a parent stay null so later scans
				// and debug drawing skip them.
				dots[c].setRotation(levelscreen.map.dot[c].getRotation());
			}
			else
			{
				dots[c]=null;
			}
		}
		// The grid origin is the map centre minus half the first level box.
		startx=levelscreen.mapx-(levelscreen.level[0].getWidth()/2);
		starty=levelscreen.mapy-(levelscreen.level[0].getHeight()/2);
		// Worked example: a background 1000 wide at x 0 with startx 100 gives totalw 2000 - 200 =
		// 1800 and pixw 1800 / 44 ≈ 40.9; the height uses only 0.87 of the background.
		totalw=(float)(levelscreen.back[0].getWidth()*2);
		totalw=totalw-(float)(2*(startx-levelscreen.back[0].getX()));
		totalh=(float) (levelscreen.back[0].getHeight()*.87f);
		totalh=totalh-(float)(2*(starty-levelscreen.back[0].getY()));
		pixw=(totalw/maxx);
		pixh=(totalh/maxy);
		//fill grid with false values
		float temp[]={0,0,pixw,0,pixw,pixh,0,pixh};
		poly=new Polygon(temp);
		for (int c=0;c<maxx;c++)
		{
			for (int c2=0;c2<maxy;c2++)
			{
				grid[c][c2]=false;
				
				// Moves the single probe cell to this cell's lower-left corner before testing it
				// against every box.
				poly.setPosition(startx+(pixw*c), starty+(pixh*c2));
				for (int c3=0;c3<10;c3++)
				{
					// Once the cell is marked, the remaining boxes are not tested.
					if (grid[c][c2])
					{
						break;
					}
					grid[c][c2]=Intersector.overlapConvexPolygons(poly, levels[c3]);
				}
				for (int c3=0;c3<150;c3++)
				{
					if (grid[c][c2])
					{
						break;
					}
					if (dots[c3]!=null)
					{
						grid[c][c2]=Intersector.overlapConvexPolygons(poly, dots[c3]);
					}
					else
					{
						break;
					}
				}
				
			}
		}
	}
	/**
	 * Prints the top row first so the text matches the screen layout.
	 */
	private void printGrid()
	{
		if (debug)
		{
			for (int c2=maxy-1;c2>-1;c2--)
			{
				for (int c=0;c<maxx;c++)
				{
					if (grid[c][c2])
					{
						System.out.print("#");	
					}
					else
					{
						System.out.print("-");	
					}
				}
				System.out.println();
			}
			System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		}
	}
	/**
	 * Treats each free cell as a bottom-left corner and grows a rectangle from it, widening and
	 * then heightening one cell per pass while the new column or row is entirely free.
	 */
	public MapDecorCoords findLargest()
	{
		
		int rw,rh;
		int sx=0,sy=0;
		int tmpex=0,tmpey=0;
		boolean expandx,expandy;
		
		MapDecorCoords decorcoord=new MapDecorCoords();
		
		decorcoord.gridsize=0;
		for (int c=0;c<maxx;c++)
		{
			for (int c2=0;c2<maxy;c2++)
			{
				if (!grid[c][c2])
				{
					rw=1;
					rh=1;
					sx=c;
					sy=c2;
					expandx=true;
					expandy=true;
					//grow the free rectangle right and up, keeping each side at most twice the other
					while (expandx || expandy)
					{
						if (expandx)
						{
							tmpex=sx+rw;
							// Aspect rule example: at 2x1 the width test 3 > 2 stops widening, the
							// height grows to 2, and widening can then resume.
							if (tmpex>maxx-1 || rw+1>rh*2)
							{
								expandx=false;
							}
							else
							{
								for (int c3=sy;c3<sy+rh;c3++)
								{
									if (c3>(maxy-1))
									{
										break;
									}
									if (grid[sx+rw][c3])
									{
										expandx=false;
									}
								}
							}
							if (expandx)
							{
								rw++;
							}
						}
						if (expandy)
						{
							tmpey=sy+rh;
							if (tmpey>maxy-1 || rh+1>rw*2)
							{
								expandy=false;
							}
							else
							{
								for (int c3=sx;c3<sx+rw;c3++)
								{
									if (c3>(maxx-1))
									{
										break;
									}
									if (grid[c3][sy+rh])
									{
										expandy=false;
									}
								}
							}
							
							if (expandy)
							{
								rh++;
							}
						}
					}
					//it is better to start at 1 instead of zero as the size will automatically be 1 at the start
					if (rw*rh>=decorcoord.gridsize)
					{
						if (rw>1)
						{
							
							// The loop can push the width one cell past the last column. For
							// example, sx 42 with rw 2 reaches 44, so the rectangle is pulled back
							// inside the grid.
							if (sx+rw>=maxx)
							{
								rw--;
							}
							if (sy+rh>=maxy)
							{
								rh--;
							}
							decorcoord.gridsize=rw*rh;
							decorcoord.gridw=rw;
							decorcoord.gridh=rh;
							decorcoord.gridx=sx;
							decorcoord.gridy=sy;
						}
					}
				}
			}
		}
		// Converts grid cells to screen pixels, truncating to whole pixels.
		decorcoord.screenx=(int) (startx+decorcoord.gridx*pixw);
		decorcoord.screeny=(int) (starty+decorcoord.gridy*pixh);
		decorcoord.screenw=(int) (decorcoord.gridw*pixw);
		decorcoord.screenh=(int) (decorcoord.gridh*pixh);
		//now the grid, with some more space added to each edge
		rw=decorcoord.gridw;
		sx=decorcoord.gridx;
		rh=decorcoord.gridh;
		sy=decorcoord.gridy;
		// Margin example: gridx 5 and gridw 3 become sx 4 and rw 4, and then rw 5, so columns 4 to
		// 8 are marked.
		if (decorcoord.gridx!=0)
		{
			sx--;
			rw++;
		}
		if (sx+rw<maxx-1)
		{
			rw=rw+1;
		}
		
		if (decorcoord.gridy!=0)
		{
			sy--;
			rh++;
		}
		if (sy+rh<maxy-1)
		{
			rh=rh+1;
		}
		//now fill the grid
		for (int c=0;c<rw;c++)
		{
			for (int c2=0;c2<rh;c2++)
			{
				grid[sx+c][sy+c2]=true;
			}
		}
		printGrid();
		return decorcoord;
		
	}
/**
 * Outlines the level boxes, the dots and the probe cell, which is left at the last cell createGrid
 * tested; levels must already be built by createGrid.
 */
public void drawDebug(ShapeRenderer shaperenderer)
{
	if (debug)
	{
		for (int c=0;c<10;c++)
		{
			
			shaperenderer.polygon(levels[c].getTransformedVertices());
		}
		for (int c=0;c<150;c++)
		{
			if (dots[c]!=null)
			{		
				shaperenderer.polygon(dots[c].getTransformedVertices());
			}
		}
		
	shaperenderer.polygon(poly.getTransformedVertices());
	}
}
}
