package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

/**
 * Click handler with an empty body. Clicks are consumed with no effect.
 */
class AccountClickListener implements View.OnClickListener {
    final SonhooFragment fragment;
    AccountClickListener(SonhooFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View view) {
    }
}
