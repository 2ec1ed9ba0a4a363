/*
 * Keeps master and music volume, saved through Storage, plays looping background music with
 * MediaPlayer, and sends short sounds to one shared, lazily created SoundsPlayer. Music loudness
 * is the product of the two volumes and is reapplied whenever either changes. On first use both
 * volumes are saved as 1 before being read back.
 */
package com.renvatra.abstract_game;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.renvatra.abstract_game.util.Storage;

import java.util.ArrayList;
import java.util.List;

public class SoundsAbstract {
    /**
     * Created only through getSoundsPlayer, which loadSound calls; playSound reads the field
     * directly and catches the failure if no sound was ever loaded.
     */
    static SoundsPlayer soundsPlayer;
    static float masterVolume;

    private float musicVolume;
    private MediaPlayer musicPlayer;

    public static int maxSoundsPerSoundPoolForLessThenSDK14 = 2;
    public static int maxSoundsPerSoundPoolForMoreThenSDK14 = 5;

    public SoundsAbstract() {
        SharedPreferences saver = ActivityAbstract.getActivity().getSharedPreferences(
                "settings", Context.MODE_PRIVATE);

        // Only the "volume" key is checked, yet both values are seeded, so a first run plays music
        // at 1 * 1 = 1.
        if (!saver.contains("volume")) {
            setVolume(1);
            setMusicVolume(1);
        }
        masterVolume = Storage.getFloat("volume", ActivityAbstract.getActivity());
        musicVolume = Storage.getFloat("musicVolume", ActivityAbstract.getActivity());
    }

    static SoundsPlayer getSoundsPlayer() {
        if (soundsPlayer == null)
            soundsPlayer = new SoundsPlayer(maxSoundsPerSoundPoolForLessThenSDK14, maxSoundsPerSoundPoolForMoreThenSDK14);
        return soundsPlayer;
    }


    /**
     * Stopping first means at most one music player exists; a master of 0.5 and music of 0.8 play
     * at 0.4.
     */
    public void playMusic(int music) {
        stopMusic();
        musicPlayer = MediaPlayer.create(ActivityAbstract.getActivity(), music);
        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        musicPlayer.setLooping(true); // Set looping
        musicPlayer.setVolume(masterVolume * musicVolume, masterVolume * musicVolume);
        musicPlayer.start();
    }

    public void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }


    /**
     * The sound argument is the index returned by loadSound, not a resource id.
     */
    public void playSound(int sound) {
        playSound(sound, 1);
    }

    public void playSound(int sound, float volume) {
        try {
            soundsPlayer.playSound(sound, volume);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("ERROR", "cant play sound " + sound);
        }
    }

    static List<Integer> soundIds = new ArrayList<>();

    /**
     * Registers with priority 1 and duration 0, which makes SoundsPlayer measure the length
     * itself.
     */
    public static int loadSound(int resId) {
        return getSoundsPlayer().loadSound(resId, 1, 0);
    }

    public void setVolume(float volume) {
        masterVolume = volume;
        Storage.setFloat("volume", ActivityAbstract.getActivity(), volume);

        if (musicPlayer != null)
            musicPlayer.setVolume(masterVolume * musicVolume, masterVolume * musicVolume);
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
        Storage.setFloat("musicVolume", ActivityAbstract.getActivity(), volume);
        if (musicPlayer != null)
            musicPlayer.setVolume(masterVolume * musicVolume, masterVolume * musicVolume);
    }

    public float getVolume() {
        return masterVolume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    /**
     * Stay -1 until assigned from loadSound; playing -1 fails in the list lookup and is caught and
     * logged by playSound.
     */
    public static int BONUS = -1;
    public static int FAIL = -1;
    public static int WIN = -1;
}
