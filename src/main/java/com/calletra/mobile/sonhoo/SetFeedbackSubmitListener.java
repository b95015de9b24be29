/*
 * Submits feedback when the title bar's right button is tapped: the trimmed input is checked, then
 * a new request helper drives a progress dialog and sends the text to the activity's
 * requestCallback.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class SetFeedbackSubmitListener implements TitleView.OnRightClickListener {

    SetFeedbackSubmitListener(SetFeedbackkActivity setFeedbackkActivity) {
        this.activity = setFeedbackkActivity;
    }

    @Override
    public void onRightClick(View view) {
        final String content = activity.feedbackInput.getText().toString().trim();
        // Input made only of whitespace trims to empty and is rejected here, so no request is
        // sent.
        if (content.equals("")) {
            activity.showMessageDialog("温馨提示！", "反馈内容不为空");
        } else {
            // A fresh requestHelper is created for each submit and handed to the progress dialog.
            activity.requestHelper = activity.createRequestHelper();
            // The progress dialog and sendRequest must see the same helper, so requestHelper is
            // assigned before both calls.
            activity.showProgressWithRequest(0, "正在加载中,请稍等...", activity.requestHelper);
            activity.requestHelper.sendRequest(activity.buildFeedbackParams(content), "http://api.tradehub.example/api/get",
                    activity.requestCallback);
        }
    }

    final SetFeedbackkActivity activity;
}
