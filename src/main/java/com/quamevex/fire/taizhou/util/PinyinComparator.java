package com.quamevex.fire.taizhou.util;

import com.quamevex.fire.taizhou.model.UserTalk;

import java.util.Comparator;

/**
 * Orders users by index letter A-Z with "#" (or no letter) last, then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<UserTalk> {

    @Override
    public int compare(UserTalk o1, UserTalk o2) {
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        if (l1.equals(l2)) {
            return PingYinUtil.getPingYin(o1.names).compareToIgnoreCase(PingYinUtil.getPingYin(o2.names));
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
