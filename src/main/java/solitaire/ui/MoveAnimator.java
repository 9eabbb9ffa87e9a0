/*
 * Plays a spin-and-crossfade over one card. Two temporary CardViews are stacked at the card's
 * position and angle. One fades its suit, pip and special overlay out, the other fades the card's
 * own art in, and both turn 720 degrees in 0.75 seconds. showMove starts it and plays the "spin"
 * sound. onAnimationTick is polled until the incoming view's actions finish; it then shows the
 * real card again, and clearMove drops both views.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import l1.Easing;

public class MoveAnimator {
    public Card moveData;
    public boolean active = false;
    private CardView currentView;
    private CardView previousView;
    private Game game;

    public MoveAnimator(Game game) {
        this.game = game;
    }

    /**
     * Needs a prior showMove, since previousView is dereferenced. Both views run actions of equal
     * length, so checking one is enough.
     */
    public void onAnimationTick() {
        if (previousView.group.getActions().size == 0) {
            moveData.applyVisibility(true);
            clearMove();
        }
    }

    /**
     * Calling again during a move first removes the earlier move's views, so at most one pair sits
     * on the stack layer.
     */
    public void showMove(Card card, String stringId) {
        moveData = card;
        active = true;

        if (currentView != null) {
            currentView.hide(false);
            currentView.removeFromStage();
        }
        currentView = new CardView(game, stringId, this.game.deck.stackLayer);
        currentView.group.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
        currentView.group.setX(moveData.x);
        currentView.group.setY(moveData.y);
        currentView.group.setRotation(moveData.angle);

        currentView.group.addAction(Actions.rotateBy(720, .75f, Easing.SMOOTH));

        currentView.suitImage.addAction(Actions.fadeOut(.75f));
        currentView.pip.addAction(Actions.fadeOut(.75f));

        // setSpecial must run before the fade is attached, because it is what creates
        // specialImage.
        currentView.setSpecial(4);
        currentView.specialImage.addAction(Actions.fadeOut(.75f));

        if (previousView != null) {
            previousView.hide(false);
            previousView.removeFromStage();
        }
        previousView = new CardView(game, moveData.artName, this.game.deck.stackLayer);

        // Only the suit and pip of the incoming view are shown; they start fully transparent so
        // the fade-in runs from zero.
        previousView.frontImage.setVisible(false);
        previousView.group.setOrigin(this.game.deck.cardWidth / 2, this.game.deck.cardHeight / 2);
        previousView.group.setX(moveData.x);
        previousView.group.setY(moveData.y);
        previousView.group.setRotation(moveData.angle);

        previousView.suitImage.setColor(1, 1, 1, 0);
        previousView.pip.setColor(1, 1, 1, 0);

        previousView.group.addAction(Actions.rotateBy(720, .75f, Easing.SMOOTH));

        previousView.suitImage.addAction(Actions.fadeIn(.75f));
        previousView.pip.addAction(Actions.fadeIn(.75f));

        game.volume.play("spin");
    }

    public void clearMove() {
        active = false;
        moveData = null;
        if (currentView != null) {
            currentView.hide(false);
            currentView.removeFromStage();
        }
        if (previousView != null) {
            previousView.hide(false);
            previousView.removeFromStage();
        }
    }
}
