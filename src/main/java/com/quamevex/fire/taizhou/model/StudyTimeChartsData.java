/*
 * Wraps the list of StudyTimeCharts rows under data, with no status fields.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * data is null when the JSON omits it.
 */
public class StudyTimeChartsData implements Serializable {

    /**
     * List  列表
     */
    @Expose
    public List<StudyTimeCharts> data;

}
