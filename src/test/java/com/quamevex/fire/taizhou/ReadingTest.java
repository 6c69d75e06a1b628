/*
 * Drives the reading feature end to end under Robolectric against a locally started backend:
 * browsing all readings, recording one over chosen music and publishing it, playing and sharing
 * one's own reading, deleting it, and checking what the upload put in the backend's store. Most
 * tests reach their screen from login through the home icon, then follow each started screen with
 * Drive.next and wait on asynchronous loads with Drive.idleUntil. One BgmService instance is
 * created per test and handed to every bind request for it, so assertions inspect the same player
 * the record screen drives. Helpers build fresh list rows, read texts, and fake the device's music
 * library and recording files.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.LikeReadingActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingMyActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingMyDeleteActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingPlayActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingRecordActivity;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.SelectMusicActivity;
import com.quamevex.fire.taizhou.activity.SelectMusicListActivity;
import com.quamevex.fire.taizhou.srv.BgmService;
import com.quamevex.fire.taizhou.util.JSBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** 我爱朗读: everyone's readings, recording and publishing one, my readings, deleting them. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Replacement server the app's requests go to; its store is read back to check what an upload
     * saved.
     */
    private Backend backend;
    /**
     * The service instance the record screen binds to, kept so tests can ask what it is playing.
     */
    private BgmService bgm;

    /**
     * Runs before each test, so every test gets its own backend, player setup and service.
     */
    @Before
    public void up() {
        backend = Backend.start();
        // The device's player decodes every file as a one-minute track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The system binds LikeReadingRecordActivity to the app's BgmService.
        bgm = Robolectric.setupService(BgmService.class);
        // Registers the binder of the already created service for that component, so the
        // activity's bindService receives this very instance instead of a new one; without it,
        // bgm.isPlayingFile would observe a service the screen never uses.
        shadowOf(Drive.app()).setComponentNameAndServiceForBindService(new ComponentName(Drive.app(), BgmService.class), bgm.onBind(null));
    }

    /**
     * Tears down in the reverse order of setup: the service releases its player first, then the
     * screens are left, and the backend stops last so late requests still find it.
     */
    @After
    public void down() {
        bgm.onDestroy();
        Drive.leave();
        backend.stop();
    }

    @Test
    public void browsesEveryonesReadingsAndPlaysOne() {
        LikeReadingActivity readings = readings();
        ListView list = list(readings);
        // Row 0 is built through the adapter rather than read from the screen, so it is checked
        // even before the list has been laid out.
        assertEquals("再别康桥", text(row(list, 0), R.id.tv_bookname));
        assertEquals("李四", text(row(list, 0), R.id.tv_auth));
        assertEquals("2024-03-18 20:15", text(row(list, 0), R.id.tv_Date));
        assertEquals("沁园春·雪", text(row(list, 2), R.id.tv_bookname));

        row(list, 0).findViewById(R.id.btn_play).performClick();
        // The URL checked below shows that the first row's reading carries ids 3, and the play
        // page is titled 官兵作品 when opened from everyone's list.
        LikeReadingPlayActivity play = Drive.next(readings, LikeReadingPlayActivity.class);
        assertEquals("官兵作品", text(play.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("http://api.example:81/readproduction?ids=3", shadowOf((WebView) play.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void recordsAReadingWithMusicAndPublishesIt() throws IOException {
        // Put on storage before the reading screen opens, so the song list later queries a library
        // that already holds it.
        File song = music("泰州之歌.mp3");
        LikeReadingActivity readings = readings();
        Drive.click(readings, R.id.img_record);
        SelectMusicActivity form = Drive.next(readings, SelectMusicActivity.class);
        Drive.type(form, R.id.et_title, "春天的故事");
        Drive.type(form, R.id.et_remark, "献给祖国");
        Drive.type(form, R.id.et_conment, "一九七九年\n那是一个春天");
        Drive.click(form, R.id.btn_selectmusic);

        SelectMusicListActivity songs = Drive.next(form, SelectMusicListActivity.class);
        RecyclerView recycler = songs.findViewById(R.id.recycler_music);
        // The song list fills asynchronously; the holder for position 0 exists only once the
        // adapter has bound it.
        assertTrue(Drive.idleUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null));
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("泰州之歌.mp3", text(first, R.id.item_music_center_name));
        // Tapping the item returns to a new SelectMusicActivity that carries the chosen song, as
        // the next assertion expects.
        first.findViewById(R.id.item_music_collect).performClick();

        SelectMusicActivity chosen = Drive.next(songs, SelectMusicActivity.class);
        assertEquals("泰州之歌.mp3", text(chosen.getWindow().getDecorView(), R.id.tv_music_name));
        assertTrue(chosen.findViewById(R.id.tv_music_name).isShown());
        assertEquals("春天的故事", text(chosen.getWindow().getDecorView(), R.id.et_title));   // the draft was kept
        Drive.click(chosen, R.id.btn_begin_record);

        LikeReadingRecordActivity record = Drive.next(chosen, LikeReadingRecordActivity.class);
        // Playback starts after the screen has bound to the service, hence the wait instead of a
        // direct check.
        assertTrue(Drive.idleUntil(() -> bgm.isPlayingFile(song.getPath())));      // the music plays while recording
        Drive.click(record, R.id.btn_finish_record);                               // 完成
        assertFalse(bgm.isPlayingFile(song.getPath()));
        Drive.click(record, R.id.talk_his_voice);                                  // listen to it
        // The recorded take is played through the same service's player, so its state tells
        // whether listening started.
        assertTrue(bgm.getMediaPlayer().isPlaying());
        Drive.click(record, R.id.iv_stop);                                         // pause
        assertFalse(bgm.getMediaPlayer().isPlaying());
        assertTrue(record.findViewById(R.id.btn_finish_release).isShown());
        Drive.click(record, R.id.btn_finish_release);                              // 发布
        // Publishing is an asynchronous upload; the screen starts the next activity only after the
        // response, and the toast is checked after that.
        assertTrue(Drive.idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null));
        assertEquals("发布成功", Drive.toast());

        LikeReadingActivity after = Drive.next(record, LikeReadingActivity.class);
        Drive.click(after, R.id.ll_myproduction);                                  // 我的作品
        LikeReadingMyActivity mine = Drive.next(after, LikeReadingMyActivity.class);
        ListView myList = list(mine);
        assertEquals("春天的故事", text(row(myList, 0), R.id.tv_bookname));
        assertEquals("张三", text(row(myList, 0), R.id.tv_auth));
        // Compares the song's size on disk with the bytes the backend kept under the uploaded bgm
        // name; the test expects the newly published reading at index 0 of the store.
        assertEquals(bytes(song), backend.store().files.get(name(backend.store().readings.get(0).bgm)).bytes.length);
    }

    @Test
    public void listensToMyReadingAndSharesIt() {
        LikeReadingActivity readings = readings();
        Drive.click(readings, R.id.ll_myproduction);
        LikeReadingMyActivity mine = Drive.next(readings, LikeReadingMyActivity.class);
        ListView list = list(mine);
        // The adapter's count includes footer views, so footers are subtracted to count the
        // readings themselves.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("我爱这土地", text(row(list, 0), R.id.tv_bookname));

        // The row view, position and id are passed directly, which fires the list's item-click
        // listener as a tap would.
        list.performItemClick(row(list, 0), 0, 0);
        LikeReadingPlayActivity play = Drive.next(mine, LikeReadingPlayActivity.class);
        assertEquals("我的作品", text(play.getWindow().getDecorView(), R.id.tvTitle));
        WebView page = play.findViewById(R.id.webView);
        assertEquals("http://api.example:81/readproduction?ids=2", shadowOf(page).getLastLoadedUrl());
        // Fetches the object the screen registered under the name jsFire, which is what the page's
        // script calls.
        JSBridge jsFire = (JSBridge) shadowOf(page).getJavascriptInterface("jsFire");
        assertEquals("2", jsFire.getLikeReadingId());                              // what the page's script reads
        jsFire.setShareContent("我爱这土地", "张三的朗读", "http://api.example:81/files/head-1001.png",
                "http://api.example:81/readproduction?ids=2");                     // the page's 分享
        assertTrue(shadowOf(Drive.app()).getLatestPopupWindow().isShowing());      // the share board
    }

    @Test
    public void deletesMyReadings() {
        LikeReadingActivity readings = readings();
        Drive.click(readings, R.id.ll_myproduction);
        LikeReadingMyActivity mine = Drive.next(readings, LikeReadingMyActivity.class);
        // Waits until my readings have loaded before 管理 is tapped.
        list(mine);
        Drive.click(mine, R.id.tv_edit);                                           // 管理
        LikeReadingMyDeleteActivity manage = Drive.next(mine, LikeReadingMyDeleteActivity.class);
        assertEquals("删除", text(manage.getWindow().getDecorView(), R.id.tv_edit));
        ListView list = list(manage);
        // The row is built fresh by getView, so the tick goes through the listener the adapter
        // puts on the checkbox, not through a displayed row.
        row(list, 0).findViewById(R.id.cb_likeReading_my).performClick();         // tick 我爱这土地
        Drive.click(manage, R.id.tv_edit);                                         // 删除
        assertTrue(Drive.idleUntil(() -> "删除成功".equals(Drive.toast())));
        // Deletion is followed by a reload; the list is expected to end with no rows besides
        // footers.
        assertTrue(Drive.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 0));
        // ids 2 is the reading 我爱这土地, as the play URL in listensToMyReadingAndSharesIt shows.
        assertTrue(backend.store().readings.stream().noneMatch(x -> x.ids == 2));
        assertEquals(2, backend.store().readings.size());
    }

    /**
     * 发布 sends a multipart body: the recording as "record", the music (if any) as "bgm", and userids, memo,
     * title and content as text, the content's line breaks written as "//n".
     */
    @Test
    public void uploadSendsTheRecordingAndTheTexts() {
        // Logs in first so the upload carries the demo user's id, checked below as 1001.
        Drive.loginDemo();
        // An empty key_path means no music was chosen, which is why the stored bgm is expected
        // empty.
        Intent intent = new Intent(Drive.app(), LikeReadingRecordActivity.class)
                .putExtra("key_title", "春晓").putExtra("key_remark", "晨读").putExtra("key_path", "")
                .putExtra("key_conment", "春眠不觉晓，\r\n处处闻啼鸟。\n夜来风雨声");
        LikeReadingRecordActivity record = Drive.open(LikeReadingRecordActivity.class, intent);
        // The recorder creates its file when the screen opens; waiting for a non-empty file makes
        // sure something has been written before recording stops.
        assertTrue(Drive.idleUntil(() -> recording(record).length() > 0));
        Drive.click(record, R.id.btn_finish_record);
        Drive.click(record, R.id.btn_finish_release);
        assertTrue(Drive.idleUntil(() -> "发布成功".equals(Drive.toast())));

        Store.Reading stored = backend.store().readings.get(0);
        assertEquals("春晓", stored.title);
        assertEquals("晨读", stored.memo);
        assertEquals("1001", stored.userids);
        // Both the \r\n and the \n in the extra come back as plain \n, so both kinds of line break
        // end up the same in the store.
        assertEquals("春眠不觉晓，\n处处闻啼鸟。\n夜来风雨声", stored.content);
        assertEquals("", stored.bgm);                                              // no music chosen
        // The uploaded "record" part must be byte for byte the file the recorder wrote.
        assertArrayEquals(readAll(recording(record)), backend.store().files.get(name(stored.record)).bytes);
    }

    // ---- helpers

    /** From the app's start: log in and open Home 我爱朗读. */
    private static LikeReadingActivity readings() {
        MainActivity main = Drive.loginDemo();
        // The lambda taps the icon on every idle round and reports success once a start is
        // recorded, so the loop ends at the first tap that takes effect.
        assertTrue(Drive.idleUntil(() -> {
            main.findViewById(R.id.img_wald).performClick();   // inert until the home data is in
            return shadowOf(main).peekNextStartedActivity() != null;
        }));
        return Drive.next(main, LikeReadingActivity.class);
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        // Returns only once at least one real row is present, so callers can index row 0 at once.
        assertTrue(Drive.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 0));
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a new row each call, independent of
        // what the ListView currently shows.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        // The id has to name a TextView or one of its subclasses, otherwise the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A song on the device's storage, as the media library lists it (MusicUtils keeps files over 800 kB). */
    private static File music(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 900 × 1024 = 921,600 bytes, above the 800 kB limit, so the song is not filtered out.
            out.write(new byte[900 * 1024]);
        }
        // Values follow the cursor's column order: display name, artist, path, duration 185000 ms,
        // size; it must be set before the provider is created, since query reads it.
        MediaLibrary.song = new Object[] {name, "泰州合唱团", file.getPath(), 185000, file.length()};
        // Registers the provider under the authority "media", the one MediaStore URIs use, so the
        // app's audio queries reach this class.
        Robolectric.buildContentProvider(MediaLibrary.class).create("media");
        return file;
    }

    /** The device's media library (MediaStore) with the songs put on it. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; each music call
         * replaces the row it serves.
         */
        static Object[] song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored: every query gets the same single
            // row in this fixed column layout.
            MatrixCursor songs = new MatrixCursor(new String[] {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            songs.addRow(song);
            return songs;
        }

        /**
         * Only queries return data; type, insert, delete and update answer null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The file the record screen writes its recording to. */
    private static File recording(LikeReadingRecordActivity record) {
        // listFiles returns null when the folder does not exist yet.
        File[] files = new File(Environment.getExternalStorageDirectory(), "kingreader/voice_record").listFiles();
        // A missing file has length 0, so the placeholder keeps the wait in
        // uploadSendsTheRecordingAndTheTexts looping until a recording appears; the first listed
        // file is taken.
        return files == null || files.length == 0 ? new File("none") : files[0];
    }

    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // Turns the checked IOException into a test failure so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static int bytes(File file) {
        // Narrowed to int to compare with an array length; 921,600 fits easily.
        return (int) file.length();
    }

    /** "/files/bgm-ab12cd.mp3" → "bgm-ab12cd.mp3", the name the backend keeps an upload under. */
    private static String name(String path) {
        // A path without '/' gives lastIndexOf −1, so substring(0) returns the whole string
        // unchanged.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
