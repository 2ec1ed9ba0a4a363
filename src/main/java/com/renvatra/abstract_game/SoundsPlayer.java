/*
 * Wraps SoundPool with its own cap on sounds playing at once. loadSound registers a sound with a
 * priority and duration and returns its list index. playSound first drops sounds whose duration
 * has passed, then, at the cap, evicts the lowest-priority playing sound only when it ranks
 * strictly below the new one. The cap and the pool constructor both depend on the API level.
 */
package com.renvatra.abstract_game;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundsPlayer {
    private int maxStreams;
    private SoundPool soundPool;
    private final ArrayList<Sound> sounds = new ArrayList<>();
    /**
     * Holds the sounds currently counted against maxStreams, oldest first.
     */
    private final CopyOnWriteArrayList<Sound> playingSounds = new CopyOnWriteArrayList<>();

    SoundPool getSoundPool() {
        return soundPool;
    }

    public SoundsPlayer(int maxStreamsForLessThenSDK14, int maxStreamsForMoreThenSDK14) {
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                maxStreams = maxStreamsForLessThenSDK14;
            else
                maxStreams = maxStreamsForMoreThenSDK14;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                createLegacySoundPool();
            else
                createSoundPool();
        }
    }

    @SuppressLint("NewApi")
    private void createSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(maxStreams)
                .build();
    }

    private void createLegacySoundPool() {
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * At a cap of 5 with all playing priorities equal to the new sound's, the new sound is dropped
     * rather than evicting one. Removing then re-adding keeps a replayed sound once in the list
     * and moves it to the end.
     */
    public void playSound(int index, float volume) {
        stopFinishedSounds();

        Sound sound = sounds.get(index);

        if (playingSounds.size() >= maxStreams) {
            Sound leastImportant = playingSounds.get(0);
            // The strict comparison makes the earliest of equal-priority sounds the eviction
            // candidate.
            for (int i = 1; i < playingSounds.size(); i++) {
                if (playingSounds.get(i).priority < leastImportant.priority)
                    leastImportant = playingSounds.get(i);
            }
            if (leastImportant.priority >= sound.priority)
                return;
            playingSounds.remove(leastImportant);
            leastImportant.stop();
        }
        playingSounds.remove(sound);
        playingSounds.add(sound);
        sounds.get(index).play(volume);
    }

    private void stopFinishedSounds() {
        // Walks backwards so each removal cannot shift entries not yet checked.
        for (int i = playingSounds.size() - 1; i >= 0; i--) {
            Sound sound = playingSounds.get(i);
            // A sound counts as finished once its duration has passed since it last started.
            if (System.currentTimeMillis() - sound.lastPlayTime > sound.duration) {
                sound.stop();
                playingSounds.remove(sound);
            }
        }
    }

    public int loadSound(int resId, int priority, int duration) {
        int id = getSoundPool().load(ActivityAbstract.getActivity(), resId, 0);

        // A duration of 0 or less is measured from the resource; if that also fails it falls back
        // to 1000 ms, so every sound expires.
        if (duration <= 0) {
            duration = (int) SoundUtility.getDurationOfSound(ActivityAbstract.getActivity(), resId);
        }

        if (duration <= 0)
            duration = 1000;

        Log.d("load sound", "duration=" + duration);
        Sound sound = new Sound(id, priority, duration);

        sounds.add(sound);
        return sounds.indexOf(sound);
    }
}
