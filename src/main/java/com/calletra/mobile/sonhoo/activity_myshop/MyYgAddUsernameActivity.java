/*
 * Screen for inviting a staff member by account identifier rather than by mobile number; the hint
 * names account, email or phone number. It reuses the activity_myshop_addyg layout. initViews
 * relabels the layout's label, prompt, input field and button for this purpose, then binds the
 * submit listener. initApp reads the single input field and the sale/delivery radio choice and
 * returns the signed parameter list for the "sonhoo.shop.to.user.binding" call.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyYgAddUsernameActivity extends BaseSonhooActivity {
    EditText usernameEdit;
    private Button submitButton;
    private RadioButton deliveryRadio;
    private RadioButton saleRadio;
    private TextView roleLabel;
    private TextView hintLabel;

    ResultCallback callback = new MyYgAddUsernameCallback(this);
    Handler errorHandler = new MyYgAddUsernameErrorHandler(this);
    Handler successHandler = new MyYgAddUsernameResultHandler(this);

    private void initViews() {
        this.titleView = ((TitleView) findViewById(R.id.title));
        this.roleLabel = ((TextView) findViewById(R.id.tv_name));
        this.hintLabel = ((TextView) findViewById(R.id.tv_prompt));
        // The layout's detail field serves here as the username input, while the same id holds the
        // mobile number in MyYgAddMobileActivity.
        this.usernameEdit = ((EditText) findViewById(R.id.et_detail));
        this.submitButton = ((Button) findViewById(R.id.bt_submit));
        this.deliveryRadio = ((RadioButton) findViewById(R.id.radio_man_delivery));
        this.saleRadio = ((RadioButton) findViewById(R.id.radio_man_sale));
        // Plain text input, so account names and email addresses can be typed into the shared
        // field.
        this.usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.usernameEdit.setHint("账户，邮箱，手机号");
        this.roleLabel.setText("员工账户");
        this.hintLabel.setText(R.string.myshop_yuangong_add_username);
        this.submitButton.setText("邀请员工");
        this.titleView.setTitle("输入账户邀请");
        bindListeners();
    }
    private void bindListeners() {
        resetTitle();
        this.submitButton
                .setOnClickListener(new MyYgAddUsernameSubmitListener(this));
    }


    /**
     * Builds the parameters at call time from the trimmed username. Only "method", "appid",
     * "timestamp", "gsid", "name" and "type" are set, and the remaining slots of the 20-element
     * array stay null when passed to RequestSigner.buildSignedList.
     */
    public List<NameValuePair> initApp() {
        NameValuePair[] formparams = new NameValuePair[20];
        formparams[0] = new BasicNameValuePair("method",
                "sonhoo.shop.to.user.binding");
        String time = AppUtils.getCurrentTime();
        formparams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        formparams[2] = new BasicNameValuePair("timestamp", time);
        formparams[3] = new BasicNameValuePair("gsid",
                ImageUtils.getPref(this, "uid"));
        formparams[4] = new BasicNameValuePair("name", AppUtils
                .getTrimmedText(usernameEdit));
        // An unchecked sale radio, including the case where neither radio is checked, falls
        // through to the "1" branch.
        if (saleRadio.isChecked())
            formparams[5] = new BasicNameValuePair("type",
                    "0");// 销售员
        else
            formparams[5] = new BasicNameValuePair("type","1");// 送货员
        return RequestSigner.buildSignedList(formparams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so that findViewById can resolve the widgets.
        setContentView(R.layout.activity_myshop_addyg);
        initViews();
    }

}
