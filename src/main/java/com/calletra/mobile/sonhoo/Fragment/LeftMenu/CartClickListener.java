package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

/**
 * Click handler with an empty body. Clicks are consumed with no effect.
 */
class CartClickListener implements View.OnClickListener {
    final CartFragment fragment;

    CartClickListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public void onClick(View view) {
    }
}
