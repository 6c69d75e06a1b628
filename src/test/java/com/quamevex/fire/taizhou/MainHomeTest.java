/*
 * Drives the signed-in main screen under Robolectric against a local Backend whose Store each test
 * seeds beforehand and inspects afterwards. Every test starts a new Backend in up(), signs in
 * through Drive.loginDemo(), clicks views by id, and then waits with Drive.idleUntil for the
 * asynchronous replies before it asserts on screen text, toasts, started intents or the store. The
 * first group follows whole user jobs: tabs, the update download, sign-in, notices and home
 * modules. The second group pins narrower rules: the storage permission wait, when the ticker or a
 * next page is requested, a quiet update check on start, and one sign-in per day. The helpers at
 * the end find tab fragments by tag, count list rows without footers, and read private view state
 * by reflection.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.BaseActivity;
import com.quamevex.fire.taizhou.activity.ClassTestListActivity;
import com.quamevex.fire.taizhou.activity.DangMoneyActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingActivity;
import com.quamevex.fire.taizhou.activity.LoginActivity;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.MessageActivity;
import com.quamevex.fire.taizhou.activity.MessageDetailActivity;
import com.quamevex.fire.taizhou.activity.MoudleListActivity;
import com.quamevex.fire.taizhou.activity.NewsActivity;
import com.quamevex.fire.taizhou.activity.OrganizationLifeActivity;
import com.quamevex.fire.taizhou.activity.SignActivity;
import com.quamevex.fire.taizhou.activity.SplashActivity;
import com.quamevex.fire.taizhou.activity.TalkHeartListActivity;
import com.quamevex.fire.taizhou.activity.TalktrulyActivity;
import com.quamevex.fire.taizhou.activity.ThrowRoadListActivity;
import com.quamevex.fire.taizhou.activity.UserInfoActivity;
import com.quamevex.fire.taizhou.activity.VoteListActivity;
import com.quamevex.fire.taizhou.download.DownloadManager;
import com.quamevex.fire.taizhou.download.entity.DownloadEntry;
import com.quamevex.fire.taizhou.download.notify.DataWatcher;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.model.Message;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.view.AppUpdateDialog;
import com.quamevex.fire.taizhou.view.MarqueeViewFlipper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and home: tabs, side views, update check, sign-in, notifications, home modules and hot news. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {
    /**
     * A new instance for each test; its store holds the users, notices, home modules, APK metadata
     * and files that the assertions compare against.
     */
    private Backend backend;

    @Before
    public void up() {
        // Started before any screen opens, so the login and the first requests of each test have a
        // server to answer them.
        backend = Backend.start();
    }

    @After
    public void down() {
        // Screens are left while the backend is still running; the server stops only after that.
        Drive.leave();
        backend.stop();
    }

    // ---- jobs

    @Test
    public void tabsAndSideViewsOpenTheirScreens() {
        // The activity returned is already signed in as the demo user, whose display name tv_user
        // must show.
        MainActivity main = Drive.loginDemo();
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
        // Each tab click changes the visible fragment, and shown() also fails the test if the
        // fragment with that tag is hidden.
        Drive.click(main, R.id.rb_tab2);
        assertTrue(shown(main, "tab2").getView().findViewById(R.id.webView).isShown());
        Drive.click(main, R.id.rb_tab3);
        assertTrue(Drive.screen(main).contains("试卷分类"));
        Drive.click(main, R.id.rb_tab4);
        // The personal tab fills in from a request, so the check waits for the text instead of
        // reading the screen at once.
        assertTrue(Drive.idleUntil(() -> Drive.screen(main).contains("个人中心\n  张三")));
        Drive.click(main, R.id.rb_tab1);
        assertTrue(shown(main, "tab1").getView().findViewById(R.id.img_rdjd).isShown());

        // opened() reads the intent that the click started without launching it, so main stays the
        // current screen for the clicks that follow.
        assertEquals(SignActivity.class.getName(), opened(main, R.id.layout_sign));
        assertEquals(MessageActivity.class.getName(), opened(main, R.id.layout_top));
        assertEquals(UserInfoActivity.class.getName(), opened(main, R.id.img_head));
        // Logging out must both finish the main screen and reset the stored account to an empty
        // string.
        Drive.click(main, R.id.layout_out);
        assertTrue(main.isFinishing());
        assertEquals("", UserData.getUserInfo(main).account);
    }

    @Test
    public void newVersionIsOfferedAndItsApkDownloaded() {
        // Set before loginDemo, so the update check that runs as the main screen starts already
        // sees version 2.0. With the store's default version, the same check reports the app as
        // current.
        backend.store().apk.version = "2.0";
        // Collects every DownloadEntry the manager reports, in order; the last one carries the
        // final state.
        List<DownloadEntry> seen = new ArrayList<>();
        MainActivity main = Drive.loginDemo();
        DataWatcher watcher = new DataWatcher() {
            @Override
            public void onDataChanged(DownloadEntry data) {
                seen.add(data);
            }
        };
        // Registered before the dialog is accepted, so every event of the download that the OK
        // click starts reaches the list.
        DownloadManager.getInstance(main).addObserver(watcher);
        // The check answers asynchronously, so the test waits until the newest dialog is a showing
        // AppUpdateDialog.
        assertTrue(Drive.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2.0", text(update, R.id.app_update_version));
        // Only the format is fixed: digits, one decimal place and KB, for example 安装包大小：12.3KB.
        assertTrue(text(update, R.id.app_update_size).matches("安装包大小：\\d+\\.\\dKB"));
        assertEquals(backend.store().apk.content, text(update, R.id.app_update_notes));

        update.findViewById(R.id.app_update_ok).performClick();
        // The test waits for the last reported entry to reach done, because earlier entries for
        // the same download may report other states.
        assertTrue(Drive.idleUntil(() -> !seen.isEmpty() && seen.get(seen.size() - 1).status == DownloadEntry.DownloadStatus.done));
        DownloadEntry done = seen.get(seen.size() - 1);
        assertEquals("http://api.example:81/files/taizhou-2.0.apk", done.url);
        // currentLength equals the byte count of the stored file, which shows the whole file was
        // received.
        assertEquals(backend.store().files.get("taizhou-2.0.apk").bytes.length, done.currentLength);
        // the stand-in APK is not this app signed alike, so the installer check refuses it
        assertTrue(Drive.idleUntil(() -> Drive.screen(main).contains(main.getString(R.string.update_error))));
        // Removed so the watcher stops collecting once this test ends.
        DownloadManager.getInstance(main).removeObserver(watcher);
    }

    @Test
    public void signInMarksTodayAndAddsPoints() throws Exception {
        // This is the store's record for the demo user; the sign screen loads from it and the sign
        // request updates it.
        Store.User demo = backend.store().user(Drive.DEMO_PHONE);
        // A past day is seeded so that its mark can only have come from the sign history on the
        // server.
        demo.signDays.add("2024-03-01");
        MainActivity main = Drive.loginDemo();
        Drive.click(main, R.id.layout_sign);
        SignActivity sign = Drive.next(main, SignActivity.class);
        // marks() reads the calendar's private mark map; the seeded day appearing there shows the
        // history was fetched.
        assertTrue(Drive.idleUntil(() -> marks(sign).contains("2024-03-01")));
        Button button = sign.findViewById(R.id.btn_signIn);
        assertTrue(button.isEnabled());

        Drive.click(sign, R.id.btn_signIn);
        // The toast text carries the +5 points that one sign-in awards.
        assertTrue(Drive.idleUntil(() -> "签到成功:积分+5".equals(Drive.toast())));
        assertEquals("今日已签，明日继续", button.getText().toString());
        assertFalse(button.isEnabled());
        assertTrue(demo.signDays.contains(today()));
        // The total is 125 after the +5, so the seeded total was 120.
        assertEquals(125, demo.points);
        // The credit count on the main screen, which is still open underneath, updates without
        // reopening it.
        assertEquals("125", ((TextView) main.findViewById(R.id.tv_credits)).getText().toString());
    }

    @Test
    public void noticesAreListedAndOneIsReadInDetail() throws Exception {
        MainActivity main = Drive.loginDemo();
        // The badge text view sits inside layout_top, so it is looked up there and not on the
        // whole screen.
        TextView unread = main.findViewById(R.id.layout_top).findViewById(R.id.list_button_text);
        // The badge must be visible and must show the store's 12 unread notices.
        assertTrue(Drive.idleUntil(() -> unread.getVisibility() == View.VISIBLE && "12".contentEquals(unread.getText())));
        Drive.click(main, R.id.layout_top);
        MessageActivity messages = Drive.next(main, MessageActivity.class);
        ListView list = messages.findViewById(R.id.lv);
        // rows() leaves out footer views, so 10 rows is a full first page.
        assertTrue(Drive.idleUntil(() -> rows(list) == 10));
        assertEquals("关于开展主题党日活动的通知", ((Message) list.getItemAtPosition(0)).title);

        list.setSelection(9);                                 // scrolled to the end: the next page
        // The second page adds the other 2 notices: 10 + 2 = 12.
        assertTrue(Drive.idleUntil(() -> rows(list) == 12));
        list.setSelection(0);
        refresh(messages);                                    // pulled down at the top: page 1 again
        // A refresh replaces the list with page 1 instead of appending to it, so the count drops
        // back to 10.
        assertTrue(Drive.idleUntil(() -> rows(list) == 10));

        // Position 1 is the second notice, and the detail URL carries its id as ids=m2.
        list.performItemClick(null, 1, 1);
        MessageDetailActivity detail = Drive.next(messages, MessageDetailActivity.class);
        WebView web = detail.findViewById(R.id.webView);
        assertTrue(Drive.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals("http://api.example:81/notice/detail?ids=m2", shadowOf(web).getLastLoadedUrl());
        // Opening the detail records user 1001 as a reader of notice 1 in the store.
        assertTrue(backend.store().notices.get(1).readBy.contains("1001"));
        // The row behind the detail screen changes its noticeStatus to 2 without a manual refresh.
        assertTrue(Drive.idleUntil(() -> "2".equals(((Message) list.getItemAtPosition(1)).noticeStatus)));
        assertTrue(Drive.idleUntil(() -> "11".contentEquals(unread.getText())));    // the badge drops
    }

    @Test
    public void homeShowsBannerAndTickerAndOpensTheHotArticle() throws Exception {
        MainActivity main = Drive.loginDemo();
        // Home is the tab1 fragment; its banner and its ticker fill in from separate requests.
        Fragment home = shown(main, "tab1");
        ViewPager banner = home.getView().findViewById(R.id.vpTopAds);
        // The adapter count is checked with >=, while the dot container below must hold exactly 3
        // children.
        assertTrue(Drive.idleUntil(() -> banner.getAdapter().getCount() >= 3));
        assertEquals(3, ((ViewGroup) home.getView().findViewById(R.id.llPointTopAds)).getChildCount());
        MarqueeViewFlipper ticker = home.getView().findViewById(R.id.marqueeViewFlipper);
        // The ticker ends with 4 child views; child 1 is the title that is checked and then
        // clicked.
        assertTrue(Drive.idleUntil(() -> ticker.getChildCount() == 4));
        assertEquals("泰州消防开展夏季火灾防控专项行动", ((TextView) ticker.getChildAt(1)).getText().toString());

        ticker.getChildAt(1).performClick();
        NewsActivity news = Drive.next(main, NewsActivity.class);
        WebView web = news.findViewById(R.id.webView);
        // The news screen loads the detail URL with the clicked item's id, n2.
        assertEquals("http://api.example:81/news/detail?id=n2", shadowOf(web).getLastLoadedUrl());
        // App.manager's database must now hold an item with id n2, so opening an article stores it
        // locally.
        assertNotNull(App.manager.selector(ContentItem.class).where("id", "=", "n2").findFirst());
    }

    @Test
    public void eachModuleIconOpensItsScreen() {
        MainActivity main = Drive.loginDemo();
        View home = shown(main, "tab1").getView();
        // Each row lists the icon's view id, the activity it must start, and the key_home extra it
        // must carry, or null where the intent has none.
        Object[][] icons = {
                {R.id.img_rdjd, MoudleListActivity.class, "readingsRDJD"}, {R.id.img_ydyx, MoudleListActivity.class, "readingsYDYX"},
                {R.id.img_xtzx, MoudleListActivity.class, "readingsMSJT"}, {R.id.img_ktcp, ClassTestListActivity.class, null},
                {R.id.img_zsdx, MoudleListActivity.class, "readingsZSDX"}, {R.id.img_zzsh, OrganizationLifeActivity.class, null},
                {R.id.img_jmrh, MoudleListActivity.class, "readingsJMRH"}, {R.id.img_dfsj, DangMoneyActivity.class, null},
                {R.id.img_byll, MoudleListActivity.class, "readingsBYLL"}, {R.id.img_hlwt, VoteListActivity.class, null},
                {R.id.img_kjl, MoudleListActivity.class, "readingsKJL"}, {R.id.img_wald, LikeReadingActivity.class, null},
                {R.id.img_xlyb, MoudleListActivity.class, "readingsXLYB"}, {R.id.img_nxbl, TalkHeartListActivity.class, null},
                {R.id.img_yhzs, TalktrulyActivity.class, null}, {R.id.img_tswl, ThrowRoadListActivity.class, null}};
        for (Object[] icon : icons) {
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent its own click started.
            home.findViewById((Integer) icon[0]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) icon[1]).getName(), intent.getComponent().getClassName());
            assertEquals(icon[2], intent.getStringExtra("key_home"));
        }
    }

    // ---- rules and branches

    /** Without storage the main screen asks for it and waits: granted, it sets itself up; refused, it closes. */
    @Test
    public void mainScreenWaitsForTheStorageAnswer() {
        Drive.loginDemo();
        // The getApk count before the restart; it must not grow until storage is granted.
        int checks = backend.hits("getApk");
        // The permission is denied again after the first login has run.
        shadowOf(Drive.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);   // taken back in the settings
        SplashActivity splash = Drive.open(SplashActivity.class);
        // Three seconds of main-looper time pass, so the splash screen moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Splash opens LoginActivity, and LoginActivity opens the MainActivity that asks for the
        // permission.
        MainActivity asking = Drive.next(Drive.next(splash, LoginActivity.class), MainActivity.class);
        assertFalse("it waits for the answer", asking.isFinishing());
        assertEquals(BaseActivity.REQUEST_CODE_STORGE_PERMISSION, shadowOf(asking).getLastRequestedPermission().requestCode);
        assertEquals(checks, backend.hits("getApk"));
        Drive.grantPermissions();
        // new int[3] is all zeros, which is PERMISSION_GRANTED for each of the three requested
        // permissions.
        asking.onRequestPermissionsResult(BaseActivity.REQUEST_CODE_STORGE_PERMISSION, BaseActivity.RECORD_PERMISSION, new int[3]);
        // Both conditions must hold: the asking instance is destroyed and there is exactly one
        // more getApk request.
        assertTrue(Drive.idleUntil(() -> asking.isDestroyed() && backend.hits("getApk") == checks + 1));   // the new one checks for updates

        shadowOf(Drive.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity refused = Drive.open(MainActivity.class);
        // -1 is PERMISSION_DENIED for the second permission; one refusal among the three is enough
        // to close the screen.
        refused.onRequestPermissionsResult(BaseActivity.REQUEST_CODE_STORGE_PERMISSION, BaseActivity.RECORD_PERMISSION,
                new int[] {0, -1, 0});
        assertTrue(refused.isFinishing());
        assertEquals("请在设置中打开本应用的数据存储权限", Drive.toast());
    }

    @Test
    public void tickerIsAskedForOnlyWhenHomeNamesAHotNewsModule() {
        // Index 1 is removed before index 0. Removing 0 first would shift the list, and the second
        // call would then remove a different entry.
        backend.store().home.remove(1);                      // readingsDZYW
        backend.store().home.remove(0);                      // readingsRDXW
        MainActivity main = Drive.loginDemo();
        View home = shown(main, "tab1").getView();
        // A non-empty banner cache shows that the home data has loaded, so the checks below are
        // not run too early.
        assertTrue(Drive.idleUntil(() -> !main.getSharedPreferences("HomeFragment", 0).getString("banner", "").isEmpty()));
        settle();
        assertEquals(0, ((MarqueeViewFlipper) home.findViewById(R.id.marqueeViewFlipper)).getChildCount());
        // null rather than an empty string shows the hotNews entry was never written.
        assertNull(main.getSharedPreferences("HomeFragment", 0).getString("hotNews", null));
    }

    @Test
    public void updateCheckIsQuietOnStartAndToldFromMe() {
        MainActivity main = Drive.loginDemo();
        // Gives the start-up check time to answer before the test asserts that it showed nothing.
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        // On start, an up-to-date result gives no toast; only the version row on the personal tab
        // reports it.
        assertNotEquals("已是最新版本", Drive.toast());
        Drive.click(main, R.id.rb_tab4);
        // tab4 is the personal tab opened just above, and layout_version starts a check that
        // reports its result.
        shown(main, "tab4").getView().findViewById(R.id.layout_version).performClick();
        assertTrue(Drive.idleUntil(() -> "已是最新版本".equals(Drive.toast())));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
    }

    @Test
    public void nextNoticePageIsAskedForOnlyAfterAFullPage() throws Exception {
        MainActivity main = Drive.loginDemo();
        Drive.click(main, R.id.layout_top);
        MessageActivity messages = Drive.next(main, MessageActivity.class);
        ListView list = messages.findViewById(R.id.lv);
        assertTrue(Drive.idleUntil(() -> rows(list) == 10));
        list.setSelection(9);
        assertTrue(Drive.idleUntil(() -> rows(list) == 12));
        // The live list in the store; adding to it changes what the backend serves for later
        // pages.
        List<Store.Notice> notices = backend.store().notices;
        for (int i = 0; i < 10; i++) notices.add(notices.get(i));   // the store now has a third page
        // Selecting row 11, the last one, would request page 3 if page 2 had been full.
        list.setSelection(11);
        settle();
        assertEquals(12, rows(list));                                // page 2 held 2: no page 3 asked for
    }

    @Test
    public void signInIsOncePerDay() {
        MainActivity main = Drive.loginDemo();
        Drive.click(main, R.id.layout_sign);
        SignActivity sign = Drive.next(main, SignActivity.class);
        settle();
        // Signs in once, so the second visit must show the already-signed state.
        Drive.click(sign, R.id.btn_signIn);
        assertTrue(Drive.idleUntil(() -> "签到成功:积分+5".equals(Drive.toast())));
        // Finishing returns to main, so the next click on layout_sign opens a new SignActivity.
        sign.finish();

        Drive.click(main, R.id.layout_sign);
        SignActivity again = Drive.next(main, SignActivity.class);
        Button button = again.findViewById(R.id.btn_signIn);
        assertFalse(button.isEnabled());
        assertEquals("今日已签，明日继续", button.getText().toString());
        assertTrue(marks(again).contains(today()));           // from the local days, before the server answers
        // One sign day and 125 points show that no second sign-in reached the server.
        assertEquals(1, backend.store().user(Drive.DEMO_PHONE).signDays.size());
        assertEquals(125, backend.store().user(Drive.DEMO_PHONE).points);
    }

    // ---- helpers

    /** The tab fragment on show, by its tag. */
    private static Fragment shown(MainActivity main, String tag) {
        // Searches every fragment in the main activity's support manager and returns the first one
        // whose tag matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tag.equals(f.getTag())) {
                assertFalse(f.isHidden());
                return f;
            }
        }
        // Fails with the tag in the message when no fragment carries it.
        throw new AssertionError("no fragment " + tag);
    }

    /** Lets the backend's replies that change nothing visible arrive. */
    private static void settle() {
        // Waits 1.5 seconds of wall-clock time while Drive.idleUntil keeps running; the result of
        // that call is ignored.
        long end = System.currentTimeMillis() + 1500;
        Drive.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static String opened(Activity from, int id) {
        Drive.click(from, id);
        // Each call reads and consumes the intent from its own click, so calls made one after
        // another do not see each other's screens.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Footer views are subtracted, so the count covers data rows only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String today() {
        // Uses the same yyyy-MM-dd form as the seeded sign days, for example 2024-03-01, in the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The days the sign calendar marks. */
    @SuppressWarnings("unchecked")
    private static java.util.Set<String> marks(SignActivity sign) {
        try {
            // mMarks is looked up on the runtime class of the calender view; the keys of its Map
            // are the marked days.
            Field f = sign.findViewById(R.id.calender).getClass().getDeclaredField("mMarks");
            f.setAccessible(true);
            // Only the keys are returned; the Integer values are never checked.
            return ((java.util.Map<String, Integer>) f.get(sign.findViewById(R.id.calender))).keySet();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of yielding an empty set.
            throw new AssertionError(e);
        }
    }

    /** A pull on the list: SwipeRefreshLayout tells its listener, as the gesture does. */
    private static void refresh(MessageActivity messages) {
        try {
            SwipeRefreshLayout swipe = messages.findViewById(R.id.list_container);
            // mListener is SwipeRefreshLayout's private field that holds the OnRefreshListener the
            // screen registered.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test, so a refresh is never silently skipped.
            throw new AssertionError(e);
        }
    }
}
