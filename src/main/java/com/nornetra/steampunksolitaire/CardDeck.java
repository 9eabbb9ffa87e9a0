/*
 * Holds the 52 dealt cards and a 9 by 5 by 4 grid of groups that orders them by layout cell. The
 * constructor creates the groups and the cards, and resetZIndex reorders the groups for the
 * current var.table.layout. isMoving, setVisible and touched each walk only the first activecards
 * cards.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;

public class CardDeck {
    public Card[] card=new Card[maxcards];
    public int activecards=52;
    private SharedVariables var;
    private Group group;
    public static final int hearts=0,spades=1,diamonds=2,clubs=3,maxcards=52;

    /**
     * Indexed as layer[x][y][z], with one Group per layout cell.
     */
    public Group[][][] layer;

    public CardDeck(SharedVariables v, Group tablegroup) {
        int cc,x,y,z;

        // SET THESE UP IN TABLE!
        // CAN'T BE MORE THAN THESE AS IF EACH CARD IS ON A DIFFERENT Z
        int[] dims ={9,5,4};

        // Initialize.
        layer=new Group[dims[0]][dims[1]][dims[2]];
        var=v;
        group=tablegroup;

        // Setup each Group individually.
        for(z=0;z<dims[2];z++) {
            // y runs downward, and each group gets z-index z*45+y*9+x, where 45 is one 9 by 5
            // plane; layer[2][1][3] gets 135+9+2=146.
            for(y=dims[1]-1;y>-1;y--) {
                for(x=0;x<dims[0];x++) {
                    layer[x][y][z]=new Group();
                    group.addActor(layer[x][y][z]);
                    layer[x][y][z].setZIndex(z*45+y*9+x);
                }
            }
        }

        // Add the cards.
        for(cc=0;cc<maxcards;cc++) card[cc]=new Card(var);

        setVisible(false);
    }

    public void resetZIndex() {
        int z,y,x;

        for(z=0;z<var.table.layout.mz;z++) {
            for(y=var.table.layout.my;y>-1;y--) {
                for(x=0;x<var.table.layout.mx;x++) {
                    if(var.table.layout.data[x][y][z].blank==false) {
                        // Here rows count down from var.table.layout.my, so with my=4 row 4 gets
                        // row 0's offset. Blank cells keep their old index.
                        layer[x][y][z].setZIndex(z*45+(var.table.layout.my-y)*9+x);
                    }
                }
            }
        }
    }

    public boolean isMoving() {
        int cc;
        boolean moving;

        moving=false;

        // The result is true if any active card among the first activecards is still moving.
        for(cc=0;cc<activecards;cc++) {
            if(card[cc].active==true)
                if(card[cc].isMoving()==true) moving=true;
        }

        return(moving);
    }

    public void setVisible(boolean vis) {
        int cc;

        // NOTE: DON'T ENABLE WITHOUT RESETTING CORRECT CARD GROUP.

        // Active cards; only shown here, the spinning card is skipped.
        for(cc=0;cc<activecards;cc++) {
            // Only the showing case does anything. Each card is shown unless it is the one
            // var.table.cardspin is spinning; CardSpinFX shows that card itself when its spin
            // ends.
            if(vis==true && (var.table.cardspin.active==false || card[cc]!=var.table.cardspin.c)) {
                card[cc].setVisible(vis);
            }
        }
    }

    public boolean touched() {
        int cc;
        boolean val;

        val=false;
        // Every card is polled, even after a hit, so each card's touched() runs once per call.
        for(cc=0;cc<activecards;cc++) {
            if(card[cc].touched()==true) val=true;
        }

        return(val);
    }

    public void reset() {
        int cc;

        // All slots end null, so the cards built in the constructor are gone until new ones are
        // assigned.
        for(cc=0;cc<maxcards;cc++) {
            if(card[cc]!=null) card[cc].remove();
            card[cc]=null;
        }
    }
}
