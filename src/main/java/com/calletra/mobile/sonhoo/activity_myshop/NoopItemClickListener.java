/*
 * Item-click listener for the money order list. Its handler body is empty, so tapping a row
 * triggers nothing here.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

class NoopItemClickListener implements AdapterView.OnItemClickListener {
    final MyMoneyOrderListActivity activity;

    NoopItemClickListener(MyMoneyOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
