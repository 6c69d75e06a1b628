package com.quamevex.fire.taizhou.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.quamevex.fire.taizhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog that opens at a given "yyyy-MM-dd" date (unpadded month and day are read
 * too; anything else opens at today) and hands back the chosen date as "yyyy-MM-dd".
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDateTime;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final OnTimeClickListener listener) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			try {
				calendar.setTime(format.parse(initDateTime.trim()));
			} catch (ParseException e) {
				// keep today
			}
		}
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_date_pick, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_pick_picker);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(format.format(calendar.getTime()))
				.setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onSetClick(selected(datePicker));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel();
					}
				})
				.create();
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						dialog.setTitle(selected(datePicker));
					}
				});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		dialog.show();
	}

	private String selected(DatePicker datePicker) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return format.format(c.getTime());
	}

	/**
	 * Told the chosen date ("yyyy-MM-dd"), or that the dialog was cancelled.
	 */
	public interface OnTimeClickListener {
		void onCancel();

		void onSetClick(String time);
	}
}
