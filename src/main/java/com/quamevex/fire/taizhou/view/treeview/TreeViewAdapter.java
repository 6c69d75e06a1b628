package com.quamevex.fire.taizhou.view.treeview;

/**
 * Holds the node type that SuperTreeNode lists as its children.
 */
public class TreeViewAdapter {

	/** The same node as this package's TreeNode (parent and child list). */
	public static class TreeNode extends com.quamevex.fire.taizhou.view.treeview.TreeNode {
	}
}
