/*
 * Generates the level-select map for one block of ten levels. It picks ten seeded random cells on
 * a 10×6 grid and orders them into a path from a start cell to an end cell. The path is drawn as a
 * Catmull-Rom spline of rotated dot images, and decor images are fitted into free areas. createNew
 * derives a seed and retries createNewMap with successive seeds until a layout passes every
 * rejection test; each attempt rewrites the grid, order, the level buttons' positions and the
 * dots. The LevelScreen supplies the buttons, cell size and map origin. doDecor draws from the
 * Random that createNewMap creates, so it must run after a map has been built.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class MapClass {

    /**
     * The grid is split into qx by qy quadrants, each divider cells square, so 5×3 quadrants of
     * 2×2 cells give a 10×6 grid; maxx also sets the number of level nodes per map.
     */
    private static final int qx = 5, qy = 3, divider = 2;
    public static final int maxx = qx * divider, maxy = qy * divider;
    public static final int numdots = 150;
    /**
     * Grid cell of each node, indexed by level within the block; order[0] is the start and
     * order[maxx - 1] the end.
     */
    public Vector2[] order;
    /**
     * Pool of numdots dot images drawn along the path; each map adds only a leading run of them to
     * the group.
     */
    public Image[] dot;
    public static final int maxdecor = 6;

    public static final int maxdecorshown = 4;

    /**
     * True for each quadrant that already holds a node, so no quadrant gets two.
     */
    private boolean[][] quadrant;
    private GridData[][] grid;
    /**
     * Base divisor for stepping the spline parameter between dots.
     */
    private int dotdist;
    /**
     * Indexed by decor type and layout: column 0 is used for areas wider than tall, column 1
     * otherwise.
     */
    private MapDecor[][] decor;
    private int[] show;
    /**
     * Stored progress value of each level in the current block, -1 when the preference is absent.
     */
    private int[] open;
    private Image[] test;
    private CatmullRomSpline<Vector2> myCatmull;

    private Group group;
    private SharedVariables var;
    private Random rand;
    /**
     * Starting random seed for each block of ten levels, indexed by level / 10.
     */
    private int[] created;
    private int mlevel;
    private LevelScreen level;

    /**
     * Allocates all grid cells, dots and decor once; later maps reuse or replace these objects.
     */
    public MapClass(SharedVariables iVAR, Group iGroup, LevelScreen iLevel) {

        grid = new GridData[maxx][maxy];
        quadrant = new boolean[qx][qy];
        order = new Vector2[maxx];
        dot = new Image[numdots];
        test = new Image[maxdecorshown];
        show = new int[maxdecorshown];
        open = new int[maxx];
        dotdist = 62;
        decor = new MapDecor[maxdecor][2];
        this.var = iVAR;
        this.group = iGroup;
        this.level = iLevel;
        created = new int[] {383817,393736,403735,413725,423912,433746,443726,453726,463747,473738,483730,493787,503783,513727,523813,533727,543774,553727,563765,573768,583735,593733,603747,613729,623755,633739,643725,653834,663725,673727,683751,693744,703725,713832,723731,733727,743729,753733,763725,773730,783728,793751,803733,813781,823736,833726,843799,853756,863735,873727,883821,893915,903727,913741,923727,933726,943735,953728,963761,973763,983729,993764,1003734,1013729,1023751,1033749,1043733,1053725,1063740,1073787,1083727,1093726,1103725,1113725,1123726,1133750,1143736,1153807,1163786,1173754,1183744,1193726,1203741,1213734,1223737,1233736,1243735,1253725,1263725,1273737,1283727,1293773,1303866,1313795,1323728,1333784,1343842,1353737,1363731,1373742};

        for (int x = 0; x < maxx; ++x) {

            for (int y = 0; y < maxy; ++y) {
                grid[x][y] = new GridData();
            }

        }

        for (int i = 0; i < maxx; ++i) {
            order[i] = new Vector2();
        }

        for (int i = 0; i < numdots; ++i) {
            dot[i] = new Image(this.var.file.gameatlas.findRegion("mapdot"));
            this.group.addActor(dot[i]);
        }

        for (int s = 0; s < maxdecor; ++s) {

            for (int ss = 0; ss < 2; ss++) {
                decor[s][ss] = new MapDecor(s, ss, this.group, this.var);

            }

        }

        reset();

    }

    public void setVisible(boolean isVis) {

    }

    /**
     * Hides every decor image, picks maxdecorshown distinct decor types with the map's Random, and
     * places each in the area returned by findLargest on the screen's decor grid.
     */
    public void doDecor(LevelScreen screen) {

        Vector2[] tmpDec = new Vector2[maxdecorshown];

        for (int i = 0; i < maxdecorshown; ++i) {
            tmpDec[i] = new Vector2();
        }

        for (int s = 0; s < maxdecor; ++s) {

            for (int ss = 0; ss < 2; ss++) {
                decor[s][ss].setVisible(false);
            }

        }

        for (int i = 0; i < maxdecorshown; ++i) {
            // 7 lies outside 0..maxdecor - 1, so the distinctness test below never matches an
            // unfilled slot.
            this.show[i] = 7;
        }

        for (int i = 0; i < maxdecorshown; ++i) {

            int good = 0;

            // Redraws until r differs from every type already chosen; this only terminates because
            // maxdecorshown does not exceed maxdecor.
            while (good == 0) {

                int r = rand.nextInt(maxdecor);

                good = 1;

                for (int f = 0; f < maxdecorshown; ++f) {

                    if (this.show[f] == r) {
                        good = 0;
                    }

                }

                if (good == 1) {
                    this.show[i] = r;
                }

            }

        }

        int tempi = 0;

        for (int i = 0; i < maxdecorshown; ++i) {

            MapDecorCoords c = level.mapdecorgrid.findLargest();

            int lay;

            // A wide area gets the landscape variant, e.g. 300×120 picks layout 0; a square area
            // picks layout 1.
            if (c.screenw > c.screenh) {
                lay = 0;
            } else {
                lay = 1;
            }

            decor[this.show[i]][lay].place(c);

            // Areas no larger than 4 grid units in either direction are still placed but left
            // hidden.
            if (c.gridw > 4 && c.gridh > 4) {
                decor[this.show[i]][lay].setVisible(true);
                tmpDec[tempi].x = (int) decor[this.show[i]][lay].image.getX();
                tmpDec[tempi].y = (int) decor[this.show[i]][lay].image.getY();
                tempi++;
            } else {
                decor[this.show[i]][lay].setVisible(false);
            }

        }

    }

    /**
     * Maps a level number to its block, e.g. level 23 gives block 2 and mlevel 20, and reads
     * preferences lv-21 through lv-30 into open[0..9].
     */
    public void createNew(int iLevel) {

        int newlevel = iLevel / 10;
        this.mlevel = newlevel * 10;

        if (var.prefs != null) {

            for (int i = 0; i < maxx; ++i) {
                open[i] = var.prefs.getInteger("lv-" + (mlevel + i + 1), -1);
            }

        }

        // A block always yields the same map, because attempts run seed, seed + 1, … from the
        // block's fixed seed until one passes; newlevel must be a valid index into created.
        int seed = this.created[newlevel];
        boolean good = false;

        while (!good) {
            good = createNewMap(seed);
            seed++;
        }

    }

    /**
     * Builds one candidate map from iSeed and returns true only if no check below sets over;
     * button positions and dots are changed even when it returns false.
     */
    public boolean createNewMap(int iSeed) {

        int r;
        float nearest;

        // Recreated per attempt so a seed always reproduces the same sequence, including the later
        // doDecor draws.
        rand = new Random(iSeed);

        reset();

        // The start node is fixed to quadrant (0,0), in column 0 or 1 of grid row 0.
        quadrant[0][0] = true;

        // Set first position
        int x = rand.nextInt(divider) + 0, y = 0;
        grid[x][y].used = true;
        grid[x][y].level = 0;
        order[0].x = x;
        order[0].y = y;

        // The end node goes in a random quadrant of the top quadrant row, on grid row maxy - 1,
        // with level maxx - 1.
        r = rand.nextInt(qx);

        quadrant[r][qy - 1] = true;

        x = r * divider + rand.nextInt(divider);
        y = (qy * divider) - 1;

        grid[x][y].used = true;
        grid[x][y].level = maxx - 1;
        order[maxx - 1].x = x;
        order[maxx - 1].y = y;

        // The remaining maxx - 2 nodes each take a distinct free quadrant; only 10 of the 15 are
        // ever taken, so the reroll loop always ends.
        int rx = rand.nextInt(qx), ry = rand.nextInt(qy);

        for (int i = 2; i < maxx; ++i) {

            // We want to reroll rx and ry while the quadrant they fall in is 
            // filled
            while (quadrant[rx][ry]) {
                rx = rand.nextInt(qx);
                ry = rand.nextInt(qy);
            }

            quadrant[rx][ry] = true;

            int offx = rand.nextInt(divider);
            int offy = rand.nextInt(divider);

            // Keep random numbers from over lapping
            // possible random paths through
            // first check left
            if ((rx * divider + offx - 1) > 0 && offx < 2 && grid[rx * divider + offx - 1][ry * divider + offy].used) {
                offx = offx + 1;
            }

            // Check right
            if ((rx * divider + offx + 1) < maxx && offx > 0 && grid[rx * divider + offx + 1][ry * divider + offy].used) {
                offx = offx - 1;
            }

            // Up
            if ((ry * divider + offy - 1) > 0 && offy < 2 && grid[rx * divider + offx][ry * divider + offy - 1].used) {
                offy = offy + 1;
            }

            // Down
            if ((ry * divider + offy + 1) < maxy && offy > 0 && grid[rx * divider + offx][ry * divider + offy + 1].used) {
                offy = offy - 1;
            }

            // Mark location in grid as used
            grid[rx * divider + offx][ry * divider + offy].used = true;


        }

        Vector2 from;
        from = new Vector2();
        Vector2 to;
        to = new Vector2();
        // closei and closej keep the last found cell if a search finds none.
        int closei = (int) order[0].x;
        int closej = 0;

        int yy = 1;
        int xx = 8;
        float nearest2;

        // Order the nodes from both ends inwards, each time taking the
        // nearest cell that has no level yet
        for (int count = 1; count < 5; ++count, --xx) {

            // count runs 1..4 while yy goes 1..4 and xx goes 8..5: count 1 chains order[1] from
            // order[0] and order[8] from order[9], and count 4 fills order[4] and order[5], so all
            // ten slots get filled.
            from.x = order[count - 1].x;
            from.y = order[count - 1].y;

            // 60 exceeds any distance on a 10×6 grid, where the longest is about 10.3, so any
            // unassigned cell can be chosen.
            nearest = 60;

            for (int i = 0; i < maxx; ++i) {
                for (int j = 0; j < maxy; ++j) {
                    if (grid[i][j].used && grid[i][j].level == -1) {

                        to.x = i;
                        to.y = j;

                        float c = from.dst(to);

                        if (c < nearest) {
                            closei = i;
                            closej = j;
                            nearest = c;
                        }

                    }
                }
            }

            order[yy].x = closei;
            order[yy].y = closej;
            grid[closei][closej].used = true;
            grid[closei][closej].level = yy;
            ++yy;

            from.x = order[xx + 1].x;
            from.y = order[xx + 1].y;

            nearest2 = 60;

            for (int i = 0; i < maxx; ++i) {
                for (int j = 0; j < maxy; ++j) {
                    if (grid[i][j].used && grid[i][j].level == -1) {

                        to.x = i;
                        to.y = j;

                        float c = from.dst(to);

                        if (c < nearest2) {
                            closei = i;
                            closej = j;
                            nearest2 = c;
                        }
                    }
                }
            }

            order[xx].x = closei;
            order[xx].y = closej;
            grid[closei][closej].used = true;
            grid[closei][closej].level = xx;

        }

        Vector2 s = new Vector2();
        Vector2 mappos = new Vector2();

        // Centres each level button on its node: grid coordinates times cell size plus the map
        // origin, less half the button size.
        for (int i = 0; i < maxx; ++i) {
            
            level.level[i].setX(
                    (int)(order[i].x*level.cellx) + level.mapx - level.level[i].getWidth() / 2);
            level.level[i].setY(
                    (int)(order[i].y*level.celly) + level.mapy - level.level[i].getHeight() / 2);

        }

        boolean over = false;

        // Rejects the layout if any two buttons are closer than 1.125 times the first button's
        // width; setting both indices to maxx ends both loops.
        for (int i = 0; i < maxx; ++i) {

            Vector2 one = new Vector2(level.level[i].getX(), level.level[i].getY());

            for (int ii = 0; ii < maxx; ++ii) {

                if (i != ii) {

                    Vector2 two = new Vector2(level.level[ii].getX(), level.level[ii].getY());

                    if (Math.abs(one.dst(two)) < level.level[0].getWidth() * 1.125f) {
                        over = true;
                        i = maxx;
                        ii = maxx;
                    }
                }

            }

        }

        if (!over) {

            // Construct links between nodes

            // duplicate first and last
            Vector2[] points = new Vector2[maxx + 2];
            // Catmull-Rom segments need a control point beyond each end, so doubling the first and
            // last nodes makes the curve start at order[0] and end at order[maxx - 1].
            points[0] = new Vector2(order[0].x,order[0].y);
            points[1] = new Vector2(order[0].x,order[0].y);
            

            for (int i = 0; i < (maxx - 2); ++i) {
                points[i + 2] = new Vector2(order[i + 1].x,order[i + 1].y);
            }

            // Slots 10 and 11 are the last two of the maxx + 2 entries only while maxx is 10.
            points[10] = new Vector2(order[maxx - 1].x,order[maxx - 1].y);
            points[11] = new Vector2(order[maxx - 1].x,order[maxx - 1].y);
            myCatmull = new CatmullRomSpline<Vector2>(points, false);

            // Every dot is detached and replaced by a fresh unparented image, so only dots placed
            // below join the group and the later parent checks see just this attempt's dots.
            for (int f = 0; f < numdots; ++f) {

                dot[f].remove();
                dot[f] = new Image(var.file.gameatlas.findRegion("mapdot"));
                dot[f].setVisible(true);

            }

        Vector2 output = new Vector2(0,0);
        Vector2 bef = new Vector2();
        Vector2 nex = new Vector2();
        float val = 0.0f;
        int addd = 0;
        int last = 0;

            // Walks the spline parameter val from 0, one dot per step, until it passes 1 or a
            // check fails.
            for (int f = 0; f < numdots; ++f) { 

                myCatmull.derivativeAt(output, val);

                // After the first step, the step is divided by half the derivative's length, so
                // faster stretches take smaller steps and dots stay roughly evenly spaced; e.g. a
                // derivative of length 4 gives (1/62)/2 ≈ 0.0081 instead of 1/62 ≈ 0.0161.
                if (val==0) {
                    val += (1.0f / (float)dotdist);                    
                } else {
                    val += (1.0f / (float)dotdist) / (output.len() / 2);
                }

                myCatmull.valueAt(output, val);

                Vector2 point = new Vector2(output);

                // Only place dots while still on the spline
                if (!(val > 1.0f)) {

                    group.addActor(dot[f]);
                    dot[f].setVisible(true);
                    // Converts the spline point from grid units to screen pixels with the same
                    // origin and cell size as the buttons.
                    dot[f].setX(level.mapx+output.x*level.cellx);
                    dot[f].setY(level.mapy+output.y*level.celly);
                    // The tangent at the new parameter gives the dot's rotation in degrees.
                    myCatmull.derivativeAt(output,val);

                    float angle = output.angle();

                    // A gap of more than three dot widths between consecutive dots rejects the
                    // map.
                    if (f != 0) {

                        Vector2 curr = new Vector2(dot[f].getX(), dot[f].getY());
                        Vector2 prev = new Vector2(dot[f - 1].getX(), dot[f - 1].getY());
                        if (Math.abs(prev.dst(curr)) > dot[f].getWidth() * 3.0f) {
                            over = true;
                        }
                    }

                    dot[f].setRotation(angle);

                    // A dot within one dot width of either horizontal edge of the map rejects it;
                    // last records the newest placed dot either way.
                    if (dot[f].getX() > level.mapx + level.getWidth() - dot[f].getWidth()) {
                            over = true;

                    }

                    if (dot[f].getX() < level.mapx + dot[f].getWidth()) {

                            last = f;
                            over = true;
                    } else {
                        last = f;
                    }

                }

                if (point==order[maxx-1]) {
                    addd = 1;
                }        
                
                // Setting f past the end and breaking both stop the walk.
                if (val > 1.0f || addd == 1 || over) {
                    f = numdots;
                }

                if (over) {
                    break;
                }

            }

                // If the dots ran out before val reached 1, the path never arrives at the end node
                // and is rejected.
                if (val<1) {
                    over=true;
                }

            // Rejects the map if any two non-adjacent straight segments between consecutive nodes
            // cross, e.g. segment 0–1 against 2–3 but not against 1–2.
            for (int i = 0; i < (maxx - 1); ++i) {

                for (int j = 0; j < (maxx - 1); ++j) {

                    if ((j != i) && (j != (i + 1)) && (j != (i - 1))) {

                        if (Intersector.intersectSegments(order[i], order[i + 1], order[j], order[j + 1], null)) {
                            over = true;
                            i = maxx;
                            j = maxx;
                        }

                    }

                }

            }

            // Tests each placed dot's rotated rectangle against every placed dot more than two
            // indices away; placed dots form a run from index 0, so both loops stop at the first
            // dot with no parent.
            if (!over) {
                addd = 0;
                while ((dot[addd].getParent() != null) && !over) {

                    // The vertices trace the dot's unrotated rectangle; the centre origin and the
                    // dot's rotation make it match the drawn dot.
                    Polygon p1 = new Polygon(new float[]{0, 0, dot[addd].getWidth(), 0, dot[addd].getWidth(), dot[addd].getHeight(), 0, dot[addd].getHeight()});

                    p1.setPosition(dot[addd].getX(), dot[addd].getY());
                    p1.setOrigin(dot[addd].getWidth() / 2, dot[addd].getHeight() / 2);
                    p1.setRotation(dot[addd].getRotation());

                    int addd2 = 0;

                    while ((dot[addd2].getParent() != null) && !over) {

                        if (Math.abs(addd - addd2) > 2) {

                            Polygon p2 = new Polygon(new float[]{0, 0, dot[addd2].getWidth(), 0, dot[addd2].getWidth(), dot[addd2].getHeight(), 0, dot[addd2].getHeight()});
                            p2.setPosition(dot[addd2].getX(), dot[addd2].getY());
                            p2.setOrigin(dot[addd2].getWidth() / 2, dot[addd2].getHeight() / 2);
                            p2.setRotation(dot[addd2].getRotation());

                            if (Intersector.overlapConvexPolygons(p1, p2)) {
                                over = true;
                            }

                        }

                        addd2++;
                        
                    }

                    addd++;
                    
                }

            }

            // The last placed dot must lie within one button width of the end button, otherwise
            // the curve stops short of it.
            if (!over) {
                Vector2 epos = new Vector2(level.level[maxx-1].getX(),level.level[maxx-1].getY());
                Vector2 dpos = new Vector2(dot[last].getX(),dot[last].getY());

                    if (Math.abs(epos.dst(dpos)) > level.level[maxx-1].getWidth()) {
                        over = true;
                    }

            }
            
            // Finds f, the first level in the block whose preference is absent; the path is drawn
            // closed from there.
            if (!over) { 

                int f = 0;
                boolean locked = false;

                if (var.prefs != null) {

                    // If open[1] is -1, f is 1 and locked is set, so t stays 0 and every placed
                    // dot is replaced.
                    if (open[1] == -1) {
                        f = 1;
                        locked = true;
                    } else {

                        for (f = 1; f < maxx; ++f) {

                            if (open[f] > -1) {
                            } else {
                                break;
                            }

                        }

                    }

                    // When every slot is opened, the scan ends at maxx and is clamped to the last
                    // button index, 9.
                    if (f == maxx) {
                        f--;
                    }

                } else {
                    // Without preferences, the path is closed from level button 1.
                    f = 1;
                }

                int t = 0;

                if (!locked) {

                    // Find the first dot near the first level not yet
                    // opened; the path from there on is shown as closed
                    Vector2 cenbutt = new Vector2(level.level[f].getX() + level.level[f].getWidth() / 2, level.level[f].getY() + level.level[f].getHeight() / 2);
                    Vector2 cenbutp;
                    t = 0;
                    cenbutp = new Vector2(dot[t].getX(), dot[t].getY());

                    // Scans dots from 0 for the first one within two dot widths of button f's
                    // centre; if none is found, t reaches numdots and nothing is replaced.
                    while (!locked && (cenbutt.dst(cenbutp) > dot[t].getWidth() * 2)) {                        
                        t++;
                        if (t < numdots) {
                            cenbutp = new Vector2(dot[t].getX(), dot[t].getY());
                        } else {
                            locked = true;
                        }

                    }

                }

                if (t < numdots) {

                    // Each placed dot from t on is swapped for the closed image at the same
                    // position and rotation; unplaced dots are skipped.
                    for (int e = t; e < numdots; e++) {

                        if (dot[e].hasParent()) {
                            
                            float dx = dot[e].getX();
                            float dy = dot[e].getY();
                            float rot = dot[e].getRotation();

                            dot[e].remove();
                            dot[e] = new Image(var.file.gameatlas.findRegion("mapdotclosed"));
                            dot[e].setX(dx);
                            dot[e].setY(dy);
                            dot[e].setRotation(rot);
                            group.addActor(dot[e]);
                            dot[e].setVisible(true);
                        }

                    }
                    
                }

            }

        }

        return !over;
    }

    /**
     * Clears every quadrant flag and resets each grid cell before a new attempt.
     */
    public void reset() {

        for (int x = 0; x < qx; ++x) {

            for (int y = 0; y < qy; ++y) {
                quadrant[x][y] = false;
            }

        }

        for (int x = 0; x < maxx; ++x) {

            for (int y = 0; y < maxy; ++y) {
                grid[x][y].reset();
            }

        }

    }

}
