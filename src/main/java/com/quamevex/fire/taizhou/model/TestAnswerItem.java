/*
 * One answer option with its order, code and text as Strings, plus a selection flag.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TestAnswerItem implements Serializable {
    /**
     * 顺序number
     */
    @Expose
    public String order;
    /**
     * 选择Code
     */
    @Expose
    public String chooseCode;
    /**
     * 选择事项
     */
    @Expose
    public String choose;

    /**
     * A boolean that defaults to false, and it is also read from and written to JSON.
     */
    @Expose
    public boolean isSelect;


}
