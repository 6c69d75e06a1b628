package com.quamevex.fire.taizhou.ebook;

/**
 * Network kinds told apart by util/NetUtils.checkNet.
 */
public enum NetType {
    TYPE_NONE, TYPE_WIFI, TYPE_2G, TYPE_3G_OR_OTHERS, TYPE_UNKNOWN
}
