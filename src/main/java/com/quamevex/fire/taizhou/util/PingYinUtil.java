package com.quamevex.fire.taizhou.util;

public class PingYinUtil {

    /**
     * Pinyin initials of a name, e.g. "张三" gives "zs" (see CharacterParser); null gives "".
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        return CharacterParser.getInstance().getSpelling(text);
    }
}
