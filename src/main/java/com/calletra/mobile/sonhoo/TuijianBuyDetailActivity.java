/*
 * Shows one purchase request, fetched using the product_id intent extra. onCreate finds the views,
 * posts a signed sonhoo.buy.get request and then attaches a click listener to five views.
 * fillDetail unpacks the reply's "buy" object into the shared StoreDetail and onto the screen. The
 * click listener later reads that same object for the company id, the message target id and the
 * remark, and reads the phone text views when dialing.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.model.StoreDetail;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianBuyDetailActivity extends BaseSonhooActivity
{
	private ImageView		imageView;

	private TextView		titleText;
	private TextView		priceText;

	private TextView		timeInfoText;
	private LinearLayout	contentLayout;

	private TextView		mobileText;
	private TextView		phoneText;

	private RelativeLayout	mobileLayout, phoneLayout;

	Handler					detailHandler	= new DetailJsonHandler(this);

	private Button			messageButton;
	private LinearLayout	companyLayout;
	private TextView		companyIntroText;

	private String			productId;

	/**
	 * Holds the record filled in by fillDetail. Its setters take JSON keys of other names (gsid
	 * goes to title, id to businessScope), and the click handler reads the values back under those
	 * setter names.
	 */
	StoreDetail				detail			= new StoreDetail();

	/**
	 * Each branch compares v with one view field, so a click runs only the branch for its own
	 * view.
	 */
	private class DetailClickListener implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if (v == mobileLayout)
			{
				String phone = mobileText.getText().toString().trim();

				// An empty number does nothing; otherwise the CALL intent places a call to the
				// trimmed number directly instead of opening the dialer.
				if (phone.equals(""))
				{
					return;
				}

				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobileText.getText().toString()
						.trim()));
				startActivity(phoneIntent);
			}

			if (v == phoneLayout)
			{
				String phone = phoneText.getText().toString().trim();

				if (phone.equals(""))
				{
					return;
				}

				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + phoneText.getText().toString().trim()));
				startActivity(phoneIntent);

			}

			if (v == contentLayout)
			{
				showToast("求购详情", detail.getRemark());
			}

			if (v == companyLayout)
			{
				Intent intent = new Intent(TuijianBuyDetailActivity.this, CompanyDetailTabActivity.class);
				// The company screen receives the gsid value, which fillDetail stored through
				// setTitle.
				intent.putExtra("CSERLLERID", detail.getTitle());
				startActivity(intent);
			}

			if (v == messageButton)
			{
				Intent intent = new Intent(TuijianBuyDetailActivity.this, TuijianBuyMessageActivity.class);
				// The message screen receives the record's id, which fillDetail stored through
				// setBusinessScope.
				intent.putExtra("product_id", detail.getBusinessScope());
				startActivity(intent);
			}
		}

	}

	// Fill the detail with responded data from the server.
	void fillDetail(JSONObject jsonObj)
	{
		// A missing or mistyped key stops the fill at that point and only prints a stack trace, so
		// the screen may be left partly filled.
		try
		{
			JSONObject jsonObject = jsonObj.getJSONObject("buy");

			detail.setTitle(jsonObject.getString("gsid"));
			detail.setIntroduction(jsonObject.getString("username"));
			detail.setPhone(jsonObject.getString("qymc"));
			detail.setEmail(jsonObject.getString("mobile"));
			detail.setWebsite(jsonObject.getString("phone"));
			detail.setOpeningHours(jsonObject.getString("address"));
			detail.setBusinessScope(jsonObject.getString("id"));
			detail.setLicenseNo(jsonObject.getString("title"));
			detail.setLegalPerson(AppUtils.cleanString(jsonObject.getString("picture")));
			detail.setBankAccount(AppUtils.cleanString(jsonObject.getString("danjia")));
			detail.setContactPerson(AppUtils.cleanString(jsonObject.getString("specifications")));
			detail.setLatitude(jsonObject.getDouble("yusuan1"));
			detail.setLongitude(jsonObject.getDouble("yusuan2"));
			detail.setStatus(jsonObject.getInt("min_quantity"));

			// quantity is kept only as text for the info block, while min_quantity is parsed as an
			// int and stored through setStatus.
			String quantity = jsonObject.getString("quantity");

			detail.setCreateTime(jsonObject.getString("addtime"));
			detail.setUpdateTime(jsonObject.getString("endtime"));
			detail.setRemark(jsonObject.getString("content"));

			titleView.setTitle(detail.getLicenseNo());
			titleText.setText(detail.getLicenseNo());

			// The price is shown only when danjia is non-empty, with a ￥ prefix, so "12.5" becomes
			// "￥12.5".
			if (!detail.getBankAccount().equals(""))
			{
				priceText.setText('￥' + detail.getBankAccount());
			}
			// The loading image is set first. It is then replaced by the no-picture image when
			// picture is empty, or by the URL image otherwise.
			imageView.setImageResource(R.drawable.to_load);

			if (detail.getLegalPerson().equals(""))
			{
				imageView.setImageResource(R.drawable.nopicture);
			}
			else
			{
				UrlImageViewHelper.setUrlDrawable(imageView, detail.getLegalPerson());
			}

			mobileText.setText("" + AppUtils.cleanString(detail.getEmail()));
			// The phone value is rendered as HTML, while the mobile value is set as plain text.
			phoneText.setText(Html.fromHtml(AppUtils.cleanString(detail.getWebsite())));

			companyIntroText.setText(detail.getIntroduction() + "\n地址:" + detail.getOpeningHours());

			StringBuffer sb = new StringBuffer("");
			sb.append("发布时间:" + detail.getCreateTime());
			sb.append("\n有效期至:" + detail.getUpdateTime());
			sb.append("\n产品规格:" + detail.getContactPerson());
			sb.append("\n采购总量:" + quantity + "  最小起订量:" + detail.getStatus());

			timeInfoText.setText(sb.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void initViews()
	{
		this.titleView = (TitleView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.imageView_buy);
		titleText = (TextView) findViewById(R.id.tv_buytitle);
		priceText = (TextView) findViewById(R.id.tv_price);

		timeInfoText = (TextView) findViewById(R.id.tv_time_etc);
		contentLayout = (LinearLayout) findViewById(R.id.line_Content);

		companyLayout = (LinearLayout) findViewById(R.id.line_company);
		companyIntroText = (TextView) findViewById(R.id.tv_company_intro);

		mobileText = (TextView) findViewById(R.id.tv_mobile);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		mobileLayout = (RelativeLayout) findViewById(R.id.relative_mobile);
		phoneLayout = (RelativeLayout) findViewById(R.id.relative_phone);

		messageButton = (Button) findViewById(R.id.bt_buy_message);
	}

	/**
	 * Each clickable view gets its own DetailClickListener instance.
	 */
	private void setupListeners()
	{
		resetTitle();

		this.contentLayout.setOnClickListener(new DetailClickListener());
		this.mobileLayout.setOnClickListener(new DetailClickListener());
		phoneLayout.setOnClickListener(new DetailClickListener());
		this.companyLayout.setOnClickListener(new DetailClickListener());
		this.messageButton.setOnClickListener(new DetailClickListener());
	}

	/**
	 * Shows progress tied to httpClient and posts the signed request, with DetailRequestHandler
	 * receiving the reply.
	 */
	private void loadDetail()
	{
		this.showProgress(1, "正在加载中,请稍等...", this.httpClient);

		httpClient.post("http://api.marketplace.example/api/get", this.initApp(), new DetailRequestHandler(this));
	}

	public RequestParams initApp()
	{
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buy.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", productId);

		RequestParams params = RequestSigner.buildSignedParams(pairs);

		return params;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian_buy_detail);

		Intent intent = getIntent();
		// A missing product_id leaves productId null, and that null still goes into the request's
		// id pair.
		this.productId = intent.getStringExtra("product_id");

		this.initViews();
		// The request is sent before the listeners are attached, so a click before the reply
		// arrives reads a detail that fillDetail has not yet filled.
		this.loadDetail();
		this.setupListeners();
	}

}
