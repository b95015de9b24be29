/*
 * Screen for inviting a staff member by name and mobile number, optionally prefilled from a
 * SortModel passed as the "product" extra. onCreate reads that extra before initViews. initViews
 * looks up the widgets and hands off to setupViews, which prefills the fields and attaches the
 * submit listener. initApp turns the current field and radio values into the signed parameter list
 * for the "sonhoo.shop.reg.user.binding" call. The callback and the two handlers are built against
 * this activity when it is constructed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.mobilelist.SortModel;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyYgAddMobileActivity extends BaseSonhooActivity {
    private LinearLayout inputLayout;
    private Button submitButton;
    private RadioButton deliveryRadio;
    private RadioButton saleRadio;
    /**
     * Optional; null when the intent carried no "product" extra, and then both input fields start
     * empty.
     */
    private SortModel product;
    private EditText nameEdit;
    EditText detailEdit;
    ResultCallback callback = new MyYgAddMobileCallback(this);
    Handler errorHandler = new MyYgAddMobileErrorHandler(this);
    Handler successHandler = new MyYgAddMobileResultHandler(this);

    private void initViews() {
        this.titleView = ((TitleView) findViewById(R.id.title));
        this.nameEdit = ((EditText) findViewById(R.id.et_name));
        this.detailEdit = ((EditText) findViewById(R.id.et_detail));
        this.submitButton = ((Button) findViewById(R.id.bt_submit));
        this.deliveryRadio = ((RadioButton) findViewById(R.id.radio_man_delivery));
        this.saleRadio = ((RadioButton) findViewById(R.id.radio_man_sale));
        this.inputLayout = ((LinearLayout) findViewById(R.id.line2_R1));
        setupViews();
    }

    private void setupViews() {
        inputLayout.setVisibility(View.VISIBLE);
        this.titleView.setTitle("输入手机号邀请");
        if (this.product != null) {
            // The mobile goes into detailEdit and the name into nameEdit, matching the "mobile"
            // and "name" keys that initApp later reads back from them.
            this.detailEdit.setText(this.product.getMobile());
            this.nameEdit.setText(this.product.getName());
        }
        bindListeners();
        resetTitle();
    }

    private void bindListeners() {
        this.submitButton.setOnClickListener(new MyYgAddMobileSubmitListener(this));
    }

    /**
     * Reads the fields at call time, so the request reflects any edits made after the prefill;
     * both values pass through AppUtils.getTrimmedText first.
     */
    public List<NameValuePair> initApp() {
        NameValuePair[] formparams = new NameValuePair[20];
        formparams[0] = new BasicNameValuePair("method",
                "sonhoo.shop.reg.user.binding");
        String time = AppUtils.getCurrentTime();
        formparams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        formparams[2] = new BasicNameValuePair("timestamp", time);
        formparams[3] = new BasicNameValuePair("gsid",
                ImageUtils.getPref(this, "uid"));
        formparams[4] = new BasicNameValuePair("name", AppUtils.getTrimmedText(nameEdit));
        formparams[5] = new BasicNameValuePair("mobile", AppUtils
                .getTrimmedText(detailEdit));

        // "type" is "0" when the sale radio is checked and "1" otherwise, so with neither radio
        // checked the request still goes out as "1".
        if (saleRadio.isChecked())
            formparams[6] = new BasicNameValuePair("type",
                    "0");
        else
            formparams[6] = new BasicNameValuePair("type",
                    "1");

        return RequestSigner.buildSignedList(formparams);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_addyg);
        // Must run before initViews, because setupViews prefills the fields from product.
        this.product = ((SortModel) getIntent().getParcelableExtra("product"));
        initViews();
    }
}
