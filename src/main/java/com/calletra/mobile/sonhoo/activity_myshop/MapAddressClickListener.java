/*
 * Opens the map address picker from the add screen with a plain startActivity, so this launch
 * returns no result through onActivityResult.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.MapAddressCreateActivity;

class MapAddressClickListener implements View.OnClickListener {
    final MyCustomserAddActivity activity;

    MapAddressClickListener(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MapAddressCreateActivity.class);
        activity.startActivity(intent);
    }
}
