package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that fills every line to its full width, breaking between any two characters instead
 * of at word boundaries, so mixed Chinese, Latin and punctuation text leaves no ragged gaps.
 */
public class AdaptableTextView extends TextView {
	private final List<String> mLines = new ArrayList<String>();

	public AdaptableTextView(Context context) {
		super(context);
	}

	public AdaptableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		breakLines(getText().toString(), width);
		int height = mLines.size() * getLineHeight() + getPaddingTop() + getPaddingBottom();
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			height = size;
		} else if (mode == MeasureSpec.AT_MOST) {
			height = Math.min(height, size);
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	private void breakLines(String text, int width) {
		mLines.clear();
		TextPaint paint = getPaint();
		for (String paragraph : text.split("\n", -1)) {
			int start = 0;
			int end = paragraph.length();
			if (end == 0) {
				mLines.add("");
				continue;
			}
			while (start < end) {
				int count = paint.breakText(paragraph, start, end, true, width, null);
				// At least one character per line, even when the view is narrower than it.
				if (count <= 0) {
					count = 1;
				}
				mLines.add(paragraph.substring(start, start + count));
				start += count;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = getPaddingLeft();
		float y = getPaddingTop() - fm.ascent;
		for (String line : mLines) {
			canvas.drawText(line, x, y, paint);
			y += getLineHeight();
		}
	}
}
