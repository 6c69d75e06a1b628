package com.quamevex.fire.taizhou.util;

import java.nio.charset.Charset;

/**
 * Gives the pinyin initial of Chinese characters, enough for the A-Z letter index. The level-1
 * characters of GB2312 are ordered by pinyin, so the code of a character between the codes of two
 * boundary characters (the first character of each initial) tells its initial. Other characters
 * (GB2312 level 2, symbols) are kept as they are.
 */
public class CharacterParser {

    /** First level-1 character of each initial in LETTERS, in GB2312 order. */
    private static final String BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /** Last level-1 character. */
    private static final char LAST_CHAR = '座';

    private static final Charset GB2312 = Charset.forName("GB2312");

    private static CharacterParser instance;

    private final int[] bounds = new int[BOUNDARY_CHARS.length()];
    private final int last;

    private CharacterParser() {
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = gbCode(BOUNDARY_CHARS.charAt(i));
        }
        last = gbCode(LAST_CHAR);
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * text with each level-1 Chinese character replaced by its lower-case initial, e.g. "张三"
     * gives "zs" and "Tom" stays "Tom".
     */
    public String getSpelling(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int code = c < 0x80 ? -1 : gbCode(c);
            if (code >= bounds[0] && code <= last) {
                int letter = bounds.length - 1;
                while (code < bounds[letter]) {
                    letter--;
                }
                sb.append(LETTERS.charAt(letter));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Two-byte GB2312 code of c, or -1 if c is not in GB2312. */
    private static int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return -1;
        }
        return (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
    }
}
