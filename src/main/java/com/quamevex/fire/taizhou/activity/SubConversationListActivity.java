/*
 * Shows a conversation sub-list screen whose title is picked from the "type" query parameter of
 * the launching intent's data URI. The back icon is swapped in and the add icon is hidden.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;

public class SubConversationListActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imgBack;
	private ImageView imgAdd;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subconversation);
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		
		imgAdd = (ImageView) findViewById(R.id.imgSearch);
		imgAdd.setVisibility(View.INVISIBLE);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		Intent intent = getIntent();
		// Requires the launching intent to carry a data URI; getData() returns null otherwise, and
		// this call would then throw NullPointerException.
		String type = intent.getData().getQueryParameter("type");

		// With no type parameter the title keeps its layout text; a type that matches none of the
		// four names, e.g. "foo", gets the generic "聊天" title.
		if (type != null) {
			if (type.equals("group")) {
				tvTitle.setText("群组");
			} else if (type.equals("private")) {
				tvTitle.setText("我的私人会话");
			} else if (type.equals("discussion")) {
				tvTitle.setText("我的讨论组");
			} else if (type.equals("system")) {
				tvTitle.setText("系统消息");
			} else {
				tvTitle.setText("聊天");
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}
