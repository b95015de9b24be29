/*
 * Shows one product from an order with a three-way rating and a text box, and posts the rating to
 * the order API. onCreate reads the Product passed as the "product" extra before initApp fills the
 * views from it. onClick checks the text and maps the checked radio button to "1", "0" or "-1". It
 * then sends the parameters from buildRatingParams through the base class's request helper, with
 * requestCallback. The two handlers and the callback are created with each instance and hold this
 * activity.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooOrderCommentActivity extends BaseSonhooActivity
		implements
			OnClickListener
{

	private TextView serveInfoText;
	private ImageView productImage;
	private RadioButton goodRadio, neutralRadio, badRadio;
	private EditText commentInput;
	private Button submitButton;
	Product product;
	Handler postHandler = new CommentResultHandler(this);
	Handler loadHandler = new CommentErrorHandler(this);
	ResultCallback requestCallback = new CommentCallback(this);

	/** 由评论信息创建提交参数 */
	private List<NameValuePair> buildRatingParams(String comment, String level)
	{
		// fixed-size array; the slots not filled here stay null
		NameValuePair[] nameValuePairs = new NameValuePair[20];
		nameValuePairs[0] = new BasicNameValuePair("method",
				"sonhoo.traderate.add");
		String timestamp = AppUtils.getCurrentTime();
		nameValuePairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nameValuePairs[2] = new BasicNameValuePair("timestamp", timestamp);
		// The id is taken from product.getBrand(), which the detail screen fills from each row's
		// product_id; concatenating with an empty string turns it into a String.
		nameValuePairs[3] = new BasicNameValuePair("id", product.getBrand() + "");
		nameValuePairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this,
				"uid"));
		nameValuePairs[5] = new BasicNameValuePair("rating", level);
		nameValuePairs[6] = new BasicNameValuePair("content", comment);
		List<NameValuePair> signed = RequestSigner.buildSignedList(nameValuePairs);
		// The type pair is added after buildSignedList returns, so it is not among the pairs
		// handed to RequestSigner. Its value is the "b" or "s" that the detail screen stores in
		// remark, depending on whether the viewer is the buyer.
		signed.add(new BasicNameValuePair("type", product.getRemark()));
		return signed;
	}

	private void initApp()
	{
		serveInfoText = (TextView) findViewById(R.id.tv_serve_info);
		productImage = (ImageView) findViewById(R.id.imageview);
		goodRadio = (RadioButton) findViewById(R.id.radio0);
		neutralRadio = (RadioButton) findViewById(R.id.radio1);
		badRadio = (RadioButton) findViewById(R.id.radio2);
		commentInput = (EditText) findViewById(R.id.et_comment);
		submitButton = (Button) findViewById(R.id.bt_comment);
		titleView = (TitleView) findViewById(R.id.title);
		// Sets the title to "product review".
		titleView.setTitle("商品评论");
		resetTitle();

		submitButton.setOnClickListener(this);
		// Reads product, so onCreate must assign it first; the picture URL is in specification,
		// and to_load is shown until the image arrives.
		serveInfoText.setText(product.getCategory());
		UrlImageViewHelper.setUrlDrawable(productImage,
				product.getSpecification(), R.drawable.to_load);
	}

	@Override
	public void onClick(View v)
	{
		if (v == submitButton)
		{
			String comment = commentInput.getText().toString().trim();
			// The text is trimmed first, so a comment of only spaces counts as empty; it gets a
			// "comment cannot be empty" toast instead of a request.
			if (comment.equals(""))
			{
				showToast("温馨提示！","评论不能为空");
			} else
			{
				// rating value taken from the last checked radio button
				String level = "";
				if (goodRadio.isChecked())
				{
					level = "1";
				}
				if (neutralRadio.isChecked())
				{
					level = "0";
				}
				if (badRadio.isChecked())
				{
					level = "-1";
				}
				// If no button is checked, level stays the empty string and is sent that way. A
				// new helper is made for each submit and passed to showProgressWithRequest with
				// the loading text before the request is sent.
				requestHelper = createRequestHelper();
				showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
				requestHelper.sendRequest(buildRatingParams(comment, level),
						"http://api.market.example/api/get", requestCallback);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_order_comment);
		// This must run before initApp, which reads the product's name and picture.
		product = (Product) getIntent().getParcelableExtra("product");
		initApp();

	}

}
