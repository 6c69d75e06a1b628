/*
 * Wraps a list of TalkHistory records under the JSON key list.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * list is null when the key is missing.
 */
public class TalkHistoryData {
    @Expose
    public List<TalkHistory> list;
}
