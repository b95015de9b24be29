/*
 * Validates the add-product purchase form when the title bar's right button is tapped, then
 * submits it. Fields are checked in a fixed order: title, title prefix, keyword, category, both
 * budget fields, unit, quantity, minimum quantity, details. Only the first failure is reported, by
 * focusing that field and showing a toast. Once every check passes, a non-empty photo path starts
 * an image upload first; otherwise the form request is sent at once behind a progress view.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ImageUploader2;

class ProductSubmitListener implements TitleView.OnRightClickListener
{
    final TuijianAddBuyProductActivity activity;

    ProductSubmitListener(TuijianAddBuyProductActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view)
    {
        // Check the required fields in order before submitting
        if(activity.titleEdit.getText().toString().trim().equals(""))
        {
            // Focusable-in-touch-mode is set before requestFocus so the field can take focus from
            // code while the device is in touch mode.
            activity.titleEdit.setFocusableInTouchMode(true);
            activity.titleEdit.requestFocus();
            activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u6C42\u8D2D\u6807\u9898\u4E0D\u80FD\u4E3A\u7A7A");
        } else
        {
            // This check uses the untrimmed text and needs the prefix at index 0: a missing prefix
            // gives -1 and a leading space gives 1, so both fail.
            if(activity.titleEdit.getText().toString().indexOf("\u6C42\u8D2D") != 0)
            {
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u6C42\u8D2D\u4E3B\u9898(\u8981\u201D\u6C42\u8D2D\u201C\u4F5C\u4E3A\u5F00\u5934)");
                activity.titleEdit.setFocusableInTouchMode(true);
                activity.titleEdit.requestFocus();
                // Returns here because the remaining checks follow this if rather than sitting in
                // its else chain.
                return;
            }
            // Each emptiness check trims first, so a field holding only spaces counts as empty.
            if(activity.keyword1Edit.getText().toString().trim().equals(""))
            {
                activity.keyword1Edit.setFocusableInTouchMode(true);
                activity.keyword1Edit.requestFocus();
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u5173\u952E\u5B571\u4E0D\u80FD\u4E3A\u7A7A");
            } else
            if(activity.classId == null || activity.classId.equals(""))
            {
                // A null or empty classId both mean no category is chosen; the spinner is made
                // focusable but is not given focus.
                activity.classSpinner.setFocusable(true);
                activity.classSpinner.setFocusableInTouchMode(true);
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u8BF7\u9009\u62E9\u7C7B\u522B");
            } else
            if(activity.budgetOneEdit.getText().toString().trim().equals(""))
            {
                activity.budgetOneEdit.setFocusableInTouchMode(true);
                activity.budgetOneEdit.requestFocus();
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u9884\u7B97\u8303\u56F41\u4E0D\u80FD\u4E3A\u7A7A");
            } else
            if(activity.budgetTwoEdit.getText().toString().trim().equals(""))
            {
                activity.budgetTwoEdit.setFocusableInTouchMode(true);
                activity.budgetTwoEdit.requestFocus();
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u9884\u7B97\u8303\u56F42\u4E0D\u80FD\u4E3A\u7A7A");
            } else
            if(activity.unitEdit.getText().toString().trim().equals(""))
            {
                activity.unitEdit.setFocusableInTouchMode(true);
                activity.unitEdit.requestFocus();
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u5355\u4F4D\u4E0D\u80FD\u4E3A\u7A7A");
            } else
            if(activity.quantityEdit.getText().toString().trim().equals(""))
            {
                activity.quantityEdit.setFocusableInTouchMode(true);
                activity.quantityEdit.requestFocus();
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u91C7\u8D2D\u6570\u91CF\u4E0D\u80FD\u4E3A\u7A7A");
            } else
            if(activity.minQuantityEdit.getText().toString().trim().equals(""))
            {
                activity.minQuantityEdit.setFocusableInTouchMode(true);
                activity.minQuantityEdit.requestFocus();
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u6700\u5C0F\u8D77\u8BA2\u91CF\u4E0D\u80FD\u4E3A\u7A7A");
            } else
            if(activity.contentEdit.getText().toString().trim().equals(""))
            {
                activity.contentEdit.setFocusableInTouchMode(true);
                activity.contentEdit.requestFocus();
                activity.showToast("\u6E29\u99A8\u63D0\u793A\uff01", "\u8BE6\u7EC6\u8BF4\u660E\u4E0D\u80FD\u4E3A\u7A7A");
            } else
            if(!activity.app.photoPath.equals(""))
            {
                // With a photo path set, only the uploader starts here; it is given the title's
                // right button and reports to pickListener, and no form request is sent on this
                // path.
                activity.dataRequester = new ImageUploader2(activity, activity.getSupportFragmentManager(), activity.app.photoPath, activity.app.pickType, activity.titleView.getBt_right());
                activity.dataRequester.setTarget(activity.pickListener);
                activity.dataRequester.startUploading();
                return;
            } else
            {
                // A new request helper is built for each submit and passed to the progress view
                // before the request goes out with requestCallback.
                activity.requestHelper = activity.createRequestHelper();
                activity.showProgressWithRequest(0, "\u6B63\u5728\u52A0\u8F7D\u4E2D,\u8BF7\u7A0D\u7B49...", activity.requestHelper);
                activity.requestHelper.sendRequest(activity.buildAddParams(), "http://api.marketplace.example/api/get", activity.requestCallback);
                return;
            }
        }
    }
}
