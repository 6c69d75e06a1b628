/*
 * Adds to the shared ResultData fields a nested Data object whose list holds Expert entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ExpertData extends ResultData {
    @Expose
    public Data data;

    public class Data {
        @Expose
        public List<Expert> list;
    }

}
