package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

class ProductErrorHandler extends Handler {
    final ProductFragment fragment;

    ProductErrorHandler(ProductFragment productFragment) {
        this.fragment = productFragment;
    }

    /**
     * msg.obj must be non-null here, since its text becomes the toast body as-is.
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
