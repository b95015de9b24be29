/*
 * Validates the bid form when the title bar's right button is pressed, then submits it. It checks
 * the title, its 求购 prefix, keyword 1, the category and the description in that order, and stops
 * at the first failure with a focused field and a toast. With a photo path set it uploads through
 * ImageUploader2; otherwise it sends buildAddParams with resultCallback.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ImageUploader2;

class AddBuyProBidSubmitClickListener implements TitleView.OnRightClickListener {
   final TuijianAddBuyProBidActivity activity;

   AddBuyProBidSubmitClickListener(TuijianAddBuyProBidActivity activity) {
      this.activity = activity;
   }

   public void onRightClick(View view) {
      if(activity.titleEdit.getText().toString().trim().equals("")) {
         activity.titleEdit.setFocusableInTouchMode(true);
         activity.titleEdit.requestFocus();
         activity.showToast("温馨提示！", "求购标题不能为空");
      } else if(activity.titleEdit.getText().toString().indexOf("求购") != 0) {
         activity.showToast("温馨提示！", "求购主题(要”求购“作为开头)");
         activity.titleEdit.setFocusableInTouchMode(true);
         activity.titleEdit.requestFocus();
      } else if(activity.keyword1Edit.getText().toString().trim().equals("")) {
         activity.keyword1Edit.setFocusableInTouchMode(true);
         activity.keyword1Edit.requestFocus();
         activity.showToast("温馨提示！", "关键字1不能为空");
      } else if(activity.classId != null && !activity.classId.equals("")) {
         if(activity.contentEdit.getText().toString().trim().equals("")) {
            activity.contentEdit.setFocusableInTouchMode(true);
            activity.contentEdit.requestFocus();
            activity.showToast("温馨提示！", "详细说明不能为空");
         } else if(!activity.app.photoPath.equals("")) {
            activity.dataRequester = new ImageUploader2(activity, activity.getSupportFragmentManager(), activity.app.photoPath,
                  activity.app.pickType, activity.titleView.getBt_right());
            activity.dataRequester.setTarget(activity.responseListener);
            activity.dataRequester.startUploading();
         } else {
            activity.requestHelper = activity.createRequestHelper();
            activity.showProgressWithRequest(0, "正在加载中,请稍等...", activity.requestHelper);
            activity.requestHelper.sendRequest(activity.buildAddParams(), "http://api.market.example/api/get", activity.resultCallback);
         }
      } else {
         activity.classSpinner.setFocusable(true);
         activity.classSpinner.setFocusableInTouchMode(true);
         activity.showToast("温馨提示！", "请选择类别");
      }

   }
}
