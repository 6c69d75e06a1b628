/*
 * Defines a ListView subclass whose one constructor takes layout attributes, so it can be inflated
 * from XML.
 */
package com.quamevex.fire.taizhou.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
