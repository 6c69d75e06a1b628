/*
 * Pairs a parent object with a mutable list of TreeViewAdapter.TreeNode children, empty at
 * creation.
 */
package com.quamevex.fire.taizhou.view.treeview;

import java.util.ArrayList;
import java.util.List;

/**带有子节点列表的上级节点**/
public class SuperTreeNode {
    public Object parent;
    public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
}
