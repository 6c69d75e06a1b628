/*
 * Wraps a JSON response whose data field lists CategoryItem entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CategoryData {
    @Expose
    public List<CategoryItem> data;
}
