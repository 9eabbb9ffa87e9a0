/*
 * Marks one grid cell; reset() empties it to unused and blank level.
 */
package com.nornetra.steampunksolitaire;

public class GridData
{
		public int level;
		public static final int blank=-1;
		public boolean used;
		public void reset()
		{
				used=false;
				level=blank;
		}
}
