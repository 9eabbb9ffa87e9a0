package solitaire.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Animated "wild" effect that flies across the screen along a path and knocks out the
 * target card when it hits it, awarding a bonus.
 */
public class WildEffect {

    /** Owning game controller. */
    private GameController game;

    /** Texture atlas with the graphical frames that compose the animation. */
    public TextureAtlas atlas;

    /** Transparent actor that carries the position, scale and rotation of the effect. */
    private Image image;

    /** Animated sprite of the effect. */
    private AnimatedActor effect;

    /** Object that generates bubbles that follow the effect. */
    private BubbleField helper;

    /** Transparent overlay, also used to schedule the delayed sound. */
    public Image overlay;

    /** Activity flag */
    public boolean active;
    /**
     * Set by preload as soon as the atlas is queued and cleared by unload; it does not mean
     * loading has finished.
     */
    public boolean loaded = false;

    /** Pause flag. */
    public boolean paused = false;

    /** Exit point of the path */
    private int exitX;
    private int exitY;

    /** Target card coordinates and half the size of the effect */
    private int cardX;
    /**
     * Filled in start. centerX and centerY are half the effect's width and height, which are
     * cardHeight and cardWidth because the actor is a card turned sideways.
     */
    private int centerX;
    private int cardY;
    private int centerY;

    /** Bounding shape of the effect */
    public Polygon shape;

    /** Card scheduled for interception */
    private Card card;

    /** Saved depth (at the time when the effect is started) */
    private int savedDepth;

    /** Path of the effect, parametrized by progress */
    private CatmullRomSpline<Vector2> path;

    /** Spline progress, linear interpolation value. */
    private float progress = 0;

    /** Whether the effect has entered the view */
    private boolean inView;

    /** Constructor requires a game controller reference parameter. */
    public WildEffect(GameController game) {
        // game.deck and game.volume.imageAtlas must exist before construction. The helper and
        // overlay are created once here, while the sprite actors wait for initialize.
        this.game = game;

        // Bubble helper.
        helper = new BubbleField(game, game.deck.stackLayer);

        // Overlay.
        overlay = new Image(game.volume.imageAtlas.F("white"));
        game.deck.stashLayer.addActor(overlay);
        // The overlay stays invisible and fully transparent; it only carries the delayed sound
        // action scheduled in start.
        overlay.setColor(1, 1, 1, 0);
        overlay.setVisible(false);
    }

    /**
     * Hides the effect from view.
     */
    public void hide() {
        active = false;
        // image and effect exist only after initialize. Clearing the overlay also drops a sound
        // still waiting to play.
        if (image != null) {
            image.setVisible(false);
            image.clear();
            overlay.clear();
            effect.setVisible(false);
        }
    }

    /**
     * Queues the animation atlas for loading.
     */
    public void preload() {
        // Math.abs(8) is 8, so the path is data/wild/8/pack; initialize and unload must use the
        // same string.
        game.resources.assets.load("data/wild/" + Math.abs(8) + "/pack", TextureAtlas.class);
        loaded = true;
    }

    /**
     * Initializes the effect, retrieving the animation atlas and creating its actors.
     */
    public void initialize() {
        // Load the appropriate texture atlas.
        atlas = game.resources.assets.get("data/wild/" + Math.abs(8) + "/pack", TextureAtlas.class);

        // Generate the effect actor.
        if (image != null) image.remove();
        // The atlas must have finished loading, since AssetManager.get throws otherwise. The
        // previous image was removed above, so calling initialize again leaves no stale actor on
        // the layer.
        image = new Image(game.volume.imageAtlas.F("white"));
        game.deck.stashLayer.addActor(image);
        // Width takes cardHeight and height takes cardWidth, so the actor is a card turned
        // sideways.
        image.setWidth(game.deck.cardHeight);
        image.setHeight(game.deck.cardWidth);
        image.setVisible(false);
        image.setColor(1, 1, 1, 0);

        // Animated sprite.
        if (effect != null) effect.dispose();
        // Disposing the old sprite first keeps repeated initialize calls from leaving one behind.
        effect = new AnimatedActor(game.deck.stashLayer, atlas, "wild8", 0.05f);
        effect.setVisible(false);
    }

    /**
     * Starts the effect towards the given target card.
     * @param card A card to intercept.
     * @param delay Base delay of the effect's sound, adjusted by the screen aspect ratio.
     */
    public void start(final Card card, float delay) {
        // Reset so the leave-screen test in update stays off until the effect has first crossed
        // into the middle of the screen.
        inView = false;
        game.deck.infoLabel.setAlpha(1);
        // Register the target card.
        this.card = card;

        // Coordinate inference.
        cardX = card.getX();
        cardY = card.getY();
        // Integer halves: with cardHeight 150 and cardWidth 100, centerX is 75 and centerY is 50.
        centerX = game.deck.cardHeight / 2;
        centerY = game.deck.cardWidth / 2;

        // Place the helper around the target card.
        helper.setArea(centerY, centerX, 1);

        // Activate.
        active = true;

        // Position the actor.
        image.setVisible(true);
        effect.setVisible(true);
        effect.setReversed(false);

        // Save depth so it can be reported later.
        savedDepth = game.deck.threshold;

        // Rectangular bounding shape.
        float[] vertices = {
                0, 0,
                centerX, 0,
                centerX, centerY,
                0, centerY};
        shape = new Polygon(vertices);
        shape.c(centerX / 2, centerY / 2);

        // Determine the origin side based on the card's horizontal center position.
        boolean left = false;
        // Arms a one-time hit. update clears this flag on the first overlap, so a card is handled
        // at most once per start; flipped needs at least nine entries.
        card.flipped[8] = true;
        // Integer midpoints. A card whose center is in the right half makes the effect enter from
        // the left, and the reverse.
        if (cardX + game.deck.cardWidth / 2 > game.screenWidth / 2) left = true;

        // Spawn just outside the screen and derive the exit point from the card position.
        int startX;
        if (left) {
            startX = (int)(-image.getWidth());
            // exitX = 2·cardX − startX, the start mirrored about the card: startX −200 and cardX
            // 600 give exitX 1400.
            exitX = -(startX - card.getX()) + card.getX();
        }
        else {
            startX = (int)(game.screenWidth + image.getWidth());
            // exitX = cardX − startX, always negative here because startX lies past the right
            // edge: screenWidth 1000, width 200 and cardX 300 give startX 1200 and exitX −900.
            exitX = -(startX - card.getX());
        }

        // Vertically, spawn on the side of the card that faces the center of the screen.
        exitY = (int)(cardY + game.deck.cardHeight / 2 > game.screenHeight / 2 ?
                card.getY() - image.getHeight() : card.getY() + image.getHeight());

        // Start and exit share the height exitY; only the middle control point sits on the card.
        shape.d(startX, exitY);

        // Scale depends on the side it originates from.
        if (startX > game.screenWidth) image.setScale(1, 1); else image.setScale(-1, 1);

        // Set the coordinates.
        image.setX(startX);
        image.setY(exitY);

        // Clear previous transforms from the image.
        image.setRotation(0);
        image.clearActions();
        // Center origin so rotation and the mirroring scale pivot about the middle of the actor.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setVisible(true);

        // Create the motion path and reset progress.
        Vector2[] points = new Vector2[5];
        // A non-continuous Catmull-Rom spline only runs between its inner points, so the first and
        // last points are doubled. Progress 0 is the start, 0.5 the card's corner (getX, getY) and
        // 1 the exit.
        points[0] = new Vector2(startX, exitY);
        points[1] = new Vector2(startX, exitY);
        points[2] = new Vector2(card.getX(), card.getY());
        points[3] = new Vector2(this.exitX, this.exitY);
        points[4] = new Vector2(this.exitX, this.exitY);
        path = new CatmullRomSpline<>(points, false);
        progress = 0;

        // Play the wild sound after a delay that depends on the screen aspect ratio.
        float realDelay = delay + (((float)game.screenWidth / game.screenHeight) - 1) * 0.3f;
        // Example: delay 0.5 at 16:9 gives realDelay 0.5 + 0.78·0.3 ≈ 0.73, and the wait becomes
        // 0.73 + 0.63·3 ≈ 2.63 s. For realDelay below 0.1 the stretch term is negative and
        // shortens the wait.
        float stretchFactor = 3;
        // Scheduled on the overlay so hide(), which clears it, cancels a sound not yet played.
        overlay.addAction(Actions.sequence(
                Actions.delay(realDelay + (realDelay - 0.1f) * stretchFactor),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.volume.playSound("wild18");
                    }
                })));

        // Move the animated sprite off screen.
        effect.setX(game.screenWidth * 2);
        effect.setY(game.screenHeight * 2);

        // Play forwards.
        effect.setReversed(false);
    }

    /**
     * Unloads the active animation atlas.
     */
    public void unload() {
        // Same path as preload. Afterwards the effect needs preload, a finished load and
        // initialize again before it is used.
        game.resources.assets.unload("data/wild/" + Math.abs(8) + "/pack");
        loaded = false;
    }

    /**
     * Moves the effect along its path, advances the animation, spawns bubbles and knocks
     * the target card off its stack when it is hit, scoring a bonus.
     */
    public void update() {
        // Update the shape.
        shape.d(image.getX() + (image.getWidth() - centerX) / 2,
                image.getY() + (image.getHeight() - centerY) / 2);
        // The shape is half the actor's size and centered in it: with width 150 and centerX 75 it
        // sits 37.5 in from the left edge.
        shape.e(image.getRotation());

        // Speed scaled inversely with the screen aspect ratio.
        float speed = 0.285f / (((float)game.screenWidth / game.screenHeight));

        // Finish the path once the effect has left the screen on the side of its exit point.
        Vector2 p = new Vector2();
        // Once the actor is fully past the screen edge on its exit side, progress is forced to 1
        // so this same call takes the finishing branch. The step above is 0.285 divided by the
        // aspect ratio, about 0.16 at 16:9.
        if ((exitX < 0) && (image.getX() + image.getWidth() < 0)) {
            progress = 1;
        }
        if ((exitX > game.screenWidth) && (image.getX() > game.screenWidth)) {
            progress = 1;
        }

        // Advance progress.
        progress = progress + Gdx.graphics.a() * speed;

        // Outside the view area.
        boolean outSide = false;

        // Once in view, check for leaving it; otherwise check for entering it.
        if (inView) {
            // Out.
            outSide = (image.getX() + image.getWidth() < 0)
                    || (image.getX() > game.screenWidth);
        }
        else {
            // In.
            if ((image.getX() > game.screenWidth / 8) && (image.getX() < game.screenWidth / 8 * 7)) {
                // The leave test only starts after x has been inside the middle six eighths,
                // because the actor begins off screen and would otherwise end at once. With
                // screenWidth 1000 the window is 125 to 875.
                inView = true;
            }
        }

        // Continue...
        if ((progress < 1) && (!outSide)) {
            // Sample the path at the current progress.
            path.f(p, progress);

            // Coordinates.
            image.setX(p.x);
            image.setY(p.y);

            // Move the animated actor along.
            effect.setX((int)image.getX());
            effect.setY((int)image.getY());
            effect.advance();

            // Apply scale transforms.
            effect.setScale(image.getScaleX(), image.getScaleY());

            // Check target card overlap.
            if ((card.flipped[8]) && (Intersector.c(card.polygon, shape))) {
                // flipped[8] is cleared below even when the card is not exposed, so an unexposed
                // target is passed over for the rest of this run. The bonus uses savedDepth from
                // start, so threshold changes during flight do not affect it.
                if (game.deck.isExposed(card, card.faceUp)) {
                    // Release a pending card first.
                    if (card.pendingIndex != -1) card.fadeOut();

                    // Move the card off the stack.
                    card.moveToTarget(false);

                    // Gift a major bonus.
                    game.deck.addBonus(savedDepth);

                    // Update the corresponding counter.
                    card.showCounter(savedDepth);

                    // Record the move in the log.
                    game.deck.moveLog.record();

                    if (card.slotY == 0) {
                        // Fireworks.
                        game.deck.effects.play();

                        // Auto-solve.
                        game.deck.autoMove.run();
                    }
                }

                // Consume the card interception opportunity.
                card.flipped[8] = false;
            }

            // Bubbles.
            helper.spawnBubbles(((int)image.getX()) + centerX, ((int)image.getY()) + centerY);

            // Update the animator.
            game.animator.update();
        }
        else {
            // Runs on every call once finished. Callers should stop calling update when active
            // turns false, or the shake repeats each frame.
            hide();

            // Shake the main card picture.
            game.animator.shake(0.45f);
        }
    }

}
