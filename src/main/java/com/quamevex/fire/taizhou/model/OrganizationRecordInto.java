/*
 * Organization record entry. It holds the unit id, status, remark, living-system ids,
 * implementation text, paging values and an uploaded-file string. Every field is a String,
 * including the paging values.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class OrganizationRecordInto {


    /**
     * 城市ID
     */
    @Expose
    public String tzUnitNameId;
    /**
     * 状态status
     */
    @Expose
    public String status;

    /**
     * 备注
     */
    @Expose
    public String remark;

    /**
     * 生活信息体系id
     */
    @Expose
    public String livingSystemIds;

    /**
     * 生活信息体系建立
     */
    @Expose
    public String tzLivingSystemId;


    /**
     * 网络防疫体系和责任制建立
     */
    @Expose
    public String tzSystemImplementation;

    /**
     * Page number is kept as a String, like the other fields.
     */
    @Expose
    public String currentPage;
    /**
     * Page size is also a String, so any arithmetic on it needs parsing first.
     */
    @Expose
    public String pageSize;

    /**
     * 上传的文件 多个用逗号隔开
     */
    @Expose
    public String pics;


}
