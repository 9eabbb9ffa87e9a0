/*
 * Builds a full-screen dimming image in its own group on the stage, starting hidden at the origin,
 * and exposes both the image and the group so callers can show it.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Shade {
	
	private SharedVariables shared;
	public Image shade;
	public com.badlogic.gdx.scenes.scene2d.Group shadegroup;
	
	public Shade( SharedVariables shared, Stage stage )
	{
		this.shared = shared;
		
		shadegroup = new com.badlogic.gdx.scenes.scene2d.Group();
		stage.addActor(shadegroup);
		
		shade = new Image(this.shared.file.gameatlas.findRegion( "shade" ));
		shadegroup.addActor(shade);
		shade.setWidth(this.shared.width);
		shade.setHeight(this.shared.height);
		shade.setX(0);
		shade.setY(0);
		shade.setVisible( false );
		
	}
	
}
