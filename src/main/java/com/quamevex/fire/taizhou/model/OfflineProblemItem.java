/*
 * Offline problem entry holding image paths and a remark, with equality and hashing based on the
 * remark only.
 */
package com.quamevex.fire.taizhou.model;

import java.io.Serializable;
import java.util.List;

public class OfflineProblemItem implements Serializable {
    private static final long serialVersionUID = 2010505860278001112L;
    public List<String> imgList;
    /**
     * Starts as an empty string, not null, because equals calls remark.equals directly.
     */
    public String remark="";
    /**
     * Items are equal when their remarks match, and imgList is never compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OfflineProblemItem) {
            OfflineProblemItem emp = (OfflineProblemItem) obj;
            return remark.equals(emp.remark);
        }
        return false;
    }

    /**
     * Hashes only the remark to stay consistent with equals, and a null remark hashes to 0.
     */
    @Override
    public int hashCode() {
        return remark == null ? 0 : remark.hashCode();
    }
}
