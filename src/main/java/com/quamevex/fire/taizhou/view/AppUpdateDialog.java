package com.quamevex.fire.taizhou.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;

/**
 * Offers a new app version: shows its version, size and release notes; 更新 closes the dialog and
 * tells the OnUpdateListener, the other button only closes it.
 */
public class AppUpdateDialog extends Dialog {
	private TextView tvVersion;
	private TextView tvSize;
	private TextView tvNotes;
	private OnUpdateListener mOnUpdateListener;

	public AppUpdateDialog(Activity activity) {
		super(activity, R.style.Theme_FullHeightDialog);
		setContentView(R.layout.dialog_app_update);
		tvVersion = (TextView) findViewById(R.id.app_update_version);
		tvSize = (TextView) findViewById(R.id.app_update_size);
		tvNotes = (TextView) findViewById(R.id.app_update_notes);
		findViewById(R.id.app_update_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnUpdateListener != null) {
					mOnUpdateListener.onClick();
				}
			}
		});
		findViewById(R.id.app_update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setData(String version, String size, String notes) {
		tvVersion.setText("最新版本：" + version);
		tvSize.setText("安装包大小：" + size);
		tvNotes.setText(notes);
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		mOnUpdateListener = listener;
	}

	/**
	 * Told when the user chooses to update.
	 */
	public interface OnUpdateListener {
		void onClick();
	}
}
