/*
 * Touch listener for the work-add screen whose onTouch does no work and returns false, leaving
 * each event to the view's normal handling.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.MotionEvent;
import android.view.View;

class WorkAddTouchListener
implements View.OnTouchListener
{WorkAddTouchListener(MyWorkAddActivity paramWorkAddActivity)
{
this.workAddActivity = paramWorkAddActivity;
}

// Touch events are never consumed
public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
{

return false;
}

final MyWorkAddActivity workAddActivity;
}
