/*
 * Two-outcome callback, success or failure, each passing a message and the ResponseData.
 */
package com.calletra.mobile.sonhoo.callback;

import com.calletra.mobile.sonhoo.util.ResponseData;

public interface ResultCallback {
    void onSuccess(String msg, ResponseData responseData);
    void onFailure(String msg, ResponseData responseData);
}
