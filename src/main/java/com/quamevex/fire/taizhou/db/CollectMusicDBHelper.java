/*
 * Keeps the songs chosen as background music in one SQLite table, unique by path. getInstance
 * hands out a single helper built on the application context. insertSong upserts by path,
 * deleteSong removes by path, and getCollectSong reads every row back ordered by _id.
 */
package com.quamevex.fire.taizhou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamevex.fire.taizhou.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the background music chosen for a reading, one row per song, keyed by its path.
 */
public class CollectMusicDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "collect_music.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "collect_song";

    private static CollectMusicDBHelper instance;

    private CollectMusicDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized CollectMusicDBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding on to the first
            // caller's activity.
            instance = new CollectMusicDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE path column is what lets insertSong replace a song that was already stored.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, song TEXT, singer TEXT, "
                + "path TEXT UNIQUE, size INTEGER, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored song and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores song; a song with the same path is replaced.
     */
    public void insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put("song", song.song);
        values.put("singer", song.singer);
        values.put("path", song.path);
        values.put("size", song.size);
        values.put("duration", song.duration);
        // On a path conflict the old row is deleted and a new one inserted with a fresh _id. A
        // re-added song therefore sorts last in getCollectSong.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteSong(Song song) {
        // Only the path is matched; the song's other fields do not matter here.
        getWritableDatabase().delete(TABLE, "path = ?", new String[]{song.path});
    }

    /**
     * The stored songs, oldest first.
     */
    public List<Song> getCollectSong(Context context) {
        List<Song> songs = new ArrayList<Song>();
        // The index reads 0 to 4 below depend on this column order, so changing one means changing
        // the other.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"song", "singer", "path", "size", "duration"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.song = cursor.getString(0);
                song.singer = cursor.getString(1);
                song.path = cursor.getString(2);
                song.size = cursor.getLong(3);
                song.duration = cursor.getInt(4);
                songs.add(song);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return songs;
    }
}
