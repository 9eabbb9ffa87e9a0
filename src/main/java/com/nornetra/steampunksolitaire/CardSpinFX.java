/*
 * Plays a card-change spin. start lays an image of the old look s and one of card c's new look
 * over the card, spins both twice round while cross-fading their faces, and plays the spin sound.
 * The caller then polls check, which shows c and calls stop when the spin is done. Meanwhile
 * active and c tell CardDeck.setVisible which card not to show.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CardSpinFX {
    public Card c;
    public boolean active;
    private SharedVariables var;
    private CardImage oldc,newc;
    private static final float spintime=0.75f;

    public CardSpinFX(SharedVariables v) {
        active=false;
        var=v;
    }

    public void start(Card card, String s) {
        // Save card.
        c=card;
        active=true;

        // Do the old card.
        if(oldc!=null) {
            oldc.setVisible(false);
            oldc.remove();
        }
        // The old look is built from s in var.table.movegroup, with its pivot at the middle of an
        // ow by oh area and the card's x, y and rotation. It spins 720 degrees with swing easing
        // while its suit, its number and special overlay 4 fade out.
        oldc=new CardImage(var,s,var.table.movegroup);
        oldc.group.setOrigin(var.table.ow/2,var.table.oh/2);
        oldc.group.setX(c.x);
        oldc.group.setY(c.y);
        oldc.group.setRotation(c.rotation);
        oldc.group.addAction(Actions.rotateBy(720.0f,spintime,Interpolation.swing));
        oldc.suit.addAction(Actions.fadeOut(spintime));
        oldc.number.addAction(Actions.fadeOut(spintime));
        oldc.makeSpecial(4);
        oldc.special.addAction(Actions.fadeOut(spintime));

        // Do the new card.
        if(newc!=null) {
            newc.setVisible(false);
            newc.remove();
        }
        newc=new CardImage(var,c.tstring,var.table.movegroup);
        // newc hides its front and starts its suit and number at alpha 0, so during the spin the
        // old front carries the new faces as they fade in.
        newc.front.setVisible(false);
        newc.group.setOrigin(var.table.ow/2,var.table.oh/2);
        newc.group.setX(c.x);
        newc.group.setY(c.y);
        newc.group.setRotation(c.rotation);
        newc.suit.setColor(1.0f,1.0f,1.0f,0.0f);
        newc.number.setColor(1.0f,1.0f,1.0f,0.0f);
        newc.group.addAction(Actions.rotateBy(720.0f,spintime,Interpolation.swing));
        newc.suit.addAction(Actions.fadeIn(spintime));
        newc.number.addAction(Actions.fadeIn(spintime));


        // Play the spinning sound.
        var.file.playSound("spin");
    }

    /**
     * check must follow start, because newc is null before it. Once newc's group has no actions
     * left, the real card c is shown and the effect stops.
     */
    public void check() {
        if(newc.group.getActions().size==0) {
            c.setVisible(true);
            stop();
        }
    }

    public void stop() {
        // Clearing active and c lets CardDeck.setVisible show that card again.
        active=false;
        c=null;
        if(oldc!=null) {
            oldc.setVisible(false);
            oldc.remove();
        }
        if(newc!=null) {
            newc.setVisible(false);
            newc.remove();
        }
    }
}
