/*
 * Wraps a record-list response: success and msg strings plus IntoRecordItem entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
*    组织生活入党评议记录
 * ClassName:IntoRecordData.java
*/


public class IntoRecordData {

    @Expose
    public List<IntoRecordItem> data;
    @Expose
    public String success;
    @Expose
    public String msg;

}
