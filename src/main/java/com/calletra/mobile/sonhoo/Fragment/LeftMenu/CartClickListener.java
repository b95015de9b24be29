package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

import com.calletra.mobile.sonhoo.MainTabActivity;

/**
 * A tap on the title bar opens or closes the side menu of the main screen.
 */
class CartClickListener implements View.OnClickListener {
    final CartFragment fragment;

    CartClickListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
        ((MainTabActivity) fragment.getActivity()).toggleMenu();
    }
}
