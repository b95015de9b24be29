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
        // The input is trimmed first, so whitespace-only feedback is rejected without a request.
        if (content.equals("")) {
            activity.showMessageDialog("温馨提示！", "反馈内容不为空");
        } else {
            // A fresh responseData is created for each submit and handed to the progress dialog.
            activity.responseData = activity.createResponseData();
            activity.showProgressDialog(0, "正在加载中,请稍等...", activity.responseData);
            activity.responseData.request(activity.buildFeedbackParams(content), "http://api.tradehub.example/api/get",
                    activity.requestCallback);
        }
    }

    final SetFeedbackkActivity activity;
}
