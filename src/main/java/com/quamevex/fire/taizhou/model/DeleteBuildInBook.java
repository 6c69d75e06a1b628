/*
 * Carries a set of book ids picked for deletion; bookIds stays null until it is assigned.
 */
package com.quamevex.fire.taizhou.model;

import java.util.Set;

public class DeleteBuildInBook {
    public Set<String> bookIds; // 存储用户在“删除”界面选中的图书Id

    public DeleteBuildInBook(){

    }
}
