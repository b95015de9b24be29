package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

import com.calletra.mobile.sonhoo.MainTabActivity;

/**
 * The left title button opens or closes the side menu of the main screen.
 */
class TuijianClickListener implements View.OnClickListener {
    final TuijianFragment fragment;

    TuijianClickListener(TuijianFragment tuijianFragment) {
        this.fragment = tuijianFragment;
    }

    @Override
    public void onClick(View view) {
        ((MainTabActivity) fragment.getActivity()).toggleMenu();
    }
}
