/*
 * Opens the settings screen from the shop page on every tap; unlike AccountSettingsClickListener,
 * it makes no login check.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.SetOptionActivity;

class MyshopSettingsClickListener implements View.OnClickListener {
    final MyshopFragment fragment;

    MyshopSettingsClickListener(MyshopFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.context, SetOptionActivity.class);
        fragment.context.startActivity(intent);
    }
}
