package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quamevex.fire.taizhou.R;

/**
 * Lets the user pick where to share: one row per label in strs. A chosen row closes the dialog
 * and is reported by its label.
 */
public class ShareDialog extends BaseDialog {
	/** Row labels: WeChat moments, WeChat chat. */
	public static final String[] strs = {"微信朋友圈", "微信好友"};

	private ItemChoose mItemChoose;

	public ShareDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_share);
		ListView list = (ListView) findViewById(R.id.share_dialog_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, strs));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemChoose != null) {
					mItemChoose.onItemChoosed(strs[position]);
				}
			}
		});
		findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setItemChooseListener(ItemChoose itemChoose) {
		mItemChoose = itemChoose;
	}
}
