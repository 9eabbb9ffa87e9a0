/*
 * Runs the sideways wild-card effect: an image enters from off screen on the side away from the
 * chosen card. It follows a Catmull-Rom curve through the card and leaves off the far side. If the
 * card is playable when the image's polygon touches it, the card is sent to the centre and scored.
 * `load` must finish before `setUp`, and `setUp` must run before `start`. `update` is then called
 * each frame while `active` until the path ends or the image leaves the screen, and then calls
 * `hide`.
 */
package com.nornetra.steampunksolitaire;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildWildCard
{
    /**
     * Selects the asset folder and the slot in the card's `inwild` flags.
     */
    private static final int wildid = 8;
    private BubbleEffect bubbles;
    private int sizex, sizey;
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
    private CatmullRomSpline<Vector2> myCatmull;
    private float current = 0;
    private int x,y;
    private Card wcard;
    private int dx,dy;
    private boolean inmiddle;

    public WildWildCard(SharedVariables vars)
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
        atlas = var.transition.assets.get("data/wild/" + Math.abs(wildid) + "/pack",TextureAtlas.class);

        if (image != null)
            image.remove();

        image = new Image(var.file.gameatlas.findRegion("white"));
        var.table.wildgroup.addActor(image);
        // Width and height are swapped against the card size because the image lies on its side.
        image.setWidth(var.table.oh);
        image.setHeight(var.table.ow);
        image.setVisible(false);
        image.setColor(1,1,1,0);

        if (anim != null)
            anim.remove();

        anim = new AnimatedImage(var.table.wildgroup,atlas,"wild" + wildid,0.05f);
        anim.setVisible(false);
    }

    //Set the wild card going
    public void start(Card icard, float delay)
    {
        int sx,sy;
        inmiddle = false;

        var.table.infotext.fadeOut(1);

        wcard = icard;

        x = (int)(wcard.getX());
        y = (int)(wcard.getY());

        // Half the sideways image size; it sets both the collision polygon and the bubble offset.
        sizex = var.table.oh / 2;
        sizey = var.table.ow / 2;

        bubbles.start(sizey, sizex, 1);

        active = true;
        image.setVisible(true);
        anim.setVisible(true);
        anim.reset(false);
        scorepercard = var.table.scorepercard;

        // Half-size rectangle centred on its own origin; `update` keeps it centred in the image
        // and rotates it with the image.
        polygon = new Polygon(new float[] { 0, 0, sizex, 0, sizex, sizey, 0, sizey });
        polygon.setOrigin(sizex / 2,sizey / 2);

        wcard.inwild[wildid] = true;

        // If the card's centre is right of the screen centre, start beyond the left edge;
        // otherwise start beyond the right edge. `dx` lies past the opposite edge. For example,
        // with width 800, image width 100 and card x 200: `sx` = 900, so `dx` = 200 − 900 = −700.
        if (x + var.table.ow / 2 > var.width / 2)
        {
            sx = (int)(-image.getWidth());
            dx = (int) (-(sx - wcard.getX()) + wcard.getX());
        }
        else
        {
            sx = (int)(var.width + image.getWidth());
            dx = (int) (-(sx - wcard.getX()));
        }

        // Start one image height below a card in the upper half and above one in the lower half.
        // The end uses the same y, so the path bows through the card.
        if (y + var.table.oh / 2 > var.height / 2)
            sy = (int)(wcard.getY() - image.getHeight());
        else
            sy = (int)(wcard.getY() + image.getHeight());

        dy = sy;

        polygon.setPosition(sx, sy);

        // Mirrored horizontally when entering from the left, so the image faces its direction of
        // travel.
        if (sx > var.width)
            image.setScale(1, 1);
        else
            image.setScale(-1, 1);

        image.setX(sx);
        image.setY(sy);
        image.setRotation(0);

        image.clearActions();

        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setVisible(true);

        // With a non-continuous spline, the first and last control points only shape the ends.
        // Repeating the start and end points makes the curve run exactly from start, through the
        // card, to the end.
        Vector2[] points = new Vector2[5];

        points[0] = new Vector2(sx, sy);
        points[1] = new Vector2(sx, sy);
        points[2] = new Vector2(wcard.getX(), wcard.getY());
        points[3] = new Vector2(dx, dy);
        points[4] = new Vector2(dx, dy);

        myCatmull = new CatmullRomSpline<Vector2>(points, false);
        current = 0;

        float ratio = (float) var.width/(float) var.height;
        // Wider screens add more delay; at 16:9 the ratio is about 1.778, giving +0.233.
        delay += (ratio - 1) * 0.3f;

        // The sound waits `delay` + 3×(`delay` − 0.1). With `delay` 0.233 that is 0.233 + 0.4 =
        // 0.633 s.
        soundimage.addAction(sequence(delay(delay  + (delay - 0.1f) * 3),run(new Runnable()
        {
            @Override
            public void run()
            {
                var.file.playSound("wild18");
            }
        })));

        anim.setX(var.width * 2);
        anim.setY(var.height * 2);
        anim.reset(false);
    }

    //Update update the game components of the card while running,
    public void update()
    {
        // Centres the `sizex`×`sizey` polygon inside the image on every frame.
        polygon.setPosition(image.getX() + (image.getWidth() - sizex) / 2,image.getY() + (image.getHeight() - sizey) / 2);
        polygon.setRotation(image.getRotation());

        float ratio = (float) var.width/ (float) var.height;

        float length = 0.285f;

        Vector2 v = new Vector2();

        // Once the image is fully past the end edge, `current` is forced to 1 so the curve's
        // overshoot is not drawn.
        if (dx < 0)
        {
            if (image.getX() + image.getWidth() < 0)
                current = 1;
        }

        if (dx > var.width)
        {
            if (image.getX() > var.width)
                current = 1;
        }

        // Progress is scaled by the inverse screen ratio. At 16:9 that is about 0.16 per second,
        // so the path takes roughly 6 s.
        current+= Gdx.graphics.getDeltaTime() * (length / ratio);
        boolean btemp = false;

        // `inmiddle` latches once the image reaches the middle three quarters of the screen. Only
        // after that does leaving the screen end the run, so an image that starts off screen is
        // not stopped at once.
        if (inmiddle)
        {
            if (image.getX() + image.getWidth() < 0 || image.getX() > var.width)
                btemp = true;
        }
        else
        {
            if (image.getX() > var.width / 8 && image.getX() < var.width / 8 * 7)
                inmiddle = true;
        }

        if (current < 1 && !btemp)
        {
            myCatmull.valueAt(v, current);

            image.setX(v.x);
            image.setY(v.y);

            anim.setX((int)image.getX());
            anim.setY((int)image.getY());
            anim.animate();
            anim.setScale(image.getScaleX(),image.getScaleY());

            // The flag is cleared after the first overlap, so the card is tried only once per run
            // even while the polygons keep touching.
            if (wcard.inwild[wildid])
                if (Intersector.overlapConvexPolygons(wcard.polygon,polygon))
                {
                    if (var.table.isPlayable(wcard,wcard.flipped))
                    {
                        // A special marker on the card is faded before the card moves, when
                        // `specialid` is not -1.
                        if (wcard.specialid != -1)
                            wcard.fadeOutSpecial();

                        wcard.moveToCenter(false);

                        var.table.addToScore(scorepercard);
                        wcard.doScore(scorepercard);
                        var.table.undo.reset();

                        if (wcard.layouty == 0)
                        {
                            var.table.score.checkOverCard();
                            var.table.matchbox.checkOverCard();
                        }
                    }

                    wcard.inwild[wildid] = false;
                }

            bubbles.update((int)image.getX() + sizex,(int)image.getY() + sizey);
            var.bubblesound.update();
        } else
        {
            hide();
            var.bubblesound.fadeOut(0.45f);
        }

    }

    //Remove card and end
    public void hide()
    {
        active = false;

        if (image != null)
        {
            image.setVisible(false);

            // Removes pending actions, including the delayed sound if it has not played yet.
            image.clear();
            soundimage.clear();

            anim.setVisible(false);
        }
    }
}
