/*
 * Runs a one-card sweep: a sprite enters from the screen edge opposite the marked card, makes two
 * movement legs, and removes flagged cards that pass the l1.h_2.c test against bounds. The calls
 * go loadAssets, show, activate, then update every frame. show reads the atlas back under the pack
 * path loadAssets used. activate marks the target in flipped[FLAG_INDEX] and schedules the move,
 * rotation and sound actions. update keeps bounds, emitter and trail on the sprite and holds the
 * game animator paused until the sprite's actions run out, then hides and resumes.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class WildSpin {
    /**
     * Slot in each card's flipped array that marks cards for this effect; it also gives the pack
     * path data/wild/6/pack and the region name wild6.
     */
    private static final int FLAG_INDEX = 6;

    private GameController game;

    private Random random;

    public com.badlogic.gdx.graphics.g2d.l_2 atlas;

    private AnimatedActor emitter;
    private Image sprite;
    public Image flash;

    public l1.l_2 bounds;
    public boolean loaded = false; // assets
    public boolean paused = false;
    public boolean active;

    private float speed;
    /**
     * board.threshold as it was at activate, so every removal in one sweep scores the same bonus.
     */
    private int depth;
    private int originX;
    private int originY;
    /**
     * Far edge the sprite heads for: screenWidth plus sprite width, or minus sprite width. update
     * compares against it to cut the sweep short.
     */
    private int offsetX;

    private Card target;
    private int targetX;
    private int targetY;

    private BubbleField trail;


    public WildSpin( GameController game ) {
        this.game = game;
        random = new Random();

        // particle effects
        trail = new BubbleField( this.game, this.game.board.stackLayer );

        // flash
        flash = new Image( this.game.volume.textures.F( "white" ) );
        game.board.stashLayer.addActor( flash );
        flash.setColor( 1, 1, 1, 0 );
        flash.setVisible( false );
    }


    /**
     * The null check lets hide run before show. show creates sprite and emitter together. clear()
     * also drops pending actions, including sounds not yet played.
     */
    public void hide() {
        active = false;
        if( sprite != null ) {
            sprite.setVisible( false );
            sprite.clear();
            flash.clear();
            emitter.setVisible( false );
        }
    }


    /**
     * Hands the pack path to the asset manager's a0 and marks loaded.
     */
    public void loadAssets() {
        game.resources.assets.a0( "data/wild/" + Math.abs( FLAG_INDEX ) + "/pack", com.badlogic.gdx.graphics.g2d.l_2.class );
        loaded = true;
    }


    public void show() {
        atlas = game.resources.assets.M( "data/wild/" + Math.abs( FLAG_INDEX ) + "/pack", com.badlogic.gdx.graphics.g2d.l_2.class );

        // Removing the old sprite and disposing the old emitter keeps repeated show calls from
        // stacking actors on stashLayer.
        if( sprite != null ) sprite.remove();
        sprite = new Image( game.volume.textures.F( "white" ) );
        game.board.stashLayer.addActor( sprite );
        // The sprite is square, cardHeight on each side, so the first vertical leg in activate
        // ends exactly at targetY.
        sprite.setWidth( game.board.cardHeight );
        sprite.setHeight( game.board.cardHeight );
        sprite.setVisible( false );
        sprite.setColor( 1, 1, 1, 0 );

        if( emitter != null ) emitter.dispose();
        emitter = new AnimatedActor( game.board.stashLayer, atlas, "wild" + FLAG_INDEX, 1 / 5f );
        emitter.setVisible( false );
    }


    /**
     * Needs show first, as it uses sprite and emitter. Only the passed card is flagged here.
     */
    public void activate( Card card, float delay ) {

        game.board.infoLabel.fade( 1 );

        target = card;
        targetX = card.getX();
        targetY = target.getY();

        // Both origin values are cardWidth / 2, e.g. 35 for a card 70 wide.
        originX = game.board.cardWidth / 2;
        originY = game.board.cardWidth / 2;

        trail.init( originX,  originY, 1 );

        active = true;
        sprite.setVisible( true );
        emitter.setVisible( true );
        emitter.setReversed( false );

        depth = game.board.threshold;
        // The pairs (0,0), (originX,0), (originX,originY), (0,originY) give the corners of the
        // square handed to l1.l_2.
        bounds = new l1.l_2(
                new float[] { 0, 0, originX, 0, originX, originY, 0, originY } );
        bounds.c( originX / 2, originY / 2 );

        card.flipped[ FLAG_INDEX ] = true;

        int startX, moveX, startY, moveY, signY, bounceY;

        // If the card centre is right of mid-screen, the sprite starts at -width with rotation 270
        // and moves right. Example: screen 800, sprite 100, targetX 500 gives 535 > 400, startX
        // -100 and moveX 600. The two legs end at 500 and 1100, past offsetX 900.
        if ( ( targetX + game.board.cardWidth / 2 ) > game.screenWidth / 2 ) {
            startX = ( int ) -sprite.getWidth();
            offsetX = ( int ) ( game.screenWidth + sprite.getWidth() );
            moveX = ( int ) ( targetX + sprite.getWidth() );
            sprite.setRotation( 270 );
        } else {
            startX = game.screenWidth;
            offsetX = ( int ) -sprite.getWidth();
            moveX = ( int ) -(game.screenWidth - targetX + sprite.getWidth() );
            sprite.setRotation( 90 );
        }

        // If the card centre is in the upper half, the sprite starts below the bottom edge,
        // otherwise above the top. Either way the first leg ends at targetY, e.g. -100 + (100 +
        // targetY).
        if ( ( targetY + game.board.cardHeight / 2 ) > game.screenHeight / 2) {
            startY = ( int ) -sprite.getHeight();
            moveY = ( int ) ( sprite.getWidth() + targetY );
            signY = 20;
        } else {
            startY = ( int ) ( game.screenHeight + sprite.getHeight() );
            moveY = -( startY - targetY );
            signY = -20;
        }

        bounds.d( startX, startY );
        // The second vertical leg randomly repeats moveY or reverses it.
        bounceY = ( random.nextInt( 2 ) == 1 ) ? -moveY : moveY;

        // Aspect ratio times two, e.g. 800 / 480 gives about 3.33 seconds per leg.
        speed = ( ( ( float )game.screenWidth / game.screenHeight ) * 1 ) * 2;

        sprite.setX( startX );
        sprite.setY( startY );

        sprite.clearActions();
        sprite.setOrigin( sprite.getWidth() / 2, sprite.getHeight() / 2 );

        if ( startX > game.screenWidth )
            signY = -signY;

        // The rotation runs beside the movement: signY degrees out and back over 2 * speed, split
        // by targetX's share of the width. For example, targetX 200 of 800 at speed 3.33 gives
        // about 1.67 s, then 5 s. The movement waits delay, then runs two legs of speed seconds.
        sprite.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.rotateBy( signY, speed * 2 * (
                                    ( float )targetX / game.screenWidth ) ) ,
                                Actions.rotateBy( -signY, speed * 2 * (
                                    ( float )(game.screenWidth - targetX ) / game.screenWidth ) ) ),
                        Actions.sequence( Actions.delay( delay ),
                                Actions.parallel(
                                        Actions.moveBy( moveX, 0, speed ),
                                        Actions.moveBy( 0, moveY, speed, l1.g_2.I ) ),
                                Actions.parallel(
                                        Actions.moveBy( moveX, 0, speed ),
                                        Actions.moveBy( 0, bounceY, speed, l1.g_2.H ) ) ) ) );

        // The flash stays hidden at alpha 0 and only carries timing. wild16 plays at delay + speed
        // / 2 - 2 seconds, clamped to zero, and again 2 seconds later.
        flash.addAction(
                Actions.sequence(
                        Actions.delay( Math.max( 0, delay + speed / 2 - 2 ) ),
                        Actions.run( new Runnable() {
                            @Override
                            public void run() {
                                game.volume.playSound( "wild16" );
                            }
                        } ),
                        Actions.delay( 2 ),
                        Actions.run( new Runnable() {
                            @Override
                            public void run() {
                                game.volume.playSound( "wild16" );
                            }
                        } )
                )
        );

        // Parks the emitter at twice the screen size until update moves it onto the sprite.
        emitter.setX( game.screenWidth * 2 );
        emitter.setY( game.screenHeight * 2 );
        emitter.setSpeed( speed / 30 );
        emitter.setReversed( false );
    }


    public void unloadAssets() {
        game.resources.assets.h0( "data/wild/" + Math.abs( FLAG_INDEX ) + "/pack" );
        loaded = false;
    }


    /**
     * bounds is null until activate has run, and sprite until show has run.
     */
    public void update() {
        // Passes bounds.d the sprite position shifted by half the gap between sprite and origin
        // square, e.g. (100 - 35) / 2 = 32.5, then passes the rotation to bounds.e.
        bounds.d( sprite.getX() + ( sprite.getWidth() - originX ) / 2,
                sprite.getY() + ( sprite.getHeight() - originY ) / 2 );
        bounds.e( sprite.getRotation() );

        emitter.setX( ( int ) sprite.getX() );
        emitter.setY( ( int ) sprite.getY() + emitter.getSpriteHeight() / 4 );
        emitter.setRotation( ( int ) sprite.getRotation() );

        emitter.advance();

        // force end of action
        if ( offsetX < 0 && sprite.getX() + sprite.getWidth() < 0 )
            sprite.clearActions();
        if ( offsetX > game.screenWidth && sprite.getX() > game.screenWidth )
            sprite.clearActions();

        // While f on the sprite's action array is non-zero, the animator stays paused and the
        // frame ends here.
        if ( sprite.getActions().f != 0 ) {
            game.animator.pause();
            // trail render
            trail.emit( ( int )sprite.getX() + originX,
                    ( int )sprite.getY() + ( int ) ( originY * 1.5 ) );

            // remove marked cards touched by the sprite
            for ( int i = 0; i < game.board.tableau.count; i++ ) {
                if ( game.board.tableau.cards[ i ].flipped[ FLAG_INDEX ] &&
                        l1.h_2.c( game.board.tableau.cards[ i ].polygon, bounds ) ) {
                    if (game.board.tryRemove( game.board.tableau.cards[ i ],
                            game.board.tableau.cards[ i ].faceUp ) ) {
                        game.board.tableau.cards[ i ].flyOff();
                        game.board.addBonus( depth );
                        game.board.tableau.cards[ i ].showCounter( depth );
                        if ( game.board.tableau.cards[ i ].index < 0 ) {
                            game.board.playFromTableau( i );
                        }
                        game.board.moveLog.update();
                        if ( game.board.tableau.cards[ i ].slotY == 0 ) {
                            game.board.effects.play();
                            game.board.autoMove.start();
                        }
                    }
                    // The flag is cleared whether or not removal succeeded, so each flagged card
                    // is tried at most once per sweep.
                    game.board.tableau.cards[ i ].flipped[ FLAG_INDEX ] = false;
                }
            }
            return;
        }

        // Reached on the first frame with no sprite actions left.
        hide();
        game.animator.resume( 0.45f );
    }
}
