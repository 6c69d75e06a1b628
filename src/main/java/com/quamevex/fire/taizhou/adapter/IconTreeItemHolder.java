package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * Tree node view for AndroidTreeView: an expand arrow and the node's text. AndroidTreeView
 * creates it through the public (Context) constructor.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
    private ImageView ivArrow;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_icon_tree_node, null, false);
        TextView tvText = (TextView) view.findViewById(R.id.tv_node_text);
        tvText.setText(value.text);
        ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        // A leaf has nothing to expand, so it keeps the arrow's space but shows none.
        if (node.isLeaf()) {
            ivArrow.setVisibility(View.INVISIBLE);
        } else {
            ivArrow.setImageResource(node.isExpanded() ? R.drawable.ic_expandable_close : R.drawable.ic_expandable_open);
        }
        return view;
    }

    /**
     * Called by AndroidTreeView when the node opens or closes.
     */
    @Override
    public void toggle(boolean active) {
        ivArrow.setImageResource(active ? R.drawable.ic_expandable_close : R.drawable.ic_expandable_open);
    }

    /**
     * The value of a tree node.
     */
    public static class IconTreeItem {
        public String text;

        public IconTreeItem(String text) {
            this.text = text;
        }
    }
}
