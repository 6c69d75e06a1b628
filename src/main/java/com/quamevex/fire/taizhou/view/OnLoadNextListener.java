package com.quamevex.fire.taizhou.view;

/**
 * Told by a paging list when it has been scrolled to its end.
 */
public interface OnLoadNextListener {
	void onLoadNext();
}
