/*
 * Declares an empty plain class with no fields, methods or superclass.
 */
package com.quamevex.fire.taizhou.live.ui.fragment;

public class HalfShowFragment {
}
