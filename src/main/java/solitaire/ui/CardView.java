/*
 * Builds the scene2d actors for one card face inside its own Group: a phase-specific front image,
 * a corner suit image and a pip, plus an optional special overlay. The card name picks which atlas
 * regions are used, and the deck's current phase picks both the region suffix and the layout
 * fractions. Callers move or reparent the whole card through the public group and part fields, and
 * take it off stage with removeFromStage.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardView {
    public Group group;
    public Image frontImage;
    public Image suitImage;
    public Image pip;
    public Image specialImage;
    private Game game;
    private String cardName;

    /**
     * The group is added to parent before its children, so the card is on stage as soon as
     * construction returns. A name containing "wild" gets the wild front and a centred pip but no
     * corner suit; its white suit image is created here without being added to the group.
     */
    public CardView(Game game, String cardName, Group parent) {
        this.game = game;
        this.cardName = cardName;
        group = new Group();
        parent.addActor(group);

        // Actual card face
        if (!cardName.contains("wild")) {
            frontImage = new Image(this.game.volume.atlas.findRegion("front" + this.game.deck.phase));
            group.addActor(frontImage);
            frontImage.setX(0);
            frontImage.setY(0);

            // placeCornerSuit and placePips read frontImage for their layout, so the front must be
            // created first.
            placeCornerSuit();
            placePips();
        } else {
            frontImage = new Image(this.game.volume.atlas.findRegion("wildfront" + this.game.deck.phase));
            group.addActor(frontImage);
            frontImage.setX(0);
            frontImage.setY(0);

            placePips();
            suitImage = new Image(this.game.volume.atlas.findRegion("white"));
        }

        applyZOrder();
    }

    /**
     * For a normal card the rank is every character before the first '_', so the name must contain
     * '_' or charAt throws. For example "7_hearts" has neither clubs nor spades, so it loads
     * region "7_red-" followed by the phase; clubs and spades get the "_black" variant.
     */
    private void placePips() {
        if (!cardName.contains("wild")) {
            boolean isBlack = (cardName.contains("clubs") || cardName.contains("spades"));

            String number = new String();
            for (int n = 0; cardName.charAt(n) != '_'; n++) {
                number = number + cardName.charAt(n);
            }

            String ppn;
            if (isBlack) {
                ppn = number + "_black";
            } else {
                ppn = number + "_red";
            }

            pip = new Image(this.game.volume.atlas.findRegion(ppn + "-" + this.game.deck.phase));
            group.addActor(pip);

            // Only phases 0, 1 and 2 have a position; any other phase leaves the pip at the group
            // origin.
            if (this.game.deck.phase == 0) {
                pip.setX(game.deck.cardWidth / 2 - pip.getWidth() / 2);
                pip.setY(frontImage.getHeight() * .18233f);
            }

            if (this.game.deck.phase == 1) {
                pip.setX(frontImage.getWidth() * .11f);
                pip.setY((frontImage.getHeight() * .917f) - pip.getHeight());
            }

            if (this.game.deck.phase == 2) {
                pip.setX((frontImage.getWidth() * .33f) - pip.getWidth() / 2);
                pip.setY((frontImage.getHeight() * .76068f) - pip.getHeight() / 2);
            }
        } else {
            // A wild card's pip is the region named exactly by the card name, centred horizontally
            // on the card width and vertically on the front image.
            pip = new Image(this.game.volume.atlas.findRegion(cardName));
            group.addActor(pip);
            pip.setX(game.deck.cardWidth / 2 - pip.getWidth() / 2);
            pip.setY(frontImage.getHeight() / 2 - pip.getHeight() / 2);
        }
    }

    /**
     * Any name without clubs, spades or hearts falls back to diamonds, including a name with no
     * suit at all.
     */
    private void placeCornerSuit() {
        String suit = null;
        if (cardName.contains("clubs")) {
            suit = "clubs";
        } else if (cardName.contains("spades")) {
            suit = "spades";
        } else if (cardName.contains("hearts")) {
            suit = "hearts";
        } else {
            suit = "diamonds";
        }

        suitImage = new Image(this.game.volume.atlas.findRegion(suit + "-" + this.game.deck.phase));
        group.addActor(suitImage);

        // As with the pip, each phase has its own placement, and any other phase leaves the suit
        // image at the origin.
        if (this.game.deck.phase == 0) {
            suitImage.setX(frontImage.getWidth() * .098039f);
            suitImage.setY(frontImage.getHeight() * .73219f);
        }

        if (this.game.deck.phase == 1) {
            suitImage.setX(game.deck.cardWidth / 2 - suitImage.getWidth() / 2);
            suitImage.setY(frontImage.getHeight() * .1168f);
        }

        if (this.game.deck.phase == 2) {
            suitImage.setX(game.deck.cardWidth / 2 - suitImage.getWidth() / 2);
            suitImage.setY(frontImage.getHeight() * .175f);
        }
    }

    /**
     * Scene2d clamps an index past the child count to the top, so the gaps between 0, 5, 10 and 15
     * do not matter; the call order itself stacks front, then suit, then pip, then special.
     */
    private void applyZOrder() {
        frontImage.setZIndex(0);
        suitImage.setZIndex(5);
        pip.setZIndex(10);
        if (specialImage != null) {
            specialImage.setZIndex(15);
        }
    }

    /**
     * addActor detaches an actor from any previous parent, so this moves a card that
     * removeFromStage took off stage back into a tree. It does not restore the group's visibility.
     */
    public void attachTo(Group parent) {
        parent.addActor(group);
        group.addActor(frontImage);
        group.addActor(pip);
        group.addActor(suitImage);
        if (specialImage != null) {
            group.addActor(specialImage);
        }
    }

    /**
     * Only one special overlay exists at a time: the old one is hidden and detached before the
     * region "special" plus index replaces it, and applyZOrder then lifts the new one above the
     * pip.
     */
    public void setSpecial(int index) {
        if (specialImage != null) {
            specialImage.setVisible(false);
            specialImage.remove();
        }
        specialImage = new Image(this.game.volume.atlas.findRegion("special" + index));
        group.addActor(specialImage);
        specialImage.setX(0);
        specialImage.setY(0);
        specialImage.setColor(1, 1, 1, 1);
        applyZOrder();
    }

    /**
     * Hides the group, then detaches each part and finally the group, leaving the fields set so
     * attachTo can reuse them.
     */
    public void removeFromStage() {
        group.setVisible(false);
        frontImage.remove();
        suitImage.remove();
        pip.remove();
        if (specialImage != null) {
            specialImage.remove();
        }
        group.remove();
    }

    public void removeSpecial() {
        if (specialImage != null) {
            specialImage.setVisible(false);
            specialImage.remove();
        }
    }

    /**
     * Hides the parts but leaves the group itself attached and visible.
     */
    public void hide(boolean hideSpecial) {
        frontImage.setVisible(false);
        suitImage.setVisible(false);
        pip.setVisible(false);
        if (specialImage != null) {
            specialImage.setVisible(false);
        }
    }
}
