/*
 * Builds a confirm dialog through Builder: the setters only record texts and listeners, and
 * create() does the building. create() sets the layout, fills the title and message, and wires
 * each button through setButton. Each create() call makes a new dialog from the values set so far.
 * A click on a shown button calls its listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, or dismisses the dialog when no listener was given.
 */
package com.quamevex.fire.taizhou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;

/**
 * The app's confirm dialog: a title, a message and up to two buttons, built with Builder. A
 * null title or button text hides that view; a button with no listener just closes the dialog.
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so dialogs are made only through Builder.create(), which also sets the content
	 * view.
	 */
	private CustomDialog(Context context) {
		super(context, R.style.Theme_FullHeightDialog);
	}

	/**
	 * Setters return the builder for chaining; nothing is built until create().
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Dialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before the findViewById calls below, which would return null without a
			// content view.
			dialog.setContentView(R.layout.dialog_custom);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.custom_dialog_title);
			if (title == null) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setText(title);
			}
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
			setButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_positive),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_negative),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void setButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A given listener replaces the dismiss, so it must close the dialog itself if
					// the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
