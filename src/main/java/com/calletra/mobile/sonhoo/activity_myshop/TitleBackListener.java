package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class TitleBackListener implements TitleView.OnRightClickListener {
    final MyCustomserAddActivity activity;

    TitleBackListener(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
        // This title action submits the form; it does not navigate back.
        activity.submit();
    }
}
