/*
 * Declares a support-library Fragment subclass that adds no views, state or behavior of its own.
 */
package com.quamevex.fire.taizhou.live.ui.fragment;

import android.support.v4.app.Fragment;

public class TopBarFragment extends Fragment  {
}
