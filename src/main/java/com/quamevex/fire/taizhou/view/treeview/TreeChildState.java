/*
 * Records where a child row sits in an ExpandableListView and whether it has been clicked, and is
 * Serializable so the state can be stored. Equality and hashing use only the three position
 * fields. Two states at the same position therefore match as set members or map keys, whatever
 * their hasHandle flag.
 */
package com.quamevex.fire.taizhou.view.treeview;

import java.io.Serializable;

/**
 * ExpandableListView中记录子节点的状态
 *
 *
 */
public class TreeChildState implements Serializable{
    /**
     * Fixed so that serialized states stay readable as long as the field layout is kept.
     */
    private static final long serialVersionUID = -100608941622061138L;
    /**
     * 子节点的实际编号
     */
    public int childPosition;

    /**
     * Index of the group that holds the child.
     */
    public int groupPositon;
    /**
     * 子节点的实际编号(栏目内)
     */
    public int groupPositonInside;
    /**
     * 子节点是否已经被点击过
     */
    public boolean hasHandle = false;

    public TreeChildState() {
        super();
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getGroupPositon() {
        return groupPositon;
    }

    public void setGroupPositon(int groupPositon) {
        this.groupPositon = groupPositon;
    }

    public int getGroupPositonInside() {
        return groupPositonInside;
    }

    public void setGroupPositonInside(int groupPositonInside) {
        this.groupPositonInside = groupPositonInside;
    }

    public boolean isHasHandle() {
        return hasHandle;
    }

    public void setHasHandle(boolean hasHandle) {
        this.hasHandle = hasHandle;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof TreeChildState) {
            TreeChildState emp = (TreeChildState) obj;
            if (childPosition == emp.childPosition && groupPositon == emp.groupPositon && groupPositonInside == emp.groupPositonInside)
                result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 mix over the same fields that equals compares, for example
        // child 2, group 1, inside 0 gives (2*31+1)*31+0 = 1953.
        int result = childPosition;
        result = 31 * result + groupPositon;
        result = 31 * result + groupPositonInside;
        return result;
    }
}
