/*
 * Keeps the centre stack of cards: card holds up to 52 slots, index points at the active top card,
 * and value mirrors that card's value. setStarterCard clears the stack and deals one card at cx,
 * cy; addCard pushes cards on top, remove pops them, and prepForAddCards folds the stack back to a
 * single copy of its top card in slot 0. A touch pad and an empty image sit over the same spot.
 * touched passes the pad's state to the active card's visuals, and setVisible shows only the cards
 * near the top.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardCenter {
    private static final boolean debug=false;
    public Card[] card;
    /**
     * index is the slot of the active top card, and the slots above it are empty; value follows
     * card[index].value, or is 999 once remove empties the stack.
     */
    public int index;
    public int value;
    public int cx,cy,centertop;
    private TouchPad touch;
    private Image empty;
    private SharedVariables var;
    private Group group;
    private Group touchgroup;

    public static final int hearts=0,spades=1,diamonds=2,clubs=3,maxcards=52;

    public CardCenter(SharedVariables v, Group tablegroup) {
        card=new Card[maxcards];
        index=0;
        var=v;
        group=new Group();
        tablegroup.addActor(group);
        // touchgroup is added after group, so the touch pad draws above the cards.
        touchgroup=new Group();
        tablegroup.addActor(touchgroup);
        for(int cc=0;cc<maxcards;cc++) card[cc]=null;
        // cx centres an area var.table.ow wide on var.width, and cy is 0.0625 of var.table.oh;
        // with oh=160, cy=10 and centertop=170.
        cx=(var.width/2)-(var.table.ow/2);
        cy=(int)(0.0625f*var.table.oh);
        centertop=cy+var.table.oh;

        // Touchpad covering one card.
        touch=new TouchPad(var.file.gameatlas.findRegion("white"),touchgroup,var.cursor,var.table.ow,var.table.oh);
        // Sets the position for the touchpad.
        touch.setX(cx);
        touch.setY(cy);

        // Image.
        empty=new Image(var.file.gameatlas.findRegion("white"));
        var.betweengroup.addActor(empty);
        empty.setX(cx+(var.table.ow-empty.getWidth())/2.0f);
        empty.setY(cy+(var.table.oh-empty.getHeight())/2.0f);

        // Starts hidden; with index 0 the card loop only checks slots 0 and 1, which are empty, so
        // this hides just the pad and the empty image.
        setVisible(false);
    }

    public void setStarterCard(int number) {
        int cc;
        for(cc=0;cc<maxcards;cc++) {
            if(card[cc]!=null) {
                card[cc].setVisible(false);
                card[cc].remove();
                card[cc]=null;
            }
        }
        index=0;
        if(card[index]==null) card[index]=new Card(var);
        // number 27 gives value 27%13=1 and suit 27/13=2, the diamonds constant.
        card[index].make(number%13,number/13,var.table.makeCard(number),group,true,0);
        card[index].setX(cx,true);
        card[index].setY(cy,true);
        card[index].setRotation(0);
        // value is cached here and refreshed only by remove, not by addCard.
        value=card[index].value;
    }

    public void addCard(Card c) {
        // index is raised before storing, so the previous top stays underneath in the slot below.
        index++;
        card[index]=c;
        card[index].moveToGroup(group);
        card[index].dotouch=false;
    }

    public void prepForAddCards() {
        int cc;

        // With only the starter card there is nothing to fold.
        if(index==0) return;
        card[0].setVisible(false);
        card[0].setVisibleDeep(false);
        card[0].remove();
        card[0]=null;
        // Slot 0 is rebuilt as a fresh card copying the top card's value, suit and tstring, so the
        // stack becomes one card showing what was on top.
        card[0]=new Card(var);
        card[0].make(card[index].value,card[index].suit,card[index].tstring,group,true,0);
        // There needs to be some way to verify that there are no lingering actions on the children!
        card[0].setX(cx,true);
        card[0].setY(cy,true);
        card[0].setVisible(true);

        // Every slot above 0, including the old top, is then hidden, detached and cleared, and
        // index returns to 0.
        for(cc=1;cc<maxcards;cc++) {
            if(card[cc]!=null) {
                card[cc].setVisible(false);
                card[cc].setVisibleDeep(false);
                card[cc].remove();
                card[cc]=null;
            }
        }
        index=0;
    }

    public Card getActiveCard() {
        return(card[index]);
    }

    public void remove() {
        // The popped card is not detached here. If index drops to -1 or lands on an empty slot,
        // value becomes 999; otherwise it takes the new top's value.
        card[index]=null;
        index--;
        if(index<0 || card[index]==null) {
            value=999;
            return;
        }
        value=card[index].value;
    }

    public boolean touching() {
        return(touch.touching());
    }

    /**
     * While the pad is held, the active card shows its down state; otherwise, when touched()
     * returned true, it shows its up state.
     */
    public boolean touched() {
        boolean val;

        // Handle the TouchPad.
        val=touch.touched();

        // Now update visuals based on Card touch.
        if(touch.touching()) card[index].showDown();
        else if(val) card[index].showUp();

        return(val);
    }

    public void setVisible(boolean vis) {
        boolean skipit;
        int cc;

        skipit=false;
        // Only slots up to index+1 are checked. With index=3, slots 0 to 4 are visited: slots 2
        // and 3 are shown at z-index 2 and 3, and the rest are hidden unless flagged todeck or
        // tostash or kept by a score label.
        for(cc=0;cc<index+2 && cc<maxcards;cc++) {
            if(card[cc]!=null) {
                // Points card with a running score label.
                if(card[cc].type==2 && card[cc].scorelabel!=null) {
                    // A type-2 card whose score label still has running actions sets skipit, which
                    // keeps it shown even when it is not near the top or vis is false.
                    if(card[cc].scorelabel.getActions()!=0) skipit=true;
                }
                else skipit=false;

                // Always card below active card, next card, or move cards.
                if((cc==index-1 || cc==index || card[cc].todeck || card[cc].tostash) && vis==true) {
                    card[cc].setZIndex(cc);
                    card[cc].setVisible(true);
                }
                // Special case for updated scorecards in slide state.
                else if(skipit==true) {
                    card[cc].setZIndex(cc);
                    card[cc].setVisible(true);
                }
                // Tuck everything else away.
                else {
                    card[cc].setVisible(false);
                }
            }
        }
        touch.setVisible(vis);
        empty.setVisible(vis);
    }

    public void reset() {
        if(card[0]!=null) card[0].remove();
        card[0]=null;

        touch.touched();
        empty.remove();
        // The empty image is rebuilt from the wild front of the current var.table.cardstyle,
        // replacing the plain white region used at construction.
        empty=new Image(var.file.cardatlas.findRegion("wildfront"+var.table.cardstyle));
        var.betweengroup.addActor(empty);
        empty.setX(cx+(var.table.ow-empty.getWidth())/2.0f);
        empty.setY(cy+(var.table.oh-empty.getHeight())/2.0f);
    }
}
