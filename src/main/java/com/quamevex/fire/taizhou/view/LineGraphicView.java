package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A line chart: one point per value, a label under each point (empty labels are skipped), and a
 * y axis from 0 to maxValue with a grid line every averageValue units.
 */
public class LineGraphicView extends View {
	private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	private ArrayList<Double> mValues = new ArrayList<Double>();
	private ArrayList<String> mXLabels = new ArrayList<String>();
	private int mMaxValue;
	private int mAverageValue;

	public LineGraphicView(Context context) {
		this(context, null);
	}

	public LineGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mAxisPaint.setColor(Color.LTGRAY);
		mAxisPaint.setStrokeWidth(1 * mDensity);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(10 * mDensity);
		mLinePaint.setColor(Color.parseColor("#D32F2F"));
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(2 * mDensity);
		mPointPaint.setColor(Color.parseColor("#D32F2F"));
	}

	/**
	 * @param values       y value of each point, left to right
	 * @param xLabels      label under each point, same length as values ("" for none)
	 * @param maxValue     top of the y axis
	 * @param averageValue distance between two horizontal grid lines
	 */
	public void setData(ArrayList<Double> values, ArrayList<String> xLabels, int maxValue, int averageValue) {
		mValues = values;
		mXLabels = xLabels;
		mMaxValue = maxValue;
		mAverageValue = averageValue;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize((int) (220 * mDensity), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMaxValue <= 0 || mValues == null) {
			return;
		}
		float textHeight = mTextPaint.getTextSize();
		float left = getPaddingLeft() + mTextPaint.measureText(String.valueOf(mMaxValue)) + 8 * mDensity;
		float right = getWidth() - getPaddingRight() - 12 * mDensity;
		float top = getPaddingTop() + textHeight;
		float bottom = getHeight() - getPaddingBottom() - textHeight - 8 * mDensity;
		if (right <= left || bottom <= top) {
			return;
		}

		// Horizontal grid lines with their y values.
		int step = mAverageValue > 0 ? mAverageValue : mMaxValue;
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		for (int v = 0; v <= mMaxValue; v += step) {
			float y = yOf(v, top, bottom);
			canvas.drawLine(left, y, right, y, mAxisPaint);
			canvas.drawText(String.valueOf(v), left - 4 * mDensity, y + textHeight / 3, mTextPaint);
		}
		canvas.drawLine(left, top, left, bottom, mAxisPaint);

		int count = mValues.size();
		if (count == 0) {
			return;
		}
		float dx = count > 1 ? (right - left) / (count - 1) : 0;
		Path path = new Path();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			float x = count > 1 ? left + dx * i : (left + right) / 2;
			Double value = mValues.get(i);
			float y = yOf(value == null ? 0 : value, top, bottom);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			canvas.drawCircle(x, y, 3 * mDensity, mPointPaint);
			if (mXLabels != null && i < mXLabels.size() && mXLabels.get(i) != null && mXLabels.get(i).length() > 0) {
				canvas.drawText(mXLabels.get(i), x, bottom + textHeight + 4 * mDensity, mTextPaint);
			}
		}
		canvas.drawPath(path, mLinePaint);
	}

	/** Screen y of a value; values above maxValue stay at the top of the chart. */
	private float yOf(double value, float top, float bottom) {
		double v = Math.max(0, Math.min(value, mMaxValue));
		return (float) (bottom - (bottom - top) * v / mMaxValue);
	}
}
