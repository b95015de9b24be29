/*
 * Click listener that opens SetOptionActivity, guarded by the fragment's login check; the clicked
 * view is ignored.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.SetOptionActivity;

class Sonhoo2SettingsClickListener implements View.OnClickListener {

    final Sonhoo2Fragment fragment;

    Sonhoo2SettingsClickListener(Sonhoo2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Settings open only when checkLoginAndRedirect returns false. The activity is started
        // from context.
        if (!fragment.checkLoginAndRedirect()) {
            Intent i = new Intent(fragment.context, SetOptionActivity.class);
            // Starting through context requires the fragment's context to be non-null when the
            // click arrives.
            fragment.context.startActivity(i);
        }
    }
}
