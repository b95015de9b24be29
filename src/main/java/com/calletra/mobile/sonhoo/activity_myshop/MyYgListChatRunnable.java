/*
 * Opens a RongIM private chat from MyYgListActivity with the tapped customer, using customerName
 * as the target user id and source as the title. If RongIM has no instance, it only logs both
 * values.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.util.Log;

import io.rong.imkit.RongIM;

class MyYgListChatRunnable implements Runnable {
    final MyYgListActivity.ChatClickListener info;

    MyYgListChatRunnable(MyYgListActivity.ChatClickListener listener) {
        super();
        this.info = listener;
    }

    @Override
    public void run() {
        String userId = this.info.customer.getCustomerName();
        String title = this.info.customer.getSource();
        if (RongIM.getInstance() == null) {
            Log.e("userId", userId + "userId" + title);
        } else {
            RongIM.getInstance().startPrivateChat(this.info.activity, userId, title);
        }

    }
}
