package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.os.Handler;
import android.os.Message;

class SupplyErrorHandler extends Handler {
    final SupplyFragment fragment;

    SupplyErrorHandler(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be non-null. Its text becomes the toast body.
        fragment.showToast("温馨提示！", msg.obj.toString());
        // A failed "more" (a page above 1) steps back and shows the more button again.
        if (fragment.page > 1) {
            fragment.restoreMoreButton();
        }
        fragment.initResources();
    }
}
