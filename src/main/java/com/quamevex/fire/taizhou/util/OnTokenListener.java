/*
 * Callback that reports a string response or an error string.
 */
package com.quamevex.fire.taizhou.util;

public interface OnTokenListener {
    void onSuccess(String response);

    void onError(String error);
}
