package com.quamevex.fire.taizhou.view;

import android.widget.Toast;

import com.quamevex.fire.taizhou.App;

public class MyToast {

	public static void show(String msg) {
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
