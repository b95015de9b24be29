package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.DialogPicSelectActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class OrderTaskPicSelectListener implements TitleView.OnRightClickListener {

    final MyShopOrderTaskActivity activity;

    OrderTaskPicSelectListener(MyShopOrderTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
        // Sets app.pickType to 2 before the picker activity starts, so the value is already
        // in place when it opens.
        activity.app.pickType = 2;
        Intent intent = new Intent(activity, DialogPicSelectActivity.class);
        activity.startActivity(intent);
    }
}
