/*
 * Sends a message reply when the title bar's right button is tapped: taps are ignored while
 * isLoading is set, blank input gets a toast, and otherwise a request helper posts the trimmed
 * text.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

// 提交回复
class ReplySubmitListener implements TitleView.OnRightClickListener {
    final SonhooMessageReplayActivity activity;

    ReplySubmitListener(SonhooMessageReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View v) {
        if (!this.activity.isLoading) {
            String message = this.activity.messageInput.getText().toString().trim();
            // The text is trimmed first, so input of only spaces counts as empty.
            if (message.equals("")) {
                this.activity.showToast("温馨提示！", "请输入回复内容");
            } else {
                // A new helper is made for each send and stored on the activity before
                // showProgressWithRequest and sendRequest receive it.
                this.activity.requestHelper = this.activity.createRequestHelper();
                this.activity.showProgressWithRequest(0, "正在加载中,请稍等...", this.activity.requestHelper);
                this.activity.requestHelper.sendRequest(this.activity.buildReplayParams(message), "http://api.trade-service.example/api/get", this.activity.replyCallback);
            }
        }
    }
}
