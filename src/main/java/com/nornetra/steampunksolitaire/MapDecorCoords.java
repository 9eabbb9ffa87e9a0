/*
 * Plain holder for one rectangular area in grid units and in screen pixels.
 */
package com.nornetra.steampunksolitaire;

public class MapDecorCoords {
  
    public int gridx,gridy,gridsize;
    public int gridw=0,gridh=0;
    public int screenx,screeny;
    public int screenw=0,screenh=0;

}
