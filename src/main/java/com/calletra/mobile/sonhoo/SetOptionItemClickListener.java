/*
 * Handles a tap on one row of SetOptionActivity's settings list. Each listener holds a row index
 * fixed at construction, and onClick switches on it to show the clear-cache dialog, open a
 * settings screen, check for updates or share the app.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.Push.PushSetActivity;

class SetOptionItemClickListener implements android.view.View.OnClickListener {

    /**
     * pos is the settings row position, fixed at construction. 0 asks to clear the cache, 1 about,
     * 2 help, 3 feedback, 4 update check, 5 share, 6 push settings.
     */
    SetOptionItemClickListener(SetOptionActivity.SettingsAdapter settingsAdapter, int pos) {
        this.owner = settingsAdapter;
        this.index = pos;
    }

    public void onClick(View v) {
        // An index outside 0 to 6 matches no case, so the tap does nothing.
        switch (index) {
            case 0:
                owner.activity.showOkCancelDialog("温馨提示！", "确定清除缓存");
                break;
            case 1:
                // Each screen is opened with an explicit Intent from the activity held by the
                // adapter, so that activity must still be live when the row is tapped.
                Intent intent = new Intent(owner.activity, SetAboutActivity.class);
                owner.activity.startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(owner.activity, SetHelpActivity.class);
                owner.activity.startActivity(intent1);
                break;
            case 3:
                Intent intent2 = new Intent(owner.activity, SetFeedbackkActivity.class);
                owner.activity.startActivity(intent2);
                break;
            case 4:
                // Unlike the other rows, this one starts no screen here; checkUpdate on the
                // activity does the work with its flag set to true.
                owner.activity.checkUpdate(true);
                break;
            case 5:
                owner.activity.shareApp();
                break;
            case 6:
                owner.activity.startActivity(new Intent(owner.activity, PushSetActivity.class));
                break;
        }
    }

    private final int index;
    final SetOptionActivity.SettingsAdapter owner;
}
