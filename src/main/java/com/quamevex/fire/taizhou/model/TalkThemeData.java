/*
 * Wraps a list of TalkThemeItem entries under the JSON key list.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TalkThemeData {
    @Expose
    public List<TalkThemeItem> list;
}
