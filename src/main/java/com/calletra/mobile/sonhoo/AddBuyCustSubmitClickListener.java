/*
 * Validates the buy-request form when the title bar's right button is pressed, then submits it.
 * The checks run in a fixed order and stop at the first failure, which focuses the field at fault
 * and shows a toast. When a photo path is set, submission goes through an ImageUploader2 whose
 * results reach responseListener. Otherwise a request helper sends buildAddParams to the API with
 * requestCallback.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ImageUploader2;

class AddBuyCustSubmitClickListener implements TitleView.OnRightClickListener {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustSubmitClickListener(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void onRightClick(View view) {
      // Empty or whitespace-only input fails here. For example, "  " trims to "" and is rejected.
      if(activity.titleEdit.getText().toString().trim().equals("")) {
         activity.titleEdit.setFocusableInTouchMode(true);
         activity.titleEdit.requestFocus();
         activity.showToast("温馨提示！", "求购标题不能为空");
      } else if(activity.titleEdit.getText().toString().indexOf("寻求") != 0) {
         activity.showToast("温馨提示！", "求购主题(要”寻求“作为开头)");
         activity.titleEdit.setFocusableInTouchMode(true);
         activity.titleEdit.requestFocus();
      } else if(activity.keyword1Edit.getText().toString().trim().equals("")) {
         activity.keyword1Edit.setFocusableInTouchMode(true);
         activity.keyword1Edit.requestFocus();
         activity.showToast("温馨提示！", "关键字1不能为空");
      } else if(activity.classId != null && !activity.classId.equals("")) {
         if(activity.budget1Edit.getText().toString().trim().equals("")) {
            activity.budget1Edit.setFocusableInTouchMode(true);
            activity.budget1Edit.requestFocus();
            activity.showToast("温馨提示！", "预算范围1不能为空");
         } else if(activity.budget2Edit.getText().toString().trim().equals("")) {
            activity.budget2Edit.setFocusableInTouchMode(true);
            activity.budget2Edit.requestFocus();
            activity.showToast("温馨提示！", "预算范围2不能为空");
         } else if(activity.unitEdit.getText().toString().trim().equals("")) {
            activity.unitEdit.setFocusableInTouchMode(true);
            activity.unitEdit.requestFocus();
            activity.showToast("温馨提示！", "单位不能为空");
         } else if(activity.quantityEdit.getText().toString().trim().equals("")) {
            activity.quantityEdit.setFocusableInTouchMode(true);
            activity.quantityEdit.requestFocus();
            activity.showToast("温馨提示！", "采购数量不能为空");
         } else if(activity.minQuantityEdit.getText().toString().trim().equals("")) {
            activity.minQuantityEdit.setFocusableInTouchMode(true);
            activity.minQuantityEdit.requestFocus();
            activity.showToast("温馨提示！", "最小起订量不能为空");
         } else if(activity.contentEdit.getText().toString().trim().equals("")) {
            activity.contentEdit.setFocusableInTouchMode(true);
            activity.contentEdit.requestFocus();
            activity.showToast("温馨提示！", "详细说明不能为空");
         } else if(!activity.app.photoPath.equals("")) {
            activity.dataRequester = new ImageUploader2(activity, activity.getSupportFragmentManager(), activity.app.photoPath,
                  activity.app.pickType, activity.titleView.getBt_right());
            activity.dataRequester.setTarget(activity.responseListener);
            activity.dataRequester.startUploading();
         } else {
            // Each submit without a photo creates a new request helper and passes it to
            // showProgressWithRequest before the request is sent.
            activity.requestHelper = activity.createRequestHelper();
            activity.showProgressWithRequest(0, "正在加载中,请稍等...", activity.requestHelper);
            activity.requestHelper.sendRequest(activity.buildAddParams(), "http://api.market.example/api/get", activity.requestCallback);
         }
      } else {
         // The spinner is only made focusable; unlike the text fields, it does not get
         // requestFocus.
         activity.classSpinner.setFocusable(true);
         activity.classSpinner.setFocusableInTouchMode(true);
         activity.showToast("温馨提示！", "请选择类别");
      }

   }
}
