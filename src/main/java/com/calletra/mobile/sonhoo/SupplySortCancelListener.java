package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class SupplySortCancelListener implements TitleView.OnLeftClickListener {

    SupplySortCancelListener(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    @Override
    public void onLeftClick(View view) {
        // Cancels requests for this activity and deactivates requestHelper before finishing. Either
        // field may be null, and is then skipped.
        if (activity.httpClient != null) {
            activity.httpClient.cancelRequests(activity, true);
        }
        if (activity.requestHelper != null) {
            activity.requestHelper.setActive(false);
        }
        activity.finish();
    }

    final SupplySortActivity activity;
}
