/*
 * Holds one rectangle of free grid cells, as cell counts and as screen pixels.
 */
package solitaire.ui;

public class GridSlot {
    public int startX;
    public int startY;
    public int cols = 0;
    public int rows = 0;
    public int width = 0;
    public int height = 0;
    public int area;
    public int screenX;
    public int screenY;
}
