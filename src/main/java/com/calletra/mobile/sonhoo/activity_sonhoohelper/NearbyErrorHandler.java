/*
 * Resets NearbyListActivity after a failed request: it hides loading, clears busy so another load
 * may start, shows the error text, ends the header refresh and updates the footer.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

// 错误
class NearbyErrorHandler extends Handler {
    final NearbyListActivity activity;

    NearbyErrorHandler(NearbyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.hideLoading();
        this.activity.busy = false;
        this.activity.showToast("温馨提示！", msg.obj.toString());
        this.activity.refreshView.onHeaderRefreshComplete();
        this.activity.updateFooter();
    }
}
