/*
 * Wraps one named sound with a timed fade-out. begin plays it at the current sound volume,
 * start(duration) arms the fade, and update, called each frame, lowers the volume linearly to zero
 * over that duration and then stops it. stop cuts it off at once. begin clears running, so start
 * must come after it.
 */
package solitaire.ui;

import engine.AppContext;
import audio.Sound;

public class TimedEffect {

    private long soundId;
    private float volume, elapsed, duration;
    private Sound player;

    public boolean running=false;
    private GameController screen;

    public TimedEffect(GameController screen, String soundName) {
        this.screen = screen;

        elapsed = 0f;
        duration = 0f;
        volume = this.screen.volume.soundVolume;

        player=this.screen.volume.getSound(soundName);
    }

    public void start(float _duration)
    {

        elapsed=0f;
        running=true;
        duration=_duration;
    }

    public void begin()
    {

        soundId   = player.play(screen.volume.soundVolume);
        elapsed  = 0f;
        duration = 0f;
        running  = false;
    }

    public void stop()
    {
        running=false;
        player.stop(soundId);
    }


    // fades the sound out over the duration, then stops it
    public void update()
    {

        if (running)
        {

            elapsed += AppContext.timer.getDelta();


            if (elapsed > duration)
            {
                running=false;
                player.stop(soundId);
                return;
            }

            // Example: 0.5 seconds into a 2-second fade leaves 75% of the sound volume.
            volume = (1-elapsed / duration) * screen.volume.soundVolume;


            player.setVolume(soundId,volume);

        }
    }


}
