/*
 * Drives the 谈心部落 feature under Robolectric against a started backend: choosing a colleague and
 * filling in a talk, recording its audio and uploading it, opening a stored talk record whose
 * audio is downloaded and played, and filtering the records with the search box. Each test logs in
 * and opens the feature from the home icon, then finds a tab's list through the fragment manager
 * and waits until it has rows. The microphone is faked by overwriting the recorder's newest AMR
 * file with a header and a counted number of frames, and the bytes written are later compared with
 * what the backend stored.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.TalkHeartHistoryActivity;
import com.quamevex.fire.taizhou.activity.TalkHeartListActivity;
import com.quamevex.fire.taizhou.fragment.TalkHeartFriendListFragmentTree;
import com.quamevex.fire.taizhou.fragment.TalkHeartHistoryListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** 谈心部落: recording a talk with a colleague, the talk records and their audio; the search. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    private Backend backend;

    @Before
    public void up() {
        backend = Backend.start();
        // 3000 ms with no preparation delay, matching the three-second recordings and the seek bar
        // maximum checked later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void down() {
        Drive.leave();
        backend.stop();
    }

    @Test
    public void recordsATalkWithAColleague() throws IOException {
        TalkHeartListActivity talks = talks();
        ListView people = list(talks, TalkHeartFriendListFragmentTree.class, R.id.talkheart_friends_list_tree);
        // Only rows before the footers are read, in list order.
        assertEquals(List.of("李四", "王五"), texts(people, R.id.group_name_view));
        // Position 1 is the second colleague; a null view is enough to trigger the item-click
        // listener.
        people.performItemClick(null, 1, 1);                                        // 王五
        assertTrue(talks.findViewById(R.id.ll_talkcontent).isShown());
        Drive.type(talks, R.id.talk_person, "张三");
        Drive.type(talks, R.id.talk_job, "支部书记");
        Drive.type(talks, R.id.talk_object, "王五");
        Drive.type(talks, R.id.talk_object_job, "宣传委员");
        Drive.type(talks, R.id.talk_address, "二楼会议室");
        Drive.type(talks, R.id.talk_content, "谈学习体会");
        Drive.type(talks, R.id.talk_advise, "多读原著");

        Drive.click(talks, R.id.talk_record_img);                                   // mic: start
        assertEquals("录音开始，再次点击停止录音", Drive.toast());
        // Written between start and stop, so the recorder's file holds these bytes when the upload
        // reads it.
        byte[] voice = speak(3);
        Drive.click(talks, R.id.talk_record_img);                                   // mic: stop
        assertEquals("录音结束", Drive.toast());
        // At 50 frames per second, the 150 frames written and the 3000 ms the player reports both
        // come to three seconds.
        assertEquals("00:03", text(talks.getWindow().getDecorView(), R.id.talk_record_time));

        Drive.click(talks, R.id.talk_upload_btn);                                   // 上传
        // The upload is asynchronous; a started activity marks its completion.
        assertTrue(Drive.idleUntil(() -> shadowOf(talks).peekNextStartedActivity() != null));
        assertEquals("上传成功", Drive.toast());
        Drive.next(talks, TalkHeartListActivity.class);
        Store.Talk t = backend.store().talks.get(0);
        // creator is the demo user and userids the colleague picked at position 1; the remaining
        // fields are the typed texts in form order.
        assertEquals(List.of("1001", "1003", "张三", "支部书记", "王五", "宣传委员", "二楼会议室", "谈学习体会", "多读原著"),
                List.of(t.creator, t.userids, t.talkOneName, t.talkOnePost, t.talkTwoName, t.talkTwoPost, t.talkAddr, t.contents, t.message));
        // Here the store is keyed by the record value itself, with no path to strip.
        assertArrayEquals(voice, backend.store().files.get(t.record).bytes);
        // Stored in whole seconds: 3000 ms becomes 3.
        assertEquals(3, t.fileTime);
    }

    @Test
    public void readsATalkRecordAndPlaysIt() {
        TalkHeartListActivity talks = talks();
        ((ViewPager) talks.findViewById(R.id.viewpager_newslistnew)).setCurrentItem(1);   // 聊天记录
        ListView records = list(talks, TalkHeartHistoryListFragment.class, R.id.talkheart_history_list);
        assertEquals(List.of("王五", "张三"), texts(records, R.id.name_view));
        // The label prefix is part of the row text; the detail screen shows the place without it.
        assertEquals("地 点 :支部活动室", text(row(records, 0), R.id.history_address_view));

        records.performItemClick(row(records, 0), 0, 0);
        TalkHeartHistoryActivity record = Drive.next(talks, TalkHeartHistoryActivity.class);
        assertTrue(Drive.idleUntil(() -> "下载音频成功".equals(Drive.toast())));     // serverurl + record, fetched
        View screen = record.getWindow().getDecorView();
        assertEquals("张三", text(screen, R.id.talk_his_name));
        assertEquals("王五", text(screen, R.id.talk_his_object));
        assertEquals("宣传委员", text(screen, R.id.talk_his_object_job));
        assertEquals("支部活动室", text(screen, R.id.talk_his_address));
        assertEquals("了解近期工作和家庭情况，鼓励其发挥宣传特长。", text(screen, R.id.talk_his_content));
        assertEquals("多关心青年党员的成长。", text(screen, R.id.talk_his_advise));
        // The download is kept under the voice books folder, named after the record.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "kingreader/books/voice/talk-2.amr").exists());

        Drive.click(record, R.id.talk_his_voice);                                    // play
        assertTrue(record.findViewById(R.id.iv_stop).isShown());
        assertEquals(3000, ((SeekBar) record.findViewById(R.id.sb_play)).getMax());  // set once the player is prepared
        Drive.click(record, R.id.iv_stop);                                           // pause
        // After pausing, the play button's description goes back to 播放.
        assertEquals("播放", record.findViewById(R.id.talk_his_voice).getContentDescription());
    }

    /** 聊天记录's search box keeps the records whose name or place contains the text, ignoring case. */
    @Test
    public void searchesTalkRecordsByNameOrPlace() {
        TalkHeartListActivity talks = talks();
        ListView records = list(talks, TalkHeartHistoryListFragment.class, R.id.talkheart_history_list);
        List<List<String>> seen = new ArrayList<>();
        // Each search replaces the previous text; the empty string at the end removes the filter.
        for (String search : new String[] {"王五", "会议室", "活动", "赵六", ""}) {
            Drive.type(talks, R.id.talkheart_history_search, search);
            seen.add(texts(records, R.id.name_view));
        }
        // 会议室 matches 张三's place and 活动 matches 王五's 支部活动室, while 赵六 matches nothing.
        assertEquals(List.of(List.of("王五"), List.of("张三"), List.of("王五"), List.of(), List.of("王五", "张三")), seen);
    }

    // ---- helpers

    /** From the app's start: log in and open Home 谈心部落. */
    private static TalkHeartListActivity talks() {
        MainActivity main = Drive.loginDemo();
        assertTrue(Drive.idleUntil(() -> {
            main.findViewById(R.id.img_nxbl).performClick();   // inert until the home data is in
            return shadowOf(main).peekNextStartedActivity() != null;
        }));
        return Drive.next(main, TalkHeartListActivity.class);
    }

    private static ListView list(TalkHeartListActivity talks, Class<? extends Fragment> tab, int id) {
        // A pager creates fragment views lazily, so the helper first waits for one with a view.
        assertTrue(Drive.idleUntil(() -> fragment(talks, tab) != null));
        ListView list = fragment(talks, tab).getView().findViewById(id);
        // The adapter is set only after the data arrives, hence the null check before counting
        // rows.
        assertTrue(Drive.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() > 0));
        return list;
    }

    private static Fragment fragment(TalkHeartListActivity talks, Class<? extends Fragment> type) {
        // Fragments without a view yet are skipped, so only a tab that has been created is
        // returned.
        for (Fragment f : talks.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Footer views are left out of the count so that only data rows are read.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) out.add(text(row(list, i), id));
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The microphone: the recorder's AMR file (the newest in the voice folder) gets seconds × 50 frames. */
    private static byte[] speak(int seconds) throws IOException {
        File[] files = new File(Environment.getExternalStorageDirectory(), "kingreader/voice_record").listFiles((d, n) -> n.endsWith(".amr"));
        File newest = files[0];
        // Picks the most recently modified file, the one the recorder has just opened.
        for (File f : files) if (f.lastModified() > newest.lastModified()) newest = f;
        try (FileOutputStream out = new FileOutputStream(newest)) {
            // The AMR file header, written as single-byte characters.
            out.write("#!AMR\n".getBytes("ISO-8859-1"));
            // Each AMR frame covers 20 ms, so 50 frames make one second; three seconds are 150
            // frames.
            for (int i = 0; i < seconds * 50; i++) {
                // A 12.2 kbit/s frame is 32 bytes: one header byte and 31 bytes of speech data,
                // left as zeros.
                byte[] frame = new byte[32];
                frame[0] = 0x3C;                                                    // AMR-NB 12.2 kbit/s
                out.write(frame);
            }
        }
        // Read back from disk so the caller compares exactly what the upload would send.
        return Files.readAllBytes(newest.toPath());
    }
}
