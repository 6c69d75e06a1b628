/*
 * Reads audio entries from the device's external media store into Song objects and formats
 * millisecond durations as minutes:seconds.
 */
package com.quamevex.fire.taizhou.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quamevex.fire.taizhou.model.Song;

import java.util.ArrayList;
import java.util.List;

public class MusicUtils {
    /*获取设备所有的音频文件，返回List*/
    public static List<Song> getMusicData(Context context) {
        List<Song> list = new ArrayList<Song>();
        // Rows are sorted by the IS_MUSIC column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Keeps only files larger than 800,000 bytes. When the display name has a dash,
                // the text before the first dash becomes the singer and the text after it becomes
                // the title: "A-B.mp3" gives singer "A" and song "B.mp3".
                if (song.size > 1000 * 800) {
                    if (song.song.contains("-")) {
                        String[] str = song.song.split("-");
                        song.singer = str[0];
                        song.song = str[1];
                    }
                    list.add(song);
                }
            }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /*格式化时间*/
    public static String formatTime(long time) {
        String min = time / 1000 / 60 + "";
        String sec = time / 1000 % 60 + "";
        if (time / 1000 % 60 < 10) {
            sec = "0" + time / 1000 % 60;
        }
        return min + ":" + sec;
    }
}
