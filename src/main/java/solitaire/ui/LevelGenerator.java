/*
 * Builds a map for a block of ten levels from a seeded Random: it places ten level buttons on a
 * grid, orders them into a path, lays a dotted curve through them, and returns false when spacing,
 * bounds, crossing or overlap checks fail. loadLevel picks the block's seed and calls buildLevel
 * with consecutive seeds until one passes. buildLevel reuses occupied, cells, points and dots as
 * scratch state and clears the grids through resetGrid first. Once a layout passes, dots from the
 * first level without a saved result onward are drawn closed. assignSlots draws from the Random
 * the last build left behind, so it must run after buildLevel.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

import l1.b_2;
import l1.h_2;
import l1.l_2;
import l1.p_2;

public class LevelGenerator {

	/**
	 * Built from points with the first and last entries doubled; rebuilt on every attempt that
	 * passes the button spacing check.
	 */
	private b_2<p_2> spline;
	/**
	 * Zero-based number of the block's first level, so the block shows levels levelBase+1 to
	 * levelBase+10.
	 */
	private int levelBase;
	private Random random;

	/**
	 * Coarse 5x3 grid; each coarse cell covers a 2x2 block of cells, so at most one level lands in
	 * each block.
	 */
	private boolean[][] occupied = new boolean[5][3];
	/**
	 * Fine grid: the first index (0..9) is scaled by buttonWidth and the second (0..5) by
	 * buttonHeight when buttons and dots are placed.
	 */
	private TargetSlot[][] cells = new TargetSlot[10][6];
	/**
	 * Grid position of each level in path order: index 0 is the first level of the block and index
	 * 9 the last.
	 */
	public p_2[] points = new p_2[10];
	/**
	 * Sets the base curve step: the first step is 1/62 and later steps are divided further by
	 * loc.j()/2.
	 */
	private int segmentCount = 62;
	/**
	 * Fixed pool of path dots; any dot the curve does not reach keeps no parent, which ends the
	 * overlap scans.
	 */
	public Image[] dots = new Image[150];
	private Slot[][] slots = new Slot[6][2];
	private int[] chosen = new int[4];
	/**
	 * Saved result per level of the block read from the portrait store; -1 means no entry.
	 */
	private int[] stars = new int[10];
	private Image[] spareIcons = new Image[4];
	/**
	 * One seed per block of ten levels, indexed by levelBase/10, so the same block always yields
	 * the same map.
	 */
	private int[] seeds = {
		383817,
		393736,
		403735,
		413725,
		423912,
		433746,
		443726,
		453726,
		463747,
		473738,
		483730,
		493787,
		503783,
		513727,
		523813,
		533727,
		543774,
		553727,
		563765,
		573768,
		583735,
		593733,
		603747,
		613729,
		623755,
		633739,
		643725,
		653834,
		663725,
		673727,
		683751,
		693744,
		703725,
		713832,
		723731,
		733727,
		743729,
		753733,
		763725,
		773730,
		783728,
		793751,
		803733,
		813781,
		823736,
		833726,
		843799,
		853756,
		863735,
		873727,
		883821,
		893915,
		903727,
		913741,
		923727,
		933726,
		943735,
		953728,
		963761,
		973763,
		983729,
		993764,
		1003734,
		1013729,
		1023751,
		1033749,
		1043733,
		1053725,
		1063740,
		1073787,
		1083727,
		1093726,
		1103725,
		1113725,
		1123726,
		1133750,
		1143736,
		1153807,
		1163786,
		1173754,
		1183744,
		1193726,
		1203741,
		1213734,
		1223737,
		1233736,
		1243735,
		1253725,
		1263725,
		1273737,
		1283727,
		1293773,
		1303866,
		1313795,
		1323728,
		1333784,
		1343842,
		1353737,
		1363731,
		1373742
	};

	private GameController game;
	private Group group;
	private LevelMap board;

	public LevelGenerator(GameController game,Group group,LevelMap board) {
		this.game = game;
		this.group = group;
		this.board = board;
		
		for(int i=0;i<10;i++) {
			for(int j=0;j<6;j++) {
				cells[i][j] = new TargetSlot();
			}
		}
		for(int i=0;i<10;i++) {
			points[i] = new p_2();
		}
		
		// All 150 dots start in the group; each layout attempt replaces them with fresh images.
		for (int i=0;i<150;i++) {
			dots[i] = new Image(game.volume.assets.getRegion("mapdot"));
			group.addActor(dots[i]);		
		}
		
		for(int i=0;i<6;i++) {
			for(int j=0;j<2;j++) {
				slots[i][j] = new Slot(i,j,group,game);
			}
		}
		
		resetGrid();
	}
	
	public void loadLevel(int level) {
		// Example: level 37 gives levelBase 30, keys "lv-31" to "lv-40", and seeds[3].
		levelBase = (level/10)*10;
		if(game.portrait!=null) {
			for(int i=0;i<10;i++) {
				stars[i]=game.portrait.getInt("lv-"+(levelBase+i+1),-1);
			}
		}
		int seed = seeds[levelBase/10];
		int attempt = seed;
		boolean success = false;
		
		// Try consecutive seeds until a valid map is generated
		while(!success) {
			// buildLevel overwrites the shared grids, points and dots, so only the last, passing
			// attempt stays on screen.
			success = buildLevel(attempt);
			attempt++;
		}      
	}

	public boolean buildLevel(int _s) {
		// A new generator per seed keeps each attempt reproducible; assignSlots keeps drawing from
		// it afterward.
		random = new Random(_s);
		
		resetGrid();
		
		int xx,yy;		
		
		// Start cell in the first row
		occupied[0][0]=true;		
		// The start takes column 0 or 1 of row 0, inside coarse cell [0][0], which is marked first
		// so no other level uses it.
		yy = 0+random.nextInt(2);
		cells[yy][0].filled = true;
		cells[yy][0].index = 0;
		points[0].e=yy;
		points[0].f=0;
		
		// End cell in the last row
		int ex=random.nextInt(5);
		occupied[ex][2]=true;
		// Example: ex 3 with a draw of 1 gives column 7 in the last row.
		int edx=ex*2+random.nextInt(2);
		cells[edx][5].filled = true;
		cells[edx][5].index = 9;
		points[9].e=edx;
		points[9].f=5;

		int px=random.nextInt(5),py=random.nextInt(3),posdir;
		for(int i=2;i<10;i++) {
			// Draws coarse cells until a free one appears; two cells are taken before the loop and
			// eight more during it, so at most 10 of the 15 are ever used.
			while(occupied[px][py]) {
				px=random.nextInt(5);
				py=random.nextInt(3);
			}
			occupied[px][py]=true;
			posdir=random.nextInt(2);
			int cg=random.nextInt(2);
			
			// Move the cell away from already filled neighbours
			if(px*2+posdir-1>0 && posdir<2 && cells[px*2+posdir-1][py*2+cg].filled) {
				posdir++;
			}
			if(px*2+posdir+1<10 && posdir>0 && cells[px*2+posdir+1][py*2+cg].filled) {
				posdir--;
			}
			if(py*2+cg-1>0 && cg<2 && cells[px*2+posdir][py*2+cg-1].filled) {
				cg++;
			}
			if(py*2+cg+1<6 && cg>0 && cells[px*2+posdir][py*2+cg+1].filled) {
				cg--;
			}
			cells[px*2+posdir][py*2+cg].filled=true;
		}
				
		// Order the cells by walking from both ends to the nearest free cell
		p_2 a = new p_2();
		p_2 b = new p_2();
		p_2 tmpPoint;
		xx=0;
		int dx=8;
		// Indices are handed out from both ends toward the middle in the order 1,8,2,7,3,6,4,5:
		// each cell takes the unindexed filled cell with the smallest a.i value from its already
		// placed neighbour.
		for(int i=1;i<5;i++) {
			float closestDist=60.0f;
			a.e=points[i-1].e;
			a.f=points[i-1].f;
			for(int j=0;j<10;j++) {
				for(int k=0;k<6;k++) {
					// An index of -1 marks a filled cell that has no position in the path yet.
					if(cells[j][k].filled==true && cells[j][k].index==-1) {
						b.e=j;
						b.f=k;
						float c=a.i(b);
						if(c<closestDist) {
							closestDist=c;
							xx=k;
							yy=j;
						}
					}
				}
			}
			points[i].e=yy;
			points[i].f=xx;
			cells[yy][xx].filled = true;
			cells[yy][xx].index = i;
			
			closestDist = 60.0f;
			tmpPoint=points[dx+1];
			a.e = tmpPoint.e;
			a.f = tmpPoint.f;
			for(int j=0;j<10;j++) {
				for(int k=0;k<6;k++) {
					if(cells[j][k].filled==true && cells[j][k].index==-1) {
						b.e=j;
						b.f=k;
						float c=a.i(b);
						if(c<closestDist) {
							closestDist=c;
							yy=j;
							xx=k;
						}
					}
				}
			}
			
			points[dx].e=yy;
			points[dx].f=xx;
			cells[yy][xx].filled = true;
			cells[yy][xx].index = dx;
			
			dx--;
		}
		
		p_2 newPoint = new p_2();
		p_2 oldPoint = new p_2();
		
		for (int k=0;k<10;k++) {
			// Centres each button on its grid point: with e 3, buttonWidth 100, buttonX 50 and a
			// button width of 80, the offset is 3*100+50-40 = 310.
			board.levelButtons[k].setOffsetX((int) (points[k].e*board.buttonWidth)+board.buttonX-(board.levelButtons[k].getWidth()/2));
			board.levelButtons[k].setOffsetY((int) (points[k].f*board.buttonHeight)+board.buttonY-(board.levelButtons[k].getHeight()/2));
			
		}
				
		// Reject maps whose level buttons lie too close together
		boolean placed = false;
		for(int i=0;i<10;i++) {
			newPoint = new p_2(board.levelButtons[i].getX(),board.levelButtons[i].getY());
			for(int j=0;j<10;j++) {
				if(i!=j) {
					oldPoint = new p_2(board.levelButtons[j].getX(),board.levelButtons[j].getY());
					if(Math.abs(newPoint.i(oldPoint)) < (board.levelButtons[0].getWidth()*1.125f)) {
						// Setting i and j to 10 ends both loops after the first pair that is too
						// close.
						i=10;
						placed=true;
						j=10;
					}
				}
			}
		}
		
		boolean endthis = false;
		if(!placed) {
			p_2 points2[] = new p_2[12];
	
			// Start and end are each stored twice, so points2 holds 12 entries for the 10 levels.
			points2[0]=new p_2(points[0].e,points[0].f);
			points2[1]=new p_2(points[0].e,points[0].f);
			for(int i =0;i<8;i++) {
				points2[i+2]=new p_2(points[i+1].e,points[i+1].f);
			}
			points2[10]=new p_2(points[9].e,points[9].f);
			points2[11]=new p_2(points[9].e,points[9].f);
			
			spline = new b_2<p_2>(points2,false);	
			
			for(int i=0;i<150;i++) {
				// Fresh images are only added to the group once the curve reaches them.
				dots[i].remove();
				dots[i] = new Image(game.volume.assets.getRegion("mapdot"));
				dots[i].setVisible(true);
			}
				
			p_2 loc = new p_2(0,0);
			p_2 p = new p_2();
			p_2 pp = new p_2();
			
			float tt = 0;
			float dd = 0;
			boolean t = false;
			int lastDot = 0;
			p_2 z;
			for(int i =0;i<150;i++) {
				spline.c(loc,tt);
				// The first step is a flat 1/62; later steps depend on loc.j() at the current
				// position.
				dd = (tt==0) ? 1/(float)segmentCount : 1/(float)segmentCount/(loc.j()/2);
				tt+= dd;
				spline.f(loc,tt);
				z = new p_2(loc);		
							
				if(tt > 1) {
				} else {
					group.addActor(dots[i]);
					dots[i].setVisible(true);				
					dots[i].setX(board.buttonX+loc.e*board.buttonWidth);
					dots[i].setY(board.buttonY+loc.f*board.buttonHeight);			
					spline.c(loc,tt);
					float rnd = loc.g();				
								
					if(i != 0) {											
						p = new p_2(dots[i-1].getX(),dots[i-1].getY());
						pp = new p_2(dots[i].getX(),dots[i].getY());
						float vvv = p.i(pp);
						// A gap of more than three dot widths between neighbouring dots rejects
						// the layout.
						if(Math.abs(vvv)> dots[i].getWidth()*3) {
							endthis = true;
						}
					}
					dots[i].setRotation(rnd);
					if(dots[i].getX()>board.buttonX+board.getButtonWidth()-dots[i].getWidth()) {
						endthis=true;
					}
					lastDot = i;
					if(dots[i].getX()<board.buttonX+dots[i].getWidth()) {
						endthis=true;
					}
					
				}
				if(z == points[9]) {
					t=true;
				}
				if(tt > 1||t==true||endthis==true) {
					i=150;
				}
				if(endthis==true) {
					break;
				}
			}
			
			// The curve did not reach its end within 150 dots.
			if(tt<1) {
				endthis=true;
			}	
			
			// Reject paths whose segments cross each other
			for(int i=0;i<9;i++) {
				for(int j=0;j<9;j++) {
					if (j!=i) {
						// Segments that share an endpoint are skipped, since they always meet.
						if (j!=i+1&&j!=i-1) {
							if (h_2.b(points[i],points[i+1],points[j], points[j+1],null)) {
								i=10;
								endthis=true;
								j=10;
							}
						}
					}
				}
			}
			
			// Reject paths whose dots overlap
			if(!endthis) {
				for(int i=0;dots[i].getParent()!=null && !endthis;i++) {
					float points[] = new float[8];
					points[0] = 0;points[1] = 0;
					points[2] = dots[i].getWidth();
					points[3] = 0;
					points[4] = dots[i].getWidth();
					points[5] = dots[i].getHeight();
					points[6] = 0;
					points[7] = dots[i].getHeight();		
					l_2 p1 = new l_2(points);
					
					p1.d(dots[i].getX(),dots[i].getY());					
					p1.c(dots[i].getWidth()/2,dots[i].getHeight()/2);
					p1.e(dots[i].getRotation());
							
					for(int ii=0;dots[ii].getParent()!=null && !endthis;ii++) {
						// Dots within two places of each other along the path may touch, so only
						// pairs farther apart are tested.
						if(Math.abs(i-ii)>2) {
							float otherPoints[] = new float[8];
							otherPoints[0] = 0;otherPoints[1] = 0;
							otherPoints[2] = dots[ii].getWidth();
							otherPoints[3] = 0;
							otherPoints[4] = dots[ii].getWidth();
							otherPoints[5] = dots[ii].getHeight();
							otherPoints[6] = 0;
							otherPoints[7] = dots[ii].getHeight();		
							l_2 p2 = new l_2(otherPoints);
							
							p2.d(dots[ii].getX(),dots[ii].getY());					
							p2.c(dots[ii].getWidth()/2,dots[ii].getHeight()/2);
							
							p2.e(dots[ii].getRotation());
							
							if (h_2.c(p1,p2)) {
								endthis=true;
							}
						}			
					}
				}	
			}
			
			// The path has to end at the last level button
			if(!endthis) {
				p_2 saf1 =new p_2(board.levelButtons[9].getX(),board.levelButtons[9].getY());
				p_2 saf2 =new p_2(dots[lastDot].getX(),dots[lastDot].getY());
				
				// The last placed dot must lie within one button width of the last level button.
				if(Math.abs(saf1.i(saf2)) > board.levelButtons[9].getWidth()) {
					endthis=true;
				}
			}
			
			if(!endthis) {
				int r;
				boolean done;
				if(game.portrait != null) {
					if(stars[1]==-1) {
						r=1;
						done = true;
					} else {
						// Find the first level of the block without a saved result
						for(r=1;r<10 && stars[r]>-1;r++) {
						}
						done = false;
					}
					// If levels 1 to 9 all have results, r reaches 10 and is clamped to the last
					// button.
					if(r==10) r=9;
				} else {
					r=1;
					done = false;
				}
				
				int a1;
				if(!done) {
					// Find the first dot next to the button of level r
					p_2 point1 = new p_2(board.levelButtons[r].getX()+board.levelButtons[r].getWidth()/2,board.levelButtons[r].getY()+board.levelButtons[r].getHeight()/2);
					p_2 point2;
					a1=0;
					point2 = new p_2(dots[a1].getX(),dots[a1].getY());
					// Example: results [3,2,-1,...] give r = 2, so the scan stops at the first dot
					// within two dot widths of button 2's centre. If no dot qualifies, a1 ends at
					// 150 and no dot is closed.
					while (!done && point1.i(point2) > dots[a1].getWidth()*2) {
						a1++;
						if(a1 < 150) {
							point2 = new p_2(dots[a1].getX(),dots[a1].getY());
						} else {
							done = true;
						}
					}
				} else {
					// Without a result for level 1, every dot is closed.
					a1=0;
				}
				
				// Dots from there on are shown as closed
				for(int u = a1;u<150;u++) {	
					// Only dots placed on the curve are swapped; position and rotation carry over
					// to the closed image.
					if(dots[u].hasParent()) {
						float dx1 = dots[u].getX();
						float dy = dots[u].getY();
						float r1 = dots[u].getRotation();
						dots[u].remove();
						dots[u] = new Image(game.volume.assets.getRegion("mapdotclosed"));				
						dots[u].setX(dx1);
						dots[u].setY(dy);
						dots[u].setRotation(r1);
						group.addActor(dots[u]);
						dots[u].setVisible(true);						
					}
				}
			}
		}
		// True only when the buttons are spaced apart and no path check failed.
		return !placed && !endthis;
	}

	public void assignSlots(LevelMap board) {
		int count = 0;
		p_2[] spareSlots = new p_2[4];
		for(int i=0;i<4;i++) {
			spareSlots[i] = new p_2();
		}
		for(int i = 0;i<6;i++) {
			for(int j =0;j<2;j++) {
				slots[i][j].setActive(false);
			}
		}
		for(int i=0;i<4;i++) {
			// 7 lies outside the column range 0..5, so an unfilled entry never blocks a pick.
			chosen[i]=7;
		}
		
		// Pick four distinct slot columns
		for(int i=0;i<4;i++) {
			boolean endCheck = false;
			while(endCheck==false) {
				// Rejection sampling picks 4 of the 6 columns; this needs random to have been set
				// by buildLevel.
				int iPos = random.nextInt(6);
				endCheck = true;
				
				for(int j=0;j<4;j++) {
					if(chosen[j]==iPos) {
						endCheck = false;
					}
				}
				if(endCheck) {
					chosen[i]=iPos;
				}
			}
		}
		
		for(int i=0;i<4;i++) {
			GridSlot slotSelected = this.board.header.nextSlot();
			// A slot wider than it is tall goes to row 0; any other goes to row 1.
			int top = ((slotSelected.width>slotSelected.height)) ? 0 : 1;
			slots[chosen[i]][top].assign(slotSelected);
			
			// Only slots with more than four columns and more than four rows are shown, and their
			// icon positions are collected.
			if(slotSelected.columns>4&&slotSelected.rows>4) {
				slots[chosen[i]][top].setActive(true);
				spareSlots[count].e = (int) slots[chosen[i]][top].icon.getX();
				spareSlots[count].f = (int) slots[chosen[i]][top].icon.getY();
				count++;
			} else {
				slots[chosen[i]][top].setActive(false);
			}
		}
	}

	public void resetGrid() {
		for(int i=0;i<5;i++) {
			for(int j=0;j<3;j++) {
				occupied[i][j] = false;
			}
		}
		for(int i=0;i<10;i++) {
			for(int j=0;j<6;j++) {			
				cells[i][j].reset();
			}
		}
	}
	
}
