/*
 * Callback with one method that hands a message string to its listener.
 */
package com.calletra.mobile.sonhoo.callback;

public interface MessageCallback {
    void onMessage(String message);
}
