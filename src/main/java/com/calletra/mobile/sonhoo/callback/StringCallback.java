/*
 * Callback with one method that delivers a single string result to its listener.
 */
package com.calletra.mobile.sonhoo.callback;

public interface StringCallback {
    void onResult(String result);
}
