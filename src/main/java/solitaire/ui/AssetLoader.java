/*
 * Loads and hands out the game's sounds, music tracks and texture atlases through one libGDX
 * AssetManager. Loading runs in stages. First, queueAssets creates the manager and queues every
 * file, including the sound list from queueSounds. Then getProgress is called repeatedly to
 * advance the manager; once it finishes, the atlases and music are pulled into fields and the
 * GameController, and loadSounds fills the sound table. playSound, stopSound and the other sound
 * helpers look sounds up by name in that table. The splash textures are built separately, outside
 * the manager.
 */
package solitaire.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Manages the game assets (sounds, music tracks and texture atlases) through an
 * {@link AssetManager}, and provides helpers to play and stop sounds.
 */
public class AssetLoader {

    /** Wrapped asset manager that holds game assets (textures, sounds, music tracks). */
    public AssetManager assets;

    /**
     * Must be assigned before queueAssets or getProgress runs, since both read its theme and
     * settings.language to build asset paths, and loadAssets writes the music tracks into its
     * musicTracks array.
     */
    public GameController game;

    /** Texture atlases that hold various graphics; can also be accessed directly. */
    public TextureAtlas imageAtlas;
    /**
     * Filled by loadAssets from data/menu/pack, once the manager has finished loading.
     */
    public TextureAtlas menuAtlas;
    public TextureAtlas extraAtlas;
    public TextureAtlas unusedAtlas;
    /**
     * Chosen by settings.language in loadAssets: 0 reads the plain buttonfont folder, 1 to 3 the
     * suffixed ones, and any other value leaves this field null.
     */
    public TextureAtlas buttonFontAtlas;
    /**
     * Picked by language the same way as buttonFontAtlas, from the smallscorefont folders.
     */
    public TextureAtlas smallScoreFontAtlas;

    /** Structure used for storing references to loaded sounds. */
    private SoundEntry[] sounds = new SoundEntry[36];

    /** Flag indicating whether the core assets have been loaded or not. */
    public boolean loaded = false;

    /** Media playback volume modifiers. */
    public float soundVolume = 0.5f;
    /**
     * Applied to each music track once, when loadAssets fetches it; changing this field later does
     * not touch tracks that are already loaded.
     */
    public float musicVolume = 0.7f;

    /** Alternate playback volumes. */
    public float soundVolumeAlt = soundVolume;
    /**
     * Field initializers run in textual order, so these copy the values above (0.5 and 0.7);
     * moving them above soundVolume and musicVolume would make them copy 0 instead.
     */
    public float musicVolumeAlt = musicVolume;

    /**
     * Returns the game sound with the given name.
     * @param name The name of the sound, as registered in {@link #loadSounds()}.
     * @return The corresponding sound asset, or null if there is none.
     */
    public Sound getSound(String name) {
        // Linear scan over the 36 slots filled by loadSounds; the first entry whose name equals
        // the argument ends the search. Names are compared with equals, so "card" matches slot 5
        // only, not "cardmissed" in slot 4.
        boolean found = false;
        int counter = 0;
        // Before loadSounds runs, every slot is null, so the loop walks all 36 slots and falls
        // through to return null.
        while ((counter < 36) && !found) {
            SoundEntry entry = sounds[counter];
            // A null name never matches, because equals(null) is false, so such a lookup also ends
            // in null.
            if ((entry != null) && (entry.name.equals(name))) {
                // Return the matching sound.
                if (sounds[counter].sound != null) {
                    return sounds[counter].sound;
                }

                // Return nothing.
                return null;
            }
            else {
                counter = counter + 1;
            }
        }
        // Reached when no slot holds the name; playSound, playSoundWithVolume and stopSound treat
        // this null as nothing to act on.
        return null;
    }

    /**
     * Queues all the game assets for loading.
     */
    public void queueAssets() {
        // A fresh manager is created here, so this must run before getProgress, loadSounds or any
        // other method that reads assets.
        assets = new AssetManager();

        TextureParameter param = new TextureParameter();
        param.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        param.magFilter = Texture.TextureFilter.Linear;
        param.genMipMaps = true;

        // Queue game music tracks.
        for (int i = 0; i < 3; ++i) {
            // Queues track0.mp3 to track2.mp3; loadAssets fetches the same three names into
            // game.musicTracks, so the count 3 must agree with that loop and fit that array.
            assets.load("data/music/track" + i + ".mp3", Music.class);
        }

        // Queue various in-game sounds.
        queueSounds();

        // Queue loading of the primary texture atlas (coresponding to the currently
        // selected game theme).
        assets.load("data/images/" + game.theme + "/pack", TextureAtlas.class);

        // Queue loading of the menu texture atlas.
        assets.load("data/menu/pack", TextureAtlas.class);

        // Queue loading of the button font atlas.
        if (game.settings.language == 0) assets.load("data/buttonfont/pack.atlas", TextureAtlas.class);
        // One font folder is queued for each language value 0 to 3; for any other value none is
        // queued, and the matching get calls in loadAssets are skipped as well.
        if (game.settings.language == 1) assets.load("data/buttonfont-cz/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 2) assets.load("data/buttonfont-ko/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 3) assets.load("data/buttonfont-vi/pack.atlas", TextureAtlas.class);

        // Queue loading of the small score font atlas.
        if (game.settings.language == 0) assets.load("data/smallscorefont/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 1) assets.load("data/smallscorefont-cz/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 2) assets.load("data/smallscorefont-ko/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 3) assets.load("data/smallscorefont-vi/pack.atlas", TextureAtlas.class);
    }

    /**
     * Loads game sounds.
     */
    public void loadSounds() {
        // Needs every sound already loaded, since AssetManager.get throws for an asset that is not
        // loaded. The paths here must match queueSounds one for one. The slot order fixes the
        // search order of getSound, and the 36 entries fill the whole array.
        sounds[0] = new SoundEntry();
        sounds[0].name = "badcard";
        sounds[0].sound = assets.get("data/sounds/badcard.mp3", Sound.class);
        sounds[1] = new SoundEntry();
        sounds[1].name = "bubbles";
        sounds[1].sound = assets.get("data/sounds/bubbles.mp3", Sound.class);
        sounds[2] = new SoundEntry();
        sounds[2].name = "buttonbounce";
        sounds[2].sound = assets.get("data/sounds/buttonbounce.mp3", Sound.class);
        sounds[3] = new SoundEntry();
        sounds[3].name = "button";
        sounds[3].sound = assets.get("data/sounds/button.mp3", Sound.class);
        sounds[4] = new SoundEntry();
        sounds[4].name = "cardmissed";
        sounds[4].sound = assets.get("data/sounds/cardmissed.mp3", Sound.class);
        sounds[5] = new SoundEntry();
        sounds[5].name = "card";
        sounds[5].sound = assets.get("data/sounds/card.mp3", Sound.class);
        sounds[6] = new SoundEntry();
        sounds[6].name = "cardshake";
        sounds[6].sound = assets.get("data/sounds/cardshake.mp3", Sound.class);
        sounds[7] = new SoundEntry();
        sounds[7].name = "chest";
        sounds[7].sound = assets.get("data/sounds/chest.mp3", Sound.class);
        sounds[8] = new SoundEntry();
        sounds[8].name = "chestopen";
        sounds[8].sound = assets.get("data/sounds/chestopen.mp3", Sound.class);
        sounds[9] = new SoundEntry();
        sounds[9].name = "gameover";
        sounds[9].sound = assets.get("data/sounds/gameover.mp3", Sound.class);
        sounds[10] = new SoundEntry();
        sounds[10].name = "iap";
        sounds[10].sound = assets.get("data/sounds/iap.mp3", Sound.class);
        sounds[11] = new SoundEntry();
        sounds[11].name = "keyunlock";
        sounds[11].sound = assets.get("data/sounds/keyunlock.mp3", Sound.class);
        sounds[12] = new SoundEntry();
        sounds[12].name = "levelbad";
        sounds[12].sound = assets.get("data/sounds/levelbad.mp3", Sound.class);
        sounds[13] = new SoundEntry();
        sounds[13].name = "level";
        sounds[13].sound = assets.get("data/sounds/level.mp3", Sound.class);
        sounds[14] = new SoundEntry();
        sounds[14].name = "map";
        sounds[14].sound = assets.get("data/sounds/map.mp3", Sound.class);
        sounds[15] = new SoundEntry();
        sounds[15].name = "needle";
        sounds[15].sound = assets.get("data/sounds/needle.mp3", Sound.class);
        sounds[16] = new SoundEntry();
        sounds[16].name = "popup";
        sounds[16].sound = assets.get("data/sounds/popup.mp3", Sound.class);
        sounds[17] = new SoundEntry();
        sounds[17].name = "questionmarkgood";
        sounds[17].sound = assets.get("data/sounds/questionmarkgood.mp3", Sound.class);
        sounds[18] = new SoundEntry();
        sounds[18].name = "spin";
        sounds[18].sound = assets.get("data/sounds/spin.mp3", Sound.class);
        sounds[19] = new SoundEntry();
        sounds[19].name = "starbar";
        sounds[19].sound = assets.get("data/sounds/starbar.mp3", Sound.class);
        sounds[20] = new SoundEntry();
        sounds[20].name = "stars";
        sounds[20].sound = assets.get("data/sounds/stars.mp3", Sound.class);
        sounds[21] = new SoundEntry();
        sounds[21].name = "stash";
        sounds[21].sound = assets.get("data/sounds/stash.mp3", Sound.class);
        sounds[22] = new SoundEntry();
        sounds[22].name = "swingin";
        sounds[22].sound = assets.get("data/sounds/swingin.mp3", Sound.class);
        sounds[23] = new SoundEntry();
        sounds[23].name = "tokenbar";
        sounds[23].sound = assets.get("data/sounds/tokenbar.mp3", Sound.class);
        sounds[24] = new SoundEntry();
        sounds[24].name = "undo";
        sounds[24].sound = assets.get("data/sounds/undo.mp3", Sound.class);
        sounds[25] = new SoundEntry();
        sounds[25].name = "wild10";
        sounds[25].sound = assets.get("data/sounds/wild10.mp3", Sound.class);
        sounds[26] = new SoundEntry();
        sounds[26].name = "wild11";
        sounds[26].sound = assets.get("data/sounds/wild11.mp3", Sound.class);
        sounds[27] = new SoundEntry();
        sounds[27].name = "wild12";
        sounds[27].sound = assets.get("data/sounds/wild12.mp3", Sound.class);
        sounds[28] = new SoundEntry();
        sounds[28].name = "wild13";
        sounds[28].sound = assets.get("data/sounds/wild13.mp3", Sound.class);
        sounds[29] = new SoundEntry();
        sounds[29].name = "wild15";
        sounds[29].sound = assets.get("data/sounds/wild15.mp3", Sound.class);
        sounds[30] = new SoundEntry();
        sounds[30].name = "wild16";
        sounds[30].sound = assets.get("data/sounds/wild16.mp3", Sound.class);
        sounds[31] = new SoundEntry();
        sounds[31].name = "wild17";
        sounds[31].sound = assets.get("data/sounds/wild17.mp3", Sound.class);
        sounds[32] = new SoundEntry();
        sounds[32].name = "wild18";
        sounds[32].sound = assets.get("data/sounds/wild18.mp3", Sound.class);
        sounds[33] = new SoundEntry();
        sounds[33].name = "wilddown";
        sounds[33].sound = assets.get("data/sounds/wilddown.mp3", Sound.class);
        sounds[34] = new SoundEntry();
        sounds[34].name = "wildup";
        sounds[34].sound = assets.get("data/sounds/wildup.mp3", Sound.class);
        sounds[35] = new SoundEntry();
        sounds[35].name = "xout";
        sounds[35].sound = assets.get("data/sounds/xout.mp3", Sound.class);
    }

    /**
     * Retrieves the loaded texture atlases, music tracks and sounds.
     */
    private void loadAssets() {
        // Load corresponding texture atlases.
        imageAtlas = assets.get("data/images/" + game.theme + "/pack", TextureAtlas.class);
        // These keys must match the strings queued in queueAssets exactly, because the manager
        // looks assets up by file name.
        menuAtlas = assets.get("data/menu/pack", TextureAtlas.class);
        // Same language switch as in queueAssets; reading a folder that was not queued would
        // throw, so both switches have to change together.
        if (game.settings.language == 0) buttonFontAtlas = assets.get("data/buttonfont/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 1) buttonFontAtlas = assets.get("data/buttonfont-cz/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 2) buttonFontAtlas = assets.get("data/buttonfont-ko/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 3) buttonFontAtlas = assets.get("data/buttonfont-vi/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 0) smallScoreFontAtlas = assets.get("data/smallscorefont/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 1) smallScoreFontAtlas = assets.get("data/smallscorefont-cz/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 2) smallScoreFontAtlas = assets.get("data/smallscorefont-ko/pack.atlas", TextureAtlas.class);
        if (game.settings.language == 3) smallScoreFontAtlas = assets.get("data/smallscorefont-vi/pack.atlas", TextureAtlas.class);

        // Load game music.
        for (int i = 0; i < 3; ++i) {
            // Stores track i (0 to 2) in the controller's array, sets its volume from musicVolume,
            // and turns looping off so each track stops after one play.
            game.musicTracks[i] = assets.get("data/music/track" + i + ".mp3", Music.class);
            game.musicTracks[i].setVolume(musicVolume);
            game.musicTracks[i].setLooping(false);
        }

        // Load game sounds.
        loadSounds();
    }

    /**
     * Advances loading and returns its progress.
     * @return The loading progress, ranged [0, 1], or 1.1 once all assets have been loaded.
     */
    public float getProgress() {
        // Load assets when the loading is complete.
        if (assets.update()) {
            // Load texture atlases and their assets.
            loadAssets();
            // Once the manager reports every queued file done, each call after that reruns
            // loadAssets and returns 1.1. That value lies above the [0, 1] range of
            // assets.getProgress, so the caller can tell completion apart from a progress of
            // exactly 1.
            return 1.1f;
        }
        else return assets.getProgress();
    }

    /**
     * Disposes all loaded assets.
     */
    public void dispose() {
        // Dispose all managed assets.
        assets.dispose();
    }

    /**
     * Created directly with new Texture rather than through the manager, so they are not freed by
     * dispose and can be used before queueAssets has built the manager.
     */
    public Texture splashBarTexture;
    public Texture splashTexture;

    /**
     * Loads the beginning splash screen.
     */
    public void loadSplash() {
        // The true argument asks the Texture constructor to build mipmaps for the splash image;
        // the bar texture below is created without them.
        splashTexture = new Texture(Gdx.files.b("data/splash.png"), true);
        splashTexture.O(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);

        splashBarTexture = new Texture(Gdx.files.b("data/splashbar.png"));
    }

    /**
     * Queues loading of the game sounds.
     */
    public void queueSounds() {
        // The 36 paths here must stay in step with loadSounds, which fetches each of them by the
        // same path; a path queued here but absent there is loaded yet never reachable through
        // getSound.
        assets.load("data/sounds/badcard.mp3", Sound.class);
        assets.load("data/sounds/bubbles.mp3", Sound.class);
        assets.load("data/sounds/buttonbounce.mp3", Sound.class);
        assets.load("data/sounds/button.mp3", Sound.class);
        assets.load("data/sounds/cardmissed.mp3", Sound.class);
        assets.load("data/sounds/card.mp3", Sound.class);
        assets.load("data/sounds/cardshake.mp3", Sound.class);
        assets.load("data/sounds/chest.mp3", Sound.class);
        assets.load("data/sounds/chestopen.mp3", Sound.class);
        assets.load("data/sounds/gameover.mp3", Sound.class);
        assets.load("data/sounds/iap.mp3", Sound.class);
        assets.load("data/sounds/keyunlock.mp3", Sound.class);
        assets.load("data/sounds/levelbad.mp3", Sound.class);
        assets.load("data/sounds/level.mp3", Sound.class);
        assets.load("data/sounds/map.mp3", Sound.class);
        assets.load("data/sounds/needle.mp3", Sound.class);
        assets.load("data/sounds/popup.mp3", Sound.class);
        assets.load("data/sounds/questionmarkgood.mp3", Sound.class);
        assets.load("data/sounds/spin.mp3", Sound.class);
        assets.load("data/sounds/starbar.mp3", Sound.class);
        assets.load("data/sounds/stars.mp3", Sound.class);
        assets.load("data/sounds/stash.mp3", Sound.class);
        assets.load("data/sounds/swingin.mp3", Sound.class);
        assets.load("data/sounds/tokenbar.mp3", Sound.class);
        assets.load("data/sounds/undo.mp3", Sound.class);
        assets.load("data/sounds/wild10.mp3", Sound.class);
        assets.load("data/sounds/wild11.mp3", Sound.class);
        assets.load("data/sounds/wild12.mp3", Sound.class);
        assets.load("data/sounds/wild13.mp3", Sound.class);
        assets.load("data/sounds/wild15.mp3", Sound.class);
        assets.load("data/sounds/wild16.mp3", Sound.class);
        assets.load("data/sounds/wild17.mp3", Sound.class);
        assets.load("data/sounds/wild18.mp3", Sound.class);
        assets.load("data/sounds/wilddown.mp3", Sound.class);
        assets.load("data/sounds/wildup.mp3", Sound.class);
        assets.load("data/sounds/xout.mp3", Sound.class);
    }

    /**
     * Plays a sound.
     * @param name The name of the sound.
     */
    public void playSound(String name) {
        // With sound off, or a name that getSound cannot find, the call does nothing; otherwise
        // the sound is given soundVolume, not soundVolumeAlt.
        if (game.soundOn) {
            Sound sound = getSound(name);
            if (sound != null) {
                sound.n(soundVolume);
            }
        }
    }

    /**
     * Plays a sound, user-given volume.
     * @param name The name of the sound.
     * @param volume The volume level.
     */
    public void playSoundWithVolume(String name, float volume) {
        if (game.soundOn) {
            Sound sound = getSound(name);
            // Same checks as playSound, but the caller's volume is passed in place of soundVolume.
            if (sound != null) sound.n(volume);
        }
    }

    /**
     * Stops all the currently playing sounds.
     */
    public void stopSounds() {
        // Walks every slot and skips empty ones, so it can run before loadSounds has filled the
        // table; unlike stopSound, it does not check game.soundOn.
        for (int i = 0; i < 36; ++i) {
            if (sounds[i] != null) {
                if (sounds[i].sound != null) {
                    sounds[i].sound.c();
                }
            }
        }
    }

    /**
     * Stops a sound.
     * @param name The name of the sound.
     */
    public void stopSound(String name) {
        // With sound off, this returns without looking the name up.
        if (game.soundOn) {
            Sound sound = getSound(name);
            if (sound != null) sound.c();
        }
    }

}
