/*
 * Reloads the withdrawal records from page 1 on pull-down, using withdrawPage rather than the
 * pageIndex of the top-up list, so each list keeps its own paging.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import cn.trinea.android.common.view.DropDownListView;

// 下拉刷新事件监听
class WithdrawDropDownListener implements DropDownListView.OnDropDownListener {
    final SonhooMoneyActivity activity;

    WithdrawDropDownListener(SonhooMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDropDown() {
        this.activity.withdrawPage = 1;
        this.activity.withdrawRecords.clear();
        this.activity.loadWithdrawPage();
    }
}
