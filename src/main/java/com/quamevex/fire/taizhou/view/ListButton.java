package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;

/**
 * A clickable settings row: a label on the left (android:text in the layout) and a short text on
 * the right, such as an unread count, hidden until setTextVisible shows it.
 */
public class ListButton extends RelativeLayout {
	private TextView tvLabel;
	private TextView tvText;

	public ListButton(Context context) {
		this(context, null);
	}

	public ListButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_list_button, this, true);
		tvLabel = (TextView) findViewById(R.id.list_button_label);
		tvText = (TextView) findViewById(R.id.list_button_text);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
		tvLabel.setText(a.getText(0));
		a.recycle();
		setClickable(true);
	}

	public void setText(String text) {
		tvText.setText(text);
	}

	public void setTextVisible(int visibility) {
		tvText.setVisibility(visibility);
	}
}
