/*
 * Shows the form for asking to bind the current user to a shop. onCreate loads the layout and
 * calls initViews, which looks up the widgets and sets the title. It then calls setupListeners,
 * which hides one row and attaches the submit click listener. initApp turns the username field,
 * the stored "uid" preference and the radio choice into a signed parameter list. The callback and
 * handler fields are built when the activity is constructed, each holding a reference to this
 * activity.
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
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 申请绑定店铺
 */
public class BindApplyActivity extends BaseSonhooActivity {

	
	private EditText etName;
	private RadioButton radioDelivery;
	private RadioButton radioSale;
	private Button submitButton;
	EditText etUsername;
	private LinearLayout lineLayout;
	
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		etUsername = (EditText) findViewById(R.id.et_username);
		etName = (EditText) findViewById(R.id.et_name);
		radioDelivery = (RadioButton) findViewById(R.id.radio_man_delivery);
		radioSale = (RadioButton) findViewById(R.id.radio_man_sale);
		submitButton = (Button) findViewById(R.id.bt_submit);
		lineLayout=(LinearLayout)findViewById(R.id.line1_R2);
		
		titleView.setTitle("申请绑定店铺");
		resetTitle();
		setupListeners();
	}

	private void setupListeners() {
		// The line1_R2 row is in the layout but is always hidden on this screen.
		lineLayout.setVisibility(View.GONE);
		submitButton.setOnClickListener(new BindApplyClickListener(this));
	}
	
	/**
	 * Builds the signed parameters for the bind request. Only slots 0 to 5 of the 20-slot array
	 * are filled, and the rest stay null when passed to RequestSigner.buildSignedList.
	 */
	public List<NameValuePair> initApp(){
		NameValuePair[] params=new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.user.to.shop.binding");
		String currentTime=AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "APP_ID_PLACEHOLDER");
		params[2] = new BasicNameValuePair("timestamp", currentTime);
		params[3] = new BasicNameValuePair("username", AppUtils.getTrimmedText(etUsername));
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		// Only the sale radio decides the type: checked sends "0", and anything else, including
		// neither radio checked, sends "1".
		if(radioSale.isChecked()){
			params[5]= new BasicNameValuePair("type", "0");
		}else{
			params[5]= new BasicNameValuePair("type", "1");
		}
		
		return RequestSigner.buildSignedList(params);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_band_apply);
		// initViews must run after setContentView, because every findViewById call in it needs the
		// inflated layout.
		initViews();
	}

	

	/**
	 * These field initializers run during construction, before onCreate, so the objects get the
	 * activity before any of its views exist.
	 */
	com.calletra.mobile.sonhoo.callback.ResultCallback requestCallback = new BindApplyCallback(this);
	Handler applyResultHandler = new BindApplyResultHandler(this);
	Handler resultHandler = new BindApplyErrorHandler(this);
}
