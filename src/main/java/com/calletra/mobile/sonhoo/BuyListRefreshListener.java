package com.calletra.mobile.sonhoo;

import android.view.View;

import cn.trinea.android.common.view.DropDownListView;

class BuyListRefreshListener implements DropDownListView.OnDropDownListener {
   final BuyListActivity activity;

   BuyListRefreshListener(BuyListActivity activity) {
      this.activity = activity;
   }

   /**
    * Pull-down starts again at page 1. It hides the more button, clears the items
    * and requests the list again.
    */
   public void onDropDown() {
      activity.moreButton.setVisibility(View.GONE);
      activity.pageIndex = 1;
      activity.items.clear();
      activity.adapter.notifyDataSetChanged();
      activity.requestHelper.sendRequest(activity.buildListParams(), "http://api.market.example/api/get", activity.requestCallback);
   }
}
