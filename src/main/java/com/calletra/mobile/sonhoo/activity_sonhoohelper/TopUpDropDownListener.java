/*
 * Reloads the top-up records from page 1 on pull-down by resetting pageIndex, clearing
 * topUpRecords and calling loadTopUpPage.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import cn.trinea.android.common.view.DropDownListView;

// 下拉刷新事件监听
class TopUpDropDownListener implements DropDownListView.OnDropDownListener {
    final SonhooMoneyActivity activity;

    TopUpDropDownListener(SonhooMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDropDown() {
        this.activity.pageIndex = 1;
        this.activity.topUpRecords.clear();
        this.activity.loadTopUpPage();
    }
}
