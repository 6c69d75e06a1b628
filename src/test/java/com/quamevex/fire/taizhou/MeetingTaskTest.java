/*
 * Opens the meeting and task screens directly with Drive.open and the intent extras each one
 * reads, runs them against a local Backend, and checks both the screen text and what the store
 * recorded. setUp starts the Backend and signs in the demo user before every test, so each screen
 * opened this way has a session. The flows cover meeting lists and agenda votes, signing an
 * attachment with a drawing and a voice note and then replaying it, creating a task for people
 * picked from an organisation tree, handling an assigned task with a photo, and tracking a
 * published task. A second group pins the date, untick and vote rules. The helpers build
 * ContentListActivity from a HomeItem, find pager tab lists by fragment tag, tap list rows after
 * laying them out, and serve a picture library of given files through a ContentProvider.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.ChooseTaskpeopleActivity;
import com.quamevex.fire.taizhou.activity.ContentListActivity;
import com.quamevex.fire.taizhou.activity.CreateTaskActivity;
import com.quamevex.fire.taizhou.activity.MeetingActivity;
import com.quamevex.fire.taizhou.activity.MeetingAttachActivity;
import com.quamevex.fire.taizhou.activity.MeetingAttachHistoryActivity;
import com.quamevex.fire.taizhou.activity.MeetingDetailActivity;
import com.quamevex.fire.taizhou.activity.PingZhanActivity;
import com.quamevex.fire.taizhou.activity.PingZhanCombineDetailActivity;
import com.quamevex.fire.taizhou.activity.TaskListActivity;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.MeetingDetail;
import com.quamevex.fire.taizhou.model.UserTalk;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Meetings and tasks: screens nothing in the app starts, opened with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTaskTest {
    /**
     * A new instance for each test; its meetings and tasks are read afterwards to confirm what the
     * requests changed.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // The login comes after the backend start, because signing in needs the server.
        Drive.loginDemo();
    }

    /** The task lists reload while they are on screen; their requests must not answer into the next test. */
    @After
    public void tearDown() {
        Drive.leave();
        // Stopped only after Drive.leave() has closed the screens.
        backend.stop();
    }

    @Test
    public void meetingsListedAndVotedOn() {
        // The numbers value of the HomeItem decides which lists ContentListActivity builds; here
        // it builds two meeting tabs.
        ContentListActivity tabs = home("掌上会议");
        ListView coming = list(tabs, 0), past = list(tabs, 1);
        // The two tabs load separately, and the wait holds until each has exactly one row.
        assertTrue(Drive.idleUntil(() -> rows(coming) == 1 && rows(past) == 1));
        String shown = Drive.screen(tabs);
        assertTrue(shown, shown.contains("未召开") && shown.contains("第二季度支部委员会") && shown.contains("2023年度组织生活会"));
        // built again from the same launch intent, as after a rotation: still the two tabs
        ContentListActivity again = Drive.open(ContentListActivity.class, tabs.getIntent());
        // Rebuilding from the same intent still gives exactly 2 tabs.
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tabLayout_newslist)).getTabCount());

        // Opened without extras, it lists the signed-in user's meetings.
        MeetingActivity mine = Drive.open(MeetingActivity.class);
        ListView meetings = mine.findViewById(R.id.listView);
        assertTrue(Drive.idleUntil(() -> rows(meetings) == 1));
        // tap lays out the list, clicks row 0 and returns the MeetingDetailActivity that the click
        // started.
        MeetingDetailActivity detail = tap(mine, meetings, 0, MeetingDetailActivity.class);
        assertTrue(Drive.idleUntil(() -> Drive.screen(detail).contains("讨论发展党员人选")));
        vote(detail, 1, 1);                               // 不同意
        // The count text changes to 0/1/0 once choice 1 has been recorded.
        assertTrue(Drive.idleUntil(() -> Drive.screen(detail).contains("0/1/0")));
        assertEquals("投票成功", Drive.toast());
        // Votes are stored per agenda item and keyed by user 1001; choice 1 on item 1 is saved as
        // agreeStatusBTY.
        assertEquals("agreeStatusBTY", backend.store().meetings.get(0).subjectList.get(1).votes.get("1001"));
    }

    @Test
    public void attachmentSignedWithVoiceAndReplayed() {
        // Subsidiary is an inner class, so it needs an enclosing MeetingDetail instance to be
        // created.
        MeetingDetail.Subsidiary at = new MeetingDetail().new Subsidiary();
        at.ids = "at1";
        at.title = "第二季度学习计划（草案）";
        at.url = "http://api.example:81/meeting/doc?ids=at1";
        // The screen receives the meeting id and the attachment item through these two extras.
        MeetingAttachActivity attach = Drive.open(MeetingAttachActivity.class, new Intent(Drive.app(), MeetingAttachActivity.class)
                .putExtra("extra_meeting_id", "mt1").putExtra("extra_meeting_attach_item", at));
        // The attachment page loads the item's own url.
        assertEquals(at.url, shadowOf((WebView) attach.findViewById(R.id.webView)).getLastLoadedUrl());
        Drive.click(attach, R.id.show_tablet_view);
        // The drawing pad is the first child of tablet_view after show_tablet_view is clicked.
        View pad = ((ViewGroup) attach.findViewById(R.id.tablet_view)).getChildAt(0);
        // A down, move and up sequence draws one stroke from (10,10) to (80,40), so there is a
        // picture to upload.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 80, 40, 0));
        Drive.click(attach, R.id.record_image);            // start the voice note
        Drive.click(attach, R.id.record_image);            // and stop it
        Drive.click(attach, R.id.agree_img);
        // The screen finishes only after the upload has answered.
        assertTrue(Drive.idleUntil(attach::isFinishing));
        assertEquals("上传成功", Drive.toast());
        // The store keeps the signing per attachment under user 1001, with state, video and pic
        // entries.
        Map<String, String> signed = backend.store().meetings.get(0).subsidiaryList.get(0).signed.get("1001");
        assertEquals("agreeStatusTY", signed.get("state"));
        // The voice note is saved under a .amr name and the drawing under a .jpg name.
        assertTrue(signed.get("video").endsWith(".amr"));
        assertTrue(signed.get("pic").endsWith(".jpg"));

        List<MediaPlayer> players = new ArrayList<>();
        // Captures every MediaPlayer created from here on, so the test can see whether playback
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source reports a length of 3000 ms and no preparation delay, so the voice file is
        // ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The replay item receives the paths that were just uploaded, so it plays what was sent.
        at.video = signed.get("video");
        at.pic = signed.get("pic");
        MeetingAttachHistoryActivity replay = Drive.open(MeetingAttachHistoryActivity.class,
                new Intent(Drive.app(), MeetingAttachHistoryActivity.class).putExtra("extra_meeting_attach_item", at));
        Drive.click(replay, R.id.meeting_history_voice_img);
        assertTrue(Drive.idleUntil(() -> !players.isEmpty() && players.get(0).isPlaying()));
    }

    @Test
    public void taskCreatedForChosenPeople() {
        // readingsPZJH opens the task plans screen; its imgSearch view leads to
        // CreateTaskActivity.
        ContentListActivity plans = home("readingsPZJH");
        Drive.click(plans, R.id.imgSearch);
        CreateTaskActivity create = Drive.next(plans, CreateTaskActivity.class);
        Drive.type(create, R.id.edtText, "整理消防器材台账");
        // Three days ahead is later than today, so the date is accepted, and the returned day is
        // compared with the stored task below.
        String day = pickDate(create, 3);
        ((Spinner) create.findViewById(R.id.spn)).setSelection(1);        // 党日活动
        GridView people = create.findViewById(R.id.gridview);
        // Cell 0 of the people grid is the add cell; its click starts the chooser for a result.
        people.getAdapter().getView(0, null, people).performClick();      // the add cell
        // peek leaves the intent queued for Drive.next, and asked is kept to deliver the result
        // below.
        Intent asked = shadowOf(create).peekNextStartedActivityForResult().intent;
        ChooseTaskpeopleActivity choose = Drive.next(create, ChooseTaskpeopleActivity.class);
        ListView tree = choose.findViewById(R.id.list);
        // Only the root is listed before any row is expanded.
        assertTrue(Drive.idleUntil(() -> tree.getCount() == 1));
        tap(tree, 0);                                      // 泰州市消防支队 → its two branches
        tap(tree, 2);                                      // 海陵区大队党支部 → 王五
        assertTrue(Drive.screen(choose).contains("王五"));
        // Row 3 is 王五 under the expanded branch; ticking it sets the confirm text to 确定(1).
        tap(tree, 3);
        assertEquals("确定(1)", ((TextView) choose.findViewById(R.id.tv_checked)).getText().toString());
        Drive.click(choose, R.id.tv_checked);
        // Robolectric does not pass results between activities, so the chooser's result is handed
        // to create by hand.
        shadowOf(create).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        Drive.click(create, R.id.btnCommit);
        assertTrue(Drive.idleUntil(create::isFinishing));
        assertEquals("创建成功", Drive.toast());
        // The first stored task must carry the typed content, the picked day, the selected mode
        // and 1003 as its only participant.
        Store.Task t = backend.store().tasks.get(0);
        assertEquals("整理消防器材台账", t.content);
        assertEquals(day, t.time);
        assertEquals("党日活动", t.organizationmode);
        assertEquals(List.of("1003"), t.participants);
    }

    @Test
    public void assignedTaskHandledWithPhoto() throws Exception {
        ContentListActivity plans = home("readingsPZJH");
        // Tab 0 of the plans screen lists task types, and 2 rows are expected.
        ListView types = list(plans, 0);
        assertTrue(Drive.idleUntil(() -> rows(types) == 2));
        PingZhanActivity tabs = tap(plans, types, 0, PingZhanActivity.class);
        ListView todo = list(tabs, 0), handled = list(tabs, 1);
        assertTrue(Drive.idleUntil(() -> rows(todo) == 1));
        // Lets any further list requests arrive before they are counted.
        Drive.settle();
        assertEquals("each list asks once; the end of a list asks for no page", 2, backend.hits("pingzhan/pingzhanList"));
        PingZhanCombineDetailActivity detail = tap(tabs, todo, 0, PingZhanCombineDetailActivity.class);
        assertTrue(Drive.idleUntil(() -> Drive.screen(detail).contains("开展消防安全进社区宣传，发放宣传资料并拍照留存。")));

        // A 40×30 PNG is written to app storage, so the picker has a real file to return.
        File photo = new File(Drive.app().getExternalFilesDir(null), "site.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // MediaStore queries now answer with this file's path, and the image selector lists what
        // they return.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, pictures(photo.getPath()));
        Drive.click(detail, R.id.iv1);
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The selector is built from the captured intent instead of being opened by the detail
        // screen, and its result is handed back below.
        ActivityController<MultiImageSelectorActivity> pick = Robolectric.buildActivity(MultiImageSelectorActivity.class, asked);
        // The first child of the content view holds the finish control at index 0 and the picture
        // list at index 1.
        ViewGroup picker = (ViewGroup) ((ViewGroup) pick.setup().get().findViewById(android.R.id.content)).getChildAt(0);
        tap((ListView) picker.getChildAt(1), 0);
        picker.getChildAt(0).performClick();               // 完成(1/1)
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick.get()).getResultIntent());
        Drive.type(detail, R.id.edt, "已在凤凰社区发放宣传资料");
        Drive.click(detail, R.id.btnCommit);
        assertTrue(Drive.idleUntil(detail::isFinishing));
        assertEquals("上传成功", Drive.toast());
        // The handled task's pic entry under user 1001 ends in .jpg.
        assertTrue(backend.store().tasks.get(0).done.get("1001").get("pic").endsWith(".jpg"));

        // The tabs update by themselves: the task leaves the to-do list and appears in the handled
        // one.
        assertTrue(Drive.idleUntil(() -> rows(todo) == 0 && rows(handled) == 1));
        PingZhanCombineDetailActivity shown = tap(tabs, handled, 0, PingZhanCombineDetailActivity.class);
        assertTrue(Drive.idleUntil(() -> Drive.screen(shown).contains("已在凤凰社区发放宣传资料")));
        // The handled detail shows the photo view.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv1).getVisibility());
    }

    @Test
    public void publishedTaskTracked() {
        ContentListActivity plans = home("readingsPZJH");
        // This flow uses tab 2 of the plans screen, where the previous test used tab 0.
        ListView types = list(plans, 2);
        assertTrue(Drive.idleUntil(() -> rows(types) == 2));
        PingZhanActivity tabs = tap(plans, types, 1, PingZhanActivity.class);
        ListView mine = list(tabs, 2);
        assertTrue(Drive.idleUntil(() -> rows(mine) == 1));
        TaskListActivity who = tap(tabs, mine, 0, TaskListActivity.class);   // 学习新修订的消防法
        ListView people = who.findViewById(R.id.listView);
        assertTrue(Drive.idleUntil(() -> rows(people) == 2));
        String shown = Drive.screen(who);
        assertTrue(shown, shown.contains("李四\n  进行中") && shown.contains("王五\n  结束"));
        tap(people, 0);                                    // still in hand: opens nothing
        // peek shows that the in-progress row started no activity.
        assertEquals(null, shadowOf(who).peekNextStartedActivity());
        // The finished row opens the combined detail, which shows the submitted note.
        PingZhanCombineDetailActivity result = tap(who, people, 1, PingZhanCombineDetailActivity.class);
        assertTrue(Drive.idleUntil(() -> Drive.screen(result).contains("已提交学习笔记。")));
    }

    // ---- the rules these rest on

    @Test
    public void taskDateIsTodayOrLater() {
        // Opened without extras; the date field starts on today's date.
        CreateTaskActivity create = Drive.open(CreateTaskActivity.class);
        TextView date = create.findViewById(R.id.tv_time);
        assertEquals(LocalDate.now().toString(), date.getText().toString());
        // Yesterday is refused and today's date stays.
        pickDate(create, -1);
        assertEquals(LocalDate.now().toString(), date.getText().toString());
        String later = pickDate(create, 2);
        assertEquals(later, date.getText().toString());
        pickDate(create, -1);                              // refused: the last accepted day stays
        assertEquals(later, date.getText().toString());
        // pickDate returns the day it chose; 0 days is today itself, which is accepted.
        assertEquals(LocalDate.now().toString(), pickDate(create, 0));
        assertEquals(LocalDate.now().toString(), date.getText().toString());
    }

    @Test
    public void untickedPersonLeavesTheChoice() {
        // Opened on its own, outside CreateTaskActivity, to check the result intent.
        ChooseTaskpeopleActivity choose = Drive.open(ChooseTaskpeopleActivity.class);
        ListView tree = choose.findViewById(R.id.list);
        assertTrue(Drive.idleUntil(() -> tree.getCount() == 1));
        tap(tree, 0);
        tap(tree, 1);                                      // 支队机关党支部 → 张三, 李四
        // Row 2 is 张三, ticked and kept.
        tap(tree, 2);
        tap(tree, 3);
        tap(tree, 3);                                      // 李四 ticked and unticked again
        assertEquals("确定(1)", ((TextView) choose.findViewById(R.id.tv_checked)).getText().toString());
        Drive.click(choose, R.id.tv_checked);
        // The chosen people come back as a Parcelable list under the "add" extra.
        List<UserTalk> chosen = shadowOf(choose).getResultIntent().getParcelableArrayListExtra("add");
        assertEquals("张三", chosen.get(0).names);
        assertEquals(1, chosen.size());
    }

    @Test
    public void voteChoiceSent() {
        // The meeting id alone is enough to load the agenda.
        MeetingDetailActivity detail = Drive.open(MeetingDetailActivity.class,
                new Intent(Drive.app(), MeetingDetailActivity.class).putExtra("extra_meeting_id", "mt1"));
        assertTrue(Drive.idleUntil(() -> Drive.screen(detail).contains("讨论发展党员人选")));
        vote(detail, 0, 2);
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The dialog's items at indexes 0, 1 and 2 are in the same order as vote()'s choice
        // numbers.
        assertEquals("同意,不同意,弃权", choices.getAdapter().getItem(0) + "," + choices.getAdapter().getItem(1) + "," + choices.getAdapter().getItem(2));
        assertTrue(Drive.idleUntil(() -> Drive.screen(detail).contains("1/0/1")));
        vote(detail, 1, 0);
        assertTrue(Drive.idleUntil(() -> Drive.screen(detail).contains("1/0/0")));
        List<Store.Agenda> items = backend.store().meetings.get(0).subjectList;
        // Choice 2 on item 0 is stored as agreeStatusQQ, and choice 0 on item 1 as agreeStatusTY.
        assertEquals("agreeStatusQQ", items.get(0).votes.get("1001"));
        assertEquals("agreeStatusTY", items.get(1).votes.get("1001"));
    }

    // ---- helpers

    private static ContentListActivity home(String numbers) {
        // Only numbers and title are set; the title repeats numbers.
        HomeItem item = new HomeItem();
        item.numbers = numbers;
        item.title = numbers;
        return Drive.open(ContentListActivity.class, new Intent(Drive.app(), ContentListActivity.class).putExtra("key_home", item));
    }

    /** The list on a tab of the screen's pager. */
    private static ListView list(AppCompatActivity host, int tab) {
        // Pager fragments are found by the tag form android:switcher:<pager id>:<position>, so the
        // tab index picks the fragment.
        Fragment f = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_newslist + ":" + tab);
        return (ListView) f.getView().findViewById(R.id.listView);
    }

    private static int rows(ListView lv) {
        // Footer views are subtracted, so only data rows are counted.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    private static <T extends Activity> T tap(Activity from, ListView lv, int row, Class<T> next) {
        // Taps first; Drive.next then returns the screen of the given class that the tap opened
        // from the activity.
        tap(lv, row);
        return Drive.next(from, next);
    }

    /** Taps a row of a list as laid out on the screen. */
    private static void tap(ListView lv, int row) {
        // An exact 1080×1920 measure and layout create the row views, so getChildAt can find the
        // tapped row.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        // The child index is the row minus the first visible position; for example, row 3 with
        // position 0 first is child 3.
        lv.performItemClick(lv.getChildAt(row - lv.getFirstVisiblePosition()), row, lv.getItemIdAtPosition(row));
        // Idling the main looper runs the work the click posted, such as opening a screen or
        // expanding a branch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the vote icon of an agenda item and picks a choice of the dialog (0 同意, 1 不同意, 2 弃权). */
    private static void vote(MeetingDetailActivity detail, int item, int choice) {
        ViewGroup items = detail.findViewById(R.id.meeting_detail_attach_layout);
        // Finds the vote icon inside the agenda item's own child view, so item picks the row.
        items.getChildAt(item).findViewById(R.id.meeting_detail_subject_vote).performClick();
        // The choice is clicked on the latest alert dialog, which is the one the vote icon just
        // opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    /** Picks the day so many days from today in the task's date dialog; answers it as yyyy-MM-dd. */
    private static String pickDate(CreateTaskActivity create, int days) {
        Drive.click(create, R.id.layout_time);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        LocalDate d = LocalDate.now().plusDays(days);
        ((DatePicker) dialog.findViewById(R.id.date_pick_picker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // The positive button either applies or refuses the day, and a refused day leaves the
        // field unchanged.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // LocalDate.toString gives yyyy-MM-dd, the same form that the date field shows.
        return d.toString();
    }

    /** The device's picture library (MediaStore) holding these files. */
    private static ContentProvider pictures(String... paths) {
        return new ContentProvider() {
            @Override public boolean onCreate() { return true; }

            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // The columns follow the caller's request, and each row carries only one value,
                // the file path.
                MatrixCursor c = new MatrixCursor(columns);
                for (String p : paths) c.addRow(new Object[] {p});
                return c;
            }

            // The other operations answer with null or 0.
            @Override public String getType(Uri uri) { return null; }

            @Override public Uri insert(Uri uri, ContentValues values) { return null; }

            @Override public int delete(Uri uri, String where, String[] args) { return 0; }

            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        };
    }
}
