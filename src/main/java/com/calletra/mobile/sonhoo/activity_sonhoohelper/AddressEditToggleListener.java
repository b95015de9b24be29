/*
 * Calls SonhooAddressListActivity.toggleEditMode each time the title's right button is clicked,
 * using the activity handed to the constructor.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

/**
 * Handles the title's right button and toggles edit mode.
 */
class AddressEditToggleListener implements TitleView.OnRightClickListener {
    final SonhooAddressListActivity activity;

    AddressEditToggleListener(SonhooAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View v) {
        this.activity.toggleEditMode();
    }
}
