/*
 * Restarts the user message list from page 1 on pull-down: it resets pageIndex, empties the list
 * and redraws it empty, then calls requestMessages.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import cn.trinea.android.common.view.DropDownListView;

// 下拉刷新监听
class UserListRefreshListener implements DropDownListView.OnDropDownListener {
    final SonhooMessageUserListActivity activity;

    UserListRefreshListener(SonhooMessageUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDropDown() {
        this.activity.pageIndex = 1;
        this.activity.messages.clear();
        // Redrawing before the request means the old rows vanish at once instead of staying until
        // the new page arrives.
        this.activity.adapter.notifyDataSetChanged();
        this.activity.requestMessages();
    }
}
