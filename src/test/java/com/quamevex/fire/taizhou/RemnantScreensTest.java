/*
 * Opens screens directly with the extras they read and checks each one's behaviour: the old
 * colleague list leading to a voice message upload, the satisfaction form's options in a recycled
 * row, the unit tree's tap handling, and the MP3 demo writing its file. A backend is started for
 * every test and stopped with the screens after it. Screens are found by id or, where no id is
 * used, by a depth-first search for a TextView with the given text.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtevik.jnirecord.MainActivity;
import com.quamevex.fire.taizhou.activity.OutsideLandsActivity;
import com.quamevex.fire.taizhou.activity.SatisfyedDetailActivity;
import com.quamevex.fire.taizhou.activity.TalkHeartUploadActivity;
import com.quamevex.fire.taizhou.fragment.TalkHeartFriendListFragmentOld;
import com.quamevex.fire.taizhou.model.UserTalk;
import com.quamevex.fire.taizhou.net.ReadingApi;

import backend.Backend;
import backend.Store;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens nothing in the app starts: opened as their callers would, with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class RemnantScreensTest {
    private final Backend backend = Backend.start();

    @After
    public void stop() {
        Drive.leave();
        backend.stop();
    }

    /** Pick a colleague in the old list, see the themes, record a voice message with a text and upload them. */
    @Test
    public void leaveVoiceMessage() {
        Drive.loginDemo();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its list view can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TalkHeartFriendListFragmentOld.newInstance(ReadingApi.TalkUserListUrl)).commitNow();
        ListView people = host.findViewById(R.id.talkheart_friends_list);
        for (int i = 0; i < people.getCount(); i++) {
            // Every item is checked and the one named 张三 is clicked with a null view, which only
            // fires the item-click listener.
            if ("张三".equals(((UserTalk) people.getItemAtPosition(i)).names)) people.performItemClick(null, i, i);
        }
        TalkHeartUploadActivity talk = Drive.next(host, TalkHeartUploadActivity.class);
        Spinner themes = talk.findViewById(R.id.talk_theme_spinner);
        // The spinner gets its adapter only after the themes have arrived.
        assertTrue(Drive.idleUntil(() -> themes.getAdapter() != null));
        assertEquals("思想动态", ((TextView) themes.getSelectedView().findViewById(R.id.spinner_text)).getText().toString());

        Drive.click(talk, R.id.talk_record_img);
        assertEquals("录音开始，再次点击停止录音", Drive.toast());
        Drive.click(talk, R.id.talk_record_img);
        assertEquals("录音结束", Drive.toast());
        Drive.type(talk, R.id.talk_edittext, "最近工作压力大");
        // Counted before the upload, so the store is expected to grow by exactly one.
        int before = backend.store().talks.size();
        Drive.click(talk, R.id.talk_upload_btn);
        // The screen closes itself once the upload has succeeded.
        assertTrue(Drive.idleUntil(talk::isFinishing));
        assertEquals("上传成功", Drive.toast());
        // The new talk is expected at the head of the store's list.
        Store.Talk left = backend.store().talks.get(0);
        assertEquals(before + 1, backend.store().talks.size());
        assertEquals(backend.store().user(Drive.DEMO_PHONE).userId, left.creator);
        assertTrue(left.record.endsWith(".amr"));
        // The subject is the theme selected in the spinner, the text typed becomes contents.
        assertEquals("思想动态 最近工作压力大", left.subject + " " + left.contents);
    }

    /** The lecture satisfaction form shows each question's options once, also in a row the list redraws. */
    @Test
    public void satisfactionFormShowsEachOptionOnce() {
        Drive.loginDemo();
        SatisfyedDetailActivity form = Drive.open(SatisfyedDetailActivity.class,
                new Intent(Drive.app(), SatisfyedDetailActivity.class).putExtra("key_id", "1"));
        ListView list = form.findViewById(R.id.listView);
        // Waits until all 11 rows the form is expected to show have been loaded.
        assertTrue(Drive.idleUntil(() -> list.getCount() == 11));
        // The inner call builds a row, the outer one reuses it as convertView, so options appended
        // again on reuse would show up in the labels below.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(0, null, list), list);   // a recycled row
        assertEquals("精神状态", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        RadioGroup options = row.findViewById(R.id.rg_group);
        StringBuilder shown = new StringBuilder();
        // Every child of the radio group is read, each label followed by a space.
        for (int i = 0; i < options.getChildCount(); i++) shown.append(((TextView) options.getChildAt(i)).getText()).append(' ');
        assertEquals("饱满 一般 差 ", shown.toString());
    }

    /** The unit tree answers a tap with the node's name and opens it. */
    @Test
    public void unitTreeAnswersTap() {
        Drive.start();
        OutsideLandsActivity tree = Drive.open(OutsideLandsActivity.class);
        View node = find(tree.getWindow().getDecorView(), "江苏0");
        while (!node.hasOnClickListeners()) node = (View) node.getParent();
        node.performClick();
        assertEquals("Last clicked: 江苏0", Drive.toast());
        // The child node becomes visible once the tapped node opens.
        assertTrue(find(tree.getWindow().getDecorView(), "苏州0").isShown());
    }

    /** The MP3 demo's start and stop buttons record into the file it names. */
    @Test
    public void mp3DemoRecordsIntoItsFile() {
        Drive.start();
        MainActivity demo = Drive.open(MainActivity.class);
        File file = new File(Environment.getExternalStorageDirectory(), "record.mp3");
        // The file must not exist beforehand, otherwise its presence afterwards would prove
        // nothing.
        assertFalse(file.exists());
        find(demo.getWindow().getDecorView(), "start").performClick();
        find(demo.getWindow().getDecorView(), "stop").performClick();
        assertTrue(file.exists());
    }

    private static View find(View view, String text) {
        // contentEquals compares any CharSequence, so styled text still matches by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            // Depth-first: the first match in child order wins, and null comes back when no view
            // matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
