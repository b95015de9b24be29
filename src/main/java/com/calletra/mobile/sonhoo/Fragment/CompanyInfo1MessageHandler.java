/*
 * Hands every message it receives, unchanged, to the fragment's parseClassList, so that parsing
 * runs on this handler's looper thread.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

class CompanyInfo1MessageHandler extends Handler {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1MessageHandler(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void handleMessage(Message msg) {
        this.fragment.parseClassList(msg);
    }
}
