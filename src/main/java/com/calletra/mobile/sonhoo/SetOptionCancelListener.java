/*
 * Reacts to a dialog being cancelled by calling stop on SetOptionActivity's updateChecker.
 */
package com.calletra.mobile.sonhoo;

import android.content.DialogInterface;

class SetOptionCancelListener implements DialogInterface.OnCancelListener {

    SetOptionCancelListener(SetOptionActivity setOptionActivity) {
        this.activity = setOptionActivity;
    }

    /**
     * Cancelling the dialog also stops the download.
     */
    public void onCancel(DialogInterface dialogInterface) {
        activity.updateChecker.stop();
    }

    final SetOptionActivity activity;
}
