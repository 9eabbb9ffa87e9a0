/*
 * Runs a horizontal strike along one card's row. strike flags each matching in-play tableau card
 * that passes the l1.h_2.c test against a screen-wide band at that card's height. It then sends a
 * sprite from just past the right edge leftwards in five hops. The calls go loadAssets, show,
 * strike, then update every frame. update keeps emitter and trail on the sprite and removes each
 * flagged card once the sprite's x falls below the card's x. It holds the game animator paused
 * until the sprite is over its own width past the left edge, then hides and resumes.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WildStrike {

    private GameController game;
    /**
     * True from strike until hide.
     */
    public boolean visible;
    /**
     * Slot 5 in each card's flipped and locked arrays. It also gives data/wild/5/pack and the
     * region prefix wild5.
     */
    private int flagIndex = 5;

    public com.badlogic.gdx.graphics.g2d.l_2 atlas;

    private AnimatedActor emitter;
    private Image sprite;
    private Image shade;

    public l1.l_2 bounds;
    public boolean loaded = false;
    public boolean paused = false;

    /**
     * board.threshold at strike time, used for every bonus in that strike.
     */
    private int depth;
    private int originX;
    private int originY;
    private int getSpriteX() { return (int)sprite.getX(); }

    private BubbleField trail;


    public WildStrike( GameController game ) {
        this.game = game;

        // particle effects
        trail = new BubbleField( this.game, this.game.board.stackLayer );

        // shade
        shade = new Image( this.game.volume.textures.F( "white" ) );
        game.board.stashLayer.addActor( shade );
        shade.setColor( 1, 1, 1, 0 );
        shade.setVisible( false );
    }


    /**
     * The null check lets hide run before show, since show creates sprite and emitter together.
     * clear() also drops sounds still queued on shade.
     */
    public void hide() {
        visible = false;
        if( sprite != null ) {
            sprite.setVisible( false );
            sprite.clear();
            shade.clear();
            emitter.setVisible( false );
        }
    }


    public void loadAssets() {
        game.resources.assets.a0( "data/wild/" + Math.abs( flagIndex ) + "/pack", com.badlogic.gdx.graphics.g2d.l_2.class );
        loaded = true;
    }


    public void show() {
        atlas = game.resources.assets.M( "data/wild/" + Math.abs( flagIndex ) + "/pack", com.badlogic.gdx.graphics.g2d.l_2.class );

        if( sprite != null ) sprite.remove();
        sprite = new Image( game.volume.textures.F( "white" ) );
        game.board.stashLayer.addActor( sprite );
        // cardHeight wide and cardWidth tall, e.g. 100 by 70.
        sprite.setWidth( game.board.cardHeight );
        sprite.setHeight( game.board.cardWidth );
        sprite.setVisible( false );
        sprite.setColor( 1, 1, 1, 0 );

        if( emitter != null ) emitter.dispose();
        emitter = new AnimatedActor( game.board.stashLayer, atlas, "wild" + flagIndex, 0.1388889f );
        emitter.setVisible( false );
    }


    /**
     * Needs show first. The row is scanned once, here, to flag cards for update.
     */
    public void strike( Card card, float delay ) {
        game.board.infoLabel.fade( 1 );

        // trail.init therefore gets cardWidth / 2 and cardHeight.
        originX = game.board.cardHeight / 2;
        originY = game.board.cardWidth / 2;

        trail.init( originY,  originX * 2, 1 );

        visible = true;
        sprite.setVisible( true );

        depth = game.board.threshold;

        // The band runs from x 0 to screenWidth and is cardWidth tall. It is moved to the card's y
        // minus (cardWidth - cardHeight) / 2, which is card y + 15 for widths 70 and 100.
        bounds = new l1.l_2( new float[] { 0, 0, game.screenWidth, 0, game.screenWidth, game.board.cardWidth, 0, game.board.cardWidth } );
        bounds.d( 0, card.getY() - ( game.board.cardWidth - game.board.cardHeight ) / 2 );

        for( int i = 0; i < game.board.tableau.count; i++ ) {
            Card target = game.board.tableau.cards[i];
            if( target.inPlay && game.board.matcher.matches( target ) &&
                    l1.h_2.c( game.board.tableau.cards[ i ].polygon, bounds ) ) {
                Card other = game.board.tableau.cards[ i ];
                other.flipped[ flagIndex ] = true;
                // locked[flagIndex] is also set in one case: the struck card has the larger
                // slotAngle, board.covers(card, other) holds, other is a different card, and
                // l1.h_2.c on their polygons is true.
                if( card.slotAngle > other.slotAngle &&
                        game.board.covers( card, other ) ) {
                    other = game.board.tableau.cards[ i ];
                    if( ( card != other ) && l1.h_2.c( other.polygon, card.polygon ) ) {
                        game.board.tableau.cards[ i ].locked[ flagIndex ] = true;
                    }
                }
            }
        }

        // Aspect ratio times three. For 800 / 480 the duration is 5, so each of the five hop pairs
        // takes 1 s plus a 0.25 s pause, 6.25 s after delay.
        float duration = ( ( float ) game.screenWidth / game.screenHeight ) * 3;
        float animItemDuration = duration / 5;
        float animItemDelay = 0.25f;

        // Starts a 32nd of the sprite height past the right edge, e.g. 800 + 70 / 32 = 802.19. Its
        // y sits 0.45 of the way into the gap between card height and sprite height.
        sprite.setX( game.screenWidth + sprite.getHeight() * 0.03125f );
        sprite.setY( card.getY() + (game.board.cardHeight - sprite.getHeight() ) * 0.45f );

        sprite.clearActions();

        // Total leftward travel is the start x plus twice the width, and each pair covers a fifth
        // of it. The sprite ends at -2 * width, e.g. 802.19 - 1002.19 = -200, past the -width
        // limit in update.
        float moveX = sprite.getX() + sprite.getWidth() * 2;
        float moveY = sprite.getHeight() / 3;

        float xMultiplier = -moveX * 0.2f;

        // Each pair rises a third of the sprite height and drops back, so y is unchanged after
        // every pair.
        sprite.addAction(
                Actions.sequence(
                        Actions.delay( delay ),

                        Actions.moveBy( xMultiplier / 2, moveY, animItemDuration / 2 ),
                        Actions.moveBy( xMultiplier / 2, -moveY, animItemDuration / 2 ),

                        Actions.delay( animItemDelay ),

                        Actions.moveBy( xMultiplier / 2, moveY, animItemDuration / 2 ),
                        Actions.moveBy( xMultiplier / 2, -moveY, animItemDuration / 2 ),

                        Actions.delay( animItemDelay ),

                        Actions.moveBy( xMultiplier / 2, moveY, animItemDuration / 2 ),
                        Actions.moveBy( xMultiplier / 2, -moveY, animItemDuration / 2 ),

                        Actions.delay( animItemDelay ),

                        Actions.moveBy( xMultiplier / 2, moveY, animItemDuration / 2 ),
                        Actions.moveBy( xMultiplier / 2, -moveY, animItemDuration / 2 ),

                        Actions.delay( animItemDelay ),

                        Actions.moveBy( xMultiplier / 2, moveY, animItemDuration / 2 ),
                        Actions.moveBy( xMultiplier / 2, -moveY, animItemDuration / 2 ),

                        Actions.delay( animItemDelay )
                ) );

        shade.clearActions();
        // The hidden shade only carries timing. wild15 plays at delay + duration / 2 - 2 seconds,
        // clamped to zero, and again 2.5 s later. Clearing first drops sounds from an earlier
        // strike.
        shade.addAction(
                Actions.sequence(
                        Actions.delay( Math.max( 0, delay + duration / 2 - 2 ) ),

                        Actions.run( new Runnable(){
                            @Override
                            public void run() {
                                game.volume.playSound( "wild15" );
                            }
                        } ),

                        Actions.delay( 2.5f ),

                        Actions.run( new Runnable(){
                            @Override
                            public void run() {
                                game.volume.playSound( "wild15" );
                            }
                        } )
                ) );

        // Parks the emitter at twice the screen size until update places it.
        emitter.setX( game.screenWidth * 2 );
        emitter.setY( game.screenHeight * 2 );
        emitter.setVisible( true );
        emitter.setSpeed( ( animItemDuration + animItemDelay ) / 18 );
        emitter.setReversed( false );
    }


    public void unloadAssets() {
        game.resources.assets.h0( "data/wild/" + Math.abs( flagIndex ) + "/pack" );
        loaded = false;
    }


    /**
     * The animator is paused on every call, even the last one, which then resumes it.
     */
    public void update() {
        game.animator.pause();

        // Sprite x at the start of the frame. A flagged card's x must exceed it for removal.
        int startX = getSpriteX();

        emitter.setX( ( int )sprite.getX() );
        // Shifts the emitter left by (cardHeight - cardWidth) / 2, e.g. 15 for 100 and 70.
        emitter.setX( ( int )( sprite.getX() - ( game.board.cardHeight - game.board.cardWidth ) / 2 ) );
        emitter.setY( ( int )sprite.getY() - sprite.getHeight() / 16 );
        emitter.setRotation( ( int )sprite.getRotation() );

        // Frames advance only once the sprite is left of screenWidth minus a 32nd of its width,
        // e.g. below 796.88 on an 800 screen.
        if( sprite.getX() < game.screenWidth - sprite.getWidth() * ( 1 / 32f ) ) emitter.advance();
        // The path ends at -2 * width, so this test eventually fails and ends the strike.
        if( startX > -sprite.getWidth() ) {
            trail.emit( emitter.getSpriteX() + game.board.cardHeight / 2, emitter.getSpriteY() + game.board.cardWidth );

            for( int i = 0; i < game.board.tableau.count; i++ ) {
                Card card = game.board.tableau.cards[ i ];
                // The flag is cleared after one attempt whether or not tryRemove succeeded, so
                // each card is tried once.
                if( card.flipped[ flagIndex ] && card.getX() > startX ) {
                    if( game.board.tryRemove( game.board.tableau.cards[ i ], game.board.tableau.cards[ i ].faceUp ) ) {
                        // A removed card flies off and scores with depth. A negative index routes
                        // it through playFromTableau, and slotY 0 triggers effects and autoMove.
                        game.board.tableau.cards[ i ].flyOff();
                        game.board.addBonus( depth );
                        game.board.tableau.cards[ i ].showCounter( depth );
                        if( game.board.tableau.cards[ i ].index < 0 ) {
                            game.board.playFromTableau( i );
                        }
                        game.board.moveLog.update();
                        if( game.board.tableau.cards[ i ].slotY == 0 ) {
                            game.board.effects.play();
                            game.board.autoMove.start();
                        }
                    }
                    game.board.tableau.cards[ i ].flipped[ flagIndex ] = false;
                }
            }
            return;
        }

        // Reached once the sprite is beyond -width; resumes the animator with 0.45.
        hide();
        game.animator.resume( 0.45f );
    }

}
