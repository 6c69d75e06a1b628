/*
 * Callback for a tapped list row, given its view and position.
 */
package com.quamevex.fire.taizhou.util;

import android.view.View;

public interface OnRecyclerItemClick {
    /*点击Recycler item*/
    void onRecyclerItemClick(View view, int position);
}
