/*
 * Pre-fills an empty title field with a fixed prefix on any focus change it is told of, gained or
 * lost, since hasFocus is not read.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

    class SubjectFocusListener implements android.view.View.OnFocusChangeListener {

        final TuijianAddBuyProjectActivity activity;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

         	String SubjectStr = activity.titleEdit.getText().toString();
         	if(SubjectStr.equals("")) {
         		// The cursor is then moved to the end of the field, so typing continues after the
         		// prefix.
         		activity.titleEdit.setText("求购");
         		activity.titleEdit.setSelection(activity.titleEdit.getText().length());
         	}
    }
    
        SubjectFocusListener( TuijianAddBuyProjectActivity activity)
        {
            super();
        	this.activity = activity;

        }
    }
