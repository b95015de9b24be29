/*
 * On pull-down, restarts the jifen log list from page 1: it resets pageIndex, empties jifenLogs,
 * redraws the adapter and then calls loadJifenLogs.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class JifenRefreshListener implements DropDownListView.OnDropDownListener {
  final SonhooJifenActivity activity;

  JifenRefreshListener(SonhooJifenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDropDown() {
    activity.pageIndex = 1;
    activity.jifenLogs.clear();
    ((BaseAdapter) activity.adapter).notifyDataSetChanged();
    activity.loadJifenLogs();
  }
}
