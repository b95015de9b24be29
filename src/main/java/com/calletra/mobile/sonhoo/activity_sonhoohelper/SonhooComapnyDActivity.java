package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.widget.EditText;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

/**
 * Full-screen editor for the long company introduction. CompanyInfo1ClickListener starts it for a
 * result with the current text under EXTRA_COMPANY_KEY; the title's right button
 * (CompanyInfoConfirmListener) returns the edited text under the same key with RESULT_OK, which
 * CompanyInfo1Fragment.onActivityResult reads back.
 */
public class SonhooComapnyDActivity extends BaseSonhooActivity {
	/** Extra key of the introduction text, both on the way in and in the result. */
	public static final String EXTRA_COMPANY_KEY = "CCompany_content";

	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_company_d);
		titleView = (TitleView) findViewById(R.id.title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		resetTitle();
		titleView.setTitle("企业简介");
		titleView.setRightListener("确定", new CompanyInfoConfirmListener(this));

		String content = getIntent().getStringExtra(EXTRA_COMPANY_KEY);
		if (content != null) {
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
		}
	}
}
