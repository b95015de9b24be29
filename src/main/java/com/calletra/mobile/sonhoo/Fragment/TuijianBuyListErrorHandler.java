/*
 * Handles a failed recommended buy-list request: it dismisses loading, toasts the message text,
 * restores the more button after a page above 1 failed, and stamps the list's update time.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

class TuijianBuyListErrorHandler extends Handler {
    final TuijianBuyListFragment fragment;

    TuijianBuyListErrorHandler(TuijianBuyListFragment tuijianBuyListFragment) {
        this.fragment = tuijianBuyListFragment;
    }

    /**
     * msg.obj must be non-null here, because toString is called on it without a check.
     */
    public void handleMessage(Message msg) {
        this.fragment.dismissLoading();
        this.fragment.showToast("温馨提示！", msg.obj.toString());
        // A failed "more" (a page above 1) steps back and shows the more button again.
        if (this.fragment.page > 1) {
            this.fragment.restoreMoreButton();
        }
        AppUtils.setUpdateTime(this.fragment.context, this.fragment.listView);
    }
}
