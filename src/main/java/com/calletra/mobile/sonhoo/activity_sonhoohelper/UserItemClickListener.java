/*
 * Opens SonhooMessageDetail2Activity for the MessageShop bound to one row of
 * SonhooMessageUserListActivity's list, passing it under the key "CsonhooMessage".
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.model.MessageShop;

class UserItemClickListener implements View.OnClickListener {
    final SonhooMessageUserListActivity.MessageAdapter holder;
    /**
     * The row's MessageShop is held directly rather than an index, so the click opens the item the
     * row was bound to even if the list later shifts.
     */
    private final MessageShop shop;

    UserItemClickListener(SonhooMessageUserListActivity.MessageAdapter holder, MessageShop shop) {
        this.holder = holder;
        this.shop = shop;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.holder.activity, SonhooMessageDetail2Activity.class);
        intent.putExtra("CsonhooMessage", this.shop);
        this.holder.activity.startActivity(intent);
    }
}
