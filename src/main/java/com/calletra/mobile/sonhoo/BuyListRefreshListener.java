package com.calletra.mobile.sonhoo;

import cn.trinea.android.common.view.DropDownListView;

class BuyListRefreshListener implements DropDownListView.OnDropDownListener {
   final BuyListActivity activity;

   BuyListRefreshListener(BuyListActivity activity) {
      this.activity = activity;
   }

   /**
    * Pull-down starts again at page 1. It hides the more button (8 is View.GONE), clears the items
    * and requests the list again.
    */
   public void onDropDown() {
      activity.moreButton.setVisibility(8);
      activity.pageIndex = 1;
      activity.items.clear();
      activity.requestHelper.sendRequest(activity.buildListParams(), "http://api.market.example/api/get", activity.requestCallback);
   }
}
