/*
 * Form screen for publishing a project purchase request, or for editing an existing one when the
 * starting intent carries a product_id. For an edit, onCreate posts a sonhoo.buy.get request, and
 * fillForm copies a buy record's JSON into the text fields, spinners, radios and check boxes.
 * handleResponse takes the photo upload reply, stores the returned image URLs and only then sends
 * the submit built by buildAddParams. The single productId field decides both whether a record is
 * loaded and whether the submit uses the edit or the add method.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

public class TuijianAddBuyProjectActivity extends BaseAddBuyActivity
{
	EditText		titleEdit;
	EditText		keyword1Edit;
	private EditText keyword2Edit;
	private EditText keyword3Edit;
	EditText		budget1Edit;
	EditText		budget2Edit;
	private RadioButton showBudgetRadio;
	private RadioButton hideBudgetRadio;
	private RadioGroup classRadioGroup;
	EditText		unitEdit;
	EditText		quantityEdit;
	EditText		minQuantityEdit;
	EditText		contentEdit;
	/**
	 * Replaced in onCreate by the product_id extra, which is null when the extra is absent; null
	 * means a new project, any other value means an edit of that id.
	 */
	private String productId = "";

	/**
	 * Each handler and callback is constructed around this activity; requestCallback is the one
	 * passed to the submit request in handleResponse.
	 */
	Handler			loadHandler		= new ProjectJsonHandler(this);
	Handler			submitHandler	= new ProjectErrorHandler(this);
	ResultCallback	requestCallback	= new ProjectRequestCallback(this);
	MessageCallback	imageCallback	= new ProjectToastCallback(this);
	Handler			saveHandler		= new ProjectResultHandler(this);

	/**
	 * Copies the "buy" object into the form. Every read uses the throwing getters, so one missing
	 * or mistyped key stops the fill at that point, leaves the earlier fields set and shows the
	 * incomplete-data warning.
	 */
	void fillForm(JSONObject jsonObject)
	{
		try
		{
			JSONObject obj = jsonObject.getJSONObject("buy");
			titleEdit.setText(obj.getString("title"));

			String imageUrl = AppUtils.cleanString(obj.getString("picture"));
			UrlImageViewHelper.setUrlDrawable(this.photoView, imageUrl);

			// Numbers are shown through string concatenation, so a budget of 500 appears as
			// "500.0" while quantities appear as plain integers.
			budget1Edit.setText(obj.getDouble("yusuan1") + "");
			budget2Edit.setText(obj.getDouble("yusuan2") + "");

			minQuantityEdit.setText(obj.getInt("min_quantity") + "");
			quantityEdit.setText(obj.getInt("quantity") + "");

			unitEdit.setText(AppUtils.cleanString(obj.getString("danwei")));
			contentEdit.setText(obj.getString("content"));

			String keywords = AppUtils.cleanString(obj.getString("keywords"));
			// Only the first three comma-separated keywords are used: "a,b" fills the first two
			// boxes and leaves the third unchanged, and an empty keywords string splits into one
			// empty entry that blanks only the first box.
			String[] words = keywords.split(",");

			for (int i = 0; i < words.length; i++)
			{
				switch (i)
				{
				case 0:
					keyword1Edit.setText(words[0]);
					break;
				case 1:
					keyword2Edit.setText(words[1]);
					break;
				case 2:
					keyword3Edit.setText(words[2]);
					break;
				}
			}

			String time = AppUtils.cleanString(obj.getString("period"));
			String[] timeArray = getResources().getStringArray(R.array.buy_period_strings);
			int index = 0;

			// Looks up the period text in the buy_period_strings array; the last equal entry wins,
			// and a period not in the array falls back to position 0.
			for (int i = 0; i < timeArray.length; i++)
			{
				if (time.equals(timeArray[i]))
				{
					index = i;
				}
			}

			this.timeSpinner.setSelection(index);

			this.classId = obj.getString("classid");
			this.selectedClassId = obj.getString("class2id");

			index = 0;

			// classList entries carry the class id in getPhone(); the matching position selects
			// the top-level class spinner, which also defaults to 0 when nothing matches.
			for (int i = 0; i < classList.size(); i++)
			{
				ContactInfo category = classList.get(i);

				if (classId.equals(category.getPhone()))
				{
					index = i;
				}
			}

			this.classSpinner.setSelection(index);
			// Runs only after classId and selectedClassId have been assigned from the record.
			requestSubClasses();

			this.selectedProvince = AppUtils.cleanString(obj.getString("province"));
			this.selectedCity = AppUtils.cleanString(obj.getString("city"));
			this.selectedArea = AppUtils.cleanString(obj.getString("area"));

			// The province is matched by substring against each option's getUsername(), and the
			// first hit is taken; an empty province leaves the spinner as it is. City and area are
			// only stored here.
			if (!this.selectedProvince.equals(""))
			{
				int length = optionList.size();

				for (int i = 0; i < length; i++)
				{
					if (optionList.get(i).getUsername().contains(selectedProvince))
					{
						this.provinceSpinner.setSelection(i);

						break;
					}
				}
			}

			this.addressEdit.setText(AppUtils.cleanString(obj.getString("buy_address")));

			int showYusuan = obj.getInt("show_yusuan");

			// Any show_yusuan value other than 1 checks the hide radio.
			if (showYusuan == 1)
			{
				showBudgetRadio.setChecked(true);
			}
			else
			{
				hideBudgetRadio.setChecked(true);
			}

			obj.getInt("buy_class");
			int trustPassFlag = obj.getInt("trustpassflag");
			int feedbackFlag = obj.getInt("feedbackflag");

			// These boxes are only ever checked here, never cleared, so a flag of 0 leaves each
			// box in whatever state it already had.
			if (trustPassFlag == 1)
			{
				this.trustPassBox.setChecked(true);
			}

			if (feedbackFlag == 1)
			{
				this.feedbackBox.setChecked(true);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			showWarning("数据加载不完整,请返回后重试");
		}
	}

	/**
	 * Handles the photo upload reply. The result object is read before the code is checked, so a
	 * reply without "result" goes to the upload-failed warning. response_code must equal the
	 * string "1" or "0"; any other value, including a non-string one, takes neither branch and
	 * nothing happens.
	 */
	final void handleResponse(String response)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");

			if (jsonObject.get("response_code").equals("1"))
			{
				JSONObject images = result.getJSONObject("images");
				// The five image URLs, from the full picture down to the 40 size, are stored into
				// inherited fields before the submit starts.
				picturePath = images.getString("picture");
				title = images.getString("picture_160");
				description = images.getString("picture_100");
				contactName = images.getString("picture_80");
				contactPhone = images.getString("picture_40");

				// A new request helper is created for every submit, and the add or edit parameters
				// are then posted with requestCallback.
				this.requestHelper = createRequestHelper();
				requestHelper.sendRequest(buildAddParams(), "http://api.marketplace.example/api/get", requestCallback);
			}
			else if (jsonObject.get("response_code").equals("0"))
			{
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			showWarning("图片上传失败,请重试");
		}
	}

	private void initViews()
	{
		this.titleView = (TitleView) findViewById(R.id.title);
		titleEdit = (EditText) findViewById(R.id.et_buy_title);

		keyword1Edit = (EditText) findViewById(R.id.et_key1);
		keyword2Edit = (EditText) findViewById(R.id.et_key2);
		keyword3Edit = (EditText) findViewById(R.id.et_key3);

		budget1Edit = (EditText) findViewById(R.id.et_yusuan1);
		budget2Edit = (EditText) findViewById(R.id.et_yusuan2);

		classRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_class);
		hideBudgetRadio = (RadioButton) findViewById(R.id.radioNoshow_yusuan);
		showBudgetRadio = (RadioButton) findViewById(R.id.radioshow_yusuan);

		unitEdit = (EditText) findViewById(R.id.et_danwei);
		quantityEdit = (EditText) findViewById(R.id.et_quantity);
		minQuantityEdit = (EditText) findViewById(R.id.et_min_quantity);
		contentEdit = (EditText) findViewById(R.id.et_content);

		classRadioGroup.setVisibility(View.GONE);
		// Runs last because it attaches a focus listener to titleEdit, which has to be found
		// first.
		initTitleBar();
	}

	private void initTitleBar()
	{
		titleView.setTitle("发布项目采购");
		titleEdit.setOnFocusChangeListener(new SubjectFocusListener(this));
		titleView.setRightListener("完成", new ProjectSubmitListener(this));
	}

	private void loadProduct()
	{
		this.showProgress(1, "正在加载中,请稍等...", this.httpClient);
		httpClient.post("http://api.marketplace.example/api/get", buildDetailParams(), new ProjectRequestHandler(this));
	}

	/**
	 * Builds the sonhoo.buy.product.edit parameters for the current productId from the form's
	 * current text. Only slots 0 to 13 of the 20-slot array are filled before signing.
	 */
	public List<NameValuePair> initApp()
	{
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buy.product.edit");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", productId);
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		pairs[5] = new BasicNameValuePair("title", titleEdit.getText().toString().trim());

		StringBuffer sb = new StringBuffer("");
		sb.append(keyword1Edit.getText().toString().trim());

		// The trimmed keywords are joined with commas, and an empty second or third box is
		// skipped, so "a", "", "c" gives "a,c". The first box is always appended, even when it is
		// empty.
		if (!keyword2Edit.getText().toString().trim().equals(""))
		{
			sb.append(",");
			sb.append(keyword2Edit.getText().toString().trim());
		}
		if (!keyword3Edit.getText().toString().trim().equals(""))
		{
			sb.append(",");
			sb.append(keyword3Edit.getText().toString().trim());
		}

		pairs[6] = new BasicNameValuePair("keywords", sb.toString());
		pairs[7] = new BasicNameValuePair("period", this.timeSpinner.getSelectedItem().toString());
		pairs[8] = new BasicNameValuePair("classid", this.classId);
		pairs[9] = new BasicNameValuePair("class2id", this.selectedClassId);
		pairs[10] = new BasicNameValuePair("class3id", "");

		pairs[11] = new BasicNameValuePair("quantity", quantityEdit.getText().toString().trim());
		pairs[12] = new BasicNameValuePair("min_quantity", minQuantityEdit.getText().toString().trim());

		pairs[13] = new BasicNameValuePair("content", contentEdit.getText().toString().trim());

		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);

		// Budget visibility is sent as "0" when the hide radio is checked and as "1" otherwise.
		String show = hideBudgetRadio.isChecked() ? "0" : "1";

		// The budget, unit and buildQueryParams entries are added after buildSignedList returns,
		// so they are not among the pairs passed to the signer.
		params.add(new BasicNameValuePair("yusuan1", budget1Edit.getText().toString().trim()));
		params.add(new BasicNameValuePair("yusuan2", budget2Edit.getText().toString().trim()));
		params.add(new BasicNameValuePair("show_yusuan", show));
		params.add(new BasicNameValuePair("danwei", unitEdit.getText().toString().trim()));
		params.addAll(this.buildQueryParams());

		return params;
	}

	/**
	 * Chooses the request by productId. A non-null id uses the edit parameters from initApp. A
	 * null id builds a sonhoo.buy.project.add request with the same fields except id, so every
	 * index after the timestamp is one lower.
	 */
	public List<NameValuePair> buildAddParams()
	{
		List<NameValuePair> params;

		if (productId != null)
		{
			params = this.initApp();
		}
		else
		{
			NameValuePair[] pairs = new NameValuePair[20];
			pairs[0] = new BasicNameValuePair("method", "sonhoo.buy.project.add");
			String timestamp = AppUtils.getCurrentTime();
			pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
			pairs[2] = new BasicNameValuePair("timestamp", timestamp);
			pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
			pairs[4] = new BasicNameValuePair("title", titleEdit.getText().toString().trim());

			StringBuffer sb = new StringBuffer("");
			sb.append(keyword1Edit.getText().toString().trim());

			if (!keyword2Edit.getText().toString().trim().equals(""))
			{
				sb.append(",");
				sb.append(keyword2Edit.getText().toString().trim());
			}
			if (!keyword3Edit.getText().toString().trim().equals(""))
			{
				sb.append(",");
				sb.append(keyword3Edit.getText().toString().trim());
			}

			pairs[5] = new BasicNameValuePair("keywords", sb.toString());
			pairs[6] = new BasicNameValuePair("period", this.timeSpinner.getSelectedItem().toString());
			pairs[7] = new BasicNameValuePair("classid", this.classId);
			pairs[8] = new BasicNameValuePair("class2id", this.selectedClassId);
			pairs[9] = new BasicNameValuePair("class3id", "");

			pairs[10] = new BasicNameValuePair("quantity", quantityEdit.getText().toString().trim());
			pairs[11] = new BasicNameValuePair("min_quantity", minQuantityEdit.getText().toString().trim());

			pairs[12] = new BasicNameValuePair("content", contentEdit.getText().toString().trim());

			params = RequestSigner.buildSignedList(pairs);

			String show = hideBudgetRadio.isChecked() ? "0" : "1";

			params.add(new BasicNameValuePair("yusuan1", budget1Edit.getText().toString().trim()));
			params.add(new BasicNameValuePair("yusuan2", budget2Edit.getText().toString().trim()));
			params.add(new BasicNameValuePair("show_yusuan", show));
			params.add(new BasicNameValuePair("danwei", unitEdit.getText().toString().trim()));
			params.addAll(this.buildQueryParams());
		}

		return params;
	}

	// Building request params for detail data.
	public RequestParams buildDetailParams()
	{
		// Only method, appid, timestamp and the product id go into the signed parameters.
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buy.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", productId);

		RequestParams params = RequestSigner.buildSignedParams(pairs);

		return params;
	}

	/**
	 * productId is read before any setup because both loadProduct and the submit path branch on
	 * it; only an edit starts the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian_add_buy_product);

		Intent intent = getIntent();
		this.productId = intent.getStringExtra("product_id");

		initViews();
		this.bindViews();
		this.setupViews();

		if (productId != null)
		{
			loadProduct();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// When the app object holds a photo path, that local file is shown on every resume and
		// replaces any image that fillForm loaded from a URL.
		if (!app.photoPath.equals(""))
		{
			this.photoView.setImageBitmap(ImageUtils.loadBitmap(app.photoPath));
		}
	}
}
