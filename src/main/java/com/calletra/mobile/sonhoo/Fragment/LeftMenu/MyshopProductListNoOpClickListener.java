/*
 * Click listener that ignores every click; it keeps the fragment reference but never reads it.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

class MyshopProductListNoOpClickListener implements View.OnClickListener {

    final MyshopProductListFragment fragment;

    MyshopProductListNoOpClickListener(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}
