package com.calletra.mobile.sonhoo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class SupplySortBackListener implements TitleView.OnRightClickListener {

    SupplySortBackListener(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    @Override
    public void onRightClick(View view) {
        final Intent intent = new Intent(activity, MainTabActivity.class);
        // The Intent carries no extras, so the caller gets only the result code.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    final SupplySortActivity activity;
}
