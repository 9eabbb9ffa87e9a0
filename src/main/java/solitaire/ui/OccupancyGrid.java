/*
 * Divides a map area into a 44 by 28 grid of cells, marks each cell that overlaps one of the ten
 * level buttons or an attached pager child, and then hands out free rectangles from it.
 * buildShapes must run first: it builds the polygons, sets the grid origin and cell size, and
 * fills the occupancy table. Each findLargestFreeRect call returns the biggest free block it finds
 * and marks that block plus a one-cell margin as taken, so repeated calls return places that do
 * not overlap.
 */
package solitaire.ui;

import j1.ShapeDrawer;
import l1.Intersector;
import l1.Polygon;

public class OccupancyGrid {
    private LevelMap board;

    /**
     * One rectangle per level button and per pager child; a slot entry is null when that child has
     * no parent.
     */
    public Polygon[] cardShapes = new Polygon[10];
    public Polygon[] slotShapes = new Polygon[150];
    public Polygon dragShape;
    /**
     * Indexed [column][row], with row 0 at startY.
     */
    private boolean[][] occupied = new boolean[44][28];

    public float cellWidth;
    public float cellHeight;
    private int startX;
    private int startY;
    private float widthRef;
    private float heightRef;
    public Game game;
    private boolean built = false;

    public OccupancyGrid(Game game, LevelMap board) {
        this.game = game;
        this.board = board;
    }

    private void printGrid() {
        if (built) {
            for (int y = 27; y > -1; y--) {
                for (int x = 0; x < 44; x++) {
                    if (!occupied[x][y]) {
                        System.out.print("-");
                    } else {
                        System.out.print("#");
                    }
                }
                System.out.println();
            }
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        }
    }

    public void buildShapes() {
        for (int i=0; i < 10; i++) {
            cardShapes[i] = new Polygon(new float[] { 
                    0, 0, 
                    board.levelButtons[i].getWidth(), 0, 
                    board.levelButtons[i].getWidth(), board.levelButtons[i].getHeight(), 
                    0, board.levelButtons[i].getHeight() });
            cardShapes[i].setPosition(board.levelButtons[i].getX(), board.levelButtons[i].getY());
        }
        for (int i=0; i < 150; i++) {
            if (board.pager.children[i].hasParent()) {
                slotShapes[i] = new Polygon(new float[] { 
                        0, 0, 
                        board.pager.children[i].getWidth(), 0, 
                        board.pager.children[i].getWidth(), board.pager.children[i].getHeight(), 
                        0, board.pager.children[i].getHeight() });
                slotShapes[i].setPosition(board.pager.children[i].getX(), board.pager.children[i].getY());
                slotShapes[i].setRotation(board.pager.children[i].getRotation());
            } else {
                slotShapes[i] = null;
            }
        }

        // The grid starts half a button in from buttonX and buttonY. Its width is twice the map
        // image width minus twice the inset from the map's left edge: a 500-wide map at x 0 with
        // startX 50 gives 1000 - 100 = 900, so each of the 44 columns is about 20.45 wide.
        startX = board.buttonX - board.levelButtons[0].getWidth() / 2;
        startY = board.buttonY - board.levelButtons[0].getHeight() / 2;
        widthRef = board.mapImages[0].getWidth() * 2.f;
        widthRef = widthRef - (startX - board.mapImages[0].getX()) * 2.f;
        heightRef = board.mapImages[0].getHeight() * 0.87f;
        heightRef = heightRef - (startY - board.mapImages[0].getY()) * 2.f;
        cellWidth = widthRef / 44.f;
        cellHeight = heightRef / 28.f;

        // A single cell-sized square reused as a probe: it is moved to each cell in turn and
        // tested against every shape, and each inner loop stops as soon as the cell is marked.
        dragShape = new Polygon(new float[] { 
                0, 0, 
                cellWidth, 0, 
                cellWidth, cellHeight, 
                0, cellHeight });

        for (int x=0; x < 44; x++) {
            for (int y=0; y < 28; y++) {
                occupied[x][y] = false;
                dragShape.setPosition(startX + (cellWidth * x), startY + (cellHeight * y));
                for (int i=0; i < 10 && !occupied[x][y]; i++) occupied[x][y] = Intersector.overlaps(dragShape, cardShapes[i]);
                for (int i=0; i < 150 && !occupied[x][y]; i++) if (slotShapes[i] != null) occupied[x][y] = Intersector.overlaps(dragShape, slotShapes[i]);
            }
        }
    }

    public void draw(ShapeDrawer drawer) {
        if (built) {
            for (int i = 0; i < 10; i++) {
                drawer.drawPolygon(cardShapes[i].getTransformedVertices());
            }
            for (int i = 0; i < 150; i++) {
                if (slotShapes[i] != null) {
                    drawer.drawPolygon(slotShapes[i].getTransformedVertices());
                }
            }
            drawer.drawPolygon(dragShape.getTransformedVertices());
        }
    }

    public GridSlot findLargestFreeRect() {
        boolean expandingCol = true;
        boolean expandingRow = true;
        GridSlot limits = new GridSlot();

        limits.area = 0;
        for (int x=0; x < 44; x++) {
            for (int y=0; y < 28; y++) {
                if (!occupied[x][y]) {
                    expandingCol = true;
                    expandingRow = true;
                    int currentCols = 1;
                    int currentRows = 1;

                    // Width and height grow by one in turn, each stopping at the grid edge, at an
                    // occupied cell in the probed column or row, or when it would exceed twice the
                    // other side. On an empty grid a 1 by 1 start grows to 2 by 2, then 3 by 3 and
                    // so on, so blocks stay within a 2:1 shape.
                    while (expandingCol || expandingRow) {                   
                        if (expandingCol) {
                            currentCols++;
                            if (x + currentCols > 43 || currentCols > currentRows * 2) {
                                expandingCol = false;
                            } else {
                                for (int yi=y; yi < y + currentRows && yi < 28 && expandingCol; yi++) {
                                    if (occupied[x + currentCols][yi]) {
                                        expandingCol = false;
                                    }
                                }
                            }
                            if (!expandingCol) currentCols--;
                        }
                        if (expandingRow) {
                            currentRows++;
                            if (y + currentRows > 27 || currentRows > currentCols * 2) {
                                expandingRow = false;
                            } else {
                                for (int xi=x; xi < x + currentCols && xi < 44 && expandingRow; xi++) {
                                    if (occupied[xi][y + currentRows]) {
                                        expandingRow = false;
                                    }
                                }
                            }
                            if (!expandingRow) currentRows--;
                        }
                    }

                    // Single-column blocks are skipped, and the >= lets a later cell in the scan
                    // replace an equal area. The area is compared before the trims at the grid
                    // edge.
                    if (currentCols > 1 && currentCols * currentRows >= limits.area) {
                        if (x + currentCols >= 44) {
                            currentCols--;
                        }
                        if (y + currentRows >= 28) {
                            currentRows--;
                        }

                        limits.startX = x;
                        limits.startY = y;
                        limits.cols = currentCols;
                        limits.rows = currentRows;
                        limits.area = currentCols * currentRows;
                    }
                }
            }
        }

        // Cell coordinates become pixels measured from the grid origin, truncated to int.
        limits.screenX = (int)(startX + (limits.startX * cellWidth));
        limits.screenY = (int)(startY + (limits.startY * cellHeight));
        limits.width = (int)(limits.cols * cellWidth);
        limits.height = (int)(limits.rows * cellHeight);

        int realX = limits.startX;
        int realY = limits.startY;
        int realCols = limits.cols;
        int realRows = limits.rows;

        // The reservation grows by one cell on each side where the grid allows. For example, a
        // block at column 5 with 4 columns reserves columns 4 through 9. If no block qualified,
        // limits stays at cell 0, 0 with zero size, and only that cell gets reserved.
        if (realX != 0) {
            realX--;
            realCols++;
        }
        if (realX + realCols < 43) {
            realCols++;
        }
        if (realY != 0) {
            realY--;
            realRows++;
        }
        if (realY + realRows < 27) {
            realRows++;
        }

        for (int xi=0; xi < realCols; xi++) {
            for (int yi=0; yi < realRows; yi++) {
                occupied[realX+xi][realY+yi] = true;
            }
        }

        printGrid();

        return limits;
    }
}
