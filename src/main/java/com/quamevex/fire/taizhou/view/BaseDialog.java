package com.quamevex.fire.taizhou.view;

import android.app.Dialog;
import android.content.Context;

import com.quamevex.fire.taizhou.R;

/**
 * Base of the app's own chooser dialogs (untitled dialog theme).
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.Theme_FullHeightDialog);
	}

	/**
	 * Told the label of the item the user chose.
	 */
	public interface ItemChoose {
		void onItemChoosed(String data);
	}
}
