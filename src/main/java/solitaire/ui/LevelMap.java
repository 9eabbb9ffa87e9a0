/*
 * Builds and animates a map screen made of two image halves with ten level buttons per page. The
 * constructor stacks three groups inside one mapGroup, images, then navigation, then buttons, and
 * creates the pager and header. setPage rounds a level down to the start of its page of ten,
 * clamps it to the last page, reloads the pager, renumbers the buttons and refreshes the header.
 * The slide methods move the whole mapGroup by one screen width and, 0.6 seconds in, show the
 * resource manager's indicator. layout recomputes the halves' positions, the button grid metrics
 * and the rotation origins for a screen width.
 */
package solitaire.ui;

import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelMap
{
    public Image[] mapImages = new Image[2];
    public LevelButton[] levelButtons = new LevelButton[10];
    public LevelGenerator pager;
    public OccupancyGrid header;
    /**
     * buttonX, buttonY, buttonWidth and buttonHeight are only set by layout.
     */
    public int buttonX;
    public int buttonY;
    public int buttonWidth;
    public int buttonHeight;
    private Group mapGroup;
    private Group imageGroup;
    private Group navGroup;
    private Group levelGroup;
    private GameController game;
    private l_2 levelFont;
    /**
     * Starts at 35 and is replaced by layout with a value computed in radians and converted to
     * degrees.
     */
    private float angle = 35.0f;

    public LevelMap( GameController g, Group p )
    {
        game = g;
        levelFont = g.volume.font;
        // Groups added later draw on top, so buttons cover the navigation, which covers the map
        // images.
        mapGroup = new Group();
        p.addActor( mapGroup );
        imageGroup = new Group();
        mapGroup.addActor( imageGroup );
        navGroup = new Group();
        mapGroup.addActor( navGroup );
        levelGroup = new Group();
        mapGroup.addActor( levelGroup );
        mapImages[0] = new Image( g.volume.atlas.findRegion( "mapleft" ) );
        imageGroup.addActor( mapImages[0] );
        // The left half ends at the screen centre and the right half starts there.
        mapImages[0].setX( g.screenWidth / 2 - mapImages[0].getWidth() );
        mapImages[0].setY( g.screenHeight * 0.15f );
        mapImages[1] = new Image( g.volume.atlas.findRegion( "mapright" ) );
        imageGroup.addActor( mapImages[1] );
        mapImages[1].setX( g.screenWidth / 2 );
        mapImages[1].setY( mapImages[0].getY() );

        // One button per level on the current page, numbered from 1
        for ( int i = 0; i < 10; i++ )
        {
            // The labels 1 to 10 are replaced whenever setPage runs.
            levelButtons[i] = new LevelButton( g, levelGroup, "maplevel", i + 1, levelFont );
        }

        // Initialize level page handler and header
        pager = new LevelGenerator( g, navGroup, this );
        header = new OccupancyGrid( g, this );
    }

    /**
     * Returns the button's position 0 to 9 on the page, not a level number, or -1 if nothing
     * unlocked was clicked. Every clicked button plays a sound, and if several unlocked ones are
     * clicked the last wins.
     */
    public int getSelectedLevel()
    {
        int chosenLevel = -1;

        for ( int i = 0; i < 10; i++ )
        {
            if ( levelButtons[i].node.isClicked() )
            {
                if ( !levelButtons[i].node.unlocked )
                {
                    game.volume.playSound( "levelbad" );
                }
                else
                {
                    game.volume.playSound( "level" );
                    chosenLevel = i;
                }
            }
        }

        return chosenLevel;
    }

    public int getButtonHeight()
    {
        return (int) mapImages[0].getHeight();
    }

    public int getButtonWidth()
    {
        // The map width is taken as twice the left half's width.
        return (int) ( mapImages[0].getWidth() * 2 );
    }

    public int getLeftX()
    {
        return (int) mapImages[0].getX();
    }

    public boolean isAnimating()
    {
        // Stays true until every action on mapGroup ends, including the delayed indicator call.
        return mapGroup.getActions().size != 0;
    }

    public void slideInFromLeft()
    {
        setOffsetX( 0 );
        setOffsetY( 0 );
        mapGroup.clearActions();
        mapGroup.setColor( 1.0f, 1.0f, 1.0f, 1.0f );
        mapGroup.setRotation( 0 );
        // Starting one screen width to the left and moving by +screenWidth lands the group at x 0,
        // with Easing.BACK_OUT shaping the motion.
        mapGroup.setX( -game.screenWidth );
        mapGroup.addAction( Actions.parallel(
                Actions.sequence( Actions.delay( 0.6f ), Actions.run( new Runnable()
                {
                    public void run()
                    {
                        game.resourceManager.indicator.show( 0.5f );
                    }
                } ) ),
                Actions.moveBy( game.screenWidth, 0.0f, 0.85f, Easing.BACK_OUT ) ) );
    }

    public void slideInFromRight()
    {
        setOffsetX( 0 );
        setOffsetY( 0 );
        mapGroup.clearActions();
        mapGroup.setRotation( 0 );
        mapGroup.setX( game.screenWidth );
        mapGroup.addAction( Actions.parallel(
                Actions.sequence( Actions.delay( 0.6f ), Actions.run( new Runnable()
                {
                    public void run()
                    {
                        game.resourceManager.indicator.show( 0.5f );
                    }
                } ) ),
                Actions.moveBy( -game.screenWidth, 0.0f, 0.85f, Easing.BACK_OUT ) ) );
    }

    public void slideRight()
    {
        // Starts from 0 and moves by +screenWidth, leaving the map a full screen to the right;
        // slideLeft is the same with -screenWidth.
        setOffsetX( 0 );
        setOffsetY( 0 );
        mapGroup.clearActions();
        mapGroup.setRotation( 0 );
        mapGroup.setRotation( 0.0f );
        mapGroup.setColor( 1.0f, 1.0f, 1.0f, 1.0f );
        mapGroup.addAction( Actions.parallel(
                Actions.sequence( Actions.delay( 0.6f ), Actions.run( new Runnable()
                {
                    public void run()
                    {
                        game.resourceManager.indicator.show( 0.5f );
                    }
                } ) ),
                Actions.moveBy( game.screenWidth, 0.0f, 0.85f, Easing.BACK_OUT ) ) );
    }

    public void slideLeft()
    {
        setOffsetX( 0 );
        setOffsetY( 0 );
        mapGroup.clearActions();
        mapGroup.setRotation( 0 );
        mapGroup.setRotation( 0.0f );
        mapGroup.setColor( 1.0f, 1.0f, 1.0f, 1.0f );
        mapGroup.addAction( Actions.parallel(
                Actions.sequence( Actions.delay( 0.6f ), Actions.run( new Runnable()
                {
                    public void run()
                    {
                        game.resourceManager.indicator.show( 0.5f );
                    }
                } ) ),
                Actions.moveBy( -game.screenWidth, 0.0f, 0.85f, Easing.BACK_OUT ) ) );
    }

    public void resetPosition()
    {
        setOffsetX( 0 );
        setOffsetY( 0 );
    }

    public void resetBelow()
    {
        setOffsetX( 0 );
        // Puts the map two screen heights away along y.
        setOffsetY( game.screenHeight * 2 );
        mapGroup.setRotation( 0.0f );
    }

    public void setPage( int level )
    {
        // For level 37 with levelCount 25: level becomes 30, maxPageStart is (24 / 10) * 10 = 20,
        // so the page starts at 20.
        level = ( level / 10 ) * 10;
        final int maxPageStart = ( ( game.levelCount - 1 ) / 10 ) * 10;

        if ( level > maxPageStart )
        {
            level = maxPageStart;
        }

        if ( game.levelNumber > game.levelCount )
        {
            game.levelNumber = game.levelCount - 1;
        }

        mapGroup.setRotation( 0.0f );
        pager.loadLevel( level );

        for ( int i = 0; i < 10; i++ )
        {
            // The sum is worked out before the string join, so page 20 labels the first button
            // "21".
            levelButtons[i].setLevel( level + i + 1 + "" );
        }

        updateZIndex();
        header.refresh();
        pager.assignSlots( this );
    }

    public void layout( int screenWidth )
    {
        mapImages[0].setX( screenWidth / 2 - mapImages[0].getWidth() );
        mapImages[1].setX( (int) ( mapImages[0].getX() + mapImages[0].getWidth() ) );
        // imageGroup rotates about the seam between the halves, at mid-height.
        imageGroup.setOrigin( mapImages[0].getX() + mapImages[0].getWidth(), mapImages[0].getY() + mapImages[0].getHeight() / 2.0f );
        // The button grid starts 140 and 120 units in from the left half's corner, with cells
        // fixed at 128 by 123.
        buttonX = (int) mapImages[0].getX() + 140;
        buttonY = (int) mapImages[0].getY() + 120;
        buttonWidth = 128;
        buttonHeight = 123;
        // mapGroup's origin lies one screen width left of the left half, at its mid-height.
        mapGroup.setOrigin( mapImages[0].getX() - game.screenWidth, mapImages[0].getY() + mapImages[0].getHeight() / 2.0f );
        // angle is asin(left half height / (left half x minus screen width)), then converted to
        // degrees.
        angle = (float) Math.asin( mapImages[0].getHeight() / ( mapImages[0].getX() - game.screenWidth ) );
        angle = (float) Math.toDegrees( angle );
    }

    public void setVisible( boolean visible )
    {
        mapGroup.setVisible( visible );

        // Buttons are shown or hidden one by one as well as through mapGroup.
        for ( int counter = 0; counter < 10; counter++ )
        {
            levelButtons[counter].setVisible( visible );
        }
    }

    public void setOffsetX(int offsetX) {
        mapGroup.setX(offsetX);
    }

    public void setOffsetY(int offsetY) {
        mapGroup.setY(offsetY);
    }

    public void updateZIndex() {
        // The left half draws under the right half; each button is given z order 5.
        mapImages[0].setZIndex(0);
        mapImages[1].setZIndex(1);
        for ( int i = 0; i < 10; i++ ) {
            levelButtons[i].setZOrder(5);
        }
    }
}
