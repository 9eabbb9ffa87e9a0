/*
 * Builds the table background from four quarter images tiled around the horizontal screen centre,
 * tinted grey and mirrored horizontally on some levels. The constructor adds a background group
 * and then six decor groups to the parent. setBackGroundImage must run before resetZIndex or
 * setVisible, because the back array is empty until then.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BackGround {

	public static final int numdecors=9;
	public static final int maxdiffdecors=5;
	public static final int numbackgrounds=3;
	public static final int maxx=3;

	private Group[] group=new Group[maxdiffdecors+1];
	private Image[] back=new Image[4];

	private SharedVariables var;
	private Group backgroup;

	public BackGround(SharedVariables var,Group group){
		this.var=var;

		backgroup=new Group();
		group.addActor(backgroup);

		// Groups are added from index 5 down to 0, so group[0] draws above the other decor groups
		// and backgroup below them all.
		for (int i=maxdiffdecors;i>-1;--i){
			this.group[i]=new Group();
			group.addActor(this.group[i]);
		}
	}

	public void resetBackGround(){
		setBackGroundImage();
	}

	public void resetZIndex(){
		for (int i=0;i<back.length;++i){
			back[i].setZIndex(0);
		}
	}

	public void setBackGroundImage(){
		int level=var.levelnumber%(numbackgrounds*2);
		// Levels cycle through six values; values 3, 4 and 5 mirror the layout.
		boolean flip=false; if (level>numbackgrounds || level==3) flip=true;

		for (int i=0;i<back.length;++i){

			if (back[i]!=null){back[i].clear();back[i].remove();back[i]=null;}		
			back[i]=new Image(var.file.levelatlas.findRegion("back"+i));
			backgroup.addActor(back[i]);back[i].setColor(0.7f,0.7f,0.7f,1f);
			back[i].setVisible(true);back[i].setZIndex(i);

			float ratio=var.width/(float)var.height;
			// Each quarter keeps its aspect (map is width over height) and covers half the screen.
			// For example, a 512x512 region on a 1080x1920 screen has ratio 0.5625, which is below
			// map 1, so it becomes 960x960 and back[0] starts at x -420.
			float map=back[i].getWidth()*2/(back[i].getHeight()*2f);
			if (ratio==map){back[i].setWidth(var.width/2) ;back[i].setHeight(var.height/2);}
			if (ratio<map){back[i].setWidth(var.height/2f*map) ;back[i].setHeight(var.height/2);}
			if (ratio>map){back[i].setWidth(var.width/2) ;back[i].setHeight(var.width/2f/map);}
		}

		//tile the four quarters around the screen center
		back[0].setX(+var.width/2-back[0].getWidth());
		back[0].setY(0);
		back[1].setX(back[0].getX()+back[0].getWidth());
		back[1].setY(0);
		back[2].setX(back[0].getX());
		back[2].setY(back[0].getHeight());
		back[3].setX(back[0].getX()+back[0].getWidth());
		back[3].setY(back[0].getHeight());

		backgroup.setOrigin(var.width/2,var.height/2);
		if (flip) backgroup.setScale(-1,1);else backgroup.setScale(1,1);

	}
	
	public void setVisible(boolean flag){
		for (int i=0;i<back.length;++i)
			back[i].setVisible(flag);
	}

}
