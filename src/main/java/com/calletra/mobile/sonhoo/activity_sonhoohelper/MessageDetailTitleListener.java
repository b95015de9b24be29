/*
 * The right title click opens SonhooMessageReplayActivity and passes the activity's message field
 * under the "CsonhooMessage" extra key. The screen is started from the detail activity, so going
 * back returns there.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class MessageDetailTitleListener implements TitleView.OnRightClickListener {
  final SonhooMessageDetailActivity activity;

  MessageDetailTitleListener(SonhooMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRightClick(View v) {
    Intent intent = new Intent(activity, SonhooMessageReplayActivity.class);
    intent.putExtra("CsonhooMessage", activity.message);
    activity.startActivity(intent);
  }
}
