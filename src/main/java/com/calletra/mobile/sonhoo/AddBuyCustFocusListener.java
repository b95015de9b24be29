/*
 * On every focus change, puts the prefix 寻求 into the title field when it is empty and moves the
 * cursor after it. The submit check rejects any title that does not start with this prefix.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class AddBuyCustFocusListener implements View.OnFocusChangeListener {
   final TuijianAddBuyCustActivity activity;

   AddBuyCustFocusListener(TuijianAddBuyCustActivity activity) {
      this.activity = activity;
   }

   public void onFocusChange(View view, boolean hasFocus) {
      if(activity.titleEdit.getText().toString().equals("")) {
         activity.titleEdit.setText("寻求");
         activity.titleEdit.setSelection(activity.titleEdit.getText().length());
      }

   }
}
