/*
 * Collects a new mobile number and its confirmation. onCreate stores the "CPwdMobile" and
 * "CPwdCode" extras and reuses the password-edit layout. initApp relabels that layout's two inputs
 * for phone numbers, hides its prompt, and sends submit clicks to onClick. onClick runs the checks
 * in turn and stops at the first one that fails.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.InputValidator;

public class SonhooMobileEditActivity extends BaseSonhooActivity implements
		View.OnClickListener {
	/**
	 * Callers put the current number and code into the intent under these keys.
	 */
	public static String EXTRA_MOBILE = "CPwdMobile";
	public static String EXTRA_CODE = "CPwdCode";
	private String code;
	private EditText confirmMobileInput;
	private TextView confirmMobileLabel;
	private String mobile;
	private EditText newMobileInput;
	private TextView newMobileLabel;
	private TextView promptView;
	private Button submitButton;

	/**
	 * The layout's ids are named for passwords, so the labels, hints and input types here turn it
	 * into a phone-number form.
	 */
	private void initApp() {
		this.titleView = ((TitleView) findViewById(R.id.title));
		this.newMobileInput = ((EditText) findViewById(R.id.et_newpwd));
		this.confirmMobileInput = ((EditText) findViewById(R.id.et_confirmpwd));
		this.newMobileLabel = ((TextView) findViewById(R.id.tv_name));
		this.confirmMobileLabel = ((TextView) findViewById(R.id.tv_name2));
		this.promptView = ((TextView) findViewById(R.id.tv_promt));
		this.submitButton = ((Button) findViewById(R.id.bt_submit));
		this.promptView.setVisibility(View.GONE);
		this.newMobileLabel.setText("新手机号码");
		this.confirmMobileLabel.setText("确认手机号码");
		this.newMobileInput.setHint("新手机号码");
		this.confirmMobileInput.setHint("确认手机号码");
		// The phone input class brings up a numeric phone keypad for both fields.
		this.newMobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
		this.confirmMobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
		this.submitButton.setOnClickListener(this);
		this.titleView.setTitle("修改手机号码");
		resetTitle();
	}

	@Override
	public void onClick(View paramView) {
		// Checks run in order: empty, then format via InputValidator.isValidMobile, then match
		// with the confirmation. The first failure shows a toast and stops. Only the new number is
		// format-checked; the confirmation just has to equal it after trimming.
		if (this.submitButton == paramView) {
			// Both values are trimmed, so surrounding spaces cannot cause an empty-field or
			// mismatch error.
			String str1 = this.newMobileInput.getText().toString().trim();
			String str2 = this.confirmMobileInput.getText().toString().trim();
			if (str1.equals("")) {
				showToast("温馨提示！", "新手机号码不能为空");
				return;
			} else if (!InputValidator.isValidMobile(str1)) {
				showToast("温馨提示！", "新手机号码不规范");
				return;
			} else if (!str1.equals(str2)) {
				showToast("温馨提示！", "新手机号码和确手机号码必须保持一致");
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The password-edit layout is shared; initApp changes its texts after inflation.
		setContentView(R.layout.activity_sonhoo_pwdedit);
		Intent intent = getIntent();
		this.mobile = intent.getStringExtra(EXTRA_MOBILE);
		this.code = intent.getStringExtra(EXTRA_CODE);
		// Runs after the extras are read and the layout is set, since initApp looks views up in
		// that layout.
		initApp();
	}
}
