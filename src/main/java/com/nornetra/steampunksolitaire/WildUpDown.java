/*
 * Runs one wild-card effect: an image drops down the screen through a column one card wide above a
 * chosen card, and clears the playable cards it passes. `load` queues the animation atlas, and
 * `setUp` fetches it once loading is done and rebuilds the actors. `start` marks the cards in the
 * column and sets the image falling. `update` is called each frame while `active`; it keeps the
 * animation and bubbles with the image and plays each marked card once the image passes below it.
 * `hide` ends the run when the image leaves the bottom of the screen.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildUpDown
{
    private static final float bubbletime = 1.65f;
    /**
     * Picks the asset folder and is also the index into each card's `inwild`/`hardwild` flags.
     */
    private int wildid = 3;
    private BubbleEffect bubbles;
    private int sizex, sizey;
    private float time = 0;
    private Image image;
    private AnimatedImage anim;
    public boolean active;
    public boolean loaded = false;
    public boolean used = false;
    private SharedVariables var;
    private int scorepercard;
    public TextureAtlas atlas;
    public Image soundimage;
    public Polygon polygon;

    public WildUpDown(SharedVariables vars)
    {
        var = vars;

        bubbles = new BubbleEffect(var,var.table.movegroup);

        soundimage = new Image(var.file.gameatlas.findRegion("white"));
        var.table.wildgroup.addActor(soundimage);
        soundimage.setColor(1,1,1,0);
        soundimage.setVisible(false);
    }

    //Load up the atlas for the animation
    public void load()
    {
        // This only queues the load; `setUp` must not run until the asset manager has finished it.
        var.transition.assets.load("data/wild/" + Math.abs(wildid) + "/pack",TextureAtlas.class);
        loaded = true;
    }

    public void unload()
    {
        var.transition.assets.unload("data/wild/" + Math.abs(wildid) + "/pack");
        loaded = false;
    }

    public void setUp()
    {
        // Throws if `load` was not called first or the queued load has not completed.
        atlas = var.transition.assets.get("data/wild/" + Math.abs(wildid) + "/pack",TextureAtlas.class);

        if (image != null)
            image.remove();

        image = new Image(var.file.gameatlas.findRegion("white"));
        var.table.wildgroup.addActor(image);
        image.setWidth(var.table.ow);
        image.setHeight(var.table.oh);
        image.setVisible(false);
        image.setColor(1,1,1,0);

        if (anim != null)
            anim.remove();

        anim = new AnimatedImage(var.table.wildgroup,atlas,"wild" + wildid,0.05f);
        anim.setVisible(false);
    }

    //Set the wild card going
    public void start(Card tcard, float delay)
    {
        var.table.infotext.fadeOut(1);

        int worktime;

        // Duration in seconds of the fall; each rotation half below takes a quarter of it (0.75
        // s).
        worktime = (int)(3 );

        sizex = var.table.ow / 2;
        sizey = var.table.oh / 2;

        active = true;
        image.setVisible(true);
        scorepercard = var.table.scorepercard;
        bubbles.start(sizex, sizey, 1);

        time = 0;

        // A rectangle one card wide and the full screen high, placed at the card's x, so it covers
        // the card's whole column.
        polygon = new Polygon(new float[] { 0, 0, var.table.ow, 0, var.table.ow, var.height, 0, var.height });
        polygon.setPosition(tcard.getX(), 0);

        for (int i = 0; i < var.table.deck.activecards; i++)
        {
            if (var.table.deck.card[i].indeck)
                if (var.table.special.canRemove(var.table.deck.card[i]))
                {
                    if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, polygon))
                    {
                        // Marks the card so that `update` will try to play it when the falling
                        // image reaches it.
                        var.table.deck.card[i].inwild[wildid] = true;

                        // `hardwild` is a stricter mark for cards that sit lower in the layout
                        // than the triggering card, are wild-playable with it and actually overlap
                        // it.
                        if (tcard.layoutz > var.table.deck.card[i].layoutz)
                            if (var.table.isWildPlayable(tcard,var.table.deck.card[i]))
                                if (tcard != var.table.deck.card[i])
                                    if (Intersector.overlapConvexPolygons(var.table.deck.card[i].polygon, tcard.polygon))
                                        var.table.deck.card[i].hardwild[wildid] = true;
                    }
                }
        }

        // Starts a quarter of its height above the top edge, shifted right by 7.5% of its width.
        image.setX(tcard.getX() + image.getWidth() * 0.075f);
        image.setY(var.height  + image.getHeight() * 0.25f);

        image.clearActions();
        image.setRotation(0);

        int dx = (int) (tcard.getX() + var.table.ow / 2);
        int dy = (int) (var.width / 2);

        var.file.playSound("wild13");

        image.setOrigin(image.getWidth() / 2, 0);

        // After `delay`, the image falls to twice its height below zero over 3 s, speeding up
        // (pow2In). In parallel, starting 1.125 s in, it tilts 30° one way and back, pivoting on
        // its bottom centre.
        image.addAction(sequence(delay(delay),parallel(moveTo(image.getX(), -image.getHeight() * 2f, worktime,Interpolation.pow2In),
                sequence(delay(1.125f),sequence(rotateBy(-30, worktime*0.25f),rotateBy(30, worktime*0.25f))))));

        anim.reset(false);
        // Parks the animation off screen until the first `update` puts it on the image.
        anim.setX(var.width * 2);
        anim.setY(var.height * 2);
        anim.setFrameDuration(0.045454547f); //22 frames per second
    }

    //Update update the game components of the card while running,
    public void update()
    {
        int height = getValue();

        // The frame test ends the run once the image's bottom is a full height below zero, before
        // the move action reaches -2×height.
        if (height > -image.getHeight())
        {
            // The image is `ow` wide, so this centres the animation over it. For example, with an
            // animation 300 wide and `ow` 200, it sits 50 to the left.
            anim.setX((int) (image.getX() - (anim.getWidth() - var.table.ow) / 2));
            anim.setY((int) (image.getY()));
            anim.setRotation(image.getRotation());
            anim.animate();
            var.bubblesound.update();
            time += Gdx.graphics.getDeltaTime();

            bubbles.update((int) image.getX() + sizex, (int) image.getY() + sizey);

            for (int i = 0; i < var.table.deck.activecards; i++)
            {
                // A marked card is handled in the frame when the image's bottom first drops below
                // the card's y.
                if (var.table.deck.card[i].inwild[3] && var.table.deck.card[i].getY() > height)
                {
                    if (var.table.isPlayable(var.table.deck.card[i], var.table.deck.card[i].flipped))
                    {
                        var.table.deck.card[i].moveOffScreen();

                        var.table.addToScore(scorepercard);
                        var.table.deck.card[i].doScore(scorepercard);

                        // A played card with a negative value is itself a wild, so it is passed on
                        // to the table to trigger.
                        if (var.table.deck.card[i].value < 0)
                            var.table.handleWild(i);

                        var.table.undo.reset();

                        if (var.table.deck.card[i].layouty == 0)
                        {
                            var.table.score.checkOverCard();
                            var.table.matchbox.checkOverCard();
                        }
                    }

                    // Cleared whether or not the card was playable, so each card is checked at
                    // most once per run.
                    var.table.deck.card[i].inwild[3] = false;
                }
            }
        } else
        {
            hide();
            var.bubblesound.fadeOut(0.45f);
        }
    }

    //Get the location of the card for now
    private int getValue()
    {
        return (int) (image.getY());
    }

    //Remove card and end
    public void hide()
    {
        active = false;

        if (image != null)
        {
            image.setVisible(false);

            // `clear()` also drops running actions, so a hidden image stops moving.
            image.clear();
            soundimage.clear();

            anim.setVisible(false);
        }
    }
}
