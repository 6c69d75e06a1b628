/*
 * Builds a fixed four-level tree in memory and shows it with AndroidTreeView. There are 10 top
 * nodes, each with 10 children, each of those with 10, each of those with 10, giving 10,000 leaves
 * and 11,110 nodes in all. Each node's label is a fixed text plus its loop index. Clicking or
 * long-clicking a node shows its label in a toast.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.IconTreeItemHolder;
import com.quamevex.fire.taizhou.view.MyToast;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 外场列表选择界面
 */
public class OutsideLandsActivity extends BaseActivity {
	private ImageView imgBack;
	private ImageView imgSearch;
	private AndroidTreeView tView;
	private TextView tvTitle;
	private LinearLayout ll;
	private List<TreeNode> provices = new ArrayList<TreeNode>();
	private List<TreeNode> cities = new ArrayList<TreeNode>();
	private List<TreeNode> districts = new ArrayList<TreeNode>();
	private List<TreeNode> squads = new ArrayList<TreeNode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outsidelands);
		// initView must run first, because initData adds the tree's view into ll, which initView
		// looks up.
		initView();
		initData();
	}

	public void initView() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("支队列表");
		ll = (LinearLayout) findViewById(R.id.ll);
	}

	private int counter = 0;

	public void initData() {
		// Built bottom-up: each node gets its children only after the inner loop has filled them,
		// and the root receives provices once all ten are complete.
		final TreeNode root = TreeNode.root();
		for (int i = 0; i < 10; i++) {
			// 省份
			TreeNode menu = new TreeNode(new IconTreeItemHolder.IconTreeItem("江苏" + i));
			provices.add(menu);
			// cities, districts and squads are shared buffers. Each one is cleared at the start of
			// a pass and handed to addChildren only after it is refilled, so each call receives
			// just that parent's children.
			cities.clear();
			for (int j = 0; j < 10; j++) {
				// 城市
				TreeNode menuj = new TreeNode(new IconTreeItemHolder.IconTreeItem("苏州" + j));
				cities.add(menuj);
				districts.clear();
				for (int k = 0; k < 10; k++) {
					// 区
					TreeNode menuk = new TreeNode(new IconTreeItemHolder.IconTreeItem("工业园区大队" + k));
					districts.add(menuk);
					squads.clear();
					for (int l = 0; l < 10; l++) {
						// 队
						TreeNode menul = new TreeNode(new IconTreeItemHolder.IconTreeItem("工业园区中队" + l));
						squads.add(menul);
					}
					menuk.addChildren(squads);
				}
				menuj.addChildren(districts);
			}
			menu.addChildren(cities);
		}
		root.addChildren(provices);
		// The tree view is created only after the whole tree exists; the defaults set below give
		// the container style, the row holder class and the click handlers.
		tView = new AndroidTreeView(this, root);

		tView.setDefaultAnimation(true);
		tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		tView.setDefaultViewHolder(IconTreeItemHolder.class);

		tView.setDefaultNodeClickListener(nodeClickListener);
		tView.setDefaultNodeLongClickListener(nodeLongClickListener);
		// The tree's rendered view goes into ll, the container found in initView.
		ll.addView(tView.getView());
	}

	private void fillDownloadsFolder(TreeNode node) {
		TreeNode downloads = new TreeNode(new IconTreeItemHolder.IconTreeItem("Downloads" + counter++));
		node.addChild(downloads);
		if (counter < 5)
			fillDownloadsFolder(downloads);
	}

	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {

		@Override
		public void onClick(TreeNode node, Object value) {
			// Every node here is created with an IconTreeItem value, so the cast holds for any
			// node clicked.
			IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
			MyToast.show("Last clicked: " + item.text);
		}
	};

	private TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
		@Override
		public boolean onLongClick(TreeNode node, Object value) {
			IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
			MyToast.show("Long click: " + item.text);
			// Returning true reports the long click as handled.
			return true;
		}
	};

}
