/*
 * Defines an abstract RelativeLayout base whose constructor only passes the Context to its
 * superclass.
 */
package com.quamevex.fire.taizhou.live.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseMsgView extends RelativeLayout {
	public BaseMsgView(Context context) {
		super(context);
	}
}
