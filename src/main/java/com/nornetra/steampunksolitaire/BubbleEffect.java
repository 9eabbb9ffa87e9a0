/*
 * Keeps a fixed pool of bubble images that rise from a point and spin as they go. Each update call
 * relaunches hidden bubbles, up to a per-call count set by start, around the given position. Each
 * relaunched bubble gets a random tint, scale and rotation. A libGDX action moves it above the
 * screen over two seconds, then hides it and detaches it from the group, which frees it for reuse.
 * setVisible shows or hides the whole pool and sets the active flag.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class BubbleEffect {

	/**
	 * Pool size, so no more than this many bubbles are ever on screen at once.
	 */
	private static final int maxbubbles = 120;
	/**
	 * imw and imh are the spread of start positions around the update point, and num is the most
	 * bubbles relaunched per update call.
	 */
	private int imw,imh,num;
	public static final int numstarcolors = 7;
	private Image[] bubble = new Image[maxbubbles];
	private Color[] starcolor = new Color[numstarcolors];
	public boolean active = false;

	private SharedVariables shared;
	private Group group;

	private Random rand;
	/**
	 * w is the bubble width after the 0.6 shrink; wa and wb give drift targets from 8 widths left
	 * of x to just under 8 widths right of it.
	 */
	private int w,wa,wb;

	public BubbleEffect (SharedVariables s,Group g) {
		shared = s;
		group = g;

		for (int i = 0; i < maxbubbles; i++) {
			bubble[i] = new Image(shared.file.gameatlas.findRegion("bubble" + shared.truerandom.nextInt(2)));
			bubble[i].setWidth(bubble[i].getWidth() * 0.6f);
			bubble[i].setHeight(bubble[i].getHeight() * 0.6f);
		}

		// Example: a shrunk width of 30 gives wa 480 and wb 240, so the drift target gx falls
		// between x-240 and x+239.
		w = (int)bubble[0].getWidth();
		wa = ((int)bubble[0].getWidth() * 16);
		wb = ((int)bubble[0].getWidth() * 8);

		// Hiding every bubble here lets the first update treat the whole pool as free.
		setVisible(false);

		rand = new Random();

		starcolor[0] = new Color(1,1,1,1); // white
		starcolor[1] = new Color(196f / 255f,199f / 255f,206f / 255f,1); // grey blue
		starcolor[2] = new Color(132f / 255f,111f / 255f,106f / 255f,1); // brown
		starcolor[3] = new Color(190f / 255f,190f / 255f,190f / 255f,1); // grey
		starcolor[4] = new Color(184f / 255f,115f / 255f,51f / 255f,1); // copper
		starcolor[5] = new Color(181f / 255f,166f / 255f,66f / 255f,1); // gold
		starcolor[6] = new Color(140f / 255f,120f / 255f,83f / 255f,1); // dull gold
	}

	/**
	 * A zero width or height makes update fall back to the bubble width for that axis.
	 */
	public void start (int w,int h,int n) {
		imw = w;
		imh = h;
		num = n;
	}

	public void update (int x,int y) {


		int h = (int)bubble[0].getHeight(),index,count;
		boolean done;

		done = false;
		count = 0;
		for (int i = 0; i < maxbubbles && done == false; i++) {
			// A bubble more than its own height above the screen counts as finished, even if its
			// action is still running.
			if (bubble[i].getY() > (shared.height + h)) {
				bubble[i].clearActions();
				bubble[i].setVisible(false);
			}

			if (bubble[i].isVisible() == false) {
				index = shared.truerandom.nextInt(numstarcolors);
				bubble[i].setColor(starcolor[index]);
				count++;

				// The removeActor step at the end of the rise detaches the bubble, so it must be
				// added back before reuse.
				if (bubble[i].getParent() == null) {
					group.addActor(bubble[i]);
				}
				bubble[i].clearActions();

				// horizontal target the bubble drifts towards
				int gx = rand.nextInt(wa) - wb + x;
				int sx, gy;
				if (imw == 0) {
					sx = rand.nextInt(w) - (w / 2) + x;
				} else {
					sx = rand.nextInt(imw) - (imw / 2) + x;
				}

				if (imh == 0) {
					gy = rand.nextInt(w) - (w / 2) + y;
				} else {
					gy = rand.nextInt(imh) - (imh / 2) + y;
				}

				bubble[i].setX(sx);
				bubble[i].setY(gy);
				// Scale ranges from 0.50 to 0.99.
				bubble[i].setScale((float)(rand.nextInt(50) + 50) / 100f);
				bubble[i].setRotation(shared.truerandom.nextInt(360));

				// spin while rising above the screen, then hide and detach
				bubble[i].addAction(Actions.parallel(Actions.rotateBy(360,2),Actions.sequence(Actions.moveTo(gx,shared.height * 1.25f,2),Actions.visible(false),Actions.removeActor())));
				bubble[i].setVisible(true);
				// The check comes after the increment, so a num of zero or less still relaunches
				// one bubble.
				if (count >= num) {
					done = true;
				}
			}
		}
	}

	public void setVisible (boolean b) {
		for (int i = 0; i < maxbubbles; i++) {
			bubble[i].setVisible(b);
		}
		active = b;
	}
}
