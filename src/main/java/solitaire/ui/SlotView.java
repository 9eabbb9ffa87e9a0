/*
 * Draws one price row: a price label, a quantity label and a small extra-text label inside their
 * own group, with a touch bar laid over them. setValues fills the text, picks one of three colour
 * palettes and re-runs the layout; setOriginX and setOriginY right-align each label at a fraction
 * of the spacing from the row's origin. updateHover reports a completed click, restoring the
 * palette colours, and shrinks and whitens the row while the bar is active.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SlotView {
    private GameController game;

    public Group container;

    private NumberLabel priceLabel;
    private NumberLabel quantityLabel;
    private NumberLabel totalLabel;

    /**
     * Touch area stretched from the price label's left edge to the right edge of the extra-text
     * label.
     */
    private TouchButton2 bar;

    private int originX;
    private int originY;
    private float spacing;

    /**
     * Palette index saved by setValues so updateHover can restore the same colours after a press.
     */
    private int activeIndex = 0;

    /**
     * Three palettes indexed 0 to 2; every index shares one background colour object, so changing
     * it changes all three.
     */
    private Color[] accentColors = new Color[3];
    private Color[] backgroundColors = new Color[3];

    public SlotView(GameController game, Group parent) {
        this.game = game;

        container = new Group();
        parent.addActor(container);

        // Placeholder texts give the labels a starting size, used to size the touch bar before
        // setValues runs.
        priceLabel = new NumberLabel("99.99 ", this.game.volume.buttonFontAtlas, container);
        priceLabel.setLetterSpacing(0.03f);
        priceLabel.setLineSpacing(-0.04f);
        priceLabel.setScale(1f, 1f);
        priceLabel.setX(0);

        quantityLabel = new NumberLabel("99 ", this.game.volume.buttonFontAtlas, container);
        quantityLabel.setLetterSpacing(0.03f);
        quantityLabel.setLineSpacing(-0.04f);
        quantityLabel.setScale(1f, 1f);
        quantityLabel.setX(0);

        totalLabel = new NumberLabel(" 99", this.game.volume.smallScoreFontAtlas, container);
        totalLabel.setLetterSpacing(0.03f);
        totalLabel.setLineSpacing(-0.04f);
        totalLabel.setScale(1f, 1f);
        totalLabel.setX(0);

        // Initial bar width is the sum of the three placeholder widths and its height the price
        // label's height.
        bar = new TouchButton2(this.game.volume.imageAtlas.findRegion("white"), container, game.camera, 
            (int) (priceLabel.getWidth() + quantityLabel.getWidth() + totalLabel.getWidth()), (int) priceLabel.getHeight());

        accentColors[0] = new Color(0.16078432f, 0.92156863f, 1.0f, 1.0f);
        backgroundColors[0] = new Color(0.09803922f, 0.08235294f, 0.078431375f, 0.8f);
        accentColors[1] = new Color(1.0f, 0.25490198f, 0.25490198f, 1.0f);
        backgroundColors[1] = backgroundColors[0];
        accentColors[2] = new Color(0.9137255f, 0.69803923f, 0.101960786f, 1f);
        backgroundColors[2] = backgroundColors[0];

        layoutLabels();
        setVisible(false);
    }

    /**
     * Sets all three labels to the same grey level with full alpha; 1 gives white.
     */
    private void tintLabels(float intensity) {
        priceLabel.setColor(intensity, intensity, intensity, 1f);
        quantityLabel.setColor(intensity, intensity, intensity, 1f);
        totalLabel.setColor(intensity, intensity, intensity, 1f);
    }

    /**
     * Labels at z 20 and the bar at 150, reapplied after each setValues.
     */
    private void layoutLabels() {
        priceLabel.setZIndex(20);
        quantityLabel.setZIndex(20);
        totalLabel.setZIndex(20);
        bar.setZIndex(150);
    }

    /**
     * Returns the price label's height, which is used as the bar's height and for the container's
     * vertical centre.
     */
    public int getPriceWidth() { return (int) priceLabel.getHeight(); }
    /**
     * Span from the price label's left edge to the right edge of the extra-text label.
     */
    public int getTotalWidth() { return (int) (totalLabel.getX() + totalLabel.getWidth() - priceLabel.getX()); }

    /**
     * Must be set before setOriginX or setValues, because every label x is a fraction of this; at
     * 0 all labels end at originX.
     */
    public void setSpacing(int spacingValue) { spacing = spacingValue; }

    /**
     * colorIndex must be 0, 1 or 2, or the palette lookups throw ArrayIndexOutOfBoundsException.
     */
    public void setValues(float price, int quantity, String label, int colorIndex) {
        activeIndex = colorIndex;

        // Korean shows the currency as a suffix word, Czech as a trailing sign.
        if (game.settings.language.equals("kr")) {
            priceLabel.setText(price + "달러", game.volume.buttonFontAtlas, container);
        } else {
            priceLabel.setText(game.settings.language.equals("cz") ? "" + price + "$" : "$" + price, 
                game.volume.buttonFontAtlas, container);
        }

        priceLabel.setColor(accentColors[colorIndex].r, accentColors[colorIndex].g, accentColors[colorIndex].b, accentColors[colorIndex].a);
        priceLabel.setShadowColor(backgroundColors[colorIndex].r, backgroundColors[colorIndex].g, backgroundColors[colorIndex].b, backgroundColors[colorIndex].a);

        quantityLabel.setText(quantity + "x", game.volume.buttonFontAtlas, container);
        quantityLabel.setColor(accentColors[colorIndex].r, accentColors[colorIndex].g, accentColors[colorIndex].b, accentColors[colorIndex].a);
        quantityLabel.setShadowColor(backgroundColors[colorIndex].r, backgroundColors[colorIndex].g, backgroundColors[colorIndex].b, backgroundColors[colorIndex].a);

        // Text longer than one character is wrapped in parentheses, so "50%" becomes "(50%)"; a
        // single character or empty text is used as is.
        totalLabel.setText(label.length() > 1 ? "(" + label + ")" : "" + label, game.volume.smallScoreFontAtlas, container);
        totalLabel.setScale(0.7f, 0.7f);
        totalLabel.setColor(accentColors[colorIndex].r, accentColors[colorIndex].g, accentColors[colorIndex].b, accentColors[colorIndex].a);
        totalLabel.setShadowColor(backgroundColors[colorIndex].r, backgroundColors[colorIndex].g, backgroundColors[colorIndex].b, backgroundColors[colorIndex].a);

        // Re-running the origin setters right-aligns the labels again using their new text widths.
        setOriginX(originX);
        setOriginY(originY);

        // Bar is refitted to the new row span and moved onto the price label.
        bar.resize(getTotalWidth(), getPriceWidth());
        bar.setX((int) priceLabel.getX());
        bar.setY((int) priceLabel.getY());
        // Container origin is the row's right end at mid-height, so updateHover's scaling shrinks
        // toward that point.
        container.setOrigin(originX + getTotalWidth(), originY + getPriceWidth() / 2);

        layoutLabels();
    }

    public void setVisible(boolean visible) {
        priceLabel.setVisible(visible);
        bar.setVisible(visible);
        quantityLabel.setVisible(visible);
        totalLabel.setVisible(visible);
        bar.setVisible(visible);
    }

    public void setOriginX(int x) {
        originX = x;

        // Each label's right edge sits at a fraction of spacing past originX: price 0.35, quantity
        // 0.48, extra text 0.65 (0.40, 0.51, 0.61 for kr). Spacing 1000, originX 0 and price width
        // 120 give price x = 350 - 120 = 230.
        priceLabel.setX(originX + (game.settings.language.equals("kr") ? spacing * 0.40f : spacing * 0.35f) - priceLabel.getWidth());
        quantityLabel.setX(originX + (game.settings.language.equals("kr") ? spacing * 0.51f : spacing * 0.48f) - quantityLabel.getWidth());
        totalLabel.setX(originX + (game.settings.language.equals("kr") ? spacing * 0.61f : spacing * 0.65f) - totalLabel.getWidth());

        bar.setX((int) priceLabel.getX());
    }

    public void setOriginY(int y) {
        originY = y;

        bar.setY(originY);

        priceLabel.setY(originY);
        quantityLabel.setY(originY);
        // The extra-text label is raised by 62.5% of its own height above the shared baseline.
        totalLabel.setY(originY + totalLabel.getHeight() * 0.625f);

        bar.setY((int) priceLabel.getY());
    }

    public void setDepth(int z) { container.setZIndex(z); }

    /**
     * Returns true once per completed click, after restoring full scale and the saved palette
     * colours.
     */
    public boolean updateHover() {
        if (bar.consumeClick()) {
            container.setScale(1f, 1f);

            priceLabel.setColor(accentColors[activeIndex].r, accentColors[activeIndex].g, accentColors[activeIndex].b, accentColors[activeIndex].a);
            priceLabel.setShadowColor(backgroundColors[activeIndex].r, backgroundColors[activeIndex].g, backgroundColors[activeIndex].b, backgroundColors[activeIndex].a);

            quantityLabel.setColor(accentColors[activeIndex].r, accentColors[activeIndex].g, accentColors[activeIndex].b, accentColors[activeIndex].a);
            quantityLabel.setShadowColor(backgroundColors[activeIndex].r, backgroundColors[activeIndex].g, backgroundColors[activeIndex].b, backgroundColors[activeIndex].a);

            totalLabel.setColor(accentColors[activeIndex].r, accentColors[activeIndex].g, accentColors[activeIndex].b, accentColors[activeIndex].a);
            totalLabel.setShadowColor(backgroundColors[activeIndex].r, backgroundColors[activeIndex].g, backgroundColors[activeIndex].b, backgroundColors[activeIndex].a);

            return true;
        }

        // While the bar is active the row shrinks to 95% and all labels turn white.
        if (bar.isActive()) {
            container.setScale(0.95f, 0.95f);
            tintLabels(1f);
        }

        return false;
    }
}
