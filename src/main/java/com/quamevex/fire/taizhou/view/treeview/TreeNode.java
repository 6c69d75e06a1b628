/*
 * Holds a parent object and an initially empty, untyped list of children.
 */
package com.quamevex.fire.taizhou.view.treeview;

import java.util.ArrayList;
import java.util.List;

/**带有父节点和子节点列表的树节点**/
public class TreeNode {
    public Object parent;
    public List<Object> childs = new ArrayList<Object>();
}
