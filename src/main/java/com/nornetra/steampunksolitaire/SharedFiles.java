/*
 * Loads and holds the shared assets of the game and plays its sound effects by name. loadSplash
 * reads the two splash textures at once. loadFiles only queues music, sound effects and atlases on
 * a new AssetManager. The caller then polls checkProgress until it returns 1.1; at that point the
 * loaded objects have been copied into the public atlas fields, the track array of the settings
 * object and the private name-to-sound table. The play, loop, pan and stop helpers find sounds in
 * that table, so they play nothing before loading ends. var must be set before loadFiles, because
 * the asset paths and the sound switch are read from it.
 */
package com.nornetra.steampunksolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Loads and holds the shared game assets (textures, atlases, music and sounds)
 * and offers helpers to play sounds by name.
 */
public class SharedFiles {

    //class that stores settings
    public SharedVariables var;

    /**
     * Created anew by loadFiles, so it is null before that call; checkProgress, loadSoundAssets
     * and cleanUp use it and must not run first.
     */
    public AssetManager assets;

    //volume
    public float soundvolume = 0.5f;
    /**
     * This class applies musicvolume only when copyFileData sets up the tracks, so changing it
     * later does not reach tracks already set up; soundvolume above is the level used by every
     * helper that takes no volume argument.
     */
    public float musicvolume = 0.7f;
    public float realsoundvolume = 0.5f;
    public float realmusicvolume = 0.7f;

    //sound loader
    public static final int maxsounds = 36;
    /**
     * After loadSoundArray every one of the maxsounds slots holds an entry, one per file queued in
     * loadSoundAssets; until then all slots are null, and findSound and stopAllSound skip null
     * slots.
     */
    private SoundEntry[] gamesound;//anyone can access this if they go through the findSound, playSound, stopSound methods
    /**
     * Tracks are named track0.mp3 up to track2.mp3; var.gametrack needs at least this many slots,
     * because copyFileData writes indices 0 to maxtracks - 1.
     */
    public static final int maxtracks = 3;

    public TextureAtlas gameatlas;
    public TextureAtlas levelatlas;
    /**
     * buttonfontatlas and smallscorefontatlas are chosen by var.lang.standard values 0 to 3; for
     * any other value no font atlas is queued, and copyFileData leaves both fields as they were.
     */
    public TextureAtlas buttonfontatlas;
    public TextureAtlas smallscorefontatlas;
    public TextureAtlas cardatlas;
    public TextureAtlas menubgatlas;

    /**
     * Loaded by loadSplash outside the AssetManager, so they exist before loadFiles runs and are
     * not among the assets that cleanUp disposes.
     */
    public Texture splashregion;
    public Texture splashbarregion;

    public boolean donotload = false;

    /**
     * Only allocates the empty sound table; assets and var stay unset, so loadSplash can run at
     * once but loadFiles needs var assigned first.
     */
    public SharedFiles() {
        gamesound = new SoundEntry[maxsounds];
        donotload = false;
    }

    /**
     * Creates the splash textures at once on the calling thread, so the splash can be drawn while
     * the main assets load in steps; creating a Texture needs the graphics context to exist.
     */
    public void loadSplash() {
        // The true argument builds mipmaps, which the MipMapLinearNearest filter set below needs
        // when the image is drawn smaller than its size.
        splashregion = new Texture(Gdx.files.internal("data/splash.png"),true);
        splashregion.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
        splashbarregion = new Texture(Gdx.files.internal("data/splashbar.png"));
    }

    //queue all files in the asset manager
    public void loadFiles() {
        //file/assetmanager manager
        assets = new AssetManager();

        //texture parameter
        TextureLoader.TextureParameter tparameter = new TextureLoader.TextureParameter();
        tparameter.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        tparameter.magFilter = Texture.TextureFilter.Linear;
        tparameter.genMipMaps = true;

        //load music into assets
        for (int i = 0; i < SharedFiles.maxtracks; i++) {
            // With maxtracks at 3 this queues track0.mp3, track1.mp3 and track2.mp3; nothing is
            // read yet, the files load during later update calls.
            assets.load("data/music/track" + i + ".mp3", Music.class);
        }

        //sound effects
        loadSoundAssets();

        //image atlases
        assets.load("data/images/" + var.screensize + "/pack", TextureAtlas.class);
        // The menu atlas does not depend on screen size; the game atlas path above uses
        // var.screensize as a folder name, and copyFileData must build the same string to fetch
        // it.
        assets.load("data/menu/pack", TextureAtlas.class);
        
        //button text
        if (var.lang.standard == 0) {
            // Values 0 to 3 of var.lang.standard each pick one font folder; copyFileData repeats
            // this mapping, and both must change together or assets.get will ask for a path that
            // was never queued.
            assets.load("data/buttonfont/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 1) {
            assets.load("data/buttonfont-cz/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 2) {
            assets.load("data/buttonfont-ko/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 3) {
            assets.load("data/buttonfont-vi/pack.atlas", TextureAtlas.class);
        }
        
        //small score font
        if (var.lang.standard == 0) {
            // Same language-to-folder mapping as the button font, applied to the small score font.
            assets.load("data/smallscorefont/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 1) {
            assets.load("data/smallscorefont-cz/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 2) {
            assets.load("data/smallscorefont-ko/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 3) {
            assets.load("data/smallscorefont-vi/pack.atlas", TextureAtlas.class);
        }
        
    }//end loadFiles

    //returns the loading progress, or 1.1 once everything is loaded and copied over
    public float checkProgress() {
        // Each call lets the manager do one step of loading; update returns true once everything
        // queued has loaded. getProgress gives a fraction from 0 to 1, for example 0.5 when half
        // is done, so 1.1 lies outside that range and tells the caller the assets are loaded and
        // already copied, not merely at 100 percent.
        float p;
        if (assets.update()) {
            // Runs on the call where update first reports completion; each later call to
            // checkProgress repeats the copy, which rebuilds the sound table and sets track volume
            // back to musicvolume.
            copyFileData();
            p = 1.1f;//finished loading
        } else {
            p = assets.getProgress();
        }
        return p;
    }
    
    //copy data over to final variables and classes
    private void copyFileData() {
        //images
        gameatlas = assets.get("data/images/" + var.screensize + "/pack", TextureAtlas.class);
        // Every get must use exactly the key queued in loadFiles; AssetManager.get throws for an
        // asset that is not loaded.
        menubgatlas = assets.get("data/menu/pack", TextureAtlas.class);
        
        // Same four-way language mapping as in loadFiles, so the atlas fetched is the one that was
        // queued.
        if (var.lang.standard == 0) {
            buttonfontatlas = assets.get("data/buttonfont/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 1) {
            buttonfontatlas = assets.get("data/buttonfont-cz/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 2) {
            buttonfontatlas = assets.get("data/buttonfont-ko/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 3) {
            buttonfontatlas = assets.get("data/buttonfont-vi/pack.atlas", TextureAtlas.class);
        }
        
        if (var.lang.standard == 0) {
            smallscorefontatlas = assets.get("data/smallscorefont/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 1) {
            smallscorefontatlas = assets.get("data/smallscorefont-cz/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 2) {
            smallscorefontatlas = assets.get("data/smallscorefont-ko/pack.atlas", TextureAtlas.class);
        }
        if (var.lang.standard == 3) {
            smallscorefontatlas = assets.get("data/smallscorefont-vi/pack.atlas", TextureAtlas.class);
        }
        
        //music tracks
        for (int i = 0; i < SharedFiles.maxtracks; i++) {
            // Stores the Music objects in the settings object, where other code reaches them by
            // index 0 to maxtracks - 1.
            var.gametrack[i] = assets.get("data/music/track" + i + ".mp3", Music.class);
            // Looping is off, so each track plays once and stops at its end.
            var.gametrack[i].setVolume(musicvolume);
            var.gametrack[i].setLooping(false);
        }
        // Built last and only from here, once update has reported all sounds loaded, because each
        // get in loadSoundArray would throw otherwise.
        loadSoundArray();
    }//end copyfiledata

    //sfx
    public void loadSoundAssets() {
        // Queues 36 files, equal to maxsounds; adding a file here needs a matching entry in
        // loadSoundArray and a larger maxsounds, because the table is already filled to its last
        // slot.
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
     * Fills slots 0 to 35 in the same order as loadSoundAssets, pairing each file's base name with
     * its loaded Sound. The counter ends at 35, the last index of a 36-slot table, so one more
     * entry without raising maxsounds throws ArrayIndexOutOfBoundsException. It is public but
     * works only after loading has finished.
     */
    public void loadSoundArray() {
        int counter = 0;
        
        // The string field is the key that findSound compares with equals, so callers must pass
        // the name exactly, including case.
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "badcard";
        gamesound[counter].sample = assets.get("data/sounds/badcard.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "bubbles";
        gamesound[counter].sample = assets.get("data/sounds/bubbles.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "buttonbounce";
        gamesound[counter].sample = assets.get("data/sounds/buttonbounce.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "button";
        gamesound[counter].sample = assets.get("data/sounds/button.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "cardmissed";
        gamesound[counter].sample = assets.get("data/sounds/cardmissed.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        // Exact matching keeps "card" apart from "cardmissed": a lookup of "card" passes over slot
        // 4 and matches here at slot 5.
        gamesound[counter].string = "card";
        gamesound[counter].sample = assets.get("data/sounds/card.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "cardshake";
        gamesound[counter].sample = assets.get("data/sounds/cardshake.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "chest";
        gamesound[counter].sample = assets.get("data/sounds/chest.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "chestopen";
        gamesound[counter].sample = assets.get("data/sounds/chestopen.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "gameover";
        gamesound[counter].sample = assets.get("data/sounds/gameover.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "iap";
        gamesound[counter].sample = assets.get("data/sounds/iap.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "keyunlock";
        gamesound[counter].sample = assets.get("data/sounds/keyunlock.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "levelbad";
        gamesound[counter].sample = assets.get("data/sounds/levelbad.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "level";
        gamesound[counter].sample = assets.get("data/sounds/level.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "map";
        gamesound[counter].sample = assets.get("data/sounds/map.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "needle";
        gamesound[counter].sample = assets.get("data/sounds/needle.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "popup";
        gamesound[counter].sample = assets.get("data/sounds/popup.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "questionmarkgood";
        gamesound[counter].sample = assets.get("data/sounds/questionmarkgood.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "spin";
        gamesound[counter].sample = assets.get("data/sounds/spin.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "starbar";
        gamesound[counter].sample = assets.get("data/sounds/starbar.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "stars";
        gamesound[counter].sample = assets.get("data/sounds/stars.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "stash";
        gamesound[counter].sample = assets.get("data/sounds/stash.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "swingin";
        gamesound[counter].sample = assets.get("data/sounds/swingin.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "tokenbar";
        gamesound[counter].sample = assets.get("data/sounds/tokenbar.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "undo";
        gamesound[counter].sample = assets.get("data/sounds/undo.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild10";
        gamesound[counter].sample = assets.get("data/sounds/wild10.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild11";
        gamesound[counter].sample = assets.get("data/sounds/wild11.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild12";
        gamesound[counter].sample = assets.get("data/sounds/wild12.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild13";
        gamesound[counter].sample = assets.get("data/sounds/wild13.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild15";
        gamesound[counter].sample = assets.get("data/sounds/wild15.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild16";
        gamesound[counter].sample = assets.get("data/sounds/wild16.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild17";
        gamesound[counter].sample = assets.get("data/sounds/wild17.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wild18";
        gamesound[counter].sample = assets.get("data/sounds/wild18.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wilddown";
        gamesound[counter].sample = assets.get("data/sounds/wilddown.mp3", Sound.class);

        counter++;
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "wildup";
        gamesound[counter].sample = assets.get("data/sounds/wildup.mp3", Sound.class);

        counter++;
        // xout fills slot 35, the last slot of the table.
        gamesound[counter] = new SoundEntry();
        gamesound[counter].string = "xout";
        gamesound[counter].sample = assets.get("data/sounds/xout.mp3", Sound.class);
    }//end loadSound Array

    ///////////sound methods
    public Sound findSound(String soundname) {
        // Scans from slot 0 and stops at the first name that matches exactly, checking at most
        // maxsounds slots. An unknown name, a null name, or a table not yet built returns null. A
        // matching entry whose sample is null still ends the search and returns null.
        int i = 0;
        Sound sound = null;
        boolean soundtoggle = false;

        while (i < maxsounds && soundtoggle == false) {
            if (gamesound[i] != null) {
                if (gamesound[i].string.equals(soundname)) {
                    if (gamesound[i].sample != null) {
                        sound = gamesound[i].sample;
                    }
                    // Ends the loop without advancing i, so the first match wins if a name ever
                    // appears twice.
                    soundtoggle = true;
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
        return sound;
    }

    /**
     * Plays nothing when var.enablesound is false or the name is unknown. The instance id returned
     * by play is dropped, so this sound can only be stopped through stopSound or stopAllSound,
     * which stop every instance of it.
     */
    public void playSound(String soundname) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                s.play(soundvolume);
            }
        }
    }

    /**
     * Repeats until stopped; stopSound does nothing while sound is disabled, but stopAllSound ends
     * the loop in either case.
     */
    public void loopSound(String soundname) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                s.loop(soundvolume);
            }
        }
    }

    /**
     * Same as the one-argument playSound but at the given volume, 0 to 1, in place of soundvolume.
     */
    public void playSound(String soundname, float volume) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                s.play(volume);
            }
        }
    }

    /**
     * Pans the instance id that play returns; in libGDX pan runs from -1 for full left through 0
     * for centre to 1 for full right. setPan also sets volume, so soundvolume is passed again to
     * keep the level unchanged.
     */
    public void playSoundPan(String soundname, float pan) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                long playtime = s.play(soundvolume);
                s.setPan(playtime, pan, soundvolume);
            }
        }
    }

    /**
     * Returns the instance id for later use with panSoundID or stopSoundID, or 0 when sound is
     * disabled or the name is unknown.
     */
    public long playSoundID(String soundname) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                return s.play(soundvolume);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Starts the sound at the given volume and pan, then returns its id for later calls, or 0 when
     * nothing was played.
     */
    public long playSoundID(String soundname, float volume, float pan) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                long id = s.play(volume);
                s.setPan(id, pan, volume);
                return id;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Skips id 0, the value the playSoundID methods return when nothing played, so callers can
     * pass their result straight in. The pan is set with soundvolume, so an instance started at
     * another volume through the three-argument playSoundID returns to soundvolume.
     */
    public void panSoundID(String soundname, long soundid, float pan) {
        if (var.enablesound) {
            if (soundid != 0) {
                Sound s = findSound(soundname);
                if (s != null) {
                    s.setPan(soundid, pan, soundvolume);
                }
            }
        }
    }

    /**
     * Ignores var.enablesound, so it also ends sounds and loops that were started before sound was
     * switched off.
     */
    public void stopAllSound() {
        for (int i = 0; i < maxsounds; i++) {
            if (gamesound[i] != null) {
                if (gamesound[i].sample != null) {
                    gamesound[i].sample.stop();
                }
            }
        }
    }

    /**
     * Stops every playing instance of the named sound, not just the latest.
     */
    public void stopSound(String soundname) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                s.stop();
            }
        }
    }

    /**
     * Stops one instance; the id should come from a play of this same sound, such as the value
     * playSoundID returned.
     */
    public void stopSoundID(String soundname, long id) {
        if (var.enablesound) {
            Sound s = findSound(soundname);
            if (s != null) {
                s.stop(id);
            }
        }
    }

    //when shutting down
    public void cleanUp() {
        // Disposes the manager and every asset loaded through it, including the tracks in
        // var.gametrack and the Sound objects in the table, so none of them may be used
        // afterwards; it throws NullPointerException if loadFiles never ran.
        assets.dispose();
    }

}//end SharedFiles class
