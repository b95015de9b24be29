/*
 * Lets the user reply to one inquiry. onCreate reads a MessageShop passed under "CsonhooMessage"
 * and keeps its contactName as the message id and its shopName as content. It then wires the input
 * field and a title bar whose "完成" button goes to ReplySubmitListener. buildReplayParams turns the
 * reply text into the signed "sonhoo.shop.message.replay" parameter list, and showResult reports
 * the outcome in a toast.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.MessageShop;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooMessageReplayActivity extends BaseSonhooActivity {
	Handler loadHandler = new ReplyResultHandler(this);
	Handler replyHandler = new ReplyErrorHandler(this);
	EditText messageInput;
	private String messageId;
	private String content;

	ResultCallback replyCallback = new ReplyCallback(this);

	private void initApp() {
		this.messageInput = ((EditText) findViewById(R.id.et_message));
		this.titleView = ((TitleView) findViewById(R.id.title));
		resetTitle();
		this.titleView.setTitle("询盘回复");
		this.titleView.setRightListener("完成", new ReplySubmitListener(this));
	}

	public List<NameValuePair> buildReplayParams(String paramString) {
		// Only slots 0 to 5 are filled; the other 14 stay null and go to
		// RequestSigner.buildSignedList as they are.
		NameValuePair[] arrayOfNameValuePair = new NameValuePair[20];
		NameValuePair paramsList = new BasicNameValuePair("method", "sonhoo.shop.message.replay");
		String timestamp = AppUtils.getCurrentTime();
		arrayOfNameValuePair[0] = paramsList;
		arrayOfNameValuePair[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		arrayOfNameValuePair[2] = new BasicNameValuePair("timestamp", timestamp);
		// messageId is set only in onCreate, so calling this before onCreate sends a null id.
		arrayOfNameValuePair[3] = new BasicNameValuePair("id", this.messageId);
		arrayOfNameValuePair[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		arrayOfNameValuePair[5] = new BasicNameValuePair("recontent", paramString);
		
		return RequestSigner.buildSignedList(arrayOfNameValuePair);
	}

	/**
	 * Shows the outcome of the reply request: "回复成功" or the server's sub_msg.
	 */
	void showResult(String message) {
		showToast("温馨提示！", message);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_sonhoo_message_replay);
		// The caller must put a MessageShop under "CsonhooMessage"; if it does not, msg is null
		// and the next line throws.
		MessageShop msg = ((MessageShop) getIntent().getParcelableExtra("CsonhooMessage"));
		this.content = msg.getShopName();
		// The list screens store the inquiry id in contactName, so that value is the id sent with
		// the reply.
		this.messageId = msg.getContactName();
		// Runs after setContentView, because the findViewById calls in initApp need the inflated
		// layout.
		initApp();
	}
}
