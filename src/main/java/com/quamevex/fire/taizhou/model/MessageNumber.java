/*
 * Holds the unread count as a plain int, not a String.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * wdNumbers stays 0 when the JSON omits it.
 */
public class MessageNumber implements Serializable {
    /**
     * wdNumbers	未读数量
     */
    @Expose
    public int wdNumbers;

}
