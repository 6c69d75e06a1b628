/*
 * End-to-end Robolectric tests that drive the app's screens against an in-process backend, started
 * fresh before each test and stopped after it. Each test logs in through Drive, opens a screen,
 * finds list rows by their visible text, taps or types, then checks both what the screen shows and
 * what the backend's store now holds. The helpers at the end find text only in views actually on
 * screen, so a tab page out of sight cannot answer for the one shown. shows waits for text to
 * appear, while sees looks once after the main looper has run, which is how absence is checked.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.AnswerTypeDetailActivity;
import com.quamevex.fire.taizhou.activity.AnswerTypeListActivity;
import com.quamevex.fire.taizhou.activity.CommentActivity;
import com.quamevex.fire.taizhou.activity.ContentListActivity;
import com.quamevex.fire.taizhou.activity.CourseActivity;
import com.quamevex.fire.taizhou.activity.ExpertListActivity;
import com.quamevex.fire.taizhou.activity.HeartHomeActivity;
import com.quamevex.fire.taizhou.activity.InvestigationActivity;
import com.quamevex.fire.taizhou.activity.LecturesDetailActivity;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.MoreListActivity;
import com.quamevex.fire.taizhou.activity.NewFriendListActivity;
import com.quamevex.fire.taizhou.activity.OnlineQuestionActivity;
import com.quamevex.fire.taizhou.activity.OnlineTestActivity;
import com.quamevex.fire.taizhou.activity.OnlineTestListActivity;
import com.quamevex.fire.taizhou.activity.ReadCircleActivity;
import com.quamevex.fire.taizhou.adapter.PhoneContractAdapter;
import com.quamevex.fire.taizhou.fragment.CategoryListFragment;
import com.quamevex.fire.taizhou.model.AnswerTypeMenu;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.TabItem;
import com.quamevex.fire.taizhou.model.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Q&A desk, survey, exams by course, friends, feed, experts and content channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")   // tall enough for every row of these lists
public class DeskFeedChannelsTest {
    /**
     * Data addresses handed to channel tabs through home(), each as the third string of a tab
     * triple.
     */
    private static final String NEWS = "/jf/app/tz/readingspf/pagedata?flag=news&readingsType=8e09c188b75e4056a092a4e99afa264a&systemNumbers=tz_";
    private static final String VIDEO = "/jf/app/tz/readingspf/pagedata?flag=video&readingsType=readingsWDK&systemNumbers=tz_";
    private static final String GROUPS = "/jf/app/tz/readingspf/category?systemNumbers=tz_";

    private Backend backend;

    @Before
    public void up() {
        // Each test gets its own backend, so changes to the store never carry over between tests.
        backend = Backend.start();
    }

    @After
    public void down() {
        // The screens are left before the backend stops.
        Drive.leave();
        backend.stop();
    }

    @Test
    public void qaDeskListsAnswersAndAsks() {
        Drive.loginDemo();
        // openHome passes the HomeItem under "key_home"; its numbers field picks the channel, here
        // with no tabs given.
        ContentListActivity desk = openHome(ContentListActivity.class, home("readingsDYJH", "党员答疑"));
        assertTrue(shows(desk, "消防业务") && shows(desk, "灭火器多久检查一次？"));      // tabs 问题类型 and 我的提问
        tapRow(desk, "消防业务");
        AnswerTypeListActivity questions = Drive.next(desk, AnswerTypeListActivity.class);
        assertTrue(shows(questions, "灭火器多久检查一次？"));
        tapRow(questions, "灭火器多久检查一次？");
        AnswerTypeDetailActivity answer = Drive.next(questions, AnswerTypeDetailActivity.class);
        assertTrue(shows(answer, "每月至少检查一次压力表和外观。"));

        // The question icon on the desk opens the ask screen.
        desk.findViewById(R.id.ivQuestion).performClick();
        OnlineQuestionActivity ask = Drive.next(desk, OnlineQuestionActivity.class);
        Drive.type(ask, R.id.edtTitle, "夜间值班如何调整作息");
        Drive.type(ask, R.id.edtContent, "连续夜班后白天睡不着");
        ((Spinner) ask.findViewById(R.id.spnType)).setSelection(2);
        Drive.click(ask, R.id.btnCommit);
        // The ask screen finishes itself only after the upload has been answered, so waiting for
        // that orders the toast and store checks after it.
        assertTrue(Drive.idleUntil(ask::isFinishing));
        assertEquals("提交成功", Drive.toast());
        tab(desk, 1);                                                        // 我的提问, reloaded
        assertTrue(shows(desk, "夜间值班如何调整作息"));
        // The stored question records the type picked in the spinner.
        assertEquals("qt3", backend.store().questions.get(0).typeIds);
    }

    @Test
    public void surveyIsAnsweredAndUploaded() {
        Drive.loginDemo();
        ContentListActivity surveys = openHome(ContentListActivity.class, home("readingsWJDC", "问卷调查"));
        assertTrue(shows(surveys, "党员学习需求调查"));
        tapRow(surveys, "党员学习需求调查");
        InvestigationActivity survey = Drive.next(surveys, InvestigationActivity.class);
        // Each survey question is answered by tapping the choice row, then moving on with the next
        // button; three questions are answered in turn.
        for (String choice : new String[] {"一小时以上", "业务技能", "线上学习"}) {
            assertTrue(shows(survey, choice));
            tapRow(survey, choice);
            Drive.click(survey, R.id.online_test_next_btn);
        }
        // The right header button asks for confirmation in a dialog; its positive button sends the
        // answers.
        Drive.click(survey, R.id.head_right_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Drive.idleUntil(survey::isFinishing));
        assertEquals("上传成功", Drive.toast());
        // Results are kept per user and paper; the tapped choices are stored as letters keyed by
        // question id.
        Store.Result r = backend.store().result("1001", "p-survey1");
        assertEquals("C", r.answers.get("q11"));
        assertEquals("B", r.answers.get("q13"));
    }

    @Test
    public void examsByCourseSearchAndOpen() {
        Drive.loginDemo();
        ContentListActivity exams = openHome(ContentListActivity.class, home("readingsZXKS", "在线考试"));
        assertTrue(shows(exams, "党章党规"));
        tapRow(exams, "党章党规");
        OnlineTestListActivity papers = Drive.next(exams, OnlineTestListActivity.class);
        assertTrue(shows(papers, "党章知识测试"));
        // The search box filters papers by title: a term the title lacks hides the row, and the
        // matching term brings it back before it is tapped.
        Drive.type(papers, R.id.online_test_list_search, "消防");
        assertFalse(sees(papers, "党章知识测试"));
        Drive.type(papers, R.id.online_test_list_search, "党章");
        tapRow(papers, "党章知识测试");
        OnlineTestActivity exam = Drive.next(papers, OnlineTestActivity.class);
        assertTrue(shows(exam, "党的最高领导机关是？"));
    }

    @Test
    public void friendRequestIsAccepted() {
        Drive.loginDemo();
        NewFriendListActivity friends = Drive.open(NewFriendListActivity.class);
        assertTrue(shows(friends, "王五") && shows(friends, "已添加"));   // 王五 asked me; 李四 is a friend
        // Accepting is a request to the backend; the row changes its label only after the reply,
        // so the test waits for it.
        inRow(friends, "王五", R.id.tv_accept).performClick();
        assertTrue(Drive.idleUntil(() -> "已接受".equals(((TextView) inRow(friends, "王五", R.id.tv_accepted)).getText().toString())));
        // The second friendship in the store is the one from 王五, now accepted.
        assertTrue(backend.store().friends.get(1).accepted);
    }

    @Test
    public void contactIsAskedToBeFriend() {
        // As 李四 the contact below is a stranger, so the row offers an add button.
        Drive.login("13800000001", Drive.DEMO_PASSWORD);                 // 李四 and 王五 are not related yet
        NewFriendListActivity friends = Drive.open(NewFriendListActivity.class);
        // A phone contact is built by hand and its adapter replaces the list's, so the add flow
        // runs without reading the device's contacts.
        User contact = new User();
        contact.account = "13800000002";
        contact.nickName = "王五";
        contact.phoneName = "王五手机";
        contact.header = "W";
        contact.status = "6";
        List<User> contacts = new ArrayList<>();
        contacts.add(contact);
        ((ListView) friends.findViewById(R.id.listView)).setAdapter(new PhoneContractAdapter(friends, contacts));
        assertTrue(shows(friends, "王五手机"));
        inRow(friends, "王五手机", R.id.tv_add).performClick();
        assertTrue(Drive.idleUntil(() -> ((TextView) inRow(friends, "王五手机", R.id.tv_show)).getText().toString().equals("已发送请求")));
        // The request also rewrites the contact's status, so the row still shows the sent state
        // when redrawn.
        assertEquals("a redrawn row shows it too", "1", contact.status);
        Store.Friendship f = backend.store().friends.get(2);
        // The new friendship runs from 1002, the logged-in 李四, to 1003, the contact, and stays
        // unaccepted until the other side acts.
        assertEquals("1002>1003", f.from + ">" + f.to);
        assertFalse(f.accepted);
    }

    @Test
    public void feedLikesCommentsAndDeletesMine() {
        MainActivity main = Drive.loginDemo();
        // The feed is reached from the main screen's read-circle entry.
        Drive.click(main, R.id.layout_readcircle);
        ReadCircleActivity circle = Drive.next(main, ReadCircleActivity.class);
        assertTrue(shows(circle, "晨跑五公里打卡。") && shows(circle, "王五"));
        // Liking sends a request; the toast and the liker's name under the post appear only after
        // it returns.
        inRow(circle, "晨跑五公里打卡。", R.id.ll_favor).performClick();
        assertTrue(Drive.idleUntil(() -> "点赞成功".equals(Drive.toast())));
        assertTrue(Drive.idleUntil(() -> "♡ 张三".equals(((TextView) inRow(circle, "晨跑五公里打卡。", R.id.tvZanPerson)).getText().toString())));
        // 1001 is the demo user's id.
        assertTrue(backend.store().posts.get(2).likes.contains("1001"));

        inRow(circle, "晨跑五公里打卡。", R.id.ll_comment).performClick();
        CommentActivity comment = Drive.next(circle, CommentActivity.class);
        Drive.type(comment, R.id.edtComment, "坚持就是胜利");
        Drive.click(comment, R.id.btnCommit);
        assertTrue(Drive.idleUntil(() -> "评论成功".equals(Drive.toast())) && shows(comment, "坚持就是胜利"));
        // The comment is stored against post b3, the post whose comment button was tapped.
        assertEquals("b3", backend.store().comments.get(0).entityIds);

        tab(circle, 1);                                                    // 我的动态: my post, deleted
        View delete = inRow(circle, "读完《红岩》，感触很深。", R.id.tv_delete);
        delete.performClick();
        // The deleted post must vanish from the screen before the store is checked.
        assertTrue(Drive.idleUntil(() -> !Drive.screen(circle).contains("读完《红岩》")));
        // Deleting removes the post from the store, leaving 2.
        assertEquals(2, backend.store().posts.size());
    }

    @Test
    public void expertsListedAndSearched() {
        Drive.loginDemo();
        HeartHomeActivity heart = Drive.open(HeartHomeActivity.class);
        assertTrue(shows(heart, "赵敏"));
        assertFalse(sees(heart, "孙立"));                 // the gallery asks for 4
        Drive.click(heart, R.id.layout_search);
        ExpertListActivity experts = Drive.next(heart, ExpertListActivity.class);
        assertTrue(shows(experts, "孙立"));
        // The expert search also matches phone numbers: this one keeps a single expert and hides
        // the other.
        Drive.type(experts, R.id.et_search, "0523-86660002");
        assertTrue(shows(experts, "党校讲师，研究党建理论。"));
        assertFalse(sees(experts, "孙立"));
    }

    @Test
    public void channelTabsListAndOpenMore() {
        Drive.loginDemo();
        // Tabs come as triples of name, type and data address; the book tab has an empty address,
        // and the 分类 and 专题 tabs share the groups address.
        ContentListActivity channel = openHome(ContentListActivity.class, home("readingsXXPD", "学习频道",
                "新闻", "0", NEWS, "书籍", "1", "", "分类", "2", GROUPS, "视频", "3", VIDEO, "专题", "111", GROUPS));
        assertTrue(shows(channel, "全市党员干部集中学习新思想") && shows(channel, "《红岩》") && shows(channel, "消防器材使用示范"));
        // Finds the list of the group tab's fragment by walking the fragments the screen holds.
        ListView groups = null;
        for (Fragment f : channel.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryListFragment) groups = f.getView().findViewById(R.id.listView);
        }
        // The lambda below can capture only an effectively final local, and groups is reassigned
        // in the loop, so a final copy is taken.
        ListView shown = groups;
        assertTrue(Drive.idleUntil(() -> shown.getAdapter() != null));
        // The first group row is built straight from the adapter, so it need not be on screen.
        assertEquals("热点新闻", ((TextView) shown.getAdapter().getView(0, null, shown)).getText().toString());
        tab(channel, 4);
        // Both group tabs list 党政要闻; only the row on the selected 专题 page is on screen, so waiting
        // for it shows the slide has finished.
        assertTrue(Drive.idleUntil(() -> view(channel.getWindow().getDecorView(), "党政要闻") != null));   // not the 分类 tab's row
        inRow(channel, "党政要闻", R.id.tv_more).performClick();
        MoreListActivity more = Drive.next(channel, MoreListActivity.class);
        assertTrue(shows(more, "全省组织工作会议精神传达"));
        // The more list holds only the chosen group's items.
        assertFalse(sees(more, "全市党员干部集中学习新思想"));
    }

    @Test
    public void courseListsLecturesToAttend() {
        Drive.loginDemo();
        // The course screen has one tab of its own plus the video tab given here.
        CourseActivity course = openHome(CourseActivity.class, home("readingsZHKT", "智慧课堂", "精品课程", "3", VIDEO));
        assertTrue(shows(course, "推门听课") && shows(course, "微党课：入党誓词的由来"));
        // All loading is allowed to finish before the backend's hits are counted.
        Drive.settle();
        assertEquals("each list asks once; the end of a list asks for no page", 2, backend.hits("paperinfo/getPaperList"));
        tab(course, 2);
        tapRow(course, "推门听课：消防条例解读");
        // The started screen is read from the recorded intent, not run, so only its class and
        // extra are checked.
        Intent started = shadowOf(course).getNextStartedActivity();
        assertEquals(LecturesDetailActivity.class.getName(), started.getComponent().getClassName());
        // key_id carries the id of the tapped lecture.
        assertEquals("l3", started.getStringExtra("key_id"));
    }

    // ---- the rules these rest on

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void listPagesUntilTheServerAnswersMinusOne() {
        // The ten added items share the channel's flag and type, so the tab's address returns
        // them.
        for (int i = 0; i < 10; i++) {                                     // 12 items: pages of 10 and 2
            Store.Content c = new Store.Content();
            c.id = "x" + i;
            c.title = "要闻" + i;
            c.flag = "news";
            c.readingsType = "readingsDZYW";
            backend.store().news.add(c);
        }
        Drive.loginDemo();
        ContentListActivity channel = openHome(ContentListActivity.class, home("readingsDZYW", "党政要闻",
                "党政要闻", "0", "/jf/app/tz/readingspf/pagedata?flag=news&readingsType=readingsDZYW&systemNumbers=tz_"));
        ListView list = channel.findViewById(R.id.listView);
        // The list must first fill to one page of 10 before it is scrolled.
        assertTrue(Drive.idleUntil(() -> list.getAdapter().getCount() - 1 == 10));   // less the footer
        list.setSelection(9);                                              // scrolled to the end: page 2
        assertTrue(Drive.idleUntil(() -> list.getAdapter().getCount() - 1 == 12));
        list.setSelection(11);                                             // the reply said -1: no page 3
        // idleUntil returning false means the count never moved off 12 while it waited, so no
        // third page was asked for.
        assertFalse(Drive.idleUntil(() -> list.getAdapter().getCount() - 1 != 12));
    }

    @Test
    public void questionSearchIsLiteralIgnoresCaseAndOpensTheRowFound() {
        // An English question of type qt2 by user 1002 sits beside the seeded one, so case and
        // literal matching can be tested.
        Store.Ask ask = new Store.Ask();
        ask.ids = "a9";
        ask.typeIds = "qt2";
        ask.userId = "1002";
        ask.title = "What is the 119 hotline?";
        ask.description = "";
        ask.content = "";
        ask.createDate = "2024-03-20 10:00:00";
        backend.store().questions.add(ask);
        Drive.loginDemo();
        // The question list is opened straight from a type menu that has only its ids set.
        AnswerTypeListActivity questions = Drive.open(AnswerTypeListActivity.class, new Intent(Drive.app(), AnswerTypeListActivity.class)
                .putExtra("answerTypeMenu", menu("qt2")));
        assertTrue(shows(questions, "灭火器多久检查一次？") && shows(questions, "What is the 119 hotline?"));
        // "WHAT" still matches "What", so case is ignored, and the Chinese question disappears.
        Drive.type(questions, R.id.talkheart_history_search, "WHAT");
        assertFalse(sees(questions, "灭火器多久检查一次？"));
        Drive.type(questions, R.id.talkheart_history_search, "?");          // no pattern: only the ASCII question mark
        assertFalse(sees(questions, "灭火器多久检查一次？"));
        // Tapping the row that is left must open that question, not the one first in the
        // unfiltered list.
        tapRow(questions, "What is the 119 hotline?");
        AnswerTypeDetailActivity answer = Drive.next(questions, AnswerTypeDetailActivity.class);
        // The question has no answer yet, and its asker 1002 is shown as 李四.
        assertTrue(shows(answer, "暂无回复") && shows(answer, "李四"));
    }

    @Test
    public void likeTogglesOnEachTap() {
        MainActivity main = Drive.loginDemo();
        Drive.click(main, R.id.layout_readcircle);
        ReadCircleActivity circle = Drive.next(main, ReadCircleActivity.class);
        String post = "今天参加了社区消防宣传，收获满满！";                 // liked by 张三 (me) and 王五
        assertTrue(shows(circle, post));
        // The count shows the post's two likes.
        assertEquals("(2)", text(inRow(circle, post, R.id.tv_favor)));
        inRow(circle, post, R.id.ll_favor).performClick();
        assertTrue(Drive.idleUntil(() -> "已取消点赞".equals(Drive.toast()) && "(1)".equals(text(inRow(circle, post, R.id.tv_favor)))));
        // Un-liking takes 1001 out, leaving 王五's 1003.
        assertEquals("[1003]", backend.store().posts.get(0).likes.toString());
        inRow(circle, post, R.id.ll_favor).performClick();
        assertTrue(Drive.idleUntil(() -> "点赞成功".equals(Drive.toast()) && "(2)".equals(text(inRow(circle, post, R.id.tv_favor)))));
        // Liking again adds 1001 back after 1003 rather than in its old place.
        assertEquals("[1003, 1001]", backend.store().posts.get(0).likes.toString());
    }

    // ---- helpers

    private static AnswerTypeMenu menu(String ids) {
        AnswerTypeMenu m = new AnswerTypeMenu();
        m.ids = ids;
        return m;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Reads tabs in triples; i + 2 < length drops a trailing one or two strings, so four strings
     * still make one tab.
     */
    private static HomeItem home(String numbers, String title, String... tabs) {
        HomeItem h = new HomeItem();
        h.numbers = numbers;
        h.title = title;
        for (int i = 0; i + 2 < tabs.length; i += 3) {
            TabItem t = new TabItem();
            t.name = tabs[i];
            t.type = tabs[i + 1];
            t.url = tabs[i + 2];
            h.tabs.add(t);
        }
        return h;
    }

    private static <T extends Activity> T openHome(Class<T> cls, HomeItem h) {
        return Drive.open(cls, new Intent(Drive.app(), cls).putExtra("key_home", h));
    }

    /** Waits until the screen shows the text. */
    private static boolean shows(Activity a, String text) {
        // Returns false if the text never shows, so callers wrap it in assertTrue; absence is
        // checked with sees instead.
        return Drive.idleUntil(() -> Drive.screen(a).contains(text));
    }

    /** Taps a tab of the screen's TabLayout. */
    private static void tab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.tabLayout_newslist)).getTabAt(index).select();
        // Selecting a tab starts the pager scrolling.
        View pager = a.findViewById(R.id.viewpager_newslist);
        // 50 steps of 20 ms advance the clock a full second, and computeScroll moves the pager one
        // frame each step.
        for (int i = 0; i < 50; i++) {                                       // the page slides in, frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    /** The text view on screen (not on a tab page out of sight) whose text contains the given one. */
    private static View view(View v, String text) {
        // A hidden view hides its whole subtree, so text on pages out of sight is never returned.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // getGlobalVisibleRect is false for a view laid out but off screen, such as a pager page
        // beside the current one; the search is depth-first and returns the first hit.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = view(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Looks at the screen once it has been laid out. */
    private static boolean sees(Activity a, String text) {
        // Runs the main looper's queued work once, so no wait is spent on text that should stay
        // absent.
        shadowOf(Looper.getMainLooper()).idle();
        return Drive.screen(a).contains(text);
    }

    /** The list row that shows the text. */
    private static View row(Activity a, String text) {
        // The text is the failure message, so a failed lookup names what was missing.
        assertTrue(text, shows(a, text));
        View v = view(a.getWindow().getDecorView(), text);
        // Climbs from the text view to the direct child of the list, which is the row itself.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View inRow(Activity a, String text, int id) {
        return row(a, text).findViewById(id);
    }

    private static void tapRow(Activity a, String text) {
        View row = row(a, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The row's position comes from the list, and the item id is passed as 0; then the looper
        // runs so any screen the tap starts is recorded.
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
