/*
 * Drives the app under Robolectric against a Backend started before each test and stopped after
 * it, which the app reaches through the JVM proxy that Backend.start sets. Each test logs in,
 * opens the poll list from Home, then clicks rows, options and the vote button. It checks the
 * screen text and toasts, and afterwards the poll and user records in backend.store(). The helpers
 * use Drive.idleUntil to wait for each asynchronous step (tabs built, list filled, options loaded,
 * toast changed) before the next click. So the order matters: polls() first, then tab(), row() and
 * options(), and only then vote().
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.VoteDetailActivity;
import com.quamevex.fire.taizhou.activity.VoteListActivity;
import com.quamevex.fire.taizhou.fragment.VoteHasJoinedFragment;
import com.quamevex.fire.taizhou.fragment.VoteToJoinFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 最强擂台: polls from the Home icon, voting, results; the vote limits and the token retry. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    /**
     * A new Backend per test, so votes and tokens changed by one test do not reach the next.
     */
    private Backend backend;

    @Before
    public void up() {
        backend = Backend.start();
    }

    @After
    public void down() {
        Drive.leave();
        backend.stop();
    }

    @Test
    public void votesInAPollFromHome() {
        VoteListActivity polls = polls();
        ListView list = tab(polls, 0);
        View first = row(list, 0);
        assertEquals("最美消防员评选", text(first, R.id.tvVoteTtle));
        assertEquals("进行中", text(first, R.id.tvStatus));
        assertEquals("6", text(first, R.id.tvDay));            // ends in 7 days: 6 days 23 h … left
        assertEquals("23", text(first, R.id.tvHour));
        // Row 2 is an ended poll, so its countdown block is hidden rather than showing zeros.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.ll_time_last).getVisibility());   // 已结束

        first.findViewById(R.id.tvVoteJoin).performClick();     // 参与
        VoteDetailActivity detail = Drive.next(polls, VoteDetailActivity.class);
        // The header states the choice rule: multiple choice, at most two options.
        assertEquals("多选，最多选2项", text(detail.getWindow().getDecorView(), R.id.tvSelectOption));
        AdapterView<?> pictures = options(detail, R.id.noScrollGridView);
        pictures.performItemClick(null, 1, 1);
        pictures.performItemClick(null, 3, 3);
        Drive.click(detail, R.id.tvVoteJoin);                   // 投票
        // The toast reads "vote succeeded" once the server has answered.
        assertTrue(Drive.idleUntil(() -> "投票成功".equals(Drive.toast())));
        Store.Poll poll = backend.store().poll("v1");
        assertEquals(1, poll.options.get(1).votes);
        assertEquals(1, poll.options.get(3).votes);
        // The newest ballot is recorded under the logged-in demo user's id.
        assertEquals("1001", poll.ballots.get(poll.ballots.size() - 1).userId);
    }

    @Test
    public void seesResultsOfPollsIJoined() {
        VoteListActivity polls = polls();
        ((ViewPager) polls.findViewById(R.id.viewpager_newslistnew)).setCurrentItem(1);   // 我的参与
        ListView list = tab(polls, 1);
        assertEquals("年度优秀党员推选", text(row(list, 0), R.id.tvVoteTitle));
        list.performItemClick(row(list, 0), 0, 0);
        VoteDetailActivity detail = Drive.next(polls, VoteDetailActivity.class);
        AdapterView<?> bars = options(detail, R.id.noScrollListView);
        // getView(position, null, parent) builds a fresh row from the adapter, so any result row
        // can be read whether or not it is laid out on screen.
        assertEquals("张三", text(bars.getAdapter().getView(0, null, bars), R.id.tvNotice));
        assertEquals("2票，40%", text(bars.getAdapter().getView(0, null, bars), R.id.tvVotePercent));
        assertEquals("1票，20%", text(bars.getAdapter().getView(2, null, bars), R.id.tvVotePercent));
        // The poll has ended, so the detail screen hides its vote button.
        assertEquals(View.GONE, detail.findViewById(R.id.tvVoteJoin).getVisibility());    // ended: no 继续投票
    }

    /** option_setting caps the choices; rate "1" allows one vote per person, else one a day. */
    @Test
    public void voteLimits() {
        VoteListActivity polls = polls();
        ListView list = tab(polls, 0);
        List<String> toasts = new ArrayList<>();

        list.performItemClick(row(list, 1), 1, 1);             // 下月主题党日活动征集: text, single, one per person
        VoteDetailActivity single = Drive.next(polls, VoteDetailActivity.class);
        assertEquals("单选", text(single.getWindow().getDecorView(), R.id.tvSelectOption));
        assertEquals("一人一票", text(single.getWindow().getDecorView(), R.id.tvSelectRate));
        AdapterView<?> texts = options(single, R.id.noScrollListView);
        texts.performItemClick(null, 0, 0);
        texts.performItemClick(null, 1, 1);
        toasts.add(Drive.toast());
        toasts.add(vote(single));
        // The repeat vote is refused because this poll allows one vote per person.
        toasts.add(vote(single));

        list.performItemClick(row(list, 0), 0, 0);             // 最美消防员评选: one a day
        VoteDetailActivity daily = Drive.next(polls, VoteDetailActivity.class);
        options(daily, R.id.noScrollGridView).performItemClick(null, 0, 0);
        toasts.add(vote(daily));
        // The daily poll accepts the first vote and refuses a second on the same day.
        toasts.add(vote(daily));

        assertEquals(List.of("最多选择1个", "投票成功", "您已投过票，每人只能投一次", "投票成功", "今天已投过票，请明天再来"), toasts);
        assertEquals(1, backend.store().poll("v2").options.get(0).votes);
        assertEquals(1, backend.store().poll("v2").options.get(1).votes);    // as seeded
    }

    /** A stale token gets errNum -1; the screen fetches a fresh one (login/account_code) and votes again. */
    @Test
    public void staleTokenIsRefreshedAndTheVoteRetried() {
        VoteListActivity polls = polls();
        ListView list = tab(polls, 0);
        list.performItemClick(row(list, 0), 0, 0);
        VoteDetailActivity detail = Drive.next(polls, VoteDetailActivity.class);
        options(detail, R.id.noScrollGridView).performItemClick(null, 2, 2);
        Store.User me = backend.store().user(Drive.DEMO_PHONE);
        me.voteToken = "expired";                               // the vote server no longer knows the app's token

        // The vote still succeeds: the first attempt fails on the token, the screen fetches a new
        // token and sends the vote again.
        assertEquals("投票成功", vote(detail));
        // login/account_code replaced the token with a new random one.
        assertNotEquals("expired", me.voteToken);
        // The app saved the refreshed token in its preferences file, so later requests use it.
        assertEquals(me.voteToken, detail.getSharedPreferences("quamevex", 0).getString("key_login_token", ""));
        assertEquals(2, backend.store().poll("v1").options.get(2).votes);
    }

    // ---- helpers

    /** From the app's start: log in, Home 最强擂台, and wait for the token refresh that builds the tabs. */
    private static VoteListActivity polls() {
        MainActivity main = Drive.loginDemo();
        // The click repeats inside the wait because the Home icon starts nothing until the home
        // data has loaded. The loop ends as soon as an activity start is queued.
        assertTrue(Drive.idleUntil(() -> {
            main.findViewById(R.id.img_hlwt).performClick();   // inert until the home data is in
            return shadowOf(main).peekNextStartedActivity() != null;
        }));
        VoteListActivity polls = Drive.next(main, VoteListActivity.class);
        // The list screen adds its two tab fragments only after the token refresh, so tab() would
        // find nothing before this.
        assertTrue(Drive.idleUntil(() -> polls.getSupportFragmentManager().getFragments().size() >= 2));
        return polls;
    }

    /** The list of tab 0 (最强擂台, VoteToJoinFragment) or tab 1 (我的参与, VoteHasJoinedFragment). */
    private static ListView tab(VoteListActivity polls, int index) {
        // Index 0 selects the to-join tab; any other index selects the joined tab.
        Class<?> type = index == 0 ? VoteToJoinFragment.class : VoteHasJoinedFragment.class;
        Fragment f = null;
        // The scan keeps the last fragment of the wanted type.
        for (Fragment x : polls.getSupportFragmentManager().getFragments()) if (type.isInstance(x)) f = x;
        ListView list = f.getView().findViewById(R.id.listView);
        // Footer views count in getCount, so a list that shows only its footer still counts as
        // empty. For example, a count of 1 with 1 footer gives 0, and the wait goes on.
        assertTrue(Drive.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 0));
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The option list or picture grid, once listOptions has answered. */
    private static AdapterView<?> options(VoteDetailActivity detail, int id) {
        // The picture grid or the text list appears only after the options have arrived, so the id
        // is polled until findViewById stops returning null.
        assertTrue(Drive.idleUntil(() -> detail.findViewById(id) != null));
        return detail.findViewById(id);
    }

    /** Clicks 投票 and returns the toast that answers it. */
    private static String vote(VoteDetailActivity detail) {
        // The current toast is taken first, so the wait below ends only when a new toast replaces
        // it.
        String before = Drive.toast();
        View button = detail.findViewById(R.id.tvVoteJoin);
        button.performClick();
        // A refresh-failure toast does not count as the answer. The wait goes on past it until the
        // vote's own toast appears.
        assertTrue(Drive.idleUntil(() -> Drive.toast() != before && !"刷新失败".equals(Drive.toast())));
        return Drive.toast();
    }

    private static String text(View root, int id) {
        // The cast assumes the id names a TextView in root's tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
