/*
 * Shows one product's detail screen. onCreate reads the product id, seller id and product type
 * from the intent, builds the views and sends two signed requests: the product itself and its
 * property list. Responses go to handler objects built with this activity, and bindProduct,
 * showProductProperties and handleActionResult turn response bodies into screen content and
 * toasts. Which action buttons appear depends on productType, the app's shop type and the minimum
 * order quantity. Cart and collect calls need a stored uid; without one the login screen opens and
 * onActivityResult resumes the action by result code.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderToActivity;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product_detailActivity extends BaseSonhooActivity {
	private ImageView productImage, companyLogo;
	private TextView productInfoText, productNameText, priceText, addTimeText,
			propertyText, commentCountText, introText, companyIntroText;
	private Button rightButton, leftButton;
	private LinearLayout commentLayout, introLayout, companyLayout;
	private String productId;
	String sellerId;
	/**
	 * Filled by bindProduct; only its address and contact-person values reach the screen, through
	 * companyIntroText.
	 */
	private Company_data company = new Company_data();
	private ProgressBar progressBar4;
	private ScrollView scrollView;
	/**
	 * The one Product instance this screen edits; bindProduct adds this same object to products on
	 * each call, and that list is what the order screens receive.
	 */
	Product product = new Product();
	private int productType;
	/**
	 * Compared against productType together with the literal types 1, 2 and 3; the intent default
	 * is 1, not this value.
	 */
	public static int MODE_DEFAULT = 4;

	List<Product> products = new ArrayList<Product>();
	int retryCount = 0;

	Handler detailResponseHandler = new ProductDetailResponseHandler(this);

	/**
	 * Reads "result" before checking the code, so a body without it throws and only the stack
	 * trace is printed. response_code must be the string "1"; a numeric 1 from org.json is an
	 * Integer and fails equals. Each listinfo entry becomes one "title:value" line, e.g.
	 * {title:"A",value:"B"} gives "A:B\n". On code "0" nothing changes and progressBar4 stays
	 * visible.
	 */
	final void showProductProperties(String responseBody) {
		String value, title;
		JSONObject obj = null;
		try {
			obj = new JSONObject(responseBody);
			JSONObject result = obj.getJSONObject("result");
			if (obj.get("response_code").equals("1")) {

				JSONObject properties = result.getJSONObject("product_property");
				JSONArray array = properties.getJSONArray("listinfo");
				int lent = array.length();
				StringBuffer sb = new StringBuffer("");
				for (int i = 0; i < lent; i++) {
					JSONObject family = array.getJSONObject(i);
					title = family.getString("title");
					value = family.getString("value");
					sb.append(title + ":" + value + "\n");
				}
				propertyText.setVisibility(View.VISIBLE);
				propertyText.setText(sb.toString());
				progressBar4.setVisibility(View.GONE);

			} else if (obj.get("response_code").equals("0")) {
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * type 1 means a cart or order call, any other value a collect call. The left button's label
	 * tells order from cart, and app.cartUpdated is set only for a cart add. On code "0" the
	 * server's sub_msg is shown as is.
	 */
	final void handleActionResult(String responseBody, int type) {
		JSONObject obj = null;

		try {
			obj = new JSONObject(responseBody);
			JSONObject result = obj.getJSONObject("result");

			if (obj.get("response_code").equals("1")) {
				if (type == 1) {
					if (leftButton.getText().toString().equals("订货")) {
						showToast("温馨提示！", "订货成功");

					} else {
						app.cartUpdated = 1;
						showToast("温馨提示！", "加入购物车成功");
					}
				} else {
					showToast("温馨提示！", "收藏成功");

				}

			} else if (obj.get("response_code").equals("0")) {
				String response_msg = result.getString("sub_msg");
				showToast("温馨提示！", response_msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			showToast("温馨提示！", "数据解析失败，请稍后重试");
		}

	}

	/**
	 * Any missing key throws before updateActionButtons runs, so the scroll view and buttons stay
	 * hidden and a parse-failure toast appears instead.
	 */
	final void bindProduct(JSONObject json) {
		try {
			JSONObject productjson = json.getJSONObject("product");
			product.setCategory(productjson.getString("productname"));
			product.setPrice(productjson.getDouble("price"));
			product.setMinOrderQty(productjson.getInt("net_buy"));
			String productinfo = "供应数量:"
					+ productjson.getString("total_num") + "\n销量:"
					+ productjson.getString("sales") + "\n规格:"
					+ AppUtils.cleanString(productjson.getString("norm"));
			// A price of exactly 0 shows the negotiable-price label; otherwise Double's string
			// form is used, e.g. 12.0 shows "￥12.0".
			if (product.getPrice() == 0) {
				priceText.setText("面议");
			} else {
				priceText.setText("￥" + product.getPrice());
			}

			productInfoText.setText(productinfo);
			productNameText.setText(product.getCategory());

			String addtime = "发布时间:" + productjson.getString("addtime")
					+ "\n发布日期:" + productjson.getString("starttime")
					+ "\n结束时间" + (productjson.getString("endtime"));

			addTimeText.setText(addtime);
			product.setMaterial(productjson.getString("content"));
			// Replaces the seller id taken from the intent; the company tab later opens with this
			// value.
			sellerId = productjson.getString("gsid");
			company.setCompanyId(productjson.getString("username"));
			company.setWebsite(AppUtils.cleanString(productjson
					.getString("mobile")));
			company.setIndustry(AppUtils.cleanString(productjson
					.getString("phone")));
			company.setContactPerson(AppUtils.cleanString(productjson
					.getString("address")));
			company.setCompanyAddress(productjson.getString("qymc"));
			companyIntroText.setText(company.getCompanyAddress()
					+ "\n企业地址:\n" + company.getContactPerson());

			UrlImageViewHelper.setUrlDrawable(productImage,
					productjson.getString("picture"), R.drawable.to_load);
			UrlImageViewHelper.setUrlDrawable(companyLogo,
					productjson.getString("logo"), R.drawable.to_load);

			// The three comment tallies are kept in these Product fields so they can be summed
			// below.
			product.setShelfLife(productjson.getInt("goodcomment"));
			product.setViewCount(productjson.getInt("middlecomment"));
			product.setReviewCount(productjson.getInt("badcomment"));

			// Total comment count, e.g. goodcomment 5, middlecomment 2 and badcomment 1 give 8.
			int i = product.getReviewCount() + product.getShelfLife()
					+ product.getViewCount();

			commentCountText.setText(new StringBuilder(String.valueOf(i))
					.toString());

			// Overwrites the id seeded in onCreate with the server's product_id;
			// buildPropertyParams reads this field.
			product.setBrand(productjson.getString("product_id"));
			product.setOnSaleStatus(1);
			product.setSpecification(productjson.getString("picture"));
			List<String> st = new ArrayList<String>();
			st.add(product.getSpecification());
			product.setTags(st);
			product.setColor("");
			products.add(product);

			// Runs last, so the buttons and the scroll view only appear after every field above
			// has parsed.
			updateActionButtons();

		} catch (JSONException e) {
			e.printStackTrace();
			showToast("温馨提示！", "数据解析失败，请稍后重试");
		}

	}

	/**
	 * Every view must be found before applyViewState and bindClickListeners run, and productType
	 * must already be set because applyViewState reads it.
	 */
	private void initViews() {

		titleView = (TitleView) findViewById(R.id.title);
		productImage = (ImageView) findViewById(R.id.imageView);
		companyLogo = (ImageView) findViewById(R.id.imageView_company);
		productInfoText = (TextView) findViewById(R.id.tv_productinfo);
		productNameText = (TextView) findViewById(R.id.tv_producname);
		priceText = (TextView) findViewById(R.id.tv_price);
		addTimeText = (TextView) findViewById(R.id.tv_addtime);
		commentCountText = (TextView) findViewById(R.id.tv_commentcount);
		introText = (TextView) findViewById(R.id.tv_product_intro);
		propertyText = (TextView) findViewById(R.id.tv_product_property);
		rightButton = (Button) findViewById(R.id.bt_tabbarright);
		leftButton = (Button) findViewById(R.id.bt_tabbarleft);
		commentLayout = (LinearLayout) findViewById(R.id.line_comment);
		introLayout = (LinearLayout) findViewById(R.id.line_product_intro);
		companyLayout = (LinearLayout) findViewById(R.id.line_company);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar1);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		companyIntroText = (TextView) findViewById(R.id.tv_company_intro);
		applyViewState();
		bindClickListeners();
	}

	/**
	 * Hides content and buttons until bindProduct succeeds. The company section shows only when
	 * productType is none of 2, 3 and 4, and the collect button in the title bar is set for every
	 * type except 2 and 3.
	 */
	private void applyViewState() {
		scrollView.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);

		if (productType == MODE_DEFAULT || productType == 2 || productType == 3) {
			companyLayout.setVisibility(View.GONE);
		} else {
			companyLayout.setVisibility(View.VISIBLE);
		}

		if (productType == 2 || productType == 3) {

		} else {
			titleView.setRightBg(R.drawable.bt_collect);
			titleView.setRightListener("", new ProductDetailTitleListener(this));
		}
		resetTitle();

	}

	private void bindClickListeners() {
		productImage.setOnClickListener(new ProductDetailPhotosClickListener(
				this));
		commentLayout.setOnClickListener(new ActionClickListener());
		introLayout.setOnClickListener(new ActionClickListener());
		companyLayout.setOnClickListener(new ActionClickListener());
		leftButton.setOnClickListener(new ActionClickListener());
	}

	/**
	 * Type 2 with shop type TYPE_ALL shows both buttons, labelled "立即下单" and "订货". Types 4 and 1
	 * show a message button when net_buy is 0, and cart and buy buttons otherwise. Type 3 hides
	 * both, and type 2 with any other shop type leaves both hidden.
	 */
	private void updateActionButtons() {
		
		scrollView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		
		if (productType == 2 && app.getShopType() == ShopItem.TYPE_ALL) {
			
			leftButton.setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.drawable.bt_background);
			rightButton.setText("立即下单");
			rightButton.setOnClickListener(new ActionClickListener());
			if (app.getShopType() == ShopItem.TYPE_ALL) {
				rightButton.setVisibility(View.VISIBLE);
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setBackgroundResource(R.drawable.bt_background);
				leftButton.setText("订货");
				
			} else {
				rightButton.setVisibility(View.GONE);
			}
		} else if (productType == MODE_DEFAULT || productType == 1) {
			// A zero minimum order quantity swaps buying for contacting the seller, handled by
			// ProductDetailCompanyClickListener.
			if (product.getMinOrderQty() == 0) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setBackgroundResource(R.drawable.bt_message);
				rightButton
						.setOnClickListener(new ProductDetailCompanyClickListener(
								this));
			} else {
				leftButton.setBackgroundResource(R.drawable.bt_cart);
				rightButton.setBackgroundResource(R.drawable.bt_buy);
				rightButton.setVisibility(View.VISIBLE);
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(new ActionClickListener());
			}
		}
		if (productType == 3) {
			rightButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
		}
	}

	/*
	 * 从服务器加载产品详情
	 */
	 private void loadProduct() {
	 showProgress(1,"正在加载中,请稍等...",this.httpClient);
	 httpClient.post("http://api.marketplace.example/api/get", initApp(),new ProductDetailInfoHandler(this));
	 }
	 
	/*
	 * 将产品加入购物车（需已登录）
	 */
	private void addToCart() {
		// With no stored uid nothing is sent and no message appears.
		String uid = ImageUtils.getPref(this, "uid");
		if (!uid.equals("")) {
			showProgress(0,"正在加载中,请稍等...", httpClient);
			httpClient.post("http://api.marketplace.example/api/get", buildCartParams(),
					new ProductDetailDescHandler(this));

		}
	}

	final void addToCollect() {
		String uid = ImageUtils.getPref(this, "uid");
		if (!uid.equals("")) {
			showProgress(0,"正在加载中,请稍等...",this.httpClient);
			httpClient.post("http://api.marketplace.example/api/get",
					buildCollectParams(), new ProductDetailParamsHandler(this));
			
		}
	}

	/**
	 * Called straight after loadProduct in onCreate, so the id it sends is still the intent's
	 * product id seeded into product's brand, not the one bindProduct stores later.
	 */
	private void loadProductProperty() {

		httpClient.post("http://api.marketplace.example/api/get",
				buildPropertyParams(), new ProductDetailCommentsHandler(this));
	}

	public RequestParams initApp() {
		String time = AppUtils.getCurrentTime();
		// The array has 20 slots but only the first four are filled; the remaining entries stay
		// null when passed to RequestSigner.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.product.get");
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		params[3] = new BasicNameValuePair("product_id", productId);
		return RequestSigner.buildSignedParams(params);
	}

	public RequestParams buildCartParams() {
		String time = AppUtils.getCurrentTime();
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.cart.add");
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		params[3] = new BasicNameValuePair("product_id", productId);
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(
				this, "uid"));
		params[5] = new BasicNameValuePair("num", "1");
		// The label "订货" marks an order rather than a cart add. "type" is put after signing, so it
		// is not among the pairs given to the signer.
		if (leftButton.getText().toString().equals("订货")) {
			RequestParams signedParams = RequestSigner.buildSignedParams(params);
			signedParams.put("type", "1");
			return signedParams;
		} else {

			return RequestSigner.buildSignedParams(params);
		}
	}

	public RequestParams buildCollectParams() {
		String time = AppUtils.getCurrentTime();
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.collect.add");
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		params[3] = new BasicNameValuePair("product_id", productId);
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(
				this, "uid"));
		return RequestSigner.buildSignedParams(params);
	}

	public RequestParams buildPropertyParams() {
		String time = AppUtils.getCurrentTime();
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method",
				"sonhoo.product.property.get");
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		params[3] = new BasicNameValuePair("product_id",
				product.getBrand());
		return RequestSigner.buildSignedParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode: 0 resumes collect and 1 resumes the cart add.
		// Activity.RESULT_CANCELED is also 0, so a cancelled child lands in the collect branch,
		// where addToCollect sends nothing while no uid is stored.
		switch (resultCode) {
		case 0:
			addToCollect();
			break;
		case 1:
			addToCart();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		Intent intent = getIntent();
		productId = intent.getStringExtra("product_id");
		sellerId = intent.getStringExtra("CSERLLERID");
		// A missing extra falls back to type 1.
		productType = intent.getIntExtra("CPRODUCT_TYPE", 1);
		// Seeds the id that loadProductProperty sends, because bindProduct has not run yet at that
		// point.
		product.setBrand(productId);
		initViews();
		titleView.setTitle("产品详情");
		// Both requests go out together; their responses may arrive in either order.
		loadProduct();
		loadProductProperty();
	}

	/**
	 * One listener class serves five views and tells them apart by identity with the fields set in
	 * initViews.
	 */
	class ActionClickListener implements View.OnClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			String uid = ImageUtils.getPref(Product_detailActivity.this, "uid");
			// Without a uid, login opens with LoginType 3 and request code 0; the login's result
			// code then chooses collect or cart in onActivityResult.
			if (v == leftButton) {

				if (uid.equals("")) {
					Intent intent = new Intent(Product_detailActivity.this,
							LoginActivity.class);
					intent.putExtra("LoginType", 3);
					startActivityForResult(intent, 0);
				} else {
					addToCart();
				}
			}

			// Without a uid, login is started with the product list and CBUY but not for a result,
			// so nothing resumes here afterwards. products is an ArrayList, so the casts succeed.
			if (v == rightButton) {
				if (uid.equals("")) {
					Intent intent = new Intent(Product_detailActivity.this,
							LoginActivity.class);
					intent.putExtra("LoginType", 2);
					intent.putParcelableArrayListExtra("cart_to_order",
							(ArrayList<Product>) products);
					intent.putExtra("CBUY", true);
					startActivity(intent);
				} else {
					// Type 2 goes to the shop order screen; every other type goes to the cart
					// order screen with CBUY set.
					if (productType == 2) {

						Intent intent = new Intent(Product_detailActivity.this,
								MyShopOrderToActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("cart_to_order",
								(ArrayList<Product>) products);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {

						Intent intent = new Intent(Product_detailActivity.this,
								Cart_OrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("cart_to_order",
								(ArrayList<Product>) products);
						bundle.putBoolean("CBUY", true);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}

			}
			if (v == introLayout) {
				Intent intent = new Intent(Product_detailActivity.this,
						ProductContentActivity.class);
				// Passes the "content" text that bindProduct stored as the product's material.
				intent.putExtra("product", product.getMaterial());
				startActivity(intent);
			}
			if (v == commentLayout) {
				Intent intent = new Intent(Product_detailActivity.this,
						ProductCommentActivity.class);
				intent.putExtra("product_id", productId);
				startActivity(intent);
			}
			if (v == companyLayout) {
				Intent intent = new Intent(Product_detailActivity.this,
						CompanyDetailTabActivity.class);
				// sellerId holds the intent value until bindProduct replaces it with gsid.
				intent.putExtra("CSERLLERID", sellerId);
				startActivity(intent);
			}
		}
	}

}
