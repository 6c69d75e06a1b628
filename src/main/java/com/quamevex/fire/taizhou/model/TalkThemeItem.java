/*
 * One talk theme, made of its id and its subject text.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class TalkThemeItem {
    /**
     * id
     */
    @Expose
    public String ids;

    /**
     * 主题
     */
    @Expose
    public String subject;
}
