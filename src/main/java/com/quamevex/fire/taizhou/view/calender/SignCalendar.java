package com.quamevex.fire.taizhou.view.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar: a week-day header and six week rows (Sunday first). Marked days (signed-in
 * days) get a mark, single days can get a background drawable, today is drawn in red. A swipe to
 * the left or right shows the next or previous month; a tap reports the tapped day.
 */
public class SignCalendar extends View {
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int ROWS = 6;
	private static final int MARK_COLOR = Color.parseColor("#D32F2F");

	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	/** Marked days as yyyy-MM-dd, with the drawable to mark them (0: a red dot). */
	private final Map<String, Integer> mMarks = new HashMap<String, Integer>();
	/** Background drawable of single days, keyed yyyy-MM-dd. */
	private final Map<String, Integer> mDayBgs = new HashMap<String, Integer>();
	private final SparseArray<Drawable> mDrawables = new SparseArray<Drawable>();

	private int mYear;
	/** Shown month, 1 to 12. */
	private int mMonth;
	private float mDownX;
	private float mDownY;

	private OnCalendarClickListener mClickListener;
	private OnCalendarDateChangedListener mDateChangedListener;

	public SignCalendar(Context context) {
		this(context, null);
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * mDensity);
		mMarkPaint.setColor(MARK_COLOR);
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
	}

	public int getCalendarYear() {
		return mYear;
	}

	public int getCalendarMonth() {
		return mMonth;
	}

	/** Today's date. */
	public Date getThisday() {
		return new Date();
	}

	/**
	 * Marks the given days ("yyyy-MM-dd"; unpadded months and days are read too, text that is not
	 * a date is skipped).
	 *
	 * @param id drawable resource drawn on each marked day, or 0 for a red dot under the number
	 */
	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			String key = toKey(date);
			if (key != null) {
				mMarks.put(key, id);
			}
		}
		invalidate();
	}

	/** Draws the given drawable (or colour) resource behind that day's number. */
	public void setCalendarDayBgColor(Date date, int resId) {
		mDayBgs.put(mFormat.format(date), resId);
		invalidate();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mDateChangedListener = listener;
	}

	private String toKey(String date) {
		if (date == null) {
			return null;
		}
		try {
			return mFormat.format(mFormat.parse(date.trim()));
		} catch (ParseException e) {
			return null;
		}
	}

	/** Date of the cell at row (0 = first week) and col (0 = Sunday) of the shown month. */
	private Calendar cellDate(int row, int col) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		c.add(Calendar.DAY_OF_MONTH, row * 7 + col - offset);
		return c;
	}

	private float headerHeight() {
		return 32 * mDensity;
	}

	private float cellHeight() {
		return (getHeight() - headerHeight()) / ROWS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int wanted = (int) (headerHeight() + ROWS * Math.min(width / 7f, 48 * mDensity));
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / 7f;
		float cellHeight = cellHeight();
		float header = headerHeight();
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float textOffset = -(fm.ascent + fm.descent) / 2;

		mTextPaint.setFakeBoldText(false);
		mTextPaint.setColor(Color.GRAY);
		for (int col = 0; col < 7; col++) {
			canvas.drawText(WEEK[col], cellWidth * col + cellWidth / 2, header / 2 + textOffset, mTextPaint);
		}

		String today = mFormat.format(getThisday());
		float size = Math.min(cellWidth, cellHeight) * 0.8f;
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < 7; col++) {
				Calendar day = cellDate(row, col);
				String key = mFormat.format(day.getTime());
				boolean inMonth = day.get(Calendar.MONTH) == mMonth - 1;
				float cx = cellWidth * col + cellWidth / 2;
				float cy = header + cellHeight * row + cellHeight / 2;

				Integer bg = mDayBgs.get(key);
				if (bg != null) {
					drawRes(canvas, bg, cx - size / 2, cy - size / 2, size);
				}
				Integer mark = mMarks.get(key);
				if (mark != null) {
					if (mark != 0) {
						drawRes(canvas, mark, cx + size / 2 - size / 3, cy + size / 2 - size / 3, size / 3);
					} else {
						canvas.drawCircle(cx, cy + size / 2 - 3 * mDensity, 2.5f * mDensity, mMarkPaint);
					}
				}

				if (key.equals(today)) {
					mTextPaint.setColor(MARK_COLOR);
					mTextPaint.setFakeBoldText(true);
				} else {
					mTextPaint.setColor(inMonth ? Color.DKGRAY : Color.LTGRAY);
					mTextPaint.setFakeBoldText(false);
				}
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, mTextPaint);
			}
		}
	}

	private void drawRes(Canvas canvas, int resId, float left, float top, float size) {
		Drawable d = mDrawables.get(resId);
		if (d == null) {
			d = ContextCompat.getDrawable(getContext(), resId);
			if (d == null) {
				return;
			}
			mDrawables.put(resId, d);
		}
		d.setBounds((int) left, (int) top, (int) (left + size), (int) (top + size));
		d.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - mDownX;
				float dy = event.getY() - mDownY;
				if (Math.abs(dx) > 50 * mDensity && Math.abs(dx) > Math.abs(dy)) {
					changeMonth(dx < 0 ? 1 : -1);
				} else if (mDownY > headerHeight()) {
					int row = (int) ((mDownY - headerHeight()) / cellHeight());
					int col = (int) (mDownX / (getWidth() / 7f));
					if (row >= 0 && row < ROWS && col >= 0 && col < 7) {
						performClick();
						if (mClickListener != null) {
							mClickListener.onCalendarClick(row, col, mFormat.format(cellDate(row, col).getTime()));
						}
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void changeMonth(int delta) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		c.add(Calendar.MONTH, delta);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		invalidate();
		if (mDateChangedListener != null) {
			mDateChangedListener.onCalendarDateChanged(mYear, mMonth);
		}
	}

	/** Told the year and month (1 to 12) now shown. */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/** Told the tapped cell (row from 0, col from 0 = Sunday) and its date as yyyy-MM-dd. */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}
}
