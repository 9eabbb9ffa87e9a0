/*
 * Builds the picture of one card from a card string as a group of images: a front, a suit, a
 * number and an optional special overlay. The constructor picks the style-specific front for an
 * ordinary or a wild string, and addSuit and addNumber choose and place atlas regions by
 * var.table.cardstyle. setZIndex restores the layer order after each change. remove detaches every
 * image and the group, and addToGroup reattaches them under a new parent.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardImage {
    public Group group;
    public Image front,suit,number,special;
    private SharedVariables var;
    /**
     * cstring decides whether the card is wild, which suit it has through the substrings clubs,
     * spades and hearts, and the name of the number image.
     */
    private String cstring;

    public CardImage(SharedVariables v, String s, Group tgroup) {
        var=v;
        cstring=s;
        group=new Group();
        tgroup.addActor(group);

        // Non-wild cards get a front, a suit and a number; wild cards get the wild front and a
        // number image named by cstring itself.
        if(cstring.contains("wild")!=true) {
            front=new Image(var.file.cardatlas.findRegion("front"+var.table.cardstyle));
            group.addActor(front);
            front.setX(0.0f);
            front.setY(0.0f);
            addSuit();
            addNumber();
        }
        else {
            front=new Image(var.file.cardatlas.findRegion("wildfront"+var.table.cardstyle));
            group.addActor(front);
            front.setX(0.0f);
            front.setY(0.0f);
            addNumber();
            // Just a placeholder so setZIndex doesn't error out.
            suit=new Image(var.file.cardatlas.findRegion("white"));
        }

        // Organize properly along z-axis.
        setZIndex();
    }

    /**
     * libGDX moves an actor whose requested z-index is past the child count to the end, so these
     * calls leave front, suit, number and special in that order from back to front.
     */
    private void setZIndex() {
        front.setZIndex(0);
        suit.setZIndex(5);
        number.setZIndex(10);
        if(special!=null) special.setZIndex(15);
    }

    public void removeSpecial() {
        // The field still points at the removed image afterwards, so setVisible, setZIndex and
        // remove keep acting on it.
        if(special!=null) {
            special.setVisible(false);
            special.remove();
        }
    }

    // Replaces any special overlay with the atlas image "special"+num.
    public void makeSpecial(int num) {
        if(special!=null) {
            special.setVisible(false);
            special.remove();
        }

        special=new Image(var.file.cardatlas.findRegion("special"+num));
        group.addActor(special);
        special.setX(0.0f);
        special.setY(0.0f);
        special.setColor(1.0f,1.0f,1.0f,1.0f);

        // Re-running setZIndex puts the new overlay on top.
        setZIndex();
    }

    private void addNumber() {
        String black,red;
        int x,blackbool;

        if(cstring.contains("wild")!=true) {
            blackbool=0;
            // If clubs or spades.
            if(cstring.contains("clubs")==true || cstring.contains("spades")==true) blackbool=1;

            // Take the text before '_' to get the value number.
            black=new String();
            // Characters are copied up to the first '_', so a non-wild cstring must contain one.
            // An example string 7_clubs gives 7, then 7_black, and the region 7_black-1 under card
            // style 1.
            for(x=0;cstring.charAt(x)!='_';x++) black+=cstring.charAt(x);

            // Add correct version of black to find the right atlas entry.
            if(blackbool==1) black+="_black";
            else black+="_red";

            // Get the right image.
            number=new Image(var.file.cardatlas.findRegion(black+"-"+var.table.cardstyle));
            group.addActor(number);
            // Style 0 centres by var.table.ow at 0.18233 of the front's height. Style 1 puts the
            // number's top at 0.917 of the height, so height 200 and number height 30 give
            // y=183.4-30=153.4. Style 2 centres it on 0.33 of the width and 0.76068 of the height.
            // Any other style leaves it at 0,0.
            if(var.table.cardstyle==0) {
                number.setX((var.table.ow/2)-number.getWidth()/2.0f);
                number.setY(0.18233f*front.getHeight());
            }
            if(var.table.cardstyle==1) {
                number.setX(0.11f*front.getWidth());
                number.setY(0.917f*(float)front.getHeight()-number.getHeight());
            }
            if(var.table.cardstyle==2) {
                number.setX(0.33f*front.getWidth()-number.getWidth()/2.0f);
                number.setY(0.76068f*front.getHeight()-number.getHeight()/2.0f);
            }
        }
        else {
            // A wild card's number image is centred horizontally by var.table.ow and vertically on
            // the front.
            number=new Image(var.file.cardatlas.findRegion(cstring));
            group.addActor(number);
            number.setX((var.table.ow/2)-number.getWidth()/2.0f);
            number.setY((front.getHeight()/2.0f)-number.getHeight()/2.0f);
        }
    }

    private void addSuit() {
        String s;

        // Clubs is tested first, and any string without clubs, spades or hearts falls through to
        // diamonds.
        if(cstring.contains("clubs")) s="clubs";
        else if(cstring.contains("spades")) s="spades";
        else if(cstring.contains("hearts")) s="hearts";
        else s="diamonds";

        // Get the right image.
        suit=new Image(var.file.cardatlas.findRegion(s+"-"+var.table.cardstyle));
        group.addActor(suit);
        // Style 0 puts the suit high on the left, at 0.098039 of the width and 0.73219 of the
        // height (libGDX y runs upward). Styles 1 and 2 centre it by var.table.ow, low on the
        // card.
        if(var.table.cardstyle==0) {
            suit.setX(0.098039f*front.getWidth());
            suit.setY(0.73219f*front.getHeight());
        }
        if(var.table.cardstyle==1) {
            suit.setX((var.table.ow/2)-suit.getWidth()/2.0f);
            suit.setY(0.1168f*(float)front.getHeight());
        }
        if(var.table.cardstyle==2) {
            suit.setX((var.table.ow/2)-suit.getWidth()/2.0f);
            suit.setY(0.175f*(float)front.getHeight());
        }
    }

    /**
     * Size comes from the front image alone.
     */
    public float getWidth() {
        return(front.getWidth());
    }

    public float getHeight() {
        return(front.getHeight());
    }

    public void setVisible(boolean vis) {
        front.setVisible(vis);
        suit.setVisible(vis);
        number.setVisible(vis);
        if(special!=null) special.setVisible(vis);
    }

    /**
     * The group is hidden first, then each image and the group itself are detached; addToGroup can
     * put them back.
     */
    public void remove() {
        group.setVisible(false);
        front.remove();
        suit.remove();
        number.remove();
        if(special!=null) special.remove();
        group.remove();
    }

    // Moves the card group into tgroup and re-adds its images to it.
    public void addToGroup(Group tgroup) {
        // Children are re-added in the order front, number, suit, special, and that order becomes
        // their drawing order because setZIndex is not called again.
        tgroup.addActor(group);
        group.addActor(front);
        group.addActor(number);
        group.addActor(suit);
        if(special!=null) group.addActor(special);
    }
}
