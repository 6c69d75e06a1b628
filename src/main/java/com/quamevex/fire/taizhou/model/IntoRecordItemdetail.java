/*
 * Holds one detail entry: ids, user and unit links, execution month, status, remark, times, paging
 * numbers and a pics string.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class  IntoRecordItemdetail implements Serializable{
    @Expose
    public  int  id ;
    @Expose
    public  String userId;
    @Expose
    public  int tzLivingSystemId;
    @Expose
    public  String executionMonth;
    @Expose
    public  String systemId;
    @Expose
    public  int  status;
    @Expose
    public  String remark;
    /**
     * Both time fields are int, so a JSON value outside int range or not numeric fails to parse.
     */
    @Expose
    public int updateTime;
    @Expose
    public  int createTime;
    @Expose
    public  int tzUnitNameId;
    @Expose
    public int  pageSize;
    @Expose
    public int currentPage;
    @Expose
    public String pics;
    @Expose
    public int tzSystemImplementation;


}
