/*
 * Robolectric tests for three shared rules. Event notifications reach a fragment only for the
 * types it lists, and stop once its host is destroyed. The date helpers split a time span and
 * format dates. Friends sort by the pinyin of their names with non-letter names last, and the sort
 * adapter maps an index letter to the first row of its section.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.quamevex.fire.taizhou.adapter.FriendSortAdapter;
import com.quamevex.fire.taizhou.fragment.ObserverFragment;
import com.quamevex.fire.taizhou.model.UserTalk;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.PingYinUtil;
import com.quamevex.fire.taizhou.util.PinyinComparator;
import com.quamevex.fire.taizhou.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * Registers for the login event alone and records each delivered type in order, so the test
     * can check which events arrived and how many.
     */
    public static class LoginWatcher extends ObserverFragment {
        final List<String> seen = new ArrayList<>();

        @Override
        protected String[] getObserverEventType() {
            return new String[]{"com.update.login"};
        }

        @Override
        protected void onChange(String eventType) {
            seen.add(eventType);
        }
    }

    @Test
    public void notifyReachesOnlyTheTypesAScreenNamesAndStopsWhenItIsGone() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoginWatcher watcher = new LoginWatcher();
        // commitNow attaches the fragment at once, so it is already listening when the events
        // below are sent.
        host.get().getSupportFragmentManager().beginTransaction().add(watcher, "w").commitNow();
        Notify.getInstance().NotifyActivity("com.update.points");
        Notify.getInstance().NotifyActivity("com.update.login");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("com.update.login"), watcher.seen);
        // Once the host is destroyed, a further login event must leave seen at one entry.
        host.destroy();
        Notify.getInstance().NotifyActivity("com.update.login");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, watcher.seen.size());
    }

    @Test
    public void dateRules() {
        // 2 days, 3 hours and 4 minutes is 2*1440 + 3*60 + 4 = 3064 minutes, or 183,840,000 ms;
        // the span between that and "0" splits back into those three fields.
        Map<String, Long> left = Utils.dateDiff(String.valueOf((2 * 24 * 60 + 3 * 60 + 4) * 60_000L), "0");
        assertEquals(Long.valueOf(2), left.get("day"));
        assertEquals(Long.valueOf(3), left.get("hour"));
        assertEquals(Long.valueOf(4), left.get("min"));
        // The timestamp below is in seconds and is formatted in the default zone, so the zone is
        // fixed first; it stays set for the rest of the JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        assertEquals("2016-03-15", Utils.timestampsToDate("1458034586", "yyyy-MM-dd"));
        assertEquals("2018-05-06", Utils.formatDateTime("2018-05-06 10:11:12", "yyyy-MM-dd"));
        // Text that is not a date comes back unchanged.
        assertEquals("昨天", Utils.formatDateTime("昨天", "yyyy-MM-dd"));
    }

    private static UserTalk user(String name) {
        UserTalk u = new UserTalk();
        u.names = name;
        // Takes the upper-cased first letter of the name's pinyin; anything outside A to Z, such
        // as the digit that starts 9号, files the user under #.
        String letter = PingYinUtil.getPingYin(name).substring(0, 1).toUpperCase();
        u.sortLetters = letter.matches("[A-Z]") ? letter : "#";
        return u;
    }

    @Test
    public void friendsSortByPinyinWithOthersLastAndTheLetterIndexFindsTheirSection() {
        List<UserTalk> users = new ArrayList<>(Arrays.asList(user("王五"), user("9号"), user("李四"), user("刘备"), user("张三")));
        Collections.sort(users, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (UserTalk u : users) {
            names.add(u.names);
        }
        assertEquals(Arrays.asList("刘备", "李四", "王五", "张三", "9号"), names);
        FriendSortAdapter adapter = new FriendSortAdapter(Drive.app());
        adapter.setList(users);
        // Each letter finds the first row of its section: L at 0, Z at 3 and # at 4; B, which no
        // user has, gives -1.
        assertEquals(0, adapter.getPositionForSection('L'));
        assertEquals(3, adapter.getPositionForSection('Z'));
        assertEquals(4, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('B'));
    }
}
