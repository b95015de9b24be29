/*
 * On every focus change, puts the prefix 求购 into the title field when it is empty and moves the
 * cursor to the end, so the user types after the prefix.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class AddBuyProductFocusListener implements View.OnFocusChangeListener {
   final TuijianAddBuyProductActivity activity;

   AddBuyProductFocusListener(TuijianAddBuyProductActivity activity) {
      this.activity = activity;
   }

   public void onFocusChange(View view, boolean hasFocus) {
      if(activity.titleEdit.getText().toString().equals("")) {
         activity.titleEdit.setText("求购");
         activity.titleEdit.setSelection(activity.titleEdit.getText().length());
      }

   }
}
