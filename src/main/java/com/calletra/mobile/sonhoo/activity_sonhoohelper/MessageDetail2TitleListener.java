/*
 * The right title button calls loadDetail while activity.text is empty. After
 * MessageDetail2Handler has stored result.info in text, the button shows that text with
 * showWarning instead.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class MessageDetail2TitleListener implements TitleView.OnRightClickListener {
  final SonhooMessageDetail2Activity activity;

  MessageDetail2TitleListener(SonhooMessageDetail2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onRightClick(View v) {
    if (activity.text.equals(""))
      activity.loadDetail();
    else
      activity.showWarning(activity.text);
  }
}
