/*
 * Plays one sound and can fade it out in a straight line. fadeOut arms the fade, and update must
 * run each frame to lower the volume and stop the sound once the delay passes.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class FadeSoundClass
{
	private SharedVariables var;
	private Sound sound;
	public boolean fadeout=false;
	private float delay=0;
	private float timer=0;
	private long soundid;
	private float volume;

	public FadeSoundClass(SharedVariables vars,String file)
	{
		var=vars;;
		timer=0;
		delay=0;
		volume=var.file.soundvolume;;
		sound=var.file.findSound(file);;
	}
	
	public void play()
	{
		// Only the latest play's id is kept, so earlier instances are neither faded nor stopped.
		soundid=sound.play(var.file.soundvolume);
		timer=0;
		delay=0;
		fadeout=false;
	}
	
	public void fadeOut(float t)
	{
		timer=0;
		fadeout=true;
		delay=t;
	}
	
	public void update()
	{
		if (fadeout == true)
		{
			timer+=Gdx.graphics.getDeltaTime();
			if (timer>delay)
			{
				fadeout=false;;
				sound.stop(soundid);
			}
			else
			{
				volume=var.file.soundvolume;
				// The volume is scaled down from the current setting as time passes: with a delay
				// of 2 and a timer of 0.5, it plays at 75%.
				volume=volume*(1-timer/delay);
				sound.setVolume(soundid,volume);
			}
		}
	}
	
	public void stop()
	{
		fadeout=false;
		sound.stop(soundid);
	}
}
