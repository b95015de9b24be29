package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.security.PasswordEncoder;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooPwdSendCode;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import io.rong.imkit.RongIM;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录. The account (user name, mobile or e-mail) and the password are sent as
 * sonhoo.user.login with the MD5 of the password, the form kept as "pwdmd5" and sent again by the
 * automatic re-login. After a successful login the screen moves on according to the "LoginType"
 * extra: 2 opens the order screen with the "cart_to_order" products, 3 returns result 1 to the
 * product detail (which then adds the product to the cart), 5 asks the cart to reload; any other
 * caller gets RESULT_OK.
 */
public class LoginActivity extends BaseSonhooActivity implements View.OnClickListener {

	private EditText usernameInput, passwordInput;
	private Button loginButton;
	private TextView registerText, forgetPwdText;

	/** What to do after the login; 0 when the caller gave no "LoginType". */
	private int loginType = 0;

	private void initViews() {
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_pwd);
		loginButton = (Button) findViewById(R.id.bt_submit);
		registerText = (TextView) findViewById(R.id.tv_register);
		forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("用户登录");
		resetTitle();

		// The stored account is offered when the screen opens while logged in (a logout clears it).
		usernameInput.setText(ImageUtils.getPref(this, "username"));

		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			login();
		}
		// 手机注册; its title button leads on to the user-name registration
		if (v == registerText) {
			startActivity(new Intent(this, RegisterActivity.class));
		}
		// 找回密码: the reset ends on a new login screen, so this one closes
		if (v == forgetPwdText) {
			startActivity(new Intent(this, SonhooPwdSendCode.class));
			finish();
		}
	}

	private void login() {
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (username.equals("")) {
			showToast("温馨提示！", "请输入用户名");
			return;
		}
		if (password.equals("")) {
			showToast("温馨提示！", "请输入密码");
			return;
		}

		showProgress(0, "正在登录中,请稍等...", httpClient);
		httpClient.post("https://api.shop.example/api/get", buildLoginParams(username, password),
				new LoginResponseHandler(this));
	}

	public RequestParams buildLoginParams(String username, String password) {
		String method = "sonhoo.user.login";
		String appid = "YOUR_APP_ID";
		String timestamp = AppUtils.getCurrentTime();
		String pwd = new PasswordEncoder().encode(password);
		// unused slots of the array stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", method);
		pairs[1] = new BasicNameValuePair("appid", appid);
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("username", username);
		pairs[4] = new BasicNameValuePair("pass", pwd);
		return RequestSigner.buildSignedParams(pairs);
	}

	/**
	 * On "1" the account is stored (uid, username, pwdmd5 in the same prefs that logout clears), the
	 * user is set on the application and the chat server is connected; LoginConnectCallback then
	 * calls jumpAfterLogin. On "0" the server's sub_msg is shown.
	 */
	final void parseLoginResponse(String body) {
		hideLoading();
		try {
			JSONObject jsonObject = new JSONObject(body);
			JSONObject result = jsonObject.getJSONObject("result");
			if (jsonObject.get("response_code").equals("1")) {
				String uid = result.getString("uid");
				ImageUtils.putPref(this, "uid", uid);
				ImageUtils.putPref(this, "username", result.getString("username"));
				ImageUtils.putPref(this, "pwdmd5", result.getString("pwdmd5"));
				app.setUserInfo(SonhooUtils.parseUser(result.getJSONObject("user_info")));
				RongIM.connect(uid, new LoginConnectCallback(this));
			} else if (jsonObject.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("温馨提示！", "登录失败,请稍后重试");
		}
	}

	/**
	 * Leaves the login screen the way the caller asked for with "LoginType".
	 */
	final void jumpAfterLogin() {
		switch (loginType) {
		case 2:
			// 立即下单: go on to the order screen with the products the detail screen passed
			Intent intent = new Intent(this, Cart_OrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("cart_to_order",
					getIntent().getParcelableArrayListExtra("cart_to_order"));
			bundle.putBoolean("CBUY", getIntent().getBooleanExtra("CBUY", false));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 3:
			// Product_detailActivity adds the product to the cart on result code 1.
			setResult(1);
			break;
		case 5:
			// The cart screen reloads its list when it is shown again.
			app.cartReloadRequired = true;
			setResult(RESULT_OK);
			break;
		default:
			// 6 (my account) and the plain callers read the new user when they resume.
			setResult(RESULT_OK);
			break;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginType = getIntent().getIntExtra("LoginType", 0);
		initViews();
	}
}
