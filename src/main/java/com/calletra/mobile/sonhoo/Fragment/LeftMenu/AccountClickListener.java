package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

import com.calletra.mobile.sonhoo.MainTabActivity;

/**
 * The left title button opens or closes the side menu of the main screen.
 */
class AccountClickListener implements View.OnClickListener {
    final SonhooFragment fragment;
    AccountClickListener(SonhooFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View view) {
        ((MainTabActivity) fragment.getActivity()).toggleMenu();
    }
}
