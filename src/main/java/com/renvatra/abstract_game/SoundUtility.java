/*
 * Measures a sound's duration in milliseconds by preparing a temporary MediaPlayer from a raw
 * resource id, a path string or a File. Any failure returns 0, including a null source or one of
 * another type, which never gets a data source, so prepare fails. The player is released in every
 * case.
 */
package com.renvatra.abstract_game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;

public class SoundUtility {

    public static long getDurationOfSound(Context con, Object s) {
        MediaPlayer player = new MediaPlayer();
        int duration = 0;
        try {
            Class c = s.getClass();
            if (c == Integer.class) {
                // The offset and length pick the sound out of the packaged resource. The
                // descriptor is closed once the player has its data source.
                AssetFileDescriptor afd = con.getResources().openRawResourceFd((Integer) s);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (c == String.class)
                player.setDataSource((String) s);
            else if (c == File.class)
                player.setDataSource(((File) s).getAbsolutePath());
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            player.release();
        }
        return duration;
    }
}
