package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

/**
 * Despite the name, this handles the title's right button and toggles edit mode.
 */
class BackClickListener implements TitleView.OnRightClickListener {
    final SonhooAddressListActivity activity;

    BackClickListener(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View v) {
        this.activity.toggleEditMode();
    }
}
