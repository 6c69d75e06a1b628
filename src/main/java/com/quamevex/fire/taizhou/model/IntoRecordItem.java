/*
 * Holds one unit's record header, with ids, unit name, type, remark and paging numbers, and its
 * IntoRecordItemdetail entries in toleList.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class IntoRecordItem{
    @Expose
    public int id;
    @Expose
    public String partyCommitteeId;
    @Expose
    public String unitName;
    @Expose
    public int typeId;
    @Expose
    public String  remark;
    @Expose
    public int pageSize;
    @Expose
    public int currentPage;

    @Expose
    public List<IntoRecordItemdetail> toleList;
}
