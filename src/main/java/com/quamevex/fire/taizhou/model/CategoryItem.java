package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {
    @Expose
    public String id;

    @Expose
    public String type;
    @Expose
    public String title;
    /**
     * Starts as an empty list, but an explicit JSON null replaces it with null.
     */
    @Expose
    public List<ContentItem> content = new ArrayList<ContentItem>();

    /** The title, as a plain list row shows it. */
    @Override
    public String toString() {
        return title;
    }
}
