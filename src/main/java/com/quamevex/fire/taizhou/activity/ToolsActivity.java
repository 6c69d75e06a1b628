/*
 * Abstract base that sets the subclass's layout from getContentView, records the screen width and
 * height in pixels during onCreate, and dismisses the top popup menu, if it is showing, when
 * destroyed.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.PopupWindow;

public abstract class ToolsActivity extends BaseActivity{

	protected int width , height; 
	protected DisplayMetrics displaysMetrics;
	protected PopupWindow bottomMenu, topPopMenu, popMore, popSize, popBookTag;
	protected Button bookTagBtn;

	protected int mBookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        width = displaysMetrics.widthPixels;
        height = displaysMetrics.heightPixels;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Subclasses return the layout resource id; it is set before the screen size is measured.
	 */
	abstract protected int getContentView();
	
	protected void hideTopMenu(){
		if(topPopMenu != null && topPopMenu.isShowing()){
			topPopMenu.dismiss();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideTopMenu();
	}
	
	
}
