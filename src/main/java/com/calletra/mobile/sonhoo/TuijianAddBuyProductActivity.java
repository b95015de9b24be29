/*
 * Lets the user publish a single-product purchase request, or edit an existing one when the
 * starting intent carries a product_id. onCreate binds the views. In edit mode, loadProduct posts
 * a signed sonhoo.buy.get request to a ProductRequestHandler, and populateFields maps such a
 * result onto the form and the inherited spinners. After the photo upload, handleUploadResult
 * keeps the returned image paths and sends the parameters from buildAddParams. That method picks
 * the edit method through initApp, or the add method, depending on whether productId is null. Both
 * builders sign a fixed prefix of fields and only afterwards append the budget, unit, buy-class
 * and inherited query fields.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.callback.MessageCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseAddBuyActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianAddBuyProductActivity extends BaseAddBuyActivity {

	EditText titleEdit;
	EditText keyword1Edit;
	private EditText keyword2Edit;
	private EditText keyword3Edit;
	EditText budgetOneEdit;
	EditText budgetTwoEdit;

	private RadioButton showBudgetRadio;
	private RadioButton hideBudgetRadio;
	private RadioButton buyClass1Radio;
	private RadioButton buyClass2Radio;
	
	EditText unitEdit;
	EditText quantityEdit;
	EditText minQuantityEdit;
	
	EditText contentEdit;

	private String productId = "";
	/**
	 * Each handler and callback is created once per activity and given a reference to it.
	 * requestCallback receives the reply to the add or edit request sent from handleUploadResult.
	 */
	Handler uploadHandler = new AddBuyProductSubmitHandler(this);
	Handler saveHandler = new AddBuyProductErrorHandler(this);
	ResultCallback requestCallback = new AddBuyProductResultCallback(this);
	MessageCallback pickListener = new AddBuyProductMessageCallback(this);
	Handler refreshHandler = new AddBuyProductJsonHandler(this);


	/**
	 * Expects an object holding a buy object. A missing key or a wrong type throws JSONException,
	 * which stops the filling at that point and leaves the fields set so far in place. The warning
	 * then asks the user to go back and retry.
	 */
	void populateFields(JSONObject result) {
		try {
			JSONObject buy = result.getJSONObject("buy");
			titleEdit.setText(buy.getString("title"));
			UrlImageViewHelper.setUrlDrawable(photoView,
					AppUtils.cleanString(buy.getString("picture")));

			// Budgets are read as doubles, so a stored 50 appears in the field as "50.0".
			budgetOneEdit.setText(String.valueOf(buy.getDouble("yusuan1")));
			budgetTwoEdit.setText(String.valueOf(buy.getDouble("yusuan2")));
			
			minQuantityEdit.setText(String.valueOf(buy.getInt("min_quantity")));
			quantityEdit.setText(String.valueOf(buy.getInt("quantity")));
			unitEdit.setText(AppUtils.cleanString(buy.getString("danwei")));
			contentEdit.setText(buy.getString("content"));

			// keywords are stored comma-separated; only the first three are shown
			String keywords = AppUtils.cleanString(buy.getString("keywords"));
			// Keywords past the third are ignored: "a,b,c,d" fills three fields and drops "d". If
			// the cleaned string is empty, split yields one empty element, so only the first
			// keyword field is set, to "".
			String[] keys = keywords.split(",");
			for (int i = 0; i < keys.length; i++) {
				switch (i) {
				case 0:
					keyword1Edit.setText(keys[0]);
					break;
				case 1:
					keyword2Edit.setText(keys[1]);
					break;
				case 2:
					keyword3Edit.setText(keys[2]);
					break;
				default:
					break;
				}
			}

			String period = AppUtils.cleanString(buy.getString("period"));
			String[] periods = getResources().getStringArray(
					R.array.buy_period_strings);
			// If no entry of buy_period_strings equals the stored period, k stays 0 and the first
			// period is selected. If several entries match, the last matching index wins.
			int k = 0;
			for (int i = 0; i < periods.length; i++) {
				if (period.equals(periods[i])) {
					k = i;
				}
			}
			this.timeSpinner.setSelection(k);

			// classList entries carry the class id in their phone field, as the comparison below
			// shows. When nothing matches, the first class is selected. requestSubClasses runs
			// after the selection so that the second-level list follows the chosen class.
			this.classId = buy.getString("classid");
			this.selectedClassId = buy.getString("class2id");
			int m = 0;
			for (int i = 0; i < this.classList.size(); i++) {
				ContactInfo info = this.classList.get(i);
				if (this.classId.equals(info.getPhone())) {
					m = i;
				}
			}
			this.classSpinner.setSelection(m);
			requestSubClasses();

			this.selectedProvince = AppUtils.cleanString(buy.getString("province"));
			this.selectedCity = AppUtils.cleanString(buy.getString("city"));
			this.selectedArea = AppUtils.cleanString(buy.getString("area"));
			
			// An empty province is skipped because an empty string is contained in every name and
			// would select the first entry. Otherwise the first option whose name contains the
			// province is selected.
			if (!this.selectedProvince.equals("")) {
				int size = this.optionList.size();
				for (int i = 0; i < size; i++) {
					if (this.optionList.get(i).getUsername().contains(this.selectedProvince)) {
						this.provinceSpinner.setSelection(i);
						break;
					}
				}
			}

			this.addressEdit.setText(AppUtils.cleanString(buy.getString("buy_address")));
			
			// Only the value 1 selects showing the budget or buy class 1. Any other number checks
			// the opposite radio button.
			if (buy.getInt("show_yusuan") == 1) {
				this.showBudgetRadio.setChecked(true);
			} else {
				this.hideBudgetRadio.setChecked(true);
			}
			
			if (buy.getInt("buy_class") == 1) {
				this.buyClass1Radio.setChecked(true);
			} else {
				this.buyClass2Radio.setChecked(true);
			}
			
			int trustFlag = buy.getInt("trustpassflag");
			int feedbackFlag = buy.getInt("feedbackflag");
			
			// A flag of 1 checks its box. Any other value leaves the box in whatever state it
			// already has.
			if (trustFlag == 1) {
				this.trustPassBox.setChecked(true);
			}
			if (feedbackFlag == 1) {
				this.feedbackBox.setChecked(true);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			showWarning("数据加载不完整,请返回后重试");
		}
	}


	/**
	 * Parses the photo upload reply. Only a response_code equal to the string "1" or "0" leads
	 * anywhere; any other value falls through without a message. A parse failure shows an upload
	 * warning and sends no add or edit request.
	 */
	final void handleUploadResult(String result) {
		try {
			JSONObject temp = new JSONObject(result);
			JSONObject obj = temp.getJSONObject("result");
			if ("1".equals(temp.get("response_code"))) {
				JSONObject response = obj.getJSONObject("images");
				// The uploaded image paths are stored in inherited fields before buildAddParams
				// runs. A new request helper is created for each send.
				picturePath = response.getString("picture");
				title = response.getString("picture_160");
				description = response.getString("picture_100");
				contactName = response.getString("picture_80");
				contactPhone = response.getString("picture_40");
				requestHelper = createRequestHelper();
				requestHelper.sendRequest(buildAddParams(),
						"http://api.buyhub.example/api/get", requestCallback);
				
			} else if ("0".equals(temp.get("response_code"))) {
				showWarning(obj.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showWarning("图片上传失败,请重试");
		}
	}

	/**
	 * Must run after setContentView and before bindViews, setupViews or loadProduct, because those
	 * read the fields assigned here. setupListeners comes last because it needs titleView and
	 * titleEdit.
	 */
	private void initViews() {
		this.titleView = (TitleView) findViewById(R.id.title);
		this.photoView = ((ImageView) findViewById(R.id.imageView_photo));
		this.titleEdit = ((EditText) findViewById(R.id.et_buy_title));

		this.keyword1Edit = ((EditText) findViewById(R.id.et_key1));
		this.keyword2Edit = ((EditText) findViewById(R.id.et_key2));
		this.keyword3Edit = ((EditText) findViewById(R.id.et_key3));

		this.budgetOneEdit = ((EditText) findViewById(R.id.et_yusuan1));
		this.budgetTwoEdit = ((EditText) findViewById(R.id.et_yusuan2));

		this.buyClass1Radio = (RadioButton) findViewById(R.id.radiobuy_class1);
		this.buyClass2Radio = (RadioButton) findViewById(R.id.radiobuy_class2);
		
		this.hideBudgetRadio = (RadioButton) findViewById(R.id.radioNoshow_yusuan);
		this.showBudgetRadio = (RadioButton) findViewById(R.id.radioshow_yusuan);
		
		this.unitEdit = ((EditText) findViewById(R.id.et_danwei));
		this.quantityEdit = ((EditText) findViewById(R.id.et_quantity));
		this.minQuantityEdit = ((EditText) findViewById(R.id.et_min_quantity));

		this.contentEdit = ((EditText) findViewById(R.id.et_content));

		setupListeners();
	}

	private void setupListeners() {
		this.titleView.setTitle("发布单品求购");
		// The title's "完成" button submits the form through ProductSubmitListener.
		this.titleEdit.setOnFocusChangeListener(new AddBuyProductFocusListener(this));
		this.titleView.setRightListener("完成", new ProductSubmitListener(this));
	}

	

	/**
	 * Shows a progress dialog tied to httpClient, then posts the signed get request for productId.
	 */
	private void loadProduct() {
		showProgress(1, "正在加载中,请稍等...",
				httpClient);
		httpClient.post("http://api.buyhub.example/api/get", buildGetParams(),
				new ProductRequestHandler(this));
	}

	/**
	 * Builds the edit request parameters, with the id at index 3 followed by uid. Fields are
	 * trimmed. Keywords are joined with commas, skipping an empty second or third field, so "red",
	 * "", "blue" becomes "red,blue".
	 */
	public List<NameValuePair> initApp() {
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.buy.product.edit");
		String timestamp = com.calletra.mobile.sonhoo.util.AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);

		params[3] = new BasicNameValuePair("id", productId);
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		
		params[5] = new BasicNameValuePair("title", this.titleEdit.getText().toString().trim());
		StringBuffer keywords = new StringBuffer("");
		keywords.append(this.keyword1Edit.getText().toString().trim());
		if (!this.keyword2Edit.getText().toString().trim().equals("")) {
			keywords.append(",");
			keywords.append(this.keyword2Edit.getText().toString().trim());
		}
		if (!this.keyword3Edit.getText().toString().trim().equals("")) {
			keywords.append(",");
			keywords.append(this.keyword3Edit.getText().toString().trim());
		}
		params[6] = new BasicNameValuePair("keywords", keywords.toString());
		params[7] = new BasicNameValuePair("period", this.timeSpinner.getSelectedItem().toString());

		params[8] = new BasicNameValuePair("classid", this.classId);
		params[9] = new BasicNameValuePair("class2id", this.selectedClassId);
		params[10] = new BasicNameValuePair("class3id", "");
		params[11] = new BasicNameValuePair("quantity", this.quantityEdit.getText().toString().trim());
		
		params[12] = new BasicNameValuePair("min_quantity", this.minQuantityEdit.getText().toString().trim());
		params[13] = new BasicNameValuePair("content", this.contentEdit.getText().toString().trim());
		
		// Only the array prefix goes through RequestSigner. The values added afterwards are
		// appended to the returned list.
		List<NameValuePair> result = RequestSigner.buildSignedList(params);
		// show_yusuan is "0" only when the hide radio is checked, and buy_class is "1" only when
		// class 1 is checked. If neither radio of a pair is checked, the values sent are "1" and
		// "0".
		String yusuanFlag = this.hideBudgetRadio.isChecked() ? "0" : "1";
		String buyClass = this.buyClass1Radio.isChecked() ? "1" : "0";
		result.add(new BasicNameValuePair("yusuan1", this.budgetOneEdit.getText().toString().trim()));
		result.add(new BasicNameValuePair("yusuan2", this.budgetTwoEdit.getText().toString().trim()));
		result.add(new BasicNameValuePair("show_yusuan", yusuanFlag));
		result.add(new BasicNameValuePair("buy_class", buyClass));
		result.add(new BasicNameValuePair("danwei", this.unitEdit.getText().toString().trim()));
		result.addAll(buildQueryParams());
		return result;
	}

	/**
	 * A non-null productId means edit mode and delegates to initApp. A null productId builds the
	 * add method, which has no id field, so uid and every later field sit one index lower than in
	 * initApp.
	 */
	public List<NameValuePair> buildAddParams() {
		List<NameValuePair> result;
		if (productId != null) {
			result = initApp();
		} else {
			NameValuePair[] params = new NameValuePair[20];
			params[0] = new BasicNameValuePair("method", "sonhoo.buy.product.add");
			String timestamp = com.calletra.mobile.sonhoo.util.AppUtils.getCurrentTime();
			params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
			params[2] = new BasicNameValuePair("timestamp", timestamp);
			
			params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));

			params[4] = new BasicNameValuePair("title", this.titleEdit.getText().toString().trim());
			StringBuffer keywords = new StringBuffer("");
			keywords.append(this.keyword1Edit.getText().toString().trim());
			if (!this.keyword2Edit.getText().toString().trim().equals("")) {
				keywords.append(",");
				keywords.append(this.keyword2Edit.getText().toString().trim());
			}
			if (!this.keyword3Edit.getText().toString().trim().equals("")) {
				keywords.append(",");
				keywords.append(this.keyword3Edit.getText().toString().trim());
			}
			params[5] = new BasicNameValuePair("keywords", keywords.toString());
			params[6] = new BasicNameValuePair("period", this.timeSpinner.getSelectedItem().toString());
			params[7] = new BasicNameValuePair("classid", this.classId);
			params[8] = new BasicNameValuePair("class2id",	this.selectedClassId);
			params[9] = new BasicNameValuePair("class3id", "");
			
			params[10] = new BasicNameValuePair("quantity", this.quantityEdit.getText().toString().trim());
			params[11] = new BasicNameValuePair("min_quantity", this.minQuantityEdit.getText().toString().trim());
			
			params[12] = new BasicNameValuePair("content", this.contentEdit.getText().toString().trim());
			

			result = RequestSigner.buildSignedList(params);
			String yusuanFlag = this.hideBudgetRadio.isChecked() ? "0" : "1";
			String buyClass = this.buyClass1Radio.isChecked() ? "1" : "0";
			result.add(new BasicNameValuePair("yusuan1", this.budgetOneEdit.getText().toString().trim()));
			result.add(new BasicNameValuePair("yusuan2", this.budgetTwoEdit.getText().toString().trim()));
			result.add(new BasicNameValuePair("show_yusuan", yusuanFlag));
			result.add(new BasicNameValuePair("buy_class", buyClass));
			result.add(new BasicNameValuePair("danwei", this.unitEdit.getText().toString().trim()));
			
			result.addAll(buildQueryParams());
		}
		return result;
	}

	/**
	 * Signs only method, appid, timestamp and id. The result is returned as RequestParams for the
	 * async client rather than as a list.
	 */
	public RequestParams buildGetParams() {
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.buy.get");
		String timestamp = com.calletra.mobile.sonhoo.util.AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("id", productId);
		return RequestSigner.buildSignedParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian_add_buy_product);
		// getStringExtra returns null when the extra is absent. That null is what selects add mode
		// here and in buildAddParams.
		productId = getIntent().getStringExtra("product_id");
		initViews();
		bindViews();
		setupViews();
		if (productId != null) {
			loadProduct();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty photoPath on app replaces the preview with the locally picked bitmap.
		// isResumed is set only after that.
		if (!app.photoPath.equals("")) {
			this.photoView.setImageBitmap(ImageUtils.loadBitmap(app.photoPath));
		}
		this.isResumed = true;
	}
}
