/*
 * The left title button of the supply page opens the sort screen and expects a result back.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.SupplySortActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class SupplySortClickListener implements TitleView.OnLeftClickListener {
    final SupplyFragment fragment;
    SupplySortClickListener(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void onLeftClick(View view) {
        Intent intent = new Intent(fragment.activityContext, SupplySortActivity.class);
        // startActivityForResult on the fragment with request code 0 routes the returned choice to
        // the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 0);
    }
}
