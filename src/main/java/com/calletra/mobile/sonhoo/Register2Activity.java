/*
 * Collects a username, a password with its confirmation, a mobile number and an email, checks
 * them, and posts a signed registration request. onCreate inflates the layout, and initApp binds
 * the views and makes the activity the submit button's click listener. A click runs submit. Submit
 * stops at the first failed check with a toast. Otherwise sendRegister shows a progress dialog and
 * posts the parameters from buildRegisterParams. handleResponse parses a reply string and toasts
 * either success or the server's sub_msg; its type argument is not read.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册2
 *
 */
public class Register2Activity extends BaseSonhooActivity implements View.OnClickListener{

	Button submitButton;
	
	EditText usernameInput,passwordInput,passwordConfirmInput,emailInput,phoneInput;

	private void initApp() {
		usernameInput = (EditText)findViewById(R.id.et_username);
		passwordInput = (EditText)findViewById(R.id.et_pwd);
		passwordConfirmInput = (EditText)findViewById(R.id.et_pwd_confirm);
		phoneInput = (EditText)findViewById(R.id.et_phone);
		emailInput = (EditText)findViewById(R.id.et_email);
		submitButton  = (Button)findViewById(R.id.bt_submit);
		// titleView is not declared in this class, so it comes from BaseSonhooActivity; it is
		// assigned here before resetTitle is called.
		titleView=(TitleView)findViewById(R.id.title);
		resetTitle();
		submitButton.setOnClickListener(this);
	}
	
	final void handleResponse(String response,int type){
		try {
			JSONObject jobject=new JSONObject(response);	
			// result is read even on success; if it is missing, getJSONObject throws and the catch
			// below ends the method with no toast.
			JSONObject result=jobject.getJSONObject("result");
			
			// get returns an Object that is compared with a String literal, so response_code must
			// arrive as a JSON string; a numeric 1 or 0 matches neither branch and nothing is
			// shown.
			if(jobject.get("response_code").equals("1")){
				
				showToast("温馨提示！","注册成功");
				
			}else if (jobject.get("response_code").equals("0")) {
				showToast("温馨提示！",result.getString("sub_msg"));
				
			}
			
		} catch (JSONException e) {
			// A malformed reply is only printed as a stack trace; no toast is shown.
			e.printStackTrace();

		}
		
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String passtwo = passwordConfirmInput.getText().toString();
		String phone =phoneInput.getText().toString();

		String email = emailInput.getText().toString();
		
		// Checks run in field order and return at the first failure, so one click shows at most
		// one toast. Emptiness is tested before format, so an empty field gets its own message.
		if (username.equals("")) {
			showToast("温馨提示！", "请输入用户名");
			return;
		}
		if (!InputValidator.isValidUsername(username)) {
			showToast("温馨提示！", "用户名不规范");
			return;
		}
		if (password.equals("")) {
			showToast("温馨提示！", "请输入密码");
			return;
		}
		if (!InputValidator.isValidPassword(password)) {
			showToast("温馨提示！", "密码不规范");
			return;
		}

		// The comparison is exact and neither field is trimmed, so a trailing space in only one
		// field fails this check.
		if (!password.equals(passtwo)) {
			showToast("温馨提示！", "密码和确认密码不一致");
			return;
		}
		if (phone.equals("")) {
			showToast("温馨提示！", "请输入手机号码");
			return;
		}
		if (!InputValidator.isValidMobile(phone)) {
			showToast("温馨提示！", "手机号码不规范");
			return;
		}
		
		if (email.equals("")) {
			showToast("温馨提示！", "请输入邮箱");
			return;
		}
		
		if(!InputValidator.isValidEmail(email)){
			showToast("温馨提示！","邮箱不规范");
			return;
		}
		
		
		sendRegister(username, password,phone,email); // 请求用户注册
	
	}
	

	private void sendRegister(String username, String password,String phone,String email) {

		showProgress(0, "正在加载中,请稍等...",httpClient);
		
		httpClient.post("https://api.shop.example/api/get",
				buildRegisterParams(username, password,phone,email),
				new Register2ResponseHandler(this));
		
	}

	// 获取请求参数
	public RequestParams buildRegisterParams(String username, String password,String phone,String email) {

		// Slots 0 to 6 are filled and the remaining slots of the 20-element array stay null. The
		// array is passed as is to RequestSigner.buildSignedParams, which builds the returned
		// parameters.
		NameValuePair[] pairs = new NameValuePair[20];

		pairs[0] = new BasicNameValuePair("method",	"sonhoo.user.add");
		// The timestamp is taken each time parameters are built, so every submit carries a fresh
		// value into the signed set.
		String timestamp=AppUtils.getCurrentTime();		
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("username", username);
		pairs[4] = new BasicNameValuePair("pass", password);
		pairs[5] = new BasicNameValuePair("mobile", phone);
		pairs[6] = new BasicNameValuePair("email", email);

		return RequestSigner.buildSignedParams(pairs);
	}

	@Override
	public void onClick(View v) {
		// This is an identity check, so only the submit button starts submission.
		if (submitButton == v) {
			submit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		initApp();
	}
	


}
