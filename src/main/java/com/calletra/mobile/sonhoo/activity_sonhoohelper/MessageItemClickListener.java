/*
 * Handles a tap on one row of SonhooMessageListActivity's list: it updates the tapped MessageShop,
 * refreshes the adapter, then opens SonhooMessageDetailActivity with that message.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.model.MessageShop;

// 列表单击事件
class MessageItemClickListener implements View.OnClickListener {
    final SonhooMessageListActivity.MessageAdapter holder;
    /**
     * Index into activity.messages fixed when the listener is made; if the list changes before the
     * click, it may point at another item or be out of range.
     */
    private final int position;

    MessageItemClickListener(SonhooMessageListActivity.MessageAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MessageShop msg = this.holder.activity.messages.get(this.position);
        // The shop type is set to 1 and stored back before the redraw, so the row shows the new
        // value when the user returns.
        msg.setShopType(1);
        this.holder.activity.messages.set(this.position, msg);
        this.holder.activity.adapter.notifyDataSetChanged();
        // 跳转查看消息详情
        Intent intent = new Intent(this.holder.activity, SonhooMessageDetailActivity.class);
        intent.putExtra("CsonhooMessage", msg);
        this.holder.activity.startActivity(intent);
    }
}
