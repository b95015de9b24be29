package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

/**
 * Click handler with an empty body. Clicks on the left button have no effect.
 */
class TuijianClickListener implements View.OnClickListener {
    final TuijianFragment fragment;

    TuijianClickListener(TuijianFragment tuijianFragment) {
        this.fragment = tuijianFragment;
    }

    @Override
    public void onClick(View view) {

    }
}
