/*
 * Adds a new group to the given stage and puts in it a shade image spanning the game's screen
 * width and the stage height from the origin.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Overlay
 */
public class ShadeOverlay {
    private GameController game;

    public Group group;
    public Image shade;

    public ShadeOverlay( GameController game, Stage stage ) {

        this.game = game;

        stage.addActor( group = new Group() );

        group.addActor( shade = new Image( this.game.volume.textures.F( "shade" ) ) );
        shade.setWidth( this.game.screenWidth );
        shade.setHeight( stage.getHeight() );
        shade.setX( 0 );
        shade.setY( 0 );
        // Starts hidden; callers show it through the public shade field.
        shade.setVisible( false );
    }

}
