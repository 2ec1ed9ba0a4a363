/*
 * Wraps one SoundPool sample with its priority. play() first stops the stream it started last,
 * then starts a new one at a volume scaled by the master volume and records the start time. stop()
 * resets that time to 0.
 */
package com.renvatra.abstract_game;

public class Sound {
    int streamId = -1;
    final int soundId;
    final int priority;
    final int duration;
    long lastPlayTime;

    public Sound(int soundId, int priority, int duration) {
        this.soundId = soundId;
        this.priority = priority;
        this.duration = duration;
    }

    public void play(float volume) {
        this.stop();
        // For example, a volume of 0.5 with a masterVolume of 0.8 plays at 0.4 on both channels,
        // with no loop and normal rate.
        streamId = SoundsAbstract.getSoundsPlayer().getSoundPool().play(soundId, volume * SoundsAbstract.masterVolume, volume * SoundsAbstract.masterVolume, priority, 0, 1.0f);
        lastPlayTime = System.currentTimeMillis();
    }

    public void stop() {
        SoundsAbstract.getSoundsPlayer().getSoundPool().stop(streamId);
        lastPlayTime = 0;
    }
}
