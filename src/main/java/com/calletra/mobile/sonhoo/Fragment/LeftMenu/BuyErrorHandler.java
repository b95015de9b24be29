package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

class BuyErrorHandler extends Handler {
    final BuyFragment fragment;
    BuyErrorHandler(BuyFragment buyFragment) {
        this.fragment = buyFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Same cleanup as the success path: hide loading, then set the update time. msg.obj must
        // be non-null.
        fragment.dismissLoading();
        fragment.showToast("温馨提示！", msg.obj.toString());
        // A failed "more" (a page above 1) steps back and shows the more button again.
        if (fragment.page > 1) {
            fragment.restoreMoreButton();
        }
        AppUtils.setUpdateTime(fragment.context, fragment.listView);
    }
}
