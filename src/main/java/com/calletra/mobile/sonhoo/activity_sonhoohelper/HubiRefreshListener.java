/*
 * On pull-down, restarts the hubi list from page 1: it resets pageIndex, empties hubiList, redraws
 * the adapter and then calls loadList.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class HubiRefreshListener implements DropDownListView.OnDropDownListener {
  final SonhooHubiActivity activity;

  HubiRefreshListener(SonhooHubiActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDropDown() {
    activity.pageIndex = 1;
    activity.hubiList.clear();
    ((BaseAdapter) activity.listAdapter).notifyDataSetChanged();
    activity.loadList();

  }
}
