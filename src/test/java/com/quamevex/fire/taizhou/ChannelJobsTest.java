/*
 * A fresh Backend serves each test and is stopped after Drive.leave. Most tests begin with
 * fromHome, which keeps tapping a Home icon until the home data lets it start a screen. detailOf
 * and commentsOfFirstHotNews go further along the routes to a detail page and to an article's
 * comments. The bridge is reached through jsFire, loaded and title read a screen's state, and
 * Drive.next turns each recorded launch into the next screen. The first group of tests follows
 * whole jobs; the second pins down the branches those jobs rest on: empty lists, refused comments,
 * titles per type and video handling.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.CommentActivity;
import com.quamevex.fire.taizhou.activity.DangMoneyActivity;
import com.quamevex.fire.taizhou.activity.DetailEditRecordInputActivity;
import com.quamevex.fire.taizhou.activity.DetailMoudleListActivity;
import com.quamevex.fire.taizhou.activity.DetailRecordInputActivity;
import com.quamevex.fire.taizhou.activity.DetailTalkTrulyActivity;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.MoreMoudleListActivity;
import com.quamevex.fire.taizhou.activity.MoudleListActivity;
import com.quamevex.fire.taizhou.activity.NewsActivity;
import com.quamevex.fire.taizhou.activity.OrganizationLifeActivity;
import com.quamevex.fire.taizhou.activity.TalkTrulyMeActivity;
import com.quamevex.fire.taizhou.activity.TalktrulyActivity;
import com.quamevex.fire.taizhou.fragment.NoticeFragment;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.JSBridge;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Comments on an article, the web channels and their jsFire bridge, video lessons, WeChat share, the
 * notices tab, the Q&A board, organisation life and party dues. The WebViews load no page here:
 * each screen's loaded URL is checked and its bridge is called as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /**
     * Host of every module page. Each expected URL is this host plus the channel's path.
     */
    private static final String MODULE_HOST = "http://api.example:81";
    /**
     * Readings type ids, compared only as strings with what the bridge reports and passes on. They
     * are named because each is used more than once.
     */
    private static final String RDJD = "8e09c188b75e4056a092a4e99afa264a";
    private static final String XTZX = "e34529ed21c64983aac985138aac8d89";
    private static final String BYLL = "6adc1d97a4a94c9fa03a9e20c0886f90";
    private static final String TZTG = "b16fa87eb2024568b38356ae6427a2a0";

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        Drive.leave();
        backend.stop();
    }

    // ---- one test a job

    @Test
    public void commentOnAHotNewsArticleWithAnEmoji() {
        CommentActivity comments = commentsOfFirstHotNews();
        // Existing comments load first, so the test waits until one known text is on screen.
        assertTrue(Drive.idleUntil(() -> Drive.screen(comments).contains("学习了，很受启发！")));
        Drive.type(comments, R.id.edtComment, "认真学习");
        ((EditText) comments.findViewById(R.id.edtComment)).setSelection(4);   // the cursor after the typed words
        // With the cursor after the four typed characters, the emoji goes in after them. So the
        // text must start with those characters and be longer than four.
        Drive.click(comments, R.id.ivEmoji);
        GridView emojis = grid(comments.findViewById(R.id.emojicons));
        // Clicks the first emoji the way the grid's click listener would see it, using a view the
        // adapter builds for position 0.
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        String typed = ((TextView) comments.findViewById(R.id.edtComment)).getText().toString();
        assertTrue(typed.startsWith("认真学习") && typed.length() > 4);

        Drive.click(comments, R.id.btnCommit);
        // The success toast 评论成功 comes first; then the list shows the new comment.
        assertTrue(Drive.idleUntil(() -> "评论成功".equals(Drive.toast())));
        assertTrue(Drive.idleUntil(() -> Drive.screen(comments).contains(typed)));
        // The stored comment carries the typed text with its emoji, the logged-in user's name and
        // the article id n1.
        Store.Comment stored = backend.store().comments.get(0);
        assertEquals(typed, stored.content);
        assertEquals("张三", stored.nickName);
        assertEquals("n1", stored.entityIds);
    }

    @Test
    public void eachChannelIconOpensItsPageAndTheBridgeOpensDetailsAndMore() {
        MainActivity main = Drive.loginDemo();
        // Each row holds the icon's id name, the expected title, the path under MODULE_HOST and
        // the expected readings type.
        String[][] channels = {
            {"img_rdjd", "热点解读", "/linelist/", RDJD}, {"img_ydyx", "一一道来", "/linelist/", "007ee97b6e18448ea053d5699b4bc5a4"},
            {"img_xtzx", "学堂在线", "/forum/", XTZX}, {"img_zsdx", "掌上党校", "/linelist/", "aba4fae0f1f2465c939ce4353f8b1ccc"},
            {"img_jmrh", "警民融合", "/fuse/", "c2fc37b2362341fbbc738aba0afbb372"}, {"img_byll", "榜样力量", "/redoor/", BYLL},
            {"img_kjl", "开讲啦", "/forum/", "343077c3be1f403c9aad8493655ec43f"},
            {"img_xlyb", "心理氧吧", "/linelist/", "c749e8693d1f46698c63bfe2755b03c8"}};
        for (String[] c : channels) {
            // Resolves the id name from the table to its R.id value at run time.
            MoudleListActivity channel = fromHome(main, main.getResources().getIdentifier(c[0], "id", main.getPackageName()),
                    MoudleListActivity.class);
            assertEquals(c[1], title(channel));
            assertEquals(MODULE_HOST + c[2], loaded(channel));
            assertEquals(c[3], jsFire(channel).getReadingsType());
            // Every channel page gets the demo account's user id, 1001.
            assertEquals("1001", jsFire(channel).getUserId());
        }

        MoudleListActivity rdjd = fromHome(main, R.id.img_rdjd, MoudleListActivity.class);
        // When the channel script asks for an article, a detail screen opens, titled after the
        // type and loading the given URL.
        jsFire(rdjd).getdetatilsUrl(MODULE_HOST + "/linelist/detail?id=n1", RDJD);
        DetailMoudleListActivity detail = Drive.next(rdjd, DetailMoudleListActivity.class);
        assertEquals("热点解读详情", title(detail));
        assertEquals(MODULE_HOST + "/linelist/detail?id=n1", loaded(detail));

        // getMore takes a path, not a URL: the more screen loads MODULE_HOST followed by that
        // path.
        jsFire(rdjd).getMore("热点解读更多", "/linelist/more?type=" + RDJD, RDJD);
        MoreMoudleListActivity more = Drive.next(rdjd, MoreMoudleListActivity.class);
        assertEquals("热点解读更多", title(more));
        assertEquals(MODULE_HOST + "/linelist/more?type=" + RDJD, loaded(more));
        // From the more list, the script uses getdetatilsUrlMore and passes on the type that the
        // more page holds.
        jsFire(more).getdetatilsUrlMore(MODULE_HOST + "/linelist/detail?id=n2", jsFire(more).getReadingsType());
        DetailMoudleListActivity fromMore = Drive.next(more, DetailMoudleListActivity.class);
        assertEquals("热点解读详情", title(fromMore));
        assertEquals(MODULE_HOST + "/linelist/detail?id=n2", loaded(fromMore));
    }

    @Test
    public void aVideoLessonIsSetUpInThePlayer() {
        DetailMoudleListActivity lesson = detailOf(R.id.img_xtzx, XTZX, MODULE_HOST + "/forum/detail?id=v1");
        assertEquals("学堂在线详情", title(lesson));
        // XTZX is a video channel, so the player container is visible before any URL is set.
        assertTrue(lesson.findViewById(R.id.ll_container).isShown());
        jsFire(lesson).setVideoUrl(MODULE_HOST + "/files/lesson-1.mp4", "1");
        // Once the URL is set, the screen dump shows the lesson URL with its play control under
        // it.
        assertTrue(Drive.screen(lesson).contains(MODULE_HOST + "/files/lesson-1.mp4\n  播放"));
    }

    @Test
    public void shareAnArticleToWechat() throws Exception {
        // Without this, the share manager's installed check would refuse and only show a toast.
        installWechat();
        DetailMoudleListActivity article = detailOf(R.id.img_byll, BYLL, MODULE_HOST + "/redoor/detail?id=3");
        // The script's share call shows the share board as a popup, and its WeChat entry is
        // checked by its label.
        jsFire(article).setShareContent("榜样的力量", "身边的榜样", MODULE_HOST + "/files/news-1.png", MODULE_HOST + "/redoor/detail?id=3");
        PopupWindow board = shadowOf(Drive.app()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        View weixin = board.getContentView().findViewById(R.id.share_weixin);
        assertEquals("微信", ((TextView) weixin.findViewById(R.id.tv_sharePlatform)).getText().toString());

        // Tapping WeChat closes the board. The request leaves asynchronously, so the test waits
        // until an activity is started.
        weixin.performClick();
        assertFalse(board.isShowing());
        assertTrue(Drive.idleUntil(() -> shadowOf(article).peekNextStartedActivity() != null));
        Intent toWechat = shadowOf(article).getNextStartedActivity();
        // The SDK hands the message to the WeChat package in extras named after its fields: title,
        // description and page URL.
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        Bundle message = toWechat.getExtras();
        assertEquals("榜样的力量", message.getString("_wxobject_title"));
        assertEquals("身边的榜样", message.getString("_wxobject_description"));
        assertEquals(MODULE_HOST + "/redoor/detail?id=3", message.getString("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void theNoticesTabOpensANoticeThroughTheBridge() {
        MainActivity main = Drive.loginDemo();
        Drive.click(main, R.id.rb_tab2);
        WebView page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeFragment) {
                // The last NoticeFragment among the fragments supplies the WebView. If there is
                // none, page stays null.
                page = f.getView().findViewById(R.id.webView);
            }
        }
        // The notices tab loads MODULE_HOST/notice/ as soon as it opens.
        assertEquals(MODULE_HOST + "/notice/", shadowOf(page).getLastLoadedUrl());
        // The notice page's bridge reports the notice type TZTG and opens details just as a
        // channel page does.
        JSBridge bridge = (JSBridge) shadowOf(page).getJavascriptInterface("jsFire");
        assertEquals(TZTG, bridge.getReadingsType());
        bridge.getdetatilsUrl(MODULE_HOST + "/notice/detail?ids=nt1", TZTG);
        DetailMoudleListActivity notice = Drive.next(main, DetailMoudleListActivity.class);
        assertEquals("通知通告详情", title(notice));
        assertEquals(MODULE_HOST + "/notice/detail?ids=nt1", loaded(notice));
    }

    @Test
    public void theQaBoardOpensAPostAndMyPosts() {
        TalktrulyActivity board = fromHome(Drive.loginDemo(), R.id.img_yhzs, TalktrulyActivity.class);
        assertEquals("有话直说", title(board));
        assertEquals(MODULE_HOST + "/justsay/", loaded(board));
        // Post paths are relative. The post screen loads MODULE_HOST plus the path and has its own
        // bridge, which can open further posts.
        jsFire(board).getdetatilsTalkTruly("/justsay/detail?ids=q1");
        DetailTalkTrulyActivity post = Drive.next(board, DetailTalkTrulyActivity.class);
        assertEquals("问答详情", title(post));
        assertEquals(MODULE_HOST + "/justsay/detail?ids=q1", loaded(post));
        assertEquals("1001", jsFire(post).getUserId());
        jsFire(post).getdetatilsTalkTruly("/justsay/detail?ids=q2");
        assertEquals(MODULE_HOST + "/justsay/detail?ids=q2", loaded(Drive.next(post, DetailTalkTrulyActivity.class)));

        // The board's 我的 (mine) button opens the page of the user's own posts.
        assertEquals("我的", ((TextView) board.findViewById(R.id.tvComment)).getText().toString());
        Drive.click(board, R.id.tvComment);
        TalkTrulyMeActivity mine = Drive.next(board, TalkTrulyMeActivity.class);
        assertEquals("我的问答", title(mine));
        assertEquals(MODULE_HOST + "/myjustsay/", loaded(mine));
    }

    @Test
    public void anOrganisationLifeRecordIsFiledWithARemarkAndAPicture() throws Exception {
        OrganizationLifeActivity life = fromHome(Drive.loginDemo(), R.id.img_zzsh, OrganizationLifeActivity.class);
        assertEquals("组织生活", title(life));
        // The record list URL is ReadingApi.RecordInput with userId=1001 appended.
        assertEquals(ReadingApi.RecordInput + "userId=1001", loaded(life));
        // The arguments are the detail URL, the title, then 0, ls1, 1 and a JSON string. The
        // record screen shows the title, loads the URL and returns the JSON through
        // getIntoOrgnationStr.
        jsFire(life).getDetailsRecordInput(MODULE_HOST + "/organizationallife/detail?id=ls1", "三会一课", "0", "ls1", "1", "{\"id\":\"ls1\"}");
        DetailRecordInputActivity record = Drive.next(life, DetailRecordInputActivity.class);
        assertEquals("三会一课", title(record));
        assertEquals(MODULE_HOST + "/organizationallife/detail?id=ls1", loaded(record));
        assertEquals("{\"id\":\"ls1\"}", jsFire(record).getIntoOrgnationStr());

        Drive.click(record, R.id.tvComment);
        DetailEditRecordInputActivity edit = Drive.next(record, DetailEditRecordInputActivity.class);
        EditText remark = edit.findViewById(R.id.et_remark);
        // The edit screen first fills the remark from the backend, so the test waits for that
        // before overwriting it.
        assertTrue(Drive.idleUntil(() -> remark.getText().toString().equals("3月5日召开支部党员大会，学习两会精神。")));
        Drive.type(edit, R.id.et_remark, "4月8日参加主题党日活动");
        Drive.click(edit, R.id.tv_pics);
        File photo = File.createTempFile("life", ".png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // The picker's answer is a select_result list holding the one file's path. After it, the
        // label reads 已选1张图片 (one picture selected).
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath())));
        // The next started activity is the picker opened by tv_pics, and its result is delivered
        // as RESULT_OK.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("已选1张图片", ((TextView) edit.findViewById(R.id.tv_pics)).getText().toString());

        Drive.click(edit, R.id.btn_commit);
        assertTrue(Drive.idleUntil(() -> "提交成功".equals(Drive.toast())));
        assertTrue(edit.isFinishing());
        Store.LifeRecord stored = backend.store().lifeRecords.get(0);
        assertEquals("4月8日参加主题党日活动", stored.remark);
        // Pictures are stored as one comma-separated string. Here there are two entries, with the
        // upload at /files/life-1.png first.
        String[] pics = stored.pics.split(",");
        assertEquals(MODULE_HOST + "/files/life-1.png", pics[0]);
        assertEquals(2, pics.length);
    }

    @Test
    public void partyDuesListMyRecords() {
        DangMoneyActivity dues = fromHome(Drive.loginDemo(), R.id.img_dfsj, DangMoneyActivity.class);
        ListView list = dues.findViewById(R.id.listView);
        // Waits for three rows. rows counts only the wrapped adapter, which leaves header and
        // footer out.
        assertTrue(Drive.idleUntil(() -> rows(list) == 3));
        assertEquals("我的党费", title(dues));
        String shown = Drive.screen(dues);
        // Each row shows payer, amount, date and collector. No row with 30.00元 may appear.
        assertTrue(shown.contains("缴纳人：张三\n  缴纳金额：50.00元\n  缴纳时间：2024-01-05\n  收缴人：李四"));
        assertFalse(shown.contains("30.00元"));
    }

    // ---- the rules and branches these rest on

    @Test
    public void partyDuesShowTheEmptyStateWhenThereAreNone() {
        // Account 13800000002 has no dues. Its list stays empty, and the container's background is
        // awaited.
        DangMoneyActivity dues = fromHome(Drive.login("13800000002", Drive.DEMO_PASSWORD), R.id.img_dfsj, DangMoneyActivity.class);
        View container = dues.findViewById(R.id.list_container);
        assertTrue(Drive.idleUntil(() -> container.getBackground() != null));
        // The resource the background drawable was created from must be no_data_img.
        assertEquals(R.drawable.no_data_img, shadowOf(container.getBackground()).getCreatedFromResId());
        assertEquals(0, rows(dues.findViewById(R.id.listView)));
    }

    @Test
    public void anEmptyCommentIsRefusedBeforeAnythingIsSent() {
        CommentActivity comments = commentsOfFirstHotNews();
        assertTrue(Drive.idleUntil(() -> Drive.screen(comments).contains("学习了，很受启发！")));
        int before = backend.store().comments.size();
        // Three spaces count as empty. The field shows an error and no progress dialog opens, so
        // the store keeps its comment count.
        Drive.type(comments, R.id.edtComment, "   ");
        Drive.click(comments, R.id.btnCommit);
        assertEquals("请输入评论内容", ((EditText) comments.findViewById(R.id.edtComment)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);   // no "正在评论...": nothing was sent
        assertEquals(before, backend.store().comments.size());
    }

    @Test
    public void theDetailScreenKnowsElevenChannelTypesAndPlaysVideoOnlyInTwo() {
        MoudleListActivity channel = fromHome(Drive.loginDemo(), R.id.img_rdjd, MoudleListActivity.class);
        // Each row holds a type id and the expected detail title. An empty title marks an id the
        // detail screen gives no title to, and that id loads nothing.
        String[][] types = {
            {RDJD, "热点解读详情"}, {"007ee97b6e18448ea053d5699b4bc5a4", "一一道来详情"}, {XTZX, "学堂在线详情"},
            {"aba4fae0f1f2465c939ce4353f8b1ccc", "掌上党校详情"}, {"013e3139e5c647bf86c0360007f15d4e", "一企"},
            {"53f5461cf7b540b885b869283bbf4b9c", "一校"}, {"c90dcd6fe0d74a558bc1293dd863c447", "一行政"}, {BYLL, "榜样力量详情"},
            {"343077c3be1f403c9aad8493655ec43f", "开讲啦详情"}, {"c749e8693d1f46698c63bfe2755b03c8", "心理氧吧详情"}, {TZTG, "通知通告详情"},
            {"c2fc37b2362341fbbc738aba0afbb372", ""}};
        for (String[] t : types) {
            jsFire(channel).getdetatilsUrl(MODULE_HOST + "/page?type=" + t[0], t[0]);
            DetailMoudleListActivity detail = Drive.next(channel, DetailMoudleListActivity.class);
            assertEquals(t[1], title(detail));
            // For that untitled id nothing is loaded, so loaded returns null.
            assertEquals(t[1].isEmpty() ? null : MODULE_HOST + "/page?type=" + t[0], loaded(detail));
            // The video types are XTZX and the one titled 开讲啦详情. For RDJD, for example, vv_video1
            // is hidden and setVideoUrl adds nothing to the screen.
            boolean video = t[0].equals(XTZX) || t[1].equals("开讲啦详情");
            // The untitled id also shows vv_video1. Yet, as the next check shows, setVideoUrl puts
            // no lesson there.
            assertEquals(video || t[1].isEmpty(), detail.findViewById(R.id.vv_video1).isShown());
            jsFire(detail).setVideoUrl(MODULE_HOST + "/files/lesson-1.mp4", "1");
            assertEquals(video, Drive.screen(detail).contains("lesson-1.mp4"));
        }
    }

    @Test
    public void aVideoLessonThatCannotPlayShowsWhy() {
        DetailMoudleListActivity lesson = detailOf(R.id.img_xtzx, XTZX, MODULE_HOST + "/forum/detail?id=v1");
        // An .flv URL is refused as an encrypted video (加密视频，无法播放) and an .mp3 with 无法播放. Neither
        // reaches the screen.
        jsFire(lesson).setVideoUrl(MODULE_HOST + "/files/lesson-1.flv", "1");
        assertEquals("加密视频，无法播放", Drive.toast());
        jsFire(lesson).setVideoUrl(MODULE_HOST + "/files/lesson-1.mp3", "1");
        assertEquals("无法播放", Drive.toast());
        assertFalse(Drive.screen(lesson).contains("lesson-1"));
        // A second argument of 0 hides the whole player container.
        jsFire(lesson).setVideoUrl(MODULE_HOST + "/files/lesson-1.mp4", "0");
        assertEquals(View.GONE, lesson.findViewById(R.id.ll_container).getVisibility());
    }

    // ---- helpers

    /** From the start: Home's hot-news ticker → the first article → 评论. */
    private static CommentActivity commentsOfFirstHotNews() {
        MainActivity main = Drive.loginDemo();
        ViewGroup ticker = main.findViewById(R.id.marqueeViewFlipper);
        // The ticker fills once the home data arrives. Its first child is the first hot-news
        // article.
        assertTrue(Drive.idleUntil(() -> ticker.getChildCount() > 0));
        ticker.getChildAt(0).performClick();
        NewsActivity news = Drive.next(main, NewsActivity.class);
        Drive.click(news, R.id.tvComment);
        return Drive.next(news, CommentActivity.class);
    }

    /** From the start to a channel's detail screen, opened by the channel page's script. */
    private static DetailMoudleListActivity detailOf(int icon, String type, String url) {
        MoudleListActivity channel = fromHome(Drive.loginDemo(), icon, MoudleListActivity.class);
        jsFire(channel).getdetatilsUrl(url, type);
        return Drive.next(channel, DetailMoudleListActivity.class);
    }

    /** Taps a Home icon until the home data has come (the icons do nothing before) and opens its screen. */
    private static <T extends Activity> T fromHome(MainActivity main, int icon, Class<T> screen) {
        // Each wait check taps the icon again and stops as soon as a launch is recorded, because
        // taps made before the home data arrives start nothing.
        assertTrue(Drive.idleUntil(() -> {
            main.findViewById(icon).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        }));
        return Drive.next(main, screen);
    }

    /** The device has WeChat, signed as the WeChat SDK checks it. */
    private static void installWechat() throws Exception {
        // Reads the signature the SDK expects from the SDK's own class, then installs a
        // com.tencent.mm package carrying it, so the SDK counts WeChat as installed.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        shadowOf(Drive.app().getPackageManager()).installPackage(wechat);
    }

    private static JSBridge jsFire(Activity screen) {
        // The bridge is the object the screen registered on its webView under the name jsFire.
        return (JSBridge) shadowOf((WebView) screen.findViewById(R.id.webView)).getJavascriptInterface("jsFire");
    }

    private static String loaded(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static int rows(ListView list) {
        // The ListView wraps its adapter in a HeaderViewListAdapter. Counting the wrapped adapter
        // leaves header and footer rows out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static GridView grid(View v) {
        // Searches depth-first and returns the first GridView that has items, visiting children in
        // order. Returns null if there is none.
        if (v instanceof GridView && ((GridView) v).getCount() > 0) {
            return (GridView) v;
        }
        // The loop runs only for ViewGroups, so a leaf view that is not a filled grid ends the
        // search in that branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }
}
