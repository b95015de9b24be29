/*
 * Forwards a tap on a row of MyShopNewSetActivity's list to openTarget with the row's position;
 * the view and row id are ignored.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

class MyShopNewSetItemClickListener implements AdapterView.OnItemClickListener {
    final MyShopNewSetActivity activity;

    MyShopNewSetItemClickListener(MyShopNewSetActivity myshopnewsetactivity) {
        activity = myshopnewsetactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
       activity.openTarget(position);
    }
}
